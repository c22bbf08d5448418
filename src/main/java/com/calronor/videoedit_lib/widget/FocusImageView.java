/*
 * Shows a square focus frame at a touch point. startFocus moves the view so it is centred on a
 * screen point, paints it white and shrinks it from 1.3x to full size. onFocusSuccess and
 * onFocusFailed recolour it and hide it after a short delay. Every hide goes through one shared
 * Runnable, so only the latest scheduled hide runs. When no drawable is set, the view measures
 * itself as a 70dp square and strokes its own outline.
 */
package com.calronor.videoedit_lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

/*
 *@描述：对焦框：在触摸点显示，对焦成功或失败后变色并隐藏
 */
public class FocusImageView extends ImageView {
    private static final int COLOR_FOCUSING = Color.WHITE;
    private static final int COLOR_SUCCESS = Color.parseColor("#FF33CC33");
    private static final int COLOR_FAILED = Color.parseColor("#FFF80419");
    /**
     * Milliseconds between a focus result and hiding the frame.
     */
    private static final long HIDE_DELAY = 800;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mSize;
    /**
     * A single instance is used so that removeCallbacks can cancel whichever hide is still
     * pending.
     */
    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.GONE);
        }
    };

    public FocusImageView(Context context) {
        this(context, null);
    }

    public FocusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics());
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, getResources().getDisplayMetrics()));
        mPaint.setColor(COLOR_FOCUSING);
        setVisibility(View.GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getDrawable() != null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // With no drawable, the size is a fixed 70dp square whatever the parent's measure spec
            // asks for.
            setMeasuredDimension(mSize, mSize);
        }
    }

    /**
     * Shows the frame centred on point (screen coordinates) and shrinks it in while focusing.
     */
    public void startFocus(Point point) {
        // Cancels the hide left over from an earlier focus, so it cannot hide this new frame.
        removeCallbacks(mHide);
        int[] parent = new int[2];
        // The point is in screen coordinates while setX and setY are relative to the parent, so
        // the parent's screen offset is subtracted. If the parent is not a View, the offset stays
        // 0.
        if (getParent() instanceof View) {
            ((View) getParent()).getLocationOnScreen(parent);
        }
        // Before the first layout the width and height are 0, so the measured 70dp size is used to
        // centre the frame.
        int width = getWidth() > 0 ? getWidth() : mSize;
        int height = getHeight() > 0 ? getHeight() : mSize;
        // For a touch at (500, 800), a parent at (0, 100) and a 210px frame: x = 500 - 0 - 105 =
        // 395 and y = 800 - 100 - 105 = 595.
        setX(point.x - parent[0] - width / 2f);
        setY(point.y - parent[1] - height / 2f);
        mPaint.setColor(COLOR_FOCUSING);
        setVisibility(View.VISIBLE);
        setScaleX(1.3f);
        setScaleY(1.3f);
        animate().scaleX(1f).scaleY(1f).setDuration(300).start();
        invalidate();
        // Hidden even when the camera never answers.
        postDelayed(mHide, 3000);
    }

    public void onFocusSuccess() {
        endFocus(COLOR_SUCCESS);
    }

    public void onFocusFailed() {
        endFocus(COLOR_FAILED);
    }

    private void endFocus(int color) {
        mPaint.setColor(color);
        invalidate();
        removeCallbacks(mHide);
        // Replaces the 3 second fallback hide with the shorter delay after a result.
        postDelayed(mHide, HIDE_DELAY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() == null) {
            // The outline is inset by one stroke width so the stroke does not reach the view's
            // edge and get clipped.
            float inset = mPaint.getStrokeWidth();
            canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, mPaint);
        }
    }
}
