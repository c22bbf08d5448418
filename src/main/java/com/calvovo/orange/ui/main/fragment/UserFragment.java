/*
 * Shows a user's profile page: the header, a coin balance and three child tabs. getArguementValue
 * reads the user code and page type in onCreateView, and initView then builds the holder, tabs and
 * click listeners from them, so it must run afterwards. When the code matches the signed-in user
 * id, pageType becomes 1365. In that case the balance request fires and the fragment acts on
 * UserInfo objects arriving over EventBus, which setViewData writes into the header views.
 * UserInfoFragment, the first tab, posts those objects after loading.
 */
package com.calvovo.orange.ui.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.base.fragment.BaseFragment;
import com.belnera.component.base.swipeback.help.Utils;
import com.belnera.component.conmon.SPUtil;
import com.belnera.component.imageloader.ImageLoader;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.utils.DateUtils;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.domain.UserInfo;
import com.calvovo.orange.shop.user.activity.MyCoinWalletActivity;
import com.calvovo.orange.shop.user.domain.BalanceBean;
import com.calvovo.orange.shop.user.model.UserModel;
import com.calvovo.orange.ui.main.adapter.MyFragmentViewHolder;
import com.calvovo.orange.ui.main.adapter.ViewpagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人主页
 */
public class UserFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Holds every view reference used here. It is null until initView runs, which is why onClick
     * checks it.
     */
    public MyFragmentViewHolder mHolder;
    /**
     * Last profile applied by setViewData. It stays null until the first UserInfo event arrives,
     * and onClick skips its update step while it is null.
     */
    private UserInfo mUserInfo;
    /**
     * Either 1365 (own profile) or the type passed to newInstance, which is 0 if the key is
     * missing. Only 1365 lets refreshUserInfo apply events.
     */
    private int pageType;
    private String userCode;
    private UserInfoFragment userInfoFragment;
    /**
     * Starts at "0", so a wallet opened before the balance request returns receives "0".
     * getUserBalance overwrites it with pay_points on success.
     */
    private String balance = "0";


    /**
     * Stores type and code in the arguments Bundle, which Android keeps when it re-creates the
     * fragment, instead of in fields.
     */
    public static UserFragment newInstance(int type,String code) {
        UserFragment myMainFragment = new UserFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.EXTRA_PAGE_TYPE, type);
        bundle.putString(Constants.EXTRA_USER_CODE, code);
        myMainFragment.setArguments(bundle);
        return myMainFragment;
    }

    private void getArguementValue() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            userCode = bundle.getString(Constants.EXTRA_USER_CODE);
            // TextUtils.equals also returns true when both values are null, so a missing code with
            // no signed-in id is treated as the own profile.
            if (TextUtils.equals(userCode, AppUserInfoManager.getInstance().getUserId())) {
                // 1365: own page
                pageType = 1365;
            } else {
                pageType =bundle.getInt(Constants.EXTRA_PAGE_TYPE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments are read here, before the layout exists, so pageType and userCode are ready
        // when initView uses them.
        getArguementValue();
        return inflater.inflate(R.layout.fragment_my_main, container, false);
    }

    @Override
    public void initView() {
        // EventBus throws if an already registered subscriber registers again, so the check allows
        // initView to run more than once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The holder is built first because initFragment and setOnclickListener both dereference
        // mHolder.
        mHolder = new MyFragmentViewHolder(mContext, mRootView, pageType);
        initFragment();

        setOnclickListener();
    }

    private void setOnclickListener() {
        mHolder.coinTaskBtn.setOnClickListener(this);
        // The lambda reads balance at click time, so the wallet gets the latest fetched value, not
        // the one present when the listener was set.
        mHolder.coinBox.setOnClickListener(view -> MyCoinWalletActivity.newInstance(mContext, balance));
        mHolder.moreBtn.setOnClickListener(this);
        mHolder.likesNumBox.setOnClickListener(this);
        // Fans, collection and auth-name clicks, the coin box and the balance request are enabled
        // only when the shown code is the signed-in user's.
        if (TextUtils.equals(userCode, AppUserInfoManager.getInstance().getUserId())) {
            mHolder.fansNumBox.setOnClickListener(this);
            mHolder.coinBox.setVisibility(View.VISIBLE);
            getUserBalance();
            mHolder.collectionNumBox.setOnClickListener(this);
            mHolder.authNickTv.setOnClickListener(this);
        }
    }



    /**
     * Taking Object means every event posted to the default bus arrives here, on the main thread
     * so views can be touched. Only UserInfo objects change anything; the string case matches but
     * does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUserInfo(Object object) {
        if (pageType == 1365 && object != null) {
            if (object instanceof UserInfo){
                setViewData((UserInfo) object);
            } else if (object instanceof String){
                String objStr = (String) object;
                switch (objStr) {
                    case "post_init_token_finish":
                        break;
                }
            }
        }
    }



    /**
     * A successful reply writes pay_points to both the coinTv label and balance. Errors and null
     * beans are ignored, leaving the previous value (initially "0").
     */
    private void getUserBalance() {
        UserModel.getInstance().getBanlance(mContext, new HttpOnNextListener<BalanceBean>() {
            @Override
            public void onNext(BalanceBean balanceBean, String msg) {
                if (null != balanceBean){
                    balance =balanceBean.pay_points;
                    mHolder.coinTv.setText( balanceBean.pay_points);
                }
            }

            @Override
            public void onError(String e, Throwable errorcode, String errorMsg) {

            }
        });
    }

    /**
     * A null profile is ignored. Otherwise mUserInfo is kept for onClick and every header view is
     * refilled.
     */
    private void setViewData(UserInfo userInfo) {
        if (null == userInfo){
            return;
        }

        mUserInfo = userInfo;
        ImageLoader.loadImageNoCache(mContext, mHolder.uHeaderIv, Utils.getHeadPaht(userInfo.getUserCode()));

        //设置性别年龄
        mHolder.ageAndSexTv.setText(String.valueOf(DateUtils.getAge(userInfo.getUserBirthday())));
        // The female icon is chosen only when the sex string is exactly "女". Any other value, null
        // included, gets the male icon.
        mHolder.ageAndSexTv.setCompoundDrawablesRelativeWithIntrinsicBounds("女".equals(userInfo.getUserSex()) ?
                        R.mipmap.icon_my_female:R.mipmap.icon_my_male,0,0,0);

        // INVISIBLE hides the text but keeps its space in the layout, so neighbouring views don't
        // shift.
        if (TextUtils.isEmpty(userInfo.getUserLocation())) {
            mHolder.locationTv.setVisibility(View.INVISIBLE);
        } else {
            mHolder.locationTv.setText(userInfo.getUserLocation());
        }

        mHolder.likesNumTv.setText(String.valueOf(userInfo.userLikedCount));
        mHolder.collectionNumTv.setText(String.valueOf(userInfo.userAttendCount));

        // Status "00" enables the auth text, "01" disables it as pending, "02" disables it and may
        // show a badge, and "03" enables it as rejected. Any other status keeps the default text
        // and the current enabled state.
        String authText = "未认证";
        mHolder.authIv.setVisibility(View.GONE);
        if (TextUtils.equals(mUserInfo.getUserRealAuthStatus(), "00")) {
            mHolder.authNickTv.setEnabled(true);
        } else if (TextUtils.equals(mUserInfo.getUserRealAuthStatus(), "01")) {
            mHolder.authNickTv.setEnabled(false);
            authText = "待审核";
        } else if (TextUtils.equals(mUserInfo.getUserRealAuthStatus(), "02")) {
            mHolder.authNickTv.setEnabled(false);
            authText = mUserInfo.getUserAuthTitle();
            // The badge appears only when an auth type is present: "个人" gets the orange icon, and
            // any other type gets the blue one.
            if (!TextUtils.isEmpty(mUserInfo.getUserAuthType())) {
                if (TextUtils.equals("个人", mUserInfo.getUserAuthType())) {
                    mHolder.authIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_vip_orange));
                } else {
                    mHolder.authIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_vip_blue));
                }
                mHolder.authIv.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals(mUserInfo.getUserRealAuthStatus(), "03")) {
            mHolder.authNickTv.setEnabled(true);
            authText = "未通过";
        }
        // A non-empty auth title wins over authText for every status. For example, status "01"
        // with title "T" shows "认证：T" instead of the pending text.
        mHolder.authNickTv.setText("认证：" + (TextUtils.isEmpty(mUserInfo.getUserAuthTitle()) ? authText : mUserInfo.getUserAuthTitle()));

        // The fans count and auth title are written to the "orange_user_config" preferences on
        // every refresh, so they hold the latest values shown.
        SPUtil.setString(mContext, "orange_user_config", SPUtil.UserXml.FANS_NUM.key, userInfo.getUserFansCount());
        SPUtil.setString(mContext, "orange_user_config", SPUtil.UserXml.AUTH_TITLE.key, userInfo.getUserAuthTitle());


        mHolder.fansNumTv.setText(userInfo.getUserFansCount());
        mHolder.signTv.setText(userInfo.getUserSign());
        mHolder.uNameTv.setText(userInfo.getUserName());
        mHolder.uCodeTv.setText( "丑橘号：" + userInfo.getUserCode());
        mHolder.consteTv.setText(DateUtils.getConsteStr(userInfo.getUserBirthday()));
        mHolder.setShareUserInfo(mUserInfo, Utils.getHeadPaht(userInfo.getUserCode()));
    }

    @Override
    public void initData() {
    }

    private void initFragment() {
        // Each page at index i gets tabTitles[i] as its title. Page 1 is a bare Fragment with no
        // view of its own.
        String tabTitles[] = mContext.getResources().getStringArray(R.array.user_my_about);
        List<Fragment> fragments = new ArrayList<>();
        userInfoFragment = UserInfoFragment.newInstance(pageType,userCode);
        fragments.add(userInfoFragment);
        fragments.add(new Fragment());
        fragments.add(MyLikeListFragment.newInstance(userCode));
        ViewpagerAdapter adapter = new ViewpagerAdapter(getChildFragmentManager(), fragments, tabTitles);
        mHolder.viewPager.setAdapter(adapter);
        // A limit equal to the page count (3) keeps every page alive, so switching tabs doesn't
        // re-create the pages or repeat their requests.
        mHolder.viewPager.setOffscreenPageLimit(fragments.size());
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom views must be
        // applied after it.
        mHolder.tabLayout.setupWithViewPager(mHolder.viewPager);
        // getTabAt returns null past the last tab; setTablayoutTab checks for that, so a longer
        // title array doesn't crash.
        for (int i = 0; i < tabTitles.length; i++) {
            mHolder.setTabCustomView(mHolder.tabLayout.getTabAt(i), i, tabTitles);
            setTablayoutTab(i);
        }
        mHolder.tabLayout.setTabMode(TabLayout.MODE_FIXED);

    }

    /**
     * The casts assume the custom view is a LinearLayout whose first child is a LinearLayout
     * holding a TextView, and throw ClassCastException otherwise. Indexes without a case keep the
     * text set by setTabCustomView.
     */
    private void setTablayoutTab(int index) {
        View customView;
        LinearLayout tabLayout;
        LinearLayout tabTitleLayout;
        TextView tabTitle;
        TabLayout.Tab tabAt = mHolder.tabLayout.getTabAt(index);
        if (null != tabAt){
            customView = tabAt.getCustomView();
            if (null != customView){
                tabLayout= (LinearLayout) customView;
                tabTitleLayout = (LinearLayout) tabLayout.getChildAt(0);
                tabTitle = (TextView) tabTitleLayout.getChildAt(0);
                switch (index){
                    case 0:
                        tabTitle.setText(mContext.getResources().getString(R.string.userinfo));
                        break;
                    case 1:
                        tabTitle.setText("我的活动");
                        break;
                    case 3:
                        tabTitle.setText("喜欢");
                        break;
                }
            }
        }
    }


    /**
     * Before handing the click to the holder, it pushes the current name and likes count. Math.abs
     * turns a count of -5 into "5".
     */
    @Override
    public void onClick(View view) {
        if (mHolder != null){
            if (null != mUserInfo){
                mHolder.setUserNameAndLikesNum(mUserInfo.getUserName(), String.valueOf(Math.abs(mUserInfo.getUserLikedCount())));
            }
            mHolder.setOnClickListener(view);
        }


    }

}
