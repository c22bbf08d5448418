/*
 * A NestedScrollView that passes each scroll-position change to one optional
 * OnScrollChangedListener after the parent class has handled it. The listener is set or replaced
 * through the setter and receives the same four arguments.
 */
package com.belnera.component.widget.scrollview;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

import com.belnera.component.listener.OnScrollChangedListener;

/**
 * 自定义scrollview
 * <p>
 * 监听scrollview 的滑动状态
 */
public class CustomScrollView extends NestedScrollView {

    public CustomScrollView(Context context) {
        this(context, null);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private OnScrollChangedListener mOnScrollChangedListener;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set (the default), scrolling is not reported; setting null again stops
        // the forwarding.
        if (mOnScrollChangedListener != null)
            mOnScrollChangedListener.onScroll(l, t, oldl, oldt);
    }

    public OnScrollChangedListener getOnScrollChangedListener() {
        return mOnScrollChangedListener;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener mOnScrollChangedListener) {
        this.mOnScrollChangedListener = mOnScrollChangedListener;
    }


}
