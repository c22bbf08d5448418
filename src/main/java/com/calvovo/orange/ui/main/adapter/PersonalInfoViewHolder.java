/*
 * Binds the personal-profile header of a screen. initView looks up every view by id from the
 * holder's view and wires the menu entries (coupons, invite, wallet, works, activities, point
 * movies, mall, ticket orders, cart, orders, addresses, and the user name) to open their screens
 * directly. The title invite-code and QR buttons, scan, settings, the auth-nick text and the
 * likes, fans and collection boxes get no listener here. The owner must route their clicks into
 * setOnClickListener(view, msgCode), which dispatches by view id. Clicks read state that is set
 * later through setters and the public userCode field, so setUserNameAndLikesNum and setUserInfo
 * should run before the user can tap the likes box, settings or point-movie entries.
 */
package com.calvovo.orange.ui.main.adapter;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.apputils.DensityUtil;
import com.calronor.videoedit_lib.common.Constants;
import com.calvovo.orange.R;
import com.calvovo.orange.domain.UserInfo;
import com.calvovo.orange.shop.activity.MallCartActivity;
import com.calvovo.orange.shop.activity.MallHomeActivity;
import com.calvovo.orange.shop.address.activity.MyAddressActivity;
import com.calvovo.orange.shop.fragment.MallOrderFragment;
import com.calvovo.orange.ui.main.activity.FriendAboutMeActivity;
import com.calvovo.orange.ui.main.activity.InviteFriendsActivity;
import com.calvovo.orange.ui.main.activity.MyCardTicketActivity;
import com.calvovo.orange.ui.main.activity.OfficialAuthActivity;
import com.calvovo.orange.ui.main.activity.QrCodeActivity;
import com.calvovo.orange.ui.main.activity.SysSettingActivity;
import com.calvovo.orange.ui.main.activity.UserMainPageActivity;
import com.calvovo.orange.ui.main.activity.WalletActivity;
import com.calvovo.orange.ui.main.fragment.MyTicketOrderFragment;
import com.calvovo.orange.ui.organizeorange.activity.MyActiviteActivity;
import com.calvovo.orange.ui.organizeorange.fragment.MyActivityFragment;
import com.calvovo.orange.ui.scan.MipcaCaptureActivity;
import com.mivono.base.BaseViewHolder;
import com.mivono.utils.uiutils.UIUtils;

public class PersonalInfoViewHolder extends BaseViewHolder {
    private static final String TAG = "PersonalInfoViewHolder";
    /**
     * Page type passed to QrCodeActivity for the invite-code QR page; the plain QR button passes 1
     * instead. It is public, static and not final, so any code can change it for every holder at
     * once.
     */
    public static int PAGE_TYPE_INVI = 0x666;
    public ImageView scanBtn;//扫码按钮
    public ImageView settingBtn;//设置按钮

    public ImageView qrcodeBtn;//二维码按钮

    public ImageView titleInviCodeBtn;//邀请码按钮

    public ImageView vipLeveIcon;//vip标记
    public ImageView uHeaderIv;//用户头像
    public TextView uNameTv;//用户名
    public TextView authNickTv;//昵称说明栏
    public TextView signTv;//个性签名展示
    public View likesNumBox;//点赞数量展示框
    public View fansNumBox;//粉丝数量展示框
    public View collectionNumBox;//收藏数量展示框
    public TextView likesNumTv;//点赞数量
    public TextView fansNumTv;//粉丝数量
    public TextView collectionNumTv;//收藏数量
    public LinearLayout orangeCoinContainer;//我的橙币数数字展示框
    public TextView orangeCoinTv;//我的橙币展示数字
    public View earnPointsView;//我要赢积分
    public View couponsView;//优惠券
    public View inviteView;//邀请
    public View walletView;//钱包
    public TextView messageBtn;//消息通知

    /**
     * Name and like count shown in the like popup; both are set only through
     * setUserNameAndLikesNum.
     */
    private String userName;
    private String likesNum;
    /**
     * Last popup returned by showCenterPopup; it is passed back in on the next show and is the one
     * dismisLikePop closes.
     */
    private PopupWindow likePop;
    public TextView myWorkBtn;
    public TextView myActivityBtn;
    public TextView myPointBtn;
    public TextView mallBtn;
    public TextView myTicketOrderBtn;
    public TextView cartBtn;//我购买的影片（购物车）
    public TextView myOrderBtn;//我的订单
    public TextView addressManageBtn;//地址管理
    /**
     * Read when the invite tab is tapped, not when the listener is created, so assigning it any
     * time before the tap is enough.
     */
    public String userCode;
    /**
     * Forwarded to the point-movie and settings screens; stays null until setUserInfo is called.
     */
    private UserInfo userInfo;

    public TextView myMainPageBtn;
    public TextView inviCodeBtn;
    public TextView kaQuanBtn;

    public PersonalInfoViewHolder(View view, Activity activity) {
        super(view, activity);
        // Runs right after super, so every view field is bound before the constructor returns.
        initView();
    }

    private void initView() {
        qrcodeBtn = getView(R.id.layout_userinfo_qrcode_btn);

        titleInviCodeBtn = getView(R.id.layout_userinfo_invi_code_btn_title);

        scanBtn = getView(R.id.layout_userinfo_scan_btn);
        settingBtn = getView(R.id.layout_userinfo_setting_btn);

        vipLeveIcon = getView(R.id.fragment_my_userinfo_vip_icon);
        uHeaderIv = getView(R.id.fragment_my_userinfo_uheader);
        uNameTv = getView(R.id.fragment_my_userinfo_uname);
        // Opens the main page of the logged-in user id from AppUserInfoManager, whatever userInfo
        // holds.
        uNameTv.setOnClickListener(view -> UserMainPageActivity.newInstance(mActivity, AppUserInfoManager.getInstance().getUserId()));
        authNickTv = getView(R.id.fragment_my_userinfo_auth_nick);
        signTv = getView(R.id.fragment_my_userinfo_sign);
        likesNumBox = getView(R.id.fragment_my_likes_box);
        fansNumBox = getView(R.id.fragment_my_fans_box);
        collectionNumBox = getView(R.id.fragment_my_collection_box);
        likesNumTv = getView(R.id.fragment_my_likes_num);
        fansNumTv = getView(R.id.fragment_my_fans_num);
        collectionNumTv = getView(R.id.fragment_my_collection_num);
        orangeCoinContainer = getView(R.id.my_fragment_my_orange_coin);
        orangeCoinTv = getView(R.id.my_fragment_my_orange_coin_below_header);
        orangeCoinTv.setVisibility(View.VISIBLE);
        earnPointsView = getView(R.id.my_menu_bar_tab_1);
        couponsView = getView(R.id.my_menu_bar_tab_2);
        // This and the other listeners that cast mActivity need the holder to be built with an
        // AppCompatActivity; a plain Activity throws ClassCastException on the tap.
        couponsView.setOnClickListener(view -> MyCardTicketActivity.newInstance((AppCompatActivity) mActivity));
        inviteView = getView(R.id.my_menu_bar_tab_3);
        inviteView.setOnClickListener(view -> InviteFriendsActivity.newInstance((AppCompatActivity) mActivity,userCode));
        walletView = getView(R.id.my_menu_bar_tab_4);
        walletView.setOnClickListener(view ->  WalletActivity.newInstance((AppCompatActivity) mActivity));
        messageBtn = getView(R.id.layout_userinfo_msg_btn);
        messageBtn.setVisibility(View.GONE);
        //我的作品
        myWorkBtn = getView(R.id.layout_userinfo_my_work);
        myWorkBtn.setOnClickListener(view -> {
            // Same target as the name tap, but with the extra true argument.
            UserMainPageActivity.newInstance(mActivity, AppUserInfoManager.getInstance().getUserId(), true);
        });

        //我的活动
        myActivityBtn = getView(R.id.layout_userinfo_my_activity);
        myActivityBtn.setOnClickListener(view -> MyActivityFragment.newInstance(mActivity));

        //我的点映：我发起的和我参与的点映
        myPointBtn = getView(R.id.layout_userinfo_my_point);
        // Reads userInfo at tap time, so null is passed if setUserInfo has not run yet.
        myPointBtn.setOnClickListener(view -> MyActiviteActivity.newInstance(mActivity, userInfo));


        //进入商城
        mallBtn = getView(R.id.layout_userinfo_mall_btn);
        mallBtn.setOnClickListener(view -> MallHomeActivity.newInstance((AppCompatActivity) mActivity));

        //我的购票订单
        myTicketOrderBtn = getView(R.id.layout_userinfo_my_ticket_order);
        myTicketOrderBtn.setOnClickListener(view ->
                MyTicketOrderFragment.newInstance(mActivity)
        );

        //购物车
        cartBtn = getView(R.id.layout_userinfo_buy_card);
        cartBtn.setOnClickListener(view -> MallCartActivity.newInstance((AppCompatActivity) mActivity));

        //我的订单
        myOrderBtn = getView(R.id.layout_userinfo_my_order);
        myOrderBtn.setOnClickListener(view -> MallOrderFragment.newInstance(mActivity));

        //地址管理
        addressManageBtn = getView(R.id.layout_userinfo_address_manage);
        addressManageBtn.setOnClickListener(view -> {
            /**
             * 地址管理
             * */
            MyAddressActivity.newInstance(mActivity);
        });
    }

    /**
     * A null or empty name falls back to the logged-in user's name from AppUserInfoManager;
     * likesNum is kept as given, null included.
     */
    public void setUserNameAndLikesNum(String userName, String likesNum) {
        this.userName = userName;
        if (TextUtils.isEmpty(this.userName)) {
            this.userName = AppUserInfoManager.getInstance().getUserName();
        }
        this.likesNum = likesNum;
    }

    public void setUserInfo(UserInfo userInfo){
        this.userInfo = userInfo;
    }

    /**
     * Called by the owner for the views initView leaves without a listener; an id that matches no
     * case does nothing.
     */
    public void setOnClickListener(View view, String msgCode) {
        switch (view.getId()) {
            case R.id.layout_userinfo_invi_code_btn_title:
                /**
                 * 跳转到邀请码二维码页面
                 */
                QrCodeActivity.newInstance(mActivity, PAGE_TYPE_INVI, AppUserInfoManager.getInstance().getUserId());
                break;
            // Same page as the invite-code button, but with page type 1 instead of PAGE_TYPE_INVI.
            case R.id.layout_userinfo_qrcode_btn:
                /**
                 * 跳转到二维码页面
                 */
                QrCodeActivity.newInstance(mActivity, 1, AppUserInfoManager.getInstance().getUserId());
                break;
            case R.id.fragment_my_userinfo_auth_nick:
                /**
                 * 跳转到官方认证页面
                 * */
                OfficialAuthActivity.newInstance(mActivity);
                break;
            case R.id.layout_userinfo_scan_btn:
                /**跳转扫一扫*/
                MipcaCaptureActivity.newInstance(mActivity);
                break;
            case R.id.layout_userinfo_setting_btn:
                //跳转到设置页面
                SysSettingActivity.activityLauncher(mActivity,userInfo);
                break;
            // Uses the name and count last given to setUserNameAndLikesNum; both are null if it
            // was never called.
            case R.id.fragment_my_likes_box:
                /**点赞盒子---显示点赞的人数*/
                showLikePop(view, userName, likesNum);
                break;
            case R.id.fragment_my_fans_box:
                /**跳转到粉丝*/
                FriendAboutMeActivity.newInstance(mActivity, 4657);
                break;
            case R.id.fragment_my_collection_box:
                /**跳转到收藏*/
                FriendAboutMeActivity.newInstance(mActivity, 4658);
                break;
        }
    }

    /**
     * Dims the window to 0.6 alpha, inflates a fresh popup view on every call and fills in the
     * name and the formatted count. Tapping either the popup background or its button dismisses
     * it.
     */
    private void showLikePop(View view, String userName, String likesNum) {
        UIUtils.setBackgroundAlpha(mActivity.getWindow(), 0.6f);//设置屏幕透明度
        View popupView = LayoutInflater.from(mActivity).inflate(R.layout.layout_pop_get_like, null);
        popupView.setOnClickListener(v -> dismisLikePop());
        TextView tvName = popupView.findViewById(R.id.layout_pop_get_like_uname);
        TextView tvNum = popupView.findViewById(R.id.layout_pop_get_like_num);
        TextView tvKnown = popupView.findViewById(R.id.layout_pop_get_like_btn);
        // Width is the screen width less 70dp; for example, if dp2px(70) yields 210 px, a 1080 px
        // screen gives a 870 px wide popup.
        int screenWidth = Constants.screenWidth - DensityUtil.dp2px(70);//屏幕宽度减去两侧边距
        tvName.setText(userName);
        // The like count is inserted into the get_likes_num string resource and the result is
        // parsed as HTML, so markup in that resource styles the number.
        tvNum.setText(Html.fromHtml(mActivity.getResources().getString(R.string.get_likes_num, likesNum)));
        tvKnown.setOnClickListener(v -> dismisLikePop());
        // The previous popup is handed to showCenterPopup, and the popup it returns replaces it in
        // likePop.
        likePop = UIUtils.showCenterPopup(mActivity, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT, popupView, view, likePop);
    }

    /**
     * Does nothing when no popup has been shown yet or it is already closed.
     */
    public void dismisLikePop() {
        if (likePop != null && likePop.isShowing()) {
            likePop.dismiss();
        }
    }

    /**
     * Only userType "02" changes the icon; for any other type its visibility and image stay as
     * they were. With "02", an empty or null level hides the icon, the level text 个人 shows the
     * orange icon and any other level shows the blue one.
     */
    public void setVipIcon(String userType, String vipLevel) {
        if (TextUtils.equals(userType, "02")) {
            if (TextUtils.isEmpty(vipLevel)) {
                vipLeveIcon.setVisibility(View.GONE);
            } else {
                vipLeveIcon.setVisibility(View.VISIBLE);
                if (TextUtils.equals("个人", vipLevel)) {
                    vipLeveIcon.setImageDrawable(mActivity.getResources().getDrawable(R.mipmap.icon_vip_orange));
                } else {
                    vipLeveIcon.setImageDrawable(mActivity.getResources().getDrawable(R.mipmap.icon_vip_blue));
                }
            }
        }
    }

}
