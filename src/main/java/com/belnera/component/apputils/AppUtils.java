/*
 * Static helpers for the package version, process name lookup and view id generation. The only
 * shared state is the atomic counter used by the id path below API 17.
 */
package com.belnera.component.apputils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * app 与进程信息
 */
public class AppUtils {

    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    /**
     * 版本名称，取不到时返回 ""
     */
    public static String getAppVersionName(Context context) {
        try {
            // Flag 0 requests only basic package info, which is enough to read versionName.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 进程 pid 的进程名，找不到时返回 null
     */
    public static String getAppProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        // Linear scan that returns the first running process entry whose pid matches.
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return null;
    }

    /**
     * 生成一个不与 aapt 生成的 id 冲突的 View id（API 17 以下没有 View.generateViewId）
     */
    public static int generateViewId() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return View.generateViewId();
        }
        // Compare-and-set loop: if another thread changed the counter between get and
        // compareAndSet, the loop retries, so two callers never receive the same value. Values run
        // from 1 to 0x00FFFFFF and then wrap. For example, with the counter at 0x00FFFFFF, this
        // call returns that value and resets the counter to 1.
        for (; ; ) {
            final int result = sNextGeneratedId.get();
            // aapt 生成的 id 的高字节非 0，这里只用 0x00FFFFFF 以内的值
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) {
                newValue = 1;
            }
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }
}
