package com.belnera.component.network.retrofit_rx.listener;

/**
 * describe:操作回调
 */
public interface HttpOnNextListener<T> {

    /**
     * @param resulte   请求成功的结果
     * @param url 本次请求的地址
     */
    void onNext(T resulte, String url);

    /**
     * @param e 错误回调
     * @param url 本次请求的地址
     */
    void onError(String code, Throwable e, String url);
}
