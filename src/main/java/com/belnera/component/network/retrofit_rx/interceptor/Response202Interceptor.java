/*
 * Turns an HTTP 202 response that has a body into a thrown ServerException, so the request fails
 * and delivers no data. The body is parsed as ErrorInfo; if parsing throws, code 2000 and the
 * network-error string from resources stand in for msg and desc. Any other status, or a 202 with
 * no body, is returned unchanged.
 */
package com.belnera.component.network.retrofit_rx.interceptor;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.belnera.component.BaseApplication;
import com.belnera.component.R;
import com.belnera.component.logger.LogUtils;
import com.belnera.component.network.retrofit_rx.domain.ErrorInfo;
import com.belnera.component.network.retrofit_rx.exception.ServerException;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 处理服务器状态202返回异常
 */

public class Response202Interceptor implements Interceptor{
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());
        if (originalResponse!=null&&originalResponse.code()==202){
            ResponseBody responseBody=originalResponse.body();
            if (responseBody!=null){
                // string() consumes the body, so the response could not be returned after this;
                // from here the method always throws.
                String str=responseBody.string();
                LogUtils.myD("LOG_WEB","服务器响应202----->"+str);
                ErrorInfo errorInfo;
                try {
                    errorInfo=JSON.parseObject(str, ErrorInfo.class);
                }catch (Exception e){
                    errorInfo=null;
                    e.printStackTrace();
                }

                //抛出服务器处理过程异常
                int codeInt=errorInfo==null? 2000:errorInfo.getCode();
                String code=String.valueOf(codeInt);
                String defMessage=BaseApplication.getInstance().getResources().getString(R.string.error_network_tips);
                String msg=errorInfo==null?defMessage:errorInfo.getMsg();
                String desc= errorInfo==null?defMessage:errorInfo.getDesc();
                // Thrown in place of the response, so the caller of this chain gets the error with
                // the parsed code, msg and desc.
                throw new ServerException(code,msg,desc);
            }
        }
        return originalResponse;
    }


}
