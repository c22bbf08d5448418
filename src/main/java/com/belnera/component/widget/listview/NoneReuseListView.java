/*
 * Measures the list to the height of all its rows so that an outer container scrolls it.
 */
package com.belnera.component.widget.listview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 不复用条目的列表：高度撑开到显示全部条目，由外层的滚动容器负责滚动
 */
public class NoneReuseListView extends CustomListView {

    public NoneReuseListView(Context context) {
        super(context);
    }

    public NoneReuseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the same unbounded AT_MOST height as NoScrollGridView, so every row is measured and
        // laid out at once instead of being recycled as it scrolls.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
