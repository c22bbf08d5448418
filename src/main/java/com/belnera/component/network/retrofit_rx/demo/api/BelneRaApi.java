/*
 * Declares the demo requests as factories: each method returns a BaseApi that describes the call
 * and its listener, without running the call itself.
 */
package com.belnera.component.network.retrofit_rx.demo.api;

import android.support.annotation.NonNull;

import com.belnera.component.network.retrofit_rx.api.BaseApi;
import com.belnera.component.network.retrofit_rx.demo.bean.SystemConfigBean;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;

public interface BelneRaApi {

    /**
     * 获取系统配置
     */
    BaseApi getSystemConfig(@NonNull String systemConfigVersion, HttpOnNextListener<SystemConfigBean> httpOnNextListener);
}
