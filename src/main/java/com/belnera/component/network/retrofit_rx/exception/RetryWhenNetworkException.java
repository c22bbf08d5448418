/*
 * Retry policy that reuses RetryWhenException with a callback accepting only connection failures,
 * socket timeouts and unknown hosts; every other error, server errors included, is not retried.
 */
package com.belnera.component.network.retrofit_rx.exception;

import com.belnera.component.threadutils.RetryWhenException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 请求失败重连：RetryWhenException按默认次数与延迟重试，只重试网络异常
 */
public class RetryWhenNetworkException extends RetryWhenException {

    public RetryWhenNetworkException() {
        super(new RetryCallback() {
            @Override
            public boolean onRetry(Throwable throwable) {
                return throwable instanceof ConnectException
                        || throwable instanceof SocketTimeoutException
                        || throwable instanceof UnknownHostException;
            }
        });
    }
}
