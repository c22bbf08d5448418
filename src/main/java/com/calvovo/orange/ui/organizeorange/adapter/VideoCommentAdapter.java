/*
 * RecyclerView adapter for comment rows. Each row is inflated from item_video_comment, and its
 * thumbnail, name and content views are found once and cached in a private holder. The row count
 * is a constant three, and binding leaves each row as the layout draws it.
 */
package com.calvovo.orange.ui.organizeorange.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvovo.orange.R;

import java.util.List;

public class VideoCommentAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<Object> mDatas;

    public VideoCommentAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with the parent but attachToRoot false gives the row layout params from the
        // RecyclerView while leaving attachment to the RecyclerView itself, which requires it.
        View view = mInflater.inflate(R.layout.item_video_comment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 3;
    }

    /**
     * Caches the three child views per inflated row so later binds can reuse them without new
     * lookups.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbIv;
        TextView vNameTv;
        TextView vContentTv;

        public ViewHolder(View view) {
            super(view);
            thumbIv = view.findViewById(R.id.item_video_comment_thumb);
            vNameTv = view.findViewById(R.id.item_video_comment_name);
            vContentTv = view.findViewById(R.id.item_video_comment_content);
        }
    }
}
