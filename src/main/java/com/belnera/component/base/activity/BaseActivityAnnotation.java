/*
 * Offers the same init sequence for activities whose layout is injected by AndroidAnnotations.
 */
package com.belnera.component.base.activity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity
public abstract class BaseActivityAnnotation extends CustomBaseActivity {

    /**
     * Runs after injection has bound the views. It sets mRootView, builds the title bar and then
     * calls initWidget, initView and initData; initConstans is not called on this path.
     */
    @AfterViews
    protected void init() {
        initRootView();
        setTitleBarViewHolder(new TitleBarViewHolder(mContext, mRootView));
        initWidget();
        initView();
        initData();
    }
}
