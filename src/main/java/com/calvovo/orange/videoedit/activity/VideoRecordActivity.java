/*
 * Records video in segments through a camera preview, so the user can start, pause and delete
 * segments, import local clips and then open the editor. A single-thread executor runs
 * recordRunnable, which starts the recorder and keeps looping while the shared timeCount is at
 * most maxTime and recordFlag stays set. Each loop step advances the counters by 50 ms and posts
 * progress to the UI thread. When a segment stops, recordComplete pushes the running total onto
 * mTimestack, and the handler-driven runnable adds the segment to mVideoPath one second later so
 * the list shows it. Imported clips arrive through onActivityResult and updateVideo, and
 * deleteVideo undoes the last entry.
 */
package com.calvovo.orange.videoedit.activity;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calronor.videoedit_lib.camera.SensorControler;
import com.calronor.videoedit_lib.clip.TrimVideoUtil;
import com.calronor.videoedit_lib.common.Constants;
import com.calronor.videoedit_lib.gpufilter.SlideGpuFilterGroup;
import com.calronor.videoedit_lib.gpufilter.helper.MagicFilterType;
import com.calronor.videoedit_lib.media.VideoInfo;
import com.calronor.videoedit_lib.utils.TimeFormatUtils;
import com.calronor.videoedit_lib.utils.VideoUtils;
import com.calronor.videoedit_lib.view.StepProgressBar;
import com.calronor.videoedit_lib.widget.CameraView;
import com.calronor.videoedit_lib.widget.CircularProgressView;
import com.calronor.videoedit_lib.widget.FocusImageView;
import com.belnera.component.base.activity.BaseActivity;
import com.calvovo.orange.R;
import com.calvovo.orange.ui.view.OnItemClickListener;
import com.calvovo.orange.videoedit.adapter.RecordVideoAdapter;
import com.mivono.utils.commonutil.KeyListenerReceiver;
import com.belnera.component.apputils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 录制视频
 */
public class VideoRecordActivity extends BaseActivity
        implements SensorControler.CameraFocusListener, View.OnTouchListener, SlideGpuFilterGroup.OnFilterChangeListener,
        View.OnClickListener, KeyListenerReceiver.OnKeyListener {

    /**
     * One VideoInfo per segment, recorded or imported, in the order added; deleteVideo removes
     * from the end, and both the list adapter and the editor screen read this list.
     */
    private ArrayList<VideoInfo> mVideoPath = new ArrayList<>();//录像的地址
    /**
     * Running totals in milliseconds, stored as strings; initView seeds it with "0" so deleting
     * the first segment can fall back to zero. Segments of 3000 and 2000 ms give
     * ["0","3000","5000"].
     */
    private LinkedList<String> mTimestack = new LinkedList<>();

    /**
     * Also set to true by recordRunnable when the total reaches maxTime, and by updateVideo so
     * that setViewVisibility shows the toolbar.
     */
    private boolean pausing = false;//false 表示正在录制 true 表示暂停录制
    /**
     * Set by recordRunnable on the executor thread and cleared by pause, back and onDestroy; once
     * cleared, the recording loop exits and saves the segment.
     */
    private boolean recordFlag = false;//表示是否正在录制视频

    private ImageView mBackBtn,mFilterBtn,mCameraSwitchBtn,mAddNativeBtn;

    private CameraView mCameraView;
    private FocusImageView mFocusIV;
    private SensorControler mSensorControler;
    private StepProgressBar mProgressBarView;//录制进度条
    private CircularProgressView mProgressView;//底部的圆形进度条
    private CircularProgressView mProgressViewStart;//录制中的圆形进度条
    private TextView mNextBtn;
    private ImageView mDeleteBtn;//删除按钮
    /**
     * The loop adds this after each sleep, so elapsed time is counted in fixed steps rather than
     * read from a clock.
     */
    private long timeStep = 50;//进度条的刷新时间,50毫秒
    /**
     * Total of all segments in milliseconds. It is written by the recording thread, by updateVideo
     * and by deleteVideo. It stops the loop at maxTime and blocks new recordings above
     * videoTimeSum.
     */
    long timeCount = 0;
    private ImageView mBeautyBtn;//美颜按钮
    private View mTopView;//顶部工具栏
    private RecyclerView mVideoRecyclerView;//视频片段列表
    private RecordVideoAdapter mRecordVideoAdapter;

    private KeyListenerReceiver keyListenerReceiver;

    /**
     * 60 * 3 * 1000 = 180000 ms, used as the total for both circular progress views and the step
     * bar, so the same millisecond values can be passed to all three.
     */
    private static final int maxTime = 60 * 3 * 1000;//单位毫秒
    /**
     * Starts equal to maxTime and is only read in onClick, where the toast shows 180000 / 1000 =
     * 180 seconds.
     */
    private long videoTimeSum = maxTime;//视频总时长
    /**
     * Set by onPause only while a segment is recording and not user-paused; the loop stops
     * counting while it is set, and onResume resumes the camera and clears it.
     */
    private boolean autoPausing = false;//是否自动暂停，程序切换到后台
    /**
     * Result code for the local video picker; onActivityResult reads the chosen path only for this
     * code.
     */
    public static int REQUEST_CODE_FOR_VR = 289;
    /**
     * Passed to PreviewActivity; onActivityResult does not act on this code.
     */
    public static int REQUEST_CODE_FOR_REVIEEW = 290;//预览
    /**
     * One worker thread, so a second recordRunnable submitted while one is running waits in the
     * queue.
     */
    ExecutorService executorService;

    /**
     * Starts the screen with no extras, so it always begins with no segments.
     */
    public static void newInstance(AppCompatActivity activity) {
        Intent intent = new Intent(activity, VideoRecordActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The sensor controller calls back onFocus, and the receiver registered here is unregistered
     * in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setImmerseLayout();
        setContentView(R.layout.activity_video_record_new);
        executorService = Executors.newSingleThreadExecutor();
        mSensorControler = SensorControler.getInstance(this);
        mSensorControler.setCameraFocusListener(this);
        initOnKeyListener();
    }
    /**
     * Listens for ACTION_CLOSE_SYSTEM_DIALOGS, which the system broadcasts when system dialogs are
     * dismissed, for example on a home press; the receiver reports through the OnKeyListener
     * callbacks this activity implements.
     */
    private void initOnKeyListener() {
        keyListenerReceiver = new KeyListenerReceiver();
        keyListenerReceiver.setmListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(keyListenerReceiver, filter);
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
        mProgressViewStart = (CircularProgressView)findViewById(R.id.activity_video_record_capture_start);
        mNextBtn = (TextView) findViewById(R.id.activity_video_record_next);
        mBeautyBtn = (ImageView) findViewById(R.id.btn_camera_beauty);
        mProgressBarView = (StepProgressBar) findViewById(R.id.activity_video_record_progress);
        mDeleteBtn = (ImageView) findViewById(R.id.btn_camera_delete);
        mTopView = findViewById(R.id.layout_video_record_top_rootview);
        mVideoRecyclerView = (RecyclerView) findViewById(R.id.layout_video_record_bottom_recyclerview);
        mProgressView.setTotal(maxTime);
        mBackBtn.setOnClickListener(this);
        mProgressView.setOnClickListener(this);
        // Seed total so the first delete has a previous value to restore.
        mTimestack.add("0");
        mCameraView.setOnTouchListener(this);
        mCameraView.setOnFilterChangeListener(this);
        // Recording runs without a watermark overlay.
        mCameraView.isShowWaterMark(false);
        mCameraSwitchBtn.setOnClickListener(this);
        mBeautyBtn.setOnClickListener(this);
        mProgressBarView.setMax(maxTime);
        mProgressViewStart.setTotal(maxTime);
        mNextBtn.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        mAddNativeBtn.setOnClickListener(this);
        mProgressViewStart.setOnClickListener(this);

        //设置CameraView的大小，以屏幕宽为基准16:9
        setCameraViewParam();

    }

    @Override
    protected void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mVideoRecyclerView.setLayoutManager(linearLayoutManager);
        mRecordVideoAdapter = new RecordVideoAdapter(this);
        mVideoRecyclerView.setAdapter(mRecordVideoAdapter);
        setRecordVideoClickListener();
    }

    private void setRecordVideoClickListener() {
        // Tapping a segment opens it in the preview screen with its isCrop flag; entries with a
        // null or empty path are ignored.
        mRecordVideoAdapter.setOnItemClickListener(new OnItemClickListener<VideoInfo>() {
            @Override
            public void onItemClick(View v, VideoInfo videoInfo) {
                if (videoInfo == null || TextUtils.isEmpty(videoInfo.path)) return;
                PreviewActivity.openActivity(VideoRecordActivity.this, videoInfo.path , videoInfo.isCrop, REQUEST_CODE_FOR_REVIEEW);
            }
        });
    }

    @Override
    protected void setImmerseLayout() {
        // On API 21 and above the layout extends under a transparent status bar so the preview
        // reaches the top edge; older versions keep the default window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Shared by tap-to-focus and sensor-triggered focus; it only updates the focus indicator.
     */
    Camera.AutoFocusCallback callback = new Camera.AutoFocusCallback() {

        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            Log.e("hero", "----onAutoFocus====" + success);
            if (success) {
                mFocusIV.onFocusSuccess();
            } else {
                //聚焦失败显示的UI
                mFocusIV.onFocusFailed();
            }
        }
    };


    /**
     * 点击对焦
     *
     * @param view  mCameraView
     * @param event 触摸事件
     * @return 始终返回 true
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Focus is requested only on ACTION_UP; returning true for every event keeps the gesture's
        // later events coming to this listener.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float x = event.getRawX();
            float y = event.getRawY();
            //屏幕坐标转换为相机坐标
            float touchFocusX = y * Constants.screenWidth / Constants.screenHeight;
            // Swaps screen axes into camera axes. On a 1080x1920 screen, a tap at (270, 960) gives
            // 960*1080/1920 = 540 and (1080-270)*1920/1080 = 1440, so the camera gets (540, 1440),
            // while the indicator is drawn at the raw (270, 960).
            float touchFocusY = (Constants.screenWidth - x) * Constants.screenHeight / Constants.screenWidth;

            Point point = new Point((int) touchFocusX, (int) touchFocusY);
            mCameraView.onFocus(point, callback);
            mFocusIV.startFocus(new Point((int) x, (int) y));
        }
        return true;
    }

    @Override
    public void onFocus() {
        // Camera id 1 is treated as the front camera, which is skipped for sensor-triggered focus.
        if (mCameraView.getCameraId() == 1) {//前置摄像头不做聚焦
            return;
        }
        // Sensor-triggered focus always targets the screen centre, e.g. (540, 960) on a 1080x1920
        // screen.
        Point point = new Point(Constants.screenWidth / 2, Constants.screenHeight / 2);
        mCameraView.onFocus(point, callback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only picker results that carry data are used; cancelled or empty results are ignored.
        if(resultCode == RESULT_OK && requestCode == REQUEST_CODE_FOR_VR && data != null) {
            updateVideo(data.getStringExtra(com.calvovo.orange.comm.Constants.EXTRA_PATH));
        }
    }

    /**
     * Adds an imported clip as a new segment. An empty path is ignored.
     */
    private void updateVideo(String videoPath){
        if(TextUtils.isEmpty(videoPath))return;
        VideoInfo videoInfo = VideoUtils.getVideoInfo(videoPath);
        long duration = 0;
        // When VideoUtils returns null, MediaPlayer supplies the duration in milliseconds. If
        // setDataSource or prepare throws an IOException, the duration stays 0 and the clip is
        // still added.
        if(videoInfo == null) {
            MediaPlayer player = new MediaPlayer();
            try {
                player.setDataSource(videoPath);
                player.prepare();
                duration = player.getDuration();//毫秒
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Runs after the catch, so the player is released whether preparing succeeded or
            // failed.
            player.release();
            videoInfo = new VideoInfo();
            videoInfo.path = videoPath;
        } else {
            // This branch divides VideoInfo.duration by 1000, while the player branch uses its
            // value unchanged.
            duration = videoInfo.duration/1000;
        }
        // Marking the screen as paused makes setViewVisibility show the toolbar, delete and next
        // buttons.
        pausing = true;
        setViewVisibility();
        timeCount += duration;
        mProgressBarView.setProgress(timeCount);
        mVideoPath.add(videoInfo);
        // Pushing the new total lets deleteVideo step the progress bar back to the previous value.
        mTimestack.add(String.valueOf(timeCount));
        updateVideoList();
    }

    /**
     * Hides the list when there are no segments but keeps its space (INVISIBLE). The adapter
     * receives the same list reference each time.
     */
    private void updateVideoList(){
        if(mVideoPath == null || mVideoPath.isEmpty()) {
            mVideoRecyclerView.setVisibility(View.INVISIBLE);
        } else {
            mVideoRecyclerView.setVisibility(View.VISIBLE);
        }
        if(mRecordVideoAdapter != null) {
            mRecordVideoAdapter.setmDatas(mVideoPath);
        } else {
            mRecordVideoAdapter = new RecordVideoAdapter(this);
            mRecordVideoAdapter.setmDatas(mVideoPath);
        }
        mRecordVideoAdapter.notifyDataSetChanged();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 设置CameraView的大小，以屏幕宽为基准16:9
     */
    private void setCameraViewParam() {
        // The cast requires the camera view's parent to be a FrameLayout; the width is the screen
        // width and the height is the precomputed 16:9 portrait height.
        FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) mCameraView.getLayoutParams();
        layoutParam.width = Constants.screenWidth;
        layoutParam.height = Constants.mode_por_height_16_9;
        layoutParam.gravity = Gravity.CENTER;
        mCameraView.setLayoutParams(layoutParam);
    }

    @Override
    public void onBackPressed() {
        //正在录制时先暂停录制
        if (recordFlag) {
            recordFlag = false;
            mCameraView.pause(false);
            pausing = true;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The preview is resumed every time. The recording is resumed only when onPause
        // auto-paused a live segment, and clearing autoPausing lets the loop count again.
        mCameraView.onResume();
        if (recordFlag && autoPausing) {
            mCameraView.resume(true);
            autoPausing = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A segment the user already paused is left alone; only a live one is paused and flagged
        // as auto-paused.
        if (recordFlag && !pausing) {
            mCameraView.pause(true);
            autoPausing = true;
        }
        // Drops any pending list update; the queued path stays in thumbPaths until the next
        // updateVideoThumb posts the runnable again.
        handler.removeCallbacks(runnable);
        mCameraView.onPause();
    }

    @Override
    public void onFilterChange(final MagicFilterType type) {
        // Posted to the UI thread so the toast works whichever thread CameraView uses to report
        // the change.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (type == MagicFilterType.NONE) {
                    Toast.makeText(VideoRecordActivity.this, "当前没有设置滤镜--" + String.valueOf(type), Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(VideoRecordActivity.this, "当前滤镜切换为--" + String.valueOf(type), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_camera_back://返回，结束页面
                finish();
                break;
            case R.id.activity_video_record_camera_switch://切换摄像头
                mCameraView.switchCamera();
                break;
            case R.id.activity_video_record_camera_add_native://从本地选择视频，限制为剩余可用时长
                // Remaining capacity is passed to the picker. With timeCount = 45500 the remaining
                // time is 134500 ms, so VIDEO_MAX_TIME is 134 and MAX_SHOOT_DURATION is 134000.
                // The division truncates to whole seconds.
                long timeDuration = (maxTime - timeCount);
                TrimVideoUtil.VIDEO_MAX_TIME = (int) timeDuration / 1000;
                TrimVideoUtil.MAX_SHOOT_DURATION = ((long)timeDuration / 1000) * 1000;
                VideoSelectFromLocalActivity.newInstance(this, REQUEST_CODE_FOR_VR);
                break;
            case R.id.activity_video_record_capture://开始、暂停或继续录像
            case R.id.activity_video_record_capture_start:
                // New recordings are refused once the total exceeds videoTimeSum.
                if(timeCount > videoTimeSum){
                    ToastUtils.showToast(mContext,"视频时长不能超过"+videoTimeSum/1000+"秒");
                    return;
                }
                // A tap while nothing is recording starts a new segment on the executor and skips
                // the pause/resume branch.
                if(!recordFlag) {
                    executorService.execute(recordRunnable);
                    return;
                }
                // Pausing also clears recordFlag, so the loop exits and the segment is stopped and
                // saved; the next tap starts a new segment with a new file.
                if (!pausing) {//暂停录制
                    mCameraView.pause(false);
                    pausing = true;
                    recordFlag = false;
                } else {//继续录制
                    mCameraView.resume(false);
                    pausing = false;
                }
                break;
            case R.id.activity_video_record_next://下一步，进入视频编辑
                // Hands the current segment list to the editor screen.
                VideoEditActivity.openActivity(mContext, mVideoPath);
                break;
            case R.id.btn_camera_beauty://美颜按钮
                // The selected state toggles the beauty level between 0 and 4.
                if (mBeautyBtn.isSelected()) {//亮
                    mBeautyBtn.setSelected(false);
                    mCameraView.changeBeautyLevel(0);
                } else {
                    mBeautyBtn.setSelected(true);
                    mCameraView.changeBeautyLevel(4);
                }
                break;
            case R.id.btn_camera_delete: //删除上一段视频
                // Always targets the last segment; with an empty list the index is -1, but
                // deleteVideo checks the size before removing.
                deleteVideo(mVideoPath.size() - 1);
                break;
        }
    }

    /**
     * Elapsed milliseconds of the current segment only; it drives the inner circle and the timer
     * text and is reset to 0 whenever the paused views are shown.
     */
    private int circleTimeCount = 0;

    /**
     * 设置视图的显示或者隐藏
     */
    private void setViewVisibility() {
        // Posted to the UI thread because recordRunnable calls this from the executor thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pausing) { //暂停时显示工具栏
                    circleTimeCount = 0 ;
                    mProgressBarView.setTimeStamp(true);
                    mProgressBarView.setVisibility(View.INVISIBLE);
                    mProgressView.setVisibility(View.VISIBLE);//底部圆形进度条
                    mTopView.setVisibility(View.VISIBLE);
                    mAddNativeBtn.setVisibility(View.VISIBLE);
                    mDeleteBtn.setVisibility(View.VISIBLE);
                    mNextBtn.setVisibility(View.VISIBLE);
                    mNextBtn.setText("下一步>");
                } else {//录制中隐藏工具栏
                    goneProgressView(mProgressView);
                    mTopView.setVisibility(View.INVISIBLE);
                    mAddNativeBtn.setVisibility(View.INVISIBLE);
                    mDeleteBtn.setVisibility(View.INVISIBLE);
                    mNextBtn.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * 隐藏底部圆形进度条
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void goneProgressView(CircularProgressView view) {
        // Shrinks a circular reveal from the view's width down to 0 around its centre over 800 ms,
        // and then sets mProgressView to GONE in onAnimationEnd, whatever view was passed in. The
        // reveal API needs API 21.
        Animator mAnimator = ViewAnimationUtils.createCircularReveal(view,
                view.getWidth() / 2,
                view.getHeight() / 2,
                view.getWidth(),
                0);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setDuration(800);
        mAnimator.start();
        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mProgressView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * 录制线程，每50ms刷新一次进度
     */
    Runnable recordRunnable = new Runnable() {
        @Override
        public void run() {
            // The flags are set before startRecord, so the toolbar hides and the loop starts
            // counting at once.
            recordFlag = true;
            pausing = false;
            autoPausing = false;
            setViewVisibility();
            // Each segment gets its own file under record/, named by the current time in
            // milliseconds.
            final String path = Constants.getPath("record/", System.currentTimeMillis() + ".mp4");
            try {
                mCameraView.setSavePath(path);
                mCameraView.startRecord();
                // Exits once the total exceeds maxTime, for example at 180050 when counting in 50
                // ms steps from zero, or when a pause, back press or onDestroy clears recordFlag.
                while (timeCount <= maxTime && recordFlag) {
                    // While paused or auto-paused, the loop neither sleeps nor counts, so the
                    // totals stand still.
                    if (!pausing && !autoPausing) {
                        // The UI update is posted before the sleep, so the shown value lags one
                        // step behind the counters.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                mProgressBarView.setProgress(timeCount);
                                mProgressViewStart.setProcess(circleTimeCount);

                                mNextBtn.setVisibility(View.VISIBLE);
                                mNextBtn.setText(TimeFormatUtils.getFormatHMS(circleTimeCount));
                            }
                        });
                        Thread.sleep(timeStep);
                        // Both counters move together, so 20 steps add 1000 ms to the total and to
                        // the current segment.
                        timeCount += timeStep;
                        circleTimeCount += timeStep;
                    }
                }
                // Cleared before stopping, so a click made during stopRecord starts a new segment
                // instead of pausing.
                recordFlag = false;
                boolean saved = mCameraView.stopRecord();
                // timeCount is the running total of all segments, not just this one. The "too
                // short" branch is hit while the whole recording is still under one second, or
                // when the recorder could not stop cleanly, and then no segment is added.
                if (timeCount < 1000 || !saved) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(VideoRecordActivity.this, "录像时间太短", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // Reaching the limit leaves the screen paused, so setViewVisibility in
                    // recordComplete shows the toolbar.
                    if (timeCount >= maxTime) {
                        pausing = true;
                    }
                    // Passes the running total, not this segment's length; 180050 fits in an int.
                    recordComplete(path, (int) timeCount);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 删除当前视频
     *
     * @param position 视频的index,从0开始
     */
    private void deleteVideo(int position) {
        if (mVideoPath.size() > 0) {
            // Nothing is deleted while a segment is recording, but the list is still refreshed
            // below.
            if (!recordFlag) {//正在录制就不能删除上一个的视频
                VideoInfo item = mVideoPath.remove(position);
                VideoInfo videoInfo = VideoUtils.getVideoInfo(item.path);
                long duration = 0;
                if(videoInfo != null) {
                    duration = videoInfo.duration;
                }
                File file = new File(item.path);
                if (file.exists()) {
                    String parentPath = file.getParent();
                    // Only files in the app's record folder or cache folder are removed; clips
                    // picked from elsewhere stay on disk.
                    if(TextUtils.equals(parentPath, Constants.getBaseFolder() + "record")//视频录制
                            || TextUtils.equals(parentPath,Constants.getCachePath(this))) {//视频本地选择
                        file.delete();
                    }
                }
                // Pops the last total; if it equals the bar's current progress, the bar goes back
                // to the previous total. For example, with ["0","3000","5000"] and progress 5000,
                // the stack pops "5000" and the bar is set to 3000.
                String duraStr = mTimestack.remove(mTimestack.size() - 1);
                float p = mProgressBarView.getProgress();
                if (Integer.valueOf(duraStr) == p) {
                    duraStr = mTimestack.get(mTimestack.size() - 1);
                }
                mProgressBarView.setProgress(Integer.valueOf(duraStr));
                mProgressBarView.removerStep();
                if (mVideoPath.size() == 0) {
                    // With no segments left, the bar and the next/delete buttons return to their
                    // starting state.
                    mProgressBarView.reset();//将进度条回复原来的位置
                    mNextBtn.setVisibility(View.INVISIBLE);
                    mDeleteBtn.setVisibility(View.INVISIBLE);
                }
                // Subtracts VideoInfo.duration divided by 1000, or nothing when VideoUtils returns
                // null for the file.
                if(timeCount > 0) {
                    timeCount -= duration/1000;
                }
            }
        } else {
            mNextBtn.setVisibility(View.INVISIBLE);
            mDeleteBtn.setVisibility(View.INVISIBLE);
        }
        // Runs on every path, so the list visibility always matches mVideoPath.
        updateVideoList();
    }


    /**
     * Receives the running total from recordRunnable and does its work on the UI thread.
     */
    private void recordComplete(final String path, final int timeCount) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // mTimestack is null after onDestroy, so a recording that finishes late changes
                // nothing.
                if (mTimestack == null) return;
                setViewVisibility();
                mProgressBarView.setProgress(timeCount);
                mTimestack.add(String.valueOf(timeCount));
                // The segment is added to mVideoPath only later, by the delayed runnable.
                updateVideoThumb(path);
            }
        });
    }

    /**
     * FIFO queue of finished segment paths waiting to join the list; both add and poll run on the
     * main thread.
     */
    private final LinkedList<String> thumbPaths = new LinkedList<>();

    private void updateVideoThumb(String path) {
        thumbPaths.add(path);
        // The segment appears in the list one second after recording stops.
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Created during activity construction, so it posts to the main thread's looper.
     */
    final Handler handler = new Handler();

    /**
     * Each run takes the oldest queued path, so each call to updateVideoThumb adds exactly one
     * entry. The one-second delay comes from updateVideoThumb.
     */
    final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Returns null when the queue is empty, for example when posts outnumber queued paths.
            final String thumbPath = thumbPaths.poll();
            if (thumbPath == null) return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    VideoInfo vInfo = new VideoInfo();
                    vInfo.path = thumbPath;
                    // Recorded segments are flagged isCrop, and this flag is passed on when the
                    // segment is previewed.
                    vInfo.isCrop = true;
                    mVideoPath.add(vInfo);
                    updateVideoList();
                }
            });
        }
    };

    @Override
    protected void onDestroy() {
        if(mCameraView != null) {
            // Releases the camera first; onStop may already have done this when the activity was
            // finishing.
            mCameraView.onDestroy();
        }
        if(handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }

        if(keyListenerReceiver != null) {
            unregisterReceiver(keyListenerReceiver);
        }

        // shutdown() accepts no new tasks; clearing recordFlag lets a recording loop that is
        // already running exit.
        if(executorService != null && recordRunnable != null) {
            recordFlag = false;
            executorService.shutdown();
        }

        // The list is nulled only when it has entries; updateVideoList later treats null as empty.
        if(mVideoPath!= null && !mVideoPath.isEmpty()) {
            mVideoPath.clear();
            mVideoPath = null;
        }

        // Always nulled in practice, because initView seeds it with "0"; recordComplete checks for
        // this null.
        if(mTimestack != null && !mTimestack.isEmpty()) {
            mTimestack.clear();
            mTimestack = null;
        }

        super.onDestroy();


    }

    @Override
    protected void onStop() {

        // When the activity is finishing, the camera is released here, before onDestroy releases
        // it again.
        if(isFinishing()) {
            if (mCameraView != null) {
                mCameraView.onDestroy();
            }
        }
        super.onStop();


    }

    @Override
    public void onHomePressed() {
        //点击了home键
        if(mCameraView != null) {
            // Releases the camera on a home press; onResume calls mCameraView.onResume when the
            // user returns.
            mCameraView.onDestroy();//点击了home就释放相机资源
        }
    }

    @Override
    public void onHomeLongPressed() {

    }
}
