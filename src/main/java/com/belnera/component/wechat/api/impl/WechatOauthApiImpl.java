/*
 * Opens a URL inside the WeChat client through the WeChat open SDK and reports the result to an
 * optional listener. It builds an IWXAPI for the appid read from the URL, checks that the client
 * is installed, and sends an OpenWebview request. The listener gets onError with code "-1" when
 * the client is missing and code "-2" when sending fails. On success it gets onSuccess with the
 * URL.
 */
package com.belnera.component.wechat.api.impl;

import android.support.v7.app.AppCompatActivity;

import com.belnera.component.listener.OnResultOkOrErrorListener;
import com.belnera.component.utils.UrlParse;
import com.belnera.component.wechat.api.WechatOauthApi;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatOauthApiImpl implements WechatOauthApi {
    private AppCompatActivity appCompatActivity;

    public WechatOauthApiImpl(AppCompatActivity appCompatActivity) {
        this.appCompatActivity = appCompatActivity;
    }

    /**
     * Opens the OAuth page (url, whose appid parameter names the app) inside the WeChat client.
     * Without the client nothing is sent and the listener gets onError.
     */
    @Override
    public void wecht(AppCompatActivity appCompatActivity, String url, OnResultOkOrErrorListener onResultOkOrErrorListener) {
        // The SDK instance is tied to the activity passed to this call, not to the one stored by
        // the constructor.
        IWXAPI api = WXAPIFactory.createWXAPI(appCompatActivity, UrlParse.getUrlParams(url).get("appid"));
        if (!api.isWXAppInstalled()) {
            if (onResultOkOrErrorListener != null) onResultOkOrErrorListener.onError("-1", "您还未安装微信客户端");
            return;
        }
        OpenWebview.Req req = new OpenWebview.Req();
        req.url = url;
        // sendReq only reports whether the request was handed to the client. onSuccess therefore
        // means the page was sent, not that the user completed authorization.
        boolean sent = api.sendReq(req);
        if (onResultOkOrErrorListener != null) {
            if (sent) onResultOkOrErrorListener.onSuccess(url);
            else onResultOkOrErrorListener.onError("-2", "微信授权请求发送失败");
        }
    }
}
