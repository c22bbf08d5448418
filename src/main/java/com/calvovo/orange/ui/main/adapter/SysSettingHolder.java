/*
 * Binds the settings screen's views inside a SysSettingActivity and acts on its row clicks. The
 * constructor builds the title bar, then looks up every row by id and sets the two switches from
 * the "setting_config" preferences. It registers the activity as the click listener of every row,
 * and setOnClick is the dispatcher that receives the clicked view. Switch listeners write the
 * preference as soon as a switch changes, so stored values follow the switches. setUserInfo has to
 * run before the edit-profile row is tapped, and setCacheSize measures the cache off the UI thread
 * and posts the text back.
 */
package com.calvovo.orange.ui.main.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Switch;

import com.belnera.component.appmanager.AppDirManager;
import com.belnera.component.appmanager.AppUrlManager;
import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.conmon.SPUtil;
import com.belnera.component.fileutils.FileUtils;
import com.belnera.component.imageloader.ImageLoader;
import com.belnera.component.stringutils.StringUtils;
import com.belnera.component.widget.ButtonItem;
import com.belnera.component.widget.textview.base.CustomTextView;
import com.calvovo.orange.MyApplication;
import com.calvovo.orange.R;
import com.calvovo.orange.domain.UserInfo;
import com.calvovo.orange.shop.address.activity.MyAddressActivity;
import com.calvovo.orange.ui.main.activity.AboutOrangeActivity;
import com.calvovo.orange.ui.main.activity.AccountSafeActivity;
import com.calvovo.orange.ui.main.activity.EditUserFileActivity;
import com.calvovo.orange.ui.main.activity.FeedBackActivity;
import com.calvovo.orange.ui.main.activity.GeneralSettingActivity;
import com.calvovo.orange.ui.main.activity.MsgNoticeActivity;
import com.calvovo.orange.ui.main.activity.OfficialAuthActivity;
import com.calvovo.orange.ui.main.activity.ShareGetGiftActivity;
import com.calvovo.orange.ui.main.activity.SysSettingActivity;
import com.calvovo.orange.ui.main.activity.UploadManagerActivity;
import com.calvovo.orange.ui.main.activity.WebViewActivity;
import com.mivono.utils.appupdate.UpdateUtil;
import com.mivono.utils.netutil.MyTask;
import com.vector.update_app.utils.AppUpdateUtils;

import java.io.File;

public class SysSettingHolder {

    public ButtonItem accountSafeBtn;
    public ButtonItem msgNoticeBtn;
    public ButtonItem generalSettingBtn;
    public ButtonItem officialAuthBtn;
    public ButtonItem shareBtn;
    public ButtonItem feedBackBtn;
    public ButtonItem userProtBtn;
    public ButtonItem aboutOrangeBtn;
    public ButtonItem cacheSizeTv;
    public ButtonItem modifyPersonalBtn;
    public CustomTextView logoutBtn;
    public ButtonItem versionCodeTv;
    public ButtonItem addressBtn;
    public ButtonItem uploadManagerBtn;

    /**
     * When on, the stored auto-play value is "paly_for_3g_and_wifi"; when off, it is
     * "paly_for_only_wifi".
     */
    private Switch playSwitchBtn;
    //接收消息
    private Switch msgSwitchBtn;

    /**
     * Stays null until setUserInfo is called, and is passed as is to EditUserFileActivity.
     */
    private UserInfo userInfo;

    private SysSettingActivity mActivity;
    private View mRootView;


    /**
     * initTitle runs before setUpView, and both read the two fields assigned just above.
     */
    public SysSettingHolder(SysSettingActivity context, View rootView) {
        mActivity = context;
        mRootView = rootView;
        initTitle();
        setUpView();
    }

    private void initTitle() {
        TitleBarViewHolder titleBarViewHolder = new TitleBarViewHolder(mActivity, mRootView);
        titleBarViewHolder.setTitleText("设置");
        titleBarViewHolder.addTitleBarBackBtn(mActivity);
    }

    private void setUpView() {
        // With a null root nothing is bound and every view field stays null.
        if (mRootView == null) {
            return;
        }
        playSwitchBtn = mRootView.findViewById(R.id.activity_sys_setting_4g_paly);
        // The listener is attached before initPlayVideoSetting sets the saved state, so that
        // setChecked can fire it and rewrite the value it just read.
        playSwitchBtn.setOnCheckedChangeListener((compoundButton, isCheck) ->
        {
            if (isCheck) {
                SPUtil.setString(mActivity, "setting_config", SPUtil.SettingXml.SEETING_AUTO_PLAY_VIDEO.key, "paly_for_3g_and_wifi");
            } else {
                SPUtil.setString(mActivity, "setting_config", SPUtil.SettingXml.SEETING_AUTO_PLAY_VIDEO.key, "paly_for_only_wifi");
            }
        });
        msgSwitchBtn = mRootView.findViewById(R.id.activity_sys_setting_msg_notice_switch_btn);
        msgSwitchBtn.setOnCheckedChangeListener((compoundButton, isCheck) ->
        {
            if (isCheck) {
                SPUtil.setBoolean(mActivity, "setting_config", SPUtil.SettingXml.SEETING_IS_RECEIVER_MSG.key, true);
            } else {
                SPUtil.setBoolean(mActivity, "setting_config", SPUtil.SettingXml.SEETING_IS_RECEIVER_MSG.key, false);
            }
        });
        accountSafeBtn = (ButtonItem) mRootView.findViewById(R.id.activity_sys_setting_account_safe);
        msgNoticeBtn = (ButtonItem) mRootView.findViewById(R.id.activity_sys_setting_msg_notice);
        generalSettingBtn = (ButtonItem) mRootView.findViewById(R.id.activity_sys_setting_general_setting);
        officialAuthBtn = (ButtonItem) mRootView.findViewById(R.id.activity_sys_setting_official_auth);
        // A non-empty AUTH_TITLE in "orange_user_config" marks the account as certified: the row
        // shows "已认证" and is disabled, so taps on it do not reach setOnClick.
        if (!TextUtils.isEmpty(SPUtil.getString(mActivity, "orange_user_config",
                SPUtil.UserXml.AUTH_TITLE.key, ""))) {
            officialAuthBtn.tv_des.setText("已认证");
            officialAuthBtn.setEnabled(false);
        }
        modifyPersonalBtn = (ButtonItem) mRootView.findViewById(R.id.activity_sys_setting_edit_personal_info);
        shareBtn = (ButtonItem) mRootView.findViewById(R.id.activity_sys_setting_share_get_gift);
        feedBackBtn = (ButtonItem) mRootView.findViewById(R.id.activity_sys_setting_feedback);
        userProtBtn = (ButtonItem) mRootView.findViewById(R.id.activity_sys_setting_user_prot);
        aboutOrangeBtn = (ButtonItem) mRootView.findViewById(R.id.activity_sys_setting_about);
        cacheSizeTv = (ButtonItem) mRootView.findViewById(R.id.activity_sys_setting_clear_cache);
        versionCodeTv = (ButtonItem) mRootView.findViewById(R.id.activity_sys_setting_version_name);
        logoutBtn = (CustomTextView) mRootView.findViewById(R.id.activity_sys_setting_logout);
        addressBtn = (ButtonItem) mRootView.findViewById(R.id.button_address);
        uploadManagerBtn = (ButtonItem) mRootView.findViewById(R.id.activity_sys_setting_upload_manager);

        // These run only after every findViewById above, because they touch the switches and all
        // the row fields.
        initPlayVideoSetting();

        initReceMsgSetting();

        setOnClickListener();

        setCacheSize();
    }

    private void initReceMsgSetting() {
        // An unset key reads as false, so the switch starts off on first use.
        boolean isReceiveMsg = SPUtil.getBoolean(mActivity, "setting_config", SPUtil.SettingXml.SEETING_IS_RECEIVER_MSG.key, false);
        msgSwitchBtn.setChecked(isReceiveMsg);
    }

    /**
     * Each of the 14 views registered here has a matching case in setOnClick.
     */
    private void setOnClickListener() {
        accountSafeBtn.setOnClickListener(mActivity);
        msgNoticeBtn.setOnClickListener(mActivity);
        generalSettingBtn.setOnClickListener(mActivity);
        officialAuthBtn.setOnClickListener(mActivity);
        shareBtn.setOnClickListener(mActivity);
        feedBackBtn.setOnClickListener(mActivity);
        userProtBtn.setOnClickListener(mActivity);
        aboutOrangeBtn.setOnClickListener(mActivity);
        cacheSizeTv.setOnClickListener(mActivity);
        logoutBtn.setOnClickListener(mActivity);
        versionCodeTv.setOnClickListener(mActivity);
        addressBtn.setOnClickListener(mActivity);
        uploadManagerBtn.setOnClickListener(mActivity);
        modifyPersonalBtn.setOnClickListener(mActivity);
    }

    /**
     * For example "1.2.0" is shown as "V1.2.0"; nothing is shown when the row has no description
     * view.
     */
    public void setVersionCodeTv(String version) {
        if (versionCodeTv.tv_des != null) {
            versionCodeTv.tv_des.setText("V" + version);
        }
    }

    /**
     * Picks the action by the clicked view's id; an id with no case does nothing.
     */
    public void setOnClick(View v) {
        switch (v.getId()) {
            case R.id.activity_sys_setting_account_safe:
                AccountSafeActivity.newInstance(mActivity);
                break;
            case R.id.activity_sys_setting_msg_notice:
                MsgNoticeActivity.newInstance(mActivity);
                break;
            case R.id.activity_sys_setting_general_setting:
                GeneralSettingActivity.newInstance(mActivity);
                break;
            case R.id.activity_sys_setting_official_auth:
                OfficialAuthActivity.newInstance(mActivity);
                break;
            case R.id.activity_sys_setting_share_get_gift:
                ShareGetGiftActivity.newInstance(mActivity);
                break;
            case R.id.activity_sys_setting_feedback:
                FeedBackActivity.newInstance(mActivity);
                break;
            case R.id.activity_sys_setting_user_prot:
                WebViewActivity.activityLauncher(mActivity, "http://admin.settings-portal.example/agreement.html");
                break;
            case R.id.activity_sys_setting_about:
                AboutOrangeActivity.newInstance(mActivity);
                break;
            case R.id.activity_sys_setting_clear_cache:
                // Both the image loader's disk cache and the app's cache directories are cleared,
                // and the label is set to "0.00M" directly instead of being measured again.
                ImageLoader.clearDiskCache(mActivity);
                AppDirManager.getInstance().clearAllCache(mActivity);
                cacheSizeTv.tv_des.setText("0.00M");
                ToastUtils.showToast("清理完成");
                break;
            case R.id.activity_sys_setting_logout:
                // The settings screen is closed right after logout.
                MyApplication.getInstance().logout();
                mActivity.finish();
                break;
            // The check URL is the navigation base URL with "apk/check_update.json" appended, and
            // the current version name is read from the installed package.
            case R.id.activity_sys_setting_version_name:
                // 参数依次为上下文、检测的链接、当前版本名
                UpdateUtil.chackUpdate(mActivity, AppUrlManager.getInstance().getNavigationUrl() + "apk/check_update.json", AppUpdateUtils.getVersionName(mActivity), true);
                break;
            case R.id.button_address:
                MyAddressActivity.newInstance(mActivity);
                break;
            case R.id.activity_sys_setting_upload_manager:
                // 上传管理记录（旧的 SettingActivity 也从这里进入）
                mActivity.startActivity(new Intent(mActivity, UploadManagerActivity.class));
                break;
            case R.id.activity_sys_setting_edit_personal_info:
                // Passes whatever setUserInfo last stored, which may be null.
                EditUserFileActivity.newInstance(mActivity, userInfo);
                break;
        }
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Does nothing when there is no activity; otherwise it measures the external cache directory
     * in the background and writes the result into the cache row.
     */
    public void setCacheSize() {
        if (mActivity == null) {
            return;
        }
        MyTask.runInBackground(() -> {
            File cacheFile = MyApplication.getInstance().getExternalCacheDir();
            // A null external cache directory counts as 0 bytes.
            long size = cacheFile != null ? FileUtils.getDirLength(cacheFile) : 0;
            // Bytes become megabytes: 5242880 bytes gives 5242880 / 1024 / 1024 = 5.0, which is
            // then formatted by StringUtils.
            final String cacheSize = StringUtils.formatMoneyByDecimalFormat((Double.valueOf(String.valueOf(size)) / 1024 / 1024));
            // The text view is updated back on the UI thread, since the size is computed on a
            // background thread.
            mActivity.runOnUiThread(() -> {
                if (cacheSizeTv.tv_des != null) {
                    cacheSizeTv.tv_des.setText(cacheSize + "M");
                }
            });
        }, true);
    }

    //视频播放设置
    private void initPlayVideoSetting() {
        // An unset value defaults to "paly_for_only_wifi", so the switch starts off; a stored
        // value matching neither case leaves the switch as it is.
        String isPlayVideo = SPUtil.getString(mActivity, "setting_config", SPUtil.SettingXml.SEETING_AUTO_PLAY_VIDEO.key, "paly_for_only_wifi");
        switch (isPlayVideo) {
            case "paly_for_3g_and_wifi":
                playSwitchBtn.setChecked(true);
                break;
            case "paly_for_only_wifi":
                playSwitchBtn.setChecked(false);
                break;
        }
    }


}
