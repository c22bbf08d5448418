/*
 * Issues the network requests behind the group-booking screens: activity lists, the user's own
 * activities, films open for group booking, cinemas by city, all cities, and submitting a new
 * session. Each method builds a parameter map, hands a request from OrangeCircleImpl or
 * OrangeVideoImpl to the shared HTTP manager and returns at once. The answer arrives later through
 * the single BaseCallBack given to the constructor. Because that one callback receives every
 * result as Object, a caller that starts different kinds of request must tell the results apart by
 * their type.
 */
package com.calvovo.orange.ui.organizeorange.model;

import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.belnera.component.BaseApplication;
import com.belnera.component.network.retrofit_rx.api.BaseApi;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.calvovo.orange.api.OrangeCircleImpl;
import com.calvovo.orange.api.OrangeVideoImpl;
import com.calvovo.orange.film.model.CinemaBean;
import com.calvovo.orange.film.model.CinemaModel;
import com.calvovo.orange.film.model.ProvinceAndCityBeans;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;

import java.util.HashMap;
import java.util.Map;

public class OrganizeOrangeModel {
    /**
     * Passed to each request: as an argument to the OrangeCircleImpl list calls and as the
     * constructor argument of a new OrangeVideoImpl for the others.
     */
    private AppCompatActivity activity;
    /**
     * May be null; every listener checks before calling it, so with a null callback requests still
     * run but no reply is delivered.
     */
    private BaseCallBack<Object> baseCallBack;

    public OrganizeOrangeModel(AppCompatActivity activity, BaseCallBack<Object> baseCallBack) {
        this.activity = activity;
        this.baseCallBack = baseCallBack;
    }


    /**
     * 组织橘见面会列表
     *
     * @param page       当前页
     * @param acStatus   状态,空:全部 0:未开始,1:可报名,2:已报名,3:已满额,4:已取消,5:已结束,多个以逗号分隔
     * @param longitude  定位经度
     * @param latitude   定位纬度
     * @param startTime  时间要求,开始时间
     * @param endTime    时间要求,结束时间
     * @param keyword    搜索关键字
     * @param orders     用于排序，如：用 a.create_date
     */
    public void getOrganizeOrangeList(int page, String acStatus, double longitude,
                                      double latitude, String startTime, String endTime,
                                      String keyword, String orders) {

        // The page size is always sent as the String "10", whatever the caller wants.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("page", page);
        paramMap.put("rows", "10");
        // Each optional filter is sent only when non-empty; TextUtils.isEmpty treats null and ""
        // alike, so "" for acStatus asks for all statuses, while "1,2" sends both codes.
        if (!TextUtils.isEmpty(acStatus)) {
            paramMap.put("acStatus", acStatus);
        }
        if (!TextUtils.isEmpty(startTime)) {
            paramMap.put("startTime", startTime);
        }
        if (!TextUtils.isEmpty(endTime)) {
            paramMap.put("endTime", endTime);
        }
        if (!TextUtils.isEmpty(keyword)) {
            paramMap.put("keyword", keyword);
        }
        if (!TextUtils.isEmpty(orders)) {
            paramMap.put("orders", orders);
        }

        // The request runs asynchronously; this method returns before onNext or onError fires.
        BaseApplication.getHttpManager()
                .executNetworkRequests(OrangeCircleImpl.getInstance()
                        .getActivityList(activity, paramMap, new HttpOnNextListener<ActivityListBean>() {
                            @Override
                            public void onNext(ActivityListBean bean, String tag) {
                                if (baseCallBack != null) {
                                    baseCallBack.onSuccess(bean);
                                }
                            }

                            @Override
                            public void onError(String code, Throwable throwable, String msg) {
                                if (baseCallBack != null) {
                                    // Reports throwable.toString(), which includes the exception
                                    // class name, whereas the OrangeVideoImpl requests below pass
                                    // getMessage(), which can be null.
                                    baseCallBack.onError(throwable.toString());
                                }
                            }
                        }));
    }

    /**
     * 获取当前用户已组织见面会列表
     *
     * @param page       当前页
     * @param keyword    搜索关键字
     */
    public void getMyActivityList(int page, String keyword) {
        // Unlike getOrganizeOrangeList, no rows entry is sent; only page and, when non-empty,
        // keyword.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("page", page);
        if (!TextUtils.isEmpty(keyword)) {
            paramMap.put("keyword", keyword);
        }
        BaseApplication.getHttpManager()
                .executNetworkRequests(OrangeCircleImpl.getInstance()
                        .getMyActivityList(activity, paramMap, new HttpOnNextListener<ActivityListBean>() {
                            @Override
                            public void onNext(ActivityListBean bean, String tag) {
                                if (baseCallBack != null) {
                                    baseCallBack.onSuccess(bean);
                                }
                            }

                            @Override
                            public void onError(String code, Throwable throwable, String msg) {
                                if (baseCallBack != null) {
                                    baseCallBack.onError(throwable.toString());
                                }
                            }
                        }));
    }

    /**
     * 组织橘子列表
     *
     * @param page 当前页
     * @param rows 每页最大值
     * @param type 1: 即将播映（即播映时间升序）   0:最新开放（即播映时间降序）
     */
    public void getGroupBookingFilmListForV4(int page, int rows, int type) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("page", page);
        paramMap.put("rows", rows);
        paramMap.put("type", type);//1: 即将播映（即播映时间升序）   0:最新开放（即播映时间降序）
        // Any type other than 1 gets descending order: type 0 sends "a.film_show_date desc", and
        // so does an unexpected value such as 2, while type itself is still sent as given.
        if (type == 1) {
            paramMap.put("orders", "a.film_show_date asc");
        } else {
            paramMap.put("orders", "a.film_show_date desc");
        }
        // A new OrangeVideoImpl is created for this request, bound to the activity.
        BaseApplication.getHttpManager()
                .executNetworkRequests(new OrangeVideoImpl(activity)
                        .getGroupBookingFilmListForV4(paramMap, new HttpOnNextListener<FilmBeans>() {
                            @Override
                            public void onNext(FilmBeans result, String tag) {
                                // The result is FilmBeans, whose getRows() holds the films of this
                                // page.
                                if (baseCallBack != null) baseCallBack.onSuccess(result);
                            }

                            @Override
                            public void onError(String code, Throwable throwable, String msg) {
                                if (baseCallBack != null) baseCallBack.onError(throwable.getMessage());
                            }
                        }));
    }

    /**
     * 通过省市获取影院列表
     * @param page 当前页
     * @param rows 每页最大值
     * @param province 省(直辖市)
     * @param city 城市
     */
    public void getCinemaByCity(int page, int rows, String province, String city) {
        // Only province and city are sent, and both go in even when null or empty.
        Map<String, Object> map = new HashMap<>();
        map.put("province", province);
        map.put("city", city);
        BaseApplication.getHttpManager()
                .executNetworkRequests(new OrangeVideoImpl(activity)
                        .getCinemaByCity(map, new HttpOnNextListener<CinemaModel>() {
                            @Override
                            public void onNext(CinemaModel result, String tag) {
                                if (baseCallBack != null) baseCallBack.onSuccess(result);
                            }

                            @Override
                            public void onError(String code, Throwable throwable, String msg) {
                                if (baseCallBack != null) baseCallBack.onError(throwable.getMessage());
                            }
                        }));
    }

    /**
     * 设置组织橘见面会发起消息
     */
    public void setSessionLaunch(
            String filmPkId,
            String expectedAttendance,
            String city,
            CinemaBean qmmCinema,
            CinemaBean qmmCinemaAlternative,
            String filmSessionTime,
            String filmSessionSeminar){
        // All seven values go in unconditionally, nulls included; the two CinemaBean entries are
        // put in the map as objects, so how they are encoded is left to the request layer.
        Map<String, Object> map = new HashMap<>();
        map.put("filmPkId", filmPkId);
        map.put("expectedAttendance", expectedAttendance);
        map.put("city", city);
        map.put("qmmCinema", qmmCinema);
        map.put("qmmCinemaAlternative", qmmCinemaAlternative);
        map.put("filmSessionTime", filmSessionTime);
        map.put("filmSessionSeminar", filmSessionSeminar);
        BaseApplication.getHttpManager()
                .executNetworkRequests(new OrangeVideoImpl(activity)
                        .setSessionLaunch(map, new HttpOnNextListener<BaseApi.ResponseResult>() {
                            @Override
                            public void onNext(BaseApi.ResponseResult result, String tag) {
                                if (baseCallBack != null) baseCallBack.onSuccess(result);
                            }

                            @Override
                            public void onError(String code, Throwable throwable, String msg) {
                                if (baseCallBack != null) baseCallBack.onError(throwable.getMessage());
                            }
                        }));
    }

    /**
     * 影院-获取所有城市列表
     */
    public void getAllCity() {//returnType=byObject
        Map<String, Object> map = new HashMap<>();
        // returnType is fixed to "byObject", and the reply is read as ProvinceAndCityBeans.
        map.put("returnType", "byObject");
        BaseApplication.getHttpManager()
                .executNetworkRequests(new OrangeVideoImpl(activity)
                        .getAllCity(map, new HttpOnNextListener<ProvinceAndCityBeans>() {
                            @Override
                            public void onNext(ProvinceAndCityBeans result, String tag) {
                                if (baseCallBack != null) baseCallBack.onSuccess(result);
                            }

                            @Override
                            public void onError(String code, Throwable throwable, String msg) {
                                if (baseCallBack != null) baseCallBack.onError(throwable.getMessage());
                            }
                        }));
    }
}
