/*
 * Shows a share panel for an invitation when the button is tapped. share builds a CustomPopwindow
 * and a ShareView of type INVITATION, filled from the signed-in user's id and name. It puts the
 * view into the popup, shows the popup at the bottom anchored to the tapped button, and then gives
 * the popup to the ShareView. initData has nothing to load.
 */
package com.calvovo.orange.ui.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.widget.dialog.CustomPopwindow;
import com.belnera.component.widget.textview.base.CustomTextView;
import com.calvovo.orange.R;
import com.calvovo.orange.ui.view.ShareView;

/**
 * 分享有礼：把 app 的邀请函分享出去
 */
public class ShareGetGiftActivity extends BaseActivity {

    private CustomTextView shareBtn;

    public static void newInstance(Activity activity) {
        Intent intent = new Intent(activity, ShareGetGiftActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_get_gift);
    }

    @Override
    protected void initView() {
        TitleBarViewHolder titleBarViewHolder = new TitleBarViewHolder(mContext, mRootView);
        titleBarViewHolder.setTitleText("分享有礼");
        titleBarViewHolder.addTitleBarBackBtn(this);
        shareBtn = findViewById(R.id.activity_share_get_gift_share_btn);
        // The method reference passes the tapped view, which share uses as the popup's anchor.
        shareBtn.setOnClickListener(this::share);
    }

    @Override
    protected void initData() {

    }

    private void share(View view) {
        // A new popup and share view are built on every tap; nothing is kept between taps.
        final CustomPopwindow customPopwindow = new CustomPopwindow(this);
        ShareView shareView = new ShareView(this, ShareView.SHARE_TYPE.INVITATION, true, false);
        // The user id, and a title built from the user name, come from AppUserInfoManager. The
        // second argument is passed empty, and the last is a fixed two-line text.
        shareView.setInvitation(AppUserInfoManager.getInstance().getUserId(),
                "",
                String.format("一封来自%s的邀请函", AppUserInfoManager.getInstance().getUserName()),
                "光影的艺术\n我讲给你听");
        customPopwindow.addContentView(shareView.getRootView());
        customPopwindow.showAtBottom(view);
        // Set after showAtBottom, so the ShareView holds the popup it is already showing in.
        shareView.setPopWindow(customPopwindow);
    }
}
