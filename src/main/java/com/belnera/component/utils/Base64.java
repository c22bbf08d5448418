/*
 * Decodes Base64 text to bytes using Android's Base64 with the DEFAULT flag; a null string throws
 * at getBytes.
 */
package com.belnera.component.utils;

import java.nio.charset.Charset;

/**
 * Base64解码（动态内容中的Base64文本）
 */
public class Base64 {

    public static byte[] decodeBase64(String base64) {
        return android.util.Base64.decode(base64.getBytes(Charset.forName("UTF-8")), android.util.Base64.DEFAULT);
    }
}
