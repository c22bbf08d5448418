/*
 * Requests reward points from the server for user actions, keeps local daily counters for likes,
 * comments and watched videos, and shows result popups over the calling activity. Every award goes
 * through addBoundsPoint, which first bumps the like or comment counter and then posts the type,
 * the remark and a millisecond timestamp. On success it broadcasts an EventBus string, stores the
 * current time as the app start time and, depending on the remark, opens the video or the daily
 * popup. That stored time drives isToday, so the first launch on a new day awards the daily-start
 * points and zeroes the counters. One shared instance holds the current popup, so dismisLikePop
 * closes whichever popup was shown last.
 */
package com.calvovo.orange.comm;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayerObserver;

import com.belnera.component.BaseApplication;
import com.belnera.component.apputils.DensityUtil;
import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.conmon.SPUtil;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.utils.DateUtils;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeCircleImpl;
import com.calvovo.orange.shop.task.activity.CoinTaskActivity;
import com.calvovo.orange.ui.main.activity.InviteFriendsActivity;
import com.calvovo.orange.ui.main.activity.RewardVideoActivity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 加积分的管理类
 */
public class BoundsPointManager {
    private static final String TAG = "BoundsPointManager";
    /**
     * Award type codes sent to the server as bpType; 8 to 10 are the three video-watching tiers
     * that addBoundsPointForVideo picks and showPopVideo relabels.
     */
    public static final int ADD_BOUNDS_POINT_FOR_REGIST =1;
    public static final int ADD_BOUNDS_POINT_FOR_AUTH =2;
    public static final int ADD_BOUNDS_POINT_FOR_INVI =3;
    public static final int ADD_BOUNDS_POINT_FOR_LIKE =4;
    public static final int ADD_BOUNDS_POINT_FOR_EVERY_START =5;
    public static final int ADD_BOUNDS_POINT_FOR_COMMENT =6;
    public static final int ADD_BOUNDS_POINT_FOR_UP_VIDEO =7;
    public static final int ADD_BOUNDS_POINT_FOR_LOOK_VIDEO_1 =8;
    public static final int ADD_BOUNDS_POINT_FOR_LOOK_VIDEO_2 =9;
    public static final int ADD_BOUNDS_POINT_FOR_LOOK_VIDEO_3 =10;
    /**
     * Holds the popup last shown by showBoudsPop or showPopVideo; showing a second popup replaces
     * the reference to the first.
     */
    private PopupWindow boundsPop;
    /**
     * Preference keys under setting_config for today's like and comment counts.
     */
    public static final String LIKE_NUM = "like_num";
    public static final String COMMENT_NUM = "comment_num";

    //按视频时长加积分
    public void addBoundsPointForVideo(long duration,AppCompatActivity mContext){
        // Only exact durations 10, 30 and 50 map to tiers 1, 2 and 3, so 31 awards nothing. The
        // narrowing cast keeps the low 32 bits of the long.
        int videoDuration =(int)  duration;
        switch (videoDuration) {
            case 50:
                addBoundsPoint(ADD_BOUNDS_POINT_FOR_LOOK_VIDEO_3,"观看视频",mContext);
                break;
            case 30:
                addBoundsPoint(ADD_BOUNDS_POINT_FOR_LOOK_VIDEO_2,"观看视频",mContext);
                break;
            case 10:
                addBoundsPoint(ADD_BOUNDS_POINT_FOR_LOOK_VIDEO_1,"观看视频",mContext);
                break;
            default:
                break;
        }
    }




    /**
     * The instance is created when this holder class is first loaded, which happens on the first
     * getInstance call, and JVM class initialization runs only once.
     */
    private static class InstanceHolder {
        private static BoundsPointManager INSTANCE = new BoundsPointManager();
    }

    public static BoundsPointManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private BoundsPointManager() {
    }

    /**
     * 加积分
     *
     * @param bpType    加积分的类型
     * @param bpRemark  备注信息
     * @param mContext
     */
    public void addBoundsPoint(int bpType, String bpRemark, AppCompatActivity mContext) {
        // Likes and comments are counted locally before the request is sent, so the count rises
        // even if the award request later fails; every other type skips this switch.
        switch (bpType){
            case ADD_BOUNDS_POINT_FOR_LIKE:
                setLikeNum(mContext);
                break;
            case ADD_BOUNDS_POINT_FOR_COMMENT:
                setCommentNum(mContext);
                break;
        }
        // Request body: t is the current time in milliseconds, bpType is the numeric code as text,
        // and bpRemark is the caller's label, which also selects the popup on success.
        String t = String.valueOf(System.currentTimeMillis());
        String bpTypeStr = String.valueOf(bpType);
        Map<String, String> map = new HashMap<>();
        map.put("t", t);
        map.put("bpType", bpTypeStr);
        map.put("bpRemark", bpRemark);
        HttpOnNextListener<String> httpOnNextListener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s, String result) {
                // Posted on every successful award of any type; subscribers match on this exact
                // string.
                EventBus.getDefault().post("post_init_token_finish");
                // Any successful award refreshes the stored start time, and this is what keeps
                // isToday true for the rest of the day. A failed request leaves the time
                // unchanged, so the next isFirstStartForEveryDay call attempts the daily award
                // again.
                setAppStartTime();
                // The remark, not the type, chooses the popup: 观看视频 shows the per-video result
                // with the server's s, 每日启动 shows the daily window, and any other remark shows
                // nothing.
                if (TextUtils.equals("观看视频", bpRemark)) {
                    showPopVideo(bpType, s,mContext);
                } else if (TextUtils.equals("每日启动", bpRemark)) {
                    showBoudsPop(mContext);
                }
            }

            @Override
            public void onError(String s, Throwable e, String result) {
            }
        };
        // OrangeCircleImpl builds the request from the activity, the body and the listener, and
        // the application's shared HTTP manager executes it.
        BaseApplication.getHttpManager().executNetworkRequests(OrangeCircleImpl.getInstance().addBoundPoint(mContext, map, httpOnNextListener));
    }

    /**
     * 观看视频加橘瓣
     * @param mContext
     */
    public void watchAdVideo(AppCompatActivity mContext) {
        // 注册回调处理
        HttpOnNextListener<String> httpOnNextListener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s, String result) {
                // The toast text is fixed and does not read s or result.
                ToastUtils.showToast("恭喜获得20橘瓣!");
            }

            @Override
            public void onError(String s, Throwable e, String result) {
                Log.d("BoundsPointManager", "onError: error");
            }
        };
        BaseApplication.getHttpManager().
                executNetworkRequests(OrangeCircleImpl.getInstance().watchAdVideo(mContext, httpOnNextListener));
    }


    /**
     *阅读置顶的动态
     * @param mContext
     */
    public void readStickyMoment(AppCompatActivity mContext,String momentId){
        // The server reply is ignored and errors are only logged; shareStickyMoment below follows
        // the same pattern.
        HttpOnNextListener<String> httpOnNextListener = new HttpOnNextListener<String>(){
            @Override
            public void onNext(String s, String result) {
            }

            @Override
            public void onError(String s, Throwable e, String result) {
                Log.d("BoundsPointManager", "onError: error");

            }
        };
        BaseApplication.getHttpManager().
                executNetworkRequests(OrangeCircleImpl.getInstance().readStickyMoment(mContext, momentId, httpOnNextListener));

    }

    /**
     * 分享置顶的动态
     */
    public void shareStickyMoment(AppCompatActivity mContext,String momentId){
        HttpOnNextListener<String> httpOnNextListener = new HttpOnNextListener<String>(){
            @Override
            public void onNext(String s, String result) {

            }

            @Override
            public void onError(String s, Throwable e, String result) {
                Log.d("BoundsPointManager", "onError: error");

            }
        };
        BaseApplication.getHttpManager().
                executNetworkRequests(OrangeCircleImpl.getInstance().shareStickyMoment(mContext,momentId, httpOnNextListener));

    }


    /**
     * 显示积分数的窗口
     */
    public void showBoudsPop(AppCompatActivity mContext) {
        // Dims the activity behind the popup; dismisLikePop restores full alpha when it closes.
        com.mivono.utils.uiutils.UIUtils.setBackgroundAlpha(mContext.getWindow(),0.6f);
        // Tapping the popup's own background closes it, as does the close icon.
        View popView = LayoutInflater.from(mContext).inflate(R.layout.layout_sign_in_hint_pop, null);
        popView.setOnClickListener(view -> dismisLikePop(mContext));

        TextView title = popView.findViewById(R.id.layout_bound_hint_pop_title);
        TextView coinNum = popView.findViewById(R.id.layout_bound_hint_pop_coinnum);
        ImageView close = popView.findViewById(R.id.layout_bound_hint_pop_close_btn);
        Button inviteButton = popView.findViewById(R.id.invite_button);
        Button videoTaskButton = popView.findViewById(R.id.watch_video_button);

        close.setOnClickListener(view -> dismisLikePop(mContext));
        // The amount shown is fixed at 20 and does not depend on the server reply.
        coinNum.setText("20");
        // Both action buttons close the popup and restore the background before they open the next
        // activity.
        inviteButton.setOnClickListener(view -> {
            dismisLikePop(mContext);
            InviteFriendsActivity.newInstance(mContext);
        });
        videoTaskButton.setOnClickListener(view -> {
            dismisLikePop(mContext);
            Log.d("BoundsPointManager", "showBoudsPop: videoTaskButton clicked");
            RewardVideoActivity.newInstance(mContext);
        });
        // Uses the full screen width from the video-edit library's Constants and wrapped height,
        // centred over the decor view. The previous boundsPop is passed in, and the returned
        // window becomes the current popup.
        boundsPop = com.mivono.utils.uiutils.UIUtils.showCenterPopup(mContext, com.calronor.videoedit_lib.common.Constants.screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT, popView, mContext.getWindow().getDecorView(), boundsPop);
    }

    /**
     * 观看视频出现的提示框
     * @param bpType
     * @param s
     * @param mContext
     */
    private void showPopVideo(int bpType, String s,AppCompatActivity mContext) {
        com.mivono.utils.uiutils.UIUtils.setBackgroundAlpha(mContext.getWindow(),0.6f);
        View popView = LayoutInflater.from(mContext).inflate(R.layout.layout_video_hint_pop, null);
        popView.setOnClickListener(view -> dismisLikePop(mContext));

        TextView title = popView.findViewById(R.id.layout_bound_hint_pop_title);
        TextView coinNum = popView.findViewById(R.id.layout_bound_hint_pop_coinnum);
        TextView look = popView.findViewById(R.id.layout_bound_hint_pop_look_btn);
        ImageView close = popView.findViewById(R.id.layout_bound_hint_pop_close_btn);
        close.setOnClickListener(view -> dismisLikePop(mContext));
        // The video tiers replace the server text with fixed labels, so type 9 shows +30; any
        // other type keeps s as received.
        switch (bpType) {
            case ADD_BOUNDS_POINT_FOR_LOOK_VIDEO_1:
                s = "+20";
                break;
            case ADD_BOUNDS_POINT_FOR_LOOK_VIDEO_2:
                s = "+30";
                break;
            case ADD_BOUNDS_POINT_FOR_LOOK_VIDEO_3:
                s = "+50";
                break;
        }
        coinNum.setText(s);
        look.setOnClickListener(view -> dismisLikePop(mContext));
        look.setOnClickListener(view -> {
            CoinTaskActivity.newInstance(mContext);
            dismisLikePop(mContext);
        });
        // Fixed at 195 dp wide, unlike the full-width daily popup.
        boundsPop = com.mivono.utils.uiutils.UIUtils.showCenterPopup(mContext, DensityUtil.dp2px(195), ViewGroup.LayoutParams.WRAP_CONTENT, popView, mContext.getWindow().getDecorView(), boundsPop);
    }


    /**
     * 取消喜欢提示框
     */
    public void dismisLikePop(AppCompatActivity mContext) {
        // Alpha is restored even when no popup is showing, so a second call has no further effect.
        com.mivono.utils.uiutils.UIUtils.setBackgroundAlpha(mContext.getWindow(),1.0f);
        if (boundsPop != null && boundsPop.isShowing()) {
            boundsPop.dismiss();
        }

    }

    /**
     * Stores the current time in milliseconds as text; isToday parses it back with Long.valueOf.
     */
    public void setAppStartTime(){
        SPUtil.setString(BaseApplication.getInstance().getApplicationContext(), "setting_config", SPUtil.SettingXml.APP_START_TIME.key, String.valueOf(System.currentTimeMillis()));

    }
    public String getAppStartTime(){
        // Returns "0" when nothing has been written yet.
        return  SPUtil.getString(BaseApplication.getInstance().getApplicationContext(), "setting_config", SPUtil.SettingXml.APP_START_TIME.key, String.valueOf(0));
    }

    public boolean isToday() {
       // On first launch the stored value is 0, the epoch, which is never today, so the daily
       // award fires. A non-numeric stored value would throw NumberFormatException here.
       return DateUtils.IsToday(DateUtils.formatByMilliseconds2Str(Long.valueOf(getAppStartTime()),"yyyy-MM-dd HH:mm:ss"));
    }
    public void isFirstStartForEveryDay(AppCompatActivity mContext){
        // Runs the daily-start award, resets the video-watch count and the player's play time, and
        // then calls the two getters for their side effect of zeroing the like and comment counts,
        // which happens only while isToday is still false.
        if(isToday()==false){
            addBoundsPoint(ADD_BOUNDS_POINT_FOR_EVERY_START,"每日启动",mContext);
            setLookVideoTime(0);
            JZVideoPlayerObserver.getInstance().initPlayTime(mContext);
            getCommentNum(mContext);
            getLikeNum(mContext);
        }
    }
    /**
     * 统计评论的次数
     */
    public void setCommentNum(Context context){
        // getCommentNum clears a stale count first, so the first comment of a new day stores 1
        // rather than yesterday's total plus one.
        int commentNum = getCommentNum(context) + 1;
        SPUtil.setInt(context.getApplicationContext(), "setting_config", COMMENT_NUM, commentNum);
    }
    /**
     * 获取评论的次数
     */
    public int getCommentNum(Context context){
        // The reset writes to storage, so this getter is not read-only.
        if(isToday()==false){
            SPUtil.setInt(context.getApplicationContext(), "setting_config", COMMENT_NUM, 0);

        }
        return SPUtil.getInt(context.getApplicationContext(), "setting_config", COMMENT_NUM, 0);
    }

    /**
     * 统计首页喜欢的次数
     */
    public void setLikeNum(Context context){
        // Same reset-then-increment order as setCommentNum.
        int likeNum = getLikeNum(context) + 1;
        SPUtil.setInt(context.getApplicationContext(), "setting_config", LIKE_NUM, likeNum);
    }
    /**
     * 获取首页喜欢的次数
     */
    public int getLikeNum(Context context){
        if(isToday()==false){
            SPUtil.setInt(context.getApplicationContext(), "setting_config", LIKE_NUM, 0);

        }
        return SPUtil.getInt(context.getApplicationContext(), "setting_config", LIKE_NUM, 0);
    }

    /**
     *保存看小视频的次数
     * @param num
     */
    public void setLookVideoTime(int num){
        // Uses the application context, so it needs no activity; isFirstStartForEveryDay calls it
        // with 0.
        SPUtil.setInt(BaseApplication.getInstance().getApplicationContext(), "setting_config",SPUtil.SettingXml.LOOK_VIDEO_TIME.key, num);
    }

    /**
     *获取看小视频的次数
     */
    public int getLookVideoTime(Context context ){
        return SPUtil.getInt(context.getApplicationContext(), "setting_config",SPUtil.SettingXml.LOOK_VIDEO_TIME.key, 0);
    }


    /**
     * The raw id is itself the key in setting_config, so ids share that namespace with keys such
     * as like_num. isLikeById returns false for any id that was never stored.
     */
    public void setLikeById(Context context,String id) {
        SPUtil.setBoolean(context, "setting_config", id, true);
    }
    public boolean isLikeById(Context context,String id) {
        return SPUtil.getBoolean(context, "setting_config", id, false);
    }
}
