package com.belnera.component.network.retrofit_rx.listener;

import io.reactivex.annotations.NonNull;

/**
 * describe:API回调集合
 * 用于请求API的回调处理，可以直接添加一个回调接口而不必有多个
 */
public abstract class HttpOnApiCallback<T> implements HttpOnCompletedListener<T>, HttpOnNextListener<T> {

    /**
     * @param url 本次请求的地址
     * 请求开始前的动作
     */
    public void onStart(String url) {

    }

    /**
     * 请求错误的方法
     *
     * @param e     错误信息实体
     * @param url 本次请求的地址
     */
    @Override
    public void onError(String code, Throwable e, String url) {

    }

    /**
     * 请求结束的回调
     */
    @Override
    public void onCompleted(String url) {

    }

    /**
     * 请求结果的回调
     *
     * @param data  请求结果
     * @param url 本次请求的地址
     */
    @Override
    public void onNext(@NonNull T data, String url) {

    }

    /**
     * 取消请求的回调
     *
     * @param url 本次请求的地址
     */
    public void onCancel(String url) {

    }
}
