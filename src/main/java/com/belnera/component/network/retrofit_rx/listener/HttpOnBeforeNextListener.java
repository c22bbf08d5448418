/*
 * Hook that runs before the dialog is dismissed and before any result listener.
 */
package com.belnera.component.network.retrofit_rx.listener;

/**
 * 在结果回调之前执行，不需要可以不写
 */
public interface HttpOnBeforeNextListener<T> {
    void onBeforeNext(T data);
}
