/*
 * Shows one location, passed in by the launching intent, on a 2D AMap, with its address and name
 * in text views, and offers to hand that point to an external navigation app. newInstance packs
 * latitude, longitude, address and name into extras, and getIntentValue reads them back in
 * onCreate. initData sets up the map and listeners, then starts a location client. The client's
 * first callback stops it and centres the camera and a marker on the intent's point rather than on
 * the fix. The navigation button opens a bottom popup whose three entries share onClick with the
 * back button, each launching the matching map app when it is installed.
 */
package com.belnera.component.amaplocation.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.belnera.component.R;
import com.belnera.component.amaplocation.utils.MapUtil;
import com.belnera.component.base.activity.BaseActivity;
import com.calronor.videoedit_lib.common.Constants;
import com.belnera.component.widget.dialog.CustomPopwindow;

public class ShowLocationActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Destination taken from the intent. Both stay 0 when the extras or the intent are missing,
     * which puts the camera and marker at latitude 0, longitude 0.
     */
    private double mLat;
    private double mLon;
    private String mAddressStr;
    private String mAdNameStr;

    private TextView backBtn;
    private MapView mapView;
    private AMap mAMap;
    private UiSettings mUiSettings;
    private ImageView mIvCenterLocation;
    private ObjectAnimator mTransAnimator;
    /**
     * Created on the first location callback and only moved afterwards, so refleshLocationMark
     * adds at most one marker.
     */
    private Marker mLocationGpsMarker;
    private ImageView mNavigationBtn;
    /**
     * Null until the navigation button is first pressed, and replaced by a new popup on each
     * press.
     */
    private CustomPopwindow popupWindow;
    private TextView mAddressTv;
    private TextView mAdNameTv;
    /**
     * Zoom level used for every camera move in moveMapCamera.
     */
    private float zoom = 16;

    /**
     * Static launcher: the four values go into extras under the same Constants keys that
     * getIntentValue reads, so both sides must agree on keys and types (double for coordinates,
     * String for texts).
     */
    public static void newInstance(AppCompatActivity activity, double lat, double lon, String address, String adName) {
        Intent intent = new Intent();
        intent.setClass(activity, ShowLocationActivity.class);
        intent.putExtra(Constants.EXTRA_LAT, lat);
        intent.putExtra(Constants.EXTRA_LON, lon);
        intent.putExtra(Constants.EXTRA_ADDRESS, address);
        intent.putExtra(Constants.EXTRA_ADNAME, adName);
        activity.startActivity(intent);
    }

    private void getIntentValue() {
        Intent intent = getIntent();
        if (intent != null) {
            // getDoubleExtra falls back to 0 when a key is absent, while the string extras become
            // null, which setText in initData shows as empty text.
            mLat = intent.getDoubleExtra(Constants.EXTRA_LAT, 0);
            mLon = intent.getDoubleExtra(Constants.EXTRA_LON, 0);
            mAddressStr = intent.getStringExtra(Constants.EXTRA_ADDRESS);
            mAdNameStr = intent.getStringExtra(Constants.EXTRA_ADNAME);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentValue();
        setContentView(R.layout.activity_show_location);
        // Relies on mapView already having been found, since calling it on a null field would
        // throw a NullPointerException. The saved bundle is handed to the map so it can restore
        // its own state.
        mapView.onCreate(savedInstanceState);// 此方法必须重写

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);// 此方法必须重写
    }

    @Override
    protected void initView() {
        mapView = (MapView) findViewById(R.id.activity_show_location_map);
        backBtn = (TextView) findViewById(R.id.activity_show_location_backbtn);
        mIvCenterLocation = (ImageView) findViewById(R.id.activity_show_location_mark);
        mAddressTv = (TextView) findViewById(R.id.activity_show_location_address);
        mAdNameTv = (TextView) findViewById(R.id.activity_show_location_name);
        mNavigationBtn = (ImageView) findViewById(R.id.activity_show_location_navigation_btn);
    }

    @Override
    protected void initData() {
        mAddressTv.setText(mAddressStr);
        mAdNameTv.setText(mAdNameStr);
        // The map object is fetched from the view once and reused after that.
        if (mAMap == null) {
            mAMap = mapView.getMap();
        }
        mUiSettings = mAMap.getUiSettings();
        //不显示缩放控件
        mUiSettings.setZoomControlsEnabled(false);
        //不显示定位按钮
        mUiSettings.setMyLocationButtonEnabled(false);
        //显示比例尺
        mUiSettings.setScaleControlsEnabled(true);
        //禁用定位图层
        mAMap.setMyLocationEnabled(false);

        mTransAnimator = ObjectAnimator.ofFloat(mIvCenterLocation, "translationY",
                new float[]{0, -80, 0});
        mTransAnimator.setDuration(800);

        // initListener must run before startLocation. It creates mAMapLocationListener, and
        // initLocation registers whatever that field holds when the client is first built, so
        // reversing the order would register null.
        initListener();
        startLocation();
    }

    private void initListener() {
        backBtn.setOnClickListener(this);
        mNavigationBtn.setOnClickListener(this);

        mAMapLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // A null location is ignored and leaves the client running. Any exception thrown
                // while handling a location is printed and swallowed.
                if (null != location) {
                    try {
                        // Location is stopped on the first callback, even a failed one; the given
                        // point is shown either way.
                        stopLocation();
                        //errCode等于0代表定位成功，其他的为定位失败
                        if (location.getErrorCode() == 0) {
                            doWhenLocationSucess();
                        } else {
                            //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息
                            Log.e("AmapError", "location Error, ErrCode:"
                                    + location.getErrorCode() + ", errInfo:"
                                    + location.getErrorInfo());
                            doWhenLocationSucess();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    private void doWhenLocationSucess(){
        // The camera and marker use the coordinates passed in the intent, not the fix just
        // received; they are shown whether or not the fix succeeded.
        moveMapCamera(mLat, mLon);
        refleshLocationMark(mLat, mLon);
    }

    /**
     * On the first call the marker is added with the custom icon and made draggable, and
     * setPosition then runs anyway, which does no harm. Later calls only move the marker, and
     * invalidate asks the map to redraw at the new position.
     */
    private void refleshLocationMark(double lat, double lon) {
        if (mLocationGpsMarker == null) {
            mLocationGpsMarker = mAMap.addMarker(new MarkerOptions()
                    .position(new LatLng(lat, lon))
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.location_on_map)))
                    .draggable(true));
        }

        mLocationGpsMarker.setPosition(new LatLng(lat, lon));
        mAMap.invalidate();
    }

    private void moveMapCamera(double la, double lt) {
        // Does nothing if the map was never obtained. Otherwise it animates to the point at the
        // field zoom, for example newLatLngZoom(LatLng(lat, lon), 16).
        if (mAMap != null) {
            mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(la, lt), zoom));
        }
    }

    /**
     * Built in initLocation on the application context and released in onDestroy.
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = new AMapLocationClientOption();
    private AMapLocationListener mAMapLocationListener;

    /**
     * 开始定位
     */
    public void startLocation() {
        // 初始化定位
        initLocation();
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }

    /**
     * 初始化定位client
     */
    private void initLocation() {
        // Because of the null check, a second startLocation call reuses the existing client and
        // its listener instead of building another one.
        if (null == locationClient) {
            //初始化client
            locationClient = new AMapLocationClient(getApplicationContext());
            //设置定位参数
            locationClient.setLocationOption(getDefaultOption());
            // 设置定位监听
            locationClient.setLocationListener(mAMapLocationListener);
        }
    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        // 停止定位
        if (null != locationClient) {
            // Only halts updates; the client stays alive until onDestroy calls its onDestroy.
            locationClient.stopLocation();
        }
    }

    @Override
    protected void onDestroy() {
        //在activity执行onDestroy时执行mMapView.onDestroy()，销毁地图
        mapView.onDestroy();
        // The client is still null if startLocation never ran, so it is released only when it
        // exists.
        if (null != locationClient) {
            locationClient.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume ()，重新绘制加载地图
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause ()，暂停地图的绘制
        mapView.onPause();
    }

    /**
     * Builds a new continuous high-accuracy option on each call, with a network timeout of 30000
     * ms, a 2000 ms interval, address lookup on and mock locations allowed.
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        //可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //可选，设置是否gps优先，只在高精度模式下有效。默认关闭
        mOption.setGpsFirst(false);

        //可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
        mOption.setHttpTimeOut(30000);
        //可选，设置定位间隔。默认为2秒
        mOption.setInterval(2000);
        //可选，设置是否返回逆地理地址信息。默认是true
        mOption.setNeedAddress(true);

        //可选，设置是否单次定位。默认是false
        mOption.setOnceLocation(false);
        //可选，设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
        mOption.setOnceLocationLatest(false);
        //可选， 设置网络请求的协议。可选HTTP或者HTTPS。默认为HTTP
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        //可选，设置是否使用传感器。默认是false
        mOption.setSensorEnable(false);
        //可选，设置是否开启wifi扫描。默认为true，如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
        mOption.setWifiScan(true);

        //同时使用模拟GPS定位和高精度定位
        mOption.setMockEnable(true);

        return mOption;
    }

    @Override
    public void onClick(View v) {
        // One handler serves the back and navigation buttons on the page and the three popup
        // entries, which showMapNavigationPop registers with this same listener.
        int id = v.getId();
        if (id == R.id.activity_show_location_backbtn){
            onBackPressed();
        } else if(id == R.id.activity_show_location_navigation_btn){
            showMapNavigationPop();
        } else if(id == R.id.layout_navigation_select_baidu){
            if (MapUtil.isBaiduMapInstalled()) {
                // Passes the intent's coordinates and address as the destination. The popup is
                // dismissed whichever branch runs.
                MapUtil.openBaiDuNavi(mContext, 0, 0, null, mLat, mLon, mAddressStr);
            } else {
                Toast.makeText(mContext, "尚未安装百度地图", Toast.LENGTH_SHORT).show();
                Uri uri = Uri.parse("market://details?id="+"com.baidu.BaiduMap");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                // resolveActivity returns null when no installed app handles market URIs, so the
                // store page opens only if something can show it. Otherwise only the toast
                // appears.
                if (it.resolveActivity(getPackageManager()) != null){
                    startActivity(it);
                }
            }
            dismisPop();
        } else if(id == R.id.layout_navigation_select_gaode){
            if (MapUtil.isGdMapInstalled()) {
                MapUtil.openGaoDeNavi(mContext, 0, 0, null, mLat, mLon, mAddressStr);
            } else {
                Toast.makeText(mContext, "尚未安装高德地图", Toast.LENGTH_SHORT).show();
                Uri uri = Uri.parse("market://details?id="+"com.autonavi.minimap");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                if (it.resolveActivity(getPackageManager()) != null){
                    startActivity(it);
                }
            }
            dismisPop();
        } else if(id == R.id.layout_navigation_select_tencent){
            if (MapUtil.isTencentMapInstalled()) {
                MapUtil.openTencentMap(mContext, 0, 0, null, mLat, mLon, mAddressStr);
            } else {
                // Unlike the other two entries, this one opens no store page, only a toast.
                Toast.makeText(mContext, "尚未安装腾讯地图", Toast.LENGTH_SHORT).show();
            }
            dismisPop();
        }
    }

    private void dismisPop(){
        // Guards against a popup that was never created and against dismissing one that is already
        // closed.
        if (popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismissPop();
            popupWindow.dismiss();
        }
    }

    private void showMapNavigationPop() {
        // A fresh popup and inflated layout are built on every press, overwriting the field, so
        // dismisPop reaches only the most recent one.
        popupWindow = new CustomPopwindow(mContext);
        View view = View.inflate(mContext, R.layout.layout_navigation_select, null);
        popupWindow.addContentView(view);

        TextView baiduTv = (TextView)view.findViewById(R.id.layout_navigation_select_baidu);
        TextView gaodeTv = (TextView)view.findViewById(R.id.layout_navigation_select_gaode);
        TextView tencentTv = (TextView)view.findViewById(R.id.layout_navigation_select_tencent);
        baiduTv.setOnClickListener(this);
        gaodeTv.setOnClickListener(this);
        tencentTv.setOnClickListener(this);
        // mRootView is not declared in this class; it is inherited and serves as the anchor for
        // the bottom placement.
        popupWindow.showAtBottom(mRootView);
    }

    @Override
    public void onBackPressed() {
        // The popup is dismissed after super.onBackPressed, and finish is then called explicitly
        // as well.
        super.onBackPressed();
        dismisPop();
        finish();
    }
}
