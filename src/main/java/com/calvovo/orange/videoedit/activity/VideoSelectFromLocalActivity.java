/*
 * Hosts a two-tab pager for picking a video: the first tab is VideoSelectFragment and the second
 * is VideoDraftFragment. It is opened for a result, and the request code is stored as the
 * page-type extra. initData shows a "加载中" loading indicator. The video fragment ends that
 * indicator through the OnLoadingCallback method dismissLoading. When the recording screen returns
 * RESULT_OK, this activity passes that result and its data straight back to its own caller and
 * closes.
 */
package com.calvovo.orange.videoedit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.belnera.component.base.activity.BaseActivity;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.ui.main.adapter.ViewpagerAdapter;
import com.calvovo.orange.ui.view.CustomViewPager;
import com.calvovo.orange.videoedit.fragment.VideoDraftFragment;
import com.calvovo.orange.videoedit.fragment.VideoSelectFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 选择视频界面
 */

public class VideoSelectFromLocalActivity extends BaseActivity implements VideoSelectFragment.OnLoadingCallback {
    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    private ViewpagerAdapter adapter;
    private ImageView closeBtn;

    /**
     * The same requestCode is both the page-type extra and the result request code, so the opened
     * screen can read which flow launched it.
     */
    public static void newInstance(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, VideoSelectFromLocalActivity.class);
        intent.putExtra(Constants.EXTRA_PAGE_TYPE, requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_select_from_local);
    }


    @Override
    protected void initView() {
        closeBtn = (ImageView) findViewById(R.id.iv_close);
        tabLayout = (TabLayout) findViewById(R.id.activtiy_video_select_from_local_tablayout);
        viewPager = ((CustomViewPager) findViewById(R.id.activtiy_video_select_from_local_viewpager));
        initFragment();
        closeBtn.setOnClickListener(v -> finish());
    }

    @Override
    protected void initData() {
        showLoading("加载中");
    }

    private void initFragment() {
        List<Fragment> fragments = new ArrayList<>();
        // Fragment order must match the titles array below: index 0 is "视频" and index 1 is "草稿".
        // Both fragments are created with argument 1.
        fragments.add(VideoSelectFragment.newInstance(1));
        fragments.add(VideoDraftFragment.newInstance(1));
        adapter = new ViewpagerAdapter(getSupportFragmentManager(), fragments, new String[]{"视频", "草稿"});

        viewPager.setAdapter(adapter);
        // A limit of 2 covers both pages, so neither fragment is torn down when switching tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCanScroll(true);
        tabLayout.setupWithViewPager(viewPager);//添加tab
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for VideoRecordActivity.REQUEST_CODE_FOR_VR is forwarded. Any other
        // request code, or a cancelled result, leaves this screen open.
        if (resultCode == mContext.RESULT_OK) {
            if (requestCode == VideoRecordActivity.REQUEST_CODE_FOR_VR) {
                setResult(resultCode, data);
                finish();
            }
        }
    }

    /**
     * Ends the loading indicator that initData started, when the fragment calls back through
     * OnLoadingCallback.
     */
    @Override
    public void dismissLoading() {
        endLoading();
    }
}
