/*
 * Binds MediaStore video rows to grid cells and turns a tap into an OnVideoSelectListener
 * callback. The cursor must hold the DATA and _ID columns, or bindView throws. newView inflates a
 * cell once and caches its child views in a ViewHolder tag, and bindView fills that cell for each
 * row. The activity and the listener are both optional and are set after construction.
 */
package com.calvovo.orange.videoedit.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnera.component.imageloader.ImageLoader;
import com.calvovo.orange.R;

/**
 * Grid of the device's videos, read from a MediaStore cursor holding DATA and _ID. Each cell shows
 * the video's first frame; a tap reports the file path and the media id.
 */
public class VideoAdapter extends CursorAdapter {

    private LayoutInflater mInflater;
    private Activity activity;
    private OnVideoSelectListener listener;

    public VideoAdapter(Context context, Cursor cursor) {
        // Flags 0 turns off auto-requery and the content observer, so the adapter does not refresh
        // itself; whoever owns the cursor must swap or close it.
        super(context, cursor, 0);
        mInflater = LayoutInflater.from(context);
    }

    /**
     * The screen the grid sits in; thumbnails are loaded for it rather than for the application.
     */
    public void setMediaSelectVideoActivity(Activity activity) {
        this.activity = activity;
    }

    public void setOnSelectChangedListener(OnVideoSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_video_select, parent, false);
        view.setTag(new ViewHolder(view));
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // Path and id are copied into finals here because the cursor moves on to other rows once
        // bindView returns, and the click listener must keep this row's values.
        final String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
        final String id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
        // Falls back to the adapter's context when setMediaSelectVideoActivity was never called.
        ImageLoader.load(activity != null ? activity : context, holder.pic, path, ImageLoader.defVideoConfig, null);
        // The duration label may be missing from the layout; when it is there, it is always
        // hidden.
        if (holder.dur != null) {
            holder.dur.setVisibility(View.GONE);
        }
        // The listener field is read at tap time, so a listener set after the cells were bound
        // still receives taps.
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSelect(path, id);
            }
        });
    }

    public interface OnVideoSelectListener {
        void onSelect(String path, String id);
    }

    private static class ViewHolder {
        ImageView pic;
        TextView dur;

        ViewHolder(View view) {
            pic = (ImageView) view.findViewById(R.id.iv_media_video);
            dur = (TextView) view.findViewById(R.id.tv_duration);
        }
    }
}
