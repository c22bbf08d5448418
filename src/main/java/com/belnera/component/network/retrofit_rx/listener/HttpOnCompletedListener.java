/*
 * Completion hook, called with the request's method name as url.
 */
package com.belnera.component.network.retrofit_rx.listener;

/**
 * 请求结束后执行，可在此处添加更新UI之类的操作，不需要可以不写
 */
public interface HttpOnCompletedListener<T> {
    void onCompleted(String url);
}
