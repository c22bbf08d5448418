/*
 * Clips the whole view, background included, to a rounded rectangle on every draw; the corner
 * radius is in pixels and defaults to 5dp.
 */
package com.belnera.component.widget.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.belnera.component.apputils.DensityUtil;

/**
 * 圆角图片，图片和背景都按圆角裁剪；默认圆角 5dp
 */
public class RoundImageView extends AppCompatImageView {

    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private int borderRadius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // dp2px converts the default so that the corners look the same across screen densities.
        borderRadius = DensityUtil.dp2px(context, 5);
    }

    /**
     * @param borderRadius 圆角半径（像素）
     */
    public void setBorderRadius(int borderRadius) {
        // Redraws only when the value actually changes.
        if (this.borderRadius != borderRadius) {
            this.borderRadius = borderRadius;
            invalidate();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        clipPath.reset();
        // The rectangle is rebuilt from the current size on each draw, so size changes need no
        // extra handling.
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.addRoundRect(rect, borderRadius, borderRadius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
