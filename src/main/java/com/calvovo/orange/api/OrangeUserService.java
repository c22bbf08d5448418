/*
 * Declares Retrofit endpoints for accounts and social features: the login variants, logout,
 * verification codes, profiles and photos, fans and follows, friend search, blacklists,
 * certification, invitees and a video page feed. Every method is a POST whose raw response arrives
 * as a String. Requests either carry a RequestBody built by the caller, put an id in the path, or
 * send nothing at all. Each path starts with a slash, so Retrofit resolves it against the host
 * root of the base URL. For that reason getVideoPageList can sit outside the uglyorange prefix and
 * still use the same base URL.
 */
package com.calvovo.orange.api;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Retrofit percent-encodes path values unless they are marked encoded. getFansUser is marked
 * encoded, so its userId is inserted verbatim, and any slash or reserved character in it becomes
 * part of the URL. getFansUser posts to the same fans/{userId} path as
 * OrangeVideoService.addOrDeleteFans. Bodies are sent exactly as the caller built them, so the
 * caller sets the media type and the format, for example in login, logout and the v2 sign-in
 * calls.
 */
public interface OrangeUserService {

    /**
     * 登录
     *
     * @param req req
     * @return String
     */
    @POST("/uglyorange/httpLogin/login")
    Observable<String> login(@Body RequestBody req);

    /**
     * 登出
     */
    @POST("/uglyorange/httpLogin/logout")
    Observable<String> logout(@Body RequestBody req);

    /**
     * 修改手机号（验证码校验）
     */
    @POST("/uglyorange/httpLogin/modifyPhoneNum")
    Observable<String> modifyPhoneNum(@Body RequestBody req);

    /**
     * 首页信息
     *
     * @return
     */
    @POST("/uglyorange/api/v1/system/getBanner")
    Observable<String> getBanner();

    /**
     * 获取用户信息
     *
     * @return
     */
    @POST("/uglyorange/api/v1/currentUser/getUserInfo")
    Observable<String> getUserInfo();

    /**
     * 获取消息注册需要的IMToken
     *
     * @param req
     * @return
     */
    @POST("/uglyorange/smsChannel/getToken")
    Observable<String> getToken(@Body RequestBody req);

    /**
     * 添加图片，此为私有接口，非登录不能调用
     *
     * @param req
     * @return
     */
    @POST("/uglyorange/api/v1/userPhoto/addPhoto")
    Observable<String> addPhoto(@Body RequestBody req);

    /**
     * 获取图片列表，此为私有接口，非登录不能调用
     *
     * @param userId
     * @return
     */
    @POST("/uglyorange/api/v1/userPhoto/photos/{userId}")
    Observable<String> getPhotos(@Path("userId") String userId);

    /**
     * 获取手机验证码
     *
     * @param id id
     * @return String
     */
    @POST("/uglyorange/boxOffice/sendCode2Phone/{id}")
    Observable<String> sendCodeToMobile(@Path("id") String id);

    /**
     * 获取我的电影票列表
     *
     * @return String
     */
    @POST("/uglyorange/boxOffice/myFilmCode")
    Observable<String> getMyCardTicketList(@Body RequestBody req);

    /**
     * 获取个人信息
     *
     * @param userId 用户Id
     * @return String
     */
    @POST("/uglyorange/api/v1/systemUser/get/{userId}")
    Observable<String> getOtherUser(@Path("userId") String userId);

    /**
     * 保存讯飞消息通道时间戳
     *
     * @param req req
     * @return Observable<String>
     */
    @POST("/uglyorange/httpLogin/addTel")
    Observable<String> addTel(@Body RequestBody req);

    /**
     * 获取推荐的好友
     *
     * @param req
     * @return
     */
    @POST("/uglyorange/api/v2/systemUser/recommend")
    Observable<String> getRecommendFirendList(@Body RequestBody req);

    /**
     * 个人主页 获取粉丝信息
     *
     * @param userId
     * @return
     */
    @POST("/uglyorange/api/v1/systemUser/fans/{userId}")
    Observable<String> getFansUser(@Path(value = "userId", encoded = true) String userId);

    /**
     * 用户关注 取取消注
     *
     * @param userId
     * @param type
     * @param req
     * @return
     */
    @POST("/uglyorange/api/v1/systemUser/fans/list/{userId}/{type}")
    Observable<String> getFansList(@Path("userId") String userId, @Path("type") String type, @Body RequestBody req);

    /**
     * 查询附近的人（注册好友列表）
     *
     * @param req req
     * @return String
     */
    @POST("/uglyorange/api/v2/systemUser/list")
    Observable<String> searchFirendList(@Body RequestBody req);

    /**
     * 查询用户列表
     *
     * @param req
     * @return
     */
    @POST("/uglyorange/api/v1/systemUser/listPage")
    Observable<String> userList(@Body RequestBody req);

    /**
     * 保存消息类型
     *
     * @param messageId messageId
     * @return String
     */
    @POST("/uglyorange/api/UserBehavior/create")
    Observable<String> createUserBehaviorRecord(@Body RequestBody messageId);

    /**
     * 获取Splash广告信息
     */
    @POST("/uglyorange/api/v3/homepage/getCSJSplashAdStatus")
    Observable<String> getCSJSplashAdStatus();

    /**
     * 上传个人认证类型
     */
    @POST("/uglyorange/api/v2/currentUser/authPerson")
    Observable<String> authPerson(@Body RequestBody req);

    /**
     * 上传机构认证类型
     */
    @POST("/uglyorange/api/v2/currentUser/authOrg")
    Observable<String> authOrg(@Body RequestBody req);

    /**
     * 是否添加可采集信息
     */
    @POST("/uglyorange/api/v2/currentUser/saveData")
    Observable<String> saveData(@Body RequestBody req);

    /**
     * 发送微信绑定验证码
     */
    @POST("/uglyorange/httpLogin/v2/wxBinding")
    Observable<String> bindWeChat(@Body RequestBody req);

    /**
     * 发送找回密码验证码
     */
    @POST("/uglyorange/httpLogin/v2/findPassword")
    Observable<String> findPassword(@Body RequestBody req);

    /**
     * 手机登录，注册
     */
    @POST("/uglyorange/httpLogin/v2/msgLogin")
    Observable<String> registAndLogin(@Body RequestBody req);

    /**
     * 微信登录
     */
    @POST("/uglyorange/httpLogin/v2/wxLogin")
    Observable<String> wxLogin(@Body RequestBody req);

    /**
     * 用户修改密码
     */
    @POST("/uglyorange/httpLogin/v2/updatePassword")
    Observable<String> updatePassword(@Body RequestBody req);

    /**
     * 手机+密码登录，注册
     */
    @POST("/uglyorange/httpLogin/v2/signIn")
    Observable<String> telSignIn(@Body RequestBody req);

    /**
     * 一建登录
     */
    @POST("/uglyorange/httpLogin/yijianLogin")
    Observable<String> oneKeyLogin(@Body RequestBody req);

    /**
     * 获取黑名单列表
     */
    @POST("/uglyorange/api/v2/systemUser/black/list")
    Observable<String> getBlackList(@Body RequestBody req);

    /**
     * 拉入黑名单
     */
    @POST("/uglyorange/api/v2/systemUser/black/{id}")
    Observable<String> addBlack(@Path("id") String id);

    /**
     * 移除黑名单
     */
    @POST("/uglyorange/api/v2/systemUser/black/delete/{id}")
    Observable<String> deleteBlack(@Path("id") String id);

    /**
     * 获取邀请人信息
     */
    @POST("/uglyorange/api/v1/userFriendRecommended/listMine")
    Observable<String> getInvitees(@Body RequestBody req);

    /**
     * 1078首页视频流
     */
    @POST("/api/cds/getVideoPageList")
    Observable<String> getVideoPageList(@Body RequestBody req);
}
