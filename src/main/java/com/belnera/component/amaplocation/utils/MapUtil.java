/*
 * Checks whether each of three map apps is installed, and opens one of them on a marker or a
 * driving route. Each public method builds a scheme URI and passes it to startMap with the target
 * package. startMap launches only when that package can resolve the intent, so a missing app or an
 * unsupported URI does nothing and reports nothing. Names go through encode, which turns null into
 * an empty string. The install checks use the application instance, so BaseApplication must exist
 * before they are called.
 */
package com.belnera.component.amaplocation.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.belnera.component.BaseApplication;

/**
 * 第三方地图（百度/高德/腾讯）：是否安装，打开标注或导航路线。坐标均为高德(GCJ-02)坐标
 */
public class MapUtil {

    public static final String PN_BAIDU_MAP = "com.baidu.BaiduMap";
    public static final String PN_GAODE_MAP = "com.autonavi.minimap";
    public static final String PN_TENCENT_MAP = "com.tencent.map";

    public static boolean isBaiduMapInstalled() {
        return isInstalled(PN_BAIDU_MAP);
    }

    public static boolean isGdMapInstalled() {
        return isInstalled(PN_GAODE_MAP);
    }

    public static boolean isTencentMapInstalled() {
        return isInstalled(PN_TENCENT_MAP);
    }

    /**
     * Returns true when the package manager knows the package; NameNotFoundException is the only
     * "not installed" signal caught here.
     */
    private static boolean isInstalled(String packageName) {
        try {
            BaseApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 百度地图路线规划，起点为0,0时由百度地图使用当前位置
     */
    public static void openBaiDuNavi(Context context, double slat, double slon, String sname,
                                     double dlat, double dlon, String dname) {
        StringBuilder uri = new StringBuilder("baidumap://map/direction?");
        // A start of exactly 0,0 means "no start", and the origin part is left out. For example,
        // slat=0 and slon=0 give a URI that goes straight from "direction?" to "destination=".
        // Either coordinate being non-zero keeps the origin.
        if (slat != 0 || slon != 0) {
            uri.append("origin=latlng:").append(slat).append(',').append(slon)
                    .append("|name:").append(encode(sname)).append('&');
        }
        uri.append("destination=latlng:").append(dlat).append(',').append(dlon)
                .append("|name:").append(encode(dname))
                .append("&coord_type=gcj02&mode=driving&src=").append(context.getPackageName());
        startMap(context, uri.toString(), PN_BAIDU_MAP);
    }

    /**
     * 高德地图路线规划，起点为0,0时由高德地图使用当前位置
     */
    public static void openGaoDeNavi(Context context, double slat, double slon, String sname,
                                     double dlat, double dlon, String dname) {
        StringBuilder uri = new StringBuilder("amapuri://route/plan/?sourceApplication=")
                .append(context.getPackageName());
        // Same 0,0 rule: the start parameters are appended only when one coordinate is non-zero;
        // otherwise the app chooses the start.
        if (slat != 0 || slon != 0) {
            uri.append("&slat=").append(slat).append("&slon=").append(slon).append("&sname=").append(encode(sname));
        }
        uri.append("&dlat=").append(dlat).append("&dlon=").append(dlon).append("&dname=").append(encode(dname))
                .append("&dev=0&t=0");
        startMap(context, uri.toString(), PN_GAODE_MAP);
    }

    /**
     * 腾讯地图路线规划，起点为0,0时由腾讯地图使用当前位置
     */
    public static void openTencentMap(Context context, double slat, double slon, String sname,
                                      double dlat, double dlon, String dname) {
        StringBuilder uri = new StringBuilder("qqmap://map/routeplan?type=drive");
        // Unlike the other two route methods, the no-start case writes fromcoord=CurrentLocation
        // explicitly instead of omitting the start.
        if (slat != 0 || slon != 0) {
            uri.append("&from=").append(encode(sname)).append("&fromcoord=").append(slat).append(',').append(slon);
        } else {
            uri.append("&fromcoord=CurrentLocation");
        }
        uri.append("&to=").append(encode(dname)).append("&tocoord=").append(dlat).append(',').append(dlon)
                .append("&referer=").append(context.getPackageName());
        startMap(context, uri.toString(), PN_TENCENT_MAP);
    }

    /**
     * 百度地图标注位置
     */
    public static void openBaiduMap(Context context, double lat, double lon, String name) {
        startMap(context, "baidumap://map/marker?location=" + lat + "," + lon + "&title=" + encode(name)
                + "&content=" + encode(name) + "&coord_type=gcj02&src=" + context.getPackageName(), PN_BAIDU_MAP);
    }

    /**
     * 高德地图标注位置
     */
    public static void openGaoDeMap(Context context, double lat, double lon, String name) {
        startMap(context, "androidamap://viewMap?sourceApplication=" + context.getPackageName()
                + "&poiname=" + encode(name) + "&lat=" + lat + "&lon=" + lon + "&dev=0", PN_GAODE_MAP);
    }

    /**
     * 腾讯地图标注位置
     */
    public static void openTencentMap(Context context, double lat, double lon, String name) {
        startMap(context, "qqmap://map/marker?marker=coord:" + lat + "," + lon + ";title:" + encode(name)
                + "&referer=" + context.getPackageName(), PN_TENCENT_MAP);
    }

    /**
     * setPackage pins the intent to one app, so another app that handles the same scheme is never
     * chosen. When resolveActivity returns null, startActivity is not called and the caller gets
     * no error.
     */
    private static void startMap(Context context, String uri, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(packageName);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Null becomes an empty string before encoding, so a missing name still yields a well-formed
     * parameter such as "&dname=".
     */
    private static String encode(String name) {
        return Uri.encode(name == null ? "" : name);
    }
}
