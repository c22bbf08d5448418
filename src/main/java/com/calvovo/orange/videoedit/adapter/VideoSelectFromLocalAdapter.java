/*
 * Lists local videos as square thumbnails with their duration and lets the user pick one. Binding
 * loads the thumbnail from info.path via ImageLoader and shows the duration. A tap on the row
 * reports the path and thumbPath to OnVideoSelectListener; unlike the draft list, this one offers
 * no delete.
 */
package com.calvovo.orange.videoedit.adapter;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calronor.videoedit_lib.common.Constants;
import com.calronor.videoedit_lib.media.VideoInfo;
import com.calronor.videoedit_lib.utils.TimeFormatUtils;
import com.belnera.component.apputils.DensityUtil;
import com.belnera.component.imageloader.ImageLoader;
import com.calvovo.orange.R;

import java.util.List;

public class VideoSelectFromLocalAdapter extends RecyclerView.Adapter {

    private LayoutInflater mInflater;

    private AppCompatActivity activity;

    private List<VideoInfo> mDatas;

    private VideoSelectFromLocalAdapter.OnVideoSelectListener listener;

    public void setViewData(final ViewHolder viewHolder, final int position) {
        final VideoInfo info = (VideoInfo) getItem(position);
        if (viewHolder == null || info == null)
            return;
        ImageLoader.load(activity,viewHolder.pic,info.path, ImageLoader.defVideoConfig,null);
        // A tap does nothing until setOnSelectChangedListener has supplied a listener.
        viewHolder.itemView.setOnClickListener(v->{
            if (listener != null) {
                listener.onSelect(info.path, info.thumbPath);
            }
        });
        // Integer division by 1000 drops the remainder, so a duration of 2999 is formatted from 2.
        String duration = TimeFormatUtils.formatMillisec(info.duration / 1000);
        viewHolder.dur.setText(duration);
    }

    public Object getItem(int position) {
        return mDatas==null||mDatas.isEmpty() ? null : mDatas.get(position);
    }

    public VideoSelectFromLocalAdapter(AppCompatActivity activity, List<VideoInfo> datas) {
        this.activity = activity;
        this.mDatas = datas;
        mInflater = LayoutInflater.from(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = mInflater.inflate(R.layout.item_video_select, parent, false);
        return new VideoSelectFromLocalAdapter.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        setViewData((VideoSelectFromLocalAdapter.ViewHolder) holder,position);
    }

    @Override
    public int getItemCount() {
        return mDatas==null||mDatas.isEmpty()?0:mDatas.size() ;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they identify rows, not videos.
        return position;
    }

    /**
     * Swaps in the new list and redraws every row at once.
     */
    public void setDatas(List<VideoInfo> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    public void setOnSelectChangedListener(VideoSelectFromLocalAdapter.OnVideoSelectListener listener) {
        this.listener = listener;
    }

    public interface OnVideoSelectListener {
        void onSelect(String path, String thumbPath);
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView pic;
        TextView dur;

        /**
         * Views are looked up once per holder and reused for every bind of that holder.
         */
        public ViewHolder(View view) {
            super(view);
            pic = (ImageView) view.findViewById(R.id.iv_media_video);
            dur = (TextView) view.findViewById(R.id.tv_duration);
            // 重置组件尺寸
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pic.getLayoutParams();
            // The thumbnail is made square, a quarter of Constants.screenWidth less 4dp; e.g. a
            // 720 px screen at 2x density gives 180 − 8 = 172 px a side.
            layoutParams.width = Constants.screenWidth / 4 - DensityUtil.dp2px(4);
            layoutParams.height = Constants.screenWidth / 4 - DensityUtil.dp2px(4);
            pic.setLayoutParams(layoutParams);
        }
    }
}
