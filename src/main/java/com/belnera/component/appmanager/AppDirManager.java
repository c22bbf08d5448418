/*
 * Resolves and creates the app's storage directories, and copies assets out to files. Every path
 * getter goes through makeDir, which creates the folder on demand, so callers get the path of an
 * existing directory on each call. The constructor calls the three getters once so the folders
 * exist as soon as the singleton is first fetched. Roots come from getFilesRoot and getCacheRoot,
 * which prefer external app storage and fall back to internal storage. clearAllCache empties both
 * cache roots, which also wipes the image temp folder.
 */
package com.belnera.component.appmanager;

import android.content.Context;
import android.text.TextUtils;

import com.belnera.component.BaseApplication;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * app 的存储目录：临时图片（图片缓存）放在外部缓存目录，视频、日志和从 assets 复制出的文件放在
 * 外部文件目录；外部存储不可用时退回到内部目录。创建实例时建好所有目录。
 */
public class AppDirManager {

    private static final String DIR_IMAGE_TEMP = "image";
    private static final String DIR_VIDEO = "video";
    private static final String DIR_LOG = "log";
    private static final String DIR_ASSETS = "assets";

    private static AppDirManager mInstance;

    private AppDirManager() {
        getImageTempPath();
        getVideoPath();
        getLogPath();
    }

    public static AppDirManager getInstance() {
        if (mInstance == null) {
            synchronized (AppDirManager.class) {
                if (mInstance == null) {
                    mInstance = new AppDirManager();
                }
            }
        }
        return mInstance;
    }

    private static Context getContext() {
        return BaseApplication.getInstance();
    }

    /**
     * getExternalFilesDir returns null when external storage is unavailable; falling back here
     * keeps every later path non-null.
     */
    private static File getFilesRoot(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }

    private static File getCacheRoot(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }

    /**
     * 返回目录的路径，目录不存在时先创建
     */
    private static String makeDir(File parent, String name) {
        // mkdirs also creates any missing parent folders; an existing directory is left untouched.
        File dir = new File(parent, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 临时图片目录，也是图片磁盘缓存的目录
     */
    public String getImageTempPath() {
        return makeDir(getCacheRoot(getContext()), DIR_IMAGE_TEMP);
    }

    /**
     * 视频目录（草稿在其下的 drafts 中）
     */
    public String getVideoPath() {
        return makeDir(getFilesRoot(getContext()), DIR_VIDEO);
    }

    public String getLogPath() {
        return makeDir(getFilesRoot(getContext()), DIR_LOG);
    }

    /**
     * 把 assets 中的第 index 个 gif（orange_gif_index.gif）复制成文件，返回文件路径
     */
    public String getGifPathFromAssets(Context context, int index) {
        // For example, index 3 copies the asset "orange_gif_3.gif".
        return copyFromAssets(context, "orange_gif_" + index + ".gif");
    }

    /**
     * 把 assets 中名为 name 的图片复制成文件，返回文件路径
     */
    public String getImageFromAssets(Context context, String name) {
        return copyFromAssets(context, name);
    }

    /**
     * 已复制过的文件直接返回；复制失败时返回 null
     */
    private String copyFromAssets(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            return null;
        }
        // Copies are placed under the files root in "assets/<name>", so name doubles as the
        // asset's relative path.
        File file = new File(makeDir(getFilesRoot(context), DIR_ASSETS), name);
        // A non-empty file counts as a finished earlier copy and is returned without reading the
        // asset again; an empty leftover is rewritten.
        if (file.exists() && file.length() > 0) {
            return file.getAbsolutePath();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            // an asset in a folder (e.g. "music/x.wav") keeps that folder
            file.getParentFile().mkdirs();
            in = context.getAssets().open(name);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            // Deleting the partial file stops the length check above from later treating a broken
            // copy as complete.
            file.delete();
            return null;
        } finally {
            // Both streams are closed here whether the copy returned a path or null.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 清除 app 的缓存：外部缓存目录（设置页统计的就是它）和内部缓存目录中的全部内容
     */
    public void clearAllCache(Context context) {
        if (context == null) {
            return;
        }
        deleteChildren(context.getExternalCacheDir());
        deleteChildren(context.getCacheDir());
    }

    /**
     * Works depth-first: a folder's contents are deleted before the folder itself, because
     * File.delete fails on a non-empty directory. The top directory is kept and only its children
     * are removed. A null directory or an unreadable listing returns without doing anything.
     */
    private static void deleteChildren(File dir) {
        if (dir == null) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteChildren(file);
            }
            file.delete();
        }
    }
}
