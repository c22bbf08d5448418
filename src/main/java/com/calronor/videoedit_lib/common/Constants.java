/*
 * Holds process-wide values shared by the video library and its components: the screen size
 * computed once by init, the key names used for Intent extras, and folder paths in the app's
 * storage. init or setContext has to run before getBaseFolder or getPath, because both read the
 * stored context and would throw on a null one. getCachePath takes its own context instead.
 */
package com.calronor.videoedit_lib.common;

import android.content.Context;
import android.util.DisplayMetrics;

import java.io.File;

/*
 *@描述：视频库与组件库共用的常量：屏幕尺寸、目录、Intent参数名
 */
public class Constants {
    /**
     * Screen size in pixels, filled by init at application start; 0 until then.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Height of a portrait 9:16 frame as wide as the screen, e.g. 1080 wide gives 1920.
     */
    public static int mode_por_height_16_9;

    /**
     * Key names for Intent extras; the screen that puts a value and the screen that reads it must
     * use the same key.
     */
    public static String EXTRA_IS_SHOW_ADNAME = "extra_is_show_adname";//是否显示地址
    public static String EXTRA_LAT = "extra_lat";
    public static String EXTRA_LON = "extra_lon";
    public static String EXTRA_ADDRESS = "extra_address";
    public static String EXTRA_ADNAME = "extra_adname";
    public static String EXTRA_LABS = "extra_labs";
    public static String EXTRA_BEAN = "extra_bean";

    /**
     * Application context stored by setContext and read by getBaseFolder.
     */
    private static Context mContext;

    public static void init(Context context) {
        setContext(context);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        mode_por_height_16_9 = screenWidth * 16 / 9;
    }

    public static void setContext(Context context) {
        // Keeps the application context rather than the one passed in, so this static field never
        // holds on to an Activity.
        mContext = context.getApplicationContext();
    }

    /**
     * Work folder of the video editor, ending with a separator, so that getBaseFolder() + "record"
     * is the parent of the files from getPath("record/", name).
     */
    public static String getBaseFolder() {
        // getExternalFilesDir returns null when external storage is unavailable, so the app's
        // internal files folder is used then.
        File root = mContext.getExternalFilesDir(null);
        if (root == null) {
            root = mContext.getFilesDir();
        }
        return new File(root, "videoedit").getAbsolutePath() + File.separator;
    }

    /**
     * Makes the folder dir (relative, ending with "/") under getBaseFolder and returns the path of
     * name inside it.
     */
    public static String getPath(String dir, String name) {
        String folder = getBaseFolder() + dir;
        // Also creates missing parent folders, and leaves an existing folder as it is.
        new File(folder).mkdirs();
        return folder + name;
    }

    /**
     * Folder that trimmed copies of local videos are written to.
     */
    public static String getCachePath(Context context) {
        // Same fallback as getBaseFolder: the internal cache is used when the external one is
        // unavailable.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }
}
