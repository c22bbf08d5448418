/*
 * Password login form. It checks the phone and password lengths locally, sends them through
 * OrangeUserApiImpl.login, and calls UserBehaviorManager.launchApp on success. Forgot-password and
 * sign-up both open RegisterActivity, told apart by a mode string. The code-login link only fires
 * the listener LoginActivity supplied. initData attaches the listeners after initView has found
 * the views.
 */
package com.calvovo.orange.ui.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnera.component.BaseApplication;
import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.base.fragment.BaseFragment;
import com.belnera.component.network.retrofit_rx.api.BaseApi;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.widget.textview.base.CustomEditText;
import com.belnera.component.widget.textview.base.CustomTextView;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeUserApiImpl;
import com.calvovo.orange.comm.UserBehaviorManager;
import com.calvovo.orange.ui.main.activity.RegisterActivity;

/**
 * Page 0 of the LoginActivity pager: phone number and password login. The switch link hands over
 * to the code-login page through the listener LoginActivity passes in.
 */
public class LoginByPhoneFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Held in a plain field set by newInstance; when it is null, the code-login link does nothing.
     */
    private View.OnClickListener onSwitchClickListener;

    private CustomEditText mPhoneNumEt;
    private CustomEditText mPassWordEt;
    private CustomTextView mLoginBtn;
    private CustomTextView mForgetPwdBtn;
    private CustomTextView mRegisterBtn;
    private CustomTextView mVerCodeLoginBtn;

    /**
     * The listener lives only on this instance, not in the fragment's arguments.
     */
    public static LoginByPhoneFragment newInstance(View.OnClickListener onSwitchClickListener) {
        LoginByPhoneFragment fragment = new LoginByPhoneFragment();
        fragment.onSwitchClickListener = onSwitchClickListener;
        return fragment;
    }

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_by_phone, container, false);
    }

    @Override
    public void initView() {
        mPhoneNumEt = findViewById(R.id.fragment_login_by_phone_phone);
        mPassWordEt = findViewById(R.id.fragment_login_by_phone_pwd);
        mLoginBtn = findViewById(R.id.fragment_login_by_phone_login_btn);
        mForgetPwdBtn = findViewById(R.id.fragment_login_by_phone_forget_pwd);
        mRegisterBtn = findViewById(R.id.fragment_login_by_phone_register);
        mVerCodeLoginBtn = findViewById(R.id.fragment_login_by_phone_ver_code_login);
    }

    @Override
    public void initData() {
        // Every clickable view uses this fragment as its listener, and onClick tells them apart by
        // view id.
        mLoginBtn.setOnClickListener(this);
        mForgetPwdBtn.setOnClickListener(this);
        mRegisterBtn.setOnClickListener(this);
        mVerCodeLoginBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_login_by_phone_login_btn:
                login();
                break;
            case R.id.fragment_login_by_phone_forget_pwd:
                //找回密码
                RegisterActivity.activityLauncher(mContext, "fp");
                break;
            case R.id.fragment_login_by_phone_register:
                //手机注册
                RegisterActivity.activityLauncher(mContext, "si");
                break;
            case R.id.fragment_login_by_phone_ver_code_login:
                if (onSwitchClickListener != null) {
                    onSwitchClickListener.onClick(v);
                }
                break;
        }
    }

    /**
     * Same checks as the sign-up screen. The login callback of OrangeUserApiImpl stores the token
     * and opens the main screen.
     */
    private void login() {
        // Only the length is checked here: exactly 11 characters pass, so 10 or 12 characters are
        // rejected.
        if (mPhoneNumEt.length() != 11) {
            ToastUtils.showToast("请输入正确的手机号");
            return;
        }
        // Both bounds are inclusive: 6 and 20 characters pass, while 5 and 21 are rejected.
        if (mPassWordEt.length() < 6 || mPassWordEt.length() > 20) {
            ToastUtils.showToast("密码长度必须介于6-20位");
            return;
        }
        // The text is read only after both checks have passed.
        String phoneNumber = mPhoneNumEt.getText().toString();
        String passWord = mPassWordEt.getText().toString();
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeUserApiImpl(mContext)
                .login(phoneNumber, passWord, new HttpOnNextListener<BaseApi.ResponseResult>() {
                    @Override
                    public void onNext(BaseApi.ResponseResult response, String method) {
                        // Only the success path moves on; an error leaves the user on this form.
                        UserBehaviorManager.launchApp(mContext);
                    }

                    @Override
                    public void onError(String e, Throwable throwable, String method) {
                    }
                }));
    }
}
