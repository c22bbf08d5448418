/*
 * Reads a whole stream into a UTF-8 string, closing it afterwards even when a read fails; a null
 * stream gives an empty string.
 */
package com.belnera.component.parseutils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取输入流为字符串（UTF-8）
 */
public class ParseInputStreamUtil {

    public static String parse(InputStream in) throws IOException {
        if (in == null) return "";
        // All bytes are gathered before decoding, so a multi-byte character split across two
        // 1024-byte reads still decodes correctly.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        return out.toString("UTF-8");
    }
}
