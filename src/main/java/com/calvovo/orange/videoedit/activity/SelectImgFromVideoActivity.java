/*
 * Lets the user pick one frame of a video as its thumbnail and returns it to the caller. A caller
 * starts it with newInstance, passing the video path, which onCreate reads into mPath. initData
 * asks VideoUtils for a list of frame bitmaps and stores it in mBitmaps; from then on the seek bar
 * position indexes into that list for the preview. Pressing select puts the chosen bitmap into the
 * static VideoUploadActivity.sThumbBitmap rather than into the result intent, then finishes with
 * RESULT_OK.
 */
package com.calvovo.orange.videoedit.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belnera.component.base.activity.BaseActivity;
import com.calronor.videoedit_lib.utils.VideoUtils;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;

import java.util.ArrayList;

/**
 * 视频选取图片
 */
public class SelectImgFromVideoActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener{
    private ImageView mBackBtn;
    private ImageView mVideoImg;
    private TextView mSelectBtn;
    private SeekBar mSelectPro;
    private ArrayList<Bitmap> mBitmaps;
    private String mPath;

    /**
     * Starts this screen for a result, so the caller's onActivityResult receives requestCode once
     * a frame is chosen.
     */
    public static void newInstance(Activity activity, String path, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, SelectImgFromVideoActivity.class);
        intent.putExtra(Constants.EXTRA_PATH, path);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mPath stays null if the activity was started without an intent carrying the path extra.
        getIntentValue();
        setContentView(R.layout.activity_selectimg_fromvideo);
    }

    private void getIntentValue() {
        Intent intent = getIntent();
        if (intent != null) {
            mPath = intent.getStringExtra(Constants.EXTRA_PATH);
        }
    }

    @Override
    protected void initView() {
        mBackBtn = findViewById(R.id.activity_selectimg_fromvideo_back);
        mVideoImg = findViewById(R.id.activity_selectimg_fromvideo_img);
        mSelectBtn = findViewById(R.id.activity_selectimg_fromvideo_select_btn);
        mSelectPro = findViewById(R.id.activity_selectimg_fromvideo_select_pro);
    }

    @Override
    protected void initData() {
        mBackBtn.setOnClickListener(this);
        mSelectBtn.setOnClickListener(this);
        mSelectPro.setOnSeekBarChangeListener(this);

        showLoading("请稍后");
        // The callback fills mBitmaps and sizes the seek bar; until it runs, mBitmaps is null and
        // every handler below does nothing.
        VideoUtils.getVideoThumbnail(mContext, mPath, new VideoUtils.GetImgFromVideoCallBack() {
            @Override
            public void getImgFromVideo(ArrayList<Bitmap> bitmaps) {
                mBitmaps = bitmaps;
                // The loading indicator is only dismissed here when frames arrived; onFinish
                // covers the empty or null case.
                if (mBitmaps != null && !mBitmaps.isEmpty()) {
                    mVideoImg.setImageBitmap(mBitmaps.get(0));
                    setVidwoWH(mBitmaps.get(0));
                    // With max equal to the frame count, the bar can reach a progress one past the
                    // last index, which the size checks below handle.
                    mSelectPro.setMax(mBitmaps.size());
                    if (isLoading()) {
                        endLoading();
                    }
                }
            }

            @Override
            public void onFinish() {
                if (isLoading()) {
                    endLoading();
                }
            }
        });
    }

    private void setVidwoWH(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mVideoImg.getLayoutParams();
        // Portrait frames get a third of the screen width at 16:9, e.g. screenWidth 1080 gives 360
        // by 640 with integer division.
        if (bitmap.getWidth() < bitmap.getHeight()) {//需要竖屏
            layoutParams.width = com.calronor.videoedit_lib.common.Constants.screenWidth / 3;
            layoutParams.height = (int) ((com.calronor.videoedit_lib.common.Constants.screenWidth / 3) * 16 / 9);
        } else {//需要横屏
            layoutParams.width = com.calronor.videoedit_lib.common.Constants.screenWidth;
            layoutParams.height = (int) com.calronor.videoedit_lib.common.Constants.mode_por_height_16_9;
        }
        mVideoImg.setLayoutParams(layoutParams);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so programmatic progress changes also swap the preview; progress
        // equal to the list size is skipped.
        if (mBitmaps != null && !mBitmaps.isEmpty() && mBitmaps.size() > progress) {
            mVideoImg.setImageBitmap(mBitmaps.get(progress));
            setVidwoWH(mBitmaps.get(progress));
            mSelectPro.setMax(mBitmaps.size());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_selectimg_fromvideo_back:
                finish();
                break;
            case R.id.activity_selectimg_fromvideo_select_btn:
                if (mBitmaps != null && !mBitmaps.isEmpty() && mSelectPro != null) {
                    // At the bar's maximum, progress equals the list size, so the last frame is
                    // used instead.
                    if (mBitmaps.size() > mSelectPro.getProgress()) {
                        VideoUploadActivity.sThumbBitmap = mBitmaps.get(mSelectPro.getProgress());
                    } else {
                        VideoUploadActivity.sThumbBitmap = mBitmaps.get(mBitmaps.size() - 1);
                    }

                    // No data is put in the result; the caller must read
                    // VideoUploadActivity.sThumbBitmap.
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }
}
