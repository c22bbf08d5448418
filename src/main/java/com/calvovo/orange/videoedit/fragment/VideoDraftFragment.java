/*
 * Shows the video files found in the app's drafts folder as a four-column grid and acts on the one
 * the user picks. initData scans the folder in a background task, then moves to the UI thread to
 * build or refresh the adapter, which reports taps back through onSelect. The page type read from
 * the arguments decides the outcome of a pick: it is either handed back to the host activity as a
 * result or opened in the trimmer. initView must have run before the scan finishes, because the
 * adapter is attached to the grid that initView looks up.
 */
package com.calvovo.orange.videoedit.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.calronor.videoedit_lib.media.VideoInfo;
import com.calronor.videoedit_lib.utils.VideoUtils;
import com.belnera.component.appmanager.AppDirManager;
import com.belnera.component.base.fragment.BaseFragment;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.videoedit.activity.VideoRecordActivity;
import com.calvovo.orange.videoedit.activity.VideoTrimmerActivity;
import com.calvovo.orange.videoedit.adapter.VideoSelectAdapter;
import com.mivono.utils.netutil.MyTask;

import java.io.File;
import java.util.List;

/**
 * 草稿
 */

public class VideoDraftFragment extends BaseFragment implements VideoSelectAdapter.OnVideoSelectListener {

    private List<VideoInfo> mDatas;
    private VideoSelectAdapter adapter;
    private RecyclerView gridview;
    /**
     * Page mode from the arguments. It stays 0 when no arguments are set, and the value 2 switches
     * onSelect into return-a-result mode.
     */
    private int pageType;

    /**
     * Stores the page type in the arguments bundle, which getIntentValue reads back when the view
     * is created.
     */
    public static VideoDraftFragment newInstance(int pageType) {
        VideoDraftFragment videoDraftFragment = new VideoDraftFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.EXTRA_PAGE_TYPE, pageType);
        videoDraftFragment.setArguments(bundle);
        return videoDraftFragment;
    }


    private void getIntentValue() {
        Bundle extras = getArguments();
        if (extras != null) {
            pageType = extras.getInt(Constants.EXTRA_PAGE_TYPE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read before inflating so that pageType is set before any selection can arrive.
        getIntentValue();
        return inflater.inflate(R.layout.fragment_video_draft, null);
    }

    @Override
    public void initView() {
        gridview = mRootView.findViewById(R.id.gridview_media_video);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        gridview.setLayoutManager(gridLayoutManager);
        gridview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the dragging state does anything, and it resumes Glide image loads. Idle
                // and settling leave requests as they are.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // 拖曳
                        Glide.with(mContext).resumeRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        // 用户放手 惯性滑动
                        break;
                }
            }
        });
    }

    private void iniAdapter() {
        // Later loads reuse the existing adapter and hand it the new list instead of building a
        // new one. The listener and the grid attachment are set again either way.
        if (adapter == null) {
            adapter = new VideoSelectAdapter(mContext, mDatas);
        } else {
            adapter.setDatas(mDatas);
        }
        adapter.setOnSelectChangedListener(this);
        gridview.setAdapter(adapter);
    }

    @Override
    public void initData() {
        MyTask.runInBackground(() -> {
            // The current list is passed in and the result replaces mDatas. The folder scanned is
            // the video directory plus "/drafts/".
            mDatas = VideoUtils.getVideoFile(mDatas, new File(AppDirManager.getInstance().getVideoPath() + "/drafts/"));
            // The adapter and grid are touched only on the UI thread, after the background scan
            // returns.
            mContext.runOnUiThread(() -> {
                iniAdapter();
            });
        }, true);
    }

    @Override
    public void onSelect(String path,String fileName) {
        // Mode 2 puts the chosen path into the host's own launching intent under "path", returns
        // it with result code 0 and closes the host. Other modes open the trimmer, but skip empty
        // paths.
        if(pageType == 2){
            Intent intent = mContext.getIntent();
            intent.putExtra("path",path);
            mContext.setResult(0,intent);
            mContext.finish();
        }else {
            if (!TextUtils.isEmpty(path)) {
                VideoTrimmerActivity.openActivity(mContext, path, VideoRecordActivity.REQUEST_CODE_FOR_VR);
            }
        }
    }
}
