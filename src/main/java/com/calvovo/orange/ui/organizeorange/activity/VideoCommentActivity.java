/*
 * Shows a screen with a title bar and a back button over a vertical comment list backed by
 * VideoCommentAdapter. initData loads nothing, so the list shows only what the adapter provides
 * when it is built.
 */
package com.calvovo.orange.ui.organizeorange.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.calvovo.orange.R;
import com.calvovo.orange.ui.organizeorange.adapter.VideoCommentAdapter;

/**
 * 影评界面
 */

public class VideoCommentActivity extends BaseActivity {


    private XRecyclerView mXRecyclerView;
    private VideoCommentAdapter mAdapter;

    /**
     * Takes no extras, so every launch opens the same screen.
     */
    public static void newInstance(Activity activity) {
        Intent intent = new Intent(activity, VideoCommentActivity.class);
        activity.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_comment);
    }



    @Override
    protected void initView() {
        // Title bar is bound to the inflated root view, so this must run after setContentView.
        TitleBarViewHolder mBarViewHolder = new TitleBarViewHolder(mContext, mRootView);
        mBarViewHolder.setTitleText("影评");
        mBarViewHolder.addTitleBarBackBtn(this);
        mXRecyclerView = (XRecyclerView) findViewById(R.id.activity_video_comment_recyclerview);
        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mXRecyclerView.setLayoutManager(manager);
        // The adapter gets no data here; it is attached before the list is shown so the list has
        // an adapter from the start.
        mAdapter = new VideoCommentAdapter(mContext);
        mXRecyclerView.setAdapter(mAdapter);

    }

    @Override
    protected void initData() {

    }
}
