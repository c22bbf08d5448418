// Stand-in for the Umeng share SDK's UMShareAPI: no platform app is installed here, so sign-in actions report an error.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_INFO = 2;
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    static String notInstalled(SHARE_MEDIA platform) {
        return "no " + platform.getsharestyle(false) + " app is installed here";
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        // Always false, unlike Umeng, which checks the device.
        return false;
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        fail(platform, ACTION_DELETE, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        fail(platform, ACTION_GET_INFO, listener);
    }

    /** No platform app is started, so no result comes back to handle. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }

    private static void fail(SHARE_MEDIA platform, int action, UMAuthListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> listener.onStart(platform));
        // Sign-in actions always end in onError here, unlike Umeng, which asks the platform app.
        main.post(() -> listener.onError(platform, action, new IllegalStateException(notInstalled(platform))));
    }
}
