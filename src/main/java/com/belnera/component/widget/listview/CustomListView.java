/*
 * Adds pull-to-refresh and load-more switches and a callback interface to ListView.
 */
package com.belnera.component.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 带下拉刷新、上拉加载开关的 ListView；两个开关默认打开
 */
public class CustomListView extends ListView {

    /**
     * Nothing in this class reads these flags; subclasses see them as protected fields.
     */
    protected boolean isPullRefreshEnable = true;
    protected boolean isPullLoadEnable = true;

    public CustomListView(Context context) {
        super(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullRefreshEnable(boolean enable) {
        isPullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        isPullLoadEnable = enable;
    }

    /**
     * 刷新和加载更多的回调
     */
    public interface IXListViewListener {
        /**
         * Called when a pull-down refresh is triggered.
         */
        void onRefresh();

        /**
         * Called when a pull-up load of more items is triggered.
         */
        void onLoadMore();
    }
}
