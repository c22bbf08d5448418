/*
 * Binds one switch to the boolean stored under SEETING_IS_RECEIVER_MSG in the "setting_config"
 * preferences, off by default. initView finds the switch, and initData first loads the stored
 * value and then watches the switch. Each toggle is written at once, with no separate save step.
 */
package com.calvovo.orange.ui.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Switch;

import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.conmon.SPUtil;
import com.calvovo.orange.R;

/**
 * 消息通知设置：是否接收消息，与设置页的开关存同一个值
 */
public class MsgNoticeActivity extends BaseActivity {

    /**
     * Found in initView; initData relies on it being set.
     */
    private Switch receiveMsgSwitch;

    public static void newInstance(Activity activity) {
        Intent intent = new Intent(activity, MsgNoticeActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_notice);
    }

    @Override
    protected void initView() {
        TitleBarViewHolder titleBarViewHolder = new TitleBarViewHolder(mContext, mRootView);
        titleBarViewHolder.setTitleText("消息通知");
        titleBarViewHolder.addTitleBarBackBtn(this);
        receiveMsgSwitch = findViewById(R.id.activity_msg_notice_receive_switch);
    }

    @Override
    protected void initData() {
        // The default of false means that, until a value has been stored, the switch shows off.
        receiveMsgSwitch.setChecked(SPUtil.getBoolean(mContext, "setting_config",
                SPUtil.SettingXml.SEETING_IS_RECEIVER_MSG.key, false));
        // Set after the saved state is shown, so showing it writes nothing.
        receiveMsgSwitch.setOnCheckedChangeListener((compoundButton, isCheck) ->
                SPUtil.setBoolean(mContext, "setting_config", SPUtil.SettingXml.SEETING_IS_RECEIVER_MSG.key, isCheck));
    }
}
