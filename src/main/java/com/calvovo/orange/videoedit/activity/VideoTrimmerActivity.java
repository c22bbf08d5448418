/*
 * Trims a video whose path arrives as the EXTRA_PATH extra, using VideoTrimmerView, and returns
 * the trimmed file's path under the same extra key. The view reports progress through the
 * TrimVideoListener callbacks. onStartTrim opens a "0%" loading dialog, onProgress updates its
 * percentage, and onFinishTrim or onError close it and finish the screen. Pausing the activity
 * pauses playback and flags the view to restore its state. Destroying the activity releases the
 * view.
 */
package com.calvovo.orange.videoedit.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.calronor.videoedit_lib.clip.interfaces.TrimVideoListener;
import com.calronor.videoedit_lib.clip.widget.VideoTrimmerView;
import com.belnera.component.base.activity.BaseActivity;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;

/**
 * @描述 视频剪辑时长
 */

public class VideoTrimmerActivity extends BaseActivity implements TrimVideoListener {
    private VideoTrimmerView videoTrimmerView;
    private String inputPath;

    /**
     * @param path        视频路径
     */
    public static void openActivity(Activity context, String path, int requestCode) {
        Intent intent = new Intent(context, VideoTrimmerActivity.class);
        intent.putExtra(Constants.EXTRA_PATH, path);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The input path is read from the intent before the layout is set. If there is no intent,
        // inputPath stays null.
        getIntentValue();
        setContentView(R.layout.activity_video_trimmer);


    }

    private void getIntentValue() {
        Intent intent = getIntent();
        if (intent != null) {
            inputPath = intent.getStringExtra(Constants.EXTRA_PATH);
        }
    }

    @Override
    protected void initData() {


    }

    @Override
    protected void initView() {
        videoTrimmerView = (VideoTrimmerView) findViewById(R.id.activity_video_trimmer_view);
        videoTrimmerView.setOnTrimVideoListener(this);
        // The path string is turned into a Uri with Uri.parse, so inputPath must be in a form
        // Uri.parse can read.
        videoTrimmerView.initVideoByURI(Uri.parse(inputPath));
    }

    @Override
    public void onStartTrim() {
        showLoading("0%", false);
    }

    @Override
    public void onFinishTrim(final String url) {


        // The loading dialog is closed only if it is still showing. The result is then set to
        // RESULT_OK with the trimmed path.
        if (isLoading()) {
            endLoading();
        }

        final Intent intent = new Intent();
        intent.putExtra(Constants.EXTRA_PATH, url);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onProgress(final float progress) {
        Log.e("video_progress---", progress + "");
        // The text update is posted with runOnUiThread, so it runs on the main thread whichever
        // thread delivers the progress.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Progress is treated as a fraction and truncated to a whole percent. For example,
                // 0.379 gives 37 and shows "37%", and -0.2 gives 20 because of Math.abs. Values
                // that truncate to 0, or come out above 100, leave the text unchanged.
                int progress_temp = Math.abs((int) (progress * 1.0 * 100));
                if (progress_temp <= 100 && progress_temp > 0)
                    setLoading(progress_temp + "%");
            }
        });


    }

    @Override
    public void onCancel() {
        // No result is set here, so the caller receives Android's default RESULT_CANCELED.
        videoTrimmerView.onDestroy();
        finish();
    }

    @Override
    public void onError(final String message) {
        if (isLoading()) {
            endLoading();
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        // After an error, the caller gets RESULT_CANCELED with no data, and the message is shown
        // as a toast.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        videoTrimmerView.onVideoPause();
        // Playback is paused and the view is told to restore its state when the screen comes back.
        videoTrimmerView.setRestoreState(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoTrimmerView.onDestroy();
    }
}
