/*
 * Reuses UserVideoListActivity's list screen with its own title, loading from
 * OrangeVideoImpl.myVideolist and passing the inherited page and the listener from
 * getHttpOnNextListener.
 */
package com.calvovo.orange.ui.video.activity;

import com.belnera.component.BaseApplication;
import com.calvovo.orange.api.OrangeVideoImpl;

public class MyVideoListActivity extends UserVideoListActivity {

    @Override
    protected void initView() {
        super.initView();
        titleBarViewHolder.setTitleText("我的视频");
    }

    @Override
    protected void initData() {
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeVideoImpl(mContext)
        .myVideolist(page, getHttpOnNextListener()));
    }
}
