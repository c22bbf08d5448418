/*
 * Shows short toasts from any thread. The public overloads check the input and pick a context,
 * then call show() directly on the main thread or post it there through the static mainHandler.
 * show() cancels the toast held in the shared static field before it stores and shows the new one,
 * so only the latest message stays on screen. A null context or empty text shows nothing.
 */
package com.belnera.component.apputils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.belnera.component.BaseApplication;

/**
 * app 内的 Toast，可在任意线程调用；新的提示会替换正在显示的提示
 */
public class ToastUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Touched only from show(), which always runs on the main thread, so the field needs no
     * locking.
     */
    private static Toast toast;

    public static void showToast(String msg) {
        showToast(BaseApplication.getInstance(), msg);
    }

    public static void showToast(int resId) {
        showToast(BaseApplication.getInstance().getString(resId));
    }

    public static void showToast(Context context, final String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // Prefers the application context so the toast kept in the static field does not reference
        // the caller's context; the given context is used only when getApplicationContext returns
        // null.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(appContext, msg);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    show(appContext, msg);
                }
            });
        }
    }

    private static void show(Context context, String msg) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.show();
    }
}
