/*
 * Lists the cinemas showing one film and opens a cinema's detail screen on tap. The full cinema
 * list and the city it was loaded for are kept in static fields shared by every instance. A stored
 * list is reused while the saved city id is unchanged, and a new request is made otherwise. A
 * region filter and a distance sort both work from that stored list. The sort uses the location
 * that setPosition writes into static fields of the adapter, and the sorted list is kept until the
 * cinemas load again.
 */
package com.calvovo.orange.film.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belnera.component.apputils.PermissionGroups;
import com.belnera.component.apputils.PermissionsUtils;
import com.belnera.component.base.adapter.BaseAdapter;
import com.belnera.component.base.fragment.BaseFragment;
import com.belnera.component.conmon.SPUtil;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.film.activity.CinemaDetailActivity;
import com.calvovo.orange.film.adapter.SelectCinemaAdapter_v2;
import com.calvovo.orange.film.model.BookingModel;
import com.calvovo.orange.film.model.CinemaBean;
import com.calvovo.orange.film.model.CinemaModel;
import com.calvovo.orange.film.model.FilmBeanBooking;
import com.belnera.component.utils.LocationUtils;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;
import com.belnera.component.logger.LogUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 创建描述：购票页面
 */
public class BuyTicketFragment extends BaseFragment implements BaseCallBack<Object>, XRecyclerView.LoadingListener,BaseAdapter.OnItemClickListener {
    /**
     * page and rows are only read here, never set, so each request sends 0 for both.
     */
    private int page, rows, cityId;
    /**
     * Read from the arguments and handed to the adapter.
     */
    private int pageType = 0;

    private XRecyclerView xRecyclerView;
    private SelectCinemaAdapter_v2 mAdapter;
    private BookingModel bookingModel;
    private List<CinemaBean> mDatas = new ArrayList<>();
    /**
     * The film passed to this instance, used by the adapter and by the click handler.
     */
    private FilmBeanBooking filmBean;

    /**
     * -1 means no city has been recorded yet; a missing stored city id also maps to -1.
     */
    private static int lastCityId = -1;
    /**
     * Shared by all instances and replaced by each successful load; getData reuses it while the
     * city is unchanged.
     */
    public static List<CinemaBean> cinemaBeans = new ArrayList<>();//所有的影院数据

    /**
     * Values go into the arguments Bundle, which getBundleValue reads back when the view is
     * created.
     */
    public static BuyTicketFragment newInstance(int pageType, FilmBeanBooking filmBean) {
        BuyTicketFragment buyTicketFragment = new BuyTicketFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.EXTRA_PAGE_TYPE, pageType);
        bundle.putSerializable(Constants.EXTRA_BEAN, filmBean);
        buyTicketFragment.setArguments(bundle);
        return buyTicketFragment;
    }

    private void getBundleValue(){
        Bundle bundle = getArguments();
        if(bundle != null){
            pageType = bundle.getInt(Constants.EXTRA_PAGE_TYPE);
            filmBean = (FilmBeanBooking) bundle.getSerializable(Constants.EXTRA_BEAN);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments are read first because the adapter built in initRecyclerView needs filmBean
        // and pageType.
        getBundleValue();
        bookingModel = new BookingModel(mContext, this);
        return inflater.inflate(R.layout.fragment_buy_ticket_main_frame, null);
    }

    @Override
    public void initView() {
        // Clears each stored cinema's price text before the stored list can be shown again.
        resetPricesForCinemaBeans();

        xRecyclerView = (XRecyclerView) findViewById(R.id.fragment_but_ticket_cinema_xrecyclerview);

        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(linearLayoutManager);

        xRecyclerView.setLoadingListener(this);
        // With pull-refresh and load-more off, onRefresh is reached only through the empty view's
        // retry button.
        xRecyclerView.setPullRefreshEnabled(false);
        xRecyclerView.setLoadingMoreEnabled(false);

        mAdapter = new SelectCinemaAdapter_v2(mContext, R.layout.item_select_cinema_v2, filmBean);
        // Starts the location request whose result sortCinemaByDistance later uses.
        setPosition();

        mAdapter.setOnItemClickListener(this);
        xRecyclerView.setAdapter(mAdapter);
        mAdapter.setPageType(pageType);

        //httpError
        emptyView = (ViewStub) findViewById(R.id.layout_nodata_and_no_net_tub);
        getEmptyView("","",false);
        nodataBtn.setOnClickListener(v -> onRefresh());
        xRecyclerView.setEmptyView(emptyView);

        // Data is requested here because initData does nothing.
        getData();

    }

    @Override
    public void initData() {
    }

    @Override
    public void onRefresh() {
        getData();
    }

    public static void resetPricesForCinemaBeans() {
        cinemaBeans.forEach(bean -> bean.setPriceString(null));
    }

    private void getData() {
        if (bookingModel == null) {
            bookingModel = new BookingModel(mContext, this);
        }

        // The stored city id is text; an empty value becomes -1, and a non-numeric one makes
        // Integer.valueOf throw NumberFormatException.
        String cityIdStr = SPUtil.getString(mContext, "orange_user_config", SPUtil.UserXml.USER_CITY_ID.key, "");
        if (cityIdStr.isEmpty()) {
            cityId = -1;
        } else {
            cityId = Integer.valueOf(cityIdStr);
        }
        // On the first call the current city is recorded, so a stored list can be reused only if
        // its city matches.
        if(lastCityId == -1){
            lastCityId = cityId;
        }
        // If 12 cinemas are stored for city 5 and the city is still 5, they are shown with no
        // request. If the city is now 7, it is recorded and a new request is sent.
        if(cinemaBeans.size() > 0 && lastCityId == cityId){
            setViewData(cinemaBeans);
        }else{
            lastCityId = cityId;
            bookingModel.getCinimaByCity(cityId, rows, page);
        }
    }

    @Override
    public void onSuccess(Object response) {
        if (response instanceof CinemaModel) {
            // Replaces the shared list. The sorted copy is emptied so the next sort recomputes
            // distances from the new data.
            cinemaBeans = ((CinemaModel) response).rows;
            sortedCinemaList.clear();
            if (cinemaBeans.size() > 0) {
                setViewData(cinemaBeans);
            } else {
                // On an empty result the previously shown rows are left in the adapter.
                setContentTv("很抱歉，没有相关内容");
                setIsNetView(false);
            }
        }
    }

    private void setViewData(List<CinemaBean> cinemaBeans) {
        xRecyclerView.refreshComplete();
        xRecyclerView.loadMoreComplete();
        // Copies into mDatas, so the adapter holds its own list, separate from the shared cache.
        mDatas.clear();
        mDatas.addAll(cinemaBeans);

        mAdapter.notifyData(mDatas);
    }

    @Override
    public void onError(String error) {
        // Errors are only logged; the list and the empty view are not changed.
        LogUtils.myE(true, "httperror--------------" + error);
    }

    @Override
    public void onLoadMore() {
        //no loadMore
    }

    @Override
    public void onItemClickListener(Object o) {
        CinemaBean cinemaBean = (CinemaBean) o;
        CinemaDetailActivity.newInstance(mContext,cinemaBean, filmBean);
    }

    //按区域筛选影院
    public void refreshData(int regionId) {
        // Keeps cinemas whose region id string equals regionId in decimal form. Only the shown
        // list changes; the shared cache and the sorted copy stay the same.
        List<CinemaBean> cBeans = new ArrayList<>();
        for (CinemaBean cinemaBean : cinemaBeans) {
            if (cinemaBean.getRegionId().equals(Integer.toString(regionId))){
                cBeans.add(cinemaBean);
            }
        }
        setViewData(cBeans);
    }

    //获取经纬度
    private void setPosition() {
        //获得经纬度
        LocationUtils.getLocation(mContext, new LocationUtils.OnLocationChanged() {
            @Override
            public void locationStart() {
            }

            @Override
            public void locationChanged(double lon, double lat, String province, String city, String district) {
                // Static fields read by sortCinemaByDistance; until a fix arrives they keep their
                // earlier values.
                SelectCinemaAdapter_v2.longtitude = lon;
                SelectCinemaAdapter_v2.lantitude = lat;
            }

            @Override
            public void onError(int errorCode, String info) {

            }
        });
    }

    /**
     * Distance-sorted copy of cinemaBeans, emptied by each successful load.
     */
    private List<CinemaBean> sortedCinemaList = new ArrayList<>();

    /**
     * Orders cinemas by ascending distance; equal distances compare as 0.
     */
    private class DistanceComparator implements Comparator
    {
        public int compare(Object o1, Object o2)
        {
            CinemaBean cinemaBean1 = (CinemaBean) o1;
            CinemaBean cinemaBean2 = (CinemaBean) o2;

            if(cinemaBean1.getDistance() < cinemaBean2.getDistance()){
                return -1;
            }else if(cinemaBean1.getDistance() > cinemaBean2.getDistance()){
                return 1;
            }
            //距离相等
            return 0;
        }
    }

    public void sortCinemaByDistance() {
        //进行权限判断
        PermissionsUtils.permissionsCheck(mContext, new PermissionsUtils.PermissionListener() {
            @Override
            public void onGranted(String permis) {
                super.onGranted(permis);
                // The sorted list is built once per load of the cinemas and reused until they reload.
                if (sortedCinemaList.size() > 0) {
                    // The cached order keeps the distances from the location that was current when
                    // it was first built.
                    mAdapter.notifyData(sortedCinemaList);
                } else {
                    // The copy holds the same bean objects, so setDistance also changes the beans
                    // in the shared cache.
                    sortedCinemaList.addAll(cinemaBeans);
                    for (CinemaBean cinemaBean : sortedCinemaList) {
                        // Uses the current location fix kept in the adapter; before any fix
                        // arrives, both coordinates are 0.
                        double distance = mAdapter.calculateDistance(cinemaBean.getLatitude(), cinemaBean.getLongitude(),
                                SelectCinemaAdapter_v2.lantitude, SelectCinemaAdapter_v2.longtitude);
                        cinemaBean.setDistance(distance);
                    }
                    // Sorts the copy in place with DistanceComparator, so the nearest cinema comes
                    // first.
                    sortedCinemaList.sort(new DistanceComparator());
                    mAdapter.notifyData(sortedCinemaList);
                }
            }
        }, PermissionGroups.LOCATION);
    }
}
