/*
 * Writes bitmaps as JPEG files into a directory under the external storage root, named by
 * timestamp, index or a given name; the two shorter overloads only build the name and delegate. It
 * also offers small path-based delete and exists checks. Failures return null or are ignored
 * rather than thrown.
 */
package com.belnera.component.conmon;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具：把 Bitmap 保存为外部存储根目录下 dir 目录中的 jpg 文件
 * （如 saveBitmap("orange/blurbitmap", bitmap, 1) 保存为 .../orange/blurbitmap/1.jpg）
 */
public class FileUtil {

    /**
     * 以当前时间为文件名保存，返回文件路径，失败时返回 null
     */
    public static String saveBitmap(String dir, Bitmap bitmap) {
        return saveBitmap(dir, bitmap, String.valueOf(System.currentTimeMillis()));
    }

    /**
     * 以序号为文件名保存
     */
    public static String saveBitmap(String dir, Bitmap bitmap, int index) {
        return saveBitmap(dir, bitmap, String.valueOf(index));
    }

    /**
     * 保存为 dir/name.jpg，已有的同名文件被覆盖，返回文件路径，失败时返回 null
     */
    public static String saveBitmap(String dir, Bitmap bitmap, String name) {
        if (bitmap == null || TextUtils.isEmpty(name)) {
            return null;
        }
        // A null dir saves straight into the external storage root.
        File folder = new File(Environment.getExternalStorageDirectory(), dir == null ? "" : dir);
        // An existing folder is used as it is; if creating it fails, null is returned before any
        // file is opened.
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, name + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting, so files come out large but with the least
            // loss.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            // The path is returned after the flush, and the stream is closed in the finally block
            // once that return value is computed.
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 删除文件
     */
    public static void deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        // Only regular files are deleted; directories and missing paths are left alone, and the
        // delete result is not reported.
        if (file.isFile()) {
            file.delete();
        }
    }

    public static boolean isExists(String path) {
        // A null or empty path returns false without touching the file system.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }
}
