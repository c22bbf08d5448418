/*
 * WebView that only widens onScrollChanged to public, passing every call straight to WebView.
 */
package com.belnera.component.widget.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 对外报告滚动的 WebView：onScrollChanged 改为 public，子类和外部都能在滚动时接到通知
 */
public class CustomWebViewScroller extends WebView {

    public CustomWebViewScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keeps WebView's own handling; a subclass overriding this adds its own work after calling
     * super.
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
