package com.belnera.component.network.retrofit_rx.listener;

/**
 * RequestCallback 请求回调
 */

public interface RequestCallback {
    /**
     * 当接口请求成功时调用此方法
     */
    void onSuccess();

    /**
     * 当接口请求出错时调用此方法
     *
     * @param code
     * @param msg
     */
    void onError(int code, String msg);

    /**
     * 当接口取消时调用
     */
    void onCancel();
}
