/*
 * Plays the recorded clips one after another in a VideoView while the user picks a filter,
 * background music and two volumes in three panels that share one container. Panel callbacks
 * return to this activity. A tap previews a choice, and a confirm stores it in filterType,
 * musicPath, videoVol or audioVol. goToUpload then passes these, with srcList and the ratio flag,
 * to VideoUploadActivity. The music runs in its own MediaPlayer that is restarted only when the
 * path changes, and both players follow pause, resume and destroy.
 */
package com.calvovo.orange.videoedit.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.calronor.videoedit_lib.gpufilter.helper.MagicFilterType;
import com.calronor.videoedit_lib.media.VideoInfo;
import com.calronor.videoedit_lib.utils.VideoUtils;
import com.belnera.component.appmanager.AppDirManager;
import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.base.activity.BaseActivity;
import com.calvovo.orange.MyApplication;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.ui.main.activity.ChooseLoginTypeActivity;
import com.calvovo.orange.videoedit.fragment.VideoFilterSelectFragment;
import com.calvovo.orange.videoedit.fragment.VideoMusicSelectFragment;
import com.calvovo.orange.videoedit.fragment.VoiceControlFragment;

import java.io.IOException;
import java.util.ArrayList;

/**
 * @描述 视频编辑：滤镜、配乐、原声与配乐音量，编辑结果交给上传界面合成
 */
public class VideoEditActivity extends BaseActivity implements View.OnClickListener,
        VideoFilterSelectFragment.OnFilterSelectCallback,
        VideoMusicSelectFragment.OnMusicSelectCallback,
        VoiceControlFragment.OnVoiceControlCallback {

    private VideoView mVideoView;
    private ImageView mBackBtn;
    private TextView mNextBtn;
    /**
     * 画面比例切换，显示当前比例
     */
    private TextView mRatioBtn;
    private TextView mFilterBtn, mMusicBtn;
    /**
     * 底部菜单，显示编辑面板时隐藏
     */
    private View mMenuBox;
    /**
     * 编辑面板容器
     */
    private View mFragmentBox;

    private VideoFilterSelectFragment mFilterFragment;
    private VideoMusicSelectFragment mMusicFragment;
    private VoiceControlFragment mVoiceFragment;
    /**
     * The panel being shown, or null when the menu shows instead; onBackPressed uses this to tell
     * the two states apart.
     */
    private Fragment mCurrentFragment;

    /**
     * Clips read from the intent; when null or empty, nothing plays.
     */
    private ArrayList<VideoInfo> srcList;
    /**
     * 正在播放的片段
     */
    private int mPlayIndex;
    /**
     * VideoView 的播放器，用来设置原声音量
     */
    private MediaPlayer mVideoPlayer;
    /**
     * 配乐播放器
     */
    private MediaPlayer mMusicPlayer;
    /**
     * 配乐播放器正在播放的文件
     */
    private String mPlayingMusicPath;

    /**
     * 确认后的编辑结果，传给上传界面
     */
    private MagicFilterType filterType = MagicFilterType.NONE;
    /**
     * Confirmed music file path; null means no music.
     */
    private String musicPath;
    /**
     * Volumes are player gains, with 1.0 as full; the voice panel receives them multiplied by ten.
     */
    private float videoVol = 1.0f;
    private float audioVol = 1.0f;
    /**
     * False means 16:9, which is also the text shown on mRatioBtn.
     */
    private boolean is9Of16 = false;

    /**
     * @param srcList 录制或选择的视频片段
     */
    public static void openActivity(Activity activity, ArrayList<VideoInfo> srcList) {
        Intent intent = new Intent(activity, VideoEditActivity.class);
        // The list goes in as a Serializable extra and getIntentValue reads it back with the same
        // key.
        intent.putExtra(Constants.EXTRA_PATH, srcList);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setImmerseLayout();
        getIntentValue();
        setContentView(R.layout.activity_video_edit);
    }

    private void getIntentValue() {
        Intent intent = getIntent();
        if (intent != null) {
            srcList = (ArrayList<VideoInfo>) intent.getSerializableExtra(Constants.EXTRA_PATH);
        }
    }

    @Override
    protected void initView() {
        mVideoView = (VideoView) findViewById(R.id.activity_video_edit_video);
        mBackBtn = (ImageView) findViewById(R.id.activity_video_edit_back);
        mNextBtn = (TextView) findViewById(R.id.activity_video_edit_next);
        mRatioBtn = (TextView) findViewById(R.id.activity_video_edit_ratio);
        mFilterBtn = (TextView) findViewById(R.id.activity_video_edit_filter);
        mMusicBtn = (TextView) findViewById(R.id.activity_video_edit_music);
        mMenuBox = findViewById(R.id.activity_video_edit_menu);
        mFragmentBox = findViewById(R.id.activity_video_edit_fragment_box);

        mBackBtn.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);
        mRatioBtn.setOnClickListener(this);
        mFilterBtn.setOnClickListener(this);
        mMusicBtn.setOnClickListener(this);
        mRatioBtn.setText(is9Of16 ? "9:16" : "16:9");
    }

    @Override
    protected void initData() {
        initFragment();
        // Listeners are set before the first clip loads, so its prepare and completion events are
        // caught.
        setVideoPlayer();
        playVideo(0);
    }

    /**
     * 三个编辑面板先加入容器并隐藏，点击菜单时切换显示
     */
    private void initFragment() {
        mFilterFragment = VideoFilterSelectFragment.newInstance();
        mMusicFragment = VideoMusicSelectFragment.newInstance();
        // Starting levels are the gains times ten: 1.0 gives 10 for both.
        mVoiceFragment = (VoiceControlFragment) VoiceControlFragment.newInstance((int) (videoVol * 10), (int) (audioVol * 10));
        mFilterFragment.setmFilterCallback(this);
        mMusicFragment.setmMusicCallback(this);
        mVoiceFragment.setOnVoiceControlCallback(this);
        // All three panels are added hidden in one transaction, so showing one later is only a
        // hide and a show, with no re-creation.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.activity_video_edit_fragment_box, mFilterFragment)
                .add(R.id.activity_video_edit_fragment_box, mMusicFragment)
                .add(R.id.activity_video_edit_fragment_box, mVoiceFragment)
                .hide(mFilterFragment)
                .hide(mMusicFragment)
                .hide(mVoiceFragment)
                .commit();
        mFragmentBox.setVisibility(View.GONE);
    }

    /**
     * 片段依次循环播放
     */
    private void setVideoPlayer() {
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Kept so later volume changes reach the current clip; videoVol is applied again
                // to each newly prepared clip.
                mVideoPlayer = mp;
                mp.setVolume(videoVol, videoVol);
                mVideoView.start();
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // After the last clip, playVideo wraps to 0, so the clips play in a loop.
                playVideo(mPlayIndex + 1);
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so the completion listener is not
                // called and the loop stops on the failed clip.
                mVideoPlayer = null;
                return true;
            }
        });
    }

    private void playVideo(int index) {
        if (srcList == null || srcList.isEmpty()) {
            return;
        }
        // Example: with three clips, index 3 wraps back to 0.
        mPlayIndex = index >= srcList.size() ? 0 : index;
        // The old player is dropped, so volume changes made before the next onPrepared do not
        // touch it.
        mVideoPlayer = null;
        mVideoView.setVideoPath(srcList.get(mPlayIndex).path);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_video_edit_back:
                onBackPressed();
                break;
            case R.id.activity_video_edit_next://下一步，进入上传
                goToUpload();
                break;
            case R.id.activity_video_edit_ratio://切换 16:9 与 9:16
                is9Of16 = !is9Of16;
                mRatioBtn.setText(is9Of16 ? "9:16" : "16:9");
                break;
            case R.id.activity_video_edit_filter:
                showFragment(mFilterFragment);
                break;
            case R.id.activity_video_edit_music:
                showFragment(mMusicFragment);
                break;
        }
    }

    /**
     * 上传界面要先登录，未登录在当前页面打开登录
     */
    private void goToUpload() {
        // The login screen opens only when there is no stored user id and the application also
        // reports not logged in; either one lets the upload go ahead. After the login screen
        // opens, this call returns without starting the upload.
        if (TextUtils.isEmpty(AppUserInfoManager.getInstance().getUserId()) && !MyApplication.getInstance().isLogined()) {
            Intent intent = new Intent();
            intent.setClass(this, ChooseLoginTypeActivity.class);
            intent.putExtra(Constants.EXTRA_PAGE_TYPE, VideoUploadActivity.PAGE_TYPE);
            startActivity(intent);
            return;
        }
        // Only confirmed choices are passed; a previewed filter or music that was never confirmed
        // is not included.
        VideoUploadActivity.newInstance(mContext, srcList, is9Of16, filterType, musicPath, videoVol, audioVol);
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The old panel is hidden first so that only one panel shows at a time; showing the same
        // panel again just shows it.
        if (mCurrentFragment != null && mCurrentFragment != fragment) {
            transaction.hide(mCurrentFragment);
        }
        transaction.show(fragment).commit();
        mCurrentFragment = fragment;
        mFragmentBox.setVisibility(View.VISIBLE);
        mMenuBox.setVisibility(View.GONE);
    }

    private void hideFragment() {
        if (mCurrentFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(mCurrentFragment).commit();
            mCurrentFragment = null;
        }
        mFragmentBox.setVisibility(View.GONE);
        mMenuBox.setVisibility(View.VISIBLE);
    }

    /**
     * 点选滤镜只做提示，确认后才保存
     */
    @Override
    public void onFilterSelectCallback(boolean isConfirm, Object filter) {
        // Anything that is not a MagicFilterType counts as no filter.
        MagicFilterType type = filter instanceof MagicFilterType ? (MagicFilterType) filter : MagicFilterType.NONE;
        if (isConfirm) {
            filterType = type;
            hideFragment();
        } else {
            // A tap without confirm only shows the filter's name; filterType keeps the last
            // confirmed value.
            ToastUtils.showToast(mContext, VideoUtils.FilterType2Name(type));
        }
    }

    /**
     * 点选配乐先试听，确认后才保存；空值表示不要配乐
     */
    @Override
    public void onMusicSelectCallback(boolean isConfirm, Object music) {
        String path = getMusicPath(music);
        if (isConfirm) {
            musicPath = path;
            hideFragment();
        }
        // Music plays on both tap and confirm, so every choice can be heard at once; a null path
        // stops it.
        playMusic(path);
    }

    /**
     * 编辑配乐：打开音量调节
     */
    @Override
    public void onMusicEditCallback(boolean isConfirm, Object music) {
        // The arguments are not used; the volume panel replaces the music panel.
        showFragment(mVoiceFragment);
    }

    @Override
    public void onVoiceControlBackListener(boolean isBack) {
        // Back from the volume panel returns to the music list, not to the menu.
        showFragment(mMusicFragment);
    }

    @Override
    public void onVideoVoiceControllCallback(boolean isVideoVoiceChange, float voice) {
        videoVol = voice;
        if (mVideoPlayer != null) {
            // The VideoView's player may be in a state that rejects setVolume; the value is still
            // stored and applied when the next clip prepares.
            try {
                mVideoPlayer.setVolume(videoVol, videoVol);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAudioVoiceControllCallback(boolean isAudioVoiceChange, float voice) {
        audioVol = voice;
        // Applied at once when music is playing; otherwise playMusic applies audioVol when it
        // starts.
        if (mMusicPlayer != null) {
            mMusicPlayer.setVolume(audioVol, audioVol);
        }
    }

    /**
     * 配乐名对应 assets 中的音乐文件，复制成文件后返回路径
     */
    private String getMusicPath(Object music) {
        if (music == null || TextUtils.isEmpty(music.toString())) {
            return null;
        }
        return AppDirManager.getInstance().getImageFromAssets(mContext, music.toString());
    }

    private void playMusic(String path) {
        // 确认或收起面板时配乐没变，接着播放
        if (mMusicPlayer != null && TextUtils.equals(path, mPlayingMusicPath)) {
            return;
        }
        // stopMusic runs before the empty check, so a null or empty path silences the previous
        // music.
        stopMusic();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // The path is recorded before prepare; on failure, stopMusic clears it again.
        mPlayingMusicPath = path;
        mMusicPlayer = new MediaPlayer();
        try {
            mMusicPlayer.setDataSource(path);
            mMusicPlayer.setLooping(true);
            // prepare blocks until the file is ready, so start can follow directly.
            mMusicPlayer.prepare();
            mMusicPlayer.setVolume(audioVol, audioVol);
            mMusicPlayer.start();
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
            stopMusic();
        }
    }

    private void stopMusic() {
        if (mMusicPlayer != null) {
            mMusicPlayer.release();
            mMusicPlayer = null;
        }
        // Clearing the path makes the next playMusic call start fresh, even for the same file.
        mPlayingMusicPath = null;
    }

    @Override
    public void onBackPressed() {
        // 编辑面板打开时先收起面板，试听的配乐回到已确认的配乐
        if (mCurrentFragment != null) {
            hideFragment();
            // Same path as the preview keeps playing, a different path restarts, and null stops
            // the music.
            playMusic(musicPath);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoView != null && !mVideoView.isPlaying()) {
            mVideoView.start();
        }
        if (mMusicPlayer != null && !mMusicPlayer.isPlaying()) {
            mMusicPlayer.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {
            mVideoView.pause();
        }
        if (mMusicPlayer != null && mMusicPlayer.isPlaying()) {
            mMusicPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        if (mVideoView != null) {
            // Both players are stopped and released before the activity goes.
            mVideoView.stopPlayback();
        }
        stopMusic();
        super.onDestroy();
    }
}
