/*
 * Builds the system-config request as an anonymous BaseApi subclass. The subclass binds the
 * BelneRaService call, and the chained setters fill in the result type, listener, cache and token
 * flags, service interface, parameters and activity. Nothing is sent here; the returned object
 * carries what the executor needs.
 */
package com.belnera.component.network.retrofit_rx.demo.api.impl;

import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.belnera.component.appmanager.AppUrlManager;
import com.belnera.component.network.retrofit_rx.api.BaseApi;
import com.belnera.component.network.retrofit_rx.demo.api.BelneRaApi;
import com.belnera.component.network.retrofit_rx.demo.bean.SystemConfigBean;
import com.belnera.component.network.retrofit_rx.demo.service.BelneRaService;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;

import io.reactivex.Observable;

import java.util.HashMap;

/**
 * Builds BaseApi request descriptions for BelneRaService.
 */
public class BelneRaApiImpl implements BelneRaApi {

    /**
     * Passed to each BaseApi built here through setAppCompatActivity; it may be null, as it is
     * when the demo builds this class.
     */
    private AppCompatActivity appCompatActivity;
    /**
     * 返回的BaseApi需要交给HttpManager执行。
     * @param appCompatActivity
     */
    public BelneRaApiImpl(AppCompatActivity appCompatActivity) {
        this.appCompatActivity=appCompatActivity;
    }

    @Override
    public BaseApi<SystemConfigBean, BelneRaService> getSystemConfig(@NonNull String systemConfigVersion, HttpOnNextListener<SystemConfigBean> httpOnNextListener) {
        HashMap<String,String> parameter=new HashMap<>();
        // HashMap accepts a null value, so a null version is stored under this key rather than
        // rejected.
        parameter.put("systemConfigVersion",systemConfigVersion);

        // The base URL comes from getNavigationUrl, and BelneRaService adds the path to it.
        return new BaseApi<SystemConfigBean, BelneRaService>(AppUrlManager.getInstance().getNavigationUrl()) {

            // Called with a BelneRaService instance; it sends the body from the inherited
            // getJsonRequestBody and yields the raw String response.
            @Override
            public Observable<String> getObservable(BelneRaService belneRaService) {
                return belneRaService.getSystemConfig(getJsonRequestBody());
            }
        }.setResultClazz(SystemConfigBean.class)
                .setOnNextListener(httpOnNextListener)
                .setSaveCache(false)//不保存缓存
                .setGetCache(false)
                .setPutToken(false)
                .setServiceClazz(BelneRaService.class)
                .setParameters(parameter)
                .setAppCompatActivity(appCompatActivity);
    }

}
