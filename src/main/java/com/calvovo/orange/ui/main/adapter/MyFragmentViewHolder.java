/*
 * Binds the views of a user-profile screen from one inflated root view and handles their clicks.
 * Clicks open other activities or show popups: a likes dialog and a "more" menu on the own-profile
 * page. For another user's profile, a bottom sheet offers QR code, report and block actions. The
 * shared state is set through setters before the matching click can happen: userName and likesNum
 * for the likes dialog, userInfo for settings and file editing, otherUserInfo for the bottom
 * sheet. Blocking sends an add-block or delete-block request and, on success, flips
 * otherUserInfo.hasBlacked.
 */
package com.calvovo.orange.ui.main.adapter;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnera.component.BaseApplication;
import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.apputils.DensityUtil;
import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.base.adapter.MyBaseAdapter;
import com.calronor.videoedit_lib.common.Constants;
import com.belnera.component.network.retrofit_rx.api.BaseApi;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.viewutils.ViewUtils;
import com.belnera.component.widget.dialog.CustomPopwindow;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeUserApiImpl;
import com.calvovo.orange.api.OrangeUserService;
import com.calvovo.orange.domain.OtherUserInfo;
import com.calvovo.orange.domain.UserInfo;
import com.calvovo.orange.shop.task.activity.CoinTaskActivity;
import com.calvovo.orange.ui.main.activity.EditUserFileActivity;
import com.calvovo.orange.ui.main.activity.FriendAboutMeActivity;
import com.calvovo.orange.ui.main.activity.OfficialAuthActivity;
import com.calvovo.orange.ui.main.activity.QrCodeActivity;
import com.calvovo.orange.ui.main.activity.SysSettingActivity;
import com.calvovo.orange.ui.scan.MipcaCaptureActivity;
import com.calvovo.orange.ui.video.ReportVideoActivity;
import com.calvovo.orange.ui.view.CustomViewPager;
import com.mivono.utils.uiutils.UIUtils;

/**
 * Holds no Android lifecycle of its own: the owning screen creates it with its root view, then
 * forwards clicks to setOnClickListener and calls the setters and moreBtnClickener.
 */
public class MyFragmentViewHolder {
    private AppCompatActivity mContext;
    private View mRootView;

    public TabLayout tabLayout;
    public CustomViewPager viewPager;
    public ImageView backBtn;
    public ImageView uHeaderIv;
    public ImageView authIv;
    public TextView titleTv;
    public TextView moreBtn;
    public TextView uNameTv;
    public TextView uVipLevleTv;
    public TextView uCodeTv;
    public TextView authNickTv;
    public TextView locationTv;
    public TextView ageAndSexTv;
    public TextView consteTv;
    public TextView signTv;
    public TextView likesNumTv;
    public TextView fansNumTv;
    public TextView collectionNumTv;

    public TextView myOrangeCoinBtn;
    public TextView myZuJuBtn;
    public TextView myOrangeCircleBtn;
    public CheckedTextView kaQuanBtn;

    public View likesNumBox;
    public View fansNumBox;
    public View collectionNumBox;
    public CheckedTextView coinTaskBtn;
    public View    coinBox; //智慧币数量整体的view
    public TextView coinTv;//智慧币

    private LinearLayout    topRootView;
    public AppBarLayout appBarLayout;

    /**
     * Compared only against 1365 in setOnClickListener; any other value keeps the title "more"
     * button from opening morePop.
     */
    private int pageType;
    /**
     * Passed to the settings and edit-file activities as is, so it is null there until
     * setShareUserInfo has been called.
     */
    private UserInfo userInfo;
    /**
     * Each popup field is kept so the next show call can hand the old window back to UIUtils and
     * the dismiss helpers can close it.
     */
    private PopupWindow morePop;
    private PopupWindow likePop;
    private String userName;
    private String likesNum;
    /**
     * Drives the bottom sheet; while it is null, the sheet is never shown and every item action is
     * skipped.
     */
    private OtherUserInfo otherUserInfo;
    private String shareImageUrl;

    /**
     * Binds every view field right away. With a null rootView, all view fields stay null and later
     * calls that use them will fail.
     */
    public MyFragmentViewHolder(final AppCompatActivity mContext, View rootView, int pageType) {
        this.mContext = mContext;
        this.mRootView = rootView;
        this.pageType = pageType;
        setUpView(mRootView);
    }

    private void setUpView(View mRootView) {
        if(mRootView == null) return;
        authIv = mRootView.findViewById(R.id.item_orange_auth_v_i);
        topRootView = mRootView.findViewById(R.id.fragment_my_userinfo_rootview);
        appBarLayout = mRootView.findViewById(R.id.fragment_my_main_appbar);
        backBtn = mRootView.findViewById(R.id.fragment_my_title_back_btn);
        titleTv = mRootView.findViewById(R.id.fragment_my_title_tv);
        moreBtn = mRootView.findViewById(R.id.fragment_my_title_more_btn);

        uHeaderIv = mRootView.findViewById(R.id.fragment_my_userinfo_uheader);
        uNameTv = mRootView.findViewById(R.id.fragment_my_userinfo_uname);
        uVipLevleTv = mRootView.findViewById(R.id.fragment_my_userinfo_vip_leve_num);
        uCodeTv = mRootView.findViewById(R.id.fragment_my_userinfo_ucode);
        authNickTv = mRootView.findViewById(R.id.fragment_my_userinfo_auth_nick);
        locationTv = mRootView.findViewById(R.id.fragment_my_userinfo_location);
        ageAndSexTv = mRootView.findViewById(R.id.fragment_my_userinfo_age_sex);
        consteTv = mRootView.findViewById(R.id.fragment_my_userinfo_conste);
        signTv = mRootView.findViewById(R.id.fragment_my_userinfo_sign);
        likesNumBox = mRootView.findViewById(R.id.fragment_my_likes_box);
        fansNumBox = mRootView.findViewById(R.id.fragment_my_fans_box);
        collectionNumBox = mRootView.findViewById(R.id.fragment_my_collection_box);
        likesNumTv = mRootView.findViewById(R.id.fragment_my_likes_num);
        fansNumTv = mRootView.findViewById(R.id.fragment_my_fans_num);
        collectionNumTv = mRootView.findViewById(R.id.fragment_my_collection_num);

        myOrangeCoinBtn = mRootView.findViewById(R.id.fragment_my_orange_coin);
        myZuJuBtn = mRootView.findViewById(R.id.fragment_my_zuju);
        myOrangeCircleBtn = mRootView.findViewById(R.id.fragment_my_orange_circle);

        tabLayout = mRootView.findViewById(R.id.fragment_my_tab_fixed_tablayout);
        viewPager = (CustomViewPager)mRootView.findViewById(R.id.fragment_my_tab_fixed_viewpage);
        coinTaskBtn = mRootView.findViewById(R.id.fragment_my_tab_orange_coin_task);
        coinBox = mRootView.findViewById(R.id.fragment_my_tab_orange_coin_box);
        coinTv = mRootView.findViewById(R.id.fragment_my_tab_orange_coin_num);
        setViewIsVisibility();
    }

    private void setViewIsVisibility() {
    }

    /**
     * An empty or null userName falls back to the logged-in user's name from AppUserInfoManager.
     * likesNum is stored as given, even when null.
     */
    public void setUserNameAndLikesNum(String userName,String likesNum) {
        this.userName = userName;
        if(TextUtils.isEmpty(this.userName)) {
            this.userName = AppUserInfoManager.getInstance().getUserName();
        }
        this.likesNum = likesNum;
    }

    /**
     * shareImageUrl is stored here but read nowhere in this class.
     */
    public void setShareUserInfo(UserInfo userInfo,String shareImageUrl) {
        this.userInfo = userInfo;
        this.shareImageUrl = shareImageUrl;
    }

    /**
     * Single click router for the profile views and the items of the "more" popup, all dispatched
     * on view id. Ids without a case do nothing beyond the popup dismissal.
     */
    public void setOnClickListener(View v) {
        // Runs before the switch, so tapping a menu item closes the "more" popup before its
        // activity starts. Tapping the title button again closes any open menu before it is
        // rebuilt.
        dismisMorePop();
        switch (v.getId()) {
            case R.id.fragment_my_tab_orange_coin_task:
                CoinTaskActivity.newInstance(this.mContext);
                break;
            case R.id.fragment_my_title_more_btn:
                if(pageType != 1365) {
                    break;
                }
                showMorePop(v);
                break;
            case R.id.fragment_my_collection_box:
                FriendAboutMeActivity.newInstance(this.mContext,4658);
                break;
            case R.id.fragment_my_fans_box:
                FriendAboutMeActivity.newInstance(this.mContext,4657);
                break;
            case R.id.fragment_my_likes_box:
                // Shows the values last given to setUserNameAndLikesNum. If that was never called,
                // both are null.
                showLikePop(v,userName,likesNum);
                break;
            case R.id.layout_more_pop_scan:
                MipcaCaptureActivity.newInstance(this.mContext);
                break;
            case R.id.fragment_my_userinfo_auth_nick:
                OfficialAuthActivity.newInstance(this.mContext);
                break;
            case R.id.layout_more_pop_sys_setting:
                SysSettingActivity.activityLauncher(this.mContext,userInfo);
                break;
            case R.id.layout_more_pop_modify_file:
                EditUserFileActivity.newInstance(this.mContext,userInfo);
                break;
            case R.id.layout_more_pop_my_qrcode:
                // Opens the QR code for the logged-in user's id with mode 1. The bottom sheet uses
                // the same mode with the other user's userCode.
                QrCodeActivity.newInstance(mContext,
                        1,
                        AppUserInfoManager.getInstance().getUserId());
                break;
        }
    }

    /**
     * Dims the activity window to 60% and shows a centered dialog. A tap on the dialog body or on
     * its close button dismisses it.
     */
    private void showLikePop(View v,String name,String likesNum) {
        UIUtils.setBackgroundAlpha(mContext.getWindow(),0.6f);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_pop_get_like, null);
        contentView.setOnClickListener(view -> dismisLikePop());

        TextView uNameTv = contentView.findViewById(R.id.layout_pop_get_like_uname);
        TextView numTv = contentView.findViewById(R.id.layout_pop_get_like_num);
        TextView cloaseBtn = contentView.findViewById(R.id.layout_pop_get_like_btn);

        uNameTv.setText(name);
        // likesNum is formatted into the get_likes_num string resource, and the result is parsed
        // as HTML, so markup in that resource is rendered as styled text.
        numTv.setText(Html.fromHtml(mContext.getResources().getString(R.string.get_likes_num,likesNum)));
        cloaseBtn.setOnClickListener(view -> dismisLikePop());
        // Width is the screen width minus 70dp on each device. A screen 1080px wide at density 3
        // gives 1080 - 210 = 870px. -2 is ViewGroup.LayoutParams.WRAP_CONTENT for the height.
        likePop = UIUtils.showCenterPopup(mContext,
                Constants.screenWidth - DensityUtil.dp2px(70), -2, contentView, v, likePop);
    }

    public void dismisLikePop(){
        if(likePop != null && likePop.isShowing()){
            likePop.dismiss();
        }
    }

    /**
     * <p>
     * popupWindow加载的布局
     */
    private void showMorePop(View v) {
        // Builds the menu again on each call. Its five item views route back into
        // setOnClickListener, so their actions share the same switch.
        UIUtils.setBackgroundAlpha(mContext.getWindow(),0.6f);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_more_pop, null);

        contentView.setOnClickListener(view -> dismisMorePop());

        TextView scanBtn = contentView.findViewById(R.id.layout_more_pop_scan);
        TextView modifyFileBtn = contentView.findViewById(R.id.layout_more_pop_modify_file);
        TextView qrCodeBtn = contentView.findViewById(R.id.layout_more_pop_my_qrcode);
        TextView addFriendBtn = contentView.findViewById(R.id.layout_more_pop_add_friend);
        TextView sysSettingBtn = contentView.findViewById(R.id.layout_more_pop_sys_setting);

        // The listeners are attached after the popup is shown. This works because clicks can only
        // arrive once the window is on screen.
        morePop = UIUtils.showLocaionPopup(mContext,contentView,v,morePop);

        scanBtn.setOnClickListener(this::setOnClickListener);
        modifyFileBtn.setOnClickListener(this::setOnClickListener);
        qrCodeBtn.setOnClickListener(this::setOnClickListener);
        addFriendBtn.setOnClickListener(this::setOnClickListener);
        sysSettingBtn.setOnClickListener(this::setOnClickListener);
    }


    /**
     * Safe to call when no menu was ever shown; the null and isShowing checks make it a no-op.
     */
    private void dismisMorePop(){
        if(morePop != null && morePop.isShowing()){
            morePop.dismiss();
        }
    }

    /**
     * Shared by every tab view built in getTabView. The tab's index comes from the view tag, not
     * from the TabLayout.
     */
    private View.OnClickListener mTabOnclickener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unboxes the Integer stored by getTabView. A view without that tag would throw here.
            int position = (int)v.getTag();
            MyFragmentViewHolder.this.viewPager.setCurrentItem(position);
        }
    };
    /**
     * A null tab is ignored. Otherwise position must be a valid index into tabTitle, or getTabView
     * throws ArrayIndexOutOfBoundsException.
     */
    public void setTabCustomView(TabLayout.Tab tab,int position, String[] tabTitle) {
        if(tab == null) return;
        tab.setCustomView(getTabView(position, tabTitle));
    }

    /**
     * Inflates a new tab layout on each call with no parent. The position is stored as the tag, so
     * a click on the custom view switches viewPager directly.
     */
    public View getTabView(int position, String[] tabTitle) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_user_my_about_tab, null);
        TextView tabTv = contentView.findViewById(R.id.layout_friend_tab_tv);
        tabTv.setText(tabTitle[position]);
        contentView.setTag(position);
        contentView.setOnClickListener(mTabOnclickener);
        return contentView;
    }


    // 更多 start
    private CustomPopwindow customPopwindow;
    /**
     * tabText and tabImg are parallel arrays indexed by grid position, so both must keep the same
     * length and order as the switch in the item click listener.
     */
    private String[] tabText = {"分享","举报","拉黑"};
    private int[] tabImg = {R.mipmap.icon_share_firend, R.mipmap.icon_report, R.mipmap.icon_add_black};
    /**
     * Must be called once before the button responds. Each tap builds a new CustomPopwindow, but
     * it is filled and shown only when otherUserInfo is already set.
     */
    public void moreBtnClickener() {
        moreBtn.setOnClickListener(v -> {
            customPopwindow = new CustomPopwindow(mContext);
            if (otherUserInfo != null) {
                // getRootView() here is this class's helper that inflates the share grid. The
                // outer View.getRootView() on that parentless view returns the view itself.
                View rootView = getRootView().getRootView();
                customPopwindow.addContentView(rootView);
                customPopwindow.showAtBottom(mRootView);
            }
        });
    }

    /**
     * Builds the bottom-sheet content: a grid with one cell per tabText entry, plus an item
     * listener that runs the chosen action and then closes the sheet.
     */
    private View getRootView() {
        View view = View.inflate(mContext, R.layout.layout_share_view, null);
        final GridView gridView = view.findViewById(R.id.grid_view);
        gridView.setAdapter(new MyBaseAdapter(mContext) {

            @Override
            public int getCount() {
                return tabText == null ? 0 : tabText.length;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.list_item_home_2, null);
                }
                TextView tv = convertView.findViewById(R.id.textView);
                // 第三项按拉黑状态显示“取消拉黑”
                if (position == 2) {
                    if (otherUserInfo != null) {
                        if (otherUserInfo.hasBlacked) {
                            tv.setText("取消拉黑");
                        } else {
                            tv.setText(tabText[position]);
                        }
                    } else {
                        tv.setText(tabText[position]);
                    }
                } else {
                    tv.setText(tabText[position]);
                }
                // The label is set again on every bind, so a recycled convertView never keeps the
                // text of another position.
                convertView.setTag(tabText[position]);
                ViewUtils.addDrawable2TvById(tv, tabImg[position], 2);
                return convertView;
            }

        });
        // Each action requires otherUserInfo. Closing customPopwindow after the switch happens for
        // every position, including when an action was skipped.
        gridView.setOnItemClickListener((parent, view1, position, id) -> {
            switch (position) {
                case 0: // 二维码
                    if (null != otherUserInfo) {
                        QrCodeActivity.newInstance(mContext,
                                1,
                                otherUserInfo.userCode);
                    }
                    break;
                case 1: // 举报
                    if (null != otherUserInfo) {
                        ReportVideoActivity.newInstance(mContext, otherUserInfo.userCode, otherUserInfo.userName, otherUserInfo.userName, otherUserInfo.pkId, otherUserInfo.userName);
                    }
                    break;
                case 2: // 拉黑/取消拉黑
                    if (otherUserInfo != null) {
                        addOrDelBlack();
                    }
                    break;
            }
            if (customPopwindow != null) {
                customPopwindow.dismissPop();
            }
        });
        return view;
    }

    private boolean hasBlack; // 请求成功后写回 otherUserInfo.hasBlacked 的拉黑状态
    /**
     * hasBlack is set to the target state before the request is sent, and the success callback
     * copies it into otherUserInfo. Example: hasBlacked true → hasBlack false → deleteBlack →
     * onNext sets hasBlacked false. If the request errors, hasBlacked stays as it was.
     */
    private void addOrDelBlack() {
        if (otherUserInfo.hasBlacked) {
            hasBlack = false;
            BaseApi<String, OrangeUserService> api = new OrangeUserApiImpl(mContext).deleteBlack(otherUserInfo.userCode, new HttpOnNextListener<String>() {

                @Override
                public void onNext(String data, String msg) {
                    ToastUtils.showToast("操作成功");
                    otherUserInfo.hasBlacked = hasBlack;
                }

                @Override
                public void onError(String code, Throwable e, String msg) {

                }

            });
            BaseApplication.getHttpManager().executNetworkRequests(api);

        } else {
            hasBlack = true;
            // The add path uses the shared httpOnNextListener field. The delete path above uses an
            // inline listener with the same success behavior.
            BaseApi<String, OrangeUserService> api = new OrangeUserApiImpl(mContext).addBlack(otherUserInfo.userCode, httpOnNextListener);
            BaseApplication.getHttpManager().executNetworkRequests(api);
        }
    }

    /**
     * Reads hasBlack when the response arrives, not when the request is sent. A second toggle
     * before the first reply would overwrite the value the first reply writes back.
     */
    private HttpOnNextListener<String> httpOnNextListener = new HttpOnNextListener<String>() {

        @Override
        public void onNext(String data, String msg) {
            ToastUtils.showToast("操作成功");
            otherUserInfo.hasBlacked = hasBlack;
        }

        @Override
        public void onError(String code, Throwable e, String msg) {

        }
    };

    /**
     * Must be called before the "more" button is tapped for the sheet to appear. The grid reads
     * hasBlacked when it binds its cells, to choose the block or unblock label.
     */
    public void setOtherUserInfo(OtherUserInfo otherUserInfo) {

        this.otherUserInfo = otherUserInfo;
    }
    // 更多 end
}
