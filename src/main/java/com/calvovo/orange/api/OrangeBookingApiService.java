/*
 * Declares the Retrofit endpoints for the film-booking side. They cover city and region lookup,
 * film lists, cinemas, show sessions and seats, ticket orders, film comments and a recommendation
 * call. Each method maps to an HTTP POST and returns an RxJava Observable of the raw response body
 * as a String, so parsing happens outside this interface. OrangeBookingImpl wraps each call in a
 * BaseApi.
 */
package com.calvovo.orange.api;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface OrangeBookingApiService {

    @POST("/uglyorange/api/place/city/all")
    Observable<String> getAllCity();

    /**
     * Retrofit puts the id argument into the {id} segment of the URL and URL-encodes it, because
     * encoded is not set; this POST carries no body at all.
     */
    @POST("/uglyorange/api/place/region/{id}")
    Observable<String> getRegionByCity(@Path("id") String id);

    @POST("/uglyorange/api/qmm/film/hot-showing")
    Observable<String> getHotShowing();

    @POST("/uglyorange/api/qmm/film/wait-show")
    Observable<String> getComingMovies();

    /**
     * 获取影院
     */
    @POST("/uglyorange/api/qmm/cinema/list")
    Observable<String> getCinemaList(@Body RequestBody body);


    /**
     * 获取场次
     */
    @POST("/uglyorange/api/qmm/show/list")
    Observable<String> getSessionByCinema(@Body RequestBody body);


    /**
     * 获取场次的坐位
     */
    @POST("/uglyorange/api/qmm/show/seat")
    Observable<String> getSessionSeats(@Body RequestBody body);


    /**
     * 锁座
     */
    @POST("/uglyorange/api/qmm/order/create/v2")
    Observable<String> createQmmOrder(@Body RequestBody body);


    /**
     * The order list, detail and cancel calls take all their input from the request body and have
     * no path or query values.
     */
    @POST("/uglyorange/api/qmm/order/list")
    Observable<String> getTicketBookingList(@Body RequestBody body);


    @POST("/uglyorange/api/qmm/order/get")
    Observable<String>getTicketBookingDetail(@Body RequestBody body);



    @POST("/uglyorange/api/qmm/order/cancel")
    Observable<String>cancelTicketBooking(@Body RequestBody body);


    /**
     * Uses both styles at once: the id goes into the URL path while every other field travels in
     * the body.
     */
    @POST("/uglyorange/api/v2/comment/qmm/list/{id}")
    Observable<String>getMovieCommentList(@Path("id") String id, @Body RequestBody body);


    /**
     * 添加电影评论
     */
    @POST("/uglyorange/api/v2/comment/add")
    Observable<String>publicMovieComment(@Body RequestBody body);


    /**
     * 删除一条电影评论
     */
    @POST("/uglyorange/api/v2/comment/delete/{id}")
    Observable<String>deleteMovieComment(@Path("id") String id);


    /**
     *订单确认购票
     */
    @POST("uglyorange/api/qmm/order/submit/v3")
    Observable<String>submitQmmOrder(@Body RequestBody body);

    /**
     * Like submitQmmOrder just above, this path has no leading slash, so Retrofit resolves it
     * relative to the path of the base URL; the leading-slash paths elsewhere replace that path
     * from the host root.
     */
    @POST("uglyorange/api/v2/system/recommendUser")
    Observable<String>getSuggestedCollection();



}
