/*
 * Runs an update check in three steps. chackUpdate downloads and parses the JSON on a short-task
 * background thread and posts the result to the main looper. onChecked then compares versions and
 * shows either the update dialog or, for a user-started check, a toast. A download or parse
 * failure becomes a null UpdateInfo instead of an exception, so the main thread always gets a
 * callback. The dialog hands the APK link to whatever app handles ACTION_VIEW.
 */
package com.mivono.utils.appupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.mivono.utils.netutil.MyTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks the update file the app's server publishes, a JSON object such as
 * {"new_version":"1.2.0","apk_file_url":"https://…/app.apk","update_log":"…","constraint":false},
 * and offers the download when its version is newer than the installed one.
 */
public class UpdateUtil {

    private static final int TIMEOUT_MS = 10000;

    /**
     * @param showResultToast true for a check the user asked for: it also tells when the app is
     *                        already up to date or the check failed; false checks silently.
     */
    public static void chackUpdate(final Activity activity, final String url, final String versionName, final boolean showResultToast) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        // Bound to the main looper, so the posted callback can touch views no matter which thread
        // called chackUpdate.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        MyTask.runInBackground(() -> {
            UpdateInfo info = null;
            try {
                info = UpdateInfo.parse(fetch(url));
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
            // The lambda needs an effectively final copy, because info is reassigned inside the
            // try block.
            final UpdateInfo result = info;
            mainHandler.post(() -> onChecked(activity, result, versionName, showResultToast));
        }, false);
    }

    private static void onChecked(Activity activity, UpdateInfo info, String versionName, boolean showResultToast) {
        // The activity may have closed while the request was running; in that case nothing is
        // shown.
        if (activity.isFinishing()) {
            return;
        }
        if (info == null) {
            if (showResultToast) {
                Toast.makeText(activity, "检查更新失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // Example: server 1.2.0 against installed 1.1.9 differs at the second part, 2 > 1, so the
        // dialog shows. An empty apk_file_url shows no dialog, only the up-to-date toast on a
        // manual check.
        if (compareVersion(info.newVersion, versionName) > 0 && !TextUtils.isEmpty(info.apkUrl)) {
            showUpdateDialog(activity, info);
        } else if (showResultToast) {
            Toast.makeText(activity, "当前已是最新版本", Toast.LENGTH_SHORT).show();
        }
    }

    private static void showUpdateDialog(final Activity activity, final UpdateInfo info) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + info.newVersion)
                .setMessage(TextUtils.isEmpty(info.updateLog) ? "是否更新到最新版本？" : info.updateLog)
                .setCancelable(!info.constraint)
                .setPositiveButton("立即更新", null);
        // With constraint true there is no negative button, and back or an outside touch does not
        // cancel.
        if (!info.constraint) {
            builder.setNegativeButton("以后再说", null);
        }
        final AlertDialog dialog = builder.show();
        // The click handler is attached after show() because a builder listener always dismisses
        // the dialog. Attaching it to the button itself keeps a constraint dialog open after the
        // tap.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (!info.constraint) {
                dialog.dismiss();
            }
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.apkUrl)));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity, "无法打开下载链接", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Compares dotted versions part by part as numbers ("1.10" is newer than "1.9"); a missing
     * part counts as 0 and non-digits in a part are ignored.
     */
    static int compareVersion(String v1, String v2) {
        String[] a = v1 == null ? new String[0] : v1.trim().split("\\.");
        String[] b = v2 == null ? new String[0] : v2.trim().split("\\.");
        // Example: "1.10" against "1.9.1" gives n = 3; the first parts are equal, the second gives
        // 10 > 9, so 1 is returned before the third part is read.
        int n = Math.max(a.length, b.length);
        for (int i = 0; i < n; i++) {
            long x = i < a.length ? toNumber(a[i]) : 0;
            long y = i < b.length ? toNumber(b[i]) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    private static long toNumber(String part) {
        // Example: "3-beta2" becomes "32" and "rc" becomes 0. A digit run too long for a long also
        // falls back to 0.
        String digits = part.replaceAll("[^0-9]", "");
        if (digits.isEmpty()) {
            return 0;
        }
        try {
            return Long.parseLong(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String fetch(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        conn.setUseCaches(false);
        try {
            // Any status but 200 becomes an IOException, which chackUpdate reports as a failed
            // check.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the response declares.
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private static class UpdateInfo {
        String newVersion;
        String apkUrl;
        String updateLog;
        boolean constraint;

        static UpdateInfo parse(String json) throws JSONException {
            JSONObject obj = new JSONObject(json);
            UpdateInfo info = new UpdateInfo();
            // optString gives an empty string for a missing key. That empty string parses as
            // version 0, so a file without new_version never offers an update.
            info.newVersion = obj.optString("new_version");
            info.apkUrl = obj.optString("apk_file_url");
            info.updateLog = obj.optString("update_log");
            info.constraint = obj.optBoolean("constraint", false);
            return info;
        }
    }
}
