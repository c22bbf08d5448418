/*
 * Declares three coupon endpoints as Retrofit POST calls that return the raw body as a String.
 * claimCode sends the code as a URL query parameter, and the detail call puts the id in the path.
 */
package com.calvovo.orange.api;

import io.reactivex.Observable;

import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface OrangeCouponService {
    /**
     * 领取优惠券
     */
    @POST("/uglyorange/api/coupon/user-coupon/claim")
    Observable<String> claimCode(@Query("claimCode") String claimCode);

    /**
     * 优惠券列表
     */
    @POST("/uglyorange/api/coupon/user-coupon/list")
    Observable<String> getCouponList();

    /**
     * 优惠券详情
     */
    @POST("/uglyorange/api/coupon/user-coupon/detail/{id}")
    Observable<String> getCouponDetail(@Path("id") int id);
}
