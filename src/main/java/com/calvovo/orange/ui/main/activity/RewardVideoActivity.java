/*
 * Hosts a single rewarded video ad. onCreate gets the shared ad manager, creates the request
 * interface, sets the slot id and asks for a vertical ad. Loading takes two callbacks:
 * onRewardVideoAdLoad stores the ad and attaches its listeners, and onRewardVideoCached shows it
 * once the video is local, then clears the field. The screen closes itself when loading fails, the
 * video errors or the ad is closed. A verified reward is credited through the activity that
 * launched this one, which newInstance keeps in a static field, and download callbacks only log
 * and toast.
 */
package com.calvovo.orange.ui.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.belnera.component.apputils.ToastUtils;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.BoundsPointManager;
import com.calvovo.orange.comm.TTAdManagerHolder;

public class RewardVideoActivity extends AppCompatActivity{
    private static final String TAG = "RewardVideoActivity";
    /**
     * Created in onCreate from the application context; loadAd relies on it being set first.
     */
    private TTAdNative mTTAdNative;

    /**
     * Holds the loaded ad between the load and cached callbacks. It is null before loading and
     * again after the ad is shown.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    private String mVerticalCodeId;

    /**
     * Only ever false here, so loadAd takes the branch without an express view size.
     */
    private boolean mIsExpress = false; //是否请求模板广告
    /**
     * Starts true, so no "downloading" toast appears until onIdle resets it. After that, the toast
     * shows once per active stretch instead of on every progress callback.
     */
    private boolean mHasShowDownloadActive = true;



    /**
     * Static so the reward callback can reach the caller. Each newInstance call overwrites it, so
     * it refers to the most recent launcher.
     */
    private static AppCompatActivity pageActivity;



    /**
     * The caller is recorded before the screen starts, because the reward callback that uses it
     * runs much later.
     */
    public static void newInstance(AppCompatActivity activity){
        Intent intent = new Intent(activity, RewardVideoActivity.class);
        pageActivity = activity;
        activity.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_video);

        //step1:初始化sdk
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        //step2:(可选，强烈建议在合适的时机调用):申请部分权限，如read_phone_state,防止获取不了imei时候，下载类广告没有填充的问题。
        TTAdManagerHolder.get().requestPermissionIfNecessary(this);
        //step3:创建TTAdNative对象,用于调用广告请求接口
        mTTAdNative = ttAdManager.createAdNative(getApplicationContext());


        // The slot id must be set before loadVerticalAD reads it.
        getExtraInfo();

        loadVerticalAD();

    }

    /**
     * 设置广告位id
     */
    private void getExtraInfo() {
        //竖版广告
        mVerticalCodeId = "YOUR_REWARD_AD_CODE_ID";
    }



    /**
     * 加载竖版广告
     */
    private void loadVerticalAD(){
        loadAd(mVerticalCodeId, TTAdConstant.VERTICAL);
    }

    /**
     * 加载广告
     */
    private void loadAd(String codeId, int orientation){

        AdSlot adSlot;
        // Both branches build the same slot: reward name, amount 20, user id, extra data and
        // orientation. The template branch also asks for a 500 x 500 dp view.
        if(mIsExpress){
            //个性化模板广告需要传入期望广告view的宽、高，单位dp，
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setRewardName("橘瓣") //激励视频的奖励名称
                    .setRewardAmount(20)  //视频播放完成之后的奖励数量
                    .setExpressViewAcceptedSize(500,500) //期望模板广告view的size,单位dp
                    .setUserID("user123")//用户id,必传参数
                    .setMediaExtra("media_extra") //附加参数，可选
                    .setOrientation(orientation) //必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                    .build();
        }else {
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setRewardName("橘瓣") //激励视频的奖励名称
                    .setRewardAmount(20)  //视频播放完成之后的奖励数量
                    .setUserID("user123")//用户id,必传参数
                    .setMediaExtra("media_extra") //附加参数，可选
                    .setOrientation(orientation) //必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                    .build();
        }
        //请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            // A failed request logs the code and message, then closes the screen at once,
            // returning to the launching page with no reward.
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "onError: "+code+", "+message);
                finish();
            }

            //视频广告加载后，视频资源缓存到本地的回调，在此回调后，播放本地视频，会有效减少视频播放前的缓冲。
            @Override
            public void onRewardVideoCached() {
                // The null check plus the reset below mean a loaded ad is shown at most once. If
                // the cached callback comes before any ad is stored, nothing is shown.
                if (mttRewardVideoAd != null) {
                    //在获取到广告后展示
                    mttRewardVideoAd.showRewardVideoAd(RewardVideoActivity.this, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                    mttRewardVideoAd = null;
                }
            }
            //视频广告素材加载到，如title,视频url等，不包括视频文件
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.e(TAG, "onRewardVideoAdLoad");
                // The ad is stored before its listeners are attached, so the cached callback finds
                // it ready to show.
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() { }

                    @Override
                    public void onAdVideoBarClick() { }

                    @Override
                    public void onAdClose() {
                        // Closing ends this screen, as does a video error below. Show, bar click,
                        // completion and skip do nothing.
                        finish();
                    }

                    @Override
                    public void onVideoComplete() { }

                    @Override
                    public void onVideoError() {
                        finish();
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                          // Credited through the launching page, not this one. It runs only
                          // when rewardVerify is true.
                          if (rewardVerify) {
                              BoundsPointManager.getInstance().watchAdVideo(pageActivity);//观看广告视频，调用橙币
                          }
                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            ToastUtils.showToast("下载中，点击下载区域暂停");
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        ToastUtils.showToast("下载暂停，点击下载区域继续");
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        ToastUtils.showToast("下载失败，点击下载区域重新下载");
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                        ToastUtils.showToast("下载完成，点击下载区域重新下载");
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d("DML", "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                        ToastUtils.showToast("安装完成，点击下载区域打开");
                    }
                });
            }
        });
    }


    /**
     * Maps the three known ad-type constants to labels that include the raw number. Any other
     * value reaches the final return, giving the unknown-type label followed by that number.
     */
    private String getAdType(int type) {
        switch (type) {
            case TTAdConstant.AD_TYPE_COMMON_VIDEO:
                return "普通激励视频，type=" + type;
            case TTAdConstant.AD_TYPE_PLAYABLE_VIDEO:
                return "Playable激励视频，type=" + type;
            case TTAdConstant.AD_TYPE_PLAYABLE:
                return "纯Playable，type=" + type;
        }

        return "未知类型+type=" + type;
    }
}
