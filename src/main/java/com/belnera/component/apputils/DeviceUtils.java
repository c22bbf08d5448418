package com.belnera.component.apputils;

import android.os.Build;

import com.belnera.component.BaseApplication;

/**
 * 设备信息
 */
public class DeviceUtils {

    /**
     * 客户端信息，作为请求头 Client-Info 和公共参数 client 发送：
     * "android;系统版本;厂商 型号;app版本"，只含 ASCII 字符
     */
    public static String getClientInfo() {
        String info = "android;" + Build.VERSION.RELEASE + ";" + Build.MANUFACTURER + " " + Build.MODEL
                + ";" + AppUtils.getAppVersionName(BaseApplication.getInstance());
        // Removes every character outside printable ASCII (space through tilde). For example, a
        // model name containing Chinese characters keeps only its ASCII part, so the value stays
        // usable as a header.
        return info.replaceAll("[^\\x20-\\x7E]", "");
    }
}
