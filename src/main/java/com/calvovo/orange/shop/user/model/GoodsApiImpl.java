/*
 * Sends the shop's goods-related network requests. Each public method builds an anonymous BaseApi
 * whose getObservable picks one ShopService endpoint with the form body. It then sets
 * UserModel.BASE_URL, the expected result class, the caller's listener, the parameters, the token
 * and progress flags, the service class and the owning activity. The method hands the finished
 * builder to request, which passes it to the application's HTTP manager, and results and errors
 * come back through the listener. One shared instance is created on first use through the
 * InstanceHolder idiom.
 */
package com.calvovo.orange.shop.user.model;

import android.support.v7.app.AppCompatActivity;

import com.belnera.component.BaseApplication;
import com.belnera.component.network.retrofit_rx.api.BaseApi;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.calvovo.orange.shop.api.ShopService;
import com.calvovo.orange.shop.domain.ad.BannerModel;
import com.calvovo.orange.shop.domain.comment.CommentModel;
import com.calvovo.orange.shop.domain.goods.GoodsAttrModel;
import com.calvovo.orange.shop.domain.goods.GoodsDetailModel;
import com.calvovo.orange.shop.domain.goods.GoodsGalleryModel;
import com.calvovo.orange.shop.domain.goods.GoodsModel;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class GoodsApiImpl {

    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private GoodsApiImpl() {

    }

    public static GoodsApiImpl getInstance() {
        // InstanceHolder is initialised on the first call, and JVM class initialisation makes that
        // creation happen only once, even across threads.
        return InstanceHolder.INSTANCE;
    }


    public void getGoodsTypeList(AppCompatActivity activity, HttpOnNextListener<BaseApi.ResponseResult> httpOnNextListener) {
        // Sends an empty parameter map to the category list endpoint, and the reply is delivered
        // as a plain ResponseResult rather than a dedicated model.
        Map<String, String> parameter = new HashMap<>();
        request(new BaseApi<BaseApi.ResponseResult, ShopService>() {
            @Override
            public Observable<String> getObservable(ShopService retrofitService) {
                return retrofitService.category_list(getFormRequestBody());
            }
        }.setBaseUrl(UserModel.BASE_URL)
                .setResultClazz(BaseApi.ResponseResult.class)
                .setOnNextListener(httpOnNextListener)
                .setPutToken(true)
                .setShowProgress(false)
                .setParameters(parameter)
                .setServiceClazz(ShopService.class)
                .setAppCompatActivity(activity));
    }

    public void getBannerList(AppCompatActivity activity, String positionId, HttpOnNextListener<BannerModel> httpOnNextListener) {
        Map<String, String> parameter = new HashMap<>();
        // position_id chooses which banner slot to load; it is stored as given, and HashMap
        // accepts a null value here.
        parameter.put("position_id", positionId);
        request(new BaseApi<BannerModel, ShopService>() {
            @Override
            public Observable<String> getObservable(ShopService retrofitService) {
                return retrofitService.adBannerList(getFormRequestBody());
            }
        }.setBaseUrl(UserModel.BASE_URL)
                .setResultClazz(BannerModel.class)
                .setOnNextListener(httpOnNextListener)
                .setPutToken(true)
                .setShowProgress(false)
                .setParameters(parameter)
                .setServiceClazz(ShopService.class)
                .setAppCompatActivity(activity));
    }


    /**
     * 根据分类id查询商品列表
     */
    public void getGoodsListByCatId(AppCompatActivity activity, Map parameter, HttpOnNextListener<GoodsModel> httpOnNextListener) {
        // The caller's raw Map goes straight to setParameters, so its keys must already match what
        // goods_list expects.
        request(new BaseApi<GoodsModel, ShopService>() {
            @Override
            public Observable<String> getObservable(ShopService retrofitService) {
                return retrofitService.goods_list(getFormRequestBody());
            }
        }.setBaseUrl(UserModel.BASE_URL)
                .setResultClazz(GoodsModel.class)
                .setOnNextListener(httpOnNextListener)
                .setPutToken(true)
                .setShowProgress(false)
                .setParameters(parameter)
                .setServiceClazz(ShopService.class)
                .setAppCompatActivity(activity));
    }

    /**
     * 获取商品详情
     */
    public void getGoodsDetail(AppCompatActivity activity, Map parameter, HttpOnNextListener<GoodsDetailModel> httpOnNextListener) {
        // Along with getGoodsGallery, this is one of only two requests here built with
        // setShowProgress(true); every other request passes false.
        request(new BaseApi<GoodsDetailModel, ShopService>() {
            @Override
            public Observable<String> getObservable(ShopService retrofitService) {
                return retrofitService.goods_info(getFormRequestBody());
            }
        }.setBaseUrl(UserModel.BASE_URL)
                .setResultClazz(GoodsDetailModel.class)
                .setOnNextListener(httpOnNextListener)
                .setPutToken(true)
                .setShowProgress(true)
                .setParameters(parameter)
                .setServiceClazz(ShopService.class)
                .setAppCompatActivity(activity));
    }

    /**
     * 获取商品相册
     */
    public void getGoodsGallery(AppCompatActivity activity, Map parameter, HttpOnNextListener<GoodsGalleryModel> httpOnNextListener) {
        // The progress flag is on here as well, the same as for getGoodsDetail.
        request(new BaseApi<GoodsGalleryModel, ShopService>() {
            @Override
            public Observable<String> getObservable(ShopService retrofitService) {
                return retrofitService.goods_gallery(getFormRequestBody());
            }
        }.setBaseUrl(UserModel.BASE_URL)
                .setResultClazz(GoodsGalleryModel.class)
                .setOnNextListener(httpOnNextListener)
                .setPutToken(true)
                .setShowProgress(true)
                .setParameters(parameter)
                .setServiceClazz(ShopService.class)
                .setAppCompatActivity(activity));
    }


    /**
     * 获取商品属性
     *
     * @param parameter key1:goods_id
     */
    public void getGoodsAttr(AppCompatActivity activity, Map parameter, HttpOnNextListener<GoodsAttrModel> httpOnNextListener) {
        // As the javadoc says, parameter must carry goods_id, and GoodsDetailImplModel supplies
        // exactly that key.
        request(new BaseApi<GoodsAttrModel, ShopService>() {
            @Override
            public Observable<String> getObservable(ShopService retrofitService) {
                return retrofitService.goods_attr(getFormRequestBody());
            }
        }.setBaseUrl(UserModel.BASE_URL)
                .setResultClazz(GoodsAttrModel.class)
                .setOnNextListener(httpOnNextListener)
                .setPutToken(true)
                .setShowProgress(false)
                .setParameters(parameter)
                .setServiceClazz(ShopService.class)
                .setAppCompatActivity(activity));
    }

    /**
     * 商品搜索
     */
    public void getSearchGoods(AppCompatActivity activity, Map parameter, HttpOnNextListener<GoodsModel> httpOnNextListener) {
        // Search results use the same GoodsModel type as the category list, so callers can read
        // both replies the same way.
        request(new BaseApi<GoodsModel, ShopService>() {
            @Override
            public Observable<String> getObservable(ShopService retrofitService) {
                return retrofitService.goodsSearch(getFormRequestBody());
            }
        }.setBaseUrl(UserModel.BASE_URL)
                .setResultClazz(GoodsModel.class)
                .setOnNextListener(httpOnNextListener)
                .setPutToken(true)
                .setShowProgress(false)
                .setParameters(parameter)
                .setServiceClazz(ShopService.class)
                .setAppCompatActivity(activity));
    }

    /**
     * 查询商品评论列表
     */
    public void getCommentList(AppCompatActivity activity, Map<String, String> parameter, HttpOnNextListener<CommentModel> httpOnNextListener) {
        // Comment listing goes through the shaidan_list endpoint, and the reply is parsed as
        // CommentModel.
        request(new BaseApi<CommentModel, ShopService>() {
            @Override
            public Observable<String> getObservable(ShopService retrofitService) {
                return retrofitService.shaidan_list(getFormRequestBody());
            }
        }.setBaseUrl(UserModel.BASE_URL)
                .setResultClazz(CommentModel.class)
                .setOnNextListener(httpOnNextListener)
                .setPutToken(true)
                .setShowProgress(false)
                .setParameters(parameter)
                .setServiceClazz(ShopService.class)
                .setAppCompatActivity(activity));
    }

    /**
     * 评论商品
     */
    public void commentGoods(AppCompatActivity activity, Map<String, String> parameter, HttpOnNextListener<CommentModel> httpOnNextListener) {
        // Posts a new comment through add_to_comment, but the reply is parsed as CommentModel, the
        // same type as the comment list.
        request(new BaseApi<CommentModel, ShopService>() {
            @Override
            public Observable<String> getObservable(ShopService retrofitService) {
                return retrofitService.add_to_comment(getFormRequestBody());
            }
        }.setBaseUrl(UserModel.BASE_URL)
                .setResultClazz(CommentModel.class)
                .setOnNextListener(httpOnNextListener)
                .setPutToken(true)
                .setShowProgress(false)
                .setParameters(parameter)
                .setServiceClazz(ShopService.class)
                .setAppCompatActivity(activity));
    }

    /**
     * Takes the raw BaseApi type, so builders with any result type can be passed, and each one
     * carries its own result class from setResultClazz.
     */
    private void request(BaseApi baseApi) {
        BaseApplication.getHttpManager().executNetworkRequests(baseApi);
    }


    private static class InstanceHolder {
        /**
         * Created when InstanceHolder is first touched, and only getInstance touches it.
         */
        private static GoodsApiImpl INSTANCE = new GoodsApiImpl();
    }
}
