/*
 * Stores the application context of the one passed to init in a static field.
 */
package com.calronor.videoedit_lib.utils;

import android.content.Context;

/*
 *@描述：保存视频库使用的Application Context
 */
public class BaseUtils {
    private static Context context;

    public static void init(Context context) {
        BaseUtils.context = context.getApplicationContext();
    }
}
