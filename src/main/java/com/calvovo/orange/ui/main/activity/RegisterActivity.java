/*
 * Drives four phone-number flows on one form, chosen by the "type" extra: sign-up ("si"), password
 * recovery ("fp"), changing the number ("mpn") and adding one ("addTel"). The send-code button
 * checks the number, stores it in phoneNumber and requests a verification code. The submit button
 * then sends that stored number, not the field's current text. A location lookup started in
 * onCreate fills the province and city that sign-up sends. On success, sign-up and recovery go
 * straight into a login call, while the two number flows update the cached phone number, post
 * "refresh_user_info" on the event bus and close the screen.
 */
package com.calvovo.orange.ui.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belnera.component.BaseApplication;
import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.network.retrofit_rx.api.BaseApi;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.utils.LocationUtils;
import com.belnera.component.widget.textview.CountTimeTextView;
import com.belnera.component.widget.textview.base.CustomEditText;
import com.belnera.component.widget.textview.base.CustomTextView;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeUserApiImpl;

import org.greenrobot.eventbus.EventBus;

public class RegisterActivity extends BaseActivity {

    /**
     * Starts this screen with the flow key that initView reads back. A key other than the four
     * handled ones leaves the title unset, and submit does nothing once validation passes.
     */
    public static void activityLauncher(Context context, String type) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Looks up the three inputs, the countdown button and the submit button under the root view
     * passed in, so it must be built after the layout is inflated into mRootView.
     */
    public static class ViewHolder {
        public View rootView;

        public CustomEditText tv_phone;

        public CustomEditText tv_code;//验证码
        public CountTimeTextView tv_send_code;//发送验证码

        public CustomEditText tv_password;//密码

        public CustomTextView tv_submit;//提交
        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.tv_phone = (CustomEditText) rootView.findViewById(R.id.et_phone);

            this.tv_code = (CustomEditText) rootView.findViewById(R.id.et_code);
            this.tv_send_code= (CountTimeTextView) rootView.findViewById(R.id.tv_send_code);

            this.tv_password = (CustomEditText) rootView.findViewById(R.id.et_password);

            this.tv_submit = (CustomTextView) rootView.findViewById(R.id.tv_submit);
        }
    }

    /**
     * Flow key from the launching intent, set in initView and compared by both click handlers.
     */
    private String type;
    private RegisterActivity.ViewHolder viewHolder;

    /**
     * Written only by the send-code handler. Submit requests read this copy, not the phone field,
     * so edits made after a code was requested are not sent.
     */
    private String phoneNumber;

     /**
      * Both region fields are filled later by the location callback. If it has not fired by submit
      * time, sign-up sends null for both.
      */
     private String userRegistProvince;//用户注册省
    private String userRegistCity;//用户注册市

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Starts the lookup early. Its callback may arrive at any later point and only overwrites
        // the two region fields.
        getLocation();
    }
    /**
     * 获取定位信息
     */
    private void getLocation() {
        // Only a successful fix matters here: errors and start events are ignored, leaving the
        // region fields unchanged.
        LocationUtils.getLocation(mContext, new LocationUtils.OnLocationChanged() {
            @Override
            public void onError(int code, String des) {

            }

            @Override
            public void locationStart() {

            }

            @Override
            public void locationChanged(double latitude, double lontitude, String province, String city, String adress) {
                userRegistCity = city;
                userRegistProvince = province;
            }
        });
    }

    @Override
    protected void initView() {
        TitleBarViewHolder titleBarViewHolder = new TitleBarViewHolder(mContext, mRootView);
        // The title comes from the same key that picks the request in submit. "addTel" gets no
        // title here.
        type = getIntent().getStringExtra("type");
        if ("si".equals(type)) {
            titleBarViewHolder.setTitleText("手机注册");
        } else if ("fp".equals(type)) {
            titleBarViewHolder.setTitleText("找回密码");
        } else if ("mpn".equals(type)) {
            titleBarViewHolder.setTitleText("修改手机号");
        }

        titleBarViewHolder.addTitleBarBackBtn(mContext);
        this.viewHolder = new RegisterActivity.ViewHolder(mRootView);
        viewHolder.tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure. The phone field must hold
                // exactly 11 characters, the code must not be empty, and the password must be 6 to
                // 20 characters. For example, a 5-character password shows the length toast and
                // sends nothing.
                if (viewHolder.tv_phone.length() != 11) {
                    ToastUtils.showToast("请输入正确的手机号");
                    return;
                }
                if (viewHolder.tv_code.length() == 0) {
                    ToastUtils.showToast("请输入正确的验证码");
                    return;
                }
                if (viewHolder.tv_password.length() < 6
                        || viewHolder.tv_password.length() > 20) {
                    ToastUtils.showToast("密码长度必须介于6-20位");
                    return;
                }
                // The password is read once and kept final so the nested success callbacks can
                // reuse it for the follow-up login.
                final String userPass = viewHolder.tv_password.getText().toString();
                if ("fp".equals(type)) {
                    BaseApplication.getHttpManager().executNetworkRequests(new OrangeUserApiImpl(mContext).findPassword(phoneNumber, viewHolder.tv_code.getText().toString(), userPass, new HttpOnNextListener<String>() {
                        @Override
                        public void onNext(String result, String message) {
                            // After recovery succeeds, the new password is used at once to log in,
                            // with no listener passed for the login result.
                            BaseApplication.getHttpManager().executNetworkRequests(new OrangeUserApiImpl(mContext).login(phoneNumber, userPass, null));
                        }

                        @Override
                        public void onError(String errorCode, Throwable e, String errorMsg) {

                        }
                    }));
                } else if ("si".equals(type)) {
                    // Sign-up is the only request that also sends the region captured by the
                    // location lookup.
                    BaseApplication.getHttpManager().executNetworkRequests(new OrangeUserApiImpl(mContext).telSignIn(phoneNumber, viewHolder.tv_code.getText().toString(), userPass,  userRegistProvince,  userRegistCity,new HttpOnNextListener<BaseApi.ResponseResult>() {
                        @Override
                        public void onNext(BaseApi.ResponseResult result, String message) {
                            // A refused sign-up still arrives here; its error is shown by the sign-up callback.
                            if (result == null || !result.success) {
                                return;
                            }
                            BaseApplication.getHttpManager().executNetworkRequests(new OrangeUserApiImpl(mContext).login(phoneNumber, userPass, null));
                        }

                        @Override
                        public void onError(String errorCode, Throwable e, String errorMsg) {

                        }
                    }));
                } else if ("mpn".equals(type)) {
                    // Arguments here go password, code, number, an order that differs from
                    // findPassword and telSignIn.
                    BaseApplication.getHttpManager().executNetworkRequests(new OrangeUserApiImpl(mContext).modifyPhoneNum(userPass, viewHolder.tv_code.getText().toString(),phoneNumber, new HttpOnNextListener<String>() {
                        @Override
                        public void onNext(String result, String message) {
                            // The cached number is updated before the event is posted, so a
                            // subscriber that reloads from AppUserInfoManager, such as the
                            // settings screen, sees the new value.
                            AppUserInfoManager.getInstance().setPhoneNo(phoneNumber);
                            //发送通知
                            EventBus.getDefault().post("refresh_user_info");
                            finish();
                        }

                        @Override
                        public void onError(String errorCode, Throwable e, String errorMsg) {
                        }
                    }));
                }else if ("addTel".equals(type)) {
                    // Success handling matches the change-number flow; only the request differs.
                    BaseApplication.getHttpManager().executNetworkRequests(new OrangeUserApiImpl(mContext).addTel( userPass, viewHolder.tv_code.getText().toString(),phoneNumber, new HttpOnNextListener<String>() {
                        @Override
                        public void onNext(String result, String message) {
                            AppUserInfoManager.getInstance().setPhoneNo(phoneNumber);
                            //发送通知
                            EventBus.getDefault().post("refresh_user_info");
                            finish();
                        }

                        @Override
                        public void onError(String errorCode, Throwable e, String errorMsg) {
                        }
                    }));
                }
            }
        });
        viewHolder.tv_send_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same 11-character check as submit; only a number that passes is stored in
                // phoneNumber.
                if (viewHolder.tv_phone.length() != 11) {
                    ToastUtils.showToast( "请输入正确的手机号");
                    return;
                }
                phoneNumber = viewHolder.tv_phone.getText().toString();
                // The "addTel" flow requests its code under the sign-up key "si". Every other type
                // is passed through unchanged, so "fp" requests its code as "fp".
                BaseApplication.getHttpManager().executNetworkRequests(new OrangeUserApiImpl(mContext).getToken(phoneNumber, "addTel".equals(type)? "si":type, new HttpOnNextListener<String>() {
                    @Override
                    public void onNext(String result, String message) {
                        ToastUtils.showToast(R.string.sended_verify_code_tips);
                        // The countdown starts only after the code request succeeds, so a failed
                        // request leaves it unstarted.
                        viewHolder.tv_send_code.startCount();
                    }

                    @Override
                    public void onError(String errorCode, Throwable e, String errorMsg) {
                        // 2007: 手机号已被注册
                        if (String.valueOf(2007).equals(errorCode)) {
                            ToastUtils.showToast("手机号码已存在");
                        }
                    }
                }));
            }
        });
    }

    /**
     * Nothing is loaded here; all work is driven by the two click handlers set up in initView.
     */
    @Override
    protected void initData() {
    }
}
