/*
 * Shows the invite-friends screen: platform share buttons and a count of friends already invited.
 * onCreate requests the first page of invitees from FriendModel behind a loading dialog. The reply
 * comes back through the BaseCallBack methods, which store the rows and the server total, update
 * the count views and close the dialog. The WeChat, Moments and QQ buttons share a web link
 * through ShareUtils, using the fields that setInvitation filled, and umShareListener reports the
 * outcome. The title button opens a ShareView popup, and the face-to-face option opens
 * QrCodeActivity with the static USERCODE that newInstance set before launch.
 */
package com.calvovo.orange.ui.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.logger.LogUtils;
import com.belnera.component.utils.ShareUtils;
import com.belnera.component.widget.dialog.CustomPopwindow;
import com.belnera.component.widget.dialog.LoadingDialog;
import com.calvovo.orange.R;
import com.calvovo.orange.domain.InviteeBean;
import com.calvovo.orange.domain.InviteesBean;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;
import com.calvovo.orange.ui.main.model.FriendModel;
import com.calvovo.orange.ui.view.ShareView;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @module:邀请好友
 */
public class InviteFriendsActivity extends BaseActivity implements BaseCallBack, XRecyclerView.LoadingListener {

    private final static String TAG = "InviteFriendsActivity";

    /**
     * Created in onCreate with this activity as its callback, so replies to getInvitees arrive in
     * onSuccess or onError.
     */
    private FriendModel friendModel;

    private TextView invitation_layout_share_wechat;
    private TextView invitation_layout_share_friend_circle;
    private TextView invitation_layout_share_face_to_face;
    private TextView invitation_layout_share_qq_friend;
    private TextView invitation_title_holder_invitees_total_view_total;
    private TextView invitation_title_holder_invitees_total_view_description;

    private Button invitation_title_holder_button;

    /**
     * Static and shared by every instance: each newInstance overload overwrites it just before
     * startActivity, so it holds the last id passed in; the face-to-face button forwards it to
     * QrCodeActivity.
     */
    private static String USERCODE = "";

    /**
     * Collects invitee rows across pages; page 1 clears it, and here only its size is read, to
     * decide whether the count views are shown.
     */
    private List<InviteeBean> mDataList;

    /**
     * In each template the first %s is the host and the second is the id; getShareUrl fills both,
     * the id coming from shareUrl.
     */
    private String apiForVideo = "%s/page/video.html?id=%s";
    private String apiForPersonal = "%s/page/profile.html?id=%s";
    private String invitation = "%s/page/invitation?id=%s";
    private String momentUrl = "%s/page/informationDetail?momentPkId=%s";
    private String wxMinUrl = "http://www.qq.com";


    /**
     * Holds whatever setInvitation got as its first argument; setOnCLickListener passes the
     * current user id, which ends up in the id slot of the invitation link.
     */
    private String shareUrl;
    private String imageUrl;
    private String title;
    private String desc;

    /**
     * One-based page number sent as "page", with pageSize sent as "rows"; onRefresh resets it to 1
     * and onLoadMore increments it.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Server-reported total from the last reply; it can exceed mDataList.size() because only
     * loaded pages are held.
     */
    private int inviteesTotal;

    /**
     * Records the logged-in user's id as USERCODE, then starts the screen.
     */
    public static void newInstance(AppCompatActivity fromWhere) {
        Intent intent = new Intent(fromWhere, InviteFriendsActivity.class);
        USERCODE = AppUserInfoManager.getInstance().getUserId();
        fromWhere.startActivity(intent);
    }

    public static void newInstance(AppCompatActivity fromWhere, String uid) {
        Intent intent = new Intent(fromWhere, InviteFriendsActivity.class);
        USERCODE = uid;
        fromWhere.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);
        friendModel = new FriendModel(mContext,this);
        mDataList = new ArrayList<>();
        // Requests page 1 right after the layout is set; the loading dialog stays up until a
        // callback calls endLoading.
        getMyCollectionData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Closes a loading dialog still open from a page load or a share when the user returns to
        // this screen from another activity.
        if (loading != null) {
            loading.dismiss();
        }
    }

    @Override
    protected void initView() {
        TitleBarViewHolder titleBarViewHolder = new TitleBarViewHolder(mContext, mRootView);
        titleBarViewHolder.setTitleText("邀请好友");
        titleBarViewHolder.addTitleBarBackBtn(this);
        titleBarViewHolder.titleBarBackBtn.setOnClickListener(view -> onBackPressed());
        Log.d(TAG, "initView: init successful");
        invitation_title_holder_button = findViewById(R.id.invitation_title_holder_button);

        invitation_layout_share_wechat = findViewById(R.id.invitation_layout_share_wechat);
        invitation_layout_share_friend_circle = findViewById(R.id.invitation_layout_share_friend_circle);
        invitation_layout_share_face_to_face = findViewById(R.id.invitation_layout_share_face_to_face);
        invitation_layout_share_qq_friend = findViewById(R.id.invitation_layout_share_qq_friend);
        invitation_title_holder_invitees_total_view_description = findViewById(R.id.invitation_title_holder_invitees_total_view_description);

        invitation_title_holder_invitees_total_view_total = findViewById(R.id.invitation_title_holder_invitees_total_view_total);
        // Both count views start hidden and only appear once a reply holding at least one row has
        // been handled.
        invitation_title_holder_invitees_total_view_total.setVisibility(View.GONE);
        invitation_title_holder_invitees_total_view_description.setVisibility(View.GONE);


        // Must run after the views above are found, because it sets listeners on them; it also
        // stores the invitation text that the platform buttons use.
        setOnCLickListener();

    }

    @Override
    protected void initData() {

    }

    /**
     * Shows the server's total of invitees; only the first page of rows is loaded here.
     */
    private void setInvitationTitleHolderInviteesTotalView(){
        // Visibility depends on loaded rows, but the text uses the server total: with a total of
        // 23 and 10 rows loaded, the label reads "已成功邀请23人: ".
        if (mDataList.size() > 0) {
            invitation_title_holder_invitees_total_view_total.setVisibility(View.VISIBLE);
            invitation_title_holder_invitees_total_view_description.setVisibility(View.VISIBLE);
            String temp_msg = "已成功邀请"+inviteesTotal+"人: ";
            invitation_title_holder_invitees_total_view_description.setText(temp_msg);
            // Tapping the count opens InviteeListAvtivity, which loads its own pages.
            invitation_title_holder_invitees_total_view_total.setOnClickListener(view -> InviteeListAvtivity.newInstance(mContext));
        } else {
            invitation_title_holder_invitees_total_view_total.setVisibility(View.GONE);
            invitation_title_holder_invitees_total_view_description.setVisibility(View.GONE);
        }
    }

    private void share(View view) {
        // Builds a bottom popup around an invitation-mode ShareView. It gets the same user id,
        // empty image, title and description as setOnCLickListener stores. The popup is handed to
        // the ShareView after it is shown.
        final CustomPopwindow customPopwindow = new CustomPopwindow(this);
        ShareView shareView = new ShareView(this, ShareView.SHARE_TYPE.INVITATION, true, false);
        shareView.setInvitation(AppUserInfoManager.getInstance().getUserId(),
                "",
                String.format("一封来自%s的邀请函", AppUserInfoManager.getInstance().getUserName()),
                "光影的艺术\n我讲给你听");
        customPopwindow.addContentView(shareView.getRootView());
        customPopwindow.showAtBottom(view);
        shareView.setPopWindow(customPopwindow);
    }

    private void setOnCLickListener() {
        // Title is formatted from the current user name; image URL is left empty.
        setInvitation(AppUserInfoManager.getInstance().getUserId(),
                "",
                String.format("一封来自%s的邀请函", AppUserInfoManager.getInstance().getUserName()),
                "光影的艺术\n我讲给你听");
        invitation_title_holder_button.setOnClickListener(view -> {
            share(view);
        });

        // Captured so the anonymous listeners can pass the activity; ShareUtils takes an
        // AppCompatActivity, hence the casts.
        final InviteFriendsActivity context = this;
        invitation_layout_share_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareUtils invitationShare = new ShareUtils((AppCompatActivity) context, ShareUtils.SHARE_TYPE.WEIXIN);
                shareInvitation(invitationShare, (AppCompatActivity) context);
            }
        });
        invitation_layout_share_friend_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareUtils invitationShare = new ShareUtils((AppCompatActivity) context, ShareUtils.SHARE_TYPE.WEIXIN_CIRCLE);
                shareInvitation(invitationShare, (AppCompatActivity) context);
            }
        });
        invitation_layout_share_face_to_face.setOnClickListener(view -> {
            // Passes USERCODE, the id given to newInstance, rather than the current user id used
            // by the other share paths.
            QrCodeActivity.newInstance(InviteFriendsActivity.this,PAGE_TYPE_INVI,USERCODE);
        });
        invitation_layout_share_qq_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareUtils invitationShare = new ShareUtils((AppCompatActivity) context, ShareUtils.SHARE_TYPE.QQ);
                shareInvitation(invitationShare, (AppCompatActivity) context);
            }
        });
    }

    /**
     * Builds the paging query from the current page and pageSize. Each call replaces the loading
     * field with a new dialog.
     */
    private void getMyCollectionData() {
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("rows", pageSize);
        loading = new LoadingDialog(mContext, "分享中", "正在加载...");
        loading.show();
        friendModel.getInvitees(map);
    }

    private void shareInvitation(ShareUtils invitationShare, AppCompatActivity mContext) {
        // The dialog is shown before sharing starts and handed to ShareUtils; umShareListener
        // closes it through endLoading, or onRestart does on return.
        loading = new LoadingDialog(mContext, "分享中", "正在加载...");
        invitationShare.loadingDialog = loading;
        loading.show();
        if (invitationShare == null) {
            endLoading();
            return;
        }
        invitationShare.setUmShareListener(umShareListener);
        // The invitation link is the host plus the id held in shareUrl.
        invitationShare.setH5Url(getShareUrl(ShareView.SHARE_TYPE.INVITATION));
        invitationShare.setTitle(title);
        // Falls back to the default two-line description when desc is null or empty.
        invitationShare.setContent(TextUtils.isEmpty(desc) ? ("光影的艺术\n我讲给你听") : desc);
        invitationShare.setImageUrl(imageUrl);
        invitationShare.shareWebContent();
    }

    public enum SHARE_TYPE {
        VIDEO,
        PERSONAL_FILE,
        INVITATION,
        MOMENT,
        WXMIN;
    }

    /**
     * Maps a ShareView type to a link: WXMIN returns the fixed wxMinUrl, and each other case puts
     * the host and shareUrl into its template.
     */
    private String getShareUrl(ShareView.SHARE_TYPE type) {
        switch (type) {
            case VIDEO:
                return String.format(apiForVideo, "https://www.share-host.example", shareUrl);
            case PERSONAL_FILE:
                return String.format(apiForPersonal, "https://www.share-host.example", shareUrl);
            case INVITATION:
                return String.format(invitation, "https://www.share-host.example", shareUrl);
            case MOMENT:
                return String.format(momentUrl, "https://www.share-host.example", shareUrl);
            case WXMIN:
                return wxMinUrl;
        }
        // Reached for any type constant without a case above, returning the bare host.
        return "https://www.share-host.example";
    }

    /**
     * Receives the platform share outcome; success, error and cancel each show a toast (success
     * skips it for SMS) and close the loading dialog.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            LogUtils.myI(share_media.getsharestyle(true) + "分享成功");
            // SMS shares log success but show no toast.
            if (share_media.compareTo(SHARE_MEDIA.SMS) != 0) {
                ToastUtils.showToast("分享成功");
            }
            endLoading();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            LogUtils.myI(share_media.getsharestyle(true) + "分享失败");
            ToastUtils.showToast("分享失败");
            if (throwable != null) {
                Log.d(ShareUtils.class.getSimpleName(), "throw:" + throwable.getMessage());
            }
            endLoading();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            LogUtils.myI(share_media.getsharestyle(true) + "分享取消");
            ToastUtils.showToast("分享取消");
            endLoading();
        }
    };

    /**
     * Stores the four values that shareInvitation reads later; call it before any platform button
     * is tapped.
     */
    public void setInvitation(String shareUrl, String shareImgUrl, String title, String desc) {
        this.shareUrl = shareUrl;
        this.imageUrl = shareImgUrl;
        this.title = title;
        this.desc = desc;
    }

    /**
     * Page-type value handed to QrCodeActivity for the face-to-face invitation.
     */
    public static int PAGE_TYPE_INVI = 1638;

    public void setFriendsViewDate(InviteesBean inviteesBean) {

        if (inviteesBean != null) {
            // The total is stored even when the page has no rows, so the count label shows the
            // server's figure.
            inviteesTotal = inviteesBean.getTotal();
            // Page 1 replaces the list; later pages append.
            if (page == 1) {
                mDataList.clear();
            }
            List<InviteeBean> list = inviteesBean.getRows();
            if (list != null && !list.isEmpty()) {
                mDataList.addAll(list);
            }

            // More pages are assumed only when a full page came back: 10 rows with pageSize 10
            // gives false, 7 rows or none gives true.
            setLoadComplete((list != null && !list.isEmpty() && list.size() >= pageSize) ? false : true);
        }
    }

    private void setLoadComplete(boolean complete) {

    }
    @Override
    public void onSuccess(Object inviteesBean) {
        Log.d(TAG, "onSuccess: ");
        if (inviteesBean instanceof InviteesBean) {
            setFriendsViewDate((InviteesBean) inviteesBean);
            setInvitationTitleHolderInviteesTotalView();
            endLoading();
        }

    }

    @Override
    public void onError(String error) {
        Log.d(TAG, "onError: " + error);
        endLoading();
    }

    @Override
    public void onRefresh() {
        page = 1;
        getMyCollectionData();
    }

    @Override
    public void onLoadMore() {
        page++;
        getMyCollectionData();
    }

}
