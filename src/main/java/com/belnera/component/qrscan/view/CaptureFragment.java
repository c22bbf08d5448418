/*
 * Hosts a QR scanner with two inputs that end in the same DecodeThread callbacks. The first is
 * camera preview frames. The camera opens only once four conditions all hold: no camera is open, a
 * surface exists, permission is granted and the fragment is resumed. The permission callback,
 * onResume and surfaceCreated each try to open it, so whichever happens last succeeds, and onPause
 * or surfaceDestroyed releases it. Each frame is decoded on its own, and the next frame is
 * requested only after a failure. The second input is an album image that has been downsampled and
 * turned into ARGB pixels. A success sets the Activity result and finishes it.
 */
package com.belnera.component.qrscan.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.belnera.component.apputils.PermissionGroups;
import com.belnera.component.apputils.PermissionsUtils;
import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.qrscan.camera.PreviewFrameShotListener;
import com.belnera.component.qrscan.camera.Size;
import com.belnera.component.qrscan.decode.DecodeListener;
import com.belnera.component.qrscan.decode.DecodeThread;
import com.belnera.component.qrscan.decode.LuminanceSource;
import com.belnera.component.qrscan.decode.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

import java.io.InputStream;
import java.util.List;

/**
 * 扫描二维码：相机预览帧逐帧解码，也可以从相册选图解码。
 * 识别成功后把文字以 RESULT_STRING 设为所在 Activity 的结果（RESULT_OK）并关闭它。
 */
public class CaptureFragment extends Fragment implements SurfaceHolder.Callback, PreviewFrameShotListener, DecodeListener {

    public static final String RESULT_STRING = "result_string";

    /**
     * Request code that onActivityResult checks to recognise the album pick.
     */
    private static final int REQUEST_ALBUM = 0x124;
    /**
     * 相册图片解码前缩到长边不超过这个像素数
     */
    private static final int MAX_ALBUM_SIZE = 1024;

    private SurfaceView surfaceView;
    private Camera camera;
    private Size previewSize;
    /**
     * Both flags are among the conditions openCamera requires before it opens the camera.
     */
    private boolean hasSurface;
    private boolean isPermissionGranted;
    private DecodeThread cameraDecodeThread;
    private DecodeThread albumDecodeThread;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermissionsUtils.permissionsCheck(getActivity(), new PermissionsUtils.PermissionListener() {
            @Override
            public void onAllGranted(List<String> allGrantedPermissions) {
                // The flag is set before openCamera is called, because openCamera returns early
                // unless it is true.
                isPermissionGranted = true;
                openCamera();
            }

            @Override
            public void onRefuseNotEmpty(List<String> allRefusePermissions) {
                ToastUtils.showToast("请求相机权限被拒绝");
            }
        }, PermissionGroups.CAMERA);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        surfaceView = new SurfaceView(getActivity());
        surfaceView.getHolder().addCallback(this);
        return surfaceView;
    }

    @Override
    public void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    public void onPause() {
        // Releases the camera device whenever the fragment stops being resumed; onResume opens it
        // again and restarts the frame loop.
        closeCamera();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Each field holds only the most recent thread of its kind, so only that thread is
        // cancelled.
        if (cameraDecodeThread != null) {
            cameraDecodeThread.cancel();
        }
        if (albumDecodeThread != null) {
            albumDecodeThread.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag stops openCamera from running again until a new surface exists.
        hasSurface = false;
        closeCamera();
    }

    private void openCamera() {
        // The method is a no-op unless every condition holds, which makes repeated calls from
        // several lifecycle points harmless.
        if (camera != null || !hasSurface || !isPermissionGranted || !isResumed()) {
            return;
        }
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(surfaceView.getHolder());
            // Rotates only what is shown on screen; the byte arrays given to the preview callback
            // keep the sensor's orientation.
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous focus is applied only when the device lists it, because setParameters
            // throws on an unsupported mode.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // The parameters are read again so that previewSize matches what the camera actually
            // uses; onPreviewFrame needs it to interpret the frame bytes.
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewSize = new Size(size.width, size.height);
            camera.startPreview();
            // Starts the frame loop, which continues through onDecodeFailed until a decode
            // succeeds or the camera closes.
            requestPreviewFrame();
        } catch (Exception e) {
            e.printStackTrace();
            // closeCamera releases a camera that opened but failed later, and sets the field back
            // to null so that a later attempt can reopen it.
            closeCamera();
            ToastUtils.showToast("无法打开相机");
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is cleared before release so that no pending frame arrives for a
            // released camera.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * 取下一帧预览数据；上一帧解码失败后才会取下一帧
     */
    private void requestPreviewFrame() {
        if (camera == null) {
            return;
        }
        // A one-shot callback delivers exactly one frame, so at most one camera decode runs at a
        // time.
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                CaptureFragment.this.onPreviewFrame(data, previewSize);
            }
        });
    }

    @Override
    public void onPreviewFrame(byte[] data, Size previewSize) {
        // Without frame data or a size nothing can be decoded, so the method asks for another
        // frame instead.
        if (data == null || previewSize == null) {
            requestPreviewFrame();
            return;
        }
        // Camera frames use a plain LuminanceSource; onDecodeFailed relies on that to tell them
        // apart from album images.
        cameraDecodeThread = new DecodeThread(new LuminanceSource(data, previewSize), this);
        cameraDecodeThread.execute();
    }

    @Override
    public void onDecodeSuccess(Result result, LuminanceSource source, Bitmap bitmap) {
        Activity activity = getActivity();
        // getActivity returns null once the fragment is detached, and then the result has nowhere
        // to go.
        if (activity == null) {
            return;
        }
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra(RESULT_STRING, result.getText()));
        activity.finish();
    }

    @Override
    public void onDecodeFailed(LuminanceSource source) {
        // Only album images use RGBLuminanceSource, so an album failure shows a message while a
        // camera failure just asks for the next frame.
        if (source instanceof RGBLuminanceSource) {
            ToastUtils.showToast("未识别到二维码");
        } else {
            requestPreviewFrame();
        }
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
    }

    /**
     * 打开相册选一张图片识别
     */
    public void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * 切换闪光灯
     *
     * @param isLightOn 切换前闪光灯是否开着
     */
    public void openFlastlight(boolean isLightOn) {
        // Does nothing while no camera is open, for example before permission is granted or while
        // paused.
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> flashModes = parameters.getSupportedFlashModes();
            // Only torch mode is used, so a device without it gets a message and its parameters
            // are left unchanged.
            if (flashModes == null || !flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                ToastUtils.showToast("设备不支持闪光灯");
                return;
            }
            // The argument is the state before the switch: true turns the light off, false turns
            // the torch on.
            parameters.setFlashMode(isLightOn ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests, a cancelled pick, and a result that carries no image Uri.
        if (requestCode != REQUEST_ALBUM || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Bitmap bitmap = loadBitmap(data.getData());
        if (bitmap == null) {
            ToastUtils.showToast("未识别到二维码");
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Row-major ARGB with a stride of width, which is the layout RGBLuminanceSource expects.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // A second pick cancels any album decode still running, so its result will not be
        // reported.
        if (albumDecodeThread != null) {
            albumDecodeThread.cancel();
        }
        albumDecodeThread = new DecodeThread(new RGBLuminanceSource(pixels, new Size(width, height)), this);
        albumDecodeThread.execute();
    }

    private Bitmap loadBitmap(Uri uri) {
        InputStream in = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image dimensions into options, without allocating
            // pixels.
            options.inJustDecodeBounds = true;
            in = getActivity().getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            // The stream has been read by the bounds pass, so the image is opened again for the
            // real decode.
            in.close();
            int sampleSize = 1;
            // Example: for 4000×3000, the ratio is 4000 at size 1, 2000 at size 2 and 1000 at size
            // 4, so the loop stops at 4 and the result is about 1000×750.
            while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_ALBUM_SIZE) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            in = getActivity().getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // This closes whichever stream is still held: the first one if a failure happened
            // before it was closed, otherwise the second.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
