/*
 * Shows a list of videos in the same row layout as the collection list: a thumbnail, the collect
 * count in the name view, and a like button that toggles the collect state. The delete button is
 * hidden on every row, and tapping a row opens the detail screen. On success, the like request
 * writes the new state back into the bound item and redraws all rows; the list is held by
 * reference and never shrinks here.
 */
package com.calvovo.orange.ui.video.adapter;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnera.component.BaseApplication;
import com.belnera.component.imageloader.ImageLoader;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.widget.image.RoundImageView;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeVideoImpl;
import com.calvovo.orange.domain.VideoBean;
import com.calvovo.orange.ui.video.activity.VideoDetailActivity;

import java.util.List;

public class OtherWorkListAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<VideoBean.RowsBean> mVideoBeans;
    private boolean isShowDelete = false;

    public OtherWorkListAdapter(Context context, List<VideoBean.RowsBean> list) {
        this.mContext = context;
        this.mVideoBeans = list;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setShowDelete(boolean showDelete) {
        isShowDelete = showDelete;
    }

    /**
     * Replaces the list without notifying, so the caller must call notifyDataSetChanged.
     */
    public void setmVideoBeans(List<VideoBean.RowsBean> mVideoBeans) {
        this.mVideoBeans = mVideoBeans;
    }

    public List<VideoBean.RowsBean> getmVideoBeans() {
        return mVideoBeans;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the collection row layout, so the ViewHolder below finds the same view ids.
        View view = mInflater.inflate(R.layout.item_my_collection_video, parent, false);
        return new OtherWorkListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OtherWorkListAdapter.ViewHolder viewHolder = (OtherWorkListAdapter.ViewHolder) holder;
        setViewData(viewHolder, getItem(position), position);
    }

    /**
     * Returns early for a null item, which leaves a recycled holder's old content in place.
     */
    private void setViewData(OtherWorkListAdapter.ViewHolder holder, VideoBean.RowsBean videoBean, int position) {
        if (holder == null || videoBean == null) {
            return;
        }
        holder.videoName.setText(String.valueOf(videoBean.viCollectCount));
        ImageLoader.load(mContext, holder.imageView, videoBean.viFirstPhotoUrl,
                ImageLoader.defConfig, null);

        holder.rootView.setOnClickListener(view -> {
            VideoDetailActivity.activityLauncher(mContext, videoBean.pkId, videoBean.viName);
        });
        // Hidden on every bind, so no row in this adapter exposes delete.
        holder.deleteBtn.setVisibility(View.GONE);

        holder.likeBtn.setOnClickListener(view -> {
            // The request asks for the opposite of viHasCollect. The success handler stores
            // the requested value in viHasCollect, so the next tap sends the opposite.
            final boolean collect = !videoBean.viHasCollect;
            // mContext is cast to AppCompatActivity when tapped, so the adapter needs an activity
            // context. If viHasCollect is false, the tap sends true, and after success the next
            // tap sends false. viHasCollect changes only on success, so a second tap while a
            // request is in flight sends the same value again, and a failure leaves the value
            // unchanged.
            BaseApplication.getHttpManager().executNetworkRequests(new OrangeVideoImpl((AppCompatActivity) mContext).collect(
                    collect, videoBean.pkId, videoBean.viUserCode, videoBean.viFirstPhotoUrl,
                    new HttpOnNextListener<String>() {
                        @Override
                        public void onNext(String o, String msg) {
                            // Records the new collect state, then redraws every row.
                            videoBean.viHasCollect = collect;
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onError(String code, Throwable e, String msg) {

                        }
                    }
            ));
        });
    }

    @Override
    public int getItemCount() {
        // 0 for a null or empty list.
        return mVideoBeans == null || mVideoBeans.isEmpty() ? 0 : mVideoBeans.size();
    }

    private static class ViewHolder extends RecyclerView.ViewHolder{

        RoundImageView imageView;
        TextView videoName;
        ImageView likeBtn;
        ImageView deleteBtn;
        View rootView;

        public ViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            imageView = (RoundImageView) rootView.findViewById(R.id.item_my_collection_video_image);
            videoName = (TextView) rootView.findViewById(R.id.item_my_collection_video_name);
            likeBtn = (ImageView) rootView.findViewById(R.id.item_my_collection_like);
            deleteBtn = (ImageView) rootView.findViewById(R.id.item_my_collection_delete);
        }
    }

    private VideoBean.RowsBean getItem(int position){
        // Null for a null or empty list; other positions must be below the list size.
        return mVideoBeans == null || mVideoBeans.isEmpty() ? null : mVideoBeans.get(position);
    }
}
