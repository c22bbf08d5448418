/*
 * Binds a list of videos to rows that show a thumbnail and the collect count, and open the video
 * detail screen when tapped. Each row also has delete and un-collect buttons. The list passed in
 * is held by reference, not copied, so the setter, the getter and both network callbacks all work
 * on that same list object. Delete and un-collect each send a request through the app's HTTP
 * manager. Only on success is the row's item removed from the list and every row redrawn; a failed
 * request changes nothing.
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

public class MyCollectionAdapter extends RecyclerView.Adapter {

    /**
     * Package-private and returned by the getter, so code outside the adapter can change the rows.
     * getItemCount and getItem treat null the same as an empty list.
     */
    List<VideoBean.RowsBean> mVideoBeans;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Read on every bind, so a change reaches visible rows only once they are bound again, for
     * example after notifyDataSetChanged.
     */
    private boolean isShowDelete = false;


    public MyCollectionAdapter(Context context, List<VideoBean.RowsBean> list) {
        this.mContext = context;
        this.mVideoBeans = list;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setShowDelete(boolean showDelete) {
        isShowDelete = showDelete;
    }
    /**
     * Swaps the list without notifying, so the caller must call notifyDataSetChanged for the rows
     * to follow.
     */
    public void setmVideoBeans(List<VideoBean.RowsBean> mVideoBeans) {
        this.mVideoBeans = mVideoBeans;
    }

    public List<VideoBean.RowsBean> getmVideoBeans() {
        return mVideoBeans;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_my_collection_video, parent, false);
        return  new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        setViewData(viewHolder, getItem(position), position);
    }

    /**
     * Skips binding when the item is null, which happens for a null or empty list or a null
     * element; the holder then keeps what it showed before. Listeners are reattached on each bind,
     * so a recycled holder acts on the item it was last bound to.
     */
    private void setViewData(ViewHolder holder, VideoBean.RowsBean videoBean, int position) {
        if (holder == null || videoBean == null) {
            return;
        }
        holder.videoName.setText(String.valueOf(videoBean.viCollectCount));
        ImageLoader.load(mContext, holder.imageView, videoBean.viFirstPhotoUrl,
                ImageLoader.defConfig, null);

        holder.rootView.setOnClickListener(view -> {
            VideoDetailActivity.activityLauncher(mContext, videoBean.pkId, videoBean.viName);
        });
        if (isShowDelete) {
            holder.deleteBtn.setVisibility(View.VISIBLE);
        } else {
            holder.deleteBtn.setVisibility(View.GONE);
        }

        // mContext is cast to AppCompatActivity only when the button is tapped, so this adapter
        // needs an activity context. Any other context throws ClassCastException at that point.
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 删除
                BaseApplication.getHttpManager().executNetworkRequests(new OrangeVideoImpl((AppCompatActivity) mContext).deleteVideo(
                        videoBean.pkId, new HttpOnNextListener<String>() {
                            @Override
                            public void onNext(String o, String msg) {
                                // Removes the bound item itself, since the list may have shifted
                                // since this row was bound.
                                mVideoBeans.remove(videoBean);
                                MyCollectionAdapter.this.notifyDataSetChanged();
                            }

                            @Override
                            public void onError(String code, Throwable e, String msg) {

                            }
                        }
                ));
            }
        });
        // Always passes false as the first collect argument, unlike OtherWorkListAdapter, which
        // toggles it. On success the item leaves the list just as it does on delete, and a failed
        // request leaves the row in place.
        holder.likeBtn.setOnClickListener(view -> {
            BaseApplication.getHttpManager().executNetworkRequests(new OrangeVideoImpl((AppCompatActivity) mContext).collect(
                    false, videoBean.pkId, videoBean.viUserCode, videoBean.viFirstPhotoUrl,
                    new HttpOnNextListener<String>() {
                        @Override
                        public void onNext(String o, String msg) {
                            mVideoBeans.remove(videoBean);
                            MyCollectionAdapter.this.notifyDataSetChanged();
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
        // Yields 0 for a null list as well as an empty one, so the adapter can be built before any
        // data arrives.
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
        // Returns null for a null or empty list. Any other position goes straight to List.get, so
        // it must be below the list size.
        return mVideoBeans == null || mVideoBeans.isEmpty() ? null : mVideoBeans.get(position);
    }
}
