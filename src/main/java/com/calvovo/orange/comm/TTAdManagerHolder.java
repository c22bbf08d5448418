/*
 * Keeps one ad manager for the whole process.
 */
package com.calvovo.orange.comm;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;

/**
 * Holds the app's one ByteDance ad manager, made when the application starts.
 */
public class TTAdManagerHolder {

    private static TTAdManager ttAdManager;

    public static synchronized void init(Context context) {
        // The lock and null check mean repeated init calls keep the first manager. get returns
        // null until init has run.
        if (ttAdManager == null) {
            ttAdManager = new TTAdManager();
        }
    }

    public static TTAdManager get() {
        return ttAdManager;
    }
}
