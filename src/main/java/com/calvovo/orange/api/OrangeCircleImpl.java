/*
 * Builds request objects for the feed, comment, activity, like, bonus-point and home-list calls of
 * OrangeCircleApiService, all reached through one shared instance. Each method creates an
 * anonymous BaseApi whose getObservable picks the service call. A chain of setters then fixes the
 * result class, success listener, token flag, progress flag, parameters, service class and host
 * activity. Most methods return the configured object unexecuted, so the caller decides when to
 * run it. boundPointList, both getHomePageList overloads, getBoxOfficeList and searchInfomation
 * instead submit it at once through BaseApplication's HTTP manager and return nothing. Moment
 * add/delete and like requests also attach an HttpOnApiCallback that posts a NotionBtnStatusBean
 * on the default EventBus after success.
 */
package com.calvovo.orange.api;

import android.support.v7.app.AppCompatActivity;

import com.belnera.component.BaseApplication;
import com.belnera.component.apputils.AppUtils;
import com.belnera.component.fileutils.SPUtils;
import com.belnera.component.network.retrofit_rx.api.BaseApi;
import com.belnera.component.network.retrofit_rx.listener.HttpOnApiCallback;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.calvovo.orange.comm.BoundsPointManager;
import com.calvovo.orange.domain.NotionBtnStatusBean;
import com.calvovo.orange.film.model.BoxOfficeListModel;
import com.calvovo.orange.friendcircle.bean.CommentsBean;
import com.calvovo.orange.friendcircle.bean.OrangeCircleBeans;
import com.calvovo.orange.friendcircle.model.UpvoteListBean;
import com.calvovo.orange.information.domain.InformationBean;
import com.calvovo.orange.information.domain.InformationListModel;
import com.calvovo.orange.shop.user.domain.PointLogModel;
import com.calvovo.orange.ui.organizeorange.model.ActivityBean;
import com.calvovo.orange.ui.organizeorange.model.ActivityListBean;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds no fields of its own, and every method builds a new BaseApi, so request objects are never
 * shared between callers.
 */
public class OrangeCircleImpl {
    /**
     * 单例
     */
    private static class InstanceHolder {
        /**
         * Created only when InstanceHolder is first touched, which happens only inside
         * getInstance. Class initialisation in the JVM runs once, so concurrent first calls still
         * get one object.
         */
        private static OrangeCircleImpl INSTANCE = new OrangeCircleImpl();
    }

    public static OrangeCircleImpl getInstance() {
        // Every call returns the same object.
        return InstanceHolder.INSTANCE;
    }

    /**
     * Private, so getInstance is the only way to obtain the instance.
     */
    private OrangeCircleImpl() {

    }

    /**
     * 获取橙圈列表
     */
    public BaseApi<OrangeCircleBeans, OrangeCircleApiService> getOrangeCircle(AppCompatActivity activity, Map<String, Object> map, HttpOnNextListener<OrangeCircleBeans> callback) {
        // The service call is chosen inside getObservable, which receives the
        // OrangeCircleApiService instance. The caller's map goes in through setParameters, and the
        // call is given getJsonRequestBody. The progress flag is false here, while the personal
        // and other-user lists below set it to true.
        return new BaseApi<OrangeCircleBeans, OrangeCircleApiService>() {
            @Override
            public Observable<String> getObservable(OrangeCircleApiService execute) {
                return execute.getMonentList(getJsonRequestBody());
            }
        }.setResultClazz(OrangeCircleBeans.class)
                .setOnNextListener(callback)
                .setPutToken(true)
                .setShowProgress(false)
                .setParameters(map)
                .setServiceClazz(OrangeCircleApiService.class)
                .setAppCompatActivity(activity);
    }


    /**
     * 获取我的橙圈列表
     */
    public BaseApi<OrangeCircleBeans, OrangeCircleApiService> getMyOrangeCircle(AppCompatActivity activity, Map<String, Object> map, HttpOnNextListener<OrangeCircleBeans> callback) {
        // Same chain as getOrangeCircle, but it calls getMyMonent and sets the progress flag to
        // true.
        return new BaseApi<OrangeCircleBeans, OrangeCircleApiService>() {
            @Override
            public Observable<String> getObservable(OrangeCircleApiService execute) {
                return execute.getMyMonent(getJsonRequestBody());
            }
        }.setResultClazz(OrangeCircleBeans.class)
                .setOnNextListener(callback)
                .setPutToken(true)
                .setShowProgress(true)
                .setParameters(map)
                .setServiceClazz(OrangeCircleApiService.class)
                .setAppCompatActivity(activity);
    }

    /**
     * 获取他人橙圈列表
     */
    public BaseApi<OrangeCircleBeans, OrangeCircleApiService> getOtherOrangeCircle(AppCompatActivity activity, String userCode, Map<String, Object> map, HttpOnNextListener<OrangeCircleBeans> callback) {
        // Calls getOtherMonentList with the JSON body and the progress flag set to true. The map
        // given through setParameters is the only request data this chain attaches.
        return new BaseApi<OrangeCircleBeans, OrangeCircleApiService>() {
            @Override
            public Observable<String> getObservable(OrangeCircleApiService execute) {
                return execute.getOtherMonentList(getJsonRequestBody());
            }
        }.setResultClazz(OrangeCircleBeans.class)
                .setOnNextListener(callback)
                .setPutToken(true)
                .setShowProgress(true)
                .setParameters(map)
                .setServiceClazz(OrangeCircleApiService.class)
                .setAppCompatActivity(activity);
    }

    /**
     * 发布微评
     */
    public BaseApi<String, OrangeCircleApiService> addMoment(AppCompatActivity activity, Map<String, Object> map, HttpOnNextListener<String> callback) {
        // Sends the map through getJsonRequestBody. It also registers the two-argument
        // getOnApiListener with an empty id, so the success event names the action by its btnType
        // only.
        return new BaseApi<String, OrangeCircleApiService>() {
            @Override
            public Observable<String> getObservable(OrangeCircleApiService execute) {
                return execute.addMoment(getJsonRequestBody());
            }
        }.setOnApiCallback(getOnApiListener("notifi_add_moment_status", ""))
                .setResultClazz(String.class)
                .setOnNextListener(callback)
                .setPutToken(true)
                .setShowProgress(true)
                .setParameters(map)
                .setServiceClazz(OrangeCircleApiService.class)
                .setAppCompatActivity(activity);
    }

    /**
     * 删除微评
     */
    public BaseApi<String, OrangeCircleApiService> deleteMoment(AppCompatActivity activity, String id, HttpOnNextListener<String> callback) {
        // Passes only the id to the service and never calls setParameters. The success event
        // carries that same id, so the posted bean names the deleted moment.
        return new BaseApi<String, OrangeCircleApiService>() {
            @Override
            public Observable<String> getObservable(OrangeCircleApiService execute) {
                return execute.deleteMoment(id);
            }
        }.setOnApiCallback(getOnApiListener("notifi_delete_moment_status", id))
                .setResultClazz(String.class)
                .setOnNextListener(callback)
                .setPutToken(true)
                .setShowProgress(true)
                .setServiceClazz(OrangeCircleApiService.class)
                .setAppCompatActivity(activity);
    }

    /**
     * Shared by addMoment and deleteMoment. It returns a callback whose onNext posts a
     * NotionBtnStatusBean with the given btnType and id, and with isChange always true. Example:
     * deleteMoment with id "7" posts btnType "notifi_delete_moment_status", id "7", isChange true.
     */
    private HttpOnApiCallback<String> getOnApiListener(String btnType, String id) {
        return new HttpOnApiCallback<String>() {
            @Override
            public void onNext(String tag, String resultData) {
                // Calling super first keeps the default HttpOnApiCallback handling ahead of the
                // event post.
                super.onNext(tag, resultData);
                NotionBtnStatusBean bean = new NotionBtnStatusBean();
                bean.btnType = btnType;
                bean.id = id;
                bean.isChange = true;
                // Posted on the default EventBus instance, so every subscriber registered there
                // for NotionBtnStatusBean receives it, whichever screen started the request.
                EventBus.getDefault().post(bean);
            }
        };
    }

    /**
     * 查询单个微评
     */
    public BaseApi<InformationBean, OrangeCircleApiService> getMoment(AppCompatActivity activity, String id, HttpOnNextListener<InformationBean> callback) {
        // The only method here that calls setCancelDialog(false) and sets its own progress
        // message. The id goes straight to the service call, with no parameter map.
        return new BaseApi<InformationBean, OrangeCircleApiService>() {
            @Override
            public Observable<String> getObservable(OrangeCircleApiService execute) {
                return execute.getMoment(id);
            }
        }.setResultClazz(InformationBean.class)
                .setOnNextListener(callback)
                .setPutToken(true)
                .setShowProgress(true)
                .setCancelDialog(false)
                .setProMsg("正在加载...")
                .setServiceClazz(OrangeCircleApiService.class)
                .setAppCompatActivity(activity);
    }

    /**
     * 更新微评
     */
    public BaseApi<String, OrangeCircleApiService> updateMoment(AppCompatActivity activity, String id, HttpOnNextListener<String> callback) {
        // Sends only the id, with no parameters attached. Unlike addMoment and deleteMoment, it
        // registers no success callback, so no EventBus event follows.
        return new BaseApi<String, OrangeCircleApiService>() {
            @Override
            public Observable<String> getObservable(OrangeCircleApiService execute) {
                return execute.updateMoment(id);
            }
        }.setResultClazz(String.class)
                .setOnNextListener(callback)
                .setPutToken(true)
                .setShowProgress(true)
                .setServiceClazz(OrangeCircleApiService.class)
                .setAppCompatActivity(activity);
    }

    /**
     * 发表评论
     */
    public BaseApi<String, OrangeCircleApiService> addComoment(AppCompatActivity activity, Map<String, Object> map, HttpOnNextListener<String> callback) {
        // Like addActivityEnroll, this encodes the map with getFormRequestBody, not the
        // getJsonRequestBody used by the list and moment calls. These two endpoints therefore
        // receive form fields.
        return new BaseApi<String, OrangeCircleApiService>() {
            @Override
            public Observable<String> getObservable(OrangeCircleApiService execute) {
                return execute.addComment(getFormRequestBody());
            }
        }.setResultClazz(String.class)
                .setOnNextListener(callback)
                .setPutToken(true)
                .setShowProgress(true)
                .setParameters(map)
                .setServiceClazz(OrangeCircleApiService.class)
                .setAppCompatActivity(activity);
    }

    /**
     * 删除评论
     */
    public BaseApi<String, OrangeCircleApiService> deleteComment(AppCompatActivity activity, String id, HttpOnNextListener<String> callback) {
        // Passes only the comment id. Unlike deleteMoment, it posts no status event on success.
        return new BaseApi<String, OrangeCircleApiService>() {
            @Override
            public Observable<String> getObservable(OrangeCircleApiService execute) {
                return execute.deleteComment(id);
            }
        }.setResultClazz(String.class)
                .setOnNextListener(callback)
                .setPutToken(true)
                .setShowProgress(true)
                .setServiceClazz(OrangeCircleApiService.class)
                .setAppCompatActivity(activity);
    }

    /**
     * 获取活动列表
     */
    public BaseApi<ActivityListBean, OrangeCircleApiService> getActivityList(AppCompatActivity activity, Map<String, Object> map, HttpOnNextListener<ActivityListBean> callback) {
        // Activity list with the progress flag false; the map is given to the call through
        // getJsonRequestBody.
        return new BaseApi<ActivityListBean, OrangeCircleApiService>() {
            @Override
            public Observable<String> getObservable(OrangeCircleApiService execute) {
                return execute.getActivityList(getJsonRequestBody());
            }
        }.setResultClazz(ActivityListBean.class)
                .setOnNextListener(callback)
                .setPutToken(true)
                .setShowProgress(false)
                .setParameters(map)
                .setServiceClazz(OrangeCircleApiService.class)
                .setAppCompatActivity(activity);
    }

    /**
     * 获取我的活动列表
     */
    public BaseApi<ActivityListBean, OrangeCircleApiService> getMyActivityList(AppCompatActivity activity, Map<String, Object> map, HttpOnNextListener<ActivityListBean> callback) {
        // Same as getActivityList except for the service call. The setters run in a different
        // order but set the same values.
        return new BaseApi<ActivityListBean, OrangeCircleApiService>() {
            @Override
            public Observable<String> getObservable(OrangeCircleApiService execute) {
                return execute.getMyActivityList(getJsonRequestBody());
            }
        }.setResultClazz(ActivityListBean.class)
                .setOnNextListener(callback)
                .setPutToken(true)
                .setParameters(map)
                .setShowProgress(false)
                .setServiceClazz(OrangeCircleApiService.class)
                .setAppCompatActivity(activity);
    }

    /**
     * 获取活动详情
     */
    public BaseApi<ActivityBean, OrangeCircleApiService> getActivityDetail(AppCompatActivity activity, String id, HttpOnNextListener<ActivityBean> callback) {
        // Fetches one activity by id, parses the reply as ActivityBean and sets the progress flag
        // to true; no parameter map is set.
        return new BaseApi<ActivityBean, OrangeCircleApiService>() {
            @Override
            public Observable<String> getObservable(OrangeCircleApiService execute) {
                return execute.getActivityDetail(id);
            }
        }.setResultClazz(ActivityBean.class)
                .setOnNextListener(callback)
                .setPutToken(true)
                .setShowProgress(true)
                .setServiceClazz(OrangeCircleApiService.class)
                .setAppCompatActivity(activity);
    }

    /**
     * 报名
     */
    public BaseApi<String, OrangeCircleApiService> addActivityEnroll(AppCompatActivity activity, Map<String, Object> map, HttpOnNextListener<String> callback) {
        // The enrolment map is form-encoded, as in addComoment, with the progress flag true.
        return new BaseApi<String, OrangeCircleApiService>() {
            @Override
            public Observable<String> getObservable(OrangeCircleApiService execute) {
                return execute.addActivityEnroll(getFormRequestBody());
            }
        }.setResultClazz(String.class)
                .setOnNextListener(callback)
                .setPutToken(true)
                .setParameters(map)
                .setShowProgress(true)
                .setServiceClazz(OrangeCircleApiService.class)
                .setAppCompatActivity(activity);
    }

    /**
     * 取消报名
     */
    public BaseApi<String, OrangeCircleApiService> deleteActivityEnroll(AppCompatActivity activity, String id, HttpOnNextListener<String> callback) {
        // Cancels an enrolment using the id alone; setParameters is never called.
        return new BaseApi<String, OrangeCircleApiService>() {
            @Override
            public Observable<String> getObservable(OrangeCircleApiService execute) {
                return execute.deleteActivityEnroll(id);
            }
        }.setResultClazz(String.class)
                .setOnNextListener(callback)
                .setPutToken(true)
                .setShowProgress(true)
                .setServiceClazz(OrangeCircleApiService.class)
                .setAppCompatActivity(activity);
    }

    /**
     * 获取活动报名列表
     */
    public BaseApi<UpvoteListBean, OrangeCircleApiService> getActivityEnrollList(AppCompatActivity activity, String id, Map<String, Object> map, HttpOnNextListener<UpvoteListBean> callback) {
        // Passes both the activity id and the JSON body from map. The reply is parsed into
        // UpvoteListBean, the same type getUpvoteList uses.
        return new BaseApi<UpvoteListBean, OrangeCircleApiService>() {
            @Override
            public Observable<String> getObservable(OrangeCircleApiService execute) {
                return execute.getActivityEnrollList(id, getJsonRequestBody());
            }
        }.setResultClazz(UpvoteListBean.class)
                .setOnNextListener(callback)
                .setPutToken(true)
                .setParameters(map)
                .setShowProgress(true)
                .setServiceClazz(OrangeCircleApiService.class)
                .setAppCompatActivity(activity);
    }

    /**
     * 点赞 取消点赞
     */
    public BaseApi<String, OrangeCircleApiService> upvote(AppCompatActivity activity, String content, String id, String userCode, boolean isAdd, HttpOnNextListener<String> callback) {
        // isAdd picks the service call each time getObservable runs: momentUpvote when true,
        // momentDelUpvote when false. Success is handled by the five-argument getOnApiListener.
        // The progress flag is false.
        return new BaseApi<String, OrangeCircleApiService>() {
            @Override
            public Observable<String> getObservable(OrangeCircleApiService execute) {
                if (isAdd) {
                    return execute.momentUpvote(id);
                } else {
                    return execute.momentDelUpvote(id);
                }
            }
        }.setOnApiCallback(getOnApiListener(activity, isAdd, id, userCode, content))
                .setResultClazz(String.class)
                .setOnNextListener(callback)
                .setPutToken(true)
                .setShowProgress(false)
                .setServiceClazz(OrangeCircleApiService.class)
                .setAppCompatActivity(activity);
    }

    /**
     * Success handler for upvote. It always posts a bean with btnType "notifi_likes_btn_status"
     * whose isChange equals isAdd, so subscribers see true after a like and false after an unlike.
     * Only a like goes on to create a push-message group and possibly award points.
     */
    private HttpOnApiCallback<String> getOnApiListener(AppCompatActivity activity, boolean isAdd, String id, String userCode, String content) {
        return new HttpOnApiCallback<String>() {
            @Override
            public void onNext(String tag, String resultData) {
                super.onNext(tag, resultData);
                NotionBtnStatusBean bean = new NotionBtnStatusBean();
                bean.btnType = "notifi_likes_btn_status";
                bean.id = id;
                bean.isChange = isAdd;
                EventBus.getDefault().post(bean);

                // Example: the first like of moment "42" finds isLikeById false, marks "42" and
                // adds ADD_BOUNDS_POINT_FOR_LIKE. A later unlike only posts the event and does not
                // touch the mark. Liking "42" again creates a message but awards no points.
                if (isAdd) {
                    //创建消息
                    PushMessageManager.getInstance().createGroupForFavByCircle("fav", content, userCode, "discover", id);
                    // 每条内容只在首次点赞时加积分
                    if (!BoundsPointManager.getInstance().isLikeById(activity, id)) {
                        // The id is marked before addBoundsPoint runs, so it stays recorded even
                        // if that call throws, and a later success for the same id skips the
                        // award.
                        BoundsPointManager.getInstance().setLikeById(activity, id);
                        BoundsPointManager.getInstance().addBoundsPoint(BoundsPointManager.ADD_BOUNDS_POINT_FOR_LIKE, "点赞", activity);
                    }
                }
            }
        };
    }

    /**
     * Calls momentDelUpvote without any success callback. No like-status event is posted and no
     * points logic runs; only the caller's listener reacts.
     */
    public BaseApi<String, OrangeCircleApiService> delUpvote(AppCompatActivity activity, String id, HttpOnNextListener<String> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("version", AppUtils.getAppVersionName(BaseApplication.getInstance()));
        map.put("os", "android");
        map.put("ac", new SPUtils(false).getString("ac"));
        return new BaseApi<String, OrangeCircleApiService>() {
            @Override
            public Observable<String> getObservable(OrangeCircleApiService execute) {
                return execute.momentDelUpvote(id);
            }
        }.setResultClazz(String.class)
                .setOnNextListener(callback)
                .setPutToken(true)
                .setShowProgress(false)
                .setServiceClazz(OrangeCircleApiService.class)
                .setAppCompatActivity(activity);
    }

    /**
     * 获取微评点赞列表
     */
    public BaseApi<UpvoteListBean, OrangeCircleApiService> getUpvoteList(AppCompatActivity activity, String id, Map<String, Object> map, HttpOnNextListener<UpvoteListBean> callback) {
        // Like list for one moment: the id plus the JSON body from map, with the progress flag
        // false.
        return new BaseApi<UpvoteListBean, OrangeCircleApiService>() {
            @Override
            public Observable<String> getObservable(OrangeCircleApiService execute) {
                return execute.getUpvoteList(id, getJsonRequestBody());
            }
        }.setResultClazz(UpvoteListBean.class)
                .setOnNextListener(callback)
                .setPutToken(true)
                .setShowProgress(false)
                .setParameters(map)
                .setServiceClazz(OrangeCircleApiService.class)
                .setAppCompatActivity(activity);
    }

    /**
     * 获取评论列表
     */
    public BaseApi<CommentsBean, OrangeCircleApiService> getFirstCommentList(AppCompatActivity activity, String pkid, Map<String, Object> map, HttpOnNextListener<CommentsBean> callback) {
        // First-level comments for pkid, parsed into CommentsBean. getSecondCommentList below is
        // the same except for the service call.
        return new BaseApi<CommentsBean, OrangeCircleApiService>() {
            @Override
            public Observable<String> getObservable(OrangeCircleApiService execute) {
                return execute.getFirstCommentList(pkid, getJsonRequestBody());
            }
        }.setResultClazz(CommentsBean.class)
                .setOnNextListener(callback)
                .setPutToken(true)
                .setShowProgress(false)
                .setParameters(map)
                .setServiceClazz(OrangeCircleApiService.class)
                .setAppCompatActivity(activity);
    }

    //获取二级评论
    public BaseApi<CommentsBean, OrangeCircleApiService> getSecondCommentList(AppCompatActivity activity, String pkid, Map<String, Object> map, HttpOnNextListener<CommentsBean> callback) {
        // Calls getSecondCommentList with pkid and the same flags and result type as
        // getFirstCommentList.
        return new BaseApi<CommentsBean, OrangeCircleApiService>() {
            @Override
            public Observable<String> getObservable(OrangeCircleApiService execute) {
                return execute.getSecondCommentList(pkid, getJsonRequestBody());
            }
        }.setResultClazz(CommentsBean.class)
                .setOnNextListener(callback)
                .setPutToken(true)
                .setShowProgress(false)
                .setParameters(map)
                .setServiceClazz(OrangeCircleApiService.class)
                .setAppCompatActivity(activity);
    }

    /**
     * Takes a Map<String, String>, not the Map<String, Object> most methods here accept. It sends
     * that map to addBonusPoint through getJsonRequestBody, with the progress flag false.
     */
    public BaseApi<String, OrangeCircleApiService> addBoundPoint(AppCompatActivity activity, Map<String, String> map, HttpOnNextListener<String> callback) {
        return new BaseApi<String, OrangeCircleApiService>() {
            @Override
            public Observable<String> getObservable(OrangeCircleApiService execute) {
                return execute.addBonusPoint(getJsonRequestBody());
            }
        }.setResultClazz(String.class)
                .setOnNextListener(callback)
                .setPutToken(true)
                .setShowProgress(false)
                .setParameters(map)
                .setServiceClazz(OrangeCircleApiService.class)
                .setAppCompatActivity(activity);
    }

    /**
     * 观看广告
     */
    public BaseApi<String, OrangeCircleApiService> watchAdVideo(AppCompatActivity activity, HttpOnNextListener<String> callback) {
        // Takes no map. getJsonRequestBody is used although this chain never calls setParameters.
        return new BaseApi<String, OrangeCircleApiService>() {
            @Override
            public Observable<String> getObservable(OrangeCircleApiService execute) {
                return execute.watchAdVideo(getJsonRequestBody());
            }
        }.setResultClazz(String.class)
                .setOnNextListener(callback)
                .setPutToken(true)
                .setShowProgress(false)
                .setServiceClazz(OrangeCircleApiService.class)
                .setAppCompatActivity(activity);
    }

    /**
     * Passes only momentId, with the progress flag false and a String result. shareStickyMoment
     * below has the same shape.
     */
    public BaseApi<String, OrangeCircleApiService> readStickyMoment(AppCompatActivity activity, String momentId, HttpOnNextListener<String> callback) {
        return new BaseApi<String, OrangeCircleApiService>() {
            @Override
            public Observable<String> getObservable(OrangeCircleApiService execute) {
                return execute.readStickyMoment(momentId);
            }
        }.setResultClazz(String.class)
                .setOnNextListener(callback)
                .setPutToken(true)
                .setShowProgress(false)
                .setServiceClazz(OrangeCircleApiService.class)
                .setAppCompatActivity(activity);
    }

    public BaseApi<String, OrangeCircleApiService> shareStickyMoment(AppCompatActivity activity, String momentId, HttpOnNextListener<String> callback) {
        return new BaseApi<String, OrangeCircleApiService>() {
            @Override
            public Observable<String> getObservable(OrangeCircleApiService execute) {
                return execute.shareStickyMoment(momentId);
            }
        }.setResultClazz(String.class)
                .setOnNextListener(callback)
                .setPutToken(true)
                .setShowProgress(false)
                .setServiceClazz(OrangeCircleApiService.class)
                .setAppCompatActivity(activity);
    }


    /**
     * 积分明细列表
     */
    public void boundPointList(AppCompatActivity activity, Map<String, String> map, HttpOnNextListener<PointLogModel> callback) {
        // Builds the request and submits it at once through
        // BaseApplication.getHttpManager().executNetworkRequests. The caller gets no BaseApi back,
        // so it cannot delay or reconfigure the request.
        BaseApplication.getHttpManager().executNetworkRequests(new BaseApi<PointLogModel, OrangeCircleApiService>() {
            @Override
            public Observable<String> getObservable(OrangeCircleApiService execute) {
                return execute.bonusPointList(getJsonRequestBody());
            }
        }.setResultClazz(PointLogModel.class)
                .setOnNextListener(callback)
                .setPutToken(true)
                .setShowProgress(false)
                .setParameters(map)
                .setServiceClazz(OrangeCircleApiService.class)
                .setAppCompatActivity(activity));
    }

    /**
     * 首页列表
     */
    public void getHomePageList( AppCompatActivity activity, boolean showProgress, Map<String, String> map, HttpOnNextListener<InformationListModel> callback) {
        // This overload always calls getHomePageList; the caller sets the progress flag through
        // showProgress.
        BaseApplication.getHttpManager().executNetworkRequests(new BaseApi<InformationListModel, OrangeCircleApiService>() {
            @Override
            public Observable<String> getObservable(OrangeCircleApiService execute) {
                return execute.getHomePageList(getJsonRequestBody());
            }
        }.setResultClazz(InformationListModel.class)
                .setOnNextListener(callback)
                .setPutToken(true)
                .setShowProgress(showProgress)
                .setParameters(map)
                .setServiceClazz(OrangeCircleApiService.class)
                .setAppCompatActivity(activity));
    }

    /**
     * 首页列表
     */
    public void getHomePageList( AppCompatActivity activity, String type, boolean showProgress, Map<String, String> map, HttpOnNextListener<InformationListModel> callback) {
        // Picks the service call from type when getObservable runs. "推荐" goes to getHomePageList,
        // "关注" to getAttentionList, and "话题" and any other value to getMonentList. All three
        // replies are parsed into InformationListModel. A null type throws NullPointerException at
        // the switch, as any Java switch on a null String does.
        BaseApplication.getHttpManager().executNetworkRequests(new BaseApi<InformationListModel, OrangeCircleApiService>() {
            @Override
            public Observable<String> getObservable(OrangeCircleApiService execute) {
                switch (type) {
                    case "推荐":
                        return execute.getHomePageList(getJsonRequestBody());
                    case "关注":
                        return execute.getAttentionList(getJsonRequestBody());
                    // This case and default return the same call, so an unknown type still loads
                    // getMonentList data.
                    case "话题":
                        return execute.getMonentList(getJsonRequestBody());
                    default:
                        return execute.getMonentList(getJsonRequestBody());
                }
            }
        }.setResultClazz(InformationListModel.class)
                .setOnNextListener(callback)
                .setPutToken(true)
                .setShowProgress(showProgress)
                .setParameters(map)
                .setServiceClazz(OrangeCircleApiService.class)
                .setAppCompatActivity(activity));
    }

    /**
     * 票房列表
     */
    public void getBoxOfficeList( AppCompatActivity activity, Map<String, Object> map, HttpOnNextListener<BoxOfficeListModel> callback) {
        // Box-office list, submitted at once with the progress flag false and parsed into
        // BoxOfficeListModel.
        BaseApplication.getHttpManager().executNetworkRequests(new BaseApi<BoxOfficeListModel, OrangeCircleApiService>() {
            @Override
            public Observable<String> getObservable(OrangeCircleApiService execute) {
                return execute.getBoxOfficeList(getJsonRequestBody());
            }
        }.setResultClazz(BoxOfficeListModel.class)
                .setOnNextListener(callback)
                .setPutToken(true)
                .setShowProgress(false)
                .setParameters(map)
                .setServiceClazz(OrangeCircleApiService.class)
                .setAppCompatActivity(activity));
    }

    /**
     * 搜索首页列表
     */
    public void searchInfomation( AppCompatActivity activity, Map<String, Object> map, HttpOnNextListener<InformationListModel> callback) {
        // Reuses getMonentList, the call getOrangeCircle makes, but parses the reply as
        // InformationListModel, not OrangeCircleBeans. What the search sends comes only from map.
        BaseApplication.getHttpManager().executNetworkRequests(new BaseApi<InformationListModel, OrangeCircleApiService>() {
            @Override
            public Observable<String> getObservable(OrangeCircleApiService execute) {
                return execute.getMonentList(getJsonRequestBody());
            }
        }.setResultClazz(InformationListModel.class)
                .setOnNextListener(callback)
                .setPutToken(true)
                .setShowProgress(false)
                .setParameters(map)
                .setServiceClazz(OrangeCircleApiService.class)
                .setAppCompatActivity(activity));
    }
}
