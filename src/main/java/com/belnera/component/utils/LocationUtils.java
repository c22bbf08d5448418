/*
 * Obtains a single device location fix through the AMap location SDK, behind a runtime
 * location-permission check. The public entry point asks for the LOCATION permission group and
 * only then calls the private overload. That overload builds a one-shot client, starts it and
 * reports the result through OnLocationChanged: locationStart first, then locationChanged or
 * onError.
 */
package com.belnera.component.utils;

import android.app.Activity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.belnera.component.BaseApplication;
import com.belnera.component.apputils.PermissionGroups;
import com.belnera.component.apputils.PermissionsUtils;
import com.belnera.component.logger.LogUtils;

import java.util.List;

/**
 * 定位工具类
 */
public class LocationUtils {

    /**
     * Callback contract. Coordinates are passed longitude first, then latitude, followed by the
     * reverse-geocoded province, city and district.
     */
    public interface OnLocationChanged {
        void locationStart();

        void locationChanged(double lon, double lat, String province, String city, String district);

        void onError(int ErrorCode, String info);
    }

    /**
     * 一次性获取当前位置
     */
    public static void getLocation(Activity activity, final OnLocationChanged onLocationChanged) {
        PermissionsUtils.permissionsCheck(activity, new PermissionsUtils.PermissionListener() {
            @Override
            public void onAllGranted(List<String> permissions) {
                getLocation(onLocationChanged);
            }

            @Override
            public void onRefuseNotEmpty(List<String> refusePermissions) {
                // Refusal is reported through onError with code -1, and no location client is
                // created.
                onLocationChanged.onError(-1, "请求定位权限被拒绝");
            }
        }, PermissionGroups.LOCATION);
    }

    /**
     * 开始一次定位，结果通过回调返回
     *
     * @param onLocationChanged 回调
     * @return mLocationClient
     */
    private static AMapLocationClient getLocation(final OnLocationChanged onLocationChanged) {
        if (onLocationChanged != null) {
            onLocationChanged.locationStart();
        }

        // The client is built on the application context, so it does not hold the Activity.
        final AMapLocationClient mLocationClient = new AMapLocationClient(BaseApplication.getInstance());
        AMapLocationListener mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // Unregistering and destroying the client on the first callback makes every client
                // single-use. A null location ends it silently with no callback.
                mLocationClient.unRegisterLocationListener(this);
                mLocationClient.onDestroy();
                if (location != null) {
                    // Error code 0 is the success case; any other code is passed on to onError and
                    // logged.
                    if (location.getErrorCode() == 0) {
                        if (onLocationChanged != null) {
                            onLocationChanged.locationChanged(location.getLongitude(), location.getLatitude(), location.getProvince(), location.getCity(), location.getDistrict());
                        }
                    } else {
                        if (onLocationChanged != null) {
                            onLocationChanged.onError(location.getErrorCode(), location.getErrorInfo());
                        }
                        LogUtils.myE("location Error, ErrCode:"
                                + location.getErrorCode() + ", errInfo:"
                                + location.getErrorInfo());
                    }
                }
            }
        };

        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // This is one-shot mode using the latest fix. setNeedAddress fills province, city and
        // district. Mock locations and the cache are turned off, so only a fresh real fix is
        // reported.
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setMockEnable(false);
        mLocationOption.setLocationCacheEnable(false);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.setLocationListener(mLocationListener);
        mLocationClient.startLocation();
        // The returned client has already been started and destroys itself once the result
        // arrives.
        return mLocationClient;
    }


}
