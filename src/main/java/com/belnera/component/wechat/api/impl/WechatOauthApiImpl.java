package com.belnera.component.wechat.api.impl;

import android.support.v7.app.AppCompatActivity;

import com.belnera.component.listener.OnResultOkOrErrorListener;
import com.belnera.component.wechat.api.WechatOauthApi;

public class WechatOauthApiImpl implements WechatOauthApi {
    /**
     * Kept from the constructor; wecht receives its own activity argument.
     */
    private AppCompatActivity appCompatActivity;

    public WechatOauthApiImpl(AppCompatActivity appCompatActivity) {
        this.appCompatActivity = appCompatActivity;
    }

    @Override
    public void wecht(AppCompatActivity appCompatActivity, String url, OnResultOkOrErrorListener onResultOkOrErrorListener) {
    }
}
