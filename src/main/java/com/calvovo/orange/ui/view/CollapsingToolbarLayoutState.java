package com.calvovo.orange.ui.view;

/**
 * Tracks which of three states a collapsing toolbar is in.
 */
public enum  CollapsingToolbarLayoutState {
    //展开状态
    EXPANDED ,
    //折叠状态
    COLLAPSED,
    //中间状态
    INTERNEDIATE }
