// Stand-in for the ShanYan one-tap sign-in SDK's OneKeyLoginManager: carrier sign-in is not rebuilt, so the page never opens.
package com.chuanglan.shanyan_sdk;

import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class OneKeyLoginManager {

    private static final int NOT_AVAILABLE = -1;
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * The theme is ignored here, while the ShanYan SDK keeps this config and uses it to lay out
     * its carrier sign-in page.
     */
    public void setAuthThemeConfig(ShanYanUIConfig config) {
    }

    /** Reports on the main thread that no carrier sign-in page can open here (never code 1000). */
    public void openLoginAuth(boolean finishOnLogin, OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        // The finishOnLogin flag and loginListener are never used, so no sign-in outcome is ever
        // reported. The SDK opens its page and reports the result through loginListener.
        new Handler(Looper.getMainLooper()).post(() ->
                openListener.getOpenLoginAuthStatus(NOT_AVAILABLE, "no carrier one-tap sign-in in this build"));
    }

    /** No sign-in page is ever open, so there is nothing to close. */
    public void finishAuthActivity() {
    }
}
