/*
 * Reads three view fields of InputMethodManager by reflection and nulls each field whose view
 * belongs to an Activity that is finishing or destroyed. That Activity is then no longer
 * referenced from there. It is meant to be called as an Activity goes away. Fields that are
 * missing or inaccessible on a given platform version are skipped one by one, without stopping the
 * others.
 */
package com.belnera.component.apputils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * 输入法内存泄漏：InputMethodManager 持有最后获得焦点的 View，进而持有已销毁的 Activity。
 */
public class FixKeyboardMemoryLeak {

    private static final String[] VIEW_FIELDS = {"mCurRootView", "mServedView", "mNextServedView"};

    /**
     * 清掉 InputMethodManager 中属于已结束 Activity 的 View 引用
     */
    public static void fixInputMethodManagerLeak(Context context) {
        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        for (String name : VIEW_FIELDS) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(imm);
                // instanceof also rejects null, so an empty field is skipped.
                if (value instanceof View) {
                    Activity activity = findActivity(((View) value).getContext());
                    if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
                        field.set(imm, null);
                    }
                }
            } catch (Throwable t) {
                // 该系统版本没有这个字段或不允许访问，跳过
            }
        }
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found. A plain Context, or a wrapper
     * chain without an Activity, yields null, and that view is left alone.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
