/*
 * Stateless helpers for user avatar addresses, short count text and blocking image download.
 */
package com.belnera.component.base.swipeback.help;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.belnera.component.network.alioss.AliCloudOSS;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * 头像地址、数量显示、网络图片下载等工具
 */
public class Utils {

    /**
     * 用户头像的完整地址：头像按用户编码存放在文件服务(OSS)上；传入的已是网址时原样返回
     */
    public static String getHeadPaht(String userCode) {
        // Empty input and full http or https addresses come back unchanged; anything else is
        // treated as a user code and turned into a file address through AliCloudOSS.
        if (TextUtils.isEmpty(userCode) || userCode.startsWith("http://") || userCode.startsWith("https://")) {
            return userCode;
        }
        return AliCloudOSS.getFileUrl(AliCloudOSS.getHeaderPath(userCode));
    }

    /**
     * 数量的显示文字：一万以下显示原数，一万及以上以"w"为单位保留一位小数，如 12345 -> "1.2w"
     */
    public static String formatNum(int num) {
        // Values below 10000, negatives included, are printed as they are.
        if (num < 10000) {
            return String.valueOf(num);
        }
        // Locale.US keeps the dot as the decimal mark on every device. Example: 15000 / 10000f =
        // 1.5 gives "1.5w", and 99999 gives 9.9999, which rounds to "10.0w".
        return String.format(Locale.US, "%.1fw", num / 10000f);
    }

    /**
     * 同步下载网络图片，失败时返回 null；不能在主线程调用
     */
    public static Bitmap getbitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Both start null so the finally block closes only what was actually opened; the stream is
        // closed before the connection is dropped.
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connect and each read wait at most 10 seconds, which limits how long a stalled
            // server blocks the calling thread at each step.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoInput(true);
            conn.connect();
            in = conn.getInputStream();
            // decodeStream also returns null when the body cannot be decoded as an image.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
