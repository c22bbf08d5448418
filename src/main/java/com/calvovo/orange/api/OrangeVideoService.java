/*
 * Declares Retrofit endpoints for video and film features. These cover uploading and deleting
 * videos, play counts, per-user and followed-user lists, recommendations, likes, favourites,
 * follows, comments and reports, film lists, and the v4 city, cinema and group-booking session
 * calls. Every method is a POST whose raw response arrives as a String. getRecommendVideoList and
 * getRecommendVideolist share one path. The first sends a body and a percent-encoded id, while the
 * second sends no body and inserts its id verbatim. upvote, collect and addOrDeleteFans also
 * insert their ids without encoding.
 */
package com.calvovo.orange.api;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 1078视频流
 */

public interface OrangeVideoService {

    /**
     * 上传视频信息
     */
    @POST("/uglyorange/api/v1/video/add")
    Observable<String> addVideo(@Body RequestBody req);

    /**
     * 获取视频播放次数
     */
    @POST("/uglyorange/api/v1/video/play/{videoId}")
    Observable<String> getVideoPlayCount(@Path("videoId") String videoId);

    /**
     * 获取个人发布的
     */
    @POST("/uglyorange/api/v1/video/mylist")
    Observable<String> myVideolist(@Body RequestBody req);

    /**
     * 获取别人发布
     */
    @POST("/uglyorange/api/v2/video/list")
    Observable<String> otherVideolist(@Body RequestBody req);

    /**
     * 获取标签
     */
    @POST("/uglyorange/api/v2/system/recommend/{keyword}")
    Observable<String> getRecommend(@Path("keyword") String keyword);

    /**
     * 关注
     */
    @POST("/uglyorange/api/v1/systemUser/fans/{userId}")
    Observable<String> addOrDeleteFans(@Path(value = "userId", encoded = true) String userId);

    /**
     * 点赞
     */
    @POST("/uglyorange/api/v1/video/upvote/{videoId}")
    Observable<String> upvote(@Path(value = "videoId", encoded = true) String videoId);

    /**
     * 收藏
     */
    @POST("/uglyorange/api/v1/video/collect/{videoId}")
    Observable<String> collect(@Path(value = "videoId", encoded = true) String videoId);

    /**
     * 获取关注人发布的视频列表
     */
    @POST("/uglyorange/api/v2/video/fans/list")
    Observable<String> getFansVideoList(@Body RequestBody req);

    /**
     * 获取推荐视频
     */
    @POST("/uglyorange/api/v2/video/recommend/{id}")
    Observable<String> getRecommendVideoList(@Path("id") String videoId, @Body RequestBody req);

    /**
     * 获取推荐视频
     */
    @POST("/uglyorange/api/v2/video/recommend/{id}")
    Observable<String> getRecommendVideolist(@Path(value = "id", encoded = true) String userId);

    /**
     * 获取视频
     */
    @POST("/uglyorange/api/v2/video/list")
    Observable<String> getVideolist(@Body RequestBody req);

    /**
     * 查询全部评论
     */
    @POST("/uglyorange/api/v2/comment/list/{videoId}")
    Observable<String> getVideoComments(@Path("videoId") String videoId, @Body RequestBody req);

    /**
     * 添加评论
     */
    @POST("/uglyorange/api/v2/comment/add")
    Observable<String> addComment(@Body RequestBody req);

    /**
     * 删除评论
     */
    @POST("/uglyorange/api/v2/comment/delete/{commentId}")
    Observable<String> deleteComment(@Path("commentId") String commentId, @Body RequestBody req);

    /**
     * 获取视频信息
     */
    @POST("/uglyorange/api/v2/video/get/{videoId}")
    Observable<String> getVideoDetail(@Path("videoId") String videoId);

    /**
     * 删除视频
     */
    @POST("/uglyorange/api/v1/video/delete/{videoId}")
    Observable<String> deleteVideo(@Path("videoId") String videoId);

    /**
     * 获取他人收藏的视频列表-----------------------------------------------------------------------------------------------
     */
    @POST("/uglyorange/api/v2/video/collect/list/{userId}")
    Observable<String> userCollectList(@Path("userId") String userId, @Body RequestBody req);

    /**
     * 举报视频
     */
    @POST("/uglyorange/api/v1/video/report/{videoId}")
    Observable<String> reportVideo(@Path("videoId") String videoId, @Body RequestBody req);

    /**
     * 场次接口-----------------------------------------------------------------------------------------------
     */
    @POST("/uglyorange/api/v3/film/list")
    Observable<String> getFilmListForV3(@Body RequestBody req);

    /**
     * The v2 film list. getFilmListForV3 and getFilmListForV4 post to their own versioned paths,
     * so choosing a method also chooses the server version.
     */
    @POST("/uglyorange/api/v2/film/list")
    Observable<String> getFilmList(@Body RequestBody req);

    /**
     * The film id goes into the path, percent-encoded by Retrofit, and no body is sent.
     */
    @POST("/uglyorange/api/v2/film/get/{id}")
    Observable<String> getFilmInfo(@Path("id") String id);

    /**
     * 4.0 电影改版---------------------------------------------------------------------------------------------------------------------------------
     */
    @POST("/uglyorange/api/v4/province-city/list/all")
    Observable<String> getAllCity(@Body RequestBody req);

    /**
     * The URL carries no parameters, so any filtering has to travel in the caller-built body.
     */
    @POST("/uglyorange/api/v4/cinema/list/by-province-city")
    Observable<String> getCinemaByCity(@Body RequestBody req);

    /**
     * Despite its getter-style name, this posts to the cancel-application path of a group-booking
     * session.
     */
    @POST("/uglyorange/api/v4/group-booking/session/cancel-application")
    Observable<String> getCanclePoint(@Body RequestBody req);

    /**
     * Which session is fetched depends only on the body, because the path holds no id.
     */
    @POST("/uglyorange/api/v4/group-booking/session/get")
    Observable<String> getSessionDetail(@Body RequestBody req);

    /**
     * The join history and the launch history below are separate paths under the same session
     * prefix.
     */
    @POST("/uglyorange/api/v4/group-booking/session/join-history")
    Observable<String> getJoinHistory(@Body RequestBody req);

    @POST("/uglyorange/api/v4/group-booking/session/launch-history")
    Observable<String> getLaunchHistory(@Body RequestBody req);

    /**
     * Joining and launching a session are both posts whose effect is chosen entirely by the body
     * contents.
     */
    @POST("/uglyorange/api/v4/group-booking/session/join")
    Observable<String> setSessionJoin(@Body RequestBody req);

    @POST("/uglyorange/api/v4/group-booking/session/launch")
    Observable<String> setSessionLaunch(@Body RequestBody req);

    /**
     * The group-booking film list is a different path from getFilmListForV4, which uses the plain
     * v4 film list.
     */
    @POST("/uglyorange/api/v4/group-booking/film/list")
    Observable<String> getGroupBookingFilmListForV4(@Body RequestBody req);

    /**
     * Lists sessions under the group-booking film prefix, with the film chosen in the body.
     */
    @POST("/uglyorange/api/v4/group-booking/film/session-list")
    Observable<String> getSessionList(@Body RequestBody req);

    @POST("/uglyorange/api/v4/film/list")
    Observable<String> getFilmListForV4(@Body RequestBody req);
}
