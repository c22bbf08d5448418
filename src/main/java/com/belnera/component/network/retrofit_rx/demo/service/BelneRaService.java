/*
 * Retrofit interface for the demo: one POST that takes a prebuilt RequestBody and returns the raw
 * String response.
 */
package com.belnera.component.network.retrofit_rx.demo.service;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface BelneRaService {


    /**
     * The leading slash makes Retrofit resolve this path from the host root, replacing any path
     * segment of the base URL.
     */
    @POST("/nav/getSystemConfig")
    Observable<String> getSystemConfig(@Body RequestBody requestBody);
}
