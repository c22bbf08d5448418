/*
 * Converts the display's width and height from pixels to dp.
 */
package com.calvovo.orange.comm;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes in dp, as the ByteDance template ads expect for their expected view size.
 */
public class ByteDanceUtils {

    public static float getScreenWidthDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Pixels divided by density: 1080px at density 3 gives 360dp.
        return metrics.widthPixels / metrics.density;
    }

    /**
     * Height of the activity's display in dp, for an ad that fills the screen.
     */
    public static float getHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels / metrics.density;
    }
}
