/*
 * An application interceptor that stops a request with a ClientException carrying code 2006 when
 * the current thread reports it is not alive. Otherwise it passes the request on unchanged,
 * without reading or editing any part of it.
 */
package com.belnera.component.network.retrofit_rx.interceptor;

import android.support.annotation.NonNull;

import com.belnera.component.network.retrofit_rx.api.BaseApi;
import com.belnera.component.network.retrofit_rx.exception.ClientException;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ThreadLifeIntercepter implements Interceptor {

    private BaseApi baseApi;
    public ThreadLifeIntercepter(BaseApi baseApi){
        this.baseApi=baseApi;
    }
    @Override
    public Response intercept(@NonNull  Chain chain) throws IOException {
        Request request = chain.request();
        // 检查当前线程是否结束
        if(!Thread.currentThread().isAlive()){
            throw new ClientException("网络请求线程终止，请求地址--->",
                    2006);
        }
        return chain.proceed(request);
    }
}
