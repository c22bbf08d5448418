// Stand-in for PictureSelector's LightStatusBarUtils: switches dark status bar icons on or off (API 23+).
package com.luck.picture.lib.tools;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public final class LightStatusBarUtils {

    public static void setLightStatusBar(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
