/*
 * Gives ARouter a JSON serializer, registered under its own path, that turns objects into strings
 * and back when routed data is passed between pages. Each method hands its work directly to
 * fastjson.
 */
package com.belnera.component.arouter.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;

/**
 * 基于fastjson的路由序列化服务
 */
@Route(path = "/service/json")
public class JsonServiceImpl implements SerializationService {

    /**
     * No setup is needed because fastjson is used through static calls.
     */
    @Override
    public void init(Context context) {

    }

    /**
     * Builds an instance of the given class from JSON text.
     */
    @Override
    public <T> T json2Object(String text, Class<T> clazz) {
        // Both parsing and type mapping are left to fastjson.
        return JSON.parseObject(text, clazz);
    }

    /**
     * Serialises any object to its JSON text.
     */
    @Override
    public String object2Json(Object instance) {

        // The result reflects fastjson's default serialisation rules.
        return JSON.toJSONString(instance);
    }

    /**
     * Parses using a reflective Type, which can carry generic parameters that a Class cannot.
     */
    @Override
    public <T> T parseObject(String input, Type clazz) {
        // Uses the Type overload so the generic information is kept.
        return JSON.parseObject(input, clazz);
    }

}
