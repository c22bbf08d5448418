/*
 * Declares the shop backend's HTTP endpoints as a Retrofit interface, and Retrofit generates the
 * implementation at runtime. Almost every call is a POST whose entire payload is an okhttp3
 * RequestBody that the caller builds and passes through @Body. Each call returns an RxJava
 * Observable<String>, so the response text comes back unparsed and callers decode it themselves.
 * This requires the Retrofit instance to register an RxJava 2 call adapter and a converter that
 * can produce String. Every path begins with "/", so Retrofit resolves it against the root of the
 * base URL's host and drops any path segment the base URL carries.
 */
package com.calvovo.orange.shop.api;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Most routes go through index.php with an s= query naming a versioned controller and action. A
 * few are plain paths outside that router: the logistics query, addToUser, and both GETs.
 * registAndLogin and addToUser both end in add_to_user.html, but they reach it by different
 * routes. Each Observable is cold, so one HTTP request is made per subscription and nothing is
 * sent until something subscribes. The interface does not check body fields or content type, so
 * each caller must build a body the server accepts.
 */
public interface ShopService {


    //发送短信验证码
    @POST("/index.php?s=/1.0/sms/getsmscode.html")
    Observable<String> getSmsCode(@Body RequestBody body);


    //验证短信验证码
    @POST("/index.php?s=/1.0/sms/verifycode.html")
    Observable<String> verifycode(@Body RequestBody body);


    //注册
    @POST("/index.php?s=/1.0/user/register.html")
    Observable<String> regist(@Body RequestBody body);



    //其它渠道注册并登录
    @POST("/index.php?s=/1.0/appuser/add_to_user.html")
    Observable<String> registAndLogin(@Body RequestBody body);

    //APP登录
    @POST("/index.php?s=/1.0/login/phoneAndMail")
    Observable<String> login(@Body RequestBody body);

    //广告列表
    @POST("/index.php?s=/1.0/ad/ad_list.html")
    Observable<String> adBannerList(@Body RequestBody body);


    //我的-个人信息-个人信息
    @POST("/index.php?s=/1.0/user/myinfo.html")
    Observable<String> myinfo(@Body RequestBody body);

    //通用用户信息修改接口
    @POST("/index.php?s=/1.0/user/editmyinfo.html")
    Observable<String> editmyinfo(@Body RequestBody body);

    //通用其他用户信息修改接口
    @POST("/index.php?s=/1.0/user/othersinfo.html")
    Observable<String> othersinfo(@Body RequestBody body);

    //用户统计信息
    @POST("/index.php?s=/1.0/address/mytotalinfo.html")
    Observable<String> mytotalinfo(@Body RequestBody body);

    //我的-个人信息-我的钱包
    @POST("/index.php?s=/1.0/user/balance.html")
    Observable<String> balance(@Body RequestBody body);

    /**
     * ****************************个人信息模块 地址管理接口*****************************
     */
    //获取一个用户的全部收货地址
    @POST("/index.php?s=/1.0/address/add_list.html")
    Observable<String> addressList(@Body RequestBody body);

    //添加一个新地址
    @POST("/index.php?s=/1.0/address/add.html")
    Observable<String> addAddress(@Body RequestBody body);

    //修改一个地址
    @POST("/index.php?s=/1.0/address/modify.html")
    Observable<String> modifyAddress(@Body RequestBody body);

    //删除一个地址
    @POST("/index.php?s=/1.0/address/remove.html")
    Observable<String> removeAddress(@Body RequestBody body);

    //获取默认收货地址
    @POST("/index.php?s=/1.0/address_df/defalut_address.html")
    Observable<String> defaultAddress(@Body RequestBody body);

    //设置默认地址
    @POST("/index.php?s=/1.0/address_df/defalut_changed.html")
    Observable<String> setDefaultAddress(@Body RequestBody body);

    /**
     * ****************************地址管理接口*****************************
     */
    //店铺列表
    @POST("/index.php?s=/1.0/store/shop_list.html")
    Observable<String> shop_list(@Body RequestBody body);

    //取消关注店铺
    @POST("/index.php?s=/1.0/store/del_shop.html")
    Observable<String> del_shop(@Body RequestBody body);

    //关注店铺
    @POST("/index.php?s=/1.0/store/follow_shop.html")
    Observable<String> follow_shop(@Body RequestBody body);

    //店铺信息
    @POST("/index.php?s=/1.0/store/store_info.html")
    Observable<String> store_info(@Body RequestBody body);


    //商品搜索
    @POST("/index.php?s=/1.0/goods/goods_search.html")
    Observable<String> goodsSearch(@Body RequestBody body);

    //商品分类
    @POST("/index.php?s=/1.0/category/category_list.html")
    Observable<String> category_list(@Body RequestBody body);

    //商品列表
    @POST("/index.php?s=/1.0/goods/goods_list.html")
    Observable<String> goods_list(@Body RequestBody body);


    //  商品属性
    @POST("/index.php?s=/1.0/goods/goods_attr.html")
    Observable<String> goods_attr(@Body RequestBody body);

    //商品相册
    @POST("/index.php?s=/1.0/goods/goods_gallery.html")
    Observable<String> goods_gallery(@Body RequestBody body);

    //商品信息
    @POST("/index.php?s=/1.0/goods/goods_info.html")
    Observable<String> goods_info(@Body RequestBody body);
    /**
     * ****************************商城*****************************
     */


    //购物车列表
    @POST("/index.php?s=/1.0/flow/cart_list.html")
    Observable<String> cart_list(@Body RequestBody body);

    //添加商品到购物车
    @POST("/index.php?s=/1.0/flow/add_to_cart.html")
    Observable<String> addGoodsToCart(@Body RequestBody body);

    //删除购物车某个商品
    @POST("/index.php?s=/1.0/flow/del_cart.html")
    Observable<String> del_cart(@Body RequestBody body);

    //清空购物车
    @POST("/index.php?s=/1.0/flow/del_all.html")
    Observable<String> del_all(@Body RequestBody body);


    //修改购物车商品数量
    @POST("/index.php?s=/1.0/flow/modify.html")
    Observable<String> modifyCartGoodsNum(@Body RequestBody body);

    //订单列表
    @POST("/index.php?s=/1.0/order/order_list.html")
    Observable<String> order_list(@Body RequestBody body);

    //订单详情
    @POST("/index.php?s=/1.0/order/detail.html")
    Observable<String> orderDetail(@Body RequestBody body);

    //充值支付信息
    @GET("/pub_v2/app/app_pay.php")
    Observable<String> getPayRequest();

    //取消订单
    @POST("/index.php?s=/1.0/order/cancel.html")
    Observable<String> cancelOrder(@Body RequestBody body);

    //提交订单
    @POST("/index.php?s=/1.0/order/create.html")
    Observable<String> createOrder(@Body RequestBody body);

    //完成支付准备
    @POST("/index.php?s=/1.0/order/payprepare.html")
    Observable<String> payprepare(@Body RequestBody body);

    //确认收货
    @POST("/index.php?s=/1.0/order_shou/order_shouhuo.html")
    Observable<String> finishOrder(@Body RequestBody body);

    //查询物流信息
    @POST("/exp/index")
    Observable<String> lookLogists(@Body RequestBody body);

    //得到我的评论列表
    @POST("/index.php?s=/1.0/comment/comment_list.html")
    Observable<String> comment_list(@Body RequestBody body);

    //评价订单接口
    @POST("/index.php?s=/1.0/comment/add_to_comment.html")
    Observable<String> add_to_comment(@Body RequestBody body);
     // 晒单列表
    @POST("/index.php?s=/1.0/comment/shaidan_list.html")
    Observable<String> shaidan_list(@Body RequestBody body);
    //晒单详情
    @POST("/index.php?s=/1.0/comment/shaidan_info.html")
    Observable<String> shaidan_info(@Body RequestBody body);

    // 获取token
    @POST("/index.php?s=/1.0/token/get.html")
    Observable<String> getToken(@Body RequestBody body);

    /**
     * ****************************登录注册*****************************
     */
    //更改绑定的手机号
    @POST("/index.php?s=/1.0/changePhoneNo")
    Observable<String> changePhoneNo(@Body RequestBody body);

    //绑定手机号
    @POST("/index.php?s=/1.0/login/bindPhoneNo")
    Observable<String> bindPhoneNo(@Body RequestBody body);

    //修改密码
    @POST("/index.php?s=/1.0/login/changePassword")
    Observable<String> changePassword(@Body RequestBody body);

    //密码找回
    @POST("/index.php?s=/1.0/login/findPassword")
    Observable<String> findPassword(@Body RequestBody body);

    //第三方登录授权
    @POST("/index.php?s=/1.0/login/thirdAuth")
    Observable<String> thirdAuth(@Body RequestBody body);

    //上传地理位置
    @POST("/index.php?s=/1.0/login/location")
    Observable<String> uploadLocation(@Body RequestBody body);


    /**
     * getShopUrl is one of two GET calls, and like getPayRequest it takes no parameters and no
     * body. Any identifying data the server needs must come from the Retrofit or OkHttp client
     * configuration rather than from this method. Its path sits under its own prefix, outside the
     * index.php route.
     */
    @GET("/uglyorange/api/v2/pointLog/getShopUrl")
    Observable<String> getShopUrl();

    // 激活用户
    @POST("/appuser/add_to_user.html")
    Observable<String> addToUser(@Body RequestBody body);
}
