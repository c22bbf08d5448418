/*
 * Lets the user pick the video auto-play network policy with three radio buttons and stores it as
 * a string in the "setting_config" preferences under the SEETING_AUTO_PLAY_VIDEO key. initData
 * reads the stored value and checks the matching button, and onCheckedChanged writes the value for
 * whichever button is checked. No separate save step exists: each change is written at once.
 */
package com.calvovo.orange.ui.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.conmon.SPUtil;
import com.calvovo.orange.R;

/**
 * 类的作用：通用设置界面
 */
public class GeneralSettingActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup radioGroup;
    private RadioButton threadGAndWifi;
    private RadioButton onlyWifi;
    private RadioButton closeBtn;

    public static void newInstance(Activity activity) {
        Intent intent = new Intent(activity, GeneralSettingActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_setting);
    }

    @Override
    protected void initView() {
        TitleBarViewHolder holder = new TitleBarViewHolder(this, mRootView);
        holder.setTitleText(R.string.general_setting);
        holder.addTitleBarBackBtn(this);

        radioGroup = (RadioGroup) findViewById(R.id.activity_general_setting_radiogroup);
        radioGroup.setOnCheckedChangeListener(this);

        threadGAndWifi = (RadioButton) findViewById(R.id.activity_general_setting_all);
        onlyWifi = (RadioButton) findViewById(R.id.activity_general_setting_only_wifi);
        closeBtn = (RadioButton) findViewById(R.id.activity_general_setting_close);
    }

    @Override
    protected void initData() {//默认选中什么
        String value = SPUtil.getString(mContext, "setting_config",
                SPUtil.SettingXml.SEETING_AUTO_PLAY_VIDEO.key, "paly_for_only_wifi");
        // A missing key defaults to "paly_for_only_wifi"; a stored string that matches no case
        // leaves all three buttons unchecked.
        switch (value) {
            case "paly_for_only_wifi":
                // If the group listener is already set, checking a button here also fires
                // onCheckedChanged, which writes the same value back.
                onlyWifi.setChecked(true);
                break;
            case "paly_for_3g_and_wifi":
                threadGAndWifi.setChecked(true);
                break;
            case "play_auto_close":
                closeBtn.setChecked(true);
                break;
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each button id maps to one stored string, and these strings must match the case labels
        // in initData character for character or the choice will not be restored.
        switch (checkedId) {
            case R.id.activity_general_setting_all:
                //全部
                SPUtil.setString(mContext, "setting_config", SPUtil.SettingXml.SEETING_AUTO_PLAY_VIDEO.key,
                        "paly_for_3g_and_wifi");
                break;
            case R.id.activity_general_setting_only_wifi:
                //仅wifi
                SPUtil.setString(mContext, "setting_config", SPUtil.SettingXml.SEETING_AUTO_PLAY_VIDEO.key,
                        "paly_for_only_wifi");
                break;
            case R.id.activity_general_setting_close:
                //不自动播放
                SPUtil.setString(mContext, "setting_config", SPUtil.SettingXml.SEETING_AUTO_PLAY_VIDEO.key,
                        "play_auto_close");
                break;
        }
    }
}
