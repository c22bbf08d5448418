/*
 * Shows local videos in a four-column RecyclerView, with the media query handed to
 * GetVideoFromLocalManager, and checks a tapped video before returning its path or opening the
 * trimmer. initData builds the manager, registers this fragment as its callback, and passes the
 * manager to the activity's loader manager as the loader callbacks. The manager then reports a
 * VideoInfo list through onGetVideoCallback, which fills the adapter created in initView, and
 * calls onFinish, which hides the host's loading indicator. onSelect applies the same track check
 * as the other pickers, and onActivityResult relays an OK trimmer result.
 */
package com.calvovo.orange.videoedit.fragment;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calronor.videoedit_lib.media.GetVideoFromLocalManager;
import com.calronor.videoedit_lib.media.OnGetVideoFromLocalCallback;
import com.calronor.videoedit_lib.media.VideoInfo;
import com.belnera.component.base.fragment.BaseFragment;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.videoedit.activity.VideoRecordActivity;
import com.calvovo.orange.videoedit.activity.VideoSelectActivity;
import com.calvovo.orange.videoedit.activity.VideoTrimmerActivity;
import com.calvovo.orange.videoedit.adapter.VideoSelectFromLocalAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VideoSelectNewFragment extends BaseFragment implements VideoSelectFromLocalAdapter.OnVideoSelectListener, OnGetVideoFromLocalCallback<VideoInfo> {

    //标题栏
    ImageView ivClose;

    RecyclerView gridview;//视频集合
    private VideoSelectFromLocalAdapter mVideoAdapter;
    //pageType
    public static final int TYPE_SHOW_DIALOG = 1;
    public static final int TYPE_BACK_PATH = 2;

    /**
     * Decides what onSelect does; it is read from the activity's intent in initData and defaults
     * to TYPE_SHOW_DIALOG.
     */
    private int pageType = TYPE_SHOW_DIALOG;
    /**
     * Built in initData, where it serves as the loader callbacks; onDestroy uses it again to stop
     * loading.
     */
    private GetVideoFromLocalManager getVideoFromLocalManager;

    /**
     * Set in onAttach only when the host is a VideoSelectActivity; otherwise it is null and
     * dismissLoading does nothing.
     */
    private OnLoadingCallback onLoadingCallback;

    public interface OnLoadingCallback {
        void dismissLoading();
    }

    public static VideoSelectNewFragment newInstance(int type) {

        VideoSelectNewFragment fragment = new VideoSelectNewFragment();
        Bundle args = new Bundle();
        args.putInt(Constants.EXTRA_PAGE_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_video_select, null);
        return view;
    }

    @Override
    public void initView() {

        ivClose =  mRootView.findViewById(R.id.iv_close);
        // Finishes the whole activity.
        ivClose.setOnClickListener(view -> mContext.finish());

        gridview = mRootView.findViewById(R.id.gridview_media_video);

        GridLayoutManager manager = new GridLayoutManager(mContext, 4);
        //设置布局管理器
        gridview.setLayoutManager(manager);
        // Resumes Glide requests when the user starts dragging.
        gridview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {//滑动的时候继续加载
                    Glide.with(mContext).resumeRequests();
                }
            }
        });
        // Starts with an empty list so the grid has an adapter before onGetVideoCallback delivers
        // data.
        mVideoAdapter = new VideoSelectFromLocalAdapter(mContext, new ArrayList<VideoInfo>());
        gridview.setAdapter(mVideoAdapter);
    }

    @Override
    public void initData() {

        Intent intent = mContext.getIntent();
        pageType = intent.getIntExtra(Constants.EXTRA_PAGE_TYPE, TYPE_SHOW_DIALOG);
        getVideoFromLocalManager = new GetVideoFromLocalManager(mContext);
        // Registered before initLoader so the manager's results reach this fragment.
        getVideoFromLocalManager.setOnGetVideoFromLocalCallback(this);
        mContext.getLoaderManager().initLoader(2, null, getVideoFromLocalManager);
    }

    private void dismissLoading() {
        if (onLoadingCallback != null) {
            onLoadingCallback.dismissLoading();
        }
    }

    /**
     * When the adapter from initView exists, this only replaces its data; the listener is set
     * again on each call so taps reach onSelect.
     */
    private void setAdapter(List<VideoInfo> list) {
        if (mVideoAdapter == null) {
            mVideoAdapter = new VideoSelectFromLocalAdapter(mContext, list);
            mVideoAdapter.notifyDataSetChanged();
        } else {
            mVideoAdapter.setDatas(list);
        }
        mVideoAdapter.setOnSelectChangedListener(this);
    }


    @Override
    public void onDestroy() {
        // Drops Glide's in-memory cache, then tells the manager to stop loading through
        // dismisLoad.
        Glide.get(mContext).clearMemory();
        getVideoFromLocalManager.dismisLoad();
        super.onDestroy();
    }

    @Override
    public void onSelect(String url, String id) {
        MediaExtractor mediaExtractor = new MediaExtractor();
        int videoTrackIndex = -1;
        int audioTrackIndex = -1;
        try {
            mediaExtractor.setDataSource(url);
            for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
                MediaFormat mediaFormat = mediaExtractor.getTrackFormat(i);
                if (mediaFormat.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
                    String mimeType = mediaFormat.getString(MediaFormat.KEY_MIME);
                    if ("video/avc".equals(mimeType) || "video/hevc".equals(mimeType) || "video/mp4v-es".equals(mimeType)) {
                        videoTrackIndex = i;
                    } else {
                        Toast.makeText(mContext, "视频格式不支持", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (mediaFormat.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                    String mimeType = mediaFormat.getString(MediaFormat.KEY_MIME);
                    if ("audio/mp4a-latm".equals(mimeType) || "audio/mpeg".equals(mimeType)) {
                        audioTrackIndex = i;
                    } else {
                        Toast.makeText(mContext, "视频格式不支持", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }

            mediaExtractor.release();
        } catch (IOException e) {
            // Files the extractor cannot open are reported as an unsupported format.
            e.printStackTrace();
            Toast.makeText(mContext, "视频格式不支持", Toast.LENGTH_SHORT).show();
            mediaExtractor.release();
            return;
        }
        // Both a video and an audio track are required.
        if (videoTrackIndex == -1 || audioTrackIndex == -1) {
            Toast.makeText(mContext, "视频格式不支持", Toast.LENGTH_SHORT).show();
            return;
        }

        // For TYPE_BACK_PATH, the path goes on the activity's own intent under "path", is returned
        // with RESULT_CANCELED, and the activity finishes.
        if (pageType == TYPE_BACK_PATH) {
            Intent intent = mContext.getIntent();
            intent.putExtra("path", url);
            mContext.setResult(Activity.RESULT_CANCELED, intent);
            mContext.finish();
        } else {
            // Otherwise a non-empty url opens the trimmer with REQUEST_CODE_FOR_VR, which is the
            // code onActivityResult matches.
            if (!TextUtils.isEmpty(url)) {
                VideoTrimmerActivity.openActivity(mContext, url, VideoRecordActivity.REQUEST_CODE_FOR_VR);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK trimmer result for REQUEST_CODE_FOR_VR is relayed, and the picker finishes;
        // any other result keeps it open.
        if (resultCode == Activity.RESULT_OK &&
                requestCode == VideoRecordActivity.REQUEST_CODE_FOR_VR) {
            //视频截取
            mContext.setResult(resultCode, data);
            mContext.finish();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast assumes VideoSelectActivity implements OnLoadingCallback; if it does not, a
        // ClassCastException is thrown here.
        if (activity instanceof VideoSelectActivity) {
            onLoadingCallback = (OnLoadingCallback) activity;
        }
    }

    @Override
    public void onGetVideoCallback(List<VideoInfo> list) {
        setAdapter(list);
    }

    @Override
    public void onFinish() {
        dismissLoading();
    }
}
