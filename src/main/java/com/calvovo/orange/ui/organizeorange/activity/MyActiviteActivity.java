/*
 * Shows two tabs over a CustomViewPager: one page lists the screenings the user started, the other
 * the ones they joined. initView builds both fragments and passes them with the tab titles to
 * ViewpagerAdapter. It then links the TabLayout to the pager, so a tab tap and a swipe stay in
 * step.
 */
package com.calvovo.orange.ui.organizeorange.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.calvovo.orange.R;
import com.calvovo.orange.domain.UserInfo;
import com.calvovo.orange.ui.main.adapter.ViewpagerAdapter;
import com.calvovo.orange.ui.main.fragment.MyJoinPointFragment;
import com.calvovo.orange.ui.main.fragment.MyPublishPointFragment;
import com.calvovo.orange.ui.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的点映：我发起的和我参与的点映场次，各占一页。
 */
public class MyActiviteActivity extends BaseActivity {

    /**
     * Tab titles in page order: index 0 goes with the published-sessions fragment and index 1 with
     * the joined-sessions fragment.
     */
    private final String[] tabStrs = new String[]{"我发起的", "我参与的"};

    public static void newInstance(Activity activity, UserInfo userInfo) {
        activity.startActivity(new Intent(activity, MyActiviteActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_activite);
    }

    @Override
    protected void initView() {
        TitleBarViewHolder titleBarViewHolder = new TitleBarViewHolder(mContext, mRootView);
        titleBarViewHolder.setTitleText("我的点映");
        titleBarViewHolder.addTitleBarBackBtn(this);

        TabLayout tabLayout = findViewById(R.id.activity_my_activite_tab);
        CustomViewPager viewPager = findViewById(R.id.activity_my_activite_viewpager);
        List<Fragment> fragments = new ArrayList<>();
        // Each fragment gets its own page index as its argument, matching its position in the
        // list.
        fragments.add(MyPublishPointFragment.newInstance(0));
        fragments.add(MyJoinPointFragment.newInstance(1));
        viewPager.setAdapter(new ViewpagerAdapter(getSupportFragmentManager(), fragments, tabStrs));
        // Linking the tabs to the pager keeps the selected tab and the shown page in step in both
        // directions.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initData() {

    }
}
