/*
 * Code login form. sendVerCode checks the number, starts a one-time location lookup, stores the
 * number and asks the server to send a code. login then submits that stored number with the typed
 * code and whatever province and city have arrived so far. Sending must come before login, because
 * login refuses while no number is stored. A successful login hands over to
 * UserBehaviorManager.launchApp, and the password link only fires the listener LoginActivity
 * supplied.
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
import com.belnera.component.utils.LocationUtils;
import com.belnera.component.widget.textview.CountTimeTextView;
import com.belnera.component.widget.textview.base.CustomEditText;
import com.belnera.component.widget.textview.base.CustomTextView;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeUserApiImpl;
import com.calvovo.orange.comm.UserBehaviorManager;

/**
 * Page 1 of the LoginActivity pager: phone number and SMS code. The server signs up an unknown
 * number and logs it in (msgLogin). The switch link goes back to the password page.
 */
public class LoginByVerCodeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Code purpose sent with getToken; registAndLogin checks the code under the same "su" type.
     */
    private static final String OPER_TYPE = "su";

    /**
     * Set only by newInstance; when null, the password-login link does nothing.
     */
    private View.OnClickListener onSwitchClickListener;

    private CustomEditText mPhoneNumEt;
    private CustomEditText mVerCodeEt;
    private CountTimeTextView mSendVerCodeBtn;
    private CustomTextView mLoginBtn;
    private CustomTextView mPwdLoginBtn;

    /**
     * The number the code was sent to; submit uses it, not later edits of the field.
     */
    private String phoneNumber;

    /**
     * Filled by the location callback; a new number is registered with them when they are known.
     */
    private String userRegistProvince;
    private String userRegistCity;
    /**
     * Set before the lookup reports anything, so later code requests never start a second lookup,
     * even if the first one fails.
     */
    private boolean isLocationStarted;

    public static LoginByVerCodeFragment newInstance(View.OnClickListener onSwitchClickListener) {
        LoginByVerCodeFragment fragment = new LoginByVerCodeFragment();
        fragment.onSwitchClickListener = onSwitchClickListener;
        return fragment;
    }

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_by_ver_code, container, false);
    }

    @Override
    public void initView() {
        mPhoneNumEt = findViewById(R.id.fragment_login_by_ver_code_phone);
        mVerCodeEt = findViewById(R.id.fragment_login_by_ver_code_code);
        mSendVerCodeBtn = findViewById(R.id.fragment_login_by_ver_code_send_code);
        mLoginBtn = findViewById(R.id.fragment_login_by_ver_code_login_btn);
        mPwdLoginBtn = findViewById(R.id.fragment_login_by_ver_code_pwd_login);
    }

    @Override
    public void initData() {
        mSendVerCodeBtn.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        mPwdLoginBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_login_by_ver_code_send_code:
                sendVerCode();
                break;
            case R.id.fragment_login_by_ver_code_login_btn:
                login();
                break;
            case R.id.fragment_login_by_ver_code_pwd_login:
                if (onSwitchClickListener != null) {
                    onSwitchClickListener.onClick(v);
                }
                break;
        }
    }

    /**
     * 获取定位信息，注册新用户时带上省市
     */
    private void getLocation() {
        isLocationStarted = true;
        LocationUtils.getLocation(mContext, new LocationUtils.OnLocationChanged() {
            @Override
            public void onError(int code, String des) {

            }

            @Override
            public void locationStart() {

            }

            @Override
            public void locationChanged(double latitude, double lontitude, String province, String city, String adress) {
                // Each update overwrites both values; login sends what the last update gave, or
                // null if none has arrived yet.
                userRegistCity = city;
                userRegistProvince = province;
            }
        });
    }

    private void sendVerCode() {
        if (mPhoneNumEt.length() != 11) {
            ToastUtils.showToast("请输入正确的手机号");
            return;
        }
        if (!isLocationStarted) {
            getLocation();
        }
        // Stored before the request goes out, so it is set even when sending the code fails.
        phoneNumber = mPhoneNumEt.getText().toString();
        // OPER_TYPE tells the server what the code is for; on error the countdown is not started.
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeUserApiImpl(mContext).getToken(phoneNumber, OPER_TYPE, new HttpOnNextListener<String>() {
            @Override
            public void onNext(String result, String message) {
                ToastUtils.showToast(R.string.sended_verify_code_tips);
                // The countdown starts only after the server accepts the request.
                mSendVerCodeBtn.startCount();
            }

            @Override
            public void onError(String errorCode, Throwable e, String errorMsg) {
            }
        }));
    }

    private void login() {
        // The field is still checked for 11 characters, even though the stored number is what gets
        // sent.
        if (mPhoneNumEt.length() != 11) {
            ToastUtils.showToast("请输入正确的手机号");
            return;
        }
        // Null means no code has been requested on this screen yet.
        if (phoneNumber == null) {
            ToastUtils.showToast("请先获取验证码");
            return;
        }
        // Only emptiness is checked here; the server judges the code itself.
        if (mVerCodeEt.length() == 0) {
            ToastUtils.showToast("请输入正确的验证码");
            return;
        }
        // The third argument is passed as null; province and city may also be null when no
        // location has arrived.
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeUserApiImpl(mContext).registAndLogin(phoneNumber,
                mVerCodeEt.getText().toString(), null, userRegistProvince, userRegistCity,
                new HttpOnNextListener<BaseApi.ResponseResult>() {
                    @Override
                    public void onNext(BaseApi.ResponseResult response, String method) {
                        // Only the success path moves on; an error keeps the form open.
                        UserBehaviorManager.launchApp(mContext);
                    }

                    @Override
                    public void onError(String e, Throwable throwable, String method) {
                    }
                }));
    }
}
