/*
 * Builds the header and tab area of a user's profile page. It looks up views by id, shows or hides
 * buttons by page type, sets a verification badge, sends clicks to other screens or to a likes
 * popup, and fills a tabbed ViewPager with fragments. pageType must be set before initView, since
 * initView and setUpView read it to choose which views to fetch and show. setUserInfo and
 * setUserNameAndLikesNum store the values that setOnClickListener later passes to the settings
 * screen and the likes popup. setShowWorkFirst must be called before initFragment to have any
 * effect.
 */
package com.calvovo.orange.ui.main.adapter;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.apputils.DensityUtil;
import com.calronor.videoedit_lib.common.Constants;
import com.calvovo.orange.R;
import com.calvovo.orange.domain.UserInfo;
import com.calvovo.orange.ui.main.activity.FriendAboutMeActivity;
import com.calvovo.orange.ui.main.activity.OfficialAuthActivity;
import com.calvovo.orange.ui.main.activity.QrCodeActivity;
import com.calvovo.orange.ui.main.activity.SysSettingActivity;
import com.calvovo.orange.ui.main.fragment.MyLikeListFragment;
import com.calvovo.orange.ui.main.fragment.MyOrangeCircleFragment;
import com.calvovo.orange.ui.main.fragment.OtherLikeListFragment;
import com.calvovo.orange.ui.main.fragment.OtherOrangeCircleFragment;
import com.calvovo.orange.ui.main.fragment.OtherWorksListFragment;
import com.calvovo.orange.ui.main.fragment.WorksListFragment;
import com.calvovo.orange.ui.mainpage.fragment.MyInformationFragment;
import com.calvovo.orange.ui.mainpage.fragment.OtherInformationFragment;
import com.calvovo.orange.ui.scan.MipcaCaptureActivity;
import com.calvovo.orange.ui.view.CustomViewPager;
import com.mivono.base.BaseViewHolder;
import com.mivono.utils.uiutils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class UserMainPageViewHolder extends BaseViewHolder {

    public ImageView backBtn;
    public ImageView qrcodeBtn;
    public ImageView scanBtn;
    public TextView myMainPageBtn;
    public TextView followBtn;
    public ImageView settingBtn;
    public ImageView uHeaderIv;
    /**
     * Changed only by setVipIcon; its visibility starts as the layout defines it.
     */
    private ImageView vipLeveIcon;
    public TextView uNameTv;
    public TextView authNickTv;
    public TextView signTv;

    public TextView likesNumTv;
    public TextView fansNumTv;
    public TextView collectionNumTv;

    public TextView orangeCoinTv;

    public TabLayout tabLayout;
    public View likeBox;
    public CustomViewPager viewPager;

    public LinearLayout orangeCoinContainer;
    public View likesNumBox;
    public View fansNumBox;
    public View collectionNumBox;

    /**
     * Null until setUserInfo runs; it is handed unchanged to the settings screen when the setting
     * button is clicked.
     */
    private UserInfo userInfo;
    private String userId;
    private String userName;//点赞的昵称
    private String likesNum;//点赞的个数
    /**
     * Kept between shows so the same reference can be passed back to showCenterPopup and closed
     * later by dismisLikePop.
     */
    private PopupWindow likePop;
    private boolean showWorkFirst;//是否先展示作品页

    /**
     * Compared with 273 and 274 in initView, setUpView and initFragment; the default 0 matches
     * neither value.
     */
    private int pageType;

    public boolean isShowWorkFirst() {
        return showWorkFirst;
    }

    public void setShowWorkFirst(boolean showWorkFirst) {
        this.showWorkFirst = showWorkFirst;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public UserMainPageViewHolder(View view, Activity activity) {
        super(view, activity);
    }

    public void initView() {
        backBtn = (ImageView) getView(R.id.layout_userinfo_title_back_btn);
        backBtn.setVisibility(View.VISIBLE);
        // The back button is always shown here and simply finishes the hosting activity.
        backBtn.setOnClickListener(v -> mActivity.finish());
        qrcodeBtn = (ImageView) getView(R.id.layout_userinfo_qrcode_btn);
        scanBtn = (ImageView) getView(R.id.layout_userinfo_scan_btn);
        settingBtn = (ImageView) getView(R.id.layout_userinfo_setting_btn);
        followBtn = (TextView) getView(R.id.layout_userinfo_about_follow_btn);
        myMainPageBtn = (TextView) getView(R.id.layout_userinfo_invi_code_btn);
        myMainPageBtn.setVisibility(View.GONE);
        uHeaderIv = (ImageView) getView(R.id.fragment_my_userinfo_uheader);
        vipLeveIcon = (ImageView) getView(R.id.fragment_my_userinfo_vip_icon);
        uNameTv = (TextView) getView(R.id.fragment_my_userinfo_uname);
        authNickTv = (TextView) getView(R.id.fragment_my_userinfo_auth_nick);
        signTv = (TextView) getView(R.id.fragment_my_userinfo_sign);

        // The coin views are fetched only for pageType 274; for any other type orangeCoinContainer
        // and orangeCoinTv stay null, so code that uses them must check the page type first.
        if (pageType != 273){
            if (pageType == 274){
                orangeCoinContainer = (LinearLayout) getView(R.id.my_fragment_my_orange_coin);
                orangeCoinTv = (TextView) getView(R.id.my_fragment_my_orange_coin_below_header);
                orangeCoinTv.setVisibility(View.VISIBLE);
            }
        }

        likesNumBox = getView(R.id.fragment_my_likes_box);
        fansNumBox = getView(R.id.fragment_my_fans_box);
        collectionNumBox = getView(R.id.fragment_my_collection_box);

        likesNumTv = (TextView) getView(R.id.fragment_my_likes_num);
        fansNumTv = (TextView) getView(R.id.fragment_my_fans_num);
        collectionNumTv = (TextView) getView(R.id.fragment_my_collection_num);

        tabLayout = (TabLayout) getView(R.id.fragment_my_tab_fixed_tablayout);
        likeBox = getView(R.id.fragment_my_tab_fixed_tab_like_box);
        viewPager = (CustomViewPager) getView(R.id.fragment_my_tab_fixed_viewpage);

        // Runs last because it changes scanBtn and settingBtn, which must already be looked up
        // above.
        setUpView();
    }

    private void setUpView() {
        // pageType 273 hides the scan and setting buttons and 274 shows them; any other value
        // keeps the layout's default visibility.
        if (pageType != 273) {
            if (pageType == 274) {
                scanBtn.setVisibility(View.VISIBLE);
                settingBtn.setVisibility(View.VISIBLE);
            }
        } else {
            scanBtn.setVisibility(View.GONE);
            settingBtn.setVisibility(View.GONE);
        }
    }

    /**
     * userInfo must not be null, because setVipIcon reads its auth fields right away.
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        setVipIcon(userInfo);
    }

    private void setVipIcon(UserInfo userInfo) {
        setVipIcon(userInfo.getUserRealAuthStatus(), userInfo.getUserAuthType());
    }

    /**
     * The badge changes only when the status equals "02": an empty type hides it, "个人" shows the
     * orange icon and any other non-empty type shows the blue one. For example ("02", "") gives
     * GONE, while ("01", anything) leaves the icon as it was.
     */
    public void setVipIcon(String UserRealAuthStatus, String UserAuthType){
        if (TextUtils.equals(UserRealAuthStatus, "02")) {
            if (TextUtils.isEmpty(UserAuthType)) {
                vipLeveIcon.setVisibility(View.GONE);
            } else {
                vipLeveIcon.setVisibility(View.VISIBLE);
                if (TextUtils.equals("个人", UserAuthType)) {
                    vipLeveIcon.setImageDrawable(mActivity.getResources().getDrawable(R.mipmap.icon_vip_orange));
                } else {
                    vipLeveIcon.setImageDrawable(mActivity.getResources().getDrawable(R.mipmap.icon_vip_blue));
                }
            }
        }
    }

    public void setUserNameAndLikesNum(String userName, String likesNum) {
        this.userName = userName;
        // A null or empty name falls back to the signed-in user's name, so the popup always has a
        // name to show.
        if (TextUtils.isEmpty(this.userName)) {
            this.userName = AppUserInfoManager.getInstance().getUserName();
        }
        this.likesNum = likesNum;
    }

    /**
     * Dispatches on the clicked view's id and ignores ids not listed. qrCodeContent is used only
     * by the QR button. The likes box reads the values stored by setUserNameAndLikesNum, which
     * stay null if that method was never called.
     */
    public void setOnClickListener(View v, String qrCodeContent) {
        switch (v.getId()) {
            case R.id.layout_userinfo_qrcode_btn:
                QrCodeActivity.newInstance(mActivity, 1, qrCodeContent);
                break;
            case R.id.layout_userinfo_scan_btn:
                MipcaCaptureActivity.newInstance(mActivity);
                break;
            case R.id.layout_userinfo_setting_btn:
                SysSettingActivity.activityLauncher(mActivity, userInfo);
                break;
            case R.id.fragment_my_userinfo_auth_nick:
                OfficialAuthActivity.newInstance(mActivity);
                break;
            case R.id.fragment_my_likes_box:
                showLikePop(v, userName, likesNum);
                break;
            case R.id.fragment_my_fans_box:
                FriendAboutMeActivity.newInstance(mActivity, 4657);
                break;
            case R.id.fragment_my_collection_box:
                FriendAboutMeActivity.newInstance(mActivity, 4658);
                break;
        }
    }

    /**
     * @param v     v
     * @param uname 点赞人的uname
     * @param num   该用户的点赞数
     */
    private void showLikePop(View v, String uname, String num) {
        // Dims the activity window to 60% opacity before the popup appears.
        UIUtils.setBackgroundAlpha(mActivity.getWindow(), 0.6f);
        View mBaseView = LayoutInflater.from(mActivity).inflate(R.layout.layout_pop_get_like, null);
        // A tap anywhere on the popup's content closes it, and so does its button below.
        mBaseView.setOnClickListener(v1 -> dismisLikePop());
        TextView unameTv = (TextView) mBaseView.findViewById(R.id.layout_pop_get_like_uname);
        TextView likeNumTv = (TextView) mBaseView.findViewById(R.id.layout_pop_get_like_num);
        TextView btnTv = (TextView) mBaseView.findViewById(R.id.layout_pop_get_like_btn);

        unameTv.setText(uname);
        // num is placed into the formatted string resource, and the result is parsed as HTML so
        // that markup in the resource is rendered.
        likeNumTv.setText(Html.fromHtml(mActivity.getResources().getString(R.string.get_likes_num, num)));
        btnTv.setOnClickListener(v12 -> dismisLikePop());
        // The width is the screen width minus 70dp. For example, 1080 px minus dp2px(70) at
        // density 3 (210 px) gives 870 px. The value -2 equals WRAP_CONTENT for the height. The
        // returned popup is stored for later dismissal.
        likePop = UIUtils.showCenterPopup(mActivity, Constants.screenWidth - DensityUtil.dp2px(70), -2, mBaseView, v, likePop);
    }

    public void dismisLikePop() {
        // Does nothing if no popup was ever shown or if it is already closed.
        if (likePop != null && likePop.isShowing()) {
            likePop.dismiss();
        }
    }


    /**
     * 初始化viewpager
     */
    public void initFragment(String userId, boolean isFrom) {
        // isFrom picks four titles, otherwise two, and one fragment is built for each title.
        // Only pageType 273 selects the other-user fragments.
        List<Fragment> fragmentList = new ArrayList<>();
        String[] mTitles = new String[2];
        if (isFrom) {
            mTitles = new String[4];
            mTitles[0] = "圈子";
            mTitles[1] = "作品";
            mTitles[2] = "喜欢";
            mTitles[3] = "文章";
        } else {
            mTitles[0] = "圈子";
            mTitles[1] = "喜欢";
        }
        if (pageType == 273) {
            fragmentList.add(OtherOrangeCircleFragment.newInstance(userId));
            if (isFrom) {
                fragmentList.add(OtherWorksListFragment.newInstance(userId));
            }
            fragmentList.add(OtherLikeListFragment.newInstance(userId));
            if (isFrom) {
                fragmentList.add(OtherInformationFragment.newInstance(userId));
            }
        } else {//默认从自己传来的，是自己的界面
            fragmentList.add(MyOrangeCircleFragment.newInstance(userId));
            if (isFrom) {
                fragmentList.add(WorksListFragment.newInstance(userId));
            }
            fragmentList.add(MyLikeListFragment.newInstance(userId));
            if (isFrom) {
                // Unlike the other fragments here, this one is created without the userId.
                fragmentList.add(MyInformationFragment.newInstance());
            }
        }

        // mActivity must be a FragmentActivity, or this cast throws ClassCastException.
        ViewpagerAdapter adapter = new ViewpagerAdapter(((FragmentActivity) mActivity).getSupportFragmentManager(), fragmentList, mTitles);
        viewPager.setAdapter(adapter);
        // Setting the limit to the page count keeps the fragments of every page alive while
        // swiping; with four titles the limit is 4.
        viewPager.setOffscreenPageLimit(mTitles.length);
        // Creates one tab per adapter page; the loop below then gives each of those tabs a custom
        // view, so this call must come first.
        tabLayout.setupWithViewPager(viewPager);

        //设置自定义的TabLayout
        for (int i = 0; i < mTitles.length; i++) {
            setTabCustomView(tabLayout.getTabAt(i), i, mTitles);
        }
        if (isShowWorkFirst()) {
            // Index 1 is the second title, so with two tabs this selects the second of those two
            // pages.
            viewPager.setCurrentItem(1);
        }
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    /**
     * 设置自定义TabLayout样式
     *
     * @param tab    TabLayout的Tab标签
     * @param num    位置
     * @param mTitle Tab标签标题的集合
     */
    public void setTabCustomView(TabLayout.Tab tab, int num, String[] mTitle) {
        // getTabAt returns null for an index with no tab, and in that case the tab is skipped.
        if (tab != null) {
            tab.setCustomView(getTabView(num, mTitle));
        }
    }

    /**
     * 获取tab view对象
     *
     * @param num    position
     * @param mTitle Tab内容初始文字
     * @return View
     */
    public View getTabView(int num, String[] mTitle) {
        View v = LayoutInflater.from(mActivity).inflate(R.layout.layout_user_my_about_tab, null);
        TextView tv_content = (TextView) v.findViewById(R.id.layout_friend_tab_tv);
        tv_content.setText(mTitle[num]);
        // Stores the tab's position so the shared listener can turn a tap into a page index.
        v.setTag(num);
        v.setOnClickListener(mTabOnclickener);
        return v;
    }

    /**
     * One listener is shared by every custom tab view. It casts the view's tag to int, so it must
     * only be attached to views built by getTabView.
     */
    private View.OnClickListener mTabOnclickener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int pos = (int) v.getTag();
            viewPager.setCurrentItem(pos);
        }
    };
}
