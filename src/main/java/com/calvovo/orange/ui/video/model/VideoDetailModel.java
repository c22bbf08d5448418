/*
 * Fetches a page of recommended videos for a category and forwards the outcome to the BaseCallBack
 * given at construction. Each request is built by an OrangeVideoImpl bound to the stored activity
 * and run through the shared HttpManager; its listener hands a VideoBean to onSuccess or an error
 * string to onError.
 */
package com.calvovo.orange.ui.video.model;

import android.support.v7.app.AppCompatActivity;

import com.belnera.component.BaseApplication;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.calvovo.orange.api.OrangeVideoImpl;
import com.calvovo.orange.domain.VideoBean;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;

import java.util.HashMap;
import java.util.Map;

public class VideoDetailModel {

    private AppCompatActivity appCompatActivity;
    private BaseCallBack<Object> baseCallBack;

    public VideoDetailModel(AppCompatActivity appCompatActivity,BaseCallBack<Object> baseCallBack) {
        this.appCompatActivity = appCompatActivity;
        this.baseCallBack = baseCallBack;
    }

    /**
     * page and rows go into the request parameter map, while CATEGORYID is passed to the API
     * method as a separate argument.
     */
    public void getRecommentVideoList(String CATEGORYID,int page,int rows){
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("rows", rows);
        BaseApplication.getHttpManager().executNetworkRequests(
        new OrangeVideoImpl(appCompatActivity).
                getRecommendVideoList(CATEGORYID,params, new HttpOnNextListener<VideoBean>() {
            @Override
            public void onNext(VideoBean result, String msg) {
                // With a null callback, both results and errors are dropped without notice.
                if (baseCallBack!=null){
                    baseCallBack.onSuccess(result);
                }
            }
            @Override
            public void onError(String msg, Throwable e, String disposable) {
                if (baseCallBack!=null){
                    // Only the throwable's toString() is forwarded; msg is not passed on.
                    baseCallBack.onError(e.toString());
                }
            }
        }));
    }
}
