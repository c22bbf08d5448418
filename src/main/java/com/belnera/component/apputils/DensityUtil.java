/*
 * Converts between dp and px by multiplying or dividing by the display density, then adds 0.5
 * before the int cast so positive values round to the nearest pixel. For example, 10dp at density
 * 2.75 gives (int)(27.5 + 0.5) = 28.
 */
package com.belnera.component.apputils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * dp 与 px 的换算。不带 Context 的方法使用系统的屏幕密度。
 */
public class DensityUtil {

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(float px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, int dp) {
        return dp2px(context, dp);
    }

    /**
     * 把 unit 单位（TypedValue.COMPLEX_UNIT_*）的 value 换算成 px
     */
    public static float applyDimension(Context context, int unit, int value) {
        // Delegates to the platform conversion, so any unit constant is accepted and the result is
        // left unrounded.
        return TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
    }
}
