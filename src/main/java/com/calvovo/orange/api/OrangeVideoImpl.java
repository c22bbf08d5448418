/*
 * Builds request descriptors for the video, comment, follow, film, cinema and session endpoints.
 * Each public method captures its arguments, sometimes fills a parameter map, and returns a
 * BaseApi whose getObservable override calls one OrangeVideoService method (one overload uses
 * OrangeCircleApiService instead). The chained setters choose the result class, the caller's
 * listener, the token and progress flags, the parameters and the shared activity. Nothing here
 * sends a request: the caller runs the returned BaseApi, and only then is getObservable invoked
 * and the body encoded as form or JSON. A few builders also attach an HttpOnApiCallback that, on
 * success, posts EventBus events and updates push groups or bonus points.
 */
package com.calvovo.orange.api;

import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.network.retrofit_rx.api.BaseApi;
import com.belnera.component.network.retrofit_rx.listener.HttpOnApiCallback;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.stringutils.StringUtils;
import com.belnera.component.utils.DateUtils;
import com.calvovo.orange.comm.BoundsPointManager;
import com.calvovo.orange.domain.CommentsBean;
import com.calvovo.orange.domain.NotionBtnStatusBean;
import com.calvovo.orange.domain.UploadVideoBean;
import com.calvovo.orange.domain.VideoBean;
import com.calvovo.orange.domain.VideoDetailBean;
import com.calvovo.orange.film.model.CinemaModel;
import com.calvovo.orange.film.model.ProvinceAndCityBeans;
import com.calvovo.orange.ui.main.model.TicketOrderBean2;
import com.calvovo.orange.ui.organizeorange.model.FilmBean;
import com.calvovo.orange.ui.organizeorange.model.FilmBeans;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The only instance state is the activity, so one object can hand out any number of independent
 * builders; every method returns a new BaseApi and keeps nothing from earlier calls.
 */
public class OrangeVideoImpl {

    /**
     * Passed to every builder through setAppCompatActivity, and used as the context for
     * BoundsPointManager when a collect succeeds; it is referenced for as long as this object
     * lives.
     */
    private AppCompatActivity appCompatActivity;

    /**
     * No null check is made, so a null activity reaches every builder unchanged.
     */
    public OrangeVideoImpl(AppCompatActivity appCompatActivity) {
        this.appCompatActivity = appCompatActivity;
    }

    /**
     * Shorthand for the six-argument getVideolist with rows fixed at 10, so page 3 asks for the
     * ten items of that page; empty user code, keyword and type are dropped exactly as in that
     * overload.
     */
    public BaseApi<VideoBean, OrangeVideoService> getVideolist(String userCode, int page, String keyWord, String type, final HttpOnNextListener<VideoBean> videoBeanHttpOnNextListener) {
        return getVideolist(userCode, page, 10, keyWord, type, videoBeanHttpOnNextListener);
    }
    /**
     * Limits the list to one calendar day. The lower bound is the device's current date formatted
     * as yyyy-MM-dd, and the upper bound is the day after, derived by DateUtils from that same
     * string. Unlike the search overload, this sends a form body and passes false to setPutToken.
     */
    public BaseApi<VideoBean, OrangeVideoService> getRecommend(int page, int rows,final HttpOnNextListener<VideoBean> videoBeanHttpOnNextListener) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("page", page);
        parameters.put("rows", rows);
        final String today = DateUtils.formatByMilliseconds2Str(System.currentTimeMillis(), "yyyy-MM-dd");
        parameters.put("videoDatetimeFrom", today);
        // Tomorrow is derived from the already formatted string instead of reading the clock
        // again, so both bounds come from one instant even if the call runs across midnight.
        String tomorrow = DateUtils.getSpecifiedDayAfter(today);
        parameters.put("videoDatetimeTo", tomorrow);
        return new BaseApi<VideoBean, OrangeVideoService>() {
            @Override
            public Observable<String> getObservable(OrangeVideoService orangeVideoService) {
                // getFormRequestBody is called here, when the request is run, not while the
                // builder is being set up.
                return orangeVideoService.getVideolist(getFormRequestBody());
            }
        }
                .setResultClazz(VideoBean.class)
                .setOnNextListener(videoBeanHttpOnNextListener)
                .setPutToken(false)
                .setShowProgress(false)
                .setServiceClazz(OrangeVideoService.class)
                .setParameters(parameters)
                .setAppCompatActivity(appCompatActivity);
    }

    /**
     * Pages through videos, newest make_time first. Page and rows are always sent. User code,
     * keyword and type are added only when TextUtils.isEmpty is false, so null and an empty string
     * both mean no filter. Example: (null, 1, 10, "cat", "") puts page=1, rows=10,
     * videoKeyWord=cat and the fixed orders value, with no user code and no type.
     */
    public BaseApi<VideoBean, OrangeVideoService> getVideolist(String videoUserCode, int page, int rows, String videoKeyWord, String videoType, final HttpOnNextListener<VideoBean> videoBeanHttpOnNextListener) {
        Map<String, Object> parameters = new HashMap<>();
        if (!TextUtils.isEmpty(videoUserCode)){
            // This key starts with a capital V, while getOtherVideolist puts videoUserCode; to the
            // map they are two different keys.
            parameters.put("VideoUserCode", videoUserCode);
        }
        parameters.put("page", page);
        parameters.put("rows", rows);
        if (!TextUtils.isEmpty(videoKeyWord)){
            parameters.put("videoKeyWord", videoKeyWord);
        }
        if (!TextUtils.isEmpty(videoType)){
            parameters.put("videoType", videoType);
        }

        // Sent as the sort clause exactly as written; myVideolist sorts on the same column without
        // the a. prefix.
        parameters.put("orders", "a.make_time desc");

        return new BaseApi<VideoBean, OrangeVideoService>() {
            @Override
            public Observable<String> getObservable(OrangeVideoService orangeVideoService) {
                // Unlike the recommend overload above, these parameters are encoded as a JSON
                // body.
                return orangeVideoService.getVideolist(getJsonRequestBody());
            }
        }
                .setResultClazz(VideoBean.class)
                .setOnNextListener(videoBeanHttpOnNextListener)
                .setPutToken(true)
                .setShowProgress(false)
                .setServiceClazz(OrangeVideoService.class)
                .setParameters(parameters)
                .setAppCompatActivity(appCompatActivity);
    }

    /**
     * Loads one video by primary key, passed as the only service argument; no parameter map is
     * set. The caller's loginFlag decides what setPutToken gets, while progress is always on and
     * setCancelDialog gets false.
     */
    public BaseApi<VideoDetailBean, OrangeVideoService> getVideoDetail(final String videoPkId, boolean loginFlag, final HttpOnNextListener<VideoDetailBean> videoDetailBeanHttpOnNextListener) {

        return new BaseApi<VideoDetailBean, OrangeVideoService>() {
            @Override
            public Observable<String> getObservable(OrangeVideoService orangeVideoService) {
                return orangeVideoService.getVideoDetail(videoPkId);
            }
        }
                .setResultClazz(VideoDetailBean.class)
                .setOnNextListener(videoDetailBeanHttpOnNextListener)
                .setPutToken(loginFlag)
                .setShowProgress(true)
                .setCancelDialog(false)
                .setServiceClazz(OrangeVideoService.class)
                .setAppCompatActivity(appCompatActivity);
    }

    /**
     * The video id goes to the service as its own argument, and the map the caller built becomes
     * the JSON body. Token is on and no progress is shown.
     */
    public BaseApi<CommentsBean, OrangeVideoService> getVideoComments(final String videoPkId, Map<String, Object> parameters, final HttpOnNextListener<CommentsBean> videoCommentsBeanHttpOnNextListener) {

        return new BaseApi<CommentsBean, OrangeVideoService>() {

            @Override
            public Observable<String> getObservable(OrangeVideoService orangeVideoService) {
                return orangeVideoService.getVideoComments(videoPkId, getJsonRequestBody());
            }
        }
                .setResultClazz(CommentsBean.class)
                .setOnNextListener(videoCommentsBeanHttpOnNextListener)
                .setPutToken(true)
                .setShowProgress(false)
                .setParameters(parameters)
                .setServiceClazz(OrangeVideoService.class)
                .setAppCompatActivity(appCompatActivity);
    }

    /**
     * The call is keyed by pkId, which goes to the service separately from the form body. Video
     * id, content, user name and user code are always put, even when null. The three reply fields
     * are added only when they are non-empty.
     */
    public BaseApi<String, OrangeVideoService> deleteComment(final String pkId, final String vcVideoPkId, final String vcContent, final String vcUserName, final String vcUserCode, final String vcReplyedUserName, final String vcReplyedUserCode, final String vcReplyedPkId, final HttpOnNextListener<String> deleteCommentHttpOnNextListener) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("vcVideoPkId", vcVideoPkId);
        parameters.put("vcContent", vcContent);
        parameters.put("vcUserName", vcUserName);
        parameters.put("vcUserCode", vcUserCode);
        if (!TextUtils.isEmpty(vcReplyedUserName)) {
            parameters.put("vcReplyedUserName", vcReplyedUserName);
        }
        if (!TextUtils.isEmpty(vcReplyedUserCode)) {
            parameters.put("vcReplyedUserCode", vcReplyedUserCode);
        }
        if (!TextUtils.isEmpty(vcReplyedPkId)) {
            parameters.put("vcReplyedPkId", vcReplyedPkId);
        }
        return new BaseApi<String, OrangeVideoService>() {
            @Override
            public Observable<String> getObservable(OrangeVideoService orangeVideoService) {
                return orangeVideoService.deleteComment(pkId, getFormRequestBody());
            }
        }.setOnApiCallback(new HttpOnApiCallback<String>() {
            @Override
            public void onNext(String s, String msg) {
                EventBus.getDefault().post("refresh_comment");
            }
        }).setResultClazz(String.class)
                .setOnNextListener(deleteCommentHttpOnNextListener)
                .setPutToken(true)
                .setShowProgress(true)
                .setParameters(parameters)
                .setServiceClazz(OrangeVideoService.class)
                .setAppCompatActivity(appCompatActivity);
    }

    /**
     * Every field is put only when it is non-empty, so a null content is left out instead of being
     * sent as a null entry. The argument order differs from deleteComment: the three reply fields
     * come before user name and user code, so swapping calls between the two methods needs care.
     */
    public BaseApi<String, OrangeVideoService> addComment(String vcVideoPkId, String vcContent, String vcReplyedUserName, String vcReplyedUserCode, String vcReplyedPkId, String vcUserName, String vcUserCode, final HttpOnNextListener<String> addCommentHttpOnNextListener) {
        Map<String, Object> parameters = new HashMap<>();
        if (!TextUtils.isEmpty(vcVideoPkId)){
            parameters.put("vcVideoPkId", vcVideoPkId);
        }
        if (!TextUtils.isEmpty(vcContent)){
            parameters.put("vcContent", vcContent);
        }
        if (!TextUtils.isEmpty(vcUserName)){
            parameters.put("vcUserName", vcUserName);
        }

        if (!TextUtils.isEmpty(vcUserCode)){
            parameters.put("vcUserCode", vcUserCode);
        }
        if (!TextUtils.isEmpty(vcReplyedUserName)) {
            parameters.put("vcReplyedUserName", vcReplyedUserName);
        }
        if (!TextUtils.isEmpty(vcReplyedUserCode)) {
            parameters.put("vcReplyedUserCode", vcReplyedUserCode);
        }
        if (!TextUtils.isEmpty(vcReplyedPkId)) {
            parameters.put("vcReplyedPkId", vcReplyedPkId);
        }

        return new BaseApi<String, OrangeVideoService>() {
            @Override
            public Observable<String> getObservable(OrangeVideoService orangeVideoService) {
                return orangeVideoService.addComment(getFormRequestBody());
            }
        }.setResultClazz(String.class).
                setOnApiCallback(new HttpOnApiCallback<String>() {
                    @Override
                    public void onNext(String s, String msg) {
                        EventBus.getDefault().post("refresh_comment");
                    }
                })
                .setOnNextListener(addCommentHttpOnNextListener)
                .setPutToken(true)
                .setShowProgress(true)
                .setCancelDialog(false)
                .setParameters(parameters)
                .setServiceClazz(OrangeVideoService.class)
                .setAppCompatActivity(appCompatActivity);
    }

    /**
     * Chooses the action from isSelected and folds it into one path string. For example, true with
     * id 42 gives add//42, and false gives delete//42. No success hook is attached, so no event is
     * posted and no points are awarded here.
     */
    public BaseApi<String, OrangeVideoService> upvote(final boolean isSelected, final String VideoPkId, final HttpOnNextListener<String> upvoteHttpOnNextListener) {

        return new BaseApi<String, OrangeVideoService>() {
            @Override
            public Observable<String> getObservable(OrangeVideoService orangeVideoService) {
                return orangeVideoService.upvote((isSelected ? "add" : "delete") + "//" + VideoPkId);
            }
        }.setResultClazz(String.class)
                .setOnNextListener(upvoteHttpOnNextListener)
                .setPutToken(true)
                .setShowProgress(true)
                .setServiceClazz(OrangeVideoService.class)
                .setAppCompatActivity(appCompatActivity);
    }

    /**
     * Uses the same add/delete choice as upvote but with a single slash, so true with id 42 gives
     * add/42. userCode and imgUrl are not sent to the server; they are used only by the success
     * callback from getOnApiListener.
     */
    public BaseApi<String, OrangeVideoService> collect(final boolean isSelected, final String VideoPkId,String userCode,String imgUrl, final HttpOnNextListener<String> collectHttpOnNextListener) {

        return new BaseApi<String, OrangeVideoService>() {
            @Override
            public Observable<String> getObservable(OrangeVideoService orangeVideoService) {
                return orangeVideoService.collect((isSelected ? "add" : "delete") + "/" + VideoPkId);
            }
        }
                .setOnApiCallback(getOnApiListener(isSelected,VideoPkId,userCode,imgUrl))
                .setResultClazz(String.class)
                .setOnNextListener(collectHttpOnNextListener)
                .setPutToken(true)
                .setShowProgress(true)
                .setServiceClazz(OrangeVideoService.class)
                .setAppCompatActivity(appCompatActivity);
    }

    /**
     * On every success, for both add and remove, it posts a NotionBtnStatusBean tagged
     * notifi_collection_btn_status, carrying the video id and isChange equal to isAdd. Only an add
     * goes on to create the favourite push group and possibly award points.
     */
    private HttpOnApiCallback<String> getOnApiListener(final boolean isAdd,final String id,final String userCode,final String imageUrl) {
        return new HttpOnApiCallback<String>() {
            @Override
            public void onNext(String s, String msg) {
                // Runs the inherited onNext before the extra work.
                super.onNext(s, msg);
                NotionBtnStatusBean bean = new NotionBtnStatusBean();
                bean.btnType = "notifi_collection_btn_status";
                bean.id = id;
                bean.isChange = isAdd;
                EventBus.getDefault().post(bean);
                if (isAdd) {
                    // Uses group type fav and item type video with an empty second argument. This
                    // runs on every successful add, including a repeat add of the same video.
                    PushMessageManager.getInstance().createGroupForFav("fav","",userCode,"video",id,imageUrl);
                    String videoId = id;
                    // A check-then-mark pair. The first successful add of an id records it and
                    // awards points under ADD_BOUNDS_POINT_FOR_LIKE. Later adds of that id skip
                    // the award for as long as the record from setLikeById persists. Nothing on
                    // the remove path clears the mark, so remove and then add again earns no
                    // second award.
                    if (!BoundsPointManager.getInstance().isLikeById(appCompatActivity,videoId)){
                        BoundsPointManager.getInstance().setLikeById(appCompatActivity,videoId);
                        BoundsPointManager.getInstance().addBoundsPoint(BoundsPointManager.ADD_BOUNDS_POINT_FOR_LIKE,"点赞",appCompatActivity);
                    }
                }
            }
        };
    }

    /**
     * Deletes by id passed as the only service argument. No success hook is attached, so any list
     * refresh is left to the caller's listener.
     */
    public BaseApi<String, OrangeVideoService> deleteVideo(final String videoPkId, final HttpOnNextListener<String> deleteHttpOnNextListener) {
        return new BaseApi<String, OrangeVideoService>() {
            @Override
            public Observable<String> getObservable(OrangeVideoService orangeVideoService) {
                return orangeVideoService.deleteVideo(videoPkId);
            }
        }
                .setResultClazz(String.class)
                .setOnNextListener(deleteHttpOnNextListener)
                .setPutToken(true)
                .setShowProgress(true)
                .setServiceClazz(OrangeVideoService.class)
                .setAppCompatActivity(appCompatActivity);
    }

    /**
     * The current user's videos, 25 per page, newest make_time first. No user id goes into the
     * map; only page, rows and orders are sent in the form body, with setPutToken(true).
     */
    public BaseApi<VideoBean, OrangeVideoService> myVideolist(int page, final HttpOnNextListener<VideoBean> videoBeanHttpOnNextListener) {

        Map<String, Object> parameters = new HashMap<>();
        parameters.put("page", page);
        parameters.put("rows", 25);
        parameters.put("orders", "make_time desc");

        return new BaseApi<VideoBean, OrangeVideoService>() {
            @Override
            public Observable<String> getObservable(OrangeVideoService orangeVideoService) {
                return orangeVideoService.myVideolist(getFormRequestBody());
            }
        }
                .setResultClazz(VideoBean.class)
                .setOnNextListener(videoBeanHttpOnNextListener)
                .setPutToken(true)
                .setParameters(parameters)
                .setShowProgress(false)
                .setServiceClazz(OrangeVideoService.class)
                .setAppCompatActivity(appCompatActivity);
    }

    /**
     * Another user's videos, 25 per page, as a form body. uid is put without any check, so a null
     * uid still becomes an entry with a null value; getVideolist instead skips an empty code.
     */
    public BaseApi<VideoBean, OrangeVideoService> getOtherVideolist(int page, String uid, final HttpOnNextListener<VideoBean> videoBeanHttpOnNextListener) {

        Map<String, Object> parameters = new HashMap<>();
        parameters.put("page", page);
        parameters.put("rows", 25);
        parameters.put("videoUserCode", uid);
        parameters.put("orders", "a.make_time desc");

        return new BaseApi<VideoBean, OrangeVideoService>() {
            @Override
            public Observable<String> getObservable(OrangeVideoService orangeVideoService) {
                return orangeVideoService.otherVideolist(getFormRequestBody());
            }
        }
                .setResultClazz(VideoBean.class)
                .setOnNextListener(videoBeanHttpOnNextListener)
                .setPutToken(true)
                .setParameters(parameters)
                .setShowProgress(false)
                .setServiceClazz(OrangeVideoService.class)
                .setAppCompatActivity(appCompatActivity);
    }

    /**
     * A user's collected videos, 20 per page. The uid goes to the service as its own argument, not
     * in the form body.
     */
    public BaseApi<VideoBean, OrangeVideoService> userCollectList(final String uid, int page, final HttpOnNextListener<VideoBean> videoBeanHttpOnNextListener) {

        Map<String, Object> parameters = new HashMap<>();
        parameters.put("page", page);
        parameters.put("rows", 20);
        parameters.put("orders", "a.make_time desc");

        return new BaseApi<VideoBean, OrangeVideoService>() {
            @Override
            public Observable<String> getObservable(OrangeVideoService orangeVideoService) {
                return orangeVideoService.userCollectList(uid, getFormRequestBody());
            }
        }
                .setResultClazz(VideoBean.class)
                .setOnNextListener(videoBeanHttpOnNextListener)
                .setPutToken(true)
                .setParameters(parameters)
                .setShowProgress(false)
                .setServiceClazz(OrangeVideoService.class)
                .setAppCompatActivity(appCompatActivity);
    }

    /**
     * The whole UploadVideoBean is serialized with fastjson inside getObservable and sent as the
     * JSON body, so no parameter map is set. Because serialization happens only when the request
     * runs, changes made to the bean before then are included.
     */
    public BaseApi<String, OrangeVideoService> addVideo(final UploadVideoBean videoBean, final HttpOnNextListener<String> addListener) {

        return new BaseApi<String, OrangeVideoService>() {
            @Override
            public Observable<String> getObservable(OrangeVideoService orangeVideoService) {
                return orangeVideoService.addVideo(getJsonRequestBody(JSON.toJSONString(videoBean)));
            }
        }
                .setResultClazz(String.class)
                .setOnNextListener(addListener)
                .setPutToken(true)
                .setShowProgress(false)
                .setCancelDialog(false)
                .setServiceClazz(OrangeVideoService.class)
                .setAppCompatActivity(appCompatActivity);
    }

    /**
     * The id goes to the service as its own argument, and the caller's map becomes a form body.
     * The reply is parsed as BaseApi.ResponseResult, not as a domain bean.
     */
    public BaseApi<BaseApi.ResponseResult, OrangeVideoService> reportVideo(Map<String, Object> parameters, String id, final HttpOnNextListener<BaseApi.ResponseResult> httpOnNextListener) {

        return new BaseApi<BaseApi.ResponseResult, OrangeVideoService>() {
            @Override
            public Observable<String> getObservable(OrangeVideoService orangeVideoService) {

                return orangeVideoService.reportVideo(id, getFormRequestBody());
            }
        }
                .setResultClazz(BaseApi.ResponseResult.class)
                .setOnNextListener(httpOnNextListener)
                .setPutToken(true)
                .setShowProgress(true)
                .setParameters(parameters)
                .setServiceClazz(OrangeVideoService.class)
                .setAppCompatActivity(appCompatActivity);
    }

    /**
     * Follow or unfollow, using the same path scheme as collect: true with id 7 gives add/7, and
     * false gives delete/7. The hook from onApiListener does the event and push-group work after a
     * success.
     */
    public BaseApi<BaseApi.ResponseResult, OrangeVideoService> addOrDeleteFans(final boolean isAdd, final String id, final HttpOnNextListener<BaseApi.ResponseResult> httpOnNextListener) {

        return new BaseApi<BaseApi.ResponseResult, OrangeVideoService>() {
            @Override
            public Observable<String> getObservable(OrangeVideoService orangeVideoService) {
                return orangeVideoService.addOrDeleteFans((isAdd ? "add" : "delete") + "/" + id);
            }
        }
                .setOnApiCallback(onApiListener(isAdd,id))
                .setResultClazz(BaseApi.ResponseResult.class)
                .setOnNextListener(httpOnNextListener)
                .setPutToken(true)
                .setShowProgress(true)
                .setServiceClazz(OrangeVideoService.class)
                .setAppCompatActivity(appCompatActivity);
    }

    /**
     * On every success, for both follow and unfollow, it posts a NotionBtnStatusBean tagged
     * notifi_follow_btn_status. The group step needs a non-empty current user id from
     * AppUserInfoManager and a non-empty target id. With no current user id, the event is still
     * posted but no group is created, and unfollow removes no group here.
     */
    private HttpOnApiCallback<BaseApi.ResponseResult> onApiListener(final boolean isAdd, final String id) {
        return new HttpOnApiCallback<BaseApi.ResponseResult>() {
            @Override
            public void onNext(BaseApi.ResponseResult responseResult, String msg) {
                super.onNext(responseResult, msg);
                NotionBtnStatusBean bean = new NotionBtnStatusBean();
                bean.btnType = "notifi_follow_btn_status";
                bean.id = id;
                bean.isChange = isAdd;
                EventBus.getDefault().post(bean);
                String userId = AppUserInfoManager.getInstance().getUserId();
                // on follow, open a push group between the current user and the followed user
                if (isAdd && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(id)) {
                    // The member list holds the current user first, then the followed id.
                    // getPushName receives them in the opposite order, followed id first.
                    List<String> members = new ArrayList<>();
                    members.add(userId);
                    members.add(id);
                    PushMessageManager.getInstance().createGroupForFans("fans", StringUtils.getPushName(id, userId), members);
                }
            }
        };
    }

    /**
     * Calls getVideoPlayCount with the id alone, with no body and no progress, and passes the
     * reply to the listener as a String.
     */
    public BaseApi<String, OrangeVideoService> playCount(String id, final HttpOnNextListener<String> httpOnNextListener) {
        return new BaseApi<String, OrangeVideoService>() {
            @Override
            public Observable<String> getObservable(OrangeVideoService orangeVideoService) {
                return orangeVideoService.getVideoPlayCount(id);
            }
        }.setResultClazz(String.class)
                .setOnNextListener(httpOnNextListener)
                .setPutToken(true)
                .setShowProgress(false)
                .setServiceClazz(OrangeVideoService.class)
                .setAppCompatActivity(appCompatActivity);
    }


    /**
     * A String overload of getRecommend, distinct from the paging version above. The caller's
     * string goes straight to the service, and the result class is String, so no bean is produced.
     */
    public BaseApi<String, OrangeVideoService> getRecommend(String str, final HttpOnNextListener<String> httpOnNextListener) {

        return new BaseApi<String, OrangeVideoService>() {
            @Override
            public Observable<String> getObservable(OrangeVideoService orangeVideoService) {
                return orangeVideoService.getRecommend(str);
            }
        }.setResultClazz(String.class)
                .setOnNextListener(httpOnNextListener)
                .setPutToken(true)
                .setShowProgress(false)
                .setServiceClazz(OrangeVideoService.class)
                .setAppCompatActivity(appCompatActivity);
    }


    /**
     * str goes to the service as its own argument, and the caller's map becomes the JSON body; the
     * result is parsed as VideoBean.
     */
    public BaseApi<VideoBean, OrangeVideoService> getRecommendVideoList(String str, Map<String, Object> parameters, final HttpOnNextListener<VideoBean> httpOnNextListener) {

        return new BaseApi<VideoBean, OrangeVideoService>() {
            @Override
            public Observable<String> getObservable(OrangeVideoService orangeVideoService) {
                return orangeVideoService.getRecommendVideoList(str, getJsonRequestBody());
            }
        }
                .setResultClazz(VideoBean.class)
                .setOnNextListener(httpOnNextListener)
                .setPutToken(true)
                .setShowProgress(false)
                .setParameters(parameters)
                .setServiceClazz(OrangeVideoService.class)
                .setAppCompatActivity(appCompatActivity);
    }


    /**
     * Looks up a film by pkId alone, with no body and no progress, and parses the reply as
     * FilmBean.
     */
    public BaseApi<FilmBean, OrangeVideoService> getFilmInfo(String pkId, final HttpOnNextListener<FilmBean> httpOnNextListener) {

        return new BaseApi<FilmBean, OrangeVideoService>() {
            @Override
            public Observable<String> getObservable(OrangeVideoService orangeVideoService) {
                return orangeVideoService.getFilmInfo(pkId);
            }
        }
                .setResultClazz(FilmBean.class)
                .setOnNextListener(httpOnNextListener)
                .setPutToken(true)
                .setShowProgress(false)
                .setServiceClazz(OrangeVideoService.class)
                .setAppCompatActivity(appCompatActivity);
    }

    /**
     * The whole request comes from the caller's map, encoded as JSON, and the result is parsed as
     * VideoBean like the other video lists.
     */
    public BaseApi<VideoBean, OrangeVideoService> getFollwsDatas(Map<String, Object> parameters, final HttpOnNextListener<VideoBean> httpOnNextListener) {

        return new BaseApi<VideoBean, OrangeVideoService>() {
            @Override
            public Observable<String> getObservable(OrangeVideoService orangeVideoService) {
                return orangeVideoService.getFansVideoList(getJsonRequestBody());
            }
        }
                .setResultClazz(VideoBean.class)
                .setOnNextListener(httpOnNextListener)
                .setPutToken(true)
                .setParameters(parameters)
                .setShowProgress(false)
                .setServiceClazz(OrangeVideoService.class)
                .setAppCompatActivity(appCompatActivity);
    }

    /**
     * The film list builders below share one shape: the caller's map as a JSON body, a FilmBeans
     * result, token on and no progress. They differ only in which service method getObservable
     * calls.
     */
    public BaseApi<FilmBeans, OrangeVideoService> getFilmList(Map<String, Object> parameters, final HttpOnNextListener<FilmBeans> httpOnNextListener) {

        return new BaseApi<FilmBeans, OrangeVideoService>() {
            @Override
            public Observable<String> getObservable(OrangeVideoService orangeVideoService) {
                return orangeVideoService.getFilmList(getJsonRequestBody());
            }
        }
                .setResultClazz(FilmBeans.class)
                .setOnNextListener(httpOnNextListener)
                .setPutToken(true)
                .setShowProgress(false)
                .setParameters(parameters)
                .setServiceClazz(OrangeVideoService.class)
                .setAppCompatActivity(appCompatActivity);
    }

    /**
     * Same shape as getFilmList; only the service method differs.
     */
    public BaseApi<FilmBeans, OrangeVideoService> getFilmListForV3(Map<String, Object> parameters, final HttpOnNextListener<FilmBeans> httpOnNextListener) {

        return new BaseApi<FilmBeans, OrangeVideoService>() {
            @Override
            public Observable<String> getObservable(OrangeVideoService orangeVideoService) {
                return orangeVideoService.getFilmListForV3(getJsonRequestBody());
            }
        }
                .setResultClazz(FilmBeans.class)
                .setOnNextListener(httpOnNextListener)
                .setPutToken(true)
                .setShowProgress(false)
                .setParameters(parameters)
                .setServiceClazz(OrangeVideoService.class)
                .setAppCompatActivity(appCompatActivity);
    }

    /**
     * Same shape as getFilmList; only the service method differs.
     */
    public BaseApi<FilmBeans, OrangeVideoService> getFilmListForV4(Map<String, Object> parameters, final HttpOnNextListener<FilmBeans> httpOnNextListener) {

        return new BaseApi<FilmBeans, OrangeVideoService>() {
            @Override
            public Observable<String> getObservable(OrangeVideoService orangeVideoService) {
                return orangeVideoService.getFilmListForV4(getJsonRequestBody());
            }
        }
                .setResultClazz(FilmBeans.class)
                .setOnNextListener(httpOnNextListener)
                .setPutToken(true)
                .setShowProgress(false)
                .setParameters(parameters)
                .setServiceClazz(OrangeVideoService.class)
                .setAppCompatActivity(appCompatActivity);
    }

    /**
     * Same shape as getFilmListForV4, calling the group-booking service method instead.
     */
    public BaseApi<FilmBeans, OrangeVideoService> getGroupBookingFilmListForV4(Map<String, Object> parameters, final HttpOnNextListener<FilmBeans> httpOnNextListener) {

        return new BaseApi<FilmBeans, OrangeVideoService>() {
            @Override
            public Observable<String> getObservable(OrangeVideoService orangeVideoService) {
                return orangeVideoService.getGroupBookingFilmListForV4(getJsonRequestBody());
            }
        }
                .setResultClazz(FilmBeans.class)
                .setOnNextListener(httpOnNextListener)
                .setPutToken(true)
                .setShowProgress(false)
                .setParameters(parameters)
                .setServiceClazz(OrangeVideoService.class)
                .setAppCompatActivity(appCompatActivity);
    }

    /**
     * The caller's map is encoded as a form body here, whereas the film lists use JSON; the body
     * must keep the encoding its service method is written for.
     */
    public BaseApi<CinemaModel, OrangeVideoService> getCinemaByCity(Map<String, Object> parameters, final HttpOnNextListener<CinemaModel> httpOnNextListener) {

        return new BaseApi<CinemaModel, OrangeVideoService>() {
            @Override
            public Observable<String> getObservable(OrangeVideoService orangeVideoService) {
                return orangeVideoService.getCinemaByCity(getFormRequestBody());
            }
        }
                .setResultClazz(CinemaModel.class)
                .setOnNextListener(httpOnNextListener)
                .setPutToken(true)
                .setShowProgress(false)
                .setParameters(parameters)
                .setServiceClazz(OrangeVideoService.class)
                .setAppCompatActivity(appCompatActivity);
    }

    /**
     * The caller's map is sent as JSON, and the reply is parsed only as a ResponseResult. No
     * success hook is attached, so any refresh is up to the listener.
     */
    public BaseApi<BaseApi.ResponseResult, OrangeVideoService> setSessionLaunch(Map<String, Object> parameters, final HttpOnNextListener<BaseApi.ResponseResult> httpOnNextListener) {

        return new BaseApi<BaseApi.ResponseResult, OrangeVideoService>() {
            @Override
            public Observable<String> getObservable(OrangeVideoService orangeVideoService) {
                return orangeVideoService.setSessionLaunch(getJsonRequestBody());
            }
        }
                .setResultClazz(BaseApi.ResponseResult.class)
                .setOnNextListener(httpOnNextListener)
                .setPutToken(true)
                .setShowProgress(false)
                .setParameters(parameters)
                .setServiceClazz(OrangeVideoService.class)
                .setAppCompatActivity(appCompatActivity);
    }

    /**
     * Province and city data is requested with the caller's map as a form body and parsed as
     * ProvinceAndCityBeans.
     */
    public BaseApi<ProvinceAndCityBeans, OrangeVideoService> getAllCity(Map<String, Object> parameters, final HttpOnNextListener<ProvinceAndCityBeans> httpOnNextListener) {

        return new BaseApi<ProvinceAndCityBeans, OrangeVideoService>() {
            @Override
            public Observable<String> getObservable(OrangeVideoService orangeVideoService) {
                return orangeVideoService.getAllCity(getFormRequestBody());
            }
        }
                .setResultClazz(ProvinceAndCityBeans.class)
                .setOnNextListener(httpOnNextListener)
                .setPutToken(true)
                .setShowProgress(false)
                .setParameters(parameters)
                .setServiceClazz(OrangeVideoService.class)
                .setAppCompatActivity(appCompatActivity);
    }

    /**
     * This overload shares its name with the video comment delete above but targets
     * OrangeCircleApiService. setServiceClazz has to match that type argument. Unlike the video
     * version, it sends only the id and posts no refresh_comment event.
     */
    public BaseApi<String,OrangeCircleApiService> deleteComment(String id, final HttpOnNextListener<String> httpOnNextListener){
        return new BaseApi<String, OrangeCircleApiService>() {
            @Override
            public Observable<String> getObservable(OrangeCircleApiService orangeCircleApiService) {
                return orangeCircleApiService.deleteComment(id);
            }
        }.setResultClazz(String.class)
                .setOnNextListener(httpOnNextListener)
                .setPutToken(true)
                .setShowProgress(true)
                .setServiceClazz(OrangeCircleApiService.class)
                .setAppCompatActivity(appCompatActivity);
    }

    /**
     * A history list with the same shape as the film lists: JSON body from the caller's map and a
     * FilmBeans result.
     */
    public BaseApi<FilmBeans, OrangeVideoService> getLaunchHistory(Map<String, Object> parameters, final HttpOnNextListener<FilmBeans> httpOnNextListener) {

        return new BaseApi<FilmBeans, OrangeVideoService>() {
            @Override
            public Observable<String> getObservable(OrangeVideoService orangeVideoService) {
                return orangeVideoService.getLaunchHistory(getJsonRequestBody());
            }
        }
                .setResultClazz(FilmBeans.class)
                .setOnNextListener(httpOnNextListener)
                .setPutToken(true)
                .setShowProgress(false)
                .setParameters(parameters)
                .setServiceClazz(OrangeVideoService.class)
                .setAppCompatActivity(appCompatActivity);
    }

    /**
     * Same shape as getLaunchHistory; only the service method differs.
     */
    public BaseApi<FilmBeans, OrangeVideoService> getJoinHistory(Map<String, Object> parameters, final HttpOnNextListener<FilmBeans> httpOnNextListener) {

        return new BaseApi<FilmBeans, OrangeVideoService>() {
            @Override
            public Observable<String> getObservable(OrangeVideoService orangeVideoService) {
                return orangeVideoService.getJoinHistory(getJsonRequestBody());
            }
        }
                .setResultClazz(FilmBeans.class)
                .setOnNextListener(httpOnNextListener)
                .setPutToken(true)
                .setShowProgress(false)
                .setParameters(parameters)
                .setServiceClazz(OrangeVideoService.class)
                .setAppCompatActivity(appCompatActivity);
    }

    /**
     * The only builder here that hands the map straight to getFormRequestBody(parameters) instead
     * of through setParameters. The map is therefore read when getObservable runs, and progress is
     * shown.
     */
    public BaseApi<String, OrangeVideoService> getCanclePoint(Map<String, Object> parameters, final HttpOnNextListener<String> httpOnNextListener) {

        return new BaseApi<String, OrangeVideoService>() {
            @Override
            public Observable<String> getObservable(OrangeVideoService orangeVideoService) {
                return orangeVideoService.getCanclePoint(getFormRequestBody(parameters));
            }
        }
                .setResultClazz(String.class)
                .setOnNextListener(httpOnNextListener)
                .setPutToken(true)
                .setShowProgress(true)
                .setServiceClazz(OrangeVideoService.class)
                .setAppCompatActivity(appCompatActivity);
    }


    /**
     * The caller's map is sent as a JSON body, and the result is parsed as FilmBeans with no
     * progress.
     */
    public BaseApi<FilmBeans, OrangeVideoService> getSessionList(Map<String, Object> parameters, final HttpOnNextListener<FilmBeans> httpOnNextListener) {

        return new BaseApi<FilmBeans, OrangeVideoService>() {
            @Override
            public Observable<String> getObservable(OrangeVideoService orangeVideoService) {
                return orangeVideoService.getSessionList(getJsonRequestBody());
            }
        }
                .setResultClazz(FilmBeans.class)
                .setOnNextListener(httpOnNextListener)
                .setPutToken(true)
                .setShowProgress(false)
                .setParameters(parameters)
                .setServiceClazz(OrangeVideoService.class)
                .setAppCompatActivity(appCompatActivity);
    }

    /**
     * One session as a FilmBean, requested with a form body. This is the only builder here that
     * passes a custom message to setProMsg, together with setShowProgress(true).
     */
    public BaseApi<FilmBean, OrangeVideoService> getSessionDetail(Map<String, Object> parameters, final HttpOnNextListener<FilmBean> httpOnNextListener) {

        return new BaseApi<FilmBean, OrangeVideoService>() {
            @Override
            public Observable<String> getObservable(OrangeVideoService orangeVideoService) {
                return orangeVideoService.getSessionDetail(getFormRequestBody());
            }
        }
                .setResultClazz(FilmBean.class)
                .setOnNextListener(httpOnNextListener)
                .setPutToken(true)
                .setProMsg("正在加载...")
                .setShowProgress(true)
                .setParameters(parameters)
                .setServiceClazz(OrangeVideoService.class)
                .setAppCompatActivity(appCompatActivity);
    }


    /**
     * The caller's map is sent as JSON, and the result is parsed as TicketOrderBean2. No progress
     * is shown and no success hook is attached.
     */
    public BaseApi<TicketOrderBean2, OrangeVideoService> setSessionJoin(Map<String, Object> parameters, final HttpOnNextListener<TicketOrderBean2> httpOnNextListener) {

        return new BaseApi<TicketOrderBean2, OrangeVideoService>() {
            @Override
            public Observable<String> getObservable(OrangeVideoService orangeVideoService) {
                return orangeVideoService.setSessionJoin(getJsonRequestBody());
            }
        }
                .setResultClazz(TicketOrderBean2.class)
                .setOnNextListener(httpOnNextListener)
                .setPutToken(true)
                .setShowProgress(false)
                .setParameters(parameters)
                .setServiceClazz(OrangeVideoService.class)
                .setAppCompatActivity(appCompatActivity);
    }
}
