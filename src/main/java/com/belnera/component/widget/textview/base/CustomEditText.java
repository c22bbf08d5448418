/*
 * Edit text whose size follows the same app-wide font scale as CustomTextView. The size read from
 * attributes is scaled once in the constructor, and every later setTextSize is converted to pixels
 * and then scaled.
 */
package com.belnera.component.widget.textview.base;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * 项目的 EditText，字号与 CustomTextView 一样按应用的字体缩放放大
 */
public class CustomEditText extends AppCompatEditText {

    public CustomEditText(Context context) {
        this(context, null);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFontScale();
    }

    private void applyFontScale() {
        float scale = CustomTextView.appFontScale();
        if (scale != 1f) {
            // Calls the parent setter because the overridden setTextSize would multiply by the
            // scale a second time.
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() * scale);
        }
    }

    @Override
    public void setTextSize(int unit, float size) {
        float px = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, px * CustomTextView.appFontScale());
    }
}
