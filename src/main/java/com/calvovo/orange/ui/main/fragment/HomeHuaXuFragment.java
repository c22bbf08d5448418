/*
 * Subclass of HomeChildFragment whose view setup and data loading both do nothing.
 */
package com.calvovo.orange.ui.main.fragment;

public class HomeHuaXuFragment extends HomeChildFragment {

    public HomeHuaXuFragment() {
        super();
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }

}
