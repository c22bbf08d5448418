/*
 * Shows the user's shop orders as tabs, one page per order status, each page a
 * MallOrderChildFragment built from one status string. initView sets up the title bar with its
 * back button, finds the tab strip and pager, and then builds the pages. The label and status
 * arrays are paired by index, so tab i shows the orders for mStatus[i] under the label
 * mTabStrs[i].
 */
package com.calvovo.orange.shop.fragment;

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
 * 我的商城订单。名字是 Fragment，实际是 Activity（同 MallCategoryFragment）：每个状态一页
 * MallOrderChildFragment。
 */
public class MallOrderFragment extends BaseActivity {

    /**
     * 标签文字和发给订单列表接口的 status 一一对应
     */
    private final String[] mTabStrs = {"全部", "待付款", "待发货", "待收货", "已完成"};
    /**
     * Must keep the same length and order as mTabStrs; adding a status without a label, or a label
     * without a status, shifts tabs and pages out of step.
     */
    private final String[] mStatus = {"all", "await_pay", "await_ship", "shipped", "finished"};

    private TabLayout tabLayout;
    private CustomViewPager viewPager;

    public static void newInstance(Activity activity) {
        Intent intent = new Intent(activity, MallOrderFragment.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_mall_order);
    }

    @Override
    protected void initView() {
        TitleBarViewHolder holder = new TitleBarViewHolder(mContext, mRootView);
        holder.setTitleText("我的订单");
        holder.addTitleBarBackBtn(mContext);
        tabLayout = findViewById(R.id.fragment_mall_order_tab);
        viewPager = findViewById(R.id.fragment_mall_order_viewpager);
        initFragment();
    }

    private void initFragment() {
        List<Fragment> fragments = new ArrayList<>();
        for (String status : mStatus) {
            fragments.add(MallOrderChildFragment.newInstance(status));
        }
        ViewpagerAdapter adapter = new ViewpagerAdapter(getSupportFragmentManager(), fragments, mTabStrs);
        viewPager.setAdapter(adapter);
        // Beyond the visible page, only one neighbouring page on each side is kept.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(0);
        // Runs after the adapter is set so the tab strip is built from the adapter's pages.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initData() {

    }
}
