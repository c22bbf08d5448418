/*
 * Shows the camera preview on a SurfaceView and records it to a file with MediaRecorder, while
 * passing swipes to a SlideGpuFilterGroup that reports filter changes. The camera opens only once
 * both onResume and surfaceCreated have happened, in either order, and closes on onPause or when
 * the surface goes away, stopping any recording first. Recording borrows the camera: startRecord
 * unlocks it for the recorder and stopRecord locks it back. The camera and recorder fields are
 * changed only inside synchronized methods, so calls from different threads do not interleave.
 */
package com.calronor.videoedit_lib.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.calronor.videoedit_lib.common.Constants;
import com.calronor.videoedit_lib.gpufilter.SlideGpuFilterGroup;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

/*
 *@描述：相机预览和录像（Camera + MediaRecorder），左右滑动切换滤镜
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {
    private Camera mCamera;
    /**
     * Toggled between the two facing constants by switchCamera; openCamera and profile pass it on
     * as the camera id.
     */
    private int mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private MediaRecorder mRecorder;
    private String mSavePath;
    /**
     * Together with mSurfaceReady, the precondition openCamera checks, so the camera opens on
     * whichever of onResume and surfaceCreated comes last.
     */
    private boolean mResumed;
    private boolean mSurfaceReady;
    private final SlideGpuFilterGroup mFilterGroup = new SlideGpuFilterGroup();

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The surface lifecycle drives opening and closing the camera through the callbacks below.
        getHolder().addCallback(this);
    }

    public void onResume() {
        mResumed = true;
        // Does nothing until the surface exists; surfaceCreated then opens the camera.
        openCamera();
    }

    /**
     * Leaving the screen ends a running recording, so the file written so far stays playable,
     * and frees the camera for other apps.
     */
    public void onPause() {
        mResumed = false;
        stopRecord();
        closeCamera();
    }

    public void onDestroy() {
        onPause();
        // Run after pausing, so no filter change reaches the listener once the view is torn down.
        mFilterGroup.setOnFilterChangeListener(null);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The recording is stopped before the camera is closed, because the recorder is still
        // using the camera and the surface that is going away.
        mSurfaceReady = false;
        stopRecord();
        closeCamera();
    }

    /**
     * Swipes go to the filter group before any OnTouchListener, which may consume the event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        mFilterGroup.onTouchEvent(event, getWidth());
        return super.dispatchTouchEvent(event);
    }

    public void setOnFilterChangeListener(SlideGpuFilterGroup.OnFilterChangeListener listener) {
        mFilterGroup.setOnFilterChangeListener(listener);
    }

    /**
     * The plain preview draws no watermark, whatever is asked for here.
     */
    public void isShowWaterMark(boolean isShow) {
    }

    /**
     * Skin smoothing needs the GL renderer, which this plain preview does not have; the level
     * leaves the picture as it is.
     */
    public void changeBeautyLevel(int level) {
    }

    public int getCameraId() {
        return mCameraId;
    }

    /**
     * Toggles between the back and front camera; ignored while recording or with one camera.
     */
    public synchronized void switchCamera() {
        // While recording, the camera is unlocked and in use by the recorder, so it cannot be
        // swapped.
        if (mRecorder != null || Camera.getNumberOfCameras() < 2) {
            return;
        }
        mCameraId = mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        // Closing first is required: openCamera returns early while a camera is still held.
        closeCamera();
        openCamera();
    }

    /**
     * Focuses on point, given in a Constants.screenWidth x Constants.screenHeight frame of the
     * camera's own (landscape) orientation.
     */
    public synchronized void onFocus(Point point, Camera.AutoFocusCallback callback) {
        // While recording, the camera is unlocked and belongs to the recorder, so its parameters
        // are not touched.
        if (mCamera == null || mRecorder != null) {
            return;
        }
        try {
            Camera.Parameters params = mCamera.getParameters();
            if (params.getMaxNumFocusAreas() > 0 && Constants.screenWidth > 0 && Constants.screenHeight > 0) {
                // Camera focus areas use -1000 to 1000 on both axes. On a 1080-pixel-wide frame, x
                // 540 maps to 0 and x 0 to -1000; the area is a 200-unit square, clamped at the
                // edges.
                int x = point.x * 2000 / Constants.screenWidth - 1000;
                int y = point.y * 2000 / Constants.screenHeight - 1000;
                Rect rect = new Rect(clamp(x - 100), clamp(y - 100), clamp(x + 100), clamp(y + 100));
                params.setFocusAreas(Collections.singletonList(new Camera.Area(rect, 1000)));
                mCamera.setParameters(params);
            }
            // A focus pass still running is cancelled so the new area takes effect.
            mCamera.cancelAutoFocus();
            mCamera.autoFocus(callback);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void setSavePath(String savePath) {
        mSavePath = savePath;
    }

    public synchronized void startRecord() throws IOException {
        if (mCamera == null) {
            throw new IOException("camera not open");
        }
        if (mRecorder != null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        MediaRecorder recorder = new MediaRecorder();
        try {
            // Order matters for MediaRecorder: the unlocked camera and the sources come before the
            // profile, the profile before the output file, and prepare before start.
            mCamera.unlock();
            recorder.setCamera(mCamera);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            // The same profile picks the preview size in openCamera, so preview and recording
            // match in size when the camera supports it.
            recorder.setProfile(profile());
            // Tags the file with the sensor orientation, so players turn the picture upright.
            recorder.setOrientationHint(info.orientation);
            recorder.setOutputFile(mSavePath);
            recorder.setPreviewDisplay(getHolder().getSurface());
            recorder.prepare();
            recorder.start();
            mRecorder = recorder;
        } catch (IOException | RuntimeException e) {
            // On any failure the recorder is released and the camera locked back so the preview
            // keeps working; the error leaves as an IOException.
            recorder.release();
            mCamera.lock();
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
    }

    /**
     * Returns true when nothing was recording or the recording ended normally, and false when stop
     * failed and the file was deleted.
     */
    public synchronized boolean stopRecord() {
        if (mRecorder == null) {
            return true;
        }
        boolean stopFailed = false;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // Nothing was captured; the partial file is unusable and is removed below.
            e.printStackTrace();
            stopFailed = true;
        }
        // Released whether or not stop worked, then the camera is locked back for the preview.
        mRecorder.release();
        mRecorder = null;
        if (stopFailed && mSavePath != null) {
            new File(mSavePath).delete();
        }
        if (mCamera != null) {
            mCamera.lock();
        }
        return !stopFailed;
    }

    /**
     * Pauses the running recording (Android 7.0 and later; older versions keep recording).
     * auto tells a pause caused by leaving the screen from one asked for by the user.
     */
    public synchronized void pause(boolean auto) {
        // MediaRecorder.pause and resume exist only from Android 7.0 (N); on older versions these
        // calls do nothing.
        if (mRecorder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mRecorder.pause();
        }
    }

    /**
     * Same version check as pause, so on older versions recording simply goes on.
     */
    public synchronized void resume(boolean auto) {
        if (mRecorder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mRecorder.resume();
        }
    }

    private synchronized void openCamera() {
        // Returns early when a camera is already open or the view is paused or has no surface yet.
        if (mCamera != null || !mResumed || !mSurfaceReady) {
            return;
        }
        try {
            mCamera = Camera.open(mCameraId);
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(mCameraId, info);
            // Portrait screen: the front camera's picture is mirrored, so its angle turns the
            // other way.
            mCamera.setDisplayOrientation(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    ? (360 - info.orientation) % 360 : info.orientation);
            Camera.Parameters params = mCamera.getParameters();
            CamcorderProfile profile = profile();
            // Uses the profile's frame size for the preview when the camera lists it; otherwise
            // the camera's default preview size stays.
            for (Camera.Size size : params.getSupportedPreviewSizes()) {
                if (size.width == profile.videoFrameWidth && size.height == profile.videoFrameHeight) {
                    params.setPreviewSize(size.width, size.height);
                    break;
                }
            }
            List<String> focusModes = params.getSupportedFocusModes();
            // Autofocus is set only when supported, since onFocus relies on it.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            // Tells the camera that video will be recorded, which can shorten the start of
            // recording.
            params.setRecordingHint(true);
            mCamera.setParameters(params);
            mCamera.setPreviewDisplay(getHolder());
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // On failure the half-opened camera is released and mCamera is cleared, so a later
            // call can try again.
            closeCamera();
        }
    }

    private synchronized void closeCamera() {
        if (mCamera == null) {
            return;
        }
        try {
            // Errors from stopPreview are ignored so that release is still reached.
            mCamera.stopPreview();
        } catch (RuntimeException ignored) {
        }
        mCamera.release();
        mCamera = null;
    }

    /**
     * 720p when the chosen camera supports it, otherwise that camera's highest quality profile.
     */
    private CamcorderProfile profile() {
        return CamcorderProfile.hasProfile(mCameraId, CamcorderProfile.QUALITY_720P)
                ? CamcorderProfile.get(mCameraId, CamcorderProfile.QUALITY_720P)
                : CamcorderProfile.get(mCameraId, CamcorderProfile.QUALITY_HIGH);
    }

    /**
     * Keeps each focus rectangle edge within the -1000 to 1000 range the camera accepts.
     */
    private static int clamp(int value) {
        return Math.max(-1000, Math.min(1000, value));
    }
}
