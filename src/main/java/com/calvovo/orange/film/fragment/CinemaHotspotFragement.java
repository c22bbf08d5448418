/*
 * Holds two FilmHotspotFragment pages, of type 0 and 1, in a pager linked to a tab bar. Each tab
 * gets a custom view, and its text colour marks the selected tab. Tapping a custom view moves the
 * pager. Page changes update the public pageType field.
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

/**
 * 创建描述：影院热点
 */
public class CinemaHotspotFragement extends BaseFragment implements ViewPager.OnPageChangeListener {

    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    private ViewpagerAdapter viewpagerAdapter;

    /**
     * The order must match the fragments added in initFragment: title 0 goes with type 0 and title
     * 1 with type 1.
     */
    private String[] tabStrs= {"正在热映","即将上映"};

    /**
     * Public value kept equal to the selected page index by onPageSelected.
     */
    public int pageType = 0;

    public static CinemaHotspotFragement newInstance(){
        CinemaHotspotFragement fragement = new CinemaHotspotFragement();
        return fragement;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cinema_hotspot, null);
    }

    @Override
    public void initView() {
        tabLayout = (TabLayout) findViewById(R.id.fragment_cinema_hotspot_tablayout);
        tabLayout.setVisibility(View.VISIBLE);
        viewPager = (CustomViewPager) findViewById(R.id.fragment_cinema_hotspot_viewpager);

        initFragment();
    }

    private void initFragment() {
        List<Fragment> listFragments = new ArrayList<>();
        listFragments.add(FilmHotspotFragment.newInstance(0));
        listFragments.add(FilmHotspotFragment.newInstance(1));

        // The child fragment manager makes this fragment the owner of the two pages.
        viewpagerAdapter = new ViewpagerAdapter(getChildFragmentManager(), listFragments, tabStrs);
        viewPager.setCurrentItem(0);
        viewPager.setCanScroll(true);
        viewPager.setAdapter(viewpagerAdapter);
        viewPager.addOnPageChangeListener(this);

        // setupWithViewPager builds the tabs from the adapter, so the custom views can only be set
        // after this call.
        tabLayout.setupWithViewPager(viewPager);
        setTabCustomView();
        // Keeps the styling in step with the selection; reselecting a tab changes nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){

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
     * Expects a custom view made of a LinearLayout whose first child is a LinearLayout holding the
     * TextView first. Any other layout causes a ClassCastException. Tabs without a custom view are
     * skipped.
     */
    private void setSelectTab(TabLayout.Tab tab, boolean b) {
        if (tab == null) {
            return;
        }
        LinearLayout view = (LinearLayout) tab.getCustomView();
        if (view == null) {
            return;
        }
        LinearLayout tab_parent1 = (LinearLayout) view.getChildAt(0);
        TextView textView = (TextView) tab_parent1.getChildAt(0);
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        textView.setGravity(Gravity.CENTER);
        // Both states use size 13, so only the colour marks the selected tab.
        if (b){
            //选中
            textView.setTextColor(Color.parseColor("#FAA500"));
            textView.setTextSize(13);

        }else{
            //未选中
            textView.setTextColor(Color.parseColor("#999999"));
            textView.setTextSize(13);

        }
    }

    public void setTabCustomView() {
        for (int i = 0; i < tabStrs.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(getTabView(i, tabStrs));
                // Tab 0 is styled as selected because the pager starts on page 0.
                if (i==0){
                    setSelectTab(tab, true);
                }else{
                    setSelectTab(tab, false);
                }
            }
        }
    }

    public View getTabView(int position, String[] tabStrs) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_user_my_about_tab, null);
        TextView tv = (TextView) view.findViewById(R.id.layout_friend_tab_tv);
        tv.setText(tabStrs[position]);
        // The tag stores the tab index, which mTabOnclickener reads back.
        view.setTag(position);
        view.setOnClickListener(mTabOnclickener);

        return view;
    }

    /**
     * Moving the pager selects the matching tab through the link made by setupWithViewPager, and
     * that tab is then restyled.
     */
    private View.OnClickListener mTabOnclickener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is unboxed from the Integer set in getTabView.
            int position = (int) v.getTag();
            viewPager.setCurrentItem(position);
        }
    };

    @Override
    public void initData() {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only records the index; nothing in this class reads pageType.
        pageType = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
