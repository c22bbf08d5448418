/*
 * Hosts the video picker fragment and passes the edit result back to whoever opened this screen.
 * openActivity starts it for a result. initView puts the fragment into fl_content. initData shows
 * a loading indicator, and the fragment ends it later through dismissLoading. A RESULT_OK reply to
 * REQUEST_CODE_FOR_VR is forwarded unchanged to the caller, and then the screen closes.
 */
package com.calvovo.orange.videoedit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belnera.component.base.activity.BaseActivity;
import com.calvovo.orange.R;
import com.calvovo.orange.videoedit.fragment.VideoSelectNewFragment;

/**
 * @描述 选择本地视频，剪辑后把路径返回给打开者
 */
public class VideoSelectActivity extends BaseActivity implements VideoSelectNewFragment.OnLoadingCallback {

    /**
     * The caller's requestCode comes back with the forwarded result in the caller's own
     * onActivityResult.
     */
    public static void openActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, VideoSelectActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_select_new);
    }

    @Override
    protected void initView() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_content, VideoSelectNewFragment.newInstance(VideoSelectNewFragment.TYPE_SHOW_DIALOG))
                .commit();
    }

    @Override
    protected void initData() {
        // 视频列表加载完成后由 fragment 通过 OnLoadingCallback 关闭
        showLoading("加载中");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 剪辑界面由本页面打开，剪辑结果原样返回给打开者
        if (resultCode == RESULT_OK && requestCode == VideoRecordActivity.REQUEST_CODE_FOR_VR) {
            // Any other request code, or a cancelled edit, leaves this screen open so the user can
            // pick another video.
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public void dismissLoading() {
        endLoading();
    }
}
