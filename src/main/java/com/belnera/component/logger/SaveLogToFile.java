/*
 * Writes a message to a log file in the app log directory, only when external storage is mounted.
 * The file name is built from brand, model, the telephony device id and a minute stamp, so calls
 * within the same minute go to the same file.
 */
package com.belnera.component.logger;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.belnera.component.BaseApplication;
import com.belnera.component.appmanager.AppDirManager;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SaveLogToFile {

    /**
     * Global switch; when false, save writes nothing.
     */
    private static boolean save = true;

    public static void save(String message, boolean append,boolean isShow,boolean isAddEnterChar) {

        // Writes happen only when isAddEnterChar is true. isShow only controls whether a line
        // separator follows the message.
        if (!isAddEnterChar || !save) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
        //获取手机信息
        TelephonyManager tm = (TelephonyManager) BaseApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        sb.append(message + (isShow?System.getProperty("line.separator"):""));
        try {
            System.currentTimeMillis();
            String time = sdf.format(new Date());
            // Spaces in brand and model become hyphens, so each part is one token in the file
            // name.
            String fileName = "log_" + android.os.Build.BRAND.replace(" ", "-") +
                    "_" + android.os.Build.MODEL.replace(" ", "-") +
                    "_" + tm.getDeviceId() + "_" + time + "_lz.log";
            // When storage is not mounted the message is dropped. Any exception, including one
            // from the telephony call, is swallowed by the empty catch.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String path = AppDirManager.getInstance().getLogPath();
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(new File(dir, fileName), append);
                fos.write(sb.toString().getBytes());
                fos.close();
            }
        } catch (Exception e) {

        }
    }


}
