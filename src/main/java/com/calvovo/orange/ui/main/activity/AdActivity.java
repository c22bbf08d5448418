/*
 * Shows a splash advert, then moves on to the main screen, or to the login screen when nobody is
 * logged in. The BannerBean passed in decides whether there is an advert; if it is missing or
 * disabled, the activity moves on at once. The advert image is saved as a file, and its path and
 * source URL go into the "setting_config" preferences, so the same URL loads from disk next time.
 * A Handler ticks each second, counting timeCount down on the skip button and moving on at zero.
 * Skip moves on early; tapping the image opens the advert link instead.
 */
package com.calvovo.orange.ui.main.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.Target;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.conmon.FileUtil;
import com.belnera.component.conmon.SPUtil;
import com.belnera.component.imageloader.ImageLoader;
import com.belnera.component.imageloader.LoaderListener;
import com.calvovo.orange.MyApplication;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.shop.domain.ad.BannerBean;
import com.calvovo.orange.shop.user.model.UserModel;
import com.calvovo.orange.ui.MainActivity;

public class AdActivity extends BaseActivity {

    private TextView adSkipBtn;
    private ImageView addImg;
    private BannerBean bannerBean;
    private Bitmap bitmap;
    /**
     * Replaced by the bean's ad_link whenever an advert is shown.
     */
    private String adLinkUrl = "https://www.adsite.example/";

    /**
     * Worked count: the label starts at "3s", and ticks at 1, 2 and 3 seconds show 3, 2 and 1. The
     * tick at 4 seconds reaches 0 and moves on, so the advert shows for about four seconds.
     */
    private int timeCount = 4;//广告显示时间

    /**
     * Set to null in onDestroy after its pending ticks are dropped.
     */
    private Handler handler = new Handler();

    public static void newInstance(AppCompatActivity activity, BannerBean bean){
        Intent intent = new Intent(activity,AdActivity.class);
        intent.putExtra(Constants.EXTRA_BEAN,bean);
        activity.startActivity(intent);
    }

    private void getIntentValue(){
        Intent intent = getIntent();
        if (intent != null){
            bannerBean = (BannerBean)intent.getSerializableExtra(Constants.EXTRA_BEAN);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
    }

    @Override
    protected void initView() {
        getIntentValue();
        addImg = findViewById(R.id.activity_ad_image);
        adSkipBtn = findViewById(R.id.activity_ad_skip);
        adSkipBtn.setOnClickListener(view -> {
                intentNexActivity();
        });
        addImg.setOnClickListener(view -> {
                intentAdContent();
        });
        // Shown as timeCount - 1, so the first tick, which lowers timeCount to 3, leaves the text
        // unchanged.
        adSkipBtn.setText(timeCount - 1 + "s 跳过");
        // Stays hidden until setAdViewData confirms an enabled advert.
        adSkipBtn.setVisibility(View.GONE);
        setAdViewData(bannerBean);
    }

    private void intentAdContent() {
        // Stops the countdown first, so the timer cannot also open the next screen after the web
        // page is launched.
        handler.removeCallbacks(runnable);
        WebViewActivity.newInstance(mContext,adLinkUrl, AdActivity.class.getSimpleName());
        finish();
    }

    @Override
    protected void initData() {
        // The first tick comes one second after data setup. Each tick then schedules the next.
        handler.postDelayed(runnable,1000);
    }

    private void setAdViewData(BannerBean bean){
        if (bean != null && bean.getEnabled()){
            adSkipBtn.setVisibility(View.VISIBLE);
            adLinkUrl = bean.getAd_link();
            String addBannerUrl = UserModel.getAddBannerUrl(bean.getAd_code());
            // A cache hit needs the stored URL to match this one exactly. A new ad code gives a
            // new URL and a fresh download.
            if (isAdImgCache(addBannerUrl)){
                setAdImgForLocal(addBannerUrl);
            }else {
                saveImageToLocal(addBannerUrl);
            }
        }else {
            intentNexActivity();
        }
    }

    private void saveImageToLocal(String addUrl){
        ImageLoader.load(mContext, addImg, addUrl, ImageLoader.defConfig, new LoaderListener() {
            @Override
            public void onSuccess(Object resource, Object model, Target target, boolean isFirstResource, boolean isFromMemoryCache) {
                // Only Bitmap results are shown and cached. Any other resource type leaves the
                // image view and the preferences unchanged.
                if (resource instanceof Bitmap){
                    bitmap = (Bitmap) resource;
                    addImg.setImageBitmap(bitmap);
                    // The file path and its source URL are stored together, so isAdImgCache and
                    // setAdImgForLocal can later match the URL and find the file.
                    String filepath = FileUtil.saveBitmap("orage_adImg",bitmap);
                    SPUtil.setString(mContext,"setting_config",
                            SPUtil.SettingXml.SETTING_AD_IMGPATH.key,filepath);
                    SPUtil.setString(mContext,"setting_config",
                            SPUtil.SettingXml.SETTING_AD_CACHE.key,addUrl);
                }
            }

            @Override
            public void onError(Exception e, Object model, Target target, boolean isFirstResource) {

            }
        });
    }

    private void setAdImgForLocal(String addUrl){
        String imgPath = SPUtil.getString(mContext,"setting_config",
                SPUtil.SettingXml.SETTING_AD_IMGPATH.key,"");
        // The preferences may name a file that no longer exists. In that case the image is
        // downloaded and saved again.
        if (!TextUtils.isEmpty(imgPath) && FileUtil.isExists(imgPath)){
            bitmap = BitmapFactory.decodeFile(imgPath);
            addImg.setImageBitmap(bitmap);
        }else {
            saveImageToLocal(addUrl);
        }
    }

    private boolean isAdImgCache(String addUrl){
        String cache = SPUtil.getString(mContext,"setting_config",
                SPUtil.SettingXml.SETTING_AD_CACHE.key,"");
        return TextUtils.equals(cache,addUrl);
    }

    public void setTimeCount(int count){
        // Moves on once the count reaches 0, then still writes the label.
        if (count == 0 && mContext != null){
            intentNexActivity();
        }
        adSkipBtn.setText(count + "s 跳过");
    }

    private void intentNexActivity(){
        // The next screen depends on login state. Calling finish means Back does not return to the
        // advert.
        if (MyApplication.getInstance().isLogined()){
            MainActivity.newInstance(mContext);
        }else {
            LoginActivity.activityLauncher(mContext);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        if (handler != null){
            // Passing null drops every pending tick, so the runnable cannot run against a
            // destroyed activity.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Each tick lowers the count, updates the label through setTimeCount, and schedules
            // the next tick one second later.
            timeCount --;
            setTimeCount(timeCount);
            handler.postDelayed(runnable,1000);
        }
    };
}
