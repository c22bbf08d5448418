/*
 * Settings screen whose items are all routed through the single onClick switch by view id.
 * initView binds the items and shows a fixed version label. initData fills the phone row from
 * cached user info and starts a background scan of the external cache directory, shown in
 * megabytes. refreshUserInfo is the event-bus subscriber that reruns initData on the
 * "refresh_user_info" message RegisterActivity posts after a number change or addition. The logout
 * button clears the main-page flag, logs out and closes.
 */
package com.calvovo.orange.ui.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belnera.component.appmanager.AppDirManager;
import com.belnera.component.appmanager.AppUrlManager;
import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.fileutils.FileUtils;
import com.belnera.component.imageloader.ImageLoader;
import com.belnera.component.stringutils.StringUtils;
import com.belnera.component.widget.ButtonItem;
import com.belnera.component.widget.textview.base.CustomTextView;
import com.calvovo.orange.MyApplication;
import com.calvovo.orange.R;
import com.calvovo.orange.shop.address.activity.EditAddressActivity;
import com.mivono.utils.appupdate.UpdateUtil;
import com.mivono.utils.netutil.MyTask;
import com.vector.update_app.utils.AppUpdateUtils;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 系统设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private ButtonItem button_password;

    private ButtonItem button_phone;

    ButtonItem button_clean;
    private ButtonItem button_checkupdate;
    private ButtonItem button_xieyi;

    private ButtonItem button_manager;

    /**
     * 版本号
     */
    private TextView versionName;
    /**
     * 点击总数
     */
    private int clickNum = 0;
    /**
     * 提交按钮
     */
    private CustomTextView tv_submit;

    private ButtonItem buttonAddress;


    public static void activityLauncher(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
    }

     @Override
    protected void initView() {
        TitleBarViewHolder viewHolder = new TitleBarViewHolder(mContext, mRootView);
        viewHolder.setTitleText("系统设置");
        viewHolder.addTitleBarBackBtn(mContext);

        button_phone = (ButtonItem) findViewById(R.id.button_phone);
        button_phone.setOnClickListener(this);

        button_password = (ButtonItem) findViewById(R.id.button_password);
        button_password.setOnClickListener(this);
        button_clean = (ButtonItem) findViewById(R.id.button_clean);
        button_clean.setOnClickListener(this);

        button_xieyi = (ButtonItem) findViewById(R.id.button_xieyi);
        button_xieyi.setOnClickListener(this);


        button_checkupdate = (ButtonItem) findViewById(R.id.button_self_check_update);
        button_checkupdate.setOnClickListener(this);

        versionName = (TextView) findViewById(R.id.activity_setting_version_code);
        versionName.setOnClickListener(this);
        // The version label is a fixed string, while the update check in onClick compares against
        // the version name read by AppUpdateUtils.
        versionName.setText("3.0.3.04");

        tv_submit = (CustomTextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        button_manager = (ButtonItem) findViewById(R.id.button_upload_manager);
        button_manager.setOnClickListener(this);

        buttonAddress = (ButtonItem) findViewById(R.id.button_address);
        buttonAddress.setOnClickListener(this);


    }

    /**
     * 根据通知刷新用户信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUserInfo(String message) {
        // Only the exact "refresh_user_info" string triggers a reload; other string events are
        // ignored.
        if (message.equals("refresh_user_info")) {
            initData();
        }
    }

    @Override
    protected void initData() {
        try {
            // The row shows the masked number only when logged in with a non-empty cached number.
            // Otherwise it becomes a bind prompt and its listener is replaced, though both paths
            // open the "mpn" flow.
            if (MyApplication.getInstance().isLogined()&&!TextUtils.isEmpty(AppUserInfoManager.getInstance().getPhoneNo()) ) {
                button_phone.tv_title.setText("手机号：" + StringUtils.formatString2Secret(AppUserInfoManager.getInstance().getPhoneNo()));
            } else {
                button_phone.tv_title.setText("绑定手机号");
                button_phone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RegisterActivity.activityLauncher(mContext, "mpn");
                    }
                });
            }


            // A zero label shows immediately and is replaced when the background size scan
            // finishes.
            button_clean.tv_title.setText("清空本地缓存数据(0.0M)");
            getAppCacheSize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取应用本地缓存大小
     */
    public void getAppCacheSize() {
        // The directory walk runs off the main thread, and only the label update is posted back
        // through runOnUiThread.
        MyTask.runInBackground(() -> {
            File externalCacheDir = MyApplication.getInstance().getExternalCacheDir();
            // Bytes are divided by 1024 twice before formatting; for example, 3145728 bytes gives
            // 3.0. A missing external cache directory counts as 0.
            final String cacheSizeStr = StringUtils.formatMoneyByDecimalFormat(
                    Double.valueOf(String.valueOf(externalCacheDir != null ? FileUtils.getDirLength(externalCacheDir) : 0L)) / 1024.0 / 1024.0);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    button_clean.tv_title.setText("清空本地缓存数据(" + cacheSizeStr + "M)");
                }
            });
        }, true);
    }



    @Override
    public void onClick(View view) {
        // Each item is matched by its view id; a click from any other view does nothing.
        switch (view.getId()) {
            case R.id.button_address:
                EditAddressActivity.newInstance(mContext, null);

                break;
            case R.id.button_upload_manager:
                //上传管理记录
                startActivity(new Intent(this, UploadManagerActivity.class));
                break;
            //版本更新
            case R.id.button_self_check_update:
                //检查更新
                UpdateUtil.chackUpdate(this, AppUrlManager.getInstance().getNavigationUrl() + "apk/check_update.json", AppUpdateUtils.getVersionName(this), true);
                break;

            case R.id.button_password:
                Intent intent = new Intent();
                intent.setClass(this, ModifyPassword.class);
                startActivity(intent);
                break;
            case R.id.button_phone:
                RegisterActivity.activityLauncher(mContext, "mpn");
                break;
            case R.id.button_xieyi:
                //服务协议
                WebViewActivity.activityLauncher(mContext, "http://admin.example/agreement.html");
                break;
            // The main-page flag is cleared before logout, so it is already false when this screen
            // closes.
            case R.id.tv_submit:
                //关闭主页
                MyApplication.getInstance().setMainpageLoaded(false);
                //登出
                MyApplication.getInstance().logout();
                finish();
                break;
            case R.id.button_clean:
                // Clears the image loader's disk cache, then the app cache directories, then sets
                // the label to zero without rescanning.
                ImageLoader.clearDiskCache(mContext);
                AppDirManager.getInstance().clearAllCache(mContext);
                //清理完成
                button_clean.tv_title.setText("清空本地缓存数据(0.00M)");
                ToastUtils.showToast("清理完成");
                break;
        }
    }

}
