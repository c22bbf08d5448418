/*
 * Shows another user's profile header and hosts four child pages for that user in a tabbed
 * ViewPager. The user code comes in through the fragment arguments and is read in onCreateView.
 * initView builds the view holder, the pages and tabs, and the click listeners. initData requests
 * the user's info, and setViewData fills the header, stores the result and hands it to an optional
 * callback. Clicks go to the holder after it has been given the latest stored info, so setViewData
 * and onClick both depend on the mHolder created in initView.
 */
package com.calvovo.orange.ui.main.fragment;

import android.app.Activity;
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

import com.belnera.component.BaseApplication;
import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.base.fragment.BaseFragment;
import com.belnera.component.base.swipeback.help.Utils;
import com.belnera.component.imageloader.ImageLoader;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.utils.DateUtils;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeUserApiImpl;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.domain.OtherUserInfo;
import com.calvovo.orange.ui.main.adapter.MyFragmentViewHolder;
import com.calvovo.orange.ui.main.adapter.ViewpagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares the user code with every child page it creates, so all four pages describe the same user
 * as the header.
 */
public class OtherUserFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Wraps the inflated root layout and is created in initView; onClick does nothing while it is
     * still null.
     */
    public MyFragmentViewHolder mHolder;

    /**
     * Holds the last non-null user info from the server and stays null until the first successful
     * response.
     */
    private OtherUserInfo otherUserInfo;

    /**
     *  二级页面，其他用户的id
     */
    private String userCode;

    /**
     * Stores the code under Constants.EXTRA_USER_CODE, the same key getArguementValue reads back.
     */
    public static OtherUserFragment newInstance(String userCode){
        OtherUserFragment fragment = new OtherUserFragment();
        Bundle bundle = new Bundle();
        bundle.putString(Constants.EXTRA_USER_CODE, userCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * With no arguments, userCode stays null, and that null is passed on to the request and to
     * every child page.
     */
    private void getArguementValue(){
        Bundle bundle = getArguments();
        if (null != bundle){
            userCode = bundle.getString(Constants.EXTRA_USER_CODE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The code is read here, before setup, so that initFragment and getOtherUserInfo get the
        // argument value.
        getArguementValue();
        return inflater.inflate(R.layout.fragment_my_main, container, false);
    }

    @Override
    public void initView() {
        mHolder = new MyFragmentViewHolder(mContext, mRootView, 0);
        initFragment();
        setOnclickListener();
    }

    /**
     * The more button and likes box are always clickable and the coin box is always hidden; the
     * fans, collection and auth-name views respond only when the code matches the logged-in user's
     * id.
     */
    private void setOnclickListener(){
        mHolder.moreBtn.setOnClickListener(this);
        mHolder.likesNumBox.setOnClickListener(this);
        mHolder.coinBox.setVisibility(View.GONE);
        // TextUtils.equals treats two nulls as equal, so a missing code with no logged-in id also
        // enables the owner-only clicks.
        if (android.text.TextUtils.equals(userCode, AppUserInfoManager.getInstance().getUserId())){
            mHolder.fansNumBox.setOnClickListener(this);
            mHolder.collectionNumBox.setOnClickListener(this);
            mHolder.authNickTv.setOnClickListener(this);
        }
    }

    @Override
    public void initData() {
        getOtherUserInfo();
    }

    private void getOtherUserInfo(){
        // A single request per initData; onError is empty, so a failed request leaves the header
        // as the layout drew it.
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeUserApiImpl(mContext).getOtherUser(userCode, new HttpOnNextListener<OtherUserInfo>() {
            @Override
            public void onNext(OtherUserInfo otherUserInfo, String o) {
                setViewData(otherUserInfo);
            }
            @Override
            public void onError(String code, Throwable throwable, String message) {

            }
        }));
    }

    /**
     * A null result is ignored entirely: the callback is not called and any previously stored info
     * is kept.
     */
    private void setViewData(OtherUserInfo otherUserInfo){
        if (null == otherUserInfo){
            return;
        }
        // The callback receives the info before any view is filled.
        if (null != baseCallBack){
            baseCallBack.onCallBack(otherUserInfo);
        }
        this.otherUserInfo = otherUserInfo;
        // The head image path is derived from the user code alone and loaded without cache, so a
        // changed avatar shows on each load.
        ImageLoader.loadImageNoCache(mContext, mHolder.uHeaderIv, Utils.getHeadPaht(otherUserInfo.userCode));
        mHolder.ageAndSexTv.setText(String.valueOf(DateUtils.getAge(otherUserInfo.userBirthday)));
        // Only the exact value "女" selects the female icon; any other value, including null, gets
        // the male icon.
        mHolder.ageAndSexTv.setCompoundDrawablesRelativeWithIntrinsicBounds("女".equals(otherUserInfo.userSex) ? R.mipmap.icon_my_female : R.mipmap.icon_my_male,
                0, 0, 0);
        // INVISIBLE rather than GONE keeps the space the location text takes in the layout.
        if (TextUtils.isEmpty(otherUserInfo.userLocation)){
            mHolder.locationTv.setVisibility(View.INVISIBLE);
        }else {
            mHolder.locationTv.setText(otherUserInfo.userLocation);
        }
        // Likes and fans are shown as absolute values, so a count of -3 shows as 3; the attend
        // count is shown as received.
        mHolder.likesNumTv.setText(String.valueOf(Math.abs(otherUserInfo.userLikedCount)));
        mHolder.collectionNumTv.setText(String.valueOf(otherUserInfo.userAttendCount));
        // An empty auth type hides the badge; "个人" gives the orange badge and any other non-empty
        // type gives the blue one.
        if (!TextUtils.isEmpty(otherUserInfo.userAuthType)){
            if (TextUtils.equals("个人", otherUserInfo.userAuthType)){
                mHolder.authIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_vip_orange));
            }else {
                mHolder.authIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_vip_blue));
            }
            mHolder.authIv.setVisibility(View.VISIBLE);
        }else {
            mHolder.authIv.setVisibility(View.GONE);
        }
        // An empty auth title is shown as "未认证" after the prefix.
        mHolder.authNickTv.setText("认证："+(TextUtils.isEmpty(otherUserInfo.userAuthTitle) ? "未认证" : otherUserInfo.userAuthTitle));
        mHolder.fansNumTv.setText(String.valueOf(Math.abs(otherUserInfo.userFansCount)));
        mHolder.signTv.setText(otherUserInfo.userSign);
        mHolder.uNameTv.setText(otherUserInfo.userName);
        mHolder.uCodeTv.setText("丑橘号："+otherUserInfo.userCode);
        mHolder.consteTv.setText(DateUtils.getConsteStr(otherUserInfo.userBirthday));
    }

    /**
     * The first page, kept in a field as well as in the adapter's list.
     */
    private OtherUserInfoFragment userInfoFragment;

    private void initFragment(){
        // Page order must match the order of titles in R.array.user_my_about, because tab i takes
        // title i.
        String[] titles = mContext.getResources().getStringArray(R.array.user_my_about);
        List<Fragment> fragmentList = new ArrayList<>();
        userInfoFragment = OtherUserInfoFragment.newInstance(userCode);
        fragmentList.add(userInfoFragment);
        fragmentList.add(OtherWorksListFragment.newInstance(userCode));
        fragmentList.add(OtherOrangeCircleFragment.newInstance(userCode));
        fragmentList.add(OtherLikeListFragment.newInstance(userCode));
        // The child fragment manager ties the pages' lifecycle to this fragment rather than to the
        // activity.
        ViewpagerAdapter adapter = new ViewpagerAdapter(getChildFragmentManager(),fragmentList, titles);
        mHolder.viewPager.setAdapter(adapter);
        // setupWithViewPager creates the tabs from the adapter, so custom tab views can only be
        // installed after this call.
        mHolder.tabLayout.setupWithViewPager(mHolder.viewPager);
        // The loop runs over the title count, not over the page count.
        for (int i =0 ; i<titles.length;i++){
            mHolder.setTabCustomView(mHolder.tabLayout.getTabAt(i), i, titles);
            // Must follow setTabCustomView, because setTablayoutTab reads the custom view that
            // call installs.
            setTablayoutTab(i);
        }
        mHolder.tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    /**
     * Assumes the custom tab view is a LinearLayout whose first child is a LinearLayout holding
     * the TextView; any other structure throws ClassCastException. Positions above 0 keep the text
     * setTabCustomView gave them.
     */
    private void setTablayoutTab(int position){
        TabLayout.Tab mTab =  mHolder.tabLayout.getTabAt(position);
        // A missing tab or a tab with no custom view is left unchanged.
        if (null == mTab){
            return;
        }
        LinearLayout mTabView = (LinearLayout)mTab.getCustomView();
        if (null == mTabView){
            return;
        }
        LinearLayout itemLayout = (LinearLayout) mTabView.getChildAt(0);
        TextView mTabTextView = (TextView) itemLayout.getChildAt(0);
        switch (position){
            case 0:
                mTabTextView.setText(mContext.getResources().getString(R.string.userinfo));
                break;
            // the other tabs keep their titles from user_my_about, which follow the pages:
            // works, circle, likes
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Lets a parent receive each non-null user info as soon as it arrives.
     */
    public interface OnUserInfoCallBack{
        void onCallBack(OtherUserInfo userInfo);
    }

    /**
     * Null until setBaseCallBack is called; setViewData skips it while null.
     */
    private OnUserInfoCallBack baseCallBack;

    public void setBaseCallBack(OnUserInfoCallBack comBack){
        this.baseCallBack = comBack;
    }

    /**
     * Before delegating, the holder gets the user's name, the absolute likes count and the full
     * info, so its click handling uses the latest response; before any response arrives, the click
     * is delegated with whatever the holder already had.
     */
    @Override
    public void onClick(View v) {
        if (null == mHolder){
            return;
        }
        if (null != otherUserInfo){
            mHolder.setUserNameAndLikesNum(otherUserInfo.userName, String.valueOf(Math.abs(otherUserInfo.userLikedCount)));
            mHolder.setOtherUserInfo(otherUserInfo);
        }
        mHolder.setOnClickListener(v);
    }
}
