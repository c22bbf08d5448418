/*
 * Fills the coin task screen with reward rows in three sections: registration steps, daily tasks
 * and bonus tasks. getLineContentView inflates each row, which is then added to its FrameLayout
 * box. The matching ImageView marker is swapped for the selected circle when the task counts as
 * done. State comes from the logged-in user, BoundsPointManager counters, the video player's play
 * time and a network request for the user's videos. The reply to that request later replaces the
 * publish-video row and may award points, and nothing else refreshes after construction.
 */
package com.calvovo.orange.shop.task.adapter;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayerObserver;

import com.belnera.component.BaseApplication;
import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.widget.dialog.CustomPopwindow;
import com.calvovo.orange.MyApplication;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeVideoImpl;
import com.calvovo.orange.comm.BoundsPointManager;
import com.calvovo.orange.domain.UserInfo;
import com.calvovo.orange.domain.VideoBean;
import com.calvovo.orange.ui.main.activity.OfficialAuthActivity;
import com.calvovo.orange.ui.main.activity.RewardVideoActivity;
import com.calvovo.orange.ui.view.ShareView;
import com.mivono.base.BaseViewHolder;

public class CoinTaskViewHolder extends BaseViewHolder {

    /** 更新注册 **/
    public FrameLayout inviBox,downloadBox,authBox;
    /**
     * Step markers beside the boxes above; each keeps the layout's icon until its task is found
     * complete.
     */
    public ImageView inviImg,downloadImg,authImg;

    /** 任务 **/
    public FrameLayout everyDayStartBox,videoTaskBox,commentBox,likeBox;
    public ImageView everyDayStartImg,videoImg,commentImg,likeImg;

    /** 福利 **/
    public FrameLayout publishVideoBox,lookVideoBox;
    public ImageView publishVImg,lookVideoImg;


    public CoinTaskViewHolder(View view,Activity activity) {
        super(view,activity);
        intView(view);
    }

    /**
     * Looks up every box and marker before building the sections, since the builders write into
     * them. getVideoContent runs last because its reply clears and rebuilds publishVideoBox, which
     * setFuliLineView must already have filled.
     */
    private void intView(View rootView){
        inviBox=(FrameLayout) rootView.findViewById(R.id.layout_coin_task_update_regist_step_content_1);
        downloadBox=(FrameLayout)rootView.findViewById(R.id.layout_coin_task_update_regist_step_content_2);
        authBox = (FrameLayout)rootView.findViewById(R.id.layout_coin_task_update_regist_step_content_3);

        inviImg=(ImageView) rootView.findViewById(R.id.layout_coin_task_update_regist_step_1);
        downloadImg=(ImageView) rootView.findViewById(R.id.layout_coin_task_update_regist_step_2);
        authImg=(ImageView) rootView.findViewById(R.id.layout_coin_task_update_regist_step_3);


        everyDayStartBox=(FrameLayout) rootView.findViewById(R.id.layout_coin_task_every_day_step_content_1);
        videoTaskBox=(FrameLayout)rootView.findViewById(R.id.layout_coin_task_every_day_step_content_2);
        commentBox=(FrameLayout)rootView.findViewById(R.id.layout_coin_task_every_day_step_content_3);
        likeBox=(FrameLayout)rootView.findViewById(R.id.layout_coin_task_every_day_step_content_4);

        everyDayStartImg=(ImageView)rootView.findViewById(R.id.layout_coin_task_every_day_step_1);
        videoImg=(ImageView)rootView.findViewById(R.id.layout_coin_task_every_day_step_2);
        commentImg=(ImageView) rootView.findViewById(R.id.layout_coin_task_every_day_step_3);
        likeImg=(ImageView) rootView.findViewById(R.id.layout_coin_task_every_day_step_4);


        publishVideoBox = (FrameLayout)rootView.findViewById(R.id.layout_coin_task_welfare_step_content_1);
        lookVideoBox =(FrameLayout) rootView.findViewById(R.id.layout_coin_task_welfare_step_content_2);

        publishVImg = (ImageView)rootView.findViewById(R.id.layout_coin_task_welfare_step_1);
        lookVideoImg =(ImageView)rootView.findViewById(R.id.layout_coin_task_welfare_step_2);

        setUpdateRegistLinView();
        setTaskEveryDayLineView();
        setFuliLineView();

        getVideoContent();
    }

    private void share( View v){
        CustomPopwindow popwindow=new CustomPopwindow(mActivity);
        ShareView shareView=new ShareView((AppCompatActivity) mActivity, ShareView.SHARE_TYPE.INVITATION, true,false);
        // The invitation carries the current user's id, and the user's name is formatted into its
        // title.
        shareView.setInvitation(AppUserInfoManager.getInstance().getUserId(),"",String.format("一封来自%s的邀请函",AppUserInfoManager.getInstance().getUserName())
                ,"光影的艺术\n我讲给你听");

        popwindow.addContentView(shareView.getRootView());
        popwindow.showAtBottom(v);
        shareView.setPopWindow(popwindow);
    }

    private void setUpdateRegistLinView(){
        View invi= getLineContentView("邀请好友","邀请成功，你和好友各得300积分","300",false,0,0);
        invi.setOnClickListener(p->{
            share(p);
        });
        inviBox.addView(invi);

        View download= getLineContentView("新用户下载","新用户下载注册并绑定手机号","300",false,0,0);
        // New-user download is marked done unconditionally; no state is checked.
        downloadImg.setImageDrawable(mActivity.getResources().getDrawable(R.mipmap.icon_checkbox_circle_selected));

        downloadBox.addView(download);

        View auth=getLineContentView("新用户认证","","100",false,0,0);

        setAuthStatus(auth);
        authBox.addView(auth);
    }

    /**
     * Reads the real-auth status once, when the holder is built. Status "02" marks the step done.
     * A click opens OfficialAuthActivity only when the status was "00" and does nothing for any
     * other value. With no user info, the row gets neither a marker nor a click handler.
     */
    private void setAuthStatus(View auth){
        final UserInfo userInfo= MyApplication.getInstance().getUserInfo();
        if (userInfo!=null){
            final String status = userInfo.getUserRealAuthStatus();
            if (TextUtils.equals(status,"02")){
                authImg.setImageDrawable(mActivity.getResources().getDrawable(R.mipmap.icon_checkbox_circle_selected));
            }
            auth.setOnClickListener(p->{
                if (TextUtils.equals(status,"00")){
                    OfficialAuthActivity.newInstance(mActivity);
                }
            });
        }
    }

    /**
     * 设置任务
     */
    private void setTaskEveryDayLineView(){
        View everyDayStart= getLineContentView("每日首次启动","","20",false,0,0);
        // Daily first launch is always shown as done; no launch state is checked.
        everyDayStartImg.setImageDrawable(mActivity.getResources().getDrawable(R.mipmap.icon_checkbox_circle_selected));
        everyDayStartBox.addView(everyDayStart);

        View videoTask= getLineContentView("看视频","不限次数","20",false,0,0);

        videoTask.setOnClickListener(p->{
            RewardVideoActivity.newInstance((AppCompatActivity) mActivity);
        });
        videoTaskBox.addView(videoTask);

        int commentCount= BoundsPointManager.getInstance().getCommentNum(mActivity);
        // The marker turns selected at the daily cap of 6, using the count read from
        // BoundsPointManager when the holder is built.
        if (commentCount>=6){
            commentImg.setImageDrawable(mActivity.getResources().getDrawable(R.mipmap.icon_checkbox_circle_selected));
        }

        // With hasPro set, the count drives the progress row: 4 comments show a bar at 4 of 6 and
        // the text 4 /6. A count above the cap, say 8, fills the bar because ProgressBar clamps
        // progress to its max, but the text still reads 8 /6.
        View commentTask= getLineContentView("评论","每日上限6次","10",true,commentCount,6);
        commentBox.addView(commentTask);

        final int likeCount= BoundsPointManager.getInstance().getLikeNum(mActivity);
        if (likeCount>=10){
            likeImg.setImageDrawable(mActivity.getResources().getDrawable(R.mipmap.icon_checkbox_circle_selected));
        }
        // Same scheme as comments with a cap of 10: 3 likes show 3/10, and the marker turns
        // selected from 10 on.
        View likeTask= getLineContentView("赞","每日上限10次","5",true,likeCount,10);

        likeBox.addView(likeTask);
    }

    private void setFuliLineView(){
        // Starts at 0 of 2; getVideoContent replaces this row once the server returns the video
        // count.
        View publishVideo= getLineContentView("发布视频","成功上传视频并审核通过即可获得",
                "30",true,0,2);
        publishVideoBox.addView(publishVideo);

        View lookVideo= getLineContentView("看视频得橘瓣彩蛋","看视频随机得橘瓣，每日最多获得三次橘瓣",
                "随机数量",false,0,0);

        // Cast to int before comparing, so the marker turns selected only when the truncated play
        // time exceeds 10.
        int myVideoDuration = (int)JZVideoPlayerObserver.getInstance().getPlayTime(mActivity);
        if (myVideoDuration>10){
            lookVideoImg.setImageDrawable(mActivity.getResources().getDrawable(R.mipmap.icon_checkbox_circle_selected));
        }

        lookVideoBox.addView(lookVideo);
    }

    /**
     * Requests the user's video list through OrangeVideoImpl and uses its total to redraw the
     * publish-video row. A null reply or a total of 0 leaves the initial 0 of 2 row. A total of 1
     * shows 1 of 2 with the marker unchanged. A total of 2 or more shows 2 of 2, selects the
     * marker and requests the upload bonus. Errors are dropped and leave the row as it was.
     */
    private void getVideoContent(){
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeVideoImpl((AppCompatActivity)mActivity)
                .myVideolist(1,new HttpOnNextListener<VideoBean>() {
            @Override
            public void onNext(VideoBean videoBean, String jsonStr) {
                if (videoBean!=null){
                    if (videoBean.total == 1){
                        // Cleared first so the rebuilt row replaces the one from setFuliLineView
                        // instead of stacking under it; the two checks never both match, so this
                        // happens at most once per reply.
                        publishVideoBox.removeAllViews();
                        View publishVideo= getLineContentView("发布视频","成功上传视频并审核通过即可获得",
                                "30",true,1,2);
                        publishVideoBox.addView(publishVideo);
                    }
                    if (videoBean.total >= 2){
                        publishVideoBox.removeAllViews();
                        View publishVideo= getLineContentView("发布视频","成功上传视频并审核通过即可获得",
                                "30",true,2,2);
                        publishVideoBox.addView(publishVideo);

                        publishVImg.setImageDrawable(mActivity.getResources().getDrawable(R.mipmap.icon_checkbox_circle_selected));
                        // Called on every load that sees a total of 2 or more; whether repeat
                        // calls award points again is decided inside BoundsPointManager.
                        BoundsPointManager.getInstance().addBoundsPoint(BoundsPointManager.ADD_BOUNDS_POINT_FOR_UP_VIDEO,"上传视频",(AppCompatActivity)mActivity);
                    }
                }
            }

            @Override
            public void onError(String errorString, Throwable responeThrowable, String orginalPath) {

            }
        }));
    }

    /**
     * Builds one timeline row with a title, an optional hint, the reward with a leading plus (so
     * "300" reads +300), and an optional progress line. Progress values are set even when hasPro
     * is false and are then hidden along with their box.
     */
    private View getLineContentView(String title,String tv1Content,String pointCount,boolean hasPro,int proFinish,int proTotal){
        // Inflated with a null parent, so the XML root's layout_* attributes are not applied; the
        // box's addView supplies default FrameLayout parameters instead.
        View view= LayoutInflater.from(mActivity).inflate(R.layout.layout_time_line_content_text,null);
        TextView titleTv = (TextView)view.findViewById(R.id.layout_time_line_content_title);
        titleTv.setText(title);

        TextView content=(TextView)view.findViewById(R.id.layout_time_line_content_tv1_hint);
        if (TextUtils.isEmpty(tv1Content)) {
            // INVISIBLE rather than GONE keeps the hint's space in the row when there is no hint
            // text.
            content.setVisibility(View.INVISIBLE);
        }else {
            content.setVisibility(View.VISIBLE);
            content.setText(tv1Content);
        }
        TextView coinNum = (TextView)view.findViewById(R.id.layout_time_line_content_coin_num);
        coinNum.setText("+"+pointCount);

        view.findViewById(R.id.layout_time_line_content_pro_box).setVisibility(hasPro?View.VISIBLE:View.GONE);

        ProgressBar proBar = (ProgressBar)view.findViewById(R.id.layout_time_line_content_pro);
        proBar.setMax(proTotal);
        proBar.setProgress(proFinish);
        TextView proFinishTv=(TextView)view.findViewById(R.id.layout_time_line_content_finish_pro);
        proFinishTv.setText(String.valueOf(proFinish));

        TextView proTotalTv=(TextView)view.findViewById(R.id.layout_time_line_content_sum_pro);
        proTotalTv.setText("/"+String.valueOf(proTotal));

        return view;
    }

}
