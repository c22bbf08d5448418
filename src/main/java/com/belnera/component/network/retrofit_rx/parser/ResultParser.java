/*
 * Parses a JSON string into an instance of the given class using fastjson.
 */
package com.belnera.component.network.retrofit_rx.parser;

import com.alibaba.fastjson.JSON;

/**
 * ResultParser  结果解析器
 */

public class ResultParser {
    public final static <T> T parseStr2Obj(String jsonString, Class<T> clazz) {
        T t = JSON.parseObject(jsonString, clazz);

        return t;
    }
}
