/*
 * Prepares a camera capture: dispatchTakePictureIntent checks that some app can handle the capture
 * action, creates a timestamped JPEG path in the public DCIM directory, records it in the static
 * currentCameraPhotoPath and returns an intent asking the camera to write there. The caller starts
 * that intent and reads currentCameraPhotoPath afterwards to find the photo; each call overwrites
 * the previous path.
 */
package com.belnera.component.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;

import com.belnera.component.fileutils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 调用系统相机拍照，照片存到系统相册目录（DCIM）
 */
public class ImageCaptureManager {

    /**
     * 最近一次拍照的文件路径
     */
    public static String currentCameraPhotoPath;

    private Activity activity;

    public ImageCaptureManager(Activity activity) {
        this.activity = activity;
    }

    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // mkdirs runs only when the directory is missing, and failing to create it stops the
        // capture before any path is recorded.
        if (!storageDir.exists() && !storageDir.mkdirs()) {
            throw new IOException("无法创建目录 " + storageDir);
        }
        File image = new File(storageDir, "JPEG_" + timeStamp + ".jpg");
        currentCameraPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * 生成输出文件并返回拍照的 Intent；没有可用的相机应用时抛出异常
     */
    public Intent dispatchTakePictureIntent() throws IOException {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) == null) {
            throw new IOException("没有可用的相机");
        }
        File photoFile = createImageFile();
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUriForFile(activity, photoFile));
        return takePictureIntent;
    }
}
