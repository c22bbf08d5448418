/*
 * Single-method callback; implementers load the next batch when onLoadMore is called.
 */
package com.calvovo.orange.ui;

/**
 * 上拉加载更多接口
 */
public interface ILoadMoreListener {
    void onLoadMore();
}
