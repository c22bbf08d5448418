/*
 * Creates one WeChat SDK handle, registered under APP_ID, and uses it to ask the installed WeChat
 * app for a login authorization with user-info scope. When WeChat is not installed, it shows a
 * toast and sends nothing.
 */
package com.calvovo.orange.ui.login;

import com.belnera.component.BaseApplication;
import com.belnera.component.apputils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatLoginManager {

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private IWXAPI api;

    private WechatLoginManager(){
        api = WXAPIFactory.createWXAPI(BaseApplication.getInstance(), APP_ID);
        api.registerApp(APP_ID);
    }

    public static WechatLoginManager getInstance(){
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, so the SDK
     * registration in the constructor runs once, lazily.
     */
    private static class InstanceHolder{
        private static WechatLoginManager INSTANCE = new WechatLoginManager();
    }

    public IWXAPI getApi() {
        return api;
    }

    public void wxLogin() {
        if (!api.isWXAppInstalled()) {
            ToastUtils.showToast("您还未安装微信客户端");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";

        api.sendReq(req);
    }
}
