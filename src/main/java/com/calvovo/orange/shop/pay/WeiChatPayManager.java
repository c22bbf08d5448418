/*
 * Starts WeChat Pay through the WeChat open SDK, using one lazily created instance. weChatPay
 * takes order fields from the caller and builds a PayReq. It signs the request on the device with
 * an uppercase MD5 over the ordered parameters plus a key, then hands it to the installed WeChat
 * app. requestWXPay instead fetches a ready-signed order as JSON through getPayRequest and
 * forwards it as received. Both send through the shared api field, which only weChatPay assigns,
 * so requestWXPay's callback needs weChatPay to have run first in the process.
 */
package com.calvovo.orange.shop.pay;

import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.encryptutils.MD5Util;
import com.belnera.component.network.retrofit_rx.api.BaseApi;
import com.belnera.component.network.retrofit_rx.http.HttpManager;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.calvovo.orange.shop.api.ShopService;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiChatPayManager {

    /**
     * weChatPay uses this to create and register the API client and as the request's appId; the
     * appid argument feeds only the signature.
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Replaced with a new client on every weChatPay call, and read by the requestWXPay callback
     * when it sends.
     */
    private IWXAPI api;

    private WeiChatPayManager() {
    }

    /**
     * The holder class is initialised on the first call, so the instance is created lazily, and
     * JVM class initialisation makes that creation happen once even across threads.
     */
    public static WeiChatPayManager getInstance() {
        return InstanceHolder.INSTANCE;
    }



    public void weChatPay(AppCompatActivity activity, String appid, String prepayid, String noncestr, String pckage, String timestamp, String partnerid) {

        api = WXAPIFactory.createWXAPI(activity, APP_ID);
        // Without the WeChat app nothing is registered or sent; the user only sees an install
        // prompt.
        if (!api.isWXAppInstalled()) {
            ToastUtils.showToast("请先安装微信客户端");
            return;
        }
        //注册到微信
        api.registerApp(APP_ID);

        PayReq request = new PayReq();
        request.appId = APP_ID;
        request.partnerId = partnerid;
        request.prepayId = prepayid;
        request.packageValue = "Sign=WXPay";
        request.nonceStr = noncestr;
        request.timeStamp = timestamp;
        // The signature is computed from the same nonce, prepay id, timestamp, partner id and
        // fixed package text that go into the request, so these must stay in step if either side
        // changes.
        request.sign = md5Sign(appid, prepayid, noncestr, "Sign=WXPay", timestamp, partnerid);
        api.sendReq(request);
        // Shown as soon as the request is handed to WeChat; it says nothing about whether the
        // payment later succeeds.
        ToastUtils.showToast("支付中");
    }

    private static final String COMMON_KEY = "YOUR_WECHAT_PAY_KEY";

    /**
     * Joins the parameters as key=value pairs in ascending key order, appends the key last, then
     * digests the result. For appid=A, noncestr=N, partnerid=P, prepayid=X and timestamp=T the
     * input reads appid=A&noncestr=N&package=Sign=WXPay&partnerid=P&prepayid=X&timestamp=T&key=
     * followed by COMMON_KEY.
     */
    private String md5Sign(String appid, String prepayid, String noncestr, String pckage, String timestamp, String partnerid) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("appid=").append(appid)
                .append("&noncestr=").append(noncestr)
                .append("&package=").append(pckage)
                .append("&partnerid=").append(partnerid)
                .append("&prepayid=").append(prepayid)
                .append("&timestamp=").append(timestamp)
                .append("&key=").append(COMMON_KEY);
        // getBytes() with no charset uses the platform default, which is UTF-8 on Android, so
        // non-ASCII values are hashed as UTF-8.
        byte[] b = buffer.toString().getBytes();
        String result = MD5Util.getMessageDigest(b);
        // An empty or null digest yields an empty sign; otherwise the hex digest is uppercased.
        return !TextUtils.isEmpty(result) && result != null ? result.toUpperCase() : "";
    }

    private void requestWXPay(final AppCompatActivity activity) {
        getPayRequest(activity, new HttpOnNextListener<String>() {
            @Override
            public void onNext(String t, String jsonStr) {
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    // The server reports failure by including retcode. Its absence is taken as
                    // success, and every order field, including sign, is copied as received.
                    if (!jsonObject.has("retcode")) {
                        PayReq req = new PayReq();
                        req.appId = jsonObject.getString("appid");
                        req.partnerId = jsonObject.getString("partnerid");
                        req.prepayId = jsonObject.getString("prepayid");
                        req.nonceStr = jsonObject.getString("noncestr");
                        req.timeStamp = jsonObject.getString("timestamp");
                        req.packageValue = jsonObject.getString("package");
                        req.sign = jsonObject.getString("sign");
                        req.extData = "app data";
                        Toast.makeText(activity, "成功调起", Toast.LENGTH_SHORT).show();
                        api.sendReq(req);
                    } else {
                        Log.d("PAY_GET", "失败" + jsonObject.getString("retmsg"));
                        Toast.makeText(activity, "服务器请求错误" + jsonObject.getString("retmsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorString, Throwable responeThrowable, String orginalPath) {

            }
        });
    }

    /**
     * Runs ShopService.getPayRequest against the given base URL with the user token attached and
     * no progress dialog. The raw body is delivered to the listener as a String.
     */
    private void getPayRequest(AppCompatActivity activity, HttpOnNextListener<String> onNextListener) {
        HttpManager.getInstance().executNetworkRequests(new BaseApi<String, ShopService>() {
            @Override
            public Observable<String> getObservable(ShopService shopService) {
                return shopService.getPayRequest();
            }

        }.setBaseUrl("https://wxpay.wxutil.com")
                .setResultClazz(String.class)
                .setOnNextListener(onNextListener)
                .setPutToken(true)
                .setShowProgress(false)
                .setServiceClazz(ShopService.class)
                .setAppCompatActivity(activity));
    }

    private static class InstanceHolder {
        private static WeiChatPayManager INSTANCE = new WeiChatPayManager();
    }
}
