/*
 * Static entry points that start an image source for a result on the caller's Activity and read
 * the results back. Each launch method first runs PermissionsUtils.permissionsCheck. It launches
 * only in onAllGranted and shows a toast when permissions are refused. The sources are the system
 * gallery, PhotoPickerActivity configured by a PhotoPickerConfig, and the camera through
 * ImageCaptureManager. getCameraPhotoPathResult does not read the returned Intent; it reads the
 * static ImageCaptureManager.currentCameraPhotoPath, which onSaveInstanceState and
 * onRestoreInstanceState carry across Activity recreation. Callers match the request code in
 * onActivityResult to pick the result method.
 */
package com.belnera.component.photopicker.intent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.belnera.component.R;
import com.belnera.component.apputils.PermissionGroups;
import com.belnera.component.apputils.PermissionsUtils;
import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.imageutils.ImageUtils;
import com.belnera.component.photopicker.ImageCaptureManager;
import com.belnera.component.photopicker.PhotoPickerActivity;

import java.io.File;
import java.util.List;

public class PhotoPickerManager {

    /** 保存拍照路径时使用的键. */
    private static final String CAPTURED_PHOTO_PATH_KEY = "currentCameraPhotoPath";


    /** 系统相册选择图片的方式. */
    public static void pickPhotoByAlbum(final Activity activity) {
        // A null Activity returns silently, with no toast and no launch.
        if (activity == null) {
            return;
        }

        PermissionsUtils.permissionsCheck(activity, new PermissionsUtils.PermissionListener() {
            @Override
            public void onAllGranted(List<String> allGrantedPermissions) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // Uses REQUEST_TAKE_PHOTO_CODE (11), which is also the default request code of a
                // new PhotoPickerConfig.
                activity.startActivityForResult(intent, PhotoPickerConfig.REQUEST_TAKE_PHOTO_CODE);
            }

            @Override
            public void onRefuseNotEmpty(List<String> allRefusePermission) {
                ToastUtils.showToast("请求读写储存卡权限被拒绝");
            }
        }, PermissionGroups.STORAGE);
    }

    //自定义相册选择方式
    public static void pickPhotoByCustomAlbm(final Activity activity) {
        if (activity == null) {
            return;
        }
        // Builds a config with no extras set and the default request code 11.
        PhotoPickerConfig config = new PhotoPickerConfig(activity);
        pickPhotoByCustomAlbm(config);
    }

    //自定义相册选择方式
    public static void pickPhotoByCustomAlbm(final PhotoPickerConfig config) {
        if (config == null) {
            return;
        }

        final Activity activity = config.getActivity();

        if (activity == null) {
            return;
        }

        PermissionsUtils.permissionsCheck(activity, new PermissionsUtils.PermissionListener() {
            @Override
            public void onAllGranted(List<String> allGrantedPermissions) {
                Activity source = config.getActivity();
                Intent localIntent = new Intent(source, PhotoPickerActivity.class);
                // Copies every extra written through the config's setters into the launch Intent.
                localIntent.putExtras(config.getBundle());
                source.startActivityForResult(localIntent, config.getRequestCode());
            }

            @Override
            public void onRefuseNotEmpty(List<String> allRefusePermission) {
                ToastUtils.showToast("请求读写储存卡权限被拒绝");
            }

        }, PermissionGroups.STORAGE);
    }


    //自定义相机拍摄方式
    public static void pickPhotoByCustomCamera(final Activity activity) {
        pickPhotoByCustomCamera(activity, PhotoPickerConfig.REQUEST_CAMERA_CODE);
    }

    //自定义相机拍摄方式
    public static void pickPhotoByCustomCamera(final Activity activity, final int requestCode) {
        if (activity == null) {
            return;
        }
        // Both the camera and storage permission groups must be granted before capture starts.
        PermissionsUtils.permissionsCheck(activity, new PermissionsUtils.PermissionListener() {
            @Override
            public void onAllGranted(List<String> allGrantedPermissions) {
                try {
                    // Any exception from building or starting the capture intent is caught and
                    // shown as the no-camera toast instead of propagating.
                    ImageCaptureManager imageCaptureManager = new ImageCaptureManager(activity);
                    Intent captureIntent = imageCaptureManager.dispatchTakePictureIntent();
                    activity.startActivityForResult(captureIntent, requestCode);
                } catch (Exception e) {
                    ToastUtils.showToast(R.string.msg_no_camera);
                    e.printStackTrace();
                }
            }

            @Override
            public void onRefuseNotEmpty(List<String> allRefusePermission) {
                // Calls the listener's default refusal handling before showing the toast.
                super.onRefuseNotEmpty(allRefusePermission);
                ToastUtils.showToast("请求的部分权限被拒绝");
            }
        }, PermissionGroups.CAMERA, PermissionGroups.STORAGE);

    }


    //获取拍照时的结果
    public static String getCameraPhotoPathResult(Context context, int resultCode) {
        // A cancelled or failed result yields null.
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        // The path must be non-empty and the file must exist, otherwise the result is null. On
        // success the file is passed to ImageUtils.galleryAddPic before its path is returned.
        if (!TextUtils.isEmpty(ImageCaptureManager.currentCameraPhotoPath) && new File(ImageCaptureManager.currentCameraPhotoPath).exists()) {
            ImageUtils.galleryAddPic(context, ImageCaptureManager.currentCameraPhotoPath);
            return ImageCaptureManager.currentCameraPhotoPath;
        }
        return null;
    }

    /**
     * Get the Photo Path From Album.
     */
    public static List<String> getAlbmPhotoPathResult(int resultCode, Intent data) {

        if (resultCode != Activity.RESULT_OK) {
            return null;
        }

        // 获取返回的图片列表
        if ((data != null) && data.hasExtra("select_result")) {
            // Reads the list stored under select_result. If the data is null or the extra is
            // missing, the method falls through and returns null.
            return data.getStringArrayListExtra("select_result");
        }

        return null;
    }

    /**
     * Call this from the host Activity's onSaveInstanceState so the camera path outlives the
     * static field when the process is recreated.
     */
    public static void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            if (ImageCaptureManager.currentCameraPhotoPath != null) {
                outState.putString(CAPTURED_PHOTO_PATH_KEY, ImageCaptureManager.currentCameraPhotoPath);
            }
        }
    }

    /**
     * Call this before getCameraPhotoPathResult after recreation; it overwrites the static path
     * only when the saved key is present.
     */
    public static void onRestoreInstanceState(Bundle savedInstanceState) {
        // 恢复sd卡中新拍的照片的路径
        if ((savedInstanceState != null) && savedInstanceState.containsKey(CAPTURED_PHOTO_PATH_KEY)) {
            ImageCaptureManager.currentCameraPhotoPath = savedInstanceState.getString(CAPTURED_PHOTO_PATH_KEY);
        }
    }

}
