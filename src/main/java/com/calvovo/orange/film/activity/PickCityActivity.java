/*
 * Lists cities with the located city always in the first row. initData starts the server city
 * request and the location lookup together, and either may finish first. Both write into mDatas,
 * the list the adapter also holds, and then notify the adapter. A tap on a city that has an id
 * saves it, broadcasts the change and returns it to the caller.
 */
package com.calvovo.orange.film.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.conmon.SPUtil;
import com.belnera.component.utils.LocationUtils;
import com.calvovo.orange.R;
import com.calvovo.orange.film.adapter.PickCityAdapter;
import com.calvovo.orange.film.model.BookingModel;
import com.calvovo.orange.film.test.CityPicker.CitiesAndRegionsBean;
import com.calvovo.orange.film.test.CityPicker.CityBean;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市：首行为定位城市，其下为全部城市。选中的城市存为当前城市，发本地广播 "city-changed"
 * （影院列表据此重新加载），并以结果码 57 返回 "cityName" 和 "cityId"。
 */
public class PickCityActivity extends BaseActivity implements PickCityAdapter.OnCityClickListener, BaseCallBack<Object> {

    /**
     * 选中城市时返回的结果码，调用方在 onActivityResult 里比较它
     */
    public static final int RESULT_PICK_CITY = 57;

    private RecyclerView recyclerView;
    private PickCityAdapter mAdapter;
    /**
     * This same instance is handed to the adapter, so it is changed in place and never replaced.
     */
    private List<CityBean> mDatas = new ArrayList<>();
    /**
     * Kept as a field so the location callback updates the same row object even after the list has
     * been rebuilt.
     */
    private CityBean locationBean;
    private BookingModel bookingModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_city);
    }

    @Override
    protected void initView() {
        TitleBarViewHolder titleBarViewHolder = new TitleBarViewHolder(mContext, mRootView);
        titleBarViewHolder.setTitleText("选择城市");
        titleBarViewHolder.addTitleBarBackBtn(this);

        recyclerView = findViewById(R.id.activity_pick_city_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // 定位行始终在第一行，定位完成前显示"正在定位"，此时点击无效
        locationBean = new CityBean();
        // The location row is tagged "0" and server cities are tagged "2"; these are the only tags
        // set here.
        locationBean.setTag("0");
        locationBean.setCity("正在定位");
        mDatas.add(locationBean);
        mAdapter = new PickCityAdapter(mDatas, this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        bookingModel = new BookingModel(mContext, this);
        bookingModel.getAllCity();
        startLocation();
    }

    private void startLocation() {
        LocationUtils.getLocation(mContext, new LocationUtils.OnLocationChanged() {
            @Override
            public void locationStart() {

            }

            @Override
            public void locationChanged(double lon, double lat, String province, String city, String district) {
                // An empty city name from the location service counts as a failure.
                locationBean.setCity(TextUtils.isEmpty(city) ? "定位失败" : city);
                // Only row 0 is redrawn. That works before and after the list is refilled, because
                // locationBean always stays at index 0.
                mAdapter.notifyItemChanged(0);
            }

            @Override
            public void onError(int errorCode, String info) {
                locationBean.setCity("定位失败");
                mAdapter.notifyItemChanged(0);
            }
        });
    }

    @Override
    public void onSuccess(Object data) {
        if (data instanceof CitiesAndRegionsBean) {
            // Success payloads of any other type are ignored.
            setCities(((CitiesAndRegionsBean) data).rows);
        }
    }

    /**
     * 定位行保留，其余行换成服务器返回的城市
     */
    private void setCities(List<CitiesAndRegionsBean.CityRow> rows) {
        // Clearing and re-adding keeps the location row first and drops earlier cities, so a
        // repeated load does not duplicate rows.
        mDatas.clear();
        mDatas.add(locationBean);
        if (rows != null) {
            for (CitiesAndRegionsBean.CityRow row : rows) {
                CityBean bean = new CityBean();
                // The numeric id is stored as text, so 110 becomes "110"; that is what onClick
                // later passes back as the city id.
                bean.setId(String.valueOf(row.id));
                bean.setCity(row.name);
                bean.setTag("2");
                mDatas.add(bean);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onError(String error) {
        // On failure the list keeps only the location row.
        ToastUtils.showToast(mContext, "获取城市列表失败");
    }

    @Override
    public void onClick(String name, String id) {
        // 定位到的城市不在城市列表里时没有 id，不能用于选影院
        if (TextUtils.isEmpty(id)) {
            ToastUtils.showToast(mContext, "暂未开通该城市，请在列表中选择");
            return;
        }
        // Name and id are saved before the broadcast, so receivers that read them already see the
        // new city.
        SPUtil.setString(mContext, SPUtil.UserXml.XML_NAME, SPUtil.UserXml.USER_CITY.key, name);
        SPUtil.setString(mContext, SPUtil.UserXml.XML_NAME, SPUtil.UserXml.USER_CITY_ID.key, id);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("city-changed"));

        Intent intent = new Intent();
        intent.putExtra("cityName", name);
        intent.putExtra("cityId", id);
        // The result code is 57, not RESULT_OK, so callers must compare against RESULT_PICK_CITY.
        setResult(RESULT_PICK_CITY, intent);
        finish();
    }

    @Override
    public void positioning() {

    }
}
