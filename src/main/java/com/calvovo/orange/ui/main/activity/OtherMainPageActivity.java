/*
 * Shows another user's profile, identified by the user code in the launching intent, and lets the
 * viewer follow or unfollow that user. newInstance puts the code into the intent, onCreate reads
 * it into userId, and initView hands it to UserMainPageViewHolder, which owns every view on the
 * page. initData then requests the profile, and its callback setViewData fills the views, takes
 * the follow state isAdd from the server and has the holder set up the tab fragments. The follow
 * button flips isAdd and sends the change. The video player gets the back key first, and all
 * videos are released on pause.
 */
package com.calvovo.orange.ui.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.jzvd.JZVideoPlayer;

import com.belnera.component.BaseApplication;
import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.swipeback.help.Utils;
import com.belnera.component.imageloader.ImageLoader;
import com.belnera.component.network.retrofit_rx.api.BaseApi;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeUserApiImpl;
import com.calvovo.orange.api.OrangeVideoImpl;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.domain.OtherUserInfo;
import com.calvovo.orange.ui.main.adapter.UserMainPageViewHolder;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * @Class：OtherMainPageActivity
 * @Description: 他人主页
 */
public class OtherMainPageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Built in initView around the root view; the methods that touch views rely on it existing,
     * and only onClick checks it for null.
     */
    private UserMainPageViewHolder mHolder;

    /**
     * Follow state, where true means the viewer follows this user. It starts as true, is replaced
     * by the server's isAttend in setViewData, and is flipped by addorDeleteFans before each
     * request.
     */
    private boolean isAdd = true;

    /**
     * Last profile returned by the server; it stays null until the first request succeeds, which
     * is why onClick checks it.
     */
    private OtherUserInfo mUserInfo;
    private String userId;
    /**
     * Fixed page type passed to the holder through setPageType in initView.
     */
    public static final int PAGE_TYPE = 273;

    /**
     * The user code travels as the EXTRA_USER_CODE extra and is read back by getIntentValue.
     */
    public static void newInstance(Activity activity , String userCode){
        Intent intent = new Intent(activity , OtherMainPageActivity.class);
        intent.putExtra(Constants.EXTRA_USER_CODE, userCode);
        activity.startActivity(intent);
    }

    private void getIntentValue(){
        Intent intent = getIntent();
        if (intent != null){
            userId = intent.getStringExtra(Constants.EXTRA_USER_CODE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read first, so userId is already set by the time initView passes it to the holder.
        getIntentValue();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_main_page);
    }

    @Override
    protected void initView() {
        mHolder = new UserMainPageViewHolder(mRootView, mContext);
        // Page type and user id are given before holder.initView, so its setup can use them.
        mHolder.setPageType(PAGE_TYPE);
        mHolder.setUserId(userId);
        mHolder.initView();
    }

    @Override
    protected void initData() {
        // Listeners are attached as soon as the request is sent, not in its callback. A tap before
        // the profile arrives flips isAdd from its initial true to false.
        getOtherUserInfo();
        setOnclickListener();
    }

    private void getOtherUserInfo() {
        // On success the profile goes to setViewData. On error nothing happens, so the views keep
        // their layout defaults.
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeUserApiImpl(mContext).getOtherUser(userId,new HttpOnNextListener<OtherUserInfo>() {
            @Override
            public void onNext(OtherUserInfo data, String msg) {
                setViewData(data);
            }
            @Override
            public void onError(String errorCode, Throwable error, String msg) {
            }
        }));
    }

    private void setOnclickListener() {
        mHolder.qrcodeBtn.setOnClickListener(this);
        mHolder.likesNumBox.setOnClickListener(this);
        mHolder.followBtn.setVisibility(View.VISIBLE);
        mHolder.followBtn.setOnClickListener(view -> {
            addorDeleteFans(userId);
        });
    }

    /**
     * Flips the local follow state first, then sends that new state to the server. The flip is
     * undone if the request fails or the server rejects it, so isAdd stays in line with the button
     * text.
     */
    private void addorDeleteFans(String userCode) {
        // Example: isAdd false (not following) becomes true, so the request below asks to follow
        // and a success sets the followed label.
        if(!isAdd){//目前为取消关注，如果点击了则变为添加关注
            isAdd = true;
        }else{
            isAdd = false;
        }
        OrangeVideoImpl useApi = new OrangeVideoImpl(this);
        // isAdd is read after the flip, so the request carries the wanted new state rather than
        // the current one.
        BaseApplication.getHttpManager().executNetworkRequests(useApi.addOrDeleteFans(isAdd,userCode,new HttpOnNextListener<BaseApi.ResponseResult>() {
            @Override
            public void onNext(BaseApi.ResponseResult responseResult, String msg) {
                if(responseResult != null){
                    // Posted for any non-null response, whether it succeeded or not, so
                    // subscribers reload user info even after a rejected change.
                    EventBus.getDefault().post("refresh_user_info");
                    if (responseResult.success){
                        if(isAdd){
                            ToastUtils.showToast("关注成功");
                            mHolder.followBtn.setText("已关注");
                        }else{
                            ToastUtils.showToast("取消关注成功");
                            mHolder.followBtn.setText("+关注");
                        }
                    }else{
                        // Rejected: restores the state from before the tap. The button text was
                        // not changed, so it still matches.
                        isAdd = !isAdd;
                        BaseApi.ResponseResult.ErrorInfoBean errorInfoBean = responseResult.errorInfo;
                        if (errorInfoBean != null){
                            ToastUtils.showToast(errorInfoBean.errorMessage);
                        }
                    }
                }
            }
            @Override
            public void onError(String errorCode, Throwable error, String msg) {
                // Request failed: restores the state from before the tap, with no message shown.
                isAdd = !isAdd;
            }
        }));
    }

    private void setViewData(OtherUserInfo uinfo) {
        // A null profile changes nothing, so the views and isAdd keep their values.
        if(null == uinfo) return;
        mUserInfo = uinfo;
        isAdd =  uinfo.isAttend;
        ImageLoader.loadImageNoCache( mContext, mHolder.uHeaderIv, Utils.getHeadPaht(uinfo.userCode));
        ArrayList<String> dataList = new ArrayList<>();
        // The preview gets a one-item list, so index 0 opens the avatar itself.
        dataList.add(Utils.getHeadPaht(uinfo.userCode));
        mHolder.uHeaderIv.setOnClickListener(view -> {
            ImagePreviewActivity.intentActivity(mContext,dataList,0);
        });
        // Math.abs shows a negative count as positive; for example, -5 is shown as 5.
        mHolder.likesNumTv.setText(String.valueOf(Math.abs(uinfo.userLikedCount)));
        mHolder.collectionNumTv.setText(String.valueOf(uinfo.userAttendCount));

        // Defaults cover "00" and any code not handled below: primary-colour text and the first
        // border drawable. Only "02" switches to grey text and the grey border.
        String authNick = "未认证";
        mHolder.authNickTv.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        mHolder.authNickTv.setBackground(mContext.getResources().getDrawable(R.drawable.shape_border_orange_360));
        if (TextUtils.equals(mUserInfo.userRealAuthStatus, "00")){   //未认证
            authNick = "未认证";
        }else if (TextUtils.equals(mUserInfo.userRealAuthStatus, "01")){
            authNick = "待审核";
        }else if (TextUtils.equals(mUserInfo.userRealAuthStatus, "02")){
            mHolder.authNickTv.setTextColor(mContext.getResources().getColor(R.color.gray_999999));
            mHolder.authNickTv.setBackground(mContext.getResources().getDrawable(R.drawable.shape_border_grey_360));
            authNick = "已认证";
        }else if (TextUtils.equals(mUserInfo.userRealAuthStatus, "03")){
            authNick = "未通过";
        }
        mHolder.setVipIcon(mUserInfo.userRealAuthStatus, mUserInfo.userAuthType);
        mHolder.authNickTv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);

        mHolder.followBtn.setText(uinfo.isAttend ? "已关注" : "+关注");
        // Passes true whatever uinfo.isAttend holds.
        setTabView(true);

        mHolder.authNickTv.setText(authNick);
        mHolder.fansNumTv.setText(String.valueOf(uinfo.userFansCount));
        // An empty signature leaves the sign text as it was.
        if (!TextUtils.isEmpty(uinfo.userSign)){
            mHolder.signTv.setText("签名：" + uinfo.userSign);
        }
        mHolder.uNameTv.setText(uinfo.userName);
    }

    private void setTabView(boolean isAttended){
        mHolder.tabLayout.setVisibility(View.VISIBLE);
        mHolder.likeBox.setVisibility(View.GONE);
        mHolder.initFragment(userId,isAttended);
    }

    @Override
    public void onClick(View v) {
        if (mHolder != null){
            // Handles both the QR code button and the likes box. Once the profile has loaded, the
            // name and the absolute like count are given to the holder first, and then the holder
            // decides what the clicked view does.
            if (mUserInfo != null)
                mHolder.setUserNameAndLikesNum(mUserInfo.userName, String.valueOf(Math.abs(mUserInfo.userLikedCount)));
            mHolder.setOnClickListener(v, userId);
        }
    }

    @Override
    public void onBackPressed() {
        // When the player handles the back key itself, the activity stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops every video when the page leaves the foreground.
        JZVideoPlayer.releaseAllVideos();
    }
}
