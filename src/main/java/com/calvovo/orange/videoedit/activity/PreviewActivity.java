/*
 * Plays one video file in a loop on a TextureView, and setup waits until the view's SurfaceTexture
 * exists. onSurfaceTextureAvailable builds the Surface and the MediaPlayer and prepares
 * asynchronously. onPrepared sizes the view from the video's dimensions and starts playback, and
 * the isPrepared flag gates pause and resume in the lifecycle methods. The player and the Surface
 * are released together when the texture is destroyed, when setup fails, and in onDestroy.
 */
package com.calvovo.orange.videoedit.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belnera.component.base.activity.BaseActivity;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;

import java.io.IOException;

/**
 * @描述 视频预览：需要裁剪的片段按合成后的16:9画面居中裁剪显示
 */
public class PreviewActivity extends BaseActivity implements TextureView.SurfaceTextureListener {
    /**
     * Intent key for the crop flag; when it is missing, getIntentValue falls back to false.
     */
    private static final String EXTRA_IS_CROP = "extra_is_crop";

    private FrameLayout mVideoBox;
    private TextureView mTextureView;
    private ImageView mCloseBtn;
    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    /**
     * True only between onPrepared and releasePlayer, the only span in which the lifecycle methods
     * can count on mMediaPlayer being non-null.
     */
    private boolean isPrepared;

    private String path;
    private boolean isCrop;

    /**
     * @param path   视频路径
     * @param isCrop 是否会被裁剪成16:9
     */
    public static void openActivity(Activity activity, String path, boolean isCrop, int requestCode) {
        Intent intent = new Intent(activity, PreviewActivity.class);
        intent.putExtra(Constants.EXTRA_PATH, path);
        intent.putExtra(EXTRA_IS_CROP, isCrop);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setImmerseLayout();
        getIntentValue();
        setContentView(R.layout.activity_preview);
    }

    private void getIntentValue() {
        Intent intent = getIntent();
        if (intent != null) {
            path = intent.getStringExtra(Constants.EXTRA_PATH);
            isCrop = intent.getBooleanExtra(EXTRA_IS_CROP, false);
        }
    }

    @Override
    protected void initView() {
        mVideoBox = (FrameLayout) findViewById(R.id.activity_preview_video_box);
        mTextureView = (TextureView) findViewById(R.id.activity_preview_video);
        mCloseBtn = (ImageView) findViewById(R.id.activity_preview_close);
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTextureView.setSurfaceTextureListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The Surface wraps the view's texture so MediaPlayer can draw into it; both are kept so
        // they can be released later.
        mSurface = new Surface(surfaceTexture);
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.setSurface(mSurface);
            mMediaPlayer.setLooping(true);
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    isPrepared = true;
                    setVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
                    mp.start();
                }
            });
            // prepareAsync returns at once, and playback begins from onPrepared.
            mMediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            // On any setup failure, whatever was created is released; isPrepared stays false, so
            // pause and resume do nothing.
            e.printStackTrace();
            releasePlayer();
        }
    }

    /**
     * 画面宽度铺满；裁剪时显示框高为宽的9/16，超出部分被框裁掉
     */
    private void setVideoSize(int videoWidth, int videoHeight) {
        int boxWidth = mVideoBox.getWidth();
        // A box width of 0, as before layout, or an unknown video size leaves the view as laid
        // out.
        if (videoWidth <= 0 || videoHeight <= 0 || boxWidth <= 0) {
            return;
        }
        // Fills the box width and keeps the aspect ratio using integer maths. Example: a 1080 px
        // box and a 1920x1080 video give a height of 607.
        int height = boxWidth * videoHeight / videoWidth;
        // Without crop, a fitted height above the box's height makes the code fit the height
        // instead. Example: a 1500 px tall box and a 1080x1920 video give 1920 > 1500, so width
        // becomes 1500*1080/1920 = 843 and height 1500. A box height of 0 skips this.
        if (isCrop) {
            ViewGroup.LayoutParams boxParams = mVideoBox.getLayoutParams();
            // Crop sets the box height to 9/16 of its width, so 1080 gives 607, and a taller
            // texture is clipped by the box. Example: a 1080x1920 video gets a 1920 px texture
            // inside a 607 px box.
            boxParams.height = boxWidth * 9 / 16;
            mVideoBox.setLayoutParams(boxParams);
        } else if (height > mVideoBox.getHeight() && mVideoBox.getHeight() > 0) {
            // 不裁剪时完整显示
            boxWidth = mVideoBox.getHeight() * videoWidth / videoHeight;
            height = mVideoBox.getHeight();
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mTextureView.getLayoutParams();
        params.width = boxWidth;
        params.height = height;
        mTextureView.setLayoutParams(params);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        releasePlayer();
        // Returning true lets the TextureView release the SurfaceTexture itself once the player is
        // gone.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    private void releasePlayer() {
        isPrepared = false;
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isPrepared keeps these calls off a null or not-yet-prepared player.
        if (isPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isPrepared && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Released before super so that the player and Surface go even if the texture was never
        // destroyed.
        releasePlayer();
        super.onDestroy();
    }
}
