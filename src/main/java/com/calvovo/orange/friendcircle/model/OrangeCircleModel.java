/*
 * Wraps a set of moment, comment, upvote, activity, film and box-office server requests for one
 * screen. Most methods build a request through OrangeCircleImpl or a fresh OrangeVideoImpl and
 * pass it to the shared HTTP manager from BaseApplication. Every listener reports to the one
 * BaseCallBack given to the constructor. onSuccess receives either the typed response object or a
 * marker constant (RESULT_COMMENT, RESULT_UPVOTE, RESULT_DEL_UPVOTE,
 * RESPONSE_TYPE_CANCLE_REGISTFOR), so a single callback can tell which action finished. onError
 * receives only the exception message. A null callback drops both outcomes, and the side effects
 * nested inside that check are skipped too.
 */
package com.calvovo.orange.friendcircle.model;

import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.belnera.component.BaseApplication;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.calvovo.orange.api.OrangeCircleImpl;
import com.calvovo.orange.api.OrangeVideoImpl;
import com.calvovo.orange.api.PushMessageManager;
import com.calvovo.orange.comm.BoundsPointManager;
import com.calvovo.orange.film.model.BoxOfficeListModel;
import com.calvovo.orange.friendcircle.bean.CommentsBean;
import com.calvovo.orange.friendcircle.bean.OrangeCircleBean;
import com.calvovo.orange.friendcircle.bean.OrangeCircleBeans;
import com.calvovo.orange.information.domain.InformationBean;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;
import com.calvovo.orange.ui.organizeorange.model.ActivityBean;
import com.calvovo.orange.ui.organizeorange.model.FilmBean;
import com.calvovo.orange.ui.organizeorange.model.FilmBeans;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

@Deprecated
public class OrangeCircleModel {

    /**
     * Passed to onSuccess as an Integer rather than a String, so a callback can tell a cancelled
     * registration apart from the String result markers and from response objects.
     */
    public static final int RESPONSE_TYPE_CANCLE_REGISTFOR = 1074;

    /**
     * Used as the request context, as the context for bonus points, and as the screen that
     * deleteMoment finishes.
     */
    private AppCompatActivity activity;
    /**
     * May be null, and every listener checks for this. With no callback, results are discarded and
     * the work nested inside the check does not run.
     */
    private BaseCallBack<Object> baseCallBack;

    public OrangeCircleModel(AppCompatActivity activity, BaseCallBack<Object> mCallBack) {
        this.activity = activity;
        this.baseCallBack = mCallBack;
    }

    /**
     * 发表评论
     */
    public static final String RESULT_COMMENT = "result_comment";

    /**
     * Only params reach the request. On success the callback receives RESULT_COMMENT rather than
     * the server's data, and then comment bonus points are recorded under a fixed label.
     */
    public void commentOrangeCircle(boolean isVideo, Map<String, Object> params, String mUserCode, String mContent, String momentId, String momentPublisherCode) {
        BaseApplication.getHttpManager().executNetworkRequests(OrangeCircleImpl.getInstance()
                .addComoment(activity, params, new HttpOnNextListener<String>() {
                    @Override
                    public void onNext(String data, String msg) {
                        if (baseCallBack != null) {
                            baseCallBack.onSuccess(RESULT_COMMENT);
                            // Runs after onSuccess and only when a callback exists, so a model
                            // built with a null callback never records comment points.
                            BoundsPointManager.getInstance().addBoundsPoint(BoundsPointManager.ADD_BOUNDS_POINT_FOR_COMMENT, "评论", activity);
                        }
                    }

                    @Override
                    public void onError(String code, Throwable e, String msg) {
                        if (baseCallBack != null) {
                            // The server's code and msg are dropped, and only the throwable's
                            // message is passed on, which may be null.
                            baseCallBack.onError(e.getMessage());
                        }
                    }
                }));
    }


    /**
     * Chooses the push group by content kind. For a video, the moment id is the last argument and
     * the second is empty. For a circle post, the moment id goes second. Either way, comment bonus
     * points follow with a label that matches the kind chosen.
     */
    private void pushCommentMsg(boolean isVideo, String mUserCode, String mContent, String momentId, String momentPublisherCode) {
        String pointName;
        if(isVideo){
            PushMessageManager.getInstance().createGroupForComment("comment", "", momentPublisherCode, mContent, "video", mUserCode, momentId);
            pointName = "视频评论";
        }else{
            PushMessageManager.getInstance().createGroupForCommentByCircle("comment", momentId, momentPublisherCode, mContent, "discover", mUserCode);
            pointName = "圈子评论";
        }
        BoundsPointManager.getInstance().addBoundsPoint(BoundsPointManager.ADD_BOUNDS_POINT_FOR_COMMENT, pointName, activity);
    }

    /**
     * 查询单个朋友圈详情
     * @param momentId
     */
    public void getOrangeCircleDetail(String momentId) {
        BaseApplication.getHttpManager().executNetworkRequests(OrangeCircleImpl.getInstance()
                .getMoment(activity, momentId, new HttpOnNextListener<InformationBean>() {
                    @Override
                    public void onNext(InformationBean data, String msg) {
                        if (baseCallBack != null) {
                            // The InformationBean is wrapped in OrangeCircleBean.Result, so
                            // callers of the detail query receive the circle result type and not
                            // the raw bean.
                            OrangeCircleBean.Result bean = new OrangeCircleBean.Result(data);
                            baseCallBack.onSuccess(bean);
                        }
                    }

                    @Override
                    public void onError(String code, Throwable e, String msg) {
                        if (baseCallBack != null) {
                            baseCallBack.onError(e.getMessage());
                        }
                    }
                }));
    }

    public static final String RESULT_UPVOTE = "result_upvote";

    /**
     * 点赞
     *
     *
     */
    public void upvote(String id, String type, boolean isVideo, String userCode) {
            // The server's data string is discarded, and the callback sees only RESULT_UPVOTE.
            // Both isVideo and type are forwarded so the request can target the right content.
            BaseApplication.getHttpManager().executNetworkRequests(OrangeCircleImpl.getInstance()
                    .upvote(activity, userCode, id, type, isVideo, new HttpOnNextListener<String>() {
                        @Override
                        public void onNext(String data, String msg) {
                            if (baseCallBack != null) {
                                baseCallBack.onSuccess(RESULT_UPVOTE);
                            }
                        }

                        @Override
                        public void onError(String code, Throwable e, String msg) {
                            if (baseCallBack != null) {
                                baseCallBack.onError(e.getMessage());
                            }
                        }
                    }));
    }

    public static final String RESULT_DEL_UPVOTE = "result_del_upvote";

    /**
     * 取消点赞
     *
     */
    public void delUpvote(String id) {
        // Needs only the upvote id. Success is reported with RESULT_DEL_UPVOTE, which lets one
        // callback handle both the upvote and the removal.
        BaseApplication.getHttpManager().executNetworkRequests(OrangeCircleImpl.getInstance()
                .delUpvote(activity, id, new HttpOnNextListener<String>() {
                    @Override
                    public void onNext(String data, String msg) {
                        if (baseCallBack != null) {
                            baseCallBack.onSuccess(RESULT_DEL_UPVOTE);
                        }
                    }

                    @Override
                    public void onError(String code, Throwable e, String msg) {
                        if (baseCallBack != null) {
                            baseCallBack.onError(e.getMessage());
                        }
                    }
                }));
    }

    /**
     * 获取点赞列表
     *
     * @param momentId
     */
    public void getUpvoteList(String momentId, Map<String, Object> params) {
        // The momentId and the paging params are forwarded unchanged, and the UpvoteListBean is
        // handed straight to the callback.
        BaseApplication.getHttpManager().executNetworkRequests(OrangeCircleImpl.getInstance()
                .getUpvoteList(activity, momentId, params, new HttpOnNextListener<UpvoteListBean>() {

                    @Override
                    public void onNext(UpvoteListBean bean, String data) {
                        if (baseCallBack != null) {
                            baseCallBack.onSuccess(bean);
                        }
                    }

                    @Override
                    public void onError(String code, Throwable e, String data) {
                        if (baseCallBack != null) {
                            baseCallBack.onError(e.getMessage());
                        }
                    }
                }));
    }


    /**
     * 查询单个活动详情
     * @param activityId
     */
    public void getOrganizeActivityDetail(String activityId) {
        // The ActivityBean from the server goes to the callback as is.
        BaseApplication.getHttpManager().executNetworkRequests(OrangeCircleImpl.getInstance()
                .getActivityDetail(activity, activityId, new HttpOnNextListener<ActivityBean>() {
                    @Override
                    public void onNext(ActivityBean data, String msg) {
                        if (baseCallBack != null) {
                            baseCallBack.onSuccess(data);

                        }
                    }

                    @Override
                    public void onError(String code, Throwable e, String msg) {
                        if (baseCallBack != null) {
                            baseCallBack.onError(e.getMessage());
                        }
                    }
                }));
    }

    public void getFilmInfo(String filmId) {
        // A null or empty film id returns at once, and no callback is made, so the caller hears
        // nothing in that case.
        if(TextUtils.isEmpty(filmId)){
            return;
        }
        // A new OrangeVideoImpl is built on the activity for each call, unlike the
        // OrangeCircleImpl singleton used elsewhere.
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeVideoImpl(activity)
                .getFilmInfo(filmId, new HttpOnNextListener<FilmBean>() {
                    @Override
                    public void onNext(FilmBean bean, String msg) {
                        if (baseCallBack != null) {
                            baseCallBack.onSuccess(bean);
                        }
                    }

                    @Override
                    public void onError(String code, Throwable e, String msg) {
                        if (baseCallBack != null) {
                            baseCallBack.onError(e.getMessage());
                        }
                    }
                }));
    }

    /**
     * 获取所有朋友圈
     * @param params
     */
    public void getMomentList(Map<String, Object> params) {
        // Writes flagStatus 0 into the caller's own map, which keeps the key afterwards. A null
        // map skips this step and is sent on as null.
        if(params != null){
            params.put("flagStatus", 0);
        }
        BaseApplication.getHttpManager().executNetworkRequests(OrangeCircleImpl.getInstance()
                .getOrangeCircle(activity, params, new HttpOnNextListener<OrangeCircleBeans>() {

                    @Override
                    public void onNext(OrangeCircleBeans data, String msg) {
                        if (baseCallBack != null) {
                            baseCallBack.onSuccess(data);

                        }
                    }

                    @Override
                    public void onError(String code, Throwable e, String msg) {
                        if (baseCallBack != null) {
                            baseCallBack.onError(e.getMessage());
                        }
                    }
                }));
    }

    /**
     * 获取自己的朋友圈
     * @param params
     */
    public void getMyMomentList(Map<String, Object> params) {
        // Same flow as getMomentList, but the params are sent untouched.
        BaseApplication.getHttpManager().executNetworkRequests(OrangeCircleImpl.getInstance()
                .getMyOrangeCircle(activity, params, new HttpOnNextListener<OrangeCircleBeans>() {

                    @Override
                    public void onNext(OrangeCircleBeans data, String msg) {
                        if (baseCallBack != null) {
                            baseCallBack.onSuccess(data);

                        }
                    }

                    @Override
                    public void onError(String code, Throwable e, String msg) {
                        if (baseCallBack != null) {
                            baseCallBack.onError(e.getMessage());
                        }
                    }
                }));
    }

    /**
     * 获取别人的朋友圈
     * @param params
     */
    public void getOtherMomentList(String memberCode, Map<String, Object> params) {
        // The member code is sent beside the params, and the result arrives as the same
        // OrangeCircleBeans type used by the other list queries.
        BaseApplication.getHttpManager().executNetworkRequests(OrangeCircleImpl.getInstance()
                .getOtherOrangeCircle(activity, memberCode, params, new HttpOnNextListener<OrangeCircleBeans>() {

                    @Override
                    public void onNext(OrangeCircleBeans data, String msg) {
                        if (baseCallBack != null) {
                            baseCallBack.onSuccess(data);

                        }
                    }

                    @Override
                    public void onError(String code, Throwable e, String msg) {
                        if (baseCallBack != null) {
                            baseCallBack.onError(e.getMessage());
                        }
                    }
                }));
    }

    /**
     * 朋友圈评论列表
     *
     * @param params
     */
    public void getCommentList(Map<String, Object> params, String momentCode) {
        // params must not be null, because the newest-first sort order is written into it. The
        // caller's map is changed and keeps the orders key.
        params.put("orders", "make_time desc");
        BaseApplication.getHttpManager().executNetworkRequests(OrangeCircleImpl.getInstance()
                .getFirstCommentList(activity, momentCode, params, new HttpOnNextListener<CommentsBean>() {

                    @Override
                    public void onNext(CommentsBean data, String msg) {
                        if (baseCallBack != null) {
                            baseCallBack.onSuccess(data);
                        }
                    }

                    @Override
                    public void onError(String code, Throwable e, String msg) {
                        if (baseCallBack != null) {
                            baseCallBack.onError(e.getMessage());
                        }
                    }
                }));
    }

    /**
     * 取消报名活动
     * @param activityId
     */
    public void registerForCancleActivity(String activityId) {
        BaseApplication.getHttpManager().executNetworkRequests(OrangeCircleImpl.getInstance()
                .deleteActivityEnroll(activity, activityId, new HttpOnNextListener<String>() {

                    @Override
                    public void onNext(String data, String msg) {
                        // Posted before the callback check, so EventBus subscribers learn of the
                        // cancellation even when this model has no callback.
                        EventBus.getDefault().post("activity_registfor");
                        if (baseCallBack != null) {

                            baseCallBack.onSuccess(RESPONSE_TYPE_CANCLE_REGISTFOR);
                        }
                    }

                    @Override
                    public void onError(String code, Throwable e, String msg) {
                        if (baseCallBack != null) {
                            baseCallBack.onError(e.getMessage());
                        }
                    }
                }));
    }

    /**
     * 获取报名列表
     */
    public void getRegisterForList(String activityCode, Map<String, Object> params) {
        // The registration list is decoded as UpvoteListBean, the same type the upvote list uses.
        BaseApplication.getHttpManager().executNetworkRequests(OrangeCircleImpl.getInstance()
                .getActivityEnrollList(activity, activityCode, params, new HttpOnNextListener<UpvoteListBean>() {

                    @Override
                    public void onNext(UpvoteListBean data, String msg) {
                        if (baseCallBack != null) {
                            baseCallBack.onSuccess(data);
                        }
                    }

                    @Override
                    public void onError(String code, Throwable e, String msg) {
                        if (baseCallBack != null) {
                            baseCallBack.onError(e.getMessage());
                        }
                    }
                }));
    }

    public void getFilmList(Map<String, Object> params){
        // Film list request with the caller's params forwarded as is, through a fresh
        // OrangeVideoImpl.
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeVideoImpl(activity)
                .getFilmList(params, new HttpOnNextListener<FilmBeans>() {
                    @Override
                    public void onNext(FilmBeans bean, String data) {
                        if (baseCallBack != null) {
                            baseCallBack.onSuccess(bean);
                        }
                    }

                    @Override
                    public void onError(String code, Throwable e, String data) {
                        if (baseCallBack != null) {
                            baseCallBack.onError(e.getMessage());
                        }
                    }
                }));
    }

    /**
     * 获取影片标签的影片列表 V3.0
     */
    public void getFilmListForV3(int pagerNo, int pageSize, String cinemaCode, String roomId, int type){
        // Builds the query from the arguments. The cinema code is sent under keyword and the room
        // id under pkId, and each is omitted when empty.
        Map<String, Object> params = new HashMap<>();
        params.put("page", pagerNo);
        params.put("rows", pageSize);
        if(!TextUtils.isEmpty(cinemaCode)){
            params.put("keyword", cinemaCode);
        }
        if(!TextUtils.isEmpty(roomId)){
            params.put("pkId", roomId);
        }
        params.put("type", type);
        // Type 1 sorts by show date ascending, and any other value sorts descending. For example,
        // type 1 sends "a.film_show_date asc" and type 2 sends "a.film_show_date desc".
        if(type == 1){
            params.put("orders", "a.film_show_date asc");
        }else{
            params.put("orders", "a.film_show_date desc");
        }
        // The request goes through getFilmListForV4, with the params built above.
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeVideoImpl(activity)
                .getFilmListForV4(params, new HttpOnNextListener<FilmBeans>() {
                    @Override
                    public void onNext(FilmBeans bean, String data) {
                        if (baseCallBack != null) {
                            baseCallBack.onSuccess(bean);
                        }
                    }

                    @Override
                    public void onError(String code, Throwable e, String data) {
                        if (baseCallBack != null) {
                            baseCallBack.onError(e.getMessage());
                        }
                    }
                }));
    }


    /**
     * 票房榜
     */
    public void getBoxOfficeList(int pagerNo, int PageSize, String keyword){
        // Unlike the five-argument overload, keyword is always put, even when null or empty. Both
        // overloads then go through the map overload.
        Map<String, Object> params = new HashMap<>();
        params.put("page", pagerNo);
        params.put("rows", PageSize);
        params.put("keyword", keyword);
        getBoxOfficeList(params);
    }

    /**
     * 票房榜
     */
    public void getBoxOfficeList(int pagerNo, int PageSize, int orderType, int boxOfficeStatus, String keyword){
        // Adds the order type and box-office status to the paging values, and puts keyword only
        // when it is non-empty.
        Map<String, Object> params = new HashMap<>();
        params.put("page", pagerNo);
        params.put("rows", PageSize);
        params.put("order", orderType);
        params.put("boStatus", boxOfficeStatus);
        if(!TextUtils.isEmpty(keyword)){
            params.put("keyword", keyword);
        }
        getBoxOfficeList(params);
    }

    /**
     * 票房榜
     */
    public void getBoxOfficeList(Map<String, Object> params) {
        // The result is typed as BoxOfficeListModel and is delivered to the callback unchanged.
        OrangeCircleImpl.getInstance().getBoxOfficeList(activity, params, new HttpOnNextListener<BoxOfficeListModel>() {
            @Override
            public void onNext(BoxOfficeListModel data, String msg) {
                if (baseCallBack != null) {
                    baseCallBack.onSuccess(data);
                }
            }

            @Override
            public void onError(String code, Throwable e, String msg) {
                if (baseCallBack != null) {
                    baseCallBack.onError(e.getMessage());
                }
            }
        });
    }

    /**
     * 删除朋友圈
     * @param momentId
     */
    public void deleteMoment(String momentId){
        // On success the server's data string goes to the callback.
        BaseApplication.getHttpManager().executNetworkRequests(OrangeCircleImpl.getInstance()
                .deleteMoment(activity, momentId, new HttpOnNextListener<String>() {

                    @Override
                    public void onNext(String data, String msg) {
                        if (baseCallBack != null) {
                            baseCallBack.onSuccess(data);
                            // The screen closes right after the callback, and only when a callback
                            // exists, so a model with a null callback leaves the screen open after
                            // deleting.
                            activity.finish();
                        }
                    }

                    @Override
                    public void onError(String code, Throwable e, String msg) {
                        if (baseCallBack != null) {
                            baseCallBack.onError(e.getMessage());
                        }
                    }
                }));
    }


}
