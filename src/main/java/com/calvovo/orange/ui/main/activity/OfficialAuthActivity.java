/*
 * Shows the official-verification screen with three requirements: a published video, at least 100
 * fans and a bound phone. Each is marked done or not done, and the screen links to the company and
 * personal verification flows. Users without a phone number are sent to phone binding instead of
 * this screen. The fan count is read from preferences, the phone from AppUserInfoManager, and the
 * video count from a network request. The status TextViews themselves hold the done state that
 * isFinish reads back.
 */
package com.calvovo.orange.ui.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belnera.component.BaseApplication;
import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.conmon.SPUtil;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeVideoImpl;
import com.calvovo.orange.domain.VideoBean;

public class OfficialAuthActivity extends BaseActivity implements View.OnClickListener {
    private TextView mCompanyBox;
    private TextView mPersonalAuthBtn;

    private TextView publishVideoStatus;
    private TextView fannumStatus;
    private TextView bindPhoneStatus;
    private TextView bindPhoneHint;

    /**
     * Checks the stored phone number before opening the screen; if it is empty, BindPhoneActivity
     * is started with request code 4353 instead.
     */
    public static void newInstance(Activity activity) {
        if (TextUtils.isEmpty(AppUserInfoManager.getInstance().getPhoneNo())) {
            BindPhoneActivity.newInstance(activity, 4353);
        } else {
            activity.startActivity(new Intent(activity, OfficialAuthActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_official_auth);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        TitleBarViewHolder holder = new TitleBarViewHolder(this, mRootView);
        holder.setTitleText("官方认证");
        holder.addTitleBarBackBtn(this);
        mCompanyBox = (TextView) findViewById(R.id.activity_official_auth_company_box);
        mCompanyBox.setOnClickListener(this);
        mPersonalAuthBtn = (TextView) findViewById(R.id.activity_official_auth_personal_btn);
        mPersonalAuthBtn.setOnClickListener(this);

        publishVideoStatus = findViewById(R.id.activity_official_auth_publish_video_status);
        fannumStatus = findViewById(R.id.activity_official_auth_fans_num_status);
        bindPhoneStatus = findViewById(R.id.activity_official_auth_bind_phone_status);
        bindPhoneHint = findViewById(R.id.activity_official_auth_bind_phone_hint);

        getVideoContent();

        // The fan count is stored as a string in the orange_user_config preferences, with "0" as
        // the default; it is parsed and compared with 100.
        if (Integer.valueOf(SPUtil.getString(mContext, "orange_user_config", SPUtil.UserXml.FANS_NUM.key, "0")) >= 100) {
            fannumStatus.setText("已完成");
        } else {
            fannumStatus.setText("未完成");
        }

        if (TextUtils.isEmpty(AppUserInfoManager.getInstance().getPhoneNo())) {
            bindPhoneStatus.setText("未完成");
            bindPhoneHint.setText("未绑定");
        } else {
            bindPhoneStatus.setText("已完成");
            bindPhoneHint.setText("已绑定");
        }

    }

    /**
     * Requests the first page of the user's videos, and a total above zero marks that requirement
     * as done. A null result leaves the status text as it was.
     */
    private void getVideoContent() {
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeVideoImpl(mContext).myVideolist(
                1,
                new HttpOnNextListener<VideoBean>() {
                    @Override
                    public void onNext(VideoBean result, String errMsg) {
                        if (result != null) {
                            if (result.total > 0) {
                                publishVideoStatus.setText("已完成");
                            } else {
                                publishVideoStatus.setText("未完成");
                            }
                        }
                        // By this point the fan and phone statuses were already set in initView,
                        // so all three labels can be compared.
                        if (isFinish(publishVideoStatus) && isFinish(fannumStatus) && isFinish(bindPhoneStatus)) {
                            mPersonalAuthBtn.setEnabled(true);
                        } else {
                            mPersonalAuthBtn.setEnabled(true);
                        }
                    }

                    @Override
                    public void onError(String errCode, Throwable throwable, String errMsg) {
                        mPersonalAuthBtn.setEnabled(true);
                    }
                }));
    }

    /**
     * Checks whether a status label currently shows the completed text, so the done state depends
     * on the exact string set above.
     */
    private boolean isFinish(TextView status) {
        if (TextUtils.equals(status.getText().toString(), "已完成")) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.activity_official_auth_company_box) {
            CompanyAuthActivity.newInstance(mContext);
        } else if (id == R.id.activity_official_auth_personal_btn) {
            PersonalAuthActivity.newInstance(mContext);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this screen when a result with RESULT_OK arrives for request code 151 or 152;
        // other codes and results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 152) {
                finish();
            } else if (requestCode == 151) {
                finish();
            }
        }
    }
}
