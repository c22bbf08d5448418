/*
 * Supplies Retrofit with a request-body converter built around one JSONObject that the factory
 * holds. The public create() starts it with a new empty JSONObject, and each call to
 * requestBodyConverter returns a new JsonRequestBodyConverter over that same shared object.
 */
package com.belnera.component.network.retrofit_rx.factory;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class JsonConverterFactory extends Converter.Factory {
    private JSONObject jsonObject;

    public static JsonConverterFactory create() {
        return create(new JSONObject());
    }

    @SuppressWarnings("ConstantConditions")
    private static JsonConverterFactory create(JSONObject jsonObject) {
        return new JsonConverterFactory(jsonObject);
    }

    private JsonConverterFactory(JSONObject jsonObject) {
        // Rejects null here so every converter handed out later gets a non-null JSONObject.
        if (jsonObject == null) throw new NullPointerException("json == null");
        this.jsonObject = jsonObject;
    }


    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations,
                                                          Retrofit retrofit) {
        // Type and annotations are never checked, so Retrofit uses this converter for any request
        // body it asks this factory about.
        return new JsonRequestBodyConverter<>(jsonObject);
    }


}
