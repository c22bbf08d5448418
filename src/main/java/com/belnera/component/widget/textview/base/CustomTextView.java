/*
 * Applies one scale factor to the text size at two points: once after the inherited constructor
 * has read the size from attributes, and on every setTextSize call after converting the value to
 * pixels. Subclasses change the factor by overriding getFontScale.
 */
package com.belnera.component.widget.textview.base;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.belnera.component.BaseApplication;

/**
 * 项目的 TextView：字号按应用设置的字体缩放（BaseApplication.getFontScale）放大，
 * 布局里写的字号和代码里 setTextSize 设的字号都会缩放。
 */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float scale = getFontScale();
        if (scale != 1f) {
            // Uses the parent setter so the size is not scaled twice; for example, 14sp at density
            // 3 is 42px, and with a scale of 1.2 it becomes 50.4px.
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() * scale);
        }
    }

    @Override
    public void setTextSize(int unit, float size) {
        float px = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, px * getFontScale());
    }

    /**
     * 字体缩放倍数；未开启字体缩放时为 1
     */
    protected float getFontScale() {
        return appFontScale();
    }

    static float appFontScale() {
        BaseApplication application = BaseApplication.getInstance();
        return application.isFontScale() ? application.getFontScale() : 1f;
    }
}
