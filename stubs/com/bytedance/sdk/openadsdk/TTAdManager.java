// Stand-in for the Pangle ad SDK's TTAdManager: hands out ad loaders (which load no ad here).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }

    /** The stand-in loads nothing, so it needs no permission. */
    public void requestPermissionIfNecessary(Context context) {
    }
}
