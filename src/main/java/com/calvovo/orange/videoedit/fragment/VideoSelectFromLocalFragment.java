/*
 * Shows the device's videos from the media store in a GridView backed by a cursor adapter, and
 * checks a tapped video before returning its path or opening the trimmer. initData starts a cursor
 * loader on the activity in mContext. onLoadFinished hands the live cursor to VideoAdapter: it
 * creates the adapter on the first non-empty result and swaps the cursor on later ones, and
 * onLoaderReset detaches it. onSelect checks the file's tracks with MediaExtractor, and
 * onActivityResult relays an OK trimmer result and finishes. No rows are filtered here, and no
 * loading callback is involved.
 */
package com.calvovo.orange.videoedit.fragment;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.belnera.component.base.fragment.BaseFragment;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.videoedit.activity.VideoRecordActivity;
import com.calvovo.orange.videoedit.activity.VideoTrimmerActivity;
import com.calvovo.orange.videoedit.adapter.VideoAdapter;

import java.io.IOException;

public class VideoSelectFromLocalFragment extends BaseFragment implements
        LoaderManager.LoaderCallbacks<Cursor>, VideoAdapter.OnVideoSelectListener {

    //标题栏
    ImageView ivClose;

    /**
     * The adapter is attached in onLoadFinished, not in initView, so the grid has none until the
     * first non-empty cursor arrives.
     */
    GridView gridview;//视频集合
    private VideoAdapter mVideoAdapter;
    //pageType
    public static final int TYPE_SHOW_DIALOG = 1;
    public static final int TYPE_BACK_PATH = 2;
    public static final String PROJECT_VIDEO = "_id";

    /**
     * Decides what onSelect does; it is read from the activity's intent in initData and defaults
     * to TYPE_SHOW_DIALOG.
     */
    private int pageType = TYPE_SHOW_DIALOG;

    public static VideoSelectFromLocalFragment newInstance(int type) {

        VideoSelectFromLocalFragment fragment = new VideoSelectFromLocalFragment();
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
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the whole activity.
                mContext.finish();
            }
        });

        gridview = (GridView) mRootView.findViewById(R.id.gridview_media_video);
        // Resumes Glide requests on every scroll-state change, including when scrolling stops;
        // onScroll does nothing.
        gridview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                Glide.with(mContext).resumeRequests(); //继续加载
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
    }

    @Override
    public void initData() {

        Intent intent = mContext.getIntent();
        pageType = intent.getIntExtra(Constants.EXTRA_PAGE_TYPE, TYPE_SHOW_DIALOG);

        LoaderManager loaderManager = mContext.getLoaderManager();
        // Loader id 0, with results delivered to onLoadFinished on this fragment.
        loaderManager.initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        // Only path and id are fetched, newest first by DATE_ADDED; duration is not in this
        // projection.
        return new CursorLoader(mContext.getApplicationContext(), uri, new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID}, null, null,
                MediaStore.Video.Media.DATE_ADDED + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, final Cursor cursor) {
        // A null or empty cursor is ignored, so the grid keeps whatever it showed before.
        if (cursor != null && cursor.getCount() > 0) {
            // The first result builds the adapter around the cursor; later results swap in the new
            // cursor so the adapter reads from the current one.
            if (mVideoAdapter == null) {
                mVideoAdapter = new VideoAdapter(mContext.getApplicationContext(), cursor);
            } else {
                mVideoAdapter.swapCursor(cursor);
            }

            // The activity and select listener are set again on each load, so the same wiring
            // holds after a swap.
            mVideoAdapter.setMediaSelectVideoActivity(mContext);
            mVideoAdapter.setOnSelectChangedListener(this);

            // The adapter is attached only once; later loads reuse it and need only the notify
            // below.
            if (gridview.getAdapter() == null) {
                gridview.setAdapter(mVideoAdapter);
            }
            mVideoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // swapCursor(null) removes the adapter's reference to the cursor when the loader resets
        // it.
        if (mVideoAdapter != null) {
            mVideoAdapter.swapCursor(null);
        }
    }

    @Override
    public void onDestroy() {
        getLoaderManager().destroyLoader(0);
        // Drops Glide's in-memory cache on destroy.
        Glide.get(mContext).clearMemory();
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
            // Files the extractor cannot open end here with the same toast.
            e.printStackTrace();
            Toast.makeText(mContext, "视频格式不支持", Toast.LENGTH_SHORT).show();
            mediaExtractor.release();
            return;
        }
        if (videoTrackIndex == -1 || audioTrackIndex == -1) {
            Toast.makeText(mContext, "视频格式不支持", Toast.LENGTH_SHORT).show();
            return;
        }

        // For TYPE_BACK_PATH, the path goes on the activity's own intent under "path", is set as
        // the result with RESULT_CANCELED, and the activity finishes.
        if (pageType == TYPE_BACK_PATH) {
            Intent intent = mContext.getIntent();
            intent.putExtra("path", url);
            mContext.setResult(Activity.RESULT_CANCELED, intent);
            mContext.finish();
        } else {
            // An empty url skips the trimmer.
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
}
