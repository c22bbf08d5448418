/*
 * Sends friend-related list requests through OrangeUserApiImpl and the shared HTTP manager, and
 * forwards each reply to the one callback given to the constructor. Every method starts an
 * asynchronous request and returns at once. Success passes the parsed bean and failure passes an
 * error string. All requests share one callback and the results carry no tag, so a caller running
 * several at once cannot tell which reply came from which call. Some replies are first recorded
 * with UserBehaviorManager as a page refresh.
 */
package com.calvovo.orange.ui.main.model;

import android.support.v7.app.AppCompatActivity;

import com.belnera.component.BaseApplication;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.calvovo.orange.api.OrangeUserApiImpl;
import com.calvovo.orange.comm.UserBehaviorManager;
import com.calvovo.orange.domain.FriendsBean;
import com.calvovo.orange.domain.InviteesBean;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;

import java.util.HashMap;
import java.util.Map;

public class FriendModel {

    private AppCompatActivity activity;
    /**
     * May be null. Every reply path checks it first, so replies are then dropped.
     */
    private BaseCallBack<Object> baseCallBack;


    public FriendModel(AppCompatActivity activity, BaseCallBack<Object> baseCallBack) {
        this.activity = activity;
        this.baseCallBack = baseCallBack;
    }

    /**
     * pkId must not be null because equals is called on it, and an empty pkId is sent as "0". The
     * map's extra request parameters are passed on unchanged.
     */
    public void getFansList(String pkId, String flag, Map<String, Object> map) {

        BaseApplication.getHttpManager().executNetworkRequests(new OrangeUserApiImpl(activity).getFansList(
                (pkId.equals("")?"0":pkId),flag,map
                , new HttpOnNextListener<FriendsBean>() {

                    @Override
                    public void onNext(FriendsBean friendsBean, String s) {

                        // flag must not be null. "01" records a my_fans refresh and any other flag
                        // records my_follow.
                        UserBehaviorManager.refreshPage(activity, flag.equals("01")? UserBehaviorManager.RefreshPageType.my_fans: UserBehaviorManager.RefreshPageType.my_follow);
                        if(baseCallBack!=null){
                            baseCallBack.onSuccess(friendsBean);
                        }

                    }

                    @Override
                    public void onError(String s, Throwable e, String s2) {
                        if(baseCallBack!=null){
                            // The error text is the server message joined straight to the
                            // exception message, so "timeout" and "read failed" give "timeoutread
                            // failed".
                            baseCallBack.onError(s+e.getMessage());
                        }

                    }
                })
        );

    }


    public void getInvitees(Map<String, Object> map) {

        BaseApplication.getHttpManager().executNetworkRequests(new OrangeUserApiImpl(activity).getInvitees(map,
                new HttpOnNextListener<InviteesBean>() {
                    @Override
                    public void onNext(InviteesBean bean, String message) {

                        // Invitee replies are recorded as a my_invitee refresh before the callback
                        // runs.
                        UserBehaviorManager.refreshPage(activity, UserBehaviorManager.RefreshPageType.my_invitee);
                        if(baseCallBack!=null){
                            baseCallBack.onSuccess(bean);
                        }

                    }

                    @Override
                    public void onError(String message, Throwable e, String code) {
                        if(baseCallBack!=null){
                            baseCallBack.onError(message+e.getMessage());
                        }

                    }
                }));

    }

    public void getBlackList(Map<String, Object> map) {

        BaseApplication.getHttpManager().executNetworkRequests(new OrangeUserApiImpl(activity)
                .getBlackList(map,

                        new HttpOnNextListener<FriendsBean>() {

                            // Blacklist replies are not recorded with UserBehaviorManager, unlike
                            // fans and invitees.
                            @Override
                            public void onNext(FriendsBean friendsBean, String s) {
                                if(baseCallBack!=null){
                                    baseCallBack.onSuccess(friendsBean);
                                }
                            }

                            @Override
                            public void onError(String s, Throwable e, String s2) {
                                if(baseCallBack!=null){
                                    baseCallBack.onError(s+e.getMessage());
                                }
                            }
                        }));

    }

    public void getRecommendFriends(int page) {

        // Pages hold 15 rows. page is sent as given, so the caller tracks which page comes next.
        Map<String,Object> map = new HashMap<>();
        map.put("page",page);
        map.put("rows",15);
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeUserApiImpl(activity)
                .getRecommendFriend(map,
                        new HttpOnNextListener<FriendsBean>() {
                            @Override
                            public void onNext(FriendsBean bean, String s) {

                                if(baseCallBack!=null){
                                    baseCallBack.onSuccess(bean);
                                }
                            }

                            @Override
                            public void onError(String s, Throwable e, String s2) {

                                if(baseCallBack!=null){
                                    // Only the exception message is passed here, without the
                                    // server message that the fans, invitee and blacklist requests
                                    // prepend.
                                    baseCallBack.onError(e.getMessage());
                                }
                            }
                        }));

    }

    /**
     * 搜索朋友
     * @param search
     */
    public void searchFriend(String search){

        // Always asks for the first 20 matches, so this method cannot fetch matches beyond them.
        Map<String,Object> map = new HashMap<>();
        map.put("keyword",search);
        map.put("page",1);
        map.put("rows",20);
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeUserApiImpl(activity)
                .searchFriend(map,
                        new HttpOnNextListener<FriendsBean>() {
                            @Override
                            public void onNext(FriendsBean bean, String s) {

                                if(baseCallBack!=null){
                                    baseCallBack.onSuccess(bean);
                                }
                            }

                            @Override
                            public void onError(String s, Throwable e, String s2) {

                                if(baseCallBack!=null){
                                    baseCallBack.onError(e.getMessage());
                                }
                            }
                        }));

    }

}
