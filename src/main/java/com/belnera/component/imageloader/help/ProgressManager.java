/*
 * Lazily builds one shared OkHttpClient and passes the builder through HttpUtils.onHttps before
 * build. The method is synchronized, so concurrent first callers still receive the same instance.
 */
package com.belnera.component.imageloader.help;

import com.belnera.component.network.retrofit_rx.utils.HttpUtils;

import okhttp3.OkHttpClient;

/**
 * Glide 使用的 OkHttpClient，https 设置与网络层相同（HttpUtils.onHttps）
 */
public class ProgressManager {

    private static OkHttpClient okHttpClient;

    public static synchronized OkHttpClient getUnSafeHttpClient() {
        if (okHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            HttpUtils.onHttps(builder);
            okHttpClient = builder.build();
        }
        return okHttpClient;
    }
}
