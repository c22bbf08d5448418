/*
 * Rewrites each outgoing request so it carries the app's public parameters. GET requests get them
 * as extra query parameters. POST requests also get version and os headers, plus an ac token
 * header for token requests, and the parameters go into a JSON object body, a form body, or the
 * URL of a multipart upload, depending on the body. Other methods pass through unchanged. After a
 * POST is rebuilt, its final URL is written back to the BaseApi.
 */
package com.belnera.component.network.retrofit_rx.interceptor;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belnera.component.BaseApplication;
import com.belnera.component.appmanager.AppTokenManager;
import com.belnera.component.apputils.AppUtils;
import com.belnera.component.apputils.DeviceUtils;
import com.belnera.component.conmon.SPUtil;
import com.belnera.component.logger.LogUtils;
import com.belnera.component.network.retrofit_rx.api.BaseApi;
import com.belnera.component.network.retrofit_rx.http.MediaType;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * 参数拦截器
 */
public class ParametsIntercepter  implements Interceptor{
    /**
     * May be null; then no token header is added and no URL is written back.
     */
    private BaseApi baseApi;
    public ParametsIntercepter(BaseApi baseApi){
        this.baseApi= baseApi;
    }
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url =     request.url();
        LogUtils.myI(false, "获取到请求Url------>" + url);
        //添加公共参数
        if ("GET".equalsIgnoreCase(request.method())) {
            HttpUrl.Builder authorizedUrlBuilder = request.url().newBuilder();
           // addEncodedQueryParameter treats the values as already encoded, unlike the multipart
           // path below, which runs them through URLEncoder.
           Map<String,String> map = addPublicParamets();
           for (String key:map.keySet()){
               authorizedUrlBuilder.addEncodedQueryParameter(key, map.get(key));//增加公共参数
           }
            // GET requests get no headers and no setUrl call; only the POST path does both.
            request = request.newBuilder()
                    .url(authorizedUrlBuilder.build())
                    .build();
        } else if ("POST".equalsIgnoreCase(request.method())) {
            Request.Builder requestBuilder = request.newBuilder();
            //添加公共颁发验证等的header
            Map<String,String> header = addPublicHeaders();
            for (String key:header.keySet()){
                // header() replaces any header of the same name, so a version or os header the
                // request already has is overwritten.
                requestBuilder.header(key,header.get(key));
            }
            RequestBody body=request.body();
            // type() gives only the main type, such as "application", so the subtype is joined to it.
            if (body!=null&&body.contentType()!=null&&MediaType.MEDIA_TYPE_JSON.equals(body.contentType().type()+"/"+body.contentType().subtype())){
                Buffer buffer = new Buffer();
                body.writeTo(buffer);
                // The whole body is read into memory; fastjson yields a JSONObject for an object
                // and a JSONArray for a list.
                Object json = JSON.parse(buffer.readUtf8());
                // Only an object body takes the public parameters; a list is sent as it is.
                if (json instanceof JSONObject) {
                    JSONObject hashMap = (JSONObject) json;
                    // putAll overwrites matching keys, so a client value the caller put in the
                    // body is replaced by the public one.
                    hashMap.putAll(addPublicParamets());
                    // The original content type, with any charset, is kept on the rebuilt body.
                    RequestBody requestBody = RequestBody.create(body.contentType(), JSON.toJSONString(hashMap));
                    requestBuilder.method(request.method(), requestBody);
                }
            }
            //非Json字符串提交
             else if (request.body()  instanceof FormBody) {
                // A JSON body never reaches this branch, even when it is a list. Form fields are
                // copied still encoded and the public parameters are appended after them, so a
                // name that was already there appears twice and is not replaced.
                FormBody.Builder newFormBody = new FormBody.Builder();
                FormBody oldFormBody = (FormBody) request.body();
                for (int i = 0; i < oldFormBody.size(); i++){
                    newFormBody.addEncoded(oldFormBody.encodedName(i), oldFormBody.encodedValue(i));
                }
                Map<String,String> fpars =addPublicParamets();
                for (String key:fpars.keySet()){
                    newFormBody.addEncoded(key,fpars.get(key));
                }

                requestBuilder.method(request.method(),newFormBody.build());
            } else if (request.body() instanceof MultipartBody) {
                //添加文件上传的公共参数
                StringBuffer urlStringBuffer = new StringBuffer(url.toString());
                // Multipart parts are left as they are and the parameters go on the URL: the first
                // key uses ? when the URL has no query yet, and each later key uses &.
                Map<String,String> params =    addPublicParamets();
                if(params != null && !params.isEmpty()){
                    for(String key : params.keySet()){
                        // URLEncoder applies form encoding, so a space in a value becomes +.
                        urlStringBuffer.append((urlStringBuffer.indexOf("?") < 0 ? "?" : "&") + key + "=" + URLEncoder.encode(params.get(key), "UTF-8"));
                    }
                }
                requestBuilder.url(urlStringBuffer.toString());

            }

            request = requestBuilder.build();
            // For JSON and form bodies the URL written back is the original; for multipart it
            // includes the appended query.
            if (baseApi!=null)baseApi.setUrl(request.url().toString());//更新正在加载的请求
        }
        return chain.proceed(request);
    }
    /**
    *@ Description App一些公共参数
    */
    private Map<String,String> addPublicParamets(){
        // Built anew on every call, so a device token saved after startup is sent on the next
        // request.
        Map<String,String> map =new HashMap<>();
        String client = DeviceUtils.getClientInfo();
        map.put("client",client);
        String umengDeviceToken = SPUtil.getString(BaseApplication.getInstance(),  "setting_config",SPUtil.SettingXml.UMENG_DEVICE_TOKEN.key, "");
        umengDeviceToken=  TextUtils.isEmpty(umengDeviceToken)?"noumid":umengDeviceToken;
        map.put("userRegisterUmid",umengDeviceToken);
        map.put("userRegisterFromType","ANDROID");
        map.put("userAgentName","android");
        map.put("userAgentPkId","android");
        return map;
    }

    /**
    *@ Description App一些公共请求头部参数
    */
     private Map<String,String> addPublicHeaders(){
         // The ac header is added only for isPutToken requests that have a stored token; expiry is
         // not checked here, only in HttpManager and only while its listener is set.
         Map<String,String> map =new HashMap<>();
         String version=AppUtils.getAppVersionName(BaseApplication.getInstance());
         String os="android";
         map.put("version",version);
         map.put("os",os);
         if (baseApi!=null&&baseApi.isPutToken()){
             String access_token=AppTokenManager.getInstance().getAccessToken();
             if (!TextUtils.isEmpty(access_token))map.put("ac",access_token);
         }
         return map;
     }


    /*************************
      * sign
      *******************************************************************************************************************/

    private String sign(Map<String, String> params) {
        return "";
    }

}
