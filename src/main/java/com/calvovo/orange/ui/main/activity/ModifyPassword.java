/*
 * Collects the old and new password, checks them locally, then sends both through the user API on
 * the shared HTTP manager. The activity itself is the submit button's click listener, wired in
 * initData after initView has found the views. Only a successful reply shows a toast and closes
 * the screen.
 */
package com.calvovo.orange.ui.main.activity;

import android.os.Bundle;
import android.view.View;

import com.belnera.component.BaseApplication;
import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.widget.textview.base.CustomEditText;
import com.belnera.component.widget.textview.base.CustomTextView;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeUserApiImpl;

/**
 * 修改密码：原密码 + 新密码
 */
public class ModifyPassword extends BaseActivity implements View.OnClickListener {

    private CustomEditText mOldPwdEt;
    private CustomEditText mNewPwdEt;
    private CustomTextView mSubmitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
    }

    @Override
    protected void initView() {
        TitleBarViewHolder titleBarViewHolder = new TitleBarViewHolder(mContext, mRootView);
        titleBarViewHolder.setTitleText("修改密码");
        titleBarViewHolder.addTitleBarBackBtn(this);
        mOldPwdEt = findViewById(R.id.activity_modify_password_old_pwd);
        mNewPwdEt = findViewById(R.id.activity_modify_password_new_pwd);
        mSubmitBtn = findViewById(R.id.activity_modify_password_submit_btn);
    }

    @Override
    protected void initData() {
        mSubmitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The id is checked because the whole activity is the listener; only the submit button
        // triggers a request.
        if (v.getId() == R.id.activity_modify_password_submit_btn) {
            submit();
        }
    }

    private void submit() {
        // Only emptiness is checked for the old password; whether it is correct is left to the
        // server.
        if (mOldPwdEt.length() == 0) {
            ToastUtils.showToast("请输入原密码");
            return;
        }
        // Inclusive range counted by the field's length, so 6 and 20 pass while 5 or 21 are
        // refused before any request. The text is not trimmed, so spaces count toward the length.
        if (mNewPwdEt.length() < 6 || mNewPwdEt.length() > 20) {
            ToastUtils.showToast("密码长度必须介于6-20位");
            return;
        }
        // The raw, untrimmed texts are sent. updatePassword builds the request, the application's
        // HTTP manager runs it, and the listener below receives the reply.
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeUserApiImpl(mContext).updatePassword(
                mOldPwdEt.getText().toString(), mNewPwdEt.getText().toString(), new HttpOnNextListener<String>() {
                    @Override
                    public void onNext(String result, String message) {
                        // Reached only on success; finishing returns the user to the previous
                        // screen.
                        ToastUtils.showToast("密码修改成功");
                        finish();
                    }

                    @Override
                    public void onError(String errorCode, Throwable e, String errorMsg) {
                    }
                }));
    }
}
