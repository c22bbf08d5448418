/*
 * Shows the user's ticket orders as five swipeable tabs, each a MyTicketOrderChildFragment built
 * with one status string (ALL, UNPAID, PAID, CONFIRMED, CANCELED). Despite its name it is an
 * activity: newInstance launches it with an Intent, and onCreate only sets the layout. initView
 * finds the tab bar and pager, reads the tab titles, then calls initFragment. initFragment hands
 * the child fragments and titles to a ViewpagerAdapter and links the TabLayout to the pager in
 * both directions.
 */
package com.calvovo.orange.ui.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.calvovo.orange.R;
import com.calvovo.orange.ui.main.adapter.ViewpagerAdapter;
import com.calvovo.orange.ui.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订票
 */
public class MyTicketOrderFragment extends BaseActivity implements MyTicketOrderChildFragment.OnRefreshCallback {
    private TabLayout tabLayout;
    private String[] mTabStrs;
    private CustomViewPager viewPager;
    private ViewpagerAdapter viewpagerAdapter;

    /**
     * Starts the screen from the given activity instead of returning an instance, so callers never
     * hold a reference to it.
     */
    public static void newInstance(Activity context) {
        Intent intent = new Intent(context, MyTicketOrderFragment.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my_order_ticket);
    }

    @Override
    public void initView() {
        initTitile();
        tabLayout = findViewById(R.id.fragment_my_order_ticket_tab);
        viewPager = findViewById(R.id.fragment_my_order_ticket_viewpager);
        // initFragment passes mTabStrs to the adapter, so the titles must be loaded before it is
        // called.
        mTabStrs = mContext.getResources().getStringArray(R.array.ticket_order_tab);
        initFragment();
    }

    @Override
    public void initData() {

    }

    private void initTitile() {
        // The title bar is built on mRootView, so the layout set in onCreate must already be in
        // place.
        TitleBarViewHolder holder = new TitleBarViewHolder(mContext, mRootView);
        holder.setTitleText("我的订票");
        holder.addTitleBarBackBtn(mContext);
    }


    private void initFragment() {
        List<Fragment> fragments = new ArrayList<>();
        // One child per order status, added in this order: ALL, UNPAID, PAID, CONFIRMED, CANCELED.
        fragments.add(MyTicketOrderChildFragment.newInstance("ALL"));
        fragments.add(MyTicketOrderChildFragment.newInstance("UNPAID"));
        fragments.add(MyTicketOrderChildFragment.newInstance("PAID"));
        fragments.add(MyTicketOrderChildFragment.newInstance("CONFIRMED"));
        fragments.add(MyTicketOrderChildFragment.newInstance("CANCELED"));

        viewpagerAdapter = new ViewpagerAdapter(getSupportFragmentManager(), fragments, mTabStrs);
        viewPager.setAdapter(viewpagerAdapter);
        // Page swipes move the selected tab; setupWithViewPager below covers the other direction,
        // from tab taps to pages.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.setAdapter(viewpagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onRefreshCallback() {

    }
}
