/*
 * Supplies a ViewPager with fragments from a list and tab titles from a parallel array through
 * FragmentPagerAdapter.
 */
package com.calvovo.orange.ui.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * viewpager Adapter
 */
public class ViewpagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragmentList;
    private String[] titles;

    public ViewpagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        fragmentList = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int i) {
        return (fragmentList == null || fragmentList.isEmpty()) ? null : fragmentList.get(i);
    }

    @Override
    public int getCount() {
        return (fragmentList == null || fragmentList.isEmpty()) ? 0 : fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles share the fragments' positions, so the array needs at least getCount() entries; a
        // shorter array throws ArrayIndexOutOfBoundsException and a null one throws
        // NullPointerException.
        return titles[position];
    }
}
