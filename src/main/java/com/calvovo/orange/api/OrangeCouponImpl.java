/*
 * Builds ready-to-run request objects for three coupon endpoints: claiming a coupon by code,
 * listing coupons, and fetching one coupon's detail. Each method returns an anonymous BaseApi
 * whose getObservable chooses the matching OrangeCouponService call, using the arguments captured
 * when the method ran. Every method chains the same settings, with the token flag on and the
 * progress flag off. Only the result class and the listener type differ between them.
 */
package com.calvovo.orange.api;

import android.support.v7.app.AppCompatActivity;

import com.belnera.component.network.retrofit_rx.api.BaseApi;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.calvovo.orange.domain.ClaimCouponResponse;
import com.calvovo.orange.domain.CouponBean;
import com.calvovo.orange.domain.CouponModel;

import io.reactivex.Observable;

public class OrangeCouponImpl {
    /**
     * Given once in the constructor and attached through setAppCompatActivity to every request
     * object this instance builds.
     */
    private AppCompatActivity appCompatActivity;

    public OrangeCouponImpl(AppCompatActivity appCompatActivity) {
        this.appCompatActivity = appCompatActivity;
    }

    /**
     * 领取优惠券
     */
    public BaseApi<ClaimCouponResponse, OrangeCouponService> claimCode(final String couponCode, HttpOnNextListener<ClaimCouponResponse> listener) {
        // Building this object sends nothing. The service call runs only when getObservable is
        // invoked with a service instance, and it then uses the coupon code captured here.
        return new BaseApi<ClaimCouponResponse, OrangeCouponService>() {
            @Override
            public Observable<String> getObservable(OrangeCouponService service) {
                return service.claimCode(couponCode);
            }
        }.setResultClazz(ClaimCouponResponse.class)
                .setOnNextListener(listener)
                .setPutToken(true)
                .setShowProgress(false)
                .setServiceClazz(OrangeCouponService.class)
                .setAppCompatActivity(appCompatActivity);
    }

    /**
     * 优惠券列表
     */
    public BaseApi<CouponModel, OrangeCouponService> getCouponList(final HttpOnNextListener<CouponModel> listener) {
        // Uses the same settings as claimCode, and the result class CouponModel matches the
        // listener's type parameter.
        return new BaseApi<CouponModel, OrangeCouponService>() {
            @Override
            public Observable<String> getObservable(OrangeCouponService service) {
                return service.getCouponList();
            }
        }.setResultClazz(CouponModel.class)
                .setOnNextListener(listener)
                .setPutToken(true)
                .setShowProgress(false)
                .setServiceClazz(OrangeCouponService.class)
                .setAppCompatActivity(appCompatActivity);
    }

    /**
     * 优惠券详情
     */
    public BaseApi<CouponBean, OrangeCouponService> getCouponDetail(final int id, HttpOnNextListener<CouponBean> listener) {
        // The id is captured by value when this method runs and is later placed in the URL path of
        // the detail call.
        return new BaseApi<CouponBean, OrangeCouponService>() {
            @Override
            public Observable<String> getObservable(OrangeCouponService service) {
                return service.getCouponDetail(id);
            }
        }.setResultClazz(CouponBean.class)
                .setOnNextListener(listener)
                .setPutToken(true)
                .setShowProgress(false)
                .setServiceClazz(OrangeCouponService.class)
                .setAppCompatActivity(appCompatActivity);
    }
}
