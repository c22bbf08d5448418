/*
 * Rewrites the height spec before ImageView measures; every other case passes through unchanged.
 */
package com.mivono.view.grideview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose height follows its width by a fixed ratio (height = width * ratio, square by
 * default) when its width is fixed and its height is not.
 */
public class RatioImageView extends ImageView {

    /**
     * Fixed at 1, so the adjusted height equals the width.
     */
    private final float mRatio = 1f;

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, an exact width of 200 with a wrap-content height measures 200 by 200.
        // NineGridLayout passes both specs as exact, so nothing changes there.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mRatio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width * mRatio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
