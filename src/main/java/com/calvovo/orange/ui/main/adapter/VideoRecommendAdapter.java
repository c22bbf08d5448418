/*
 * Shows recommended videos as rows of cover image and title, and a tap on a row opens
 * VideoDetailActivity with that row's pkId and viName. The list is kept as the caller's reference
 * and read directly by getItem and getItemCount.
 */
package com.calvovo.orange.ui.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnera.component.imageloader.ImageLoader;
import com.belnera.component.widget.image.RoundImageView;
import com.calvovo.orange.R;
import com.calvovo.orange.domain.VideoBean;
import com.calvovo.orange.ui.video.activity.VideoDetailActivity;

import java.util.List;

/**
 * 视频推荐适配器
 */
public class VideoRecommendAdapter extends RecyclerView.Adapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private List<VideoBean.RowsBean> mVideoBeans;

    public VideoRecommendAdapter(Context mContext, List<VideoBean.RowsBean> mVideoBeans) {
        this.mContext = mContext;
        this.mVideoBeans = mVideoBeans;
        this.mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the reference only; the caller has to notify the adapter before new rows show.
     */
    public void setmVideoBeans(List<VideoBean.RowsBean> mVideoBeans) {
        this.mVideoBeans = mVideoBeans;
    }

    public List<VideoBean.RowsBean> getmVideoBeans() {
        return mVideoBeans;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, because RecyclerView adds item views to itself.
        View view = mInflater.inflate(R.layout.item_comment_video, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItem yields null for a null or empty list, and setViewData then returns without
        // touching the holder.
        setViewData((ViewHolder) holder, getItem(position));
    }

    private void setViewData(ViewHolder viewHolder, VideoBean.RowsBean item) {
        if (viewHolder == null || item == null) {
            return;
        }
        viewHolder.videoName.setText(item.viName);
        ImageLoader.load(mContext, viewHolder.imageView, item.viFirstPhotoUrl,
                ImageLoader.defConfig, null);
        // The handler captures this bind's row, so the holder opens the row it was most recently
        // bound to.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoDetailActivity.activityLauncher(mContext, item.pkId, item.viName);
            }
        });
    }

    @Override
    public int getItemCount() {
        return (mVideoBeans == null || mVideoBeans.isEmpty()) ? 0 : mVideoBeans.size();
    }

    /**
     * On a non-empty list an out-of-range position throws IndexOutOfBoundsException from List.get.
     */
    private VideoBean.RowsBean getItem(int position) {
        if (mVideoBeans == null || mVideoBeans.isEmpty()) {
            return null;
        }
        return mVideoBeans.get(position);
    }
    /**
     * Looks up the cover and title views once per inflated item.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        RoundImageView imageView;
        TextView videoName;

        public ViewHolder(View view) {
            super(view);
            rootView = view;
            imageView = view.findViewById(R.id.item_recommend_video_image);
            videoName = view.findViewById(R.id.item_recommend_video_name);
        }
    }
}
