/*
 * Static helpers for photos: read an EXIF rotation, turn a bitmap, render a View to a bitmap,
 * write a bitmap to a file and make files visible in the gallery. readPictureDegree yields an
 * angle in the form toturn takes. savePicToSdcard returns an absolute path that galleryAddPic
 * accepts. Album registration is handed to AlbumNotifyHelper.
 */
package com.belnera.component.imageutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.belnera.component.fileutils.FileUtils;
import com.belnera.component.imageloader.help.AlbumNotifyHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具：旋转角度、截取 View、保存到 SD 卡和相册
 */
public class ImageUtils {

    /**
     * 读取照片 exif 中的旋转角度，读取失败时为 0
     */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // A missing tag reads as normal; flipped or transposed orientations also fall to the
            // default and give 0.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 把图片顺时针旋转 degree 度；角度为 0 时返回原图
     */
    public static Bitmap toturn(Bitmap bitmap, int degree) {
        // Any multiple of 360, such as 0, 720 or -360, returns the same Bitmap object rather than
        // a copy; 450 is rotated as given, which looks the same as 90.
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 把 View 当前的内容画成位图；View 还没有尺寸时返回 null
     */
    public static Bitmap getViewBitmap(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        // ARGB_8888 uses 4 bytes per pixel, so a 1080x1920 view costs 8,294,400 bytes.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 保存位图到 dirPath/fileName（.png 结尾存 PNG，否则存 JPEG），返回文件路径，失败时返回 null
     */
    public static String savePicToSdcard(Bitmap bitmap, String dirPath, String fileName) {
        if (bitmap == null) {
            return null;
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        // The extension check ignores case: "shot.PNG" is written as PNG, anything else as JPEG at
        // quality 100, which PNG ignores because it is lossless.
        Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(format, 100, out);
            out.flush();
            // Returns right after flush; the finally block still closes the stream before the path
            // reaches the caller.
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
     * 图片插入系统图库；视频复制到系统相册目录（DCIM）后通知扫描
     */
    public static void savePicOrVideoToGallery(Context context, File file, boolean isVideo) {
        // isFile rejects both missing paths and directories before anything is copied or inserted.
        if (context == null || file == null || !file.isFile()) {
            return;
        }
        if (isVideo) {
            File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            // The copy lands directly in the DCIM root under the same name, and the scanner is
            // told only if FileUtils.copyFile reports success.
            String newPath = new File(dcim, file.getName()).getAbsolutePath();
            if (FileUtils.copyFile(context, file, file.getAbsolutePath(), newPath)) {
                AlbumNotifyHelper.scanFile(context, newPath);
            }
        } else {
            try {
                // Images are not copied here: the path, the file name as title and no description
                // go to MediaStore, and any exception is printed and swallowed.
                MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 通知系统相册扫描新拍的照片
     */
    public static void galleryAddPic(Context context, String path) {
        AlbumNotifyHelper.scanFile(context, path);
    }
}
