/*
 * Reports whether the device has a connected network and of which kind, by reading the
 * connectivity service's active network; isNetworkAvailable uses the application instance, while
 * getAPNType takes the caller's context.
 */
package com.belnera.component.apputils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belnera.component.BaseApplication;

/**
 * 网络状态
 */
public class NetWorkUtils {

    /**
     * getAPNType 的返回值：无网络、WIFI、移动网络
     */
    private static final int NETTYPE_NONE = 0;
    public static final int NETTYPE_WIFI = 1;
    private static final int NETTYPE_MOBILE = 2;

    /**
     * Returns null when there is no context, no connectivity service or no active network, so
     * callers treat each of those cases as no network.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * 当前是否有可用的网络连接
     */
    public static boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetworkInfo(BaseApplication.getInstance());
        return info != null && info.isConnected();
    }

    /**
     * 当前网络类型：NETTYPE_NONE / NETTYPE_WIFI / NETTYPE_MOBILE
     */
    public static int getAPNType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return NETTYPE_NONE;
        }
        // Every connected type other than TYPE_WIFI is reported as NETTYPE_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETTYPE_WIFI : NETTYPE_MOBILE;
    }
}
