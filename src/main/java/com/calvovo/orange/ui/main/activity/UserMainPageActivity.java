/*
 * Shows a user's profile page. The user code comes from the launching intent, and whether works
 * come first comes from a static flag. `initView` builds a `UserMainPageViewHolder` that owns the
 * views, wires its buttons and requests the coin balance. `initData` loads the user info from the
 * application's cached copy, or from the network when logged in with no cached copy, and
 * `setViewData` fills the avatar, counters, authentication badge, signature and tabs. Posting the
 * string "refresh_user_info" on EventBus re-runs that load, clicks are handed to the holder
 * together with the user id, and video playback is released on pause and may consume back presses.
 */
package com.calvovo.orange.ui.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.jzvd.JZVideoPlayer;

import com.belnera.component.BaseApplication;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.swipeback.help.Utils;
import com.belnera.component.conmon.SPUtil;
import com.belnera.component.imageloader.ImageLoader;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.calvovo.orange.MyApplication;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeUserApiImpl;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.domain.UserInfo;
import com.calvovo.orange.shop.user.activity.MyCoinWalletActivity;
import com.calvovo.orange.shop.user.domain.BalanceBean;
import com.calvovo.orange.shop.user.model.UserModel;
import com.calvovo.orange.ui.main.adapter.UserMainPageViewHolder;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户主页
 */

public class UserMainPageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The user code from the intent extra, or null if the extra is absent. It is passed to the
     * holder, the tab fragments and every click the holder handles.
     */
    private String userId;
    private UserMainPageViewHolder mHolder;
    /**
     * The user info last shown by `setViewData`, or the cached copy. `onClick` reads it to give
     * the holder the current name and likes count.
     */
    private UserInfo mUserInfo;
    //是否优先显示作品
    public static boolean showWorkFirst;

    /**
     * type
     */
    public final static int PAGE_TYPE = 0x112;

    /**
     * Balance text shown on the page and passed to the coin wallet screen. It stays "0" until
     * `getUserBalance` succeeds with non-null data.
     */
    private String balance = "0"; //我的橙币

    /**
     * Leaves `showWorkFirst` untouched, so the page uses whatever value an earlier three-argument
     * launch left in the static field.
     */
    public static void newInstance(Activity activity, String userCode) {
        Intent intent = new Intent(activity, UserMainPageActivity.class);
        intent.putExtra(Constants.EXTRA_USER_CODE, userCode);
        activity.startActivity(intent);
    }


    /**
     * The flag travels through a static field rather than the intent; `initView` reads it when the
     * holder is set up.
     */
    public static void newInstance(Activity activity, String userCode, Boolean showWorkFirst) {
        Intent intent = new Intent(activity, UserMainPageActivity.class);
        intent.putExtra(Constants.EXTRA_USER_CODE, userCode);
        UserMainPageActivity.showWorkFirst = showWorkFirst;
        activity.startActivity(intent);
    }


    private void getIntentValue() {
        Intent intent = getIntent();
        if (intent != null) {
            userId = intent.getStringExtra(Constants.EXTRA_USER_CODE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntentValue();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_main_page_v2);
    }

    @Override
    protected void initView() {
        // EventBus throws if the same subscriber is registered twice, so registration is skipped
        // when already done.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Page type, user id and show-work-first flag are set before `mHolder.initView()` so the
        // holder builds its views with them.
        mHolder = new UserMainPageViewHolder(mRootView, mContext);
        mHolder.setPageType(PAGE_TYPE);
        mHolder.setUserId(userId);
        mHolder.setShowWorkFirst(showWorkFirst);
        mHolder.initView();
        setOnclickListener();
        getUserBalance();
    }

    private void setOnclickListener() {
        // The QR code, scan and settings buttons get this listener but are hidden on this page.
        mHolder.qrcodeBtn.setOnClickListener(this);
        mHolder.qrcodeBtn.setVisibility(View.GONE);
        mHolder.scanBtn.setOnClickListener(this);
        mHolder.scanBtn.setVisibility(View.GONE);
        mHolder.settingBtn.setOnClickListener(this);
        mHolder.settingBtn.setVisibility(View.GONE);
        // Opens the coin wallet with the balance string as it stands at click time.
        mHolder.orangeCoinContainer.setOnClickListener(v -> {
            //我的橙币
            MyCoinWalletActivity.newInstance(mContext, balance);
        });
        mHolder.likesNumBox.setOnClickListener(this);
        mHolder.fansNumBox.setOnClickListener(this);
        mHolder.collectionNumBox.setOnClickListener(this);
        //去认证
        mHolder.authNickTv.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        getMyData();
    }

    /**
     * Because the parameter is `Object`, this receives every event posted on the default bus; only
     * the exact string "refresh_user_info" triggers a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUserInfo(Object event) {
        if (event instanceof String) {
            if (event.equals("refresh_user_info")) {
                initData();
            }
        }
    }

    /**
     * Uses the cached user info unless the user is logged in and the cache is empty, in which case
     * it requests it. Request errors are ignored, leaving the page as it was. When logged out with
     * no cache, `setViewData(null)` returns without changing anything.
     */
    private void getMyData() {
        mUserInfo = MyApplication.getInstance().getUserInfo();
        if (MyApplication.getInstance().isLogined() && mUserInfo == null) {
            BaseApplication.getHttpManager().executNetworkRequests(new OrangeUserApiImpl(mContext).getUserInfo(mContext, new HttpOnNextListener<UserInfo>() {
                @Override
                public void onNext(UserInfo result, String method) {
                    setViewData(result);
                }

                @Override
                public void onError(String code, Throwable e, String msg) {
                }
            }));
        } else {
            setViewData(mUserInfo);
        }
    }

    private void getUserBalance() {
        // On success with non-null data, stores `pay_points` and shows it. An error or null data
        // keeps the previous balance.
        UserModel.getInstance().getBanlance(mContext, new HttpOnNextListener<BalanceBean>() {
            @Override
            public void onNext(BalanceBean data, String method) {
                if (data != null) {
                    balance = data.pay_points;
                    mHolder.orangeCoinTv.setText("" + balance);
                }
            }

            @Override
            public void onError(String code, Throwable e, String msg) {

            }
        });
    }

    /**
     * Null input is ignored. Otherwise the new info replaces `mUserInfo` and is pushed to the
     * holder before the individual views are filled.
     */
    private void setViewData(UserInfo userInfo) {
        if (userInfo == null) return;
        mUserInfo = userInfo;
        mHolder.setUserInfo(userInfo);
        /**
         * 不使用缓存加载头像
         */
        ImageLoader.loadImageNoCache(mContext, mHolder.uHeaderIv, Utils.getHeadPaht(userInfo.getUserCode()));

        //查看头像
        ArrayList<String> imgList = new ArrayList<>();
        // A one-item list holding the same avatar URL, so the preview opens at index 0 on that
        // image.
        imgList.add(Utils.getHeadPaht((userInfo.getUserCode())));
        mHolder.uHeaderIv.setOnClickListener(view -> ImagePreviewActivity.intentActivity(mContext, imgList, 0));

        // Shows the magnitude of the liked count; for example, -3 is displayed as 3.
        mHolder.likesNumTv.setText(String.valueOf(Math.abs(userInfo.userLikedCount)));
        mHolder.collectionNumTv.setText(String.valueOf(userInfo.userAttendCount));


        // Resets the badge to the orange style on every call, so only the "02" branch below
        // switches it to grey.
        mHolder.authNickTv.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        mHolder.authNickTv.setBackground(mContext.getResources().getDrawable(R.drawable.shape_border_orange_360));

        // Starts as the unverified label, so a status outside "00" to "03" shows that label and
        // keeps the badge's previous enabled state.
        String authStatus = "未认证";
            if (TextUtils.equals(mUserInfo.getUserRealAuthStatus(), "00")) {
            // 未认证
                mHolder.authNickTv.setEnabled(true);
                authStatus = "未认证";
        } else if (TextUtils.equals(mUserInfo.getUserRealAuthStatus(), "01")) {
            // 待审核
                mHolder.authNickTv.setEnabled(false);
                authStatus = "待审核";
        } else if (TextUtils.equals(mUserInfo.getUserRealAuthStatus(), "02")) {
            // 已认证
                mHolder.authNickTv.setEnabled(false);
                authStatus = "已认证";
                mHolder.authNickTv.setTextColor(mContext.getResources().getColor(R.color.gray_999999));
                mHolder.authNickTv.setBackground(mContext.getResources().getDrawable(R.drawable.shape_border_grey_360));
        } else if (TextUtils.equals(mUserInfo.getUserRealAuthStatus(), "03")) {
            // 未通过
                mHolder.authNickTv.setEnabled(true);
                authStatus = "未通过";
            }

        // Runs on every `setViewData` call, so each refresh rebuilds the tab fragments through
        // `initFragment`.
        setTabView(true);


            mHolder.authNickTv.setText(authStatus);

        // Fans count and auth title are also saved in the "orange_user_config" preferences for
        // other screens to read.
        SPUtil.setString(mContext, "orange_user_config", SPUtil.UserXml.FANS_NUM.key, userInfo.getUserFansCount());
        SPUtil.setString(mContext, "orange_user_config", SPUtil.UserXml.AUTH_TITLE.key, userInfo.getUserAuthTitle());


        mHolder.fansNumTv.setText(userInfo.getUserFansCount());

        // An empty signature leaves whatever text the view already had.
        if (!TextUtils.isEmpty(userInfo.getUserSign())) {
            mHolder.signTv.setText("签名：" + userInfo.getUserSign());
        }
        mHolder.uNameTv.setText(userInfo.getUserName());

    }

    /**
     * 显示tab
     */
    private void setTabView(boolean islogin) {
        // Shows the tab bar, hides the like box and creates the fragments for `userId`.
        mHolder.tabLayout.setVisibility(View.VISIBLE);
        mHolder.likeBox.setVisibility(View.GONE);
        mHolder.initFragment(userId, islogin);
    }


    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        // Gives the holder the latest name and absolute likes count before it handles the click.
        // If no user info has loaded yet, the holder keeps its earlier values.
        if (mHolder != null) {
            if (mUserInfo != null) {
                mHolder.setUserNameAndLikesNum(mUserInfo.getUserName(), String.valueOf(Math.abs(mUserInfo.getUserLikedCount())));
            }
            mHolder.setOnClickListener(view, userId);
        }
    }

    public void onBackPressed() {
        // When the video player handles the back press and returns true, the activity stays open.
        if (JZVideoPlayer.backPress())
            return;
        super.onBackPressed();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops and releases every video player when the page loses the foreground.
        JZVideoPlayer.releaseAllVideos();
    }


}
