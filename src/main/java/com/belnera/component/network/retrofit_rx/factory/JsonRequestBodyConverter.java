/*
 * Retrofit request-body converter that sends a value's string form as the body, using a JSON media
 * type with charset built once from the MediaType format constants.
 */
package com.belnera.component.network.retrofit_rx.factory;

import com.belnera.component.network.retrofit_rx.http.MediaType;

import java.io.IOException;

import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Converter;

/**
 * 将请求参数转换为Json请求体
 */
final class JsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private static final okhttp3.MediaType MEDIA_TYPE = okhttp3.MediaType.parse(
            String.format(MediaType.MEDIA_TYPE_FORMET, MediaType.MEDIA_TYPE_JSON, MediaType.CHARSET));

    private JSONObject jsonObject;

    JsonRequestBodyConverter(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        // String.valueOf sends whatever toString returns, and a null value becomes the text
        // "null".
        return RequestBody.create(MEDIA_TYPE, String.valueOf(value));
    }
}
