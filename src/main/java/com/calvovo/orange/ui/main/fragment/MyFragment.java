/*
 * Shows a user's profile page: it reads a user code and page type from the fragment arguments,
 * builds a PersonalInfoViewHolder over the inflated layout and wires its buttons. Profile data is
 * fetched only when logged in. The reply comes back through EventBus as a UserInfo event, which
 * refreshUserInfo applies to the views only when the page belongs to the logged-in user. The coin
 * balance is fetched separately each time the page becomes visible and is kept in balance. The
 * wallet buttons pass that value on, and setViewData displays it.
 */
package com.calvovo.orange.ui.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnera.component.BaseApplication;
import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.base.fragment.BaseFragment;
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
import com.calvovo.orange.ui.main.activity.BindPhoneActivity;
import com.calvovo.orange.ui.main.activity.EditUserFileActivity;
import com.calvovo.orange.ui.main.adapter.PersonalInfoViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A simple {@link Fragment} subclass.
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {
    public PersonalInfoViewHolder mHolder;
    /**
     * Code of the profile being shown; compared with the logged-in user's id to decide pageType,
     * and copied into the holder for its click handling.
     */
    private String userCode;
    /**
     * 1365表示用户是当前登陆用户自己
     */
    private int pageType;
    private UserInfo mUserInfo;
    /**
     * Balance as text. It stays "0" until getUserBalance succeeds, so the wallet buttons pass "0"
     * before then.
     */
    private String balance = "0";


    /**
     * Both values travel in the arguments bundle, so they are read back in getArguementValue
     * rather than kept in fields here.
     */
    public static MyFragment newInstance(int pageType,String userCode) {
        MyFragment fragment = new MyFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.EXTRA_PAGE_TYPE, pageType);
        bundle.putString(Constants.EXTRA_USER_CODE, userCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void getArguementValue() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            userCode = arguments.getString(Constants.EXTRA_USER_CODE);
            // A code matching the logged-in user's id forces pageType 1365 whatever type was
            // passed; with no arguments, userCode stays null and pageType 0.
            if (TextUtils.equals(userCode, AppUserInfoManager.getInstance().getUserId()))
                pageType = 1365;
            else
                pageType = arguments.getInt(Constants.EXTRA_PAGE_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments are read here, before inflation, so userCode is already set when initView
        // hands it to the holder.
        getArguementValue();
        return inflater.inflate(R.layout.layout_userinfo_main, container, false);
    }


    @Override
    public void initView() {
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mHolder = new PersonalInfoViewHolder(mRootView, mContext);
        mHolder.userCode = userCode;
        setOnclickListener();
    }


    private void setOnclickListener() {
        mHolder.qrcodeBtn.setOnClickListener(this);
        mHolder.scanBtn.setOnClickListener(this);
        mHolder.titleInviCodeBtn.setOnClickListener(this);
        mHolder.settingBtn.setOnClickListener(this);
        // Both coin views open the wallet with whatever balance holds at click time, not a fresh
        // fetch.
        mHolder.orangeCoinContainer.setOnClickListener(v->
                MyCoinWalletActivity.newInstance(mContext, balance));
        mHolder.earnPointsView.setOnClickListener(v->
                MyCoinWalletActivity.newInstance(mContext, balance));
        mHolder.likesNumBox.setOnClickListener(this);
        mHolder.fansNumBox.setOnClickListener(this);
        mHolder.collectionNumBox.setOnClickListener(this);
        mHolder.authNickTv.setOnClickListener(this);
    }

    @Override
    public void initData() {
        getMyData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The balance is requested only when the stored shop user code differs from its default
        // "0"; otherwise the shown value is left unchanged.
        if (isVisibleToUser) {
            String userCodeForShop = SPUtil.getString(BaseApplication.getInstance().
                    getApplicationContext(), "orange_user_config", SPUtil.UserXml.USER_CODE_FOR_SHOP.key, "0");
            //已经有user在...
            if (!userCodeForShop.equals("0"))
                getUserBalance();
        }
    }


    /**
     * Does nothing when not logged in; errors are ignored, so the views keep their previous data.
     */
    private void getMyData() {
        if (MyApplication.getInstance().isLogined()) {
            OrangeUserApiImpl userApi = new OrangeUserApiImpl(mContext);
            BaseApplication.getHttpManager().executNetworkRequests(
                    userApi.getUserInfo(mContext, new HttpOnNextListener<UserInfo>() {
                        @Override
                        public void onNext(UserInfo o, String msg) {
                            // The result is not applied directly but posted to EventBus, where
                            // refreshUserInfo picks it up on the main thread.
                            EventBus.getDefault().post(o);
                        }

                        @Override
                        public void onError(String msg, Throwable e, String orderId) {

                        }
                    })
            );
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUserInfo(Object object) {
        // Events are ignored unless this is the logged-in user's own page, so viewing another user
        // never shows data fetched for the logged-in user.
        if (pageType == 1365) {
            if (object instanceof UserInfo) {
                setViewData((UserInfo) object);
            } else if (object instanceof String) {
                String message = (String) object;
                switch (message) {
                    case "post_init_token_finish":
                        break;
                    // Only this string reloads the profile; any other string or object type falls
                    // through without effect.
                    case "refresh_user_info":
                        initData();
                        break;
                }
            }
        }
    }

    private void getUserBalance() {
        UserModel.getInstance().getBanlance(mContext, new HttpOnNextListener<BalanceBean>() {
            @Override
            public void onNext(BalanceBean o, String msg) {
                if (o != null) {
                    // Stored in the field as well as shown, so later clicks on the coin views and
                    // setViewData use the fetched value.
                    MyFragment.this.balance = o.pay_points;
                    mHolder.orangeCoinTv.setText("" + balance);
                }
            }

            @Override
            public void onError(String msg, Throwable e, String orderId) {

            }
        });
    }


    private void setViewData(UserInfo userInfo) {
        if (userInfo == null)
            return;
        mUserInfo = userInfo;
        mHolder.setUserInfo(userInfo);
        // Raw status and auth type go to the holder, which chooses the icon.
        mHolder.setVipIcon(mUserInfo.getUserRealAuthStatus(), mUserInfo.getUserAuthType());
        ImageLoader.loadImageNoCache(mContext, mHolder.uHeaderIv, Utils.getHeadPaht(userInfo.getUserCode()));
        List<String> headPhotoFileList = new ArrayList<>();
        headPhotoFileList.add(Utils.getHeadPaht(userInfo.getUserCode()));
        mHolder.uHeaderIv.setOnClickListener(v ->
                EditUserFileActivity.newInstance(getActivity(), mUserInfo));
        // The liked count is shown as its absolute value, so -3 appears as 3.
        mHolder.likesNumTv.setText(String.valueOf(Math.abs(userInfo.userLikedCount)));
        mHolder.collectionNumTv.setText(String.valueOf(userInfo.userAttendCount));
        // Colour and background are reset to the orange style first, so only status "02" ends up
        // grey.
        mHolder.authNickTv.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        mHolder.authNickTv.setBackground(mContext.getResources().getDrawable(R.drawable.shape_border_orange_360));
        String authStr = "未认证";
        // Status "00" and any unlisted value keep the default label; "01" and "02" also disable
        // the button so it can't be clicked.
        if (TextUtils.equals(mUserInfo.getUserRealAuthStatus(), "00")) {
            //未认证
        } else if (TextUtils.equals(mUserInfo.getUserRealAuthStatus(), "01")) {
            //待审核
            authStr = "待审核";
            mHolder.authNickTv.setEnabled(false);
        } else if (TextUtils.equals(mUserInfo.getUserRealAuthStatus(), "02")) {
            //------------------------------------
            //00 未认证 01 待审核 02 已认证  03 未通过
            //------------------------------------
            //已认证
            authStr = "已认证";
            mHolder.authNickTv.setEnabled(false);
            mHolder.authNickTv.setTextColor(mContext.getResources().getColor(R.color.gray_999999));
            mHolder.authNickTv.setBackground(mContext.getResources().getDrawable(R.drawable.shape_border_grey_360));
        } else if (TextUtils.equals(mUserInfo.getUserRealAuthStatus(), "03")) {
            authStr = "未通过";
            //未通过
        }
        mHolder.authNickTv.setText(authStr);
        // The fans count and auth title are saved in preferences as well as shown.
        SPUtil.setString(mContext, "orange_user_config", SPUtil.UserXml.FANS_NUM.key, userInfo.getUserFansCount());
        SPUtil.setString(mContext, "orange_user_config", SPUtil.UserXml.AUTH_TITLE.key, userInfo.getUserAuthTitle());
        mHolder.fansNumTv.setText(userInfo.getUserFansCount());
        // An empty signature leaves the label's existing text untouched.
        if (!TextUtils.isEmpty(userInfo.getUserSign()))
        mHolder.signTv.setText("签名：" + userInfo.getUserSign());
        mHolder.uNameTv.setText(userInfo.getUserName());
        // Reapplies the current balance in case the profile arrives after the balance reply.
        mHolder.orangeCoinTv.setText(""+balance);
        //微信首次登录，提示用户绑定手机号码
        if (TextUtils.isEmpty(userInfo.getUserTelephone()) && AppUserInfoManager.getInstance().IsFristStartForWX() == true) {
            AppUserInfoManager.getInstance().setIsFristStartForWX();
            BindPhoneActivity.newInstance(mContext, 4353);
        }
    }

    @Override
    public void onClick(View v) {
        // Before delegating, the holder gets the latest name and likes count (absolute value) when
        // a profile has loaded, so its handlers use current values.
        if (mHolder != null) {
            if (mUserInfo != null)
                mHolder.setUserNameAndLikesNum(mUserInfo.getUserName(), String.valueOf(Math.abs(mUserInfo.getUserLikedCount())));
            mHolder.setOnClickListener(v, userCode);
        }
    }
}
