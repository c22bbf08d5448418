/*
 * Shows a user's profile screen. The user code passed in the launch intent drives two independent
 * network requests, one for the profile and one for that user's videos, and their callbacks fill
 * the views held by the nested ViewHolder. initView must run before initData, because initData
 * reads userCode and viewHolder, which initView sets. When the code differs from the logged-in
 * user's id, a follow button is added to the title bar. Its selected state mirrors the server's
 * follow flag and decides which request the next tap sends, and tapping the video area opens the
 * video list for the same user.
 */
package com.calvovo.orange.ui.video.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.view.RoundImageView;

import com.belnera.component.BaseApplication;
import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.base.swipeback.help.Utils;
import com.belnera.component.imageloader.ImageLoader;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.utils.DateUtils;
import com.belnera.component.widget.CustomButtons;
import com.belnera.component.widget.textview.base.CustomTextView;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeUserApiImpl;
import com.calvovo.orange.api.OrangeVideoImpl;
import com.calvovo.orange.domain.OtherUserInfo;
import com.calvovo.orange.domain.VideoBean;

/**
 * 个人信息展示页面
 */
public class UserInfoDetailActivity extends BaseActivity {

    private TitleBarViewHolder titleBarViewHolder;
    private ViewHolder viewHolder;
    private CustomTextView titleBarNoIconBtn;
    private String userCode;


    /**
     * Stores the code under the extra key "userCode", which initView reads back with the same key.
     */
    public static void activityLauncher(Context context, String userCode) {
        Intent intent = new Intent(context, UserInfoDetailActivity.class);
        intent.putExtra("userCode", userCode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_info);
    }

    @Override
    protected void initView() {
        // This is null if the activity was started without the extra, and the null is then used as
        // is in both requests and in the comparison below.
        userCode = getIntent().getStringExtra("userCode");
        titleBarViewHolder = new TitleBarViewHolder(mContext, mRootView);
        titleBarViewHolder.setTitleText("个人信息");
        titleBarViewHolder.addTitleBarBackBtn(mContext);
        viewHolder = new ViewHolder(mRootView);
        // Only a user other than the logged-in one gets a follow button. For one's own profile the
        // field stays null, which the profile callback checks before wiring it. TextUtils.equals
        // treats two nulls as equal.
        if (!TextUtils.equals(userCode, AppUserInfoManager.getInstance().getUserId()))
            titleBarNoIconBtn = CustomButtons.getTitleBarNoIconBtn(mContext, "关注");
        titleBarViewHolder.addBtnToTitleBar(titleBarNoIconBtn, false);
    }

    @Override
    protected void initData() {
        // The two requests are sent back to back and may complete in either order. Each callback
        // writes only its own views, so neither depends on the other.
        OrangeUserApiImpl userOhterImpl = new OrangeUserApiImpl(mContext);
        BaseApplication.getHttpManager().executNetworkRequests(userOhterImpl.getOtherUser(userCode, new HttpOnNextListener<OtherUserInfo>() {
            @Override
            public void onNext(OtherUserInfo userInfoBean, String message) {
                // A null profile leaves every view at its layout default and attaches no click
                // listeners, so neither the follow button nor the video area gets a handler from
                // this code.
                if (userInfoBean == null)
                    return;
                // The avatar path is built from the user code in the response, not from the code
                // in the intent.
                ImageLoader.load(mContext, viewHolder.iv_header, Utils.getHeadPaht(userInfoBean.userCode), ImageLoader.headerConfig, null);
                // DateUtils derives the age from the birthday and the text adds 岁, so an age of 25
                // shows as "25岁".
                viewHolder.tv_age.setText(DateUtils.getAge(userInfoBean.userBirthday) + "岁");
                viewHolder.tv_fensi.setText("粉丝数：" + userInfoBean.userFansCount);
                viewHolder.tv_qianming.setText(userInfoBean.userSign);
                // Any userSex other than "女", including null, shows the other icon.
                viewHolder.iv_sex.setImageResource("女".equals(userInfoBean.userSex) ? R.mipmap.nv : R.mipmap.nan);
                viewHolder.tv_user_name.setText(userInfoBean.userName);
                viewHolder.userCode.setText(userInfoBean.userCode);
                //关注（查看自己时没有关注按钮）
                if (titleBarNoIconBtn != null) {
                    // The server's isAttend flag seeds the selected state. Selected means already
                    // followed and shows 已关注; otherwise the button shows 关注.
                    titleBarNoIconBtn.setSelected(userInfoBean.isAttend);
                    titleBarNoIconBtn.setText(titleBarNoIconBtn.isSelected() ? "已关注" : "关注");
                    titleBarNoIconBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends the state the button should move to, which is the negation of
                            // the current one, so a selected button sends false. The button
                            // changes only in onNext after the server answers; onError is empty,
                            // so a failed request leaves it as it was.
                            BaseApplication.getHttpManager().executNetworkRequests(
                                    new OrangeUserApiImpl(mContext).getFansUser(!titleBarNoIconBtn.isSelected(), userCode, new HttpOnNextListener<String>() {
                                        @Override
                                        public void onNext(String userInfoBean, String message) {
                                            // For example, a selected button showing 已关注 sends
                                            // false, and success here makes it unselected, showing
                                            // 关注.
                                            titleBarNoIconBtn.setSelected(!titleBarNoIconBtn.isSelected());
                                            titleBarNoIconBtn.setText(titleBarNoIconBtn.isSelected() ? "已关注" : "关注");
                                        }

                                        @Override
                                        public void onError(String PvErrorTag, Throwable error, String backmsg) {

                                        }
                                    }));
                        }
                    });
                }
                // This is attached only once the profile has loaded. The launch passes the
                // intent's userCode, while the avatar path comes from the response's code.
                viewHolder.videoRootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OtherVideoListActivity.activityLauncher(mContext, userInfoBean.userName, Utils.getHeadPaht(userInfoBean.userCode), userInfoBean.userSign, userCode, OtherVideoListActivity.class);
                    }
                });

            }

            @Override
            public void onError(String PvErrorTag, Throwable error, String backmsg) {

            }
        }));

        OrangeVideoImpl videoImpl = new OrangeVideoImpl(mContext);
        // Requests the user's videos with the arguments 1, 1 and two nulls. Only the first
        // returned row is displayed, together with the total count.
        BaseApplication.getHttpManager().executNetworkRequests(videoImpl.getVideolist(
                userCode, 1, 1, null, null,
                new HttpOnNextListener<VideoBean>() {
                    @Override
                    public void onNext(VideoBean videoBean, String message) {
                        // With a null response, a null row list or no rows, the count, thumbnail,
                        // name and like text keep their layout defaults.
                        if (videoBean != null && videoBean.rows != null && videoBean.rows.size() > 0) {
                            // The count shown is the server's total, not the size of the rows
                            // list.
                            viewHolder.videoNum.setText(videoBean.total + "");
                            VideoBean.RowsBean video = videoBean.rows.get(0);
                            ImageLoader.load(mContext, viewHolder.videoThumbImg, video.viFirstPhotoUrl, null, null);
                            viewHolder.videoName.setText(video.viName);
                            // The like count is rendered as, for example, "12人点赞".
                            viewHolder.videoSupport.setText(video.viPraiseCount + "人点赞");
                        }
                    }

                    @Override
                    public void onError(String PvErrorTag, Throwable error, String backmsg) {

                    }
                }
        ));
    }

    /**
     * Looks up each view once from the activity's root view and exposes it as a public field, so
     * the callbacks above write straight into them. An id that is absent from the layout leaves
     * its field null.
     */
    public static class ViewHolder {

        /*************************对方信息 开始*********************************/
        public LinearLayout ll_no_login;
        public ImageView iv_header;
        public CustomTextView tv_user_name;
        public CustomTextView tv_fensi;
        public CustomTextView tv_qianming;
        public ImageView iv_sex;
        public CustomTextView tv_age;
        public RelativeLayout rl_logined;
        public View rootView;
        public TextView videoNum, videoName, videoSupport, userCode;
        public RoundImageView videoThumbImg;
        public View videoRootView;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.ll_no_login = (LinearLayout) rootView.findViewById(R.id.ll_no_login);
            this.iv_header = (ImageView) rootView.findViewById(R.id.iv_header);
            this.tv_user_name = (CustomTextView) rootView.findViewById(R.id.tv_user_name);
            this.tv_fensi = (CustomTextView) rootView.findViewById(R.id.tv_fensi);
            this.tv_qianming = (CustomTextView) rootView.findViewById(R.id.tv_qianming);
            this.iv_sex = (ImageView) rootView.findViewById(R.id.iv_sex);
            this.tv_age = (CustomTextView) rootView.findViewById(R.id.tv_age);
            this.rl_logined = (RelativeLayout) rootView.findViewById(R.id.rl_logined);
            this.videoNum = (TextView) rootView.findViewById(R.id.activity_other_info_video_num);
            this.videoThumbImg = (RoundImageView) rootView.findViewById(R.id.activity_other_info_video_thumb);
            this.videoName = (TextView) rootView.findViewById(R.id.activity_other_info_video_name);
            this.videoSupport = (TextView) rootView.findViewById(R.id.activity_other_info_video_support_num);
            this.userCode = (TextView) rootView.findViewById(R.id.activity_other_info_ucode);
            this.videoRootView = rootView.findViewById(R.id.activity_other_info_video_rootview);
        }


    }
}
