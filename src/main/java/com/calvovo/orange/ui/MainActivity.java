/*
 * Hosts the app's four pages (information, video, post video, me) in a CustomViewPager set with
 * setCanScroll(false), with pages changed by tab clicks, EventBus strings, activity results and
 * goToFilmFragment. Tab clicks to pages 2 and 3 need a logged-in user. Tab clicks, page selection,
 * scroll state changes and onPause all stop every JZVideoPlayer video. The activity also passes
 * video upload events and progress to MainViewHolder, turns video ids from JZVideoPlayerObserver
 * into bounds points, and exits the process on a second back press within two seconds.
 */
package com.calvovo.orange.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerObserver;

import com.belnera.component.appmanager.AppUrlManager;
import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.apputils.PermissionGroups;
import com.belnera.component.apputils.PermissionsUtils;
import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.qrscan.view.CaptureFragment;
import com.belnera.component.utils.StatusBarUtil;
import com.calvovo.orange.MyApplication;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.BoundsPointManager;
import com.calvovo.orange.film.fragment.FilmFragment;
import com.calvovo.orange.information.fragment.InformationNewFragment;
import com.calvovo.orange.ui.main.MainViewHolder;
import com.calvovo.orange.ui.main.activity.MyCardTicketActivity;
import com.calvovo.orange.ui.main.adapter.ViewpagerAdapter;
import com.calvovo.orange.ui.main.fragment.HomeNewFragment;
import com.calvovo.orange.ui.main.fragment.MyFragment;
import com.calvovo.orange.ui.main.interfaces.VideoEditCallback;
import com.calvovo.orange.ui.scan.MipcaCaptureActivity;
import com.calvovo.orange.ui.scan.ScanUtils;
import com.calvovo.orange.ui.view.CustomViewPager;
import com.umeng.socialize.UMShareAPI;
import com.mivono.imgupload.bean.UploadVideoInfo;
import com.mivono.utils.appupdate.UpdateUtil;
import com.vector.update_app.utils.AppUpdateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页面
 */
public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, Observer, VideoEditCallback<String> {
    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    private ViewpagerAdapter viewpagerAdapter;
    /**
     * Labels from R.array.main_tabs; their count decides how many tabs get custom views, so it
     * must not exceed the four entries of tabImg.
     */
    private String[] tabTexts;
    private MainViewHolder viewHolder;

    // "信息", "视频", "发视频",  "我"
    private int[] tabImg = new int[]{
            R.drawable.selecter_main_tab1
            , R.drawable.selecter_main_tab2
            , R.drawable.selecter_main_tab_video
            , R.drawable.selecter_main_tab3
    };

    /**
     * Shared by every custom tab view, whose tag holds its page index. For tabs 2 and 3 without a
     * login, MyApplication.logout() runs and the page does not change. Videos are released after
     * either branch.
     */
    private View.OnClickListener mTabOnclickener = view -> {
        int tag = (int) view.getTag();
        if (tag == 2 || tag == 3) {//发视频和我的页需要登录
            if (AppUserInfoManager.getInstance().isLogin()) {
                viewPager.setCurrentItem(tag);
            } else {
                MyApplication.getInstance().logout();
            }
        } else {
            viewPager.setCurrentItem(tag);
        }
        JZVideoPlayer.releaseAllVideos();
    };


    /**
     * 我的
     */
    public static final int PGET_TYPE = 0x555;

    /**
     * Starts MainActivity from another activity with no extras.
     */
    public static void newInstance(AppCompatActivity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
    }


    @Override
    protected void setImmerseLayout() {
        // Window.setStatusBarColor exists only from API 21; there content is laid out behind a
        // transparent status bar, and older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = this.getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            this.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setImmerseLayout();
        tabTexts = mContext.getResources().getStringArray(R.array.main_tabs);
        setContentView(R.layout.activity_main_new);
        StatusBarUtil.setLightMode(mContext);
        // Makes update() receive player events; undone in onDestroy.
        JZVideoPlayerObserver.getInstance().regObserver(this);

        // onProgress, onSuccess, onError and refreshInfo all use viewHolder, so they rely on this
        // line having run.
        viewHolder = new MainViewHolder(mRootView, mContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to the foreground, and EventBus throws if an already
        // registered subscriber registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initView() {
        requestPer();

        viewPager = findViewById(R.id.activity_main_new_viewpager);
        tabLayout = findViewById(R.id.activity_main_new_tablayout);
        initFragment();

    }

    private void initFragment() {
        List<Fragment> list = new ArrayList<>();
        list.add(InformationNewFragment.newInstance());
        list.add(FilmFragment.newInstance());
        list.add(HomeNewFragment.newInstance());
        // The user id is read once here, so the me page gets the user logged in when the pages
        // were set up.
        list.add(MyFragment.newInstance(PGET_TYPE, AppUserInfoManager.getInstance().getUserId()));
        viewpagerAdapter = new ViewpagerAdapter(getSupportFragmentManager(), list, tabTexts);

        viewPager.setCurrentItem(0);
        // With four pages, a limit of 3 keeps every fragment alive, so switching tabs does not
        // recreate them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCanScroll(false);
        viewPager.setAdapter(viewpagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom views must be
        // attached after this call.
        tabLayout.setupWithViewPager(viewPager);
        // 给TabLayout自定义View
        setTabCustomView();
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    /**
     * 给TabLayout设置自定义View
     */
    private void setTabCustomView() {
        // Loops over tabTexts, not the adapter; getTabAt returns null past the last tab, and such
        // tabs are skipped.
        for (int i = 0; i < tabTexts.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(getTabCustomView(i));
            }
        }
    }

    /**
     * 获取自定义tabView
     */
    private View getTabCustomView(final int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_tablayout_tb, null);
        TextView textView = view.findViewById(R.id.txt_title);
        ImageView img_title = view.findViewById(R.id.img_title);
        // position indexes tabImg and tabTexts in step, e.g. position 2 pairs
        // selecter_main_tab_video with the third label.
        img_title.setImageResource(tabImg[position]);
        textView.setText(tabTexts[position]);
        // mTabOnclickener reads this tag back as the page to show.
        view.setTag(position);
        view.setOnClickListener(mTabOnclickener);
        return view;
    }

    private void requestPer() {
// 需要动态申请的权限：存储、电话、麦克风、照相机、定位；
        PermissionsUtils.permissionsCheck(
                this
                , null
                , PermissionGroups.STORAGE
                , PermissionGroups.CAMERA
                , PermissionGroups.PHONE
                , PermissionGroups.MICROPHONE
                , PermissionGroups.LOCATION
        );
    }

    @Override
    protected void initData() {
        // The update manifest URL is the navigation base URL plus apk/check_update.json, sent with
        // the installed version name.
        UpdateUtil.chackUpdate(this, AppUrlManager.getInstance().getNavigationUrl() + "apk/check_update.json", AppUpdateUtils.getVersionName(this), false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share results are forwarded first, whatever the request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // 从卡券页返回后切到电影页
        if (requestCode == MyCardTicketActivity.requestCode && resultCode == MyCardTicketActivity.resultCode) {
            viewPager.setCurrentItem(1);
        }
        // 扫一扫（我的页）识别出的内容
        if (requestCode == MipcaCaptureActivity.REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            // Only a successful scan that returned data is handled; the decoded text sits under
            // CaptureFragment.RESULT_STRING.
            ScanUtils.onActivityForResult(this, data.getStringExtra(CaptureFragment.RESULT_STRING), null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with regObserver in onCreate so the player observer stops calling this activity.
        JZVideoPlayerObserver.getInstance().unRegObserver(this);
        // a closed main screen takes no more events (an upload posted later would start twice)
        EventBus.getDefault().unregister(this);
        UMShareAPI.get(this).release();
    }


    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {

        // Light status bar mode is set again on every page selection, since all pages draw under
        // the transparent bar.
        StatusBarUtil.setLightMode(mContext);
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        // Runs on every state change, so videos stop as soon as a scroll starts, not only when it
        // ends.
        JZVideoPlayer.releaseAllVideos();
    }

    /**
     * Takes every object posted to the default EventBus, on the main thread; only Strings and
     * UploadVideoInfo are acted on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshInfo(Object obj) {
        if (obj instanceof String) {
            String event = (String) obj;
            if (TextUtils.equals(event, "logout_notifa")) {//退出登录
                // viewPager stays null until initView runs, so events that arrive earlier change
                // nothing.
                if (viewPager != null) {
                    viewPager.setCurrentItem(0);
                }

            } else if (TextUtils.equals(event, "post_goto_myfragment")) {//跳转到个人信息
                if (viewPager != null) {
                    viewPager.setCurrentItem(3);
                }

            }

        } else if (obj instanceof UploadVideoInfo) {

            UploadVideoInfo videoInfo = (UploadVideoInfo) obj;
            viewHolder.notifyUploadInfo(videoInfo);
        }
    }

    @Override
    public void update(Observable observable, Object obj) {
        if (observable instanceof JZVideoPlayerObserver) {
            // The video id comes as a Long; other payloads are ignored.
            if (obj instanceof Long) {                              //视频id
                Long bounds_point_videoId = (Long) obj;
                BoundsPointManager.getInstance().addBoundsPointForVideo(bounds_point_videoId, mContext);
            }
        }
    }

    @Override
    public void onProgress(float progress) {
        // The cast truncates, e.g. 57.9 becomes 57.
        viewHolder.uploadProgress.setProgress((int) progress);
    }

    @Override
    public void onSuccess(String msg) {
        // isUploadFinish is static, so every MainViewHolder sees it; both outcomes set it before
        // hiding the box.
        MainViewHolder.isUploadFinish = true;
        viewHolder.setUploadBoxVisib(false);
        viewHolder.setUploadStatus(UploadVideoInfo.UPLOAD_SUCCESS);
        ToastUtils.showToast("视频上传成功");
    }

    @Override
    public void onError(String msg) {
        MainViewHolder.isUploadFinish = true;
        viewHolder.setUploadBoxVisib(false);
        // Unlike onSuccess, no toast is shown.
        viewHolder.setUploadStatus(UploadVideoInfo.UPLOAD_ERROR);
    }


    /**
     * 外部去 电影页面
     */
    public void goToFilmFragment() {
        // ViewPager fires onPageSelected only when the page changes, so the direct call runs the
        // status bar and video release even if page 1 was already current.
        viewPager.setCurrentItem(1);
        onPageSelected(1);
    }


    /**
     * Time of the back press that last showed the exit toast; 0 until the first one.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            // A player in fullscreen takes the back press to leave fullscreen first.
            if (JZVideoPlayer.backPress()) {
                return true;
            }
            // With exitTime at 10000, a press at 11500 is 1500 ms later and exits, while one at
            // 12500 is 2500 ms later and only shows the toast again and moves exitTime to 12500.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtils.showToast("请再按一次退出应用");
                exitTime = System.currentTimeMillis();
            } else {
                // Unregistered here because System.exit ends the process without onDestroy
                // running.
                if (EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().unregister(this);
                }
                System.exit(0);
            }
            // The back key is always consumed here, so onBackPressed is never reached from a back
            // key press.
            return true;
        }
        // Other keys get default handling.
        return super.onKeyDown(keyCode, event);
    }
}
