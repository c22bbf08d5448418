/*
 * Top film screen with a city label, a search button and four pager pages tied to a fixed tab
 * strip: now showing, coming soon, cinemas and activities. Tapping the city label opens
 * PickCityActivity, and its result saves the city name and id to user preferences, where
 * CinemaListFragment reads the id for its region lookups. Tab selection moves the pager, resizes
 * tab text and sets the search button's visibility and pageType. On the activities tab,
 * FilmActivityFragment decides the button's visibility through onSelectCallback. The search button
 * opens one of two search screens depending on the current page.
 */
package com.calvovo.orange.film.fragment;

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
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnera.component.base.fragment.BaseFragment;
import com.belnera.component.conmon.SPUtil;
import com.calvovo.orange.R;
import com.calvovo.orange.film.activity.PickCityActivity;
import com.calvovo.orange.film.activity.SearchActivityForBoxOfficeActivity;
import com.calvovo.orange.film.activity.SearchFilmActivity;
import com.calvovo.orange.ui.main.adapter.ViewpagerAdapter;
import com.calvovo.orange.ui.view.CustomViewPager;
import com.mivono.utils.uiutils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class FilmFragment extends BaseFragment implements ViewPager.OnPageChangeListener,
        FilmActivityFragment.OnTablayoutSelectCallback {

    private LinearLayout llSelectRegion;
    private TextView regionSelected;
    private ImageView searchBtn;
    private TabLayout tabLayout;
    private CustomViewPager viewPager;

    private ViewpagerAdapter viewpagerAdapter;

    private CheckedTextView tabLeftBtn;
    private CheckedTextView tabRightBtn;

    private final String TAG = FilmFragment.class.getSimpleName();

    private String[] tabStrs = new String[]{"热映", "待映", "影院", "活动"};

    /**
     * Last film list tab chosen, 0 or 1, passed to both search screens; selecting tab 2 or 3
     * leaves it unchanged.
     */
    private int pageType = 0;

    /**
     * Inner page of the activities tab as last reported by FilmActivityFragment; it is replayed
     * when tab 3 is selected so the search button matches that inner page.
     */
    private int activityTabPosition = 0;

    private static boolean toFirst;


    public static FilmFragment newInstance() {
        return new FilmFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_film_v2, null);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        llSelectRegion = (LinearLayout) findViewById(R.id.select_region);
        regionSelected = (TextView) findViewById(R.id.region_selected);
        llSelectRegion.setOnClickListener(view -> {
            selectRegion();
        });
        String city = SPUtil.getString(mContext, "orange_user_config",
                SPUtil.UserXml.USER_CITY.key, "");
        // An empty saved city shows the prompt "Select region" in place of a name.
        regionSelected.setText(city == "" ? "选择地区" : city);

        searchBtn = (ImageView) findViewById(R.id.fragment_film_tab_searchBtn);
        searchBtn.setOnClickListener(view -> {
            // on the activity tab the search looks through the box-office forecast
            if (viewPager.getCurrentItem() == 3) {
                // pageType here is the last film list tab, not 3, since tab 3 never updates it.
                SearchActivityForBoxOfficeActivity.newInstance(mContext, pageType);
            } else {
                SearchFilmActivity.newInstance(mContext, pageType);
            }
        });
        tabLayout = (TabLayout) findViewById(R.id.fragment_film_tab_layout);
        viewPager = (CustomViewPager) findViewById(R.id.fragment_film_viewpager);

        initFragment();
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        UIUtils.setIndicator(mContext, tabLayout, 20);
        viewPager.setCurrentItem(0);
        // Enlarges the first tab's text directly; resizeTabItem reads the tab's custom view, so
        // this must come after initFragment sets those views.
        resizeTabItem(tabLayout.getTabAt(0), true);

    }

    private void selectRegion() {
        Intent intent = new Intent(mContext, PickCityActivity.class);

        startActivityForResult(intent, REQUEST_PICKCITY);

    }

    /**
     * Request code that onActivityResult checks to pick out the city picker's result.
     */
    private static final int REQUEST_PICKCITY = 56;

    private void initFragment() {
        List<Fragment> fragments = new ArrayList<>();

        //热映电影
        FilmHotspotFragment playingFilmFragment = FilmHotspotFragment.newInstance(0);
        //待映电影
        FilmHotspotFragment willPlayFilmFragment = FilmHotspotFragment.newInstance(1);
        //影院
        CinemaListFragment cinemaListFragment = CinemaListFragment.newInstance();

        // List order fixes the page indices 0 to 3 that the tab listener and the search button
        // test against.
        fragments.add(playingFilmFragment);
        fragments.add(willPlayFilmFragment);
        fragments.add(cinemaListFragment);
        //点映与票房预测
        FilmActivityFragment filmActivityFragment = FilmActivityFragment.newInstance();
        // Inner page changes on the activities tab call back into onSelectCallback below.
        filmActivityFragment.setOnTablayoutSelectCallback(this);
        fragments.add(filmActivityFragment);

        viewpagerAdapter = new ViewpagerAdapter(getChildFragmentManager(), fragments, tabStrs);

        // Swipes move the tab selection, and the tab listener below moves the pager, so the two
        // stay in step in both directions.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.setAdapter(viewpagerAdapter);
        // Keeps all four pages alive off screen, so each keeps its state and loaded data when the
        // user switches tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setCanScroll(true);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 3 replays the stored inner page to decide the search button, tab 2 hides the
                // button, and tabs 0 and 1 show it and become pageType.
                if (tab.getPosition() == 3) {
                    onSelectCallback(activityTabPosition);
                } else if (tab.getPosition() > 1) {
                    searchBtn.setVisibility(View.INVISIBLE);
                } else {
                    searchBtn.setVisibility(View.VISIBLE);
                    pageType = tab.getPosition();
                }
                resizeTabItem(tab, true);
                viewPager.setCurrentItem(tab.getPosition(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                resizeTabItem(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Tabs missing from the strip come back null here and are skipped by setTabCustomView.
        for (int i = 0; i < tabStrs.length; i++) {
            setTabCustomView(tabLayout.getTabAt(i), i);
        }

    }

    /**
     * Selected tabs use 16 sp text, others 14 sp; the tab must already hold a view from
     * getTabView, because the text is found by id inside it.
     */
    private void resizeTabItem(TabLayout.Tab tab, boolean hasSelected) {
        View tabView = tab.getCustomView();
        TextView textView = (TextView) tabView.findViewById(R.id.layout_tab_text_tv);
        if (hasSelected) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
    }

    private void setTabCustomView(TabLayout.Tab tab, int position) {
        if (tab == null) {
            return;
        }
        tab.setCustomView(getTabView(position));
    }

    public View getTabView(int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_tab_text, null);
        TextView textView = (TextView) view.findViewById(R.id.layout_tab_text_tv);
        textView.setText(tabStrs[position]);
        // The tag stores the tab index so a click listener can read back which page to show.
        view.setTag(position);
        return view;
    }

    private View.OnClickListener mTabOnclickener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Reads the index stored by getTabView and scrolls the pager smoothly to it.
            int position = (int) view.getTag();
            viewPager.setCurrentItem(position, true);
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 57 from the city picker is accepted; the picked name is shown and
        // saved, and the id is saved under the key CinemaListFragment reads.
        if (requestCode == REQUEST_PICKCITY && resultCode == 57) {
            String cityName = data.getStringExtra("cityName");
            String cityNumber = data.getStringExtra("cityId");
            regionSelected.setText(cityName);
            SPUtil.setString(mContext, "orange_user_config", SPUtil.UserXml.USER_CITY.key, cityName);
            SPUtil.setString(mContext, "orange_user_config", SPUtil.UserXml.USER_CITY_ID.key, cityNumber);
        }

    }

    /**
     * 活动页里只有票房预测页显示搜索按钮
     */
    @Override
    public void onSelectCallback(int position) {
        // Visible only on inner page 1, the box-office forecast; the position is stored so
        // reselecting tab 3 restores the same state.
        activityTabPosition = position;
        if (position == 1) {
            searchBtn.setVisibility(View.VISIBLE);
        } else {
            searchBtn.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Runs when an outer pager shows or hides this fragment; it rereads the saved city so a
        // change made elsewhere appears, and the null check skips the read before initView has
        // found the label.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && regionSelected != null) {
            String city = SPUtil.getString(mContext, "orange_user_config",
                    SPUtil.UserXml.USER_CITY.key, "");
            regionSelected.setText(city == "" ? "选择地区" : city);
        }
    }
}
