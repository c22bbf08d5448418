/*
 * Shows the current phone number masked and opens RegisterActivity in mode "mpn" to change it. The
 * shown number is read from AppUserInfoManager each time initData runs. That lets refreshUserInfo
 * simply re-run initData when a "refresh_user_info" string arrives on the main thread through
 * EventBus.
 */
package com.calvovo.orange.ui.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.stringutils.StringUtils;
import com.belnera.component.widget.textview.base.CustomTextView;
import com.calvovo.orange.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the bound phone and leads on to the SMS flow that changes it (RegisterActivity "mpn").
 */
public class ModifyPhoneActivity extends BaseActivity {

    private TextView mCurrentPhoneTv;
    private CustomTextView mChangeBtn;

    public static void newInstance(Activity activity) {
        Intent intent = new Intent(activity, ModifyPhoneActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone);
    }

    @Override
    protected void initView() {
        TitleBarViewHolder titleBarViewHolder = new TitleBarViewHolder(mContext, mRootView);
        titleBarViewHolder.setTitleText("修改手机号");
        titleBarViewHolder.addTitleBarBackBtn(this);
        mCurrentPhoneTv = findViewById(R.id.activity_modify_phone_current);
        mChangeBtn = findViewById(R.id.activity_modify_phone_change_btn);
        // The click handler is set in initView, so it exists before any data is shown.
        mChangeBtn.setOnClickListener(view -> RegisterActivity.activityLauncher(mContext, "mpn"));
    }

    @Override
    protected void initData() {
        // Masked by StringUtils.formatString2Secret before display. The number comes from the
        // shared user-info singleton, not from the intent.
        mCurrentPhoneTv.setText("当前手机号：" + StringUtils.formatString2Secret(AppUserInfoManager.getInstance().getPhoneNo()));
    }

    /**
     * RegisterActivity posts this after the number is changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUserInfo(String message) {
        // Any other string posted on the bus is ignored. The constant comes first, so a null
        // message does not throw.
        if ("refresh_user_info".equals(message)) {
            initData();
        }
    }
}
