/*
 * Declares two Retrofit endpoints used through the RxJava adapter. One streams a download from any
 * full URL starting at a byte offset; the other posts a user id, an auth key and one image as
 * multipart to a path relative to the base URL.
 */
package com.belnera.component.network.retrofit_rx.http;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface HttpService {

    @GET
    @Streaming
    Observable<ResponseBody> download(@Header("RANGE") String range/*下载文件偏移量*/,
                                      @Url String fileUrl);

    @Multipart
    @POST("AppYuFaKu/uploadHeadImg")
    Observable<String> uploadImage(@Part("uid") RequestBody uid,
                                     @Part("auth_key") RequestBody auth_key,//token
                                     @Part MultipartBody.Part headImg);


}
