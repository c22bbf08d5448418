/*
 * Loads home-screen video feeds and forwards each reply to the one callback from the constructor.
 * getHomeDatas picks a UserBehaviorManager page type from the tab name. It then sends the "关注" tab
 * to the follow feed and any other name to the general video list filtered by that name.
 * getPopcornVideoList fetches another feed by page and type. Successful replies are logged as a
 * page refresh before the callback runs, and failures pass only the exception message.
 */
package com.calvovo.orange.ui.main.model;

import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.belnera.component.BaseApplication;
import com.belnera.component.network.retrofit_rx.api.BaseApi;
import com.belnera.component.network.retrofit_rx.listener.HttpOnApiCallback;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.calvovo.orange.api.OrangeUserApiImpl;
import com.calvovo.orange.api.OrangeVideoImpl;
import com.calvovo.orange.comm.UserBehaviorManager;
import com.calvovo.orange.domain.VideoBean;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;

import java.util.HashMap;
import java.util.Map;

public class HomeModel {

    private AppCompatActivity activity;
    /**
     * May be null, and replies are then discarded.
     */
    private BaseCallBack<Object> callBack;


    public HomeModel(AppCompatActivity activity, BaseCallBack<Object> callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    /**
     * typeName must not be null, because a switch on a null String throws. Names other than the
     * three cases keep the unspecified type, and "关注" never uses it because it goes to
     * getFollowDatas.
     */
    public void getHomeDatas(int curPage, String typeName) {

        UserBehaviorManager.RefreshPageType refreshPageType = UserBehaviorManager.RefreshPageType.unspecified;
        switch (typeName)
        {
            case "预告":
                refreshPageType = UserBehaviorManager.RefreshPageType.video_trailer;
                break;
            case "花絮":
                refreshPageType = UserBehaviorManager.RefreshPageType.video_behind_the_scenes;
                break;
            case "小视频":
                refreshPageType = UserBehaviorManager.RefreshPageType.video_short;
                break;
        }

        if(TextUtils.equals(typeName,"关注")){
            getFollowDatas(curPage);
        }else{

            // A final copy is needed because the anonymous listener can capture only effectively
            // final locals, and refreshPageType is assigned in the switch.
            final UserBehaviorManager.RefreshPageType pageType = refreshPageType;
            BaseApplication.getHttpManager().executNetworkRequests(new OrangeVideoImpl(activity).getVideolist(
                    null
                    , curPage
                    , null
                    , typeName
                    , new HttpOnNextListener<VideoBean>() {
                        @Override
                        public void onNext(VideoBean bean, String message) {
                            UserBehaviorManager.refreshPage(activity, pageType);
                            if(callBack!=null){
                                callBack.onSuccess(bean);
                            }

                        }

                        @Override
                        public void onError(String message, Throwable e, String code) {
                            if(callBack!=null){
                                // Only the exception message reaches the callback. The server
                                // message and code are dropped.
                                callBack.onError(e.getMessage());
                            }
                        }
                    })
            );
        }

    }

    /**
     * 关注界面接口
     * @param mCurPage
     */
    private void getFollowDatas(int mCurPage) {

        Map<String,Object> map = new HashMap<>();
        // Follow feed pages hold 10 rows, and the orders value asks the server to sort by
        // a.make_time descending.
        map.put("page",mCurPage);
        map.put("rows",10);
        map.put("orders","a.make_time desc");

        BaseApplication.getHttpManager().executNetworkRequests(new OrangeVideoImpl(activity).getFollwsDatas(
                map, new HttpOnNextListener<VideoBean>() {
                    @Override
                    public void onNext(VideoBean bean, String message) {
                        UserBehaviorManager.refreshPage(activity, UserBehaviorManager.RefreshPageType.video_follow);
                        if(callBack!=null){
                            callBack.onSuccess(bean);
                        }
                    }

                    @Override
                    public void onError(String message, Throwable e, String code) {
                        if(callBack!=null){
                            callBack.onError(e.getMessage());
                        }

                    }
                })

        );

    }

    public void getPopcornVideoList(int curPage, int type) {

        BaseApplication.getHttpManager().executNetworkRequests(new OrangeUserApiImpl(activity)
                .getVideoPageList(curPage,type,new HttpOnApiCallback<BaseApi.PopcornVideosBean> (){
                    @Override
                    public void onNext(BaseApi.PopcornVideosBean bean, String message) {
                        // The base HttpOnApiCallback handler runs first, then the refresh is
                        // recorded and the callback gets the bean.
                        super.onNext(bean, message);
                        UserBehaviorManager.refreshPage(activity, UserBehaviorManager.RefreshPageType.video_baomihua);
                        if(callBack!=null){
                            callBack.onSuccess(bean);
                        }
                    }

                    @Override
                    public void onError(String message, Throwable e, String code) {
                        // The base error handling runs before the callback is told.
                        super.onError(message, e, code);
                        if(callBack!=null){
                            callBack.onError(e.getMessage());
                        }

                    }
                }));
    }
}
