/*
 * Declares a single entry point that passes an activity, a URL and a result listener to an
 * implementation.
 */
package com.belnera.component.wechat.api;

import android.support.v7.app.AppCompatActivity;

import com.belnera.component.listener.OnResultOkOrErrorListener;

public interface WechatOauthApi {
    void wecht(AppCompatActivity appCompatActivity, String url, OnResultOkOrErrorListener onResultOkOrErrorListener);

}
