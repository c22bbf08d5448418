/*
 * Hosts two pages in a CustomViewPager: an information list and a video list for the "全部" type, in
 * the same order as tabStrs. Two checked text buttons act as tabs; tapping one sets the pager's
 * page, and onPageSelected sets the buttons' checked state back and stops all video players. The
 * search button opens the information search or the video search depending on the current page. A
 * TabLayout helper can also replace each tab with a custom inflated view whose text is sized and
 * coloured by selection.
 */
package com.calvovo.orange.information.fragment;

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
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.belnera.component.apputils.DensityUtil;
import com.belnera.component.base.fragment.BaseFragment;
import com.calvovo.orange.R;
import com.calvovo.orange.film.activity.SearchInformationActivity;
import com.calvovo.orange.ui.main.adapter.ViewpagerAdapter;
import com.calvovo.orange.ui.main.fragment.HomeChildFragment;
import com.calvovo.orange.ui.video.activity.SearchVideoActivity;
import com.calvovo.orange.ui.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class InformationFragment extends BaseFragment implements ViewPager.OnPageChangeListener {



    private ViewpagerAdapter viewpagerAdapter;
    /**
     * Index 0 is the information page and index 1 the video page; initFragment, the search button
     * and the buttons all rely on this order.
     */
    private String [] tabStrs = {"资讯", "视频"};
    private ImageView  searchBtn;
    private CheckedTextView tabLeftBtn;
    private CheckedTextView tabRightBtn;
    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    public static InformationFragment newInstance() {
        return new InformationFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_infomation, null);
        return view;
    }

    @Override
    public void initView() {
        tabLayout = (TabLayout) findViewById(R.id.fragment_infomation_tablayout);
        tabLeftBtn = (CheckedTextView) findViewById(R.id.layout_tab_left_text);
        tabRightBtn = (CheckedTextView) findViewById(R.id.layout_tab_right_text);
        viewPager = (CustomViewPager) findViewById(R.id.fragment_infomation_viewpager);
        searchBtn = (ImageView) findViewById(R.id.fragment_infomation_search_btn);
        // Page 0 opens the information search; any other page opens the video search.
        searchBtn.setOnClickListener(view ->{
            if(viewPager.getCurrentItem() == 0){
                /**搜索资讯*/
                SearchInformationActivity.newInstance(mContext,0);

            }else{
                /***搜索视频*/
                SearchVideoActivity.activityLauncher(mContext, 0);
            }
        });
        initFragment();
        setTabOnClickListener();
        // Sets the left button checked at start, since the buttons otherwise change only through
        // onPageSelected.
        setSelectTab(0);


    }
    private void setTabOnClickListener() {
        // The buttons change only the pager; their checked state follows through onPageSelected.
        tabLeftBtn.setOnClickListener(v ->{
            viewPager.setCurrentItem(0);

        });
        tabRightBtn.setOnClickListener(v ->{
            viewPager.setCurrentItem(1);

        });
    }


    private void initFragment() {
        List<Fragment> fragments = new ArrayList<>();
        InformationChildFragment infomationChildFragment = InformationChildFragment.newInstance();
        fragments.add(infomationChildFragment);
        HomeChildFragment videoChildFragment = HomeChildFragment.newInstance("全部");
        fragments.add(videoChildFragment);

        viewpagerAdapter = new ViewpagerAdapter(getChildFragmentManager(), fragments, tabStrs);
        viewPager.setCurrentItem(0);
        // Paired with the buttons, this leaves the buttons as the means of moving between the two
        // pages.
        viewPager.setCanScroll(false);
        viewPager.setAdapter(viewpagerAdapter);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void initData() {

    }



    /**
     * Expects the tab's custom view to hold a LinearLayout whose first child is a LinearLayout
     * whose first child is the TextView. The text is given a 40 dp width and centred; selected
     * tabs get one colour at size 16, others a grey at size 13.
     */
    private void setSelectTab(TabLayout.Tab tab, boolean isSelect) {
        if (tab != null) {
            LinearLayout customView = (LinearLayout) tab.getCustomView();
            if (customView != null) {
                LinearLayout ll = (LinearLayout) customView.getChildAt(0);
                TextView textView = (TextView) ll.getChildAt(0);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
                params.width = DensityUtil.dp2px(40);
                params.gravity = Gravity.CENTER;
                textView.setGravity(Gravity.CENTER);
                if (isSelect) {
                    textView.setTextColor(Color.parseColor("#FAA500"));
                    textView.setTextSize(16);
                } else {
                    textView.setTextColor(Color.parseColor("#999999"));
                    textView.setTextSize(13);
                }
            }
        }
    }

    /**
     * Gives each existing tab, one per title, an inflated view and marks only the first as
     * selected; indexes with no tab are skipped.
     */
    public void setTabCustomView() {
        for (int i = 0; i < tabStrs.length; i++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            if (tabAt != null) {
                View mContentView = getTabView(i, tabStrs);
                tabAt.setCustomView(mContentView);
                if (i == 0) {
                    setSelectTab(tabAt, true);
                } else {
                    setSelectTab(tabAt, false);
                }
            }
        }
    }

    /**
     * The view is tagged with its index so the shared click listener can read it back as the page
     * to show.
     */
    public View getTabView(int i, String[] strs) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_user_my_about_tab, null);
        TextView textView = (TextView) view.findViewById(R.id.layout_friend_tab_tv);
        textView.setText(strs[i]);
        view.setTag(i);
        view.setOnClickListener(mTabOnclickener);
        return view;
    }
    private View.OnClickListener mTabOnclickener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int pos = (int) v.getTag();
            viewPager.setCurrentItem(pos);
        }
    };

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Leaving a page releases every video player so playback does not continue on the hidden
        // page.
        setSelectTab(i);
        JZVideoPlayer.releaseAllVideos();
    }

    /**
     * Positions other than 0 and 1 leave both buttons as they are.
     */
    private void setSelectTab(int selectPosition){
        if(selectPosition==0){
            tabLeftBtn.setChecked(true);
            tabRightBtn.setChecked(false);
        }else if(selectPosition==1){
            tabLeftBtn.setChecked(false);
            tabRightBtn.setChecked(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
