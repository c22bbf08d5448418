/*
 * Builds a screen with three pages (latest, hot and follow) in a CustomViewPager, a TabLayout
 * bound to it, two CheckedTextView buttons kept in step with the first two pages, and a popup of
 * publish choices. initView looks up the views, lets initFragment build the pages, adapter and
 * custom tab views, then wires the tab buttons and checks the first one. Each page change passes
 * through onPageSelected, which asks the hot or news page to refresh and updates the check marks.
 * The publish button and the popup entries share one onClick, which closes the popup and then
 * starts a publish activity with a type code. Tapping the last tab needs a logged-in user.
 */
package com.calvovo.orange.friendcircle.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnera.component.base.fragment.BaseFragment;
import com.calvovo.orange.MyApplication;
import com.calvovo.orange.R;
import com.calvovo.orange.friendcircle.activity.PublisForMarketDownMainActivity;
import com.calvovo.orange.friendcircle.activity.PublisPicAndTextActivity;
import com.calvovo.orange.ui.main.activity.LoginActivity;
import com.calvovo.orange.ui.main.adapter.ViewpagerAdapter;
import com.calvovo.orange.ui.view.CustomViewPager;
import com.mivono.utils.uiutils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts three pages, latest, hot and follow, in a ViewPager with a TabLayout. The CheckedTextView
 * tab buttons mirror the pager's first two pages. A popup menu launches the publish screens.
 */
public class OrangeCircleFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {


    private ImageButton publishBtn;//发布按键
    private ImageView leftBtn;
    private ImageView rightBtn;//弹框锚点
    private TextView searchBtn;//搜索框

    private String[] tabs;


    private CheckedTextView tabLeftBtn;//最新
    private CheckedTextView tabRightBtn;//热门

    private PopupWindow morePop;//发布弹框

    private ViewpagerAdapter viewpagerAdapter;//viewpager

    private TabLayout tabLayout;//tablayout

    private CustomViewPager viewPager;


    /**
     * Attaches an empty Bundle, so getArguments returns a non-null value even though nothing is
     * put in it.
     */
    public static OrangeCircleFragment newInstance() {
        OrangeCircleFragment fragment = new OrangeCircleFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with no parent, so root layout attributes that need a parent are not applied to
        // the returned view.
        return inflater.inflate(R.layout.fragment_orange_circle, null);
    }

    @Override
    public void initView() {
        // These three lookups go through mRootView, while the later ones use the base class
        // findViewById; all of them must run before initFragment, which uses tabLayout and
        // viewPager.
        tabLayout = (TabLayout) mRootView.findViewById(R.id.fragment_orange_circle_tablayout);
        viewPager = (CustomViewPager) mRootView.findViewById(R.id.fragment_orange_circle_viewpager);

        searchBtn = (TextView) mRootView.findViewById(R.id.fragment_orange_circle_search_et);

        // publishBtn publishes a topic at once; rightBtn opens the publish menu anchored on it.
        // leftBtn is never assigned.
        publishBtn = (ImageButton) findViewById(R.id.fragment_orange_circle_publish_btn);
        publishBtn.setOnClickListener(this);
        rightBtn = (ImageView) findViewById(R.id.fragment_orange_circle_more_btn);
        rightBtn.setOnClickListener(view -> showMoreView());

        tabLeftBtn = (CheckedTextView) findViewById(R.id.layout_tab_left_text);
        tabRightBtn = (CheckedTextView) findViewById(R.id.layout_tab_right_text);
        tabLeftBtn.setText("最新");
        tabRightBtn.setText("热门");

        // Order matters here: the pager and tabs must exist before the button listeners can move
        // them, and setSelectTab needs both CheckedTextViews assigned.
        initFragment();

        setTabOnClickListener();

        setSelectTab(0);
    }

    /**
     * 绑定点击事件
     */
    private void setTabOnClickListener() {
        // These buttons only move the pager; their checked state is updated afterwards through
        // onPageSelected and setSelectTab.
        tabLeftBtn.setOnClickListener(view -> viewPager.setCurrentItem(0));
        tabRightBtn.setOnClickListener(view -> viewPager.setCurrentItem(1));

    }

    /**
     * 弹出框
     */
    private void showMoreView() {
        // Dims the host window to 60% opacity while the popup is shown.
        UIUtils.setBackgroundAlpha(mContext.getWindow(), 0.6f);
        View popView = LayoutInflater.from(mContext).inflate(R.layout.layout_pop_orange_circle_publish, null);
        // A tap anywhere on the popup's root view closes it without choosing an entry.
        popView.setOnClickListener(v -> {
            dismisMorePop();
        });
        TextView albumAndTxt = (TextView) popView.findViewById(R.id.layout_pop_orange_circle_album_and_txt);
        TextView zuxun = (TextView) popView.findViewById(R.id.layout_pop_orange_circle_zuxun);
        TextView videoCommend = (TextView) popView.findViewById(R.id.layout_pop_orange_circle_video_commend);
        // All three entries go to this fragment's onClick, which tells them apart by view id.
        albumAndTxt.setOnClickListener(this);
        zuxun.setOnClickListener(this);
        videoCommend.setOnClickListener(this);
        // The previous morePop is passed in and the returned one is kept, so dismisMorePop acts on
        // the popup most recently shown.
        morePop = UIUtils.showLocaionPopup(mContext, popView, rightBtn, morePop);
    }

    /**
     * 隐藏pop
     */
    private void dismisMorePop() {
        // The null and showing checks let onClick call this for the plain publish button too, even
        // when no popup was ever created.
        if (morePop != null && morePop.isShowing()) {
            morePop.dismiss();
        }
    }

    private void initFragment() {
        // The title array drives the tab loop below and the last-tab login check, so it should
        // hold one title per fragment, three here.
        tabs = getResources().getStringArray(R.array.orange_circle_tab);

        List<Fragment> fragments = new ArrayList<>();

        fragments.add(OrangeCircleNewsFragment.newInstance(4659));
        fragments.add(OrangeCircleHotFragment.newInstance(OrangeCircleHotFragment.PAGE_TYPE_HOT));
        fragments.add(OrangeCircleFollowFragment.newInstance(OrangeCircleFollowFragment.PAGE_TYPE_FOLLOW));
        viewpagerAdapter = new ViewpagerAdapter(getChildFragmentManager(), fragments, tabs);
        viewPager.setAdapter(viewpagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(this);

        // A limit equal to the page count (3) keeps every page alive while the user swipes between
        // them.
        viewPager.setOffscreenPageLimit(fragments.size());

        // setupWithViewPager creates the tabs from the adapter, so the custom views must be
        // applied after this call; getTabAt returns null past the last tab, which is why
        // setTabCustomView checks for null.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabs.length; i++) {
            setTabCustomView(tabLayout.getTabAt(i), i);
        }

        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        //设置Indicator的宽度
        UIUtils.setIndicator(mContext, tabLayout, 10);
    }

    /**
     * 替换自定义tab
     *
     * @param tab      要替换的tab
     * @param position tab位置
     */
    private void setTabCustomView(TabLayout.Tab tab, int position) {
        if (tab != null) {
            tab.setCustomView(getTabView(position));
        }
    }

    /**
     * The position stored as the tag is read back by mTabOnclickener to decide which page to open.
     */
    public View getTabView(int currentPosition) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.layout_friend_tab, null);
        TextView tv = (TextView) v.findViewById(R.id.layout_friend_tab_tv);
        tv.setText(tabs[currentPosition]);
        v.setTag(currentPosition);
        v.setOnClickListener(mTabOnclickener);
        return v;
    }

    @Override
    public void initData() {

    }


    @Override
    public void onClick(View v) {
        dismisMorePop();
        switch (v.getId()) {
            case R.id.fragment_orange_circle_publish_btn://发布
                // The publish button and the two text entries open the same activity and differ
                // only in the type code they pass.
                PublisPicAndTextActivity.newInstance(mContext, 291);

                break;
            case R.id.layout_pop_orange_circle_video_commend://发布视频
                PublisForMarketDownMainActivity.newInstance(mContext);

                break;
            case R.id.layout_pop_orange_circle_zuxun://发布资讯
                PublisPicAndTextActivity.newInstance(mContext, 290);
                break;
            case R.id.layout_pop_orange_circle_album_and_txt://发布相册和图片
                PublisPicAndTextActivity.newInstance(mContext, 289);
                break;
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The follow page is neither type, so selecting it only updates the tab buttons.
        Fragment pageFragment = viewpagerAdapter.getItem(position);
        if (pageFragment != null) {

            if (pageFragment instanceof OrangeCircleHotFragment) {
                ((OrangeCircleHotFragment) pageFragment).onRefresh();


            } else {
                if (pageFragment instanceof OrangeCircleNewsFragment) {
                    ((OrangeCircleNewsFragment) pageFragment).onRefresh();
                }

            }
        }
        setSelectTab(position);
    }

    /**
     * 设置选中tab
     */
    private void setSelectTab(int pisition) {
        // Only positions 0 and 1 have a case; on position 2 both buttons keep whatever state they
        // had.
        switch (pisition) {
            case 0:
                tabLeftBtn.setChecked(true);
                tabRightBtn.setChecked(false);
                break;
            case 1:
                tabLeftBtn.setChecked(false);
                tabRightBtn.setChecked(true);
                break;

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * 点击tab，最后一个tab需要登录
     */
    private View.OnClickListener mTabOnclickener = view -> {
        // Example with three titles: tapping position 2 while logged out opens LoginActivity and
        // leaves the pager on its current page; positions 0 and 1 always switch.
        final int currentItem = (int) view.getTag();
        if (currentItem == tabs.length - 1) {
            if (!MyApplication.getInstance().isLogined()) {
                LoginActivity.activityLauncher(mContext);
            } else {
                viewPager.setCurrentItem(currentItem);
            }
        } else {
            viewPager.setCurrentItem(currentItem);
        }
    };
}
