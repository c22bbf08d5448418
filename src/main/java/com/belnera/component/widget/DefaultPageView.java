/*
 * Builds an empty-state page in code as a centred vertical stack of an optional image, content
 * text and hint text.
 */
package com.belnera.component.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnera.component.apputils.DensityUtil;

/**
 * 缺省页（无数据、加载失败）：一张图、一行说明和一行提示，竖直居中排列
 */
public class DefaultPageView extends LinearLayout {

    public DefaultPageView(Context context, AttributeSet attrs) {
        // The XML constructor passes no text and image id 0, so a view inflated from XML has no
        // children.
        this(context, attrs, null, null, 0);
    }

    /**
     * @param content  说明文字
     * @param hint     提示文字，为空时不显示
     * @param imgResId 图片资源，为 0 时不显示
     */
    public DefaultPageView(Context context, AttributeSet attrs, String content, String hint, int imgResId) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Each part is added only when present, so missing parts leave no gap. The order is always
        // image, then content, then hint.
        if (imgResId != 0) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(imgResId);
            addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        if (!TextUtils.isEmpty(content)) {
            addView(createText(context, content, 15, 0xFF666666));
        }
        if (!TextUtils.isEmpty(hint)) {
            addView(createText(context, hint, 13, 0xFF999999));
        }
    }

    /**
     * Each text is set in scaled sp, centred, and given a 10dp top margin that separates it from
     * the view above it. Content uses 15sp and hint uses 13sp.
     */
    private TextView createText(Context context, String text, int sizeSp, int color) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setTextColor(color);
        textView.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = DensityUtil.dp2px(context, 10);
        textView.setLayoutParams(params);
        return textView;
    }
}
