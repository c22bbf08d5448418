/*
 * Sets up the process-wide application. It keeps a static instance, initialises xUtils and the ad
 * manager, and installs listeners on the shared HttpManager that resend requests or end the
 * session. Logout sends a server logout, clears the stored user and posts LOGOUT_NOTIFA. It then
 * opens the login page from an open activity, or as a new task when none is open. Session state
 * lives in the AppUserInfoManager and AppTokenManager singletons; the userInfo and mainpageLoaded
 * fields sit alongside it.
 */
package com.calvovo.orange;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.belnera.component.BaseApplication;
import com.belnera.component.appmanager.AppClassManager;
import com.belnera.component.appmanager.AppTokenManager;
import com.belnera.component.appmanager.AppUrlManager;
import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.network.retrofit_rx.api.BaseApi;
import com.belnera.component.network.retrofit_rx.http.HttpManager;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.network.retrofit_rx.listener.RequestCallback;
import com.calvovo.orange.api.OrangeUserApiImpl;
import com.calvovo.orange.comm.TTAdManagerHolder;
import com.calvovo.orange.domain.UserInfo;
import com.calvovo.orange.ui.MainActivity;
import com.calvovo.orange.ui.main.activity.LoginActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.xutils.x;

/**
 * The app's Application. Being logged in means a user code is stored in AppUserInfoManager; the
 * login callbacks store it together with the access token, and logout clears them.
 */
public class MyApplication extends BaseApplication {

    /**
     * Posted on the EventBus after logging out; the main screen goes back to its first tab.
     */
    public static final String LOGOUT_NOTIFA = "logout_notifa";

    /**
     * Code of the server error "please log in again", and the one a 401 answer is reported with.
     */
    private static final String ERROR_RELOGIN = "relogin";
    private static final String ERROR_TOKEN = "40003";

    /**
     * Set in onCreate, so it is null before the application has been created.
     */
    private static MyApplication instance;

    /**
     * Cached profile of the logged-in user; clearUser sets it back to null.
     */
    private UserInfo userInfo;
    /**
     * Set at logout to whether a MainActivity was still open, and read back through
     * isMainpageLoaded.
     */
    private boolean mainpageLoaded;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the other setup steps, so code they run can already reach getInstance.
        instance = this;
        initThreadServices();
        // xUtils: its db keeps the video uploads, its http downloads shared videos
        x.Ext.init(this);
        AppClassManager.getInstance().setMainActivityClass(MainActivity.class);
        TTAdManagerHolder.init(this);
        initHttpListeners();
    }

    private void initHttpListeners() {
        HttpManager httpManager = getHttpManager();
        httpManager.setOnRequestListener(new HttpManager.OnRequestListener() {
            /**
             * The access token only comes from logging in. A request that wants one while none is
             * stored goes out without it, and an image loads without it; an upload needs the
             * account, so it leads to the login page.
             */
            @Override
            public void onRequestToken(Object api) {
                if (api instanceof BaseApi) {
                    ((BaseApi) api).setPutToken(false);
                    getHttpManager().executNetworkRequests((BaseApi) api);
                } else if (api instanceof RequestCallback) {
                    ((RequestCallback) api).onError(-1, "no access token");
                } else {
                    logout();
                }
            }

            /**
             * Every server address comes from AppUrlManager; a request made while the base address
             * was empty takes it up and goes out again.
             */
            @Override
            public void onRequestSystemConfig(Object api, boolean isSuccess) {
                String baseUrl = AppUrlManager.getInstance().getNavigationUrl();
                // Only BaseApi requests are resent, and only when a navigation address is known;
                // otherwise nothing happens here.
                if (api instanceof BaseApi && !TextUtils.isEmpty(baseUrl)) {
                    // Also saved as the base address, so later requests use it.
                    AppUrlManager.getInstance().setBaseUrl(baseUrl);
                    ((BaseApi) api).setBaseUrl(baseUrl);
                    getHttpManager().executNetworkRequests((BaseApi) api);
                }
            }
        });
        // A lost session ends the login: the server's "relogin" and a refused token both log out
        // a logged-in user. The error message is still shown.
        httpManager.setOnServerErrorListener((code, msg, desc) -> {
            // The isLogined check stops errors that arrive after logout has cleared the user from
            // starting a second logout and a second login page.
            if ((ERROR_RELOGIN.equals(code) || ERROR_TOKEN.equals(code)) && isLogined()) {
                logout();
            }
            return false;
        });
    }

    public boolean isLogined() {
        return AppUserInfoManager.getInstance().isLogin();
    }

    /**
     * Logging in stores the user code right after this call, which is what makes the user logged
     * in; false clears the session.
     */
    public void setLogined(boolean logined) {
        // Passing true does nothing here.
        if (!logined) {
            clearSession();
        }
    }

    /**
     * Tells the server, clears the session, lets the screens know and opens the login page.
     */
    public void logout() {
        // When logged in, the user is cleared now but the token is kept for the logout request.
        // When not logged in, setLogined(false) clears both user and token at once.
        if (isLogined()) {
            // Not tied to a screen: the screen that logs out usually closes right away. The request
            // names the session it ends by its token ("ac"), so the token is dropped once the
            // request is answered, not before it has gone out.
            final String token = AppTokenManager.getInstance().getAccessToken();
            getHttpManager().executNetworkRequests(new OrangeUserApiImpl(null)
                    .logout(new HttpOnNextListener<BaseApi.ResponseResult>() {
                        @Override
                        public void onNext(BaseApi.ResponseResult result, String method) {
                            dropToken(token);
                        }

                        @Override
                        public void onError(String code, Throwable e, String method) {
                            dropToken(token);
                        }
                    }));
            // Only the user is cleared here, not the token, because the request still in flight
            // uses it.
            clearUser();
        } else {
            setLogined(false);
        }
        // Logging in again returns to the main page when it is still open, else opens it.
        mainpageLoaded = findActivity(MainActivity.class) != null;
        EventBus.getDefault().post(LOGOUT_NOTIFA);
        // Any open, unfinished activity serves to launch the login page. With none, the
        // application context has to start it in a new task.
        Activity top = findActivity(Activity.class);
        if (top != null) {
            LoginActivity.activityLauncher(top);
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    private void clearSession() {
        clearUser();
        // The same "ac" value the login code stores through SPUtils.
        AppTokenManager.getInstance().setAccessToken("");
    }

    private void clearUser() {
        AppUserInfoManager userInfoManager = AppUserInfoManager.getInstance();
        // Every user field is emptied and the cached profile dropped. The access token is not
        // touched here.
        userInfoManager.setUserId("");
        userInfoManager.setUserPkId("");
        userInfoManager.setUserName("");
        userInfoManager.setUserPortart("");
        userInfoManager.setPhoneNo("");
        userInfoManager.setOAuthToken("");
        userInfoManager.setClientId("");
        userInfoManager.setUserIdForShop("");
        userInfo = null;
    }

    /**
     * Drops the given token unless a new login has stored another one meanwhile.
     */
    private static void dropToken(String token) {
        // TextUtils.equals handles null. If logout captured "A" and a new login stored "B" before
        // the answer, they differ and "B" is kept.
        if (TextUtils.equals(token, AppTokenManager.getInstance().getAccessToken())) {
            AppTokenManager.getInstance().setAccessToken("");
        }
    }

    /**
     * The newest open activity of the class, or null when none is open.
     */
    private Activity findActivity(Class<? extends Activity> cls) {
        ArrayList<Activity> activities = getActivityManager();
        if (activities != null) {
            for (Activity activity : activities) {
                // Finishing activities are skipped, so a closing screen is neither used to launch
                // the login page nor counted as an open main page.
                if (cls.isInstance(activity) && !activity.isFinishing()) {
                    return activity;
                }
            }
        }
        return null;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public boolean isMainpageLoaded() {
        return mainpageLoaded;
    }

    public void setMainpageLoaded(boolean mainpageLoaded) {
        this.mainpageLoaded = mainpageLoaded;
    }
}
