/*
 * Binds a phone number to the account. It asks the server to send a verification code to an
 * 11-character number. It then submits the number, the code and a password of 6 to 20 characters.
 * On success, the number is stored in AppUserInfoManager and "refresh_user_info" is posted on
 * EventBus so listening screens redraw the phone, and then the activity closes. The page type from
 * the starting intent is read into pagetType before the layout is set.
 */
package com.calvovo.orange.ui.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belnera.component.BaseApplication;
import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.widget.textview.ClearEditText;
import com.belnera.component.widget.textview.CountTimeTextView;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeUserApiImpl;
import com.calvovo.orange.comm.Constants;

import org.greenrobot.eventbus.EventBus;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Page type that AccountSafeActivity sends under Constants.EXTRA_PAGE_TYPE when it opens this
     * screen.
     */
    public static final int PAGE_TYPE = 0x1101;

    private int pagetType;

    private ClearEditText mPhoneNumEt,mVerCodeEt;
    private EditText mPassWordEt;
    private CountTimeTextView mSendVerCodeBtn;
    private TextView mSubmitBtn;
    public static void newInstance(Activity activity,int pageType){
        Intent intent = new Intent(activity,BindPhoneActivity.class);
        intent.putExtra(Constants.EXTRA_PAGE_TYPE,pageType);
        activity.startActivity(intent);
    }

    private void getIntentValue(){
        Intent intent = getIntent();
        if (intent != null){
            // 0 when the extra is absent.
            pagetType = intent.getIntExtra(Constants.EXTRA_PAGE_TYPE,0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentValue();
        setContentView(R.layout.activity_bind_phone);
    }

    @Override
    protected void initView() {
        TitleBarViewHolder titleBarViewHolder = new TitleBarViewHolder(mContext,mRootView);
        titleBarViewHolder.setTitleText(R.string.bind_phone);
        titleBarViewHolder.addTitleBarBackBtn(this);
        setUpView();
    }

    private void setUpView() {
        mPhoneNumEt = findViewById(R.id.activity_bind_phone_num);
        mVerCodeEt = findViewById(R.id.activity_bind_phone_ver_code);
        mSendVerCodeBtn = findViewById(R.id.activity_bind_phone_tv_send_code);
        mPassWordEt = findViewById(R.id.activity_bind_phone_pwd);
        mSubmitBtn = findViewById(R.id.activity_bind_phone_submit_btn);
    }

    @Override
    protected void initData() {
        // Click listeners are attached here, after initView's setUpView has found the views.
        mSendVerCodeBtn.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_bind_phone_tv_send_code:
                sendVerCode();
                break;
            case R.id.activity_bind_phone_submit_btn:
                submitInfo();
                break;
        }
    }

    private void sendVerCode() {
        String phoneNum = mPhoneNumEt.getText().toString();
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtils.showToast("请输入手机号");
            return;
        }
        // Only the length is checked, so any 11-character entry passes this step.
        if (phoneNum.length() != 11) {
            ToastUtils.showToast("请输入正确的手机号");
            return;
        }
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeUserApiImpl(mContext).getToken(phoneNum,"si", new HttpOnNextListener<String>() {
            @Override
            public void onNext(String model, String message) {
                ToastUtils.showToast(R.string.sended_verify_code_tips);
                // The send button's countdown starts only after the server accepts the request, so
                // a failed request leaves the button ready to tap again.
                mSendVerCodeBtn.startCount();
            }

            @Override
            public void onError(String errCode, Throwable errMessage, String httpMethonName) {
                // Only error code 2007 gets a message here, the toast saying the number already
                // exists. Other errors show nothing.
                if (String.valueOf(2007).equals(errCode)) {
                    ToastUtils.showToast("手机号码已存在");
                }
            }
        }));
    }

    private void submitInfo() {
        String phoneNumber = mPhoneNumEt.getText().toString();
        String verCode = mVerCodeEt.getText().toString();
        String passWord = mPassWordEt.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)){
            ToastUtils.showToast("请输入手机号");
            return;
        }
        if (phoneNumber.length() != 11){
            ToastUtils.showToast("请输入正确的手机号");
            return;
        }
        // The code only has to be non-empty; the server checks whether it is correct.
        if (TextUtils.isEmpty(verCode)){
            ToastUtils.showToast("请输入正确的验证码");
            return;
        }
        // Inclusive range: 5 or 21 characters are rejected, while 6 and 20 pass.
        if (!(passWord.length() >= 6 && passWord.length() <= 20)) {
            ToastUtils.showToast("密码长度必须介于6-20位");
            return;
        }
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeUserApiImpl(mContext).addTel(passWord, verCode, phoneNumber, new HttpOnNextListener<String>() {
            @Override
            public void onNext(String model, String message) {
                // The number is stored before the event is posted, so AccountSafeActivity's
                // setUpPhone reads the new value when it reacts.
                AppUserInfoManager.getInstance().setPhoneNo(phoneNumber);
                // The text must match exactly the string that subscribers compare against.
                EventBus.getDefault().post("refresh_user_info");
                finish();
            }

            @Override
            public void onError(String errCode, Throwable errMessage, String httpMethonName) {

            }
        }));
    }
}
