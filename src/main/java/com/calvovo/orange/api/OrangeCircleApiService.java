/*
 * Declares the Retrofit POST endpoints for the social side. They cover moments with upvotes and
 * comments, activities and enrolments, bonus-point logs, a home page list and a box-office list.
 * Every call returns the raw body as an Observable<String>. Input goes in through a RequestBody, a
 * path id or a query parameter, depending on the endpoint.
 */
package com.calvovo.orange.api;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface OrangeCircleApiService {

    @POST("/uglyorange/api/v2/moment/list")
    Observable<String> getMonentList(@Body RequestBody body);

    @POST("/uglyorange/api/v2/moment/getAttentions")
    Observable<String> getAttentionList(@Body RequestBody body);

    @POST("/uglyorange/api/v2/moment/add")
    Observable<String> addMoment(@Body RequestBody body);

    @POST("/uglyorange/api/v2/activityEnroll/add")
    Observable<String> addActivityEnroll(@Body RequestBody body);

    /**
     * encoded = true puts the id into the path as given, skipping Retrofit's URL-encoding, so
     * characters such as / stay unescaped. getActivityDetail and getActivityEnrollList declare the
     * same option.
     */
    @POST("/uglyorange/api/v2/activityEnroll/delete/{id}")
    Observable<String> deleteActivityEnroll(@Path(value = "id", encoded = true) String id);

    /**
     * The static Content-type header is added to the request, although these upvote calls send
     * only the path id and no body parameter.
     */
    @Headers({"Content-type:application/json;charset=utf-8"})
    @POST("/uglyorange/api/v2/moment/upvote/{id}")
    Observable<String> momentUpvote(@Path("id") String id);

    @Headers({"Content-type:application/json;charset=utf-8"})
    @POST("/uglyorange/api/v2/moment/delUpvote/{id}")
    Observable<String> momentDelUpvote(@Path("id") String id);

    @POST("/uglyorange/api/v2/moment/update/{id}")
    Observable<String> updateMoment(@Path("id") String id);

    @POST("/uglyorange/api/v2/moment/delete/{id}")
    Observable<String> deleteMoment(@Path("id") String id);

    @POST("/uglyorange/api/v2/comment/add")
    Observable<String> addComment(@Body RequestBody body);

    @POST("/uglyorange/api/v2/moment/get/{id}")
    Observable<String> getMoment(@Path("id") String id);

    /**
     * First- and second-level comment lists both take the parent id in the path and the other
     * fields in the body; getUpvoteList follows the same shape.
     */
    @POST("/uglyorange/api/v2/comment/list/{id}")
    Observable<String> getFirstCommentList(@Path("id") String id,
                                           @Body RequestBody body);

    @POST("/uglyorange/api/v2/comment/sublist/{id}")
    Observable<String> getSecondCommentList(@Path("id") String id,
                                            @Body RequestBody body);

    @POST("/uglyorange/api/v2/moment/upvote/list/{id}")
    Observable<String> getUpvoteList(@Path("id") String id,
                                     @Body RequestBody body);

    @Headers({"Content-type:application/json;charset=utf-8"})
    @POST("/uglyorange/api/v2/comment/delete/{id}")
    Observable<String> deleteComment(@Path("id") String id);

    /**
     * The home page uses a v3 prefix and a v2 suffix, unlike the v2 paths around it.
     */
    @POST("/uglyorange/api/v3/homepage/list/v2")
    Observable<String> getHomePageList(@Body RequestBody body);

    @POST("/uglyorange/api/v2/pointLog/list")
    Observable<String> bonusPointList(@Body RequestBody body);

    @POST("/uglyorange/api/v2/pointLog/add/readStickyMoment")
    Observable<String> readStickyMoment(@Query("momentId") String momentId);

    @POST("/uglyorange/api/v2/pointLog/add/shareStickyMoment")
    Observable<String> shareStickyMoment(@Query("momentId") String momentId);

    @POST("/uglyorange/api/v2/pointLog/add")
    Observable<String> addBonusPoint(@Body RequestBody body);

    /**
     * 看广告视频
     */
    @POST("/uglyorange/api/v2/pointLog/add/watchAdVideo")
    Observable<String> watchAdVideo(@Body RequestBody body);

    /**
     * This path has no /api segment, so it sits outside the api prefix that every other endpoint
     * here shares.
     */
    @POST("/uglyorange/boxOffice/allList")
    Observable<String> getBoxOfficeList (@Body RequestBody body);

    @POST("/uglyorange/api/v2/activity/get/{id}")
    Observable<String> getActivityDetail(@Path(value="id", encoded = true) String id);

    /**
     *我的活动
     */
    @POST("/uglyorange/api/v2/activity/mine")
    Observable<String> getMyActivityList(@Body RequestBody body);

    @POST("/uglyorange/api/v2/activity/list")
    Observable<String> getActivityList(@Body RequestBody body);

    @POST("/uglyorange/api/v2/moment/mine")
    Observable<String> getMyMonent(@Body RequestBody body);

    /**
     * Targets the same URL as getMonentList, and the two signatures match, so any difference
     * between the two calls comes only from the body the caller supplies.
     */
    @POST("/uglyorange/api/v2/moment/list")
    Observable<String> getOtherMonentList(@Body RequestBody body);

    @POST("/uglyorange/api/v2/activityEnroll/list/{id}")
    Observable<String> getActivityEnrollList(@Path(value = "id", encoded = true) String id, @Body RequestBody body);
}
