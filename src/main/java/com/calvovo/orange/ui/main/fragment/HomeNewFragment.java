/*
 * Builds a home screen with a title bar holding a search button and a record-video entry above a
 * tab strip over a pager of five HomeChildFragment pages. initView binds the title bar and then
 * calls setViewPager, which creates the pages, tabs and custom tab views. tabNameList supplies the
 * visible labels, while tabText supplies the key each child page is created and loaded with. Both
 * arrays are indexed by page position and must keep the same length. The selected tab's text is
 * enlarged through resizeTabItem. Taps on the last tab go through a login check.
 */
package com.calvovo.orange.ui.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.belnera.component.base.fragment.BaseFragment;
import com.calvovo.orange.MyApplication;
import com.calvovo.orange.R;
import com.calvovo.orange.ui.main.activity.LoginActivity;
import com.calvovo.orange.ui.main.adapter.ViewpagerAdapter;
import com.calvovo.orange.ui.video.activity.SearchVideoActivity;
import com.calvovo.orange.ui.view.CustomViewPager;
import com.calvovo.orange.videoedit.activity.VideoRecordActivity;
import com.mivono.utils.uiutils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers itself as the pager's page-change listener and as the data callback for every child
 * page it creates.
 */
public class HomeNewFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, HomeChildFragment.OnCallbackForData {
    private View view;
    private TabLayout mTabLayout;
    private CustomViewPager mViewPager;
    private ViewpagerAdapter mViewPagerAdapter;
    /**
     * Visible tab labels. These differ from tabText only at index 3, so the label shown there is
     * not the key sent to that page.
     */
    private String[] tabNameList = {"预告", "花絮", "小视频", "说电影", "关注"};
    /**
     * Keys passed to HomeChildFragment.newInstance and loadData. Its last index marks the tab that
     * requires login.
     */
    private String[] tabText = {"预告", "花絮", "小视频", "微影", "关注"};
    private int[] tabImg = {R.drawable.rb7, R.drawable.rb1, R.drawable.rb2, R.drawable.rb3, R.drawable.rb5};


    private ImageView mSearchBtn;
    private TextView mTvTile;
    private ImageView recordVideoBtn;
    private LinearLayout recordVideoContainer;

    /**
     * Handles taps on the custom tab views. A tap on the last tab opens the login screen when the
     * user is not logged in and leaves the pager unchanged; any other tap selects the tapped page.
     */
    private View.OnClickListener mTabOnclickener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (int) view.getTag();
            if (position == tabText.length - 1) {
                //关注
                if (!MyApplication.getInstance().isLogined()) {
                    LoginActivity.activityLauncher(mContext);
                } else {
                    mViewPager.setCurrentItem(position);
                }
            } else {
                mViewPager.setCurrentItem(position);
            }
        }
    };


    /**
     * Attaches an empty arguments bundle; no arguments are read in this class.
     */
    public static HomeNewFragment newInstance() {
        Bundle args = new Bundle();
        HomeNewFragment fragment = new HomeNewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // Keeps the inflated root in the view field without attaching it to the container.
        view = inflater.inflate(R.layout.fragment_new_home_layout, viewGroup, false);
        return view;
    }

    @Override
    public void initView() {
        // Registers only once per instance, since EventBus rejects a second registration of the
        // same subscriber.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        mTvTile = (TextView) findViewById(R.id.fragment_title_bar_title);
        mSearchBtn = (ImageView) findViewById(R.id.fragment_title_bar_title_left_btn);
        mSearchBtn.setVisibility(View.VISIBLE);
        // Makes the title bar's left button visible and uses it to open the video search screen
        // with 0 as its argument.
        mSearchBtn.setOnClickListener(view1 -> {
            SearchVideoActivity.activityLauncher(mContext, 0);
        });

        recordVideoContainer = (LinearLayout) findViewById(R.id.fragment_home_new_film_image_holder);
        // Opens the video recording screen.
        recordVideoContainer.setOnClickListener(view -> {
            startActivity(new Intent(mContext, VideoRecordActivity.class));

        });


        mTabLayout = (TabLayout) findViewById(R.id.fragment_new_home_tablayout);
        mViewPager = (CustomViewPager) findViewById(R.id.fragment_new_home_viewpager);
        setViewPager();
    }

    private Fragment getFragment() {
        int curPosition = mViewPager.getCurrentItem();
        return mViewPagerAdapter.getItem(curPosition);
    }

    /**
     * Adds the tab-selected listener after setupWithViewPager, so it reacts only to later
     * selections. resizeTabItem reads each tab's custom view, so the views must be attached, as in
     * the loop below, before any tab is resized. The starting sizes are set explicitly at the end.
     */
    private void setViewPager() {
        List<Fragment> tabFragments = new ArrayList<>();
        for (int i = 0; i < tabText.length; i++) {
            tabFragments.add(HomeChildFragment.newInstance(tabText[i]));
            ((HomeChildFragment) tabFragments.get(i)).setCallbackForData(this);
        }
        mViewPagerAdapter = new ViewpagerAdapter(getChildFragmentManager(), tabFragments, tabNameList);
        mViewPager.setCanScroll(true);
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setOffscreenPageLimit(tabFragments.size());
        mViewPager.setCurrentItem(0);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                resizeTabItem(tab, true);

                // Moves the pager with a smooth scroll to match the selected tab.
                mViewPager.setCurrentItem(tab.getPosition(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                resizeTabItem(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // 设置自定义的tabview:
        for (int i = 0; i < tabText.length; i++) {
            setTabCustomView(mTabLayout.getTabAt(i), i);
        }

        mTabLayout.setTabMode(TabLayout.MODE_FIXED);


        // Applies the starting sizes: tab 0 at 16sp and all others at 14sp, matching the pager's
        // initial page 0.
        resizeTabItem(mTabLayout.getTabAt(0), true);
        for (int i = 1; i < mTabLayout.getTabCount(); i++) {
            resizeTabItem(mTabLayout.getTabAt(i), false);

        }
        UIUtils.setIndicator(mContext, mTabLayout, 13);
    }

    private void setTabCustomView(TabLayout.Tab tab, int i) {
        if (null != tab) {
            View view = getTabView(i);
            tab.setCustomView(view);
        }
    }


    /**
     * Labels the tab from tabNameList and stores its position as the tag that mTabOnclickener
     * reads back.
     */
    public View getTabView(int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_tab_text, null);
        TextView textView = (TextView) view.findViewById(R.id.layout_tab_text_tv);

        textView.setText(tabNameList[position]);

        view.setTag(position);
        view.setOnClickListener(mTabOnclickener);
        return view;
    }

    /**
     * Requires the tab to have a custom view containing layout_tab_text_tv. Selected text is 16sp
     * and unselected text is 14sp.
     */
    private void resizeTabItem(TabLayout.Tab tab, boolean select) {
        TextView textView = (TextView) tab.getCustomView().findViewById(R.id.layout_tab_text_tv);
        if (select) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }

    }


    @Override
    public void initData() {

    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Every page added in setViewPager is a HomeChildFragment, which the unchecked cast relies on.
     * For position 3, the page loads with "微影" from tabText, even though its tab shows "说电影".
     * Every JZVideoPlayer is then released.
     */
    @Override
    public void onPageSelected(int position) {
        if (null != mViewPagerAdapter) {
            Fragment item = mViewPagerAdapter.getItem(position);
            HomeChildFragment fragment = (HomeChildFragment) item;

            fragment.loadData(tabText[position]);

        }
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshInfo(Object object) {

    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    public void callbackListtener(String code) {
    }

}
