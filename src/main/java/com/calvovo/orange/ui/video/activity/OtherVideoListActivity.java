/*
 * Reuses the user video list screen for another user, titled with mUserName and loading that
 * user's videos by mUserCode at the current page.
 */
package com.calvovo.orange.ui.video.activity;

import com.belnera.component.BaseApplication;
import com.calvovo.orange.api.OrangeVideoImpl;

public class OtherVideoListActivity extends UserVideoListActivity {
    @Override
    protected void initView() {
        super.initView();
        titleBarViewHolder.setTitleText(mUserName + "的视频");
    }

    @Override
    protected void initData() {
        BaseApplication.getHttpManager().executNetworkRequests(
                new OrangeVideoImpl(mContext).getVideolist(mUserCode, page, null, null, getHttpOnNextListener())
        );

    }
}
