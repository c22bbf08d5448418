/*
 * Same text view as CustomTextView but with the font scale pinned to 1, so sizes from layouts and
 * from setTextSize are used unscaled.
 */
package com.belnera.component.widget.textview;

import android.content.Context;
import android.util.AttributeSet;

import com.belnera.component.widget.textview.base.CustomTextView;

/**
 * 不随应用字体缩放的 CustomTextView，用于标题栏、按钮、角标等尺寸固定的位置
 */
public class CustomDefaultTextView extends CustomTextView {

    public CustomDefaultTextView(Context context) {
        super(context);
    }

    public CustomDefaultTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float getFontScale() {
        return 1f;
    }
}
