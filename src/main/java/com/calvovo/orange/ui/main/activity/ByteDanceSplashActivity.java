/*
 * Shows a splash ad from the ad SDK in a full-screen container, then leaves for the main screen or
 * the login screen. onCreate builds the TTAdNative and applies any intent overrides for the slot
 * id and template mode. loadSplashAd then sends one request whose listener either puts the
 * returned splash view in the container or navigates away on error, timeout, skip or end of
 * display. Every exit goes through goToMainActivity, which picks the destination by login state
 * and finishes this activity. The mForceGoMain flag, set in onStop and read in onResume, sends the
 * user onward when they come back after the activity was hidden.
 */
package com.calvovo.orange.ui.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.base.activity.BaseActivity;
import com.calvovo.orange.MyApplication;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.ByteDanceUtils;
import com.calvovo.orange.comm.TTAdManagerHolder;

public class ByteDanceSplashActivity extends BaseActivity {
    private static final String TAG = "ByteDanceSplashActivity";
    /**
     * Passed as the last argument of loadSplashAd; if no result arrives within it, onTimeout
     * navigates away.
     */
    private static final int AD_TIME_OUT = 10000;
    private FrameLayout mSplashContainer;
    /**
     * Becomes true once the activity has been stopped, so the next onResume navigates instead of
     * staying on the splash.
     */
    private boolean mForceGoMain;

    /**
     * Slot id sent in the AdSlot; replaced by the splash_rit extra when that extra is non-empty.
     */
    private String mCodeId = "YOUR_SPLASH_CODE_ID";
    private TTAdNative mTTAdNative;
    private boolean mIsExpress = false; //是否请求模板广告

    public static void newInstance(AppCompatActivity activity) {
        activity.startActivity(new Intent(activity, ByteDanceSplashActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_byte_dance_splash);
        mSplashContainer = (FrameLayout) findViewById(R.id.splash_container);
        //创建TTAdNative对象
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        // Must run before loadSplashAd so the intent's slot id and is_express flag are in place
        // when the AdSlot is built.
        getExtraInfo();
        loadSplashAd();
    }


    private void getExtraInfo() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String ritFromIntent = intent.getStringExtra("splash_rit");
        if (!TextUtils.isEmpty(ritFromIntent)) {
            mCodeId = ritFromIntent;
        }
        // A missing extra gives false, which selects the plain AdSlot branch in loadSplashAd.
        mIsExpress = intent.getBooleanExtra("is_express", false);
    }

    @Override
    protected void onResume() {
        // Checked before super.onResume: coming back to a stopped splash skips straight to the
        // next screen instead of showing the old ad area again.
        if (mForceGoMain) {
            goToMainActivity();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mForceGoMain = true;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {

    }


    /**
     * 加载开屏广告
     */
    private void loadSplashAd() {
        //创建开屏广告请求参数AdSlot
        Log.d(TAG, "loadSplashAd: 请求开屏广告" );
        AdSlot adSlot;
        // Both branches request the same slot id, deep-link support and a 1080x1920 image size;
        // only template mode adds the expected express view size.
        if (mIsExpress) {
            //模板广告需要传入期望广告view的宽、高，单位dp
            float expressViewWidth = ByteDanceUtils.getScreenWidthDp(this);
            float expressViewHeight = ByteDanceUtils.getHeight(this);
            adSlot = new AdSlot.Builder()
                    .setCodeId(mCodeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080,1920)
                    .setExpressViewAcceptedSize(expressViewWidth,expressViewHeight)
                    .build();
        } else {
            adSlot = new AdSlot.Builder()
                    .setCodeId(mCodeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .build();
        }
        //请求广告，超时后走onTimeout
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            @MainThread
            public void onError(int code, String message) {
                Log.d(TAG, String.valueOf(message));
                // The SDK's message is logged and toasted as-is, then the user is moved on without
                // waiting for the timeout.
                showToast(message);
                goToMainActivity();
            }

            @Override
            @MainThread
            public void onTimeout() {
                goToMainActivity();
            }

            @Override
            @MainThread
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d(TAG, "开屏广告请求成功");
                if (ad == null) {
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                // The view is attached only if the container exists and the activity is not
                // finishing; removeAllViews keeps a single ad in the container. Otherwise
                // navigation happens at once, though the interaction listener below is still set
                // on the ad.
                if (view != null && mSplashContainer != null && !ByteDanceSplashActivity.this.isFinishing()) {
                    mSplashContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    mSplashContainer.addView(view);
                } else {
                    goToMainActivity();
                }
                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d(TAG, "onAdClicked");

                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d(TAG, "onAdShow");
                    }

                    // Skip and the end of the countdown are the two ad-side exits; clicks and
                    // impressions are only logged.
                    @Override
                    public void onAdSkip() {
                        Log.d(TAG, "onAdSkip");
                        goToMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d(TAG, "onAdTimeOver");
                        goToMainActivity();
                    }
                });
                //下载类广告
                if (ad.getInteractionType() == 4) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        // Per-listener flag so onDownloadActive toasts "下载中..." only on its first
                        // call; pause, failure, finish and install toast every time they are
                        // reported.
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                showToast("下载中...");
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            showToast("下载暂停...");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            showToast("下载失败...");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            showToast("下载完成...");
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            showToast("安装完成...");
                        }

                    });
                }
            }
        }, AD_TIME_OUT);
    }

    /**
     * Shared exit for every path: logged-in users go to MainActivity, others to LoginActivity; the
     * container is then emptied and this activity finished.
     */
    private void goToMainActivity() {
        if (MyApplication.getInstance().isLogined()) {
            com.calvovo.orange.ui.MainActivity.newInstance(mContext);
        } else {
            LoginActivity.activityLauncher(mContext);
        }

        mSplashContainer.removeAllViews();
        finish();
    }

    private void showToast(String msg) {
        ToastUtils.showToast(msg);
    }

}
