/*
 * Shows a QR card for a user code and, depending on page type, lets the user save the card to the
 * gallery or share it as an invitation; it also launches a scanner and forwards the scanned text.
 * The QR bitmap is built from a formatted URL template, written to a temporary file, loaded into
 * the ImageView, and the file is deleted once loading succeeds. Profile text comes from locally
 * stored user info when userCode equals the signed-in user id, and from a network request
 * otherwise. The save and share actions capture qrCodeBox as a bitmap, so they take whatever that
 * layout shows at tap time.
 */
package com.calvovo.orange.ui.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.Target;
import com.belnera.component.BaseApplication;
import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.apputils.DensityUtil;
import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.conmon.FileUtil;
import com.belnera.component.imageloader.ImageLoader;
import com.belnera.component.imageloader.LoaderListener;
import com.belnera.component.imageutils.ImageUtils;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.qrscan.createqr.CreateQrImage;
import com.belnera.component.qrscan.view.CaptureFragment;
import com.belnera.component.utils.ShareUtils;
import com.belnera.component.widget.dialog.CustomPopwindow;
import com.calvovo.orange.MyApplication;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeUserApiImpl;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.comm.UIUtils;
import com.calvovo.orange.domain.OtherUserInfo;
import com.calvovo.orange.domain.UserInfo;
import com.calvovo.orange.ui.main.adapter.PersonalInfoViewHolder;
import com.calvovo.orange.ui.scan.MipcaCaptureActivity;
import com.calvovo.orange.ui.scan.ScanUtils;
import com.calvovo.orange.ui.view.ShareView;

import java.io.File;

/**
 * @Description 二维码
 */
public class QrCodeActivity extends BaseActivity implements View.OnClickListener {


    private ImageView mQRCodeIv;
    private TextView mSaveImgBtn;
    /**
     * 0 unless the intent says otherwise; PAGE_TYPE_INVI switches the title, the hint, the scan
     * button and the save button's action to invitation mode.
     */
    private int pageType = 0;
    private String userCode;
    private ImageView userHeader;
    private TextView userName;
    private TextView userSign;
    private TextView userID;
    private UserInfo userInfo;
    /**
     * Generated QR image; it is written to a temporary file only so ImageLoader can load it by
     * path.
     */
    private Bitmap qrBitmap;
    /**
     * Container rendered to a bitmap for saving and sharing, so it must include everything the
     * saved or shared image should show.
     */
    private LinearLayout qrCodeBox;
    private View mBottomView;
    private TextView shareWeChat;
    private TextView shareFriendCircle;
    private TextView shareQQ;
    private TextView shareWeibo;
    private View mShareRootView;
    private TextView mScanBtn;
    private TextView bottomHintTv;

    /**
     * 打开二维码页面
     */
    public static void newInstance(Activity activity, int pageType, String userCode) {
        // Both extras are read back in getIntetnValue; the page type defaults to 0 if missing.
        Intent intent = new Intent(activity, QrCodeActivity.class);
        intent.putExtra(Constants.EXTRA_USER_CODE, userCode);
        intent.putExtra(Constants.EXTRA_PAGE_TYPE, pageType);
        activity.startActivity(intent);
    }

    private void getIntetnValue() {
        Intent intent = getIntent();
        if (intent != null) {
            pageType = intent.getIntExtra(Constants.EXTRA_PAGE_TYPE, 0);
            userCode = intent.getStringExtra(Constants.EXTRA_USER_CODE);
            // Always loads the signed-in user's info, but initData only uses it when userCode
            // matches that user's id.
            userInfo = MyApplication.getInstance().getUserInfo();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read first in onCreate, so pageType and userCode are already set for any
        // later step that reads them.
        getIntetnValue();
        setContentView(R.layout.activity_qr_code);

    }


    @Override
    protected void initView() {
        TitleBarViewHolder titleBarViewHolder = new TitleBarViewHolder(this, mRootView);
        titleBarViewHolder.setTitleText("二维码");
        titleBarViewHolder.addTitleBarBackBtn(this);
        mQRCodeIv = findViewById(R.id.activity_qr_code_iv);
        mSaveImgBtn = findViewById(R.id.activity_qr_code_save_iv);
        mScanBtn = findViewById(R.id.activity_qr_code_save_scan);
        userHeader = findViewById(R.id.activity_qr_code_uheader);
        userName = findViewById(R.id.activity_qr_code_uname);
        userSign = findViewById(R.id.activity_qr_code_sign);
        userID = findViewById(R.id.activity_qr_code_uid);

        shareWeChat = findViewById(R.id.layout_share_wechat);
        shareFriendCircle = findViewById(R.id.layout_share_friend_circle);
        shareQQ = findViewById(R.id.layout_share_qq_friend);
        shareWeibo = findViewById(R.id.layout_share_weibo);
        qrCodeBox = findViewById(R.id.activity_qrcode_box);
        mBottomView = findViewById(R.id.activity_qr_code_bottom_box);
        mShareRootView = findViewById(R.id.layout_share_rootview);
        bottomHintTv = findViewById(R.id.activity_qr_code_bottom_hint);

        // Invitation mode relabels the title, hint and save button and reveals the scan button,
        // which is otherwise left as the layout set it.
        if (pageType == PersonalInfoViewHolder.PAGE_TYPE_INVI) {
            titleBarViewHolder.setTitleText("我的邀请码");
            bottomHintTv.setText("邀好友扫码下载 用【微信】扫一扫");
            mScanBtn.setVisibility(View.VISIBLE);
            mSaveImgBtn.setText("邀请好友注册");
        }
        // Runs after mQRCodeIv is bound, because the QR image is loaded straight into it.
        initQrImage();
        mSaveImgBtn.setOnClickListener(this);
        mScanBtn.setOnClickListener(this);
        shareWeChat.setOnClickListener(this);
        shareFriendCircle.setOnClickListener(this);
        shareQQ.setOnClickListener(this);
        shareWeibo.setOnClickListener(this);
    }

    private void initQrImage() {
        if (pageType == PersonalInfoViewHolder.PAGE_TYPE_INVI) {
            // The template receives the base URL and userCode; the image is 132dp square in
            // pixels, with black on white.
            qrBitmap = CreateQrImage.createQRImage(String.format(ScanUtils.API_FOR_INVITATION, "https://share.example", userCode),
                    DensityUtil.dp2px(132.0f),
                    getResources().getColor(R.color.black),
                    getResources().getColor(R.color.white),
                    -1, null);
        } else {
            qrBitmap = CreateQrImage.createQRImage(String.format(ScanUtils.API_FOR_PERSONAL, "https://share.example", userCode), DensityUtil.dp2px(132.0f),
                    getResources().getColor(R.color.black),
                    getResources().getColor(R.color.white),
                    -1, null);
        }
        // The bitmap goes to a temporary file named "qrImgTmp" so the loader can read it from a
        // path.
        String path = FileUtil.saveBitmap("qrImgTmp", qrBitmap);
        // The temporary file is deleted only after a successful load; on error it is left on disk.
        ImageLoader.load(mContext, mQRCodeIv, path, null, new LoaderListener() {
            @Override
            public void onSuccess(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                //加载完成后，删除临时文件
                FileUtil.deleteFile(path);
            }

            @Override
            public void onError(Exception e, Object model, Target target, boolean isFirstResource) {

            }
        });
    }

    @Override
    protected void initData() {
        // TextUtils.equals treats two nulls as equal, so a missing user id and a missing code also
        // take the local-data path.
        if (TextUtils.equals(AppUserInfoManager.getInstance().getUserId(), userCode)) {
            setViewData();
        } else {
            setViewOtherData();
        }
    }

    private void setViewOtherData() {
        // Fetches the other user's profile; a null body leaves the views unchanged, and on error
        // nothing is shown.
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeUserApiImpl(mContext)
                .getOtherUser(userCode, new HttpOnNextListener<OtherUserInfo>() {
                    @Override
                    public void onNext(OtherUserInfo body, String msgStatus) {
                        if (body != null) {
                            ImageLoader.load(mContext, userHeader, body.userHeadImgUrl, ImageLoader.headerConfig, null);
                            userName.setText(body.userName);
                            userSign.setText(body.userSign);
                            userID.setText("丑橘ID：" + body.userCode);
                        }
                    }

                    @Override
                    public void onError(String code, Throwable UnknownHostException, String errorMsg) {

                    }
                }));
    }


    private void setViewData() {
        // With no stored user info, the header, name, sign and ID views keep their layout
        // defaults.
        if (userInfo != null) {
            ImageLoader.load(mContext, userHeader, userInfo.getUserHeadImgUrl(), ImageLoader.headerConfig, null);
            userName.setText(userInfo.getUserName());
            userSign.setText(userInfo.getUserSign());
            userID.setText("丑橘ID：" + userInfo.getUserCode());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // In invitation mode the card is saved under a name built from "invi_" plus userCode
            // and offered through the share popup; otherwise it is saved, copied to the gallery,
            // and a toast is shown.
            case R.id.activity_qr_code_save_iv:
                if (pageType == PersonalInfoViewHolder.PAGE_TYPE_INVI) {
                    String imagePath = FileUtil.saveBitmap("orangeQrCode", UIUtils.getBitmap(qrCodeBox), "invi_" + userCode);
                    share(v, imagePath);
                } else {
                    String path = FileUtil.saveBitmap("orangeQrCode", UIUtils.getBitmap(qrCodeBox));
                    ImageUtils.savePicOrVideoToGallery(mContext, new File(path), false);
                    ToastUtils.showToast("保存到相册成功");
                }
                break;
            case R.id.activity_qr_code_save_scan:
                // Starts the scanner; its result comes back through onActivityResult with
                // MipcaCaptureActivity.REQUEST_CODE.
                MipcaCaptureActivity.newInstance(this);
                break;
            // Each share button maps to a type code for shareMyFile: 0, 1, 2 and 4.
            case R.id.layout_share_friend_circle:
                shareMyFile(1);
                break;
            case R.id.layout_share_qq_friend:
                shareMyFile(4);
                break;
            case R.id.layout_share_wechat:
                shareMyFile(0);
                break;
            case R.id.layout_share_weibo:
                shareMyFile(2);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 扫一扫识别出的内容
        if (requestCode == MipcaCaptureActivity.REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            ScanUtils.onActivityForResult(this, data.getStringExtra(CaptureFragment.RESULT_STRING), null);
        }
    }

    private void share(View view, String imagePath) {
        // The popup is shown first and then handed to the share view through setPopWindow.
        CustomPopwindow customPopwindow = new CustomPopwindow(mContext);
        ShareView shareView = new ShareView(mContext, ShareView.SHARE_TYPE.INVITATION, true, false, true);
        // The inviter id and name come from the signed-in user, not from userCode; the name is
        // inserted into the invitation title.
        shareView.setInvitation(AppUserInfoManager.getInstance().getUserId(), "", String.format("一封来自%s的邀请函", AppUserInfoManager.getInstance().getUserName()), "光影的艺术\n我讲给你听");
        shareView.setImageLocalPath(imagePath);
        customPopwindow.addContentView(shareView.getRootView());
        customPopwindow.showAtBottom(view);
        shareView.setPopWindow(customPopwindow);
    }

    private void shareMyFile(int type) {
        // Captures the card as currently rendered, including the profile text if it has already
        // loaded.
        Bitmap myQrImg = UIUtils.getBitmap(qrCodeBox);
        ShareUtils shareUtil;
        switch (type) {
            case 0: {
                shareUtil = new ShareUtils(mContext, ShareUtils.SHARE_TYPE.WEIXIN);
                break;
            }
            case 1: {
                shareUtil = new ShareUtils(mContext, ShareUtils.SHARE_TYPE.WEIXIN_CIRCLE);
                break;
            }
            case 2: {
                shareUtil = new ShareUtils(mContext, ShareUtils.SHARE_TYPE.SINA);
                break;
            }
            case 3: {
                shareUtil = new ShareUtils(mContext, ShareUtils.SHARE_TYPE.QZONE);
                break;
            }
            case 4: {
                shareUtil = new ShareUtils(mContext, ShareUtils.SHARE_TYPE.QQ);
                break;
            }
            // Any code outside 0 to 4 uses the same share type as 4.
            default:
                shareUtil = new ShareUtils(mContext, ShareUtils.SHARE_TYPE.QQ);
        }
        shareUtil.shareImage(myQrImg);
    }
}
