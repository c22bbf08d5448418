/*
 * Hook a request holder calls to cancel the running subscriber.
 */
package com.belnera.component.network.retrofit_rx.subscribers;

/**
 * CancelRequest 取消请求
 */

public interface CancelRequest {
    void cancel();
}
