/*
 * Answers whether a named activity class is in front. It checks first a static weak reference that
 * activities set on themselves, then the system's topmost running task. The weak reference lets a
 * destroyed activity be collected, so a stale entry simply reads as null and falls through to the
 * task check.
 */
package com.mivono.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Keeps a weak reference to the activity that registered itself last, so launchers can skip
 * starting a screen that is already in front.
 */
public class ActivityInstanceRef {

    private static WeakReference<Activity> sCurActivity;

    public static void setCurActivity(Activity activity) {
        sCurActivity = new WeakReference<>(activity);
    }

    /**
     * True when the registered activity is of the given class and still alive, or when the top
     * activity of this app's task is of that class.
     */
    public static boolean isActivityForeground(Context context, String className) {
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }
        // A finishing activity is not counted here; it is checked again through the task list
        // below.
        Activity cur = sCurActivity == null ? null : sCurActivity.get();
        if (cur != null && !cur.isFinishing() && className.equals(cur.getClass().getName())) {
            return true;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // Only the first task is asked for; a null or empty answer means false.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty()) {
            ComponentName top = tasks.get(0).topActivity;
            return top != null && className.equals(top.getClassName());
        }
        return false;
    }
}
