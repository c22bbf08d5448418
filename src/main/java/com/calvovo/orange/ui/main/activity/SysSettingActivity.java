/*
 * Settings screen that takes a UserInfo from its launch intent, hands it and the app's version
 * name to SysSettingHolder, and sends every click back to that holder. The activity has no other
 * logic.
 */
package com.calvovo.orange.ui.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belnera.component.base.activity.BaseActivity;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.domain.UserInfo;
import com.calvovo.orange.ui.main.adapter.SysSettingHolder;
import com.vector.update_app.utils.AppUpdateUtils;

/**
 * 设置页面：视图与点击处理都在 SysSettingHolder 中
 */
public class SysSettingActivity extends BaseActivity implements View.OnClickListener {

    private SysSettingHolder sysSettingHolder;
    private UserInfo userInfo;

    /**
     * The user goes in as a serializable extra under Constants.EXTRA_BEAN, the same key
     * getIntentValue reads back.
     */
    public static void activityLauncher(Activity activity, UserInfo userInfo) {
        Intent intent = new Intent(activity, SysSettingActivity.class);
        intent.putExtra(Constants.EXTRA_BEAN, userInfo);
        activity.startActivity(intent);
    }

    private void getIntentValue() {
        Intent intent = getIntent();
        if (intent != null) {
            userInfo = (UserInfo) intent.getSerializableExtra(Constants.EXTRA_BEAN);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra, userInfo stays null and initView passes null on to the holder.
        getIntentValue();
        setContentView(R.layout.activity_sys_setting);
    }

    @Override
    protected void initView() {
        sysSettingHolder = new SysSettingHolder(this, mRootView);
        sysSettingHolder.setUserInfo(userInfo);
    }

    @Override
    protected void initData() {
        // The version name comes from AppUpdateUtils for this context, so the holder only has to
        // display it.
        sysSettingHolder.setVersionCodeTv(AppUpdateUtils.getVersionName(this));
    }

    @Override
    public void onClick(View v) {
        // The holder decides what each view id does; this activity only passes the click on.
        sysSettingHolder.setOnClick(v);
    }
}
