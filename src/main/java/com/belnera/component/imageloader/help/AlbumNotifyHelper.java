/*
 * Registers saved pictures and videos with the Android media store so gallery apps list them. Each
 * insert method checks its inputs and fills a ContentValues row from the file and the caller's
 * data. It then goes through insert, which writes the row and always follows with a media-scanner
 * broadcast for the same path. scanFile can also be called on its own.
 */
package com.belnera.component.imageloader.help;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.calronor.videoedit_lib.media.VideoInfo;

import java.io.File;

/**
 * 把保存到本地的图片、视频登记到系统媒体库，使其出现在相册中
 */
public class AlbumNotifyHelper {

    /**
     * 文件是否已在系统相册目录（DCIM）下
     */
    public static boolean isSystemDcim(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // This is a pure string prefix test on absolute paths; the file need not exist and nothing
        // is read from disk.
        String dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
        return new File(path).getAbsolutePath().startsWith(dcim);
    }

    /**
     * 通知媒体扫描器扫描单个文件
     */
    public static void scanFile(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // The scanner is given a file Uri built directly from the path.
        intent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(intent);
    }

    /**
     * 插入一条图片记录，time 为拍摄时间
     */
    public static void insertImageToMediaStore(Context context, String path, long time) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        // MIME type comes from the lowercased extension: "a.PNG" gives image/png, and any other
        // name is recorded as image/jpeg.
        values.put(MediaStore.Images.Media.MIME_TYPE, path.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_TAKEN, time);
        // File.length() gives 0 for a missing file, so such a row is still inserted with size 0.
        values.put(MediaStore.Images.Media.SIZE, file.length());
        insert(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values, path);
    }

    /**
     * 插入一条视频记录；VideoInfo 的时长单位是微秒，媒体库用毫秒
     */
    public static void insertVideoToMediaStore(Context context, VideoInfo videoInfo) {
        if (context == null || videoInfo == null || TextUtils.isEmpty(videoInfo.path)) {
            return;
        }
        File file = new File(videoInfo.path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        // Capture time is the file's last-modified time, not a value from VideoInfo.
        values.put(MediaStore.Video.Media.DATE_TAKEN, file.lastModified());
        // For example, 12,500,000 µs is stored as 12,500 ms.
        values.put(MediaStore.Video.Media.DURATION, videoInfo.duration / 1000);
        values.put(MediaStore.Video.Media.WIDTH, videoInfo.width);
        values.put(MediaStore.Video.Media.HEIGHT, videoInfo.height);
        values.put(MediaStore.Video.Media.SIZE, videoInfo.videoSize);
        insert(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values, videoInfo.path);
    }

    private static void insert(Context context, Uri uri, ContentValues values, String path) {
        try {
            // A failed insert is only printed; the scan below still runs either way.
            context.getContentResolver().insert(uri, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        scanFile(context, path);
    }
}
