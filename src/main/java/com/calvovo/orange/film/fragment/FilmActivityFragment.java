/*
 * Holds two pages, offline activities and the box-office forecast, in a swipeable pager linked to
 * a tab strip that uses custom tab views. Tab styling follows selection: the tab listener colours
 * the selected title orange and the others grey, and tapping a custom tab view moves the pager.
 * Each page change is stored in pageType and passed to the registered OnTablayoutSelectCallback,
 * so a parent can react to the inner page that is showing.
 */
package com.calvovo.orange.film.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnera.component.base.fragment.BaseFragment;
import com.calvovo.orange.R;
import com.calvovo.orange.ui.main.adapter.ViewpagerAdapter;
import com.calvovo.orange.ui.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class FilmActivityFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private TabLayout tabLayout;
    private CustomViewPager viewPager;

    private ViewpagerAdapter viewpagerAdapter;

    /**
     * Titles ("Offline activities", "Box-office forecast") are paired by index with the fragments
     * list built in initFragment, so the two orders must match.
     */
    private String[] tabStrs = new String[]{"线下活动", "票房预测"};
    /**
     * Index of the page selected last, set in onPageSelected; it stays 0 until the page changes.
     */
    public int pageType = 0;

    /**
     * Optional; while it is null, page changes are only recorded in pageType.
     */
    private OnTablayoutSelectCallback onTablayoutSelectCallback;


    public static FilmActivityFragment newInstance() {
        return new FilmActivityFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cinema_hotspot, null);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        tabLayout = (TabLayout) findViewById(R.id.fragment_cinema_hotspot_tablayout);
        tabLayout.setVisibility(View.VISIBLE);
        viewPager = (CustomViewPager) findViewById(R.id.fragment_cinema_hotspot_viewpager);

        initFragment();
    }

    private void initFragment() {
        List<Fragment> fragments = new ArrayList<>();

        OfflineActivityFragment offlineActivityFragment = OfflineActivityFragment.newInstance();
        BoxOfficeForecastFragment boxOfficeForecastFragment = BoxOfficeForecastFragment.newInstance();

        fragments.add(offlineActivityFragment);
        fragments.add(boxOfficeForecastFragment);

        viewpagerAdapter = new ViewpagerAdapter(getChildFragmentManager(), fragments, tabStrs);
        viewPager.setCurrentItem(0);
        viewPager.setCanScroll(true);
        viewPager.setAdapter(viewpagerAdapter);
        viewPager.addOnPageChangeListener(this);

        // setupWithViewPager builds the tabs from the adapter's titles, so custom tab views can
        // only be applied after it, as setTabCustomView does next.
        tabLayout.setupWithViewPager(viewPager);
        setTabCustomView();

        // Only restyles titles; moving the pager on tab selection is handled by the listener that
        // setupWithViewPager installs.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setSelectTab(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setSelectTab(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * 设置tab 选择后文字的样式
     */
    private void setSelectTab(TabLayout.Tab tab, boolean hasSelected) {
        // Returns without change for a missing tab or a tab without a custom view, such as one set
        // up before setTabCustomView runs.
        if (tab == null) {
            return;
        }
        LinearLayout tabHost = (LinearLayout) tab.getCustomView();
        if (tabHost == null) {
            return;
        }
        // Expects the custom view to be a LinearLayout whose first child is a LinearLayout whose
        // first child is the title TextView; getTabView's layout must keep that nesting.
        LinearLayout tabLayout = (LinearLayout) tabHost.getChildAt(0);
        TextView textView = (TextView) tabLayout.getChildAt(0);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        textView.setGravity(Gravity.CENTER);
        // Both states use 13 sp text, so only the colour marks the selected tab.
        if (hasSelected) {
            textView.setTextColor(Color.parseColor("#FAA500"));
            textView.setTextSize(13);
        } else {
            textView.setTextColor(Color.parseColor("#999999"));
            textView.setTextSize(13);
        }
    }

    /**
     * 设置自定义的item view
     */
    public void setTabCustomView() {
        // Tab 0 is styled as selected because the pager starts on page 0.
        for (int i = 0; i < tabStrs.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(getTabView(i, tabStrs));
                if (i == 0) {
                    setSelectTab(tab, true);
                } else {
                    setSelectTab(tab, false);
                }
            }
        }
    }

    /**
     * Tags the view with its index so the shared click listener knows which page to show.
     */
    public View getTabView(int position, String[] tabStrs) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_user_my_about_tab, null);
        view.setBackgroundColor(Color.parseColor("#FFF4F4F4"));
        TextView textView = (TextView) view.findViewById(R.id.layout_friend_tab_tv);
        textView.setText(tabStrs[position]);
        view.setTag(position);
        view.setOnClickListener(mTabOnclickener);
        return view;
    }


    private View.OnClickListener mTabOnclickener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Reads the index stored by getTabView; moving the pager then selects the matching tab
            // and triggers onPageSelected.
            int position = (int) view.getTag();
            viewPager.setCurrentItem(position);
        }
    };

    public void setOnTablayoutSelectCallback(OnTablayoutSelectCallback onTablayoutSelectCallback) {
        this.onTablayoutSelectCallback = onTablayoutSelectCallback;
    }

    /**
     * Lets a parent learn which inner page is showing; FilmFragment uses it to decide whether its
     * search button appears.
     */
    public interface OnTablayoutSelectCallback {
        public void onSelectCallback(int position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Fires for swipes and tab taps alike, so pageType and the callback always match the
        // visible page.
        pageType = position;
        if (onTablayoutSelectCallback != null) {
            onTablayoutSelectCallback.onSelectCallback(position);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
