/*
 * Lists the device's videos from the media store in a four-column grid and checks a tapped video's
 * tracks before passing it on. initData starts a cursor loader on the activity in mContext.
 * onLoadFinished reads the cursor on a background task, keeps rows with a usable path, and posts
 * the VideoInfo list back to the UI thread, where setAdapter fills the adapter built in initView
 * and the loading callback is dismissed. onSelect, called by the adapter, accepts a file only if
 * it has both a video and an audio track in the listed codecs. It then either returns the path or
 * opens the trimmer, whose OK result onActivityResult relays before finishing.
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calronor.videoedit_lib.media.VideoInfo;
import com.belnera.component.base.fragment.BaseFragment;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.videoedit.activity.VideoRecordActivity;
import com.calvovo.orange.videoedit.activity.VideoSelectFromLocalActivity;
import com.calvovo.orange.videoedit.activity.VideoTrimmerActivity;
import com.calvovo.orange.videoedit.adapter.VideoSelectFromLocalAdapter;
import com.mivono.utils.netutil.MyTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VideoSelectFragment extends BaseFragment implements
        LoaderManager.LoaderCallbacks<Cursor> , VideoSelectFromLocalAdapter.OnVideoSelectListener {

    //标题栏
    ImageView ivClose;

    /**
     * Grid of video thumbnails; its adapter is created and attached in initView and later refilled
     * through setDatas.
     */
    RecyclerView gridview;//视频集合
    private VideoSelectFromLocalAdapter mVideoAdapter;
    //pageType
    public static final int TYPE_SHOW_DIALOG = 1;
    public static final int TYPE_BACK_PATH = 2;
    public static final String PROJECT_VIDEO = "_id";

    /**
     * Chooses what onSelect does with an accepted file: TYPE_BACK_PATH returns the path, and any
     * other value opens the trimmer. It is set in initData from the activity's intent.
     */
    private int pageType = TYPE_SHOW_DIALOG;

    /**
     * Set only in onAttach, and only when the host is a VideoSelectFromLocalActivity; otherwise it
     * stays null and dismissLoading does nothing.
     */
    private OnLoadingCallback onLoadingCallback;

    /**
     * Lets the host hide its loading indicator once the list is shown, or when loading ends with
     * nothing to show.
     */
    public interface OnLoadingCallback {
        void dismissLoading();
    }

    /**
     * Stores the page type in the arguments bundle; initData reads pageType from the activity's
     * intent under the same key.
     */
    public static VideoSelectFragment newInstance(int type) {

        VideoSelectFragment fragment = new VideoSelectFragment();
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
        // The close button finishes the whole activity, not just this fragment.
        ivClose.setOnClickListener(view -> mContext.finish());

        gridview = mRootView.findViewById(R.id.gridview_media_video);

        GridLayoutManager manager = new GridLayoutManager(mContext, 4);
        //设置布局管理器
        gridview.setLayoutManager(manager);
        // Resumes Glide requests when the user starts dragging; other scroll states do not trigger
        // it.
        gridview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {//滑动的时候继续加载
                    Glide.with(mContext).resumeRequests();
                }
            }
        });
        // Starts with an empty list so the grid has an adapter before the loader returns;
        // onLoadFinished later replaces the data through setAdapter.
        mVideoAdapter = new VideoSelectFromLocalAdapter(mContext, new ArrayList<VideoInfo>());
        gridview.setAdapter(mVideoAdapter);
    }

    @Override
    public void initData() {

        Intent intent = mContext.getIntent();
        // Defaults to TYPE_SHOW_DIALOG when the extra is absent, so opening the trimmer is the
        // default outcome.
        pageType = intent.getIntExtra(Constants.EXTRA_PAGE_TYPE, TYPE_SHOW_DIALOG);

        LoaderManager loaderManager = mContext.getLoaderManager();
        // Loader id 0 with this fragment as callbacks, so the results arrive in onLoadFinished and
        // onLoaderReset below.
        loaderManager.initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        // Fetches path, id and duration for external videos, newest first by DATE_ADDED; with no
        // selection every row comes back and filtering happens in onLoadFinished.
        return new CursorLoader(mContext.getApplicationContext(), uri, new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID, MediaStore.Video.Media.DURATION}, null, null,
                MediaStore.Video.Media.DATE_ADDED + " DESC");
    }

    /**
     * The null check is needed because onLoadingCallback is set for only one host type.
     */
    private void dismissLoading() {
        if (onLoadingCallback != null) {
            onLoadingCallback.dismissLoading();
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, final Cursor cursor) {
        // A null or empty cursor skips the background pass and only hides the loading indicator,
        // leaving the empty list from initView.
        if (cursor != null && cursor.getCount() > 0) {
            final List<VideoInfo> list = new ArrayList<>();
            try {
                // The cursor is read on a background task, and the list is handed to the UI thread
                // only after the loop ends, so the adapter never sees a partly built list.
                MyTask.runInBackground(() -> {
                    try {
                        while (cursor.moveToNext()) {
                            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                            // Both columns are in the projection from onCreateLoader. For example,
                            // a 15-second clip reads 15000 here and is stored as 15000000.
                            long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));

                            // Rows with no file path and any path containing "/video/drafts/" are
                            // skipped, so those files never appear in the grid.
                            if (!TextUtils.isEmpty(path) && !path.contains("/video/drafts/")) {
                                VideoInfo info = new VideoInfo();
                                // The media store gives milliseconds; VideoInfo holds microseconds.
                                info.duration = duration * 1000;
                                info.path = path;
                                list.add(info);
                            }
                        }
                        // Adapter changes must run on the UI thread; setAdapter and dismissLoading
                        // run together once the full list is built.
                        mContext.runOnUiThread(() -> {
                            setAdapter(list);
                            dismissLoading();
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Closed on the same background task that read it, whether or not reading
                        // failed.
                        cursor.close();
                    }
                }, true);
            } catch (Exception e) {
                // This catches failures in starting the task itself; errors inside the task go to
                // the inner handler.
                e.printStackTrace();
                dismissLoading();
            }
        } else {
            dismissLoading();
        }
    }

    /**
     * When the adapter from initView exists, this only replaces its data. The listener is set
     * again on every call so taps reach onSelect.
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
    public void onLoaderReset(Loader<Cursor> loader) {
        // Runs when the cursor becomes invalid: it hides the loading indicator and clears the
        // grid's data.
        dismissLoading();
        if (mVideoAdapter != null) {
            mVideoAdapter.setDatas(null);
        }
    }

    @Override
    public void onDestroy() {
        getLoaderManager().destroyLoader(0);
        // Drops Glide's in-memory cache along with the fragment.
        Glide.get(mContext).clearMemory();
        super.onDestroy();
    }

    @Override
    public void onSelect(String url, String id) {
        // Probes the file's tracks with MediaExtractor. Every video track must be avc, hevc or
        // mp4v-es, and every audio track must be mp4a-latm or mpeg; any other codec shows a toast
        // and ends the check. Tracks that are neither video nor audio are ignored. For example,
        // [video/avc, audio/mp4a-latm] gives indices 0 and 1 and passes.
        MediaExtractor mediaExtractor = new MediaExtractor();
        int videoTrackIndex = -1;
        int audioTrackIndex = -1;
        try {
            mediaExtractor.setDataSource(url);
            // When several tracks of one kind pass, the index of the last one is kept.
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
            // setDataSource throws IOException for files it cannot open, and this is reported the
            // same way as an unsupported codec.
            e.printStackTrace();
            Toast.makeText(mContext, "视频格式不支持", Toast.LENGTH_SHORT).show();
            mediaExtractor.release();
            return;
        }
        // Both a video and an audio track are required. For example, a silent [video/avc] file
        // leaves audioTrackIndex at -1 and stops here.
        if (videoTrackIndex == -1 || audioTrackIndex == -1) {
            Toast.makeText(mContext, "视频格式不支持", Toast.LENGTH_SHORT).show();
            return;
        }

        // For TYPE_BACK_PATH, the path is put on the activity's own intent under "path", returned
        // with RESULT_CANCELED, and the activity finishes.
        if (pageType == TYPE_BACK_PATH) {
            Intent intent = mContext.getIntent();
            intent.putExtra("path", url);
            mContext.setResult(Activity.RESULT_CANCELED, intent);
            mContext.finish();
        } else {
            // Otherwise the file goes to the trimmer with REQUEST_CODE_FOR_VR, which is the code
            // onActivityResult matches.
            if (!TextUtils.isEmpty(url)) {
                VideoTrimmerActivity.openActivity(mContext, url, VideoRecordActivity.REQUEST_CODE_FOR_VR);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for REQUEST_CODE_FOR_VR is relayed: the trimmer's data becomes this
        // activity's result and the activity finishes. Any other result leaves the picker open.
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
        // The cast assumes VideoSelectFromLocalActivity implements OnLoadingCallback; if it does
        // not, a ClassCastException is thrown here.
        if (activity instanceof VideoSelectFromLocalActivity) {
            onLoadingCallback = (OnLoadingCallback) activity;
        }
    }

}
