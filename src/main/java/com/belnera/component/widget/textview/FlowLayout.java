/*
 * Lays out text labels left to right and wraps to a new line when the next label would pass the
 * available width. setViews, addViews and addView build one padded, rounded TextView per string,
 * each optionally wired to a click listener. onMeasure and onLayout walk the children in the same
 * order with the same wrap rule, so the drawn positions match the measured size. The same spacing
 * separates labels within a line and lines from each other.
 */
package com.belnera.component.widget.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnera.component.R;
import com.belnera.component.apputils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签流式布局：每个标签是一个 TextView，一行放不下时换行
 */
public class FlowLayout extends ViewGroup {

    /**
     * Gap in pixels used both between labels and between lines; 8dp converted once at
     * construction.
     */
    private int spacing;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = DensityUtil.dp2px(context, 8);
    }

    /**
     * 清空后显示这些标签；listener 为 null 时标签不可点
     */
    public void setViews(List<String> labels, OnLabelClickListener listener) {
        removeAllViews();
        addViews(labels, listener);
    }

    public void addViews(List<String> labels, OnLabelClickListener listener) {
        if (labels == null) {
            return;
        }
        for (String label : labels) {
            addView(label, listener);
        }
    }

    /**
     * Overloads ViewGroup.addView with a string; the final call here goes to the inherited
     * addView(View, LayoutParams).
     */
    public void addView(final String label, final OnLabelClickListener listener) {
        TextView textView = new TextView(getContext());
        textView.setText(label);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setBackgroundResource(R.drawable.shape_border_grey_360);
        int horizontal = DensityUtil.dp2px(getContext(), 12);
        int vertical = DensityUtil.dp2px(getContext(), 5);
        textView.setPadding(horizontal, vertical, horizontal, vertical);
        if (listener != null) {
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onLabelClick(label);
                }
            });
        }
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 当前显示的全部标签文字，按显示顺序
     */
    public List<String> getLabels() {
        // Skips any child that is not a TextView, so views added through the inherited addView
        // methods are not returned.
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                labels.add(((TextView) child).getText().toString());
            }
        }
        return labels;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        boolean isWidthUnlimited = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        // With an UNSPECIFIED width the limit is effectively unbounded, so all labels stay on one
        // line; otherwise padding is taken off the given width.
        int maxLineWidth = isWidthUnlimited ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int totalHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Wraps only when the line already holds a label, so a label wider than the line sits
            // alone on its own line instead of leaving an empty one. Example: limit 300, spacing
            // 8, three labels of 100: the line grows to 100, then 208, and 208+8+100=316>300 moves
            // the third label down.
            if (lineWidth > 0 && lineWidth + spacing + childWidth > maxLineWidth) {
                totalHeight += lineHeight + spacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? spacing : 0) + childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // The last line's height is added without any trailing spacing.
        totalHeight += lineHeight;
        int width = isWidthUnlimited ? usedWidth + getPaddingLeft() + getPaddingRight()
                : resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Same test as in onMeasure: x already includes the spacing after the previous label,
            // so x+childWidth>maxRight matches lineWidth+spacing+childWidth passing the inner
            // width.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + childWidth, y + childHeight);
            x += childWidth + spacing;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    public interface OnLabelClickListener {
        void onLabelClick(String label);
    }
}
