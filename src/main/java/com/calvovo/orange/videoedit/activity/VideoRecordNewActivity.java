/*
 * Records a sequence of video clips from a live camera preview that offers filters, a beauty
 * toggle, camera switching, tap-to-focus and sensor-triggered focus. Pressing a capture button
 * submits recordRunnable to a single-thread executor. That loop ticks every 50 ms and adds to
 * timeCount (the running total across all clips) and to circleTimeCount (the current clip) until
 * recordFlag is cleared or the total passes maxTime. The flags recordFlag, pausing and autoPausing
 * are shared by the UI thread and the loop, and the loop polls them each pass. Each finished or
 * imported clip appends its path to mVideoPath and its cumulative end time to mTimestack, and
 * deleteVideo pops both lists together.
 */
package com.calvovo.orange.videoedit.activity;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calronor.videoedit_lib.camera.SensorControler;
import com.calronor.videoedit_lib.common.Constants;
import com.calronor.videoedit_lib.gpufilter.SlideGpuFilterGroup;
import com.calronor.videoedit_lib.gpufilter.helper.MagicFilterType;
import com.calronor.videoedit_lib.media.VideoInfo;
import com.calronor.videoedit_lib.utils.TimeFormatUtils;
import com.calronor.videoedit_lib.view.StepProgressBar;
import com.calronor.videoedit_lib.widget.CameraView;
import com.calronor.videoedit_lib.widget.CircularProgressView;
import com.calronor.videoedit_lib.widget.FocusImageView;
import com.belnera.component.base.activity.BaseActivity;
import com.calvovo.orange.R;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoRecordNewActivity extends BaseActivity implements View.OnClickListener, SlideGpuFilterGroup.OnFilterChangeListener, View.OnTouchListener, SensorControler.CameraFocusListener {


    /**
     * Limits the total length of all clips to 300000 ms (five minutes); it is also the total for
     * both progress views.
     */
    private static final int maxTime = 5 * 60 * 1000;
    /**
     * Request code used to launch VideoSelectActivity; onActivityResult accepts only results that
     * carry it.
     */
    public static int REQUEST_CODE_FOR_VR = 289;

    /**
     * The recording loop runs here so its sleeps never block the UI thread; a second submission
     * waits until the running loop returns.
     */
    ExecutorService executorService;
    /**
     * Set when the user pauses or a clip is imported; setViewVisibility uses it to choose between
     * the paused and the recording layout.
     */
    private boolean pausing = false;
    /**
     * True while recordRunnable's loop should keep running; clearing it from any thread ends the
     * loop, which stops recording and then stores or rejects the clip.
     */
    private boolean recordFlag = false;
    /**
     * Tick length in ms for the loop's sleep and for both counters.
     */
    private long timeStep = 50;
    /**
     * Cumulative ms over all clips, imported ones included; it is not reset per clip, and only
     * deleteVideo rewinds it.
     */
    long timeCount = 0;


    private CameraView mCameraView;
    private ImageView mBackBtn;
    private ImageView mFilterBtn;
    private ImageView mCameraSwitchBtn;
    private TextView mNextBtn;
    private StepProgressBar mProgressBarView;
    private CircularProgressView mProgressView;
    private CircularProgressView mProgressViewStart;
    private ImageView mDeleteBtn;
    private ImageView mAddNativeBtn;
    private RecyclerView mVideoRecyclerView;
    private LinkedList<VideoInfo> mVideoInfos = new LinkedList<>();
    /**
     * Clip paths in the order they were added; deleteVideo always removes the last one.
     */
    private LinkedList<String> mVideoPath = new LinkedList<>();
    /**
     * Cumulative end times as decimal strings, paired with mVideoPath but with a leading "0", so
     * it always holds one more entry; clips of 2000 and 3500 ms give "0", "2000", "5500".
     */
    private LinkedList<String> mTimestack = new LinkedList<>();
    private ImageView mBeautyBtn;
    private View mTopView;
    private FocusImageView mFocusIV;
    private SensorControler mSensorControler;
    /**
     * Set by onPause when it stops an active recording, so onResume knows to restart it; the loop
     * also stops counting while this is set.
     */
    private boolean autoPausing = false;

    /**
     * Shared by tap focus and sensor focus; it turns the camera's autofocus result into the
     * indicator's success or failure state.
     */
    Camera.AutoFocusCallback callback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            Log.e("hero", "----onAutoFocus====" + success);
            if (success) {
                mFocusIV.onFocusSuccess();
            } else {
                mFocusIV.onFocusFailed();
            }
        }
    };

    @Override
    protected void initData() {

    }

    /**
     * The layout must be set before initView looks up its views; registering the focus listener
     * makes the sensor controller call onFocus.
     */
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setImmerseLayout();
        setContentView(R.layout.activity_video_record);
        executorService = Executors.newSingleThreadExecutor();
        mSensorControler = SensorControler.getInstance(this);
        mSensorControler.setCameraFocusListener(this);
        initView();
    }

    @Override
    public void initView() {


        mBackBtn = (ImageView) findViewById(R.id.btn_camera_back);
        mFilterBtn = (ImageView) findViewById(R.id.activity_video_record_camera_filter);
        mCameraSwitchBtn = (ImageView) findViewById(R.id.activity_video_record_camera_switch);
        mAddNativeBtn = (ImageView) findViewById(R.id.activity_video_record_camera_add_native);

        mCameraView = (CameraView) findViewById(R.id.camera_view);

        mFocusIV = (FocusImageView) findViewById(R.id.focusImageView);
        mProgressView = (CircularProgressView) findViewById(R.id.activity_video_record_capture);
        mProgressViewStart = (CircularProgressView) findViewById(R.id.activity_video_record_capture_start);

        mNextBtn = (TextView) findViewById(R.id.activity_video_record_next);

        //美颜
        mBeautyBtn = (ImageView) findViewById(R.id.btn_camera_beauty);

        mProgressBarView = (StepProgressBar) findViewById(R.id.activity_video_record_progress);

        mDeleteBtn = (ImageView) findViewById(R.id.btn_camera_delete);

        mTopView = (View) findViewById(R.id.layout_video_record_top_rootview);

        // Both circular views and the step bar use maxTime as their full scale, so progress values
        // are plain milliseconds.
        mProgressView.setTotal(maxTime);

        mBackBtn.setOnClickListener(this);

        mProgressView.setOnClickListener(this);

        // Seed entry that lets deleteVideo always read the previous end time after popping the
        // last clip.
        mTimestack.add("0");

        mCameraView.setOnTouchListener(this);
        mCameraView.setOnFilterChangeListener(this);
        mCameraView.isShowWaterMark(false);
        mCameraSwitchBtn.setOnClickListener(this);
        mBeautyBtn.setOnClickListener(this);


        mProgressBarView.setMax(maxTime);

        mProgressViewStart.setTotal(maxTime);

        mNextBtn.setOnClickListener(this);

        mDeleteBtn.setOnClickListener(this);

        mAddNativeBtn.setOnClickListener(this);

        mProgressViewStart.setOnClickListener(this);
        setCameraViewParam();

    }

    @Override
    protected void setImmerseLayout() {
        // The fullscreen layout flags and transparent status bar are applied only on API 21 and
        // above; older devices keep the default window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Consumes every touch, but focuses only on ACTION_UP. The raw screen point is rotated a
     * quarter turn and rescaled into the camera's axes. With width 1080 and height 1920, a tap at
     * (270, 960) gives focusX = 960·1080/1920 = 540 and focusY = (1080−270)·1920/1080 = 1440,
     * while the indicator is drawn at the unrotated tap point.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float x = event.getRawX();
            float y = event.getRawY();

            float focusX = y * Constants.screenWidth / Constants.screenHeight;
            float focusY = (Constants.screenWidth - x) * Constants.screenHeight / Constants.screenWidth;

            Point focusPoint = new Point((int) focusX, (int) focusY);

            mCameraView.onFocus(focusPoint, callback);
            mFocusIV.startFocus(new Point((int) x, (int) y));
        }

        return true;
    }


    @Override
    public void onFocus() {
        if (mCameraView.getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return;
        }
        Point point = new Point(Constants.screenWidth / 2, Constants.screenHeight / 2);
        mCameraView.onFocus(point, callback);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Ignores cancelled results, other request codes and results with no intent.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_FOR_VR && data != null) {
            String path = data.getStringExtra(com.calvovo.orange.comm.Constants.EXTRA_PATH);
            updateVideo(path);
        }
    }

    /**
     * Imports a picked clip. MediaPlayer is prepared only to read the duration, which is added to
     * timeCount before the player is released. The new cumulative total is pushed to the progress
     * bar and to mTimestack. An empty or null path changes nothing.
     */
    private void updateVideo(String path) {

        if (!TextUtils.isEmpty(path)) {
            MediaPlayer player = new MediaPlayer();
            try {
                player.setDataSource(path);
                player.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Marks the session as paused so setViewVisibility shows the paused controls.
            pausing = true;
            setViewVisibility();
            timeCount += player.getDuration();
            player.release();
            mProgressBarView.setProgress(timeCount);
            mVideoPath.add(path);
            mTimestack.add(String.valueOf(timeCount));

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * Sizes the preview to full screen width and the 16:9 portrait height. Both locals refer to
     * the same params object from the view, so the gravity set through the FrameLayout cast is
     * included when the params are set back.
     */
    private void setCameraViewParam() {

        ViewGroup.LayoutParams param = mCameraView.getLayoutParams();

        FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) mCameraView.getLayoutParams();

        param.width = Constants.screenWidth;
        param.height = Constants.mode_por_height_16_9;
        layout.gravity = Gravity.CENTER;

        mCameraView.setLayoutParams(param);
    }

    @Override
    public void onBackPressed() {
        // While recording, Back only clears recordFlag, which ends the loop and saves the clip
        // instead of leaving the screen.
        if (recordFlag) {
            recordFlag = false;
        } else {
            super.onBackPressed();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The preview restarts first, and recording resumes only if onPause was the one that
        // stopped it.
        mCameraView.onResume();
        if (recordFlag && autoPausing) {
            mCameraView.resume(true);
            autoPausing = false;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // A recording the user already paused is left alone; otherwise it is paused before the
        // preview is released.
        if (recordFlag && !pausing) {
            mCameraView.pause(true);
            autoPausing = true;
        }
        mCameraView.onPause();
    }


    @Override
    public void onFilterChange(final MagicFilterType type) {
        // The listener may be called off the main thread, so the toast is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (type == MagicFilterType.NONE) {
                    Toast.makeText(VideoRecordNewActivity.this, "当前没有设置滤镜" + "--" + String.valueOf(type),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(VideoRecordNewActivity.this, "当前滤镜切换为" + "--" + String.valueOf(type),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_camera_back:
                finish();
                break;
            case R.id.activity_video_record_camera_switch:
                mCameraView.switchCamera();
                break;
            case R.id.btn_camera_beauty:
                // The selected state tracks the beauty toggle, switching between level 0 and level
                // 4.
                if (mBeautyBtn.isSelected()) {
                    mBeautyBtn.setSelected(false);
                    mCameraView.changeBeautyLevel(0);
                } else {
                    mBeautyBtn.setSelected(true);
                    mCameraView.changeBeautyLevel(4);
                }
                break;
            case R.id.activity_video_record_capture_start:
            case R.id.activity_video_record_capture:
                // When idle, a click starts a new clip on the executor. While recording, the pause
                // branch also clears recordFlag, which ends the loop, so the clip is stopped and
                // stored. The resume branch runs only when recordFlag and pausing are both set.
                if (!recordFlag) {
                    executorService.execute(recordRunnable);
                } else {
                    if (!pausing) {
                        mCameraView.pause(false);
                        pausing = true;
                        recordFlag = false;
                    } else {
                        mCameraView.resume(false);
                        pausing = false;
                    }
                }
                break;
            case R.id.activity_video_record_next:
                // Opens the edit screen with a null argument; the collected clip lists are not
                // passed.
                VideoEditActivity.openActivity(mContext,null);
                break;

            case R.id.btn_camera_delete:
                deleteVideo();
                break;

            case R.id.activity_video_record_camera_add_native:
                // The picked file returns through onActivityResult with REQUEST_CODE_FOR_VR.
                VideoSelectActivity.openActivity(this, REQUEST_CODE_FOR_VR);
                break;
            default:
                break;
        }
    }

    private void setViewVisibility() {
        // Posted to the UI thread because the recording thread calls this. The paused branch
        // resets circleTimeCount so the next clip's timer starts at zero. The recording branch
        // shrinks the capture button away and hides the other controls.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pausing) {
                    circleTimeCount = 0;
                    mProgressBarView.setTimeStamp(true);
                    mProgressBarView.setVisibility(View.VISIBLE);
                    mProgressView.setVisibility(View.VISIBLE);
                    mTopView.setVisibility(View.VISIBLE);
                    mAddNativeBtn.setVisibility(View.VISIBLE);
                    mDeleteBtn.setVisibility(View.VISIBLE);
                    mNextBtn.setVisibility(View.VISIBLE);
                    mNextBtn.setText("下一步>");
                } else {
                    goneProgressView(mProgressView);
                    mProgressBarView.setVisibility(View.INVISIBLE);
                    mTopView.setVisibility(View.INVISIBLE);
                    mAddNativeBtn.setVisibility(View.INVISIBLE);
                    mDeleteBtn.setVisibility(View.INVISIBLE);
                    mNextBtn.setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    // 需要5.0 以上版本才支持
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void goneProgressView(CircularProgressView circularProgressView) {
        // The circle shrinks from a radius equal to the view width down to 0 around the view's
        // center over 800 ms. The listener then hides mProgressView itself rather than the
        // argument; the only caller passes mProgressView.
        Animator animator = ViewAnimationUtils.createCircularReveal(circularProgressView,
                circularProgressView.getWidth() / 2, circularProgressView.getHeight() / 2,
                circularProgressView.getWidth(), 0);
        animator.setInterpolator( new LinearInterpolator() );
        animator.setDuration(800);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mProgressView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    private void deleteVideo() {
        // Does nothing while recording; with no clips, it only hides the next and delete buttons.
        if (mVideoPath.size() > 0) {
            if (!recordFlag) {
                String path = mVideoPath.remove(mVideoPath.size() - 1);
                File file = new File(path);
                // A file is deleted only if it sits directly in the base "record" folder, so
                // imported clips stay on disk.
                if (file.exists() && TextUtils.equals(file.getParent(), Constants.getBaseFolder() + "record")) {
                    file.delete();
                }

                String string = mTimestack.remove(mTimestack.size() - 1);
                float mcurrentStep = mProgressBarView.getProgress();
                // The popped end time normally equals the bar's progress, so the bar falls back to
                // the new last entry. With "0", "2000", "5500" and progress 5500, popping "5500"
                // sets progress to 2000.
                if (Integer.valueOf(string) == mcurrentStep) {
                    string = mTimestack.get(mTimestack.size() - 1);
                }
                mProgressBarView.setProgress(Integer.valueOf(string));
                mProgressBarView.removerStep();
                if (mVideoPath.size() == 0) {
                    mProgressBarView.reset();
                    mNextBtn.setVisibility(View.INVISIBLE);
                    mDeleteBtn.setVisibility(View.INVISIBLE);

                }
                // timeCount is rewound to the end of the last remaining clip, so the next recording
                // continues the running total from there.
                timeCount = Long.parseLong(mTimestack.get(mTimestack.size() - 1));
            }
        } else {
            mNextBtn.setVisibility(View.INVISIBLE);
            mDeleteBtn.setVisibility(View.INVISIBLE);

        }
    }




    /**
     * Length in ms of the clip being recorded; it drives the circular progress and the timer text
     * on the next button.
     */
    private int circleTimeCount = 0;
    /**
     * Runs on the executor thread. It sets the flags and hides the controls, then records to a
     * file named after the current millisecond in the "record/" folder.
     */
    Runnable recordRunnable = new Runnable() {
        @Override
        public void run() {

            recordFlag = true;
            pausing = false;
            autoPausing = false;
            setViewVisibility();
            final String path = Constants.getPath("record/", System.currentTimeMillis() + "");
            try {

                mCameraView.setSavePath(path);
                mCameraView.startRecord();

                // Counters advance only on unpaused passes, one tick at a time. The loop continues
                // while the total is at most maxTime, so it ends after the tick that brings it to
                // 300050.
                while (VideoRecordNewActivity.this.timeCount <= maxTime && recordFlag) {
                    if (!pausing && !autoPausing) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mProgressBarView.setProgress(VideoRecordNewActivity.this.timeCount);
                                mProgressViewStart.setProcess(circleTimeCount);
                                mNextBtn.setVisibility(View.VISIBLE);
                                mNextBtn.setText(TimeFormatUtils.getFormatHMS(circleTimeCount));
                            }
                        });
                        Thread.sleep(timeStep);
                        VideoRecordNewActivity.this.timeCount += timeStep;
                        circleTimeCount += timeStep;
                    }
                }

                recordFlag = false;
                mCameraView.stopRecord();
                // The under-one-second check uses the cumulative total, not this clip's length. A
                // rejected clip is not added to the lists, and neither is one interrupted by an
                // exception.
                if (VideoRecordNewActivity.this.timeCount < 1000) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(VideoRecordNewActivity.this, "录像时间太短", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    recordComplete(path, (int) VideoRecordNewActivity.this.timeCount);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Runs on the UI thread. It shows the controls for the current pausing state and appends the
     * clip's path and cumulative end time; 300050 ms at most fits easily in an int.
     */
    private void recordComplete(final String path, final int timeCount) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setViewVisibility();
                mProgressBarView.setProgress(timeCount);
                mVideoPath.add(path);
                mTimestack.add(String.valueOf(timeCount));

            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag lets a running loop exit before the camera view is torn down.
        recordFlag = false;

        if (mCameraView != null) {
            mCameraView.onDestroy();
        }

    }

}
