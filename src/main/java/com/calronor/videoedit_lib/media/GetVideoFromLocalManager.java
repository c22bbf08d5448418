/*
 * Lists the device's video files through a Loader. onCreateLoader builds a CursorLoader over
 * external media-store files, filtered to video rows of positive size and sorted newest taken
 * first, and records the loader id. onLoadFinished turns each row into a VideoInfo via valueOf,
 * drops rows with empty paths or paths containing /video/drafts/, and hands the list to the
 * registered callback. dismisLoad later destroys the recorded loader.
 */
package com.calronor.videoedit_lib.media;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;
import android.provider.MediaStore.MediaColumns;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/*
 *@描述：获取视频帮助类
 */

public class GetVideoFromLocalManager implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final String TAG = "VideoLoader";
    private Context mContext;
    private OnGetVideoFromLocalCallback<VideoInfo> onGetVideoFromLocalCallback;

    public void setOnGetVideoFromLocalCallback(OnGetVideoFromLocalCallback<VideoInfo> onGetVideoFromLocalCallback) {
        this.onGetVideoFromLocalCallback = onGetVideoFromLocalCallback;
    }

    /** Id of the loader this manager was started with, stopped again by dismisLoad. */
    private int mLoaderId;

    public GetVideoFromLocalManager(Context context) {
        this.mContext = context;
    }

    public static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");

    public static final String[] PROJECTION = new String[]{
            FileColumns._ID,
            FileColumns.DATA,
            MediaColumns.DISPLAY_NAME,
            MediaColumns.MIME_TYPE,
            MediaColumns.SIZE,
            MediaStore.Video.Media.DURATION
    };
    /**
     * The single placeholder is bound to the video media type by SELECTION_ARGS, and zero-size
     * rows are excluded by the query itself.
     */
    public static final String SELECTION = FileColumns.MEDIA_TYPE + "=? AND "
            + MediaColumns.SIZE + ">0";
    public static final String[] SELECTION_ARGS = new String[]{
            String.valueOf(FileColumns.MEDIA_TYPE_VIDEO)};
    public static final String ORDER_BY = MediaStore.Video.Media.DATE_TAKEN
            + " DESC";


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        mLoaderId = id;
        //创建游标
        return new CursorLoader(mContext, QUERY_URI, PROJECTION, SELECTION,
                SELECTION_ARGS, ORDER_BY);

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        // A null cursor returns before the callback is reached, so onFinish is not delivered in
        // that case.
        if (cursor == null) {
            return;
        }
        List<VideoInfo> videoItems = new ArrayList<>();
        // An empty cursor still produces an empty list that is passed to the callback.
        while (cursor.moveToNext()) {
            VideoInfo item = valueOf(cursor);
            if (TextUtils.isEmpty(item.path)) continue;
            if (item.path.contains("/video/drafts/")) continue;
            videoItems.add(item);
        }
        // Only onGetVideoCallback and then onFinish are called; nothing in this class calls
        // onStart, and with no callback set the built list is discarded.
        if (onGetVideoFromLocalCallback != null) {
            onGetVideoFromLocalCallback.onGetVideoCallback(videoItems);
            onGetVideoFromLocalCallback.onFinish();
        }
    }


    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Fills only path and duration; getColumnIndex relies on both columns being in PROJECTION. For
     * example, a stored duration of 2500 becomes 2500000.
     */
    public VideoInfo valueOf(Cursor cursor) {
        VideoInfo item = new VideoInfo();
        item.path = cursor.getString(cursor
                .getColumnIndex(FileColumns.DATA));
        // The media store gives milliseconds; VideoInfo holds microseconds.
        item.duration = cursor.getLong(cursor
                .getColumnIndex(MediaStore.Video.Media.DURATION)) * 1000;

        return item;

    }


    /**
     * With a non-Activity context nothing is destroyed, and the loader keeps running.
     */
    public void dismisLoad() {
        if (mContext instanceof Activity) {
            ((Activity) mContext).getLoaderManager().destroyLoader(mLoaderId);
        }
    }

}
