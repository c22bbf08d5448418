/*
 * Lists video files as square thumbnails with their duration and a delete button. Binding loads
 * the thumbnail from info.path via ImageLoader and wires a row click that hands path and thumbPath
 * to OnVideoSelectListener. It also wires the delete button to remove the file from storage and
 * from the list. The list is held by reference, so a delete also removes the entry from the list
 * given to the constructor or setDatas.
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

import com.belnera.component.conmon.FileUtil;
import com.calronor.videoedit_lib.common.Constants;
import com.calronor.videoedit_lib.media.VideoInfo;
import com.calronor.videoedit_lib.utils.TimeFormatUtils;
import com.belnera.component.apputils.DensityUtil;
import com.belnera.component.imageloader.ImageLoader;
import com.calvovo.orange.R;

import java.util.List;

public class VideoSelectAdapter extends RecyclerView.Adapter {

    private LayoutInflater mInflater;

    private List<VideoInfo> mDatas;

    private AppCompatActivity activity;

    private VideoSelectAdapter.OnVideoSelectListener listener;

    public void setViewData(final ViewHolder viewHolder, final int position) {
        final VideoInfo info = (VideoInfo) getItem(position);
        if (viewHolder == null || info == null)
            return;
        ImageLoader.load(activity,viewHolder.pic,info.path, ImageLoader.defVideoConfig,null);
        viewHolder.content.setOnClickListener(v->{
            if (listener != null) {
                listener.onSelect(info.path, info.thumbPath);
            }
        });
        // Duration is divided by 1000 with integer division before formatting, so 1500 becomes 1.
        String duration = TimeFormatUtils.formatMillisec(info.duration / 1000);
        viewHolder.dur.setText(duration);
        // Delete removes the file first, then drops the entry matched by object equality and
        // redraws the whole list, since the positions after it shift.
        viewHolder.deleteBtn.setOnClickListener(v -> {
            FileUtil.deleteFile(info.path);
            mDatas.remove(info);
            notifyDataSetChanged();
        });
    }

    public Object getItem(int position) {
        return mDatas==null||mDatas.isEmpty() ? null : mDatas.get(position);
    }

    public VideoSelectAdapter(AppCompatActivity activity, List<VideoInfo> datas) {
        this.activity = activity;
        this.mDatas = datas;
        mInflater = LayoutInflater.from(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = mInflater.inflate(R.layout.item_video_draf_select, parent, false);
        return new VideoSelectAdapter.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        setViewData((VideoSelectAdapter.ViewHolder) holder,position);
    }

    @Override
    public int getItemCount() {
        return mDatas==null||mDatas.isEmpty()?0:mDatas.size() ;
    }

    /**
     * The id is just the position, so after a delete the ids move with the rows, not with the
     * videos.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the list and redraws at once, unlike the filter adapter's setDatas, which leaves
     * the refresh to the caller.
     */
    public void setDatas(List<VideoInfo> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    public void setOnSelectChangedListener(VideoSelectAdapter.OnVideoSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the video's path and thumbnail path when its row is tapped.
     */
    public interface OnVideoSelectListener {
        void onSelect(String path, String thumbPath);
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        View content;
        ImageView pic, deleteBtn;
        TextView dur;

        public ViewHolder(View itemView) {
            super(itemView);
            setUpView(itemView);
            // The whole row view is the click target for selection; the delete button is a
            // descendant of it with its own listener.
            this.content = itemView;
        }

        private void setUpView(View view){
            if (view == null)
                return;
            pic = (ImageView) view.findViewById(R.id.iv_media_video);
            dur = (TextView) view.findViewById(R.id.tv_duration);
            deleteBtn = (ImageView) view.findViewById(R.id.layout_delete_btn);

            // 重置组件尺寸
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pic.getLayoutParams();
            // Sizes the thumbnail as a square a quarter of the screen width minus 4dp, e.g. 1080
            // px wide at 3x density gives 270 − 12 = 258 px a side.
            layoutParams.width = Constants.screenWidth / 4 - DensityUtil.dp2px(4);
            layoutParams.height = Constants.screenWidth / 4 - DensityUtil.dp2px(4);
            pic.setLayoutParams(layoutParams);
        }
    }
}
