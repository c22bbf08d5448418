/*
 * Parses query parameters from a URL string into a map, and never returns null.
 */
package com.belnera.component.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Url参数解析
 */
public class UrlParse {

    /**
     * 解析url中?后的参数，如 a.html?id=1&t=2 -> {id=1, t=2}
     */
    public static Map<String, String> getUrlParams(String url) {
        Map<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(url)) return params;
        int index = url.indexOf('?');
        if (index < 0) return params;
        String query = url.substring(index + 1);
        // Example: "a.html?id=1&&t&k=a=b" gives {id=1, t="", k="a=b"}. Empty pairs are skipped,
        // the key ends at the first '=', a later duplicate key overwrites an earlier one, and
        // nothing is URL-decoded.
        for (String pair : query.split("&")) {
            if (TextUtils.isEmpty(pair)) continue;
            int eq = pair.indexOf('=');
            if (eq < 0) {
                params.put(pair, "");
            } else {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }
}
