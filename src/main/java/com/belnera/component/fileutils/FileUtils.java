/*
 * File-system helpers: recursive delete and total size of a directory tree, single-file delete, a
 * chunked stream copy into a path whose parent folders are created first, and a file-scheme Uri.
 * The boolean results report success; the shown bodies do not use the Context parameters.
 */
package com.belnera.component.fileutils;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作工具类
 */
public class FileUtils {

    /**
     * 删除目录及其中所有文件
     */
    public static boolean deleteDir(String dirPath) {
        return deleteDir(new File(dirPath));
    }

    private static boolean deleteDir(File dir) {
        // A missing path counts as already deleted.
        if (!dir.exists()) return true;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // The results of deleting children are not checked. Only the final
                    // dir.delete() decides the return value, and it is false if any child remains,
                    // because a non-empty directory cannot be deleted.
                    deleteDir(file);
                } else {
                    file.delete();
                }
            }
        }
        // When dir is a regular file, listFiles returns null and this deletes the file itself.
        return dir.delete();
    }

    public static boolean deleteFile(String filePath) {
        if (filePath == null) return false;
        File file = new File(filePath);
        // Directories and missing paths return false.
        return file.isFile() && file.delete();
    }

    /**
     * 目录（或文件）大小，单位字节
     */
    public static long getDirLength(File dir) {
        if (dir == null || !dir.exists()) return 0;
        // Example: a folder holding files of 100 and 50 bytes and a subfolder holding 25 bytes
        // sums to 175; directory entries add nothing themselves.
        if (dir.isFile()) return dir.length();
        long length = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                length += getDirLength(file);
            }
        }
        return length;
    }

    /**
     * 复制文件 oldPath 到 newPath，路径相同时不复制
     */
    public static boolean copyFile(Context context, File srcFile, String oldPath, String newPath) {
        // oldPath is only compared with newPath; the bytes are always read from srcFile.
        if (srcFile == null || !srcFile.isFile() || newPath == null || newPath.equals(oldPath)) return false;
        File destFile = new File(newPath);
        if (destFile.getParentFile() != null && !destFile.getParentFile().exists()) {
            // Missing parent folders are created so the output stream can open the destination; an
            // existing destination file is overwritten.
            destFile.getParentFile().mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(srcFile);
            out = new FileOutputStream(destFile);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 文件的Uri（供应用内WebView文件选择回调使用）
     */
    public static Uri getUriForFile(Context context, File file) {
        // Builds a file-scheme Uri straight from the file's path.
        return Uri.fromFile(file);
    }
}
