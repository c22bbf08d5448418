/*
 * Shows the account-safety screen: the user id, the bound phone number or a prompt to bind one,
 * and rows to bind a phone, change it, change the password or bind WeChat. Every row click goes
 * through onClick, which opens the matching screen. The phone row is rebuilt by setUpPhone both in
 * initData and when the "refresh_user_info" EventBus message arrives on the main thread. Binding
 * WeChat first runs WeChat OAuth through OauthVerifyUtils, then sends the returned uid to the
 * server through OrangeUserApiImpl.
 */
package com.calvovo.orange.ui.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.belnera.component.BaseApplication;
import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.network.retrofit_rx.listener.HttpOnApiCallback;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.stringutils.StringUtils;
import com.belnera.component.utils.OauthVerifyUtils;
import com.belnera.component.widget.ButtonItem;
import com.calvovo.orange.MyApplication;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeUserApiImpl;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountSafeActivity extends BaseActivity implements View.OnClickListener{

    /**
     * ButtonItem rows; their tv_des field holds the right-hand text that this screen fills in.
     */
    private ButtonItem mAccountTv,mBindPhoneTv,mModifyPhonTv,mModifyPwdBtn,mBindWeChatBtn;

    public static void newInstance(Activity activity){
        Intent intent = new Intent(activity, AccountSafeActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_safe);
    }

    @Override
    protected void initView() {
        TitleBarViewHolder titleBarViewHolder = new TitleBarViewHolder(this, mRootView);
        titleBarViewHolder.setTitleText("账号安全");
        titleBarViewHolder.addTitleBarBackBtn(this);
        setUpView();
    }

    private void setUpView(){
        mAccountTv = findViewById(R.id.activity_account_safe_user_account);
        mBindPhoneTv= findViewById(R.id.activity_account_safe_bind_phone);
        mModifyPhonTv= findViewById(R.id.activity_account_safe_exchange_phone);
        mModifyPwdBtn = findViewById(R.id.activity_account_safe_modify_pwd);
        mBindWeChatBtn= findViewById(R.id.activity_account_safe_bind_wechat);
        mAccountTv.setOnClickListener(this);
        mBindPhoneTv.setOnClickListener(this);
        mModifyPhonTv.setOnClickListener(this);
        mModifyPwdBtn.setOnClickListener(this);
        mBindWeChatBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        setUpPhone();
        // The account row shows the user id as stored in AppUserInfoManager.
        mAccountTv.tv_des.setText(AppUserInfoManager.getInstance().getUserId());
    }

    private void setUpPhone() {
        try {
            // The number is shown only when a user is logged in and a phone number is stored.
            // Otherwise the row shows the "绑定手机号" prompt, and the change-phone row is hidden.
            if (MyApplication.getInstance().isLogined() && !TextUtils.isEmpty(AppUserInfoManager.getInstance().getPhoneNo())) {
                mBindPhoneTv.tv_des.setText(StringUtils.formatString2Secret(AppUserInfoManager.getInstance().getPhoneNo()));
                mModifyPhonTv.setVisibility(View.VISIBLE);
            } else {
                mBindPhoneTv.tv_des.setText("绑定手机号");
                mBindPhoneTv.setOnClickListener(this);
                mModifyPhonTv.setVisibility(View.GONE);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * BindPhoneActivity and the phone change post this once the new number is stored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUserInfo(String message) {
        // Other String events on the bus are ignored. Only this exact text re-reads the phone.
        if ("refresh_user_info".equals(message)) {
            setUpPhone();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_account_safe_bind_phone :
                // The row opens BindPhoneActivity only when no phone is stored, or when the row
                // still shows the prompt. For example, a stored number shown as its formatted
                // value makes the click a no-op.
                if (!TextUtils.isEmpty(AppUserInfoManager.getInstance().getPhoneNo())
                        && !TextUtils.equals(mBindPhoneTv.tv_des.getText().toString(),"绑定手机号")){
                    break;
                }
                // PAGE_TYPE is sent as the page-type extra, which BindPhoneActivity reads back.
                BindPhoneActivity.newInstance(mContext, BindPhoneActivity.PAGE_TYPE);
                break;
            case R.id.activity_account_safe_bind_wechat:
                bindWeChat();
                break;
            case R.id.activity_account_safe_exchange_phone:
                ModifyPhoneActivity.newInstance(mContext);
                break;
            case R.id.activity_account_safe_modify_pwd:
                Intent intent = new Intent();
                intent.setClass(this, ModifyPassword.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void bindWeChat() {
        // Only the success path is handled here. On OAuth success, the OAuth uid is sent to the
        // server to link WeChat to this account.
        OauthVerifyUtils.oauthByWechat(mContext, OauthVerifyUtils.OAUTH_WECHAT, new HttpOnApiCallback<OauthVerifyUtils.OauthUserInfo>() {
            @Override
            public void onNext(OauthVerifyUtils.OauthUserInfo t, String message) {
                BaseApplication.getHttpManager().executNetworkRequests(new OrangeUserApiImpl(mContext).bindWeChat(t.getUid(), new HttpOnNextListener<String>() {
                    @Override
                    public void onNext(String model, String message) {
                        // The server reply is only logged; the screen is not redrawn. Errors from
                        // the bind request are left unhandled in the empty onError.
                        Log.e("orange---bindWechat", model);
                    }

                    @Override
                    public void onError(String errCode, Throwable errMessage, String httpMethonName) {

                    }
                }));
            }
        });
    }
}
