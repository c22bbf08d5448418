// Stand-in for the Umeng share SDK's ShareAction: no platform app is installed here, so a share reports an error.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;

public class ShareAction {

    private UMShareListener callback;
    private SHARE_MEDIA platform;

    public ShareAction(Activity activity) {
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        return this;
    }

    /** Without a platform there is nowhere to share to and nothing is reported. */
    public void share() {
        if (platform == null || callback == null) return;
        SHARE_MEDIA target = platform;
        UMShareListener listener = callback;
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> listener.onStart(target));
        // Every share ends in onError and opens no platform app, unlike Umeng, which sends the
        // media to the chosen platform.
        main.post(() -> listener.onError(target, new IllegalStateException(UMShareAPI.notInstalled(target))));
    }
}
