/*
 * Retrofit endpoint that streams a file from a full URL, sending the given string as the RANGE
 * header so a download can resume.
 */
package com.belnera.component.network.download.service;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 *
 * <p>下载处理接口
 *
 */
public interface HttpDownService {
    @Streaming
    @GET
    Observable<ResponseBody> download(@Header("RANGE") String start, @Url String url);
}
