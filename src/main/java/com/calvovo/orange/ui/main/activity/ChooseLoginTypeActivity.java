/*
 * Screen for choosing how to sign in: close, phone login, three third-party logins, or
 * registration. initView wires every clickable view through ViewHolder, and onClick routes by view
 * id. A third-party choice runs an authorization flow through OauthVerifyUtils, maps the platform
 * to a short type code and sends the returned profile to the login request. onActivityResult
 * forwards activity results to UMShareAPI so that authorization flow receives its callback.
 */
package com.calvovo.orange.ui.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.belnera.component.BaseApplication;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.network.retrofit_rx.listener.HttpOnApiCallback;
import com.belnera.component.utils.OauthVerifyUtils;
import com.belnera.component.utils.StatusBarUtil;
import com.belnera.component.widget.textview.base.CustomTextView;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeUserApiImpl;
import com.umeng.socialize.UMShareAPI;
import com.mivono.activity.ActivityInstanceRef;

/**
 * 登录类型选择
 */
public class ChooseLoginTypeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Starts the screen only when ActivityInstanceRef does not report it as already in the
     * foreground, so repeated calls don't stack copies.
     */
    public static void activityLauncher(Context context){
        if (!ActivityInstanceRef.isActivityForeground(context,ChooseLoginTypeActivity.class.getName())){
            Intent intent = new Intent(context, ChooseLoginTypeActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers this instance with ActivityInstanceRef, the same helper activityLauncher
        // queries, before super.onCreate runs.
        ActivityInstanceRef.setCurActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_login_type);
        StatusBarUtil.setStatusBarTraslucent(mContext);
    }

    @Override
    protected void initView() {
        // The holder looks up the six clickable views from mRootView, and every one of them routes
        // to onClick below.
        ViewHolder viewHolder = new ViewHolder(mRootView);
        viewHolder.iv_close.setOnClickListener(this);
        viewHolder.tv_login_phone.setOnClickListener(this);
        viewHolder.tv_login_qq.setOnClickListener(this);
        viewHolder.tv_login_wx.setOnClickListener(this);
        viewHolder.tv_login_wb.setOnClickListener(this);
        viewHolder.tv_register.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_login_phone:
                LoginActivity.activityLauncher(mContext);
                break;
            case R.id.tv_login_qq:
            //第三方登录
                loginByThirdPart(OauthVerifyUtils.OAUTH_QQ);
                break;
            case R.id.tv_login_wx:
            //第三方登录
                loginByThirdPart(OauthVerifyUtils.OAUTH_WECHAT);
                break;
            case R.id.tv_login_wb:
            //第三方登录
                loginByThirdPart(OauthVerifyUtils.OAUTH_SINA);
                break;
            case R.id.tv_register:
                // Opens registration with the fixed second argument "si".
                RegisterActivity.activityLauncher(mContext,"si");
                break;
        }
    }


    /**
     * The same oauthByWechat call serves all three platforms; oauthType selects which one and is
     * final so the callback can read it.
     */
    private void loginByThirdPart(final String oauthType) {
        OauthVerifyUtils.oauthByWechat(mContext,oauthType, new HttpOnApiCallback<OauthVerifyUtils.OauthUserInfo>() {
            @Override
            public void onNext(OauthVerifyUtils.OauthUserInfo info, String msg) {
                // 用户的授权信息
                String type = null;
                // Maps the authorization constant to the type code sent to the login API: "wx",
                // "qq" or "wb"; any other value leaves type null.
                if (OauthVerifyUtils.OAUTH_WECHAT.equals(oauthType)){ // 微信授权
                    type = "wx";
                }else if (OauthVerifyUtils.OAUTH_QQ.equals(oauthType)){
                    type = "qq";
                }else if (OauthVerifyUtils.OAUTH_SINA.equals(oauthType)){
                    type = "wb";
                }
                // Sends the uid, name, gender and avatar URL from the authorized profile, with
                // null as the last argument; no result handling happens in this callback.
                BaseApplication.getHttpManager().executNetworkRequests(
                        new OrangeUserApiImpl(mContext).wxLogin(
                                type,
                                info.getUid(),
                                info.getName(),
                                info.getGender(),
                                info.getIconurl(),
                                null
                        )
                );
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Third-party authorization returns through this activity's result, so it is handed to
        // UMShareAPI after the default handling.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Looks up the close icon and five text buttons once by id; the root passed in must contain
     * all of them, or the matching fields stay null.
     */
    public static class ViewHolder {
        public View rootView;
        public ImageView iv_close;
        public CustomTextView tv_login_phone;
        public CustomTextView tv_login_qq;
        public CustomTextView tv_login_wx;
        public CustomTextView tv_login_wb;
        public CustomTextView tv_register;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.iv_close = (ImageView) rootView.findViewById(R.id.iv_close);
            this.tv_login_phone = (CustomTextView) rootView.findViewById(R.id.tv_login_phone);
            this.tv_login_qq = (CustomTextView) rootView.findViewById(R.id.tv_login_qq);
            this.tv_login_wx = (CustomTextView) rootView.findViewById(R.id.tv_login_wx);
            this.tv_login_wb = (CustomTextView) rootView.findViewById(R.id.tv_login_wb);
            this.tv_register = (CustomTextView) rootView.findViewById(R.id.tv_register);
        }
    }


}
