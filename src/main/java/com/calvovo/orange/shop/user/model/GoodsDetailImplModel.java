/*
 * Fetches the parts of one goods item, namely gallery, detail, attributes and comments, and
 * reports each through the single BaseCallBack given at construction. Each method builds a map
 * holding only goods_id and calls the matching GoodsApiImpl request with the stored activity. On
 * success it passes the model's data field to onSuccess, and on failure it passes the exception
 * message to onError. All four results arrive on the same callback without any label, in whatever
 * order the responses complete.
 */
package com.calvovo.orange.shop.user.model;

import android.support.v7.app.AppCompatActivity;

import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.calvovo.orange.shop.domain.comment.CommentModel;
import com.calvovo.orange.shop.domain.goods.GoodsAttrModel;
import com.calvovo.orange.shop.domain.goods.GoodsDetailModel;
import com.calvovo.orange.shop.domain.goods.GoodsGalleryModel;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;

import java.util.HashMap;
import java.util.Map;

public class GoodsDetailImplModel {

    /**
     * The activity is passed to every request, and the one callback receives all four kinds of
     * result.
     */
    private AppCompatActivity activity;
    private BaseCallBack baseCallBack;

    public GoodsDetailImplModel(AppCompatActivity activity, BaseCallBack baseCallBack) {
        this.activity = activity;
        this.baseCallBack = baseCallBack;
    }

    public void getGoodsGalley(String goodsId) {
        Map<String, String> parameter = new HashMap<>();
        parameter.put("goods_id", goodsId);
        GoodsApiImpl.getInstance().getGoodsGallery(activity, parameter, new HttpOnNextListener<GoodsGalleryModel>() {
            @Override
            public void onNext(GoodsGalleryModel goodsGalleryModel, String message) {
                // Only the model's data field is forwarded; the message argument is dropped.
                baseCallBack.onSuccess(goodsGalleryModel.data);
            }

            @Override
            public void onError(String errorCode, Throwable e, String message) {
                // Only the exception text reaches the callback; errorCode and the server message
                // are dropped.
                baseCallBack.onError(e.getMessage());
            }
        });
    }

    public void getGoodsDetail(String goodsId) {
        Map<String, String> parameter = new HashMap<>();
        parameter.put("goods_id", goodsId);
        GoodsApiImpl.getInstance().getGoodsDetail(activity, parameter, new HttpOnNextListener<GoodsDetailModel>() {
            @Override
            public void onNext(GoodsDetailModel goodsDetailModel, String message) {
                // A null model produces no callback at all, neither success nor error.
                if (goodsDetailModel != null) {
                    baseCallBack.onSuccess(goodsDetailModel.data);
                }
            }

            @Override
            public void onError(String errorCode, Throwable e, String message) {
                baseCallBack.onError(e.getMessage());
            }
        });
    }

    public void getGoodsAttr(String goodsId) {
        Map<String, String> parameter = new HashMap<>();
        parameter.put("goods_id", goodsId);
        GoodsApiImpl.getInstance().getGoodsAttr(activity, parameter, new HttpOnNextListener<GoodsAttrModel>() {
            @Override
            public void onNext(GoodsAttrModel goodsAttrModel, String message) {
                if (goodsAttrModel != null) {
                    baseCallBack.onSuccess(goodsAttrModel.data);
                }
            }

            @Override
            public void onError(String errorCode, Throwable e, String message) {
                baseCallBack.onError(e.getMessage());
            }
        });
    }

    public void getGoodsComments(String goodsId) {
        Map<String, String> parameter = new HashMap<>();
        parameter.put("goods_id", goodsId);
        // Comments come from getCommentList, which runs with the progress flag off, unlike the
        // detail request.
        GoodsApiImpl.getInstance().getCommentList(activity, parameter, new HttpOnNextListener<CommentModel>() {
            @Override
            public void onNext(CommentModel commentModel, String message) {
                if (commentModel != null) {
                    baseCallBack.onSuccess(commentModel.data);
                }
            }

            @Override
            public void onError(String errorCode, Throwable e, String message) {
                baseCallBack.onError(e.getMessage());
            }
        });
    }
}
