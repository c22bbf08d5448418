/*
 * Shows the calling pattern: build a request description from BelneRaApiImpl, then hand it to
 * HttpManager to run.
 */
package com.belnera.component.network.retrofit_rx.demo;

import com.belnera.component.network.retrofit_rx.demo.api.impl.BelneRaApiImpl;
import com.belnera.component.network.retrofit_rx.demo.bean.SystemConfigBean;
import com.belnera.component.network.retrofit_rx.http.HttpManager;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;

public class TestApi {
    public void test(){

        BelneRaApiImpl belneRaApiImpl = new BelneRaApiImpl(null);
        // getSystemConfig only builds the BaseApi, and executNetworkRequests takes it. The
        // listener's two callbacks receive either the parsed SystemConfigBean or the error
        // details.
        HttpManager.getInstance().executNetworkRequests(belneRaApiImpl.getSystemConfig(null, new HttpOnNextListener<SystemConfigBean>() {
            @Override
            public void onNext(SystemConfigBean systemConfigBean,String errorCode) {

            }

            @Override
            public void onError(String errorCode, Throwable throwable,String errorMessage) {

            }
        }));

    }
}
