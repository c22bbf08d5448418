/*
 * Lists videos for import as thumbnail cells and passes the tapped VideoInfo to the listener. A
 * thumbnail comes from the item's stored bitmapByte when present. Otherwise it is fetched
 * asynchronously through VideoUtils.getVideoThumb. Each cell is tagged with its item, so a
 * thumbnail that arrives after the cell has been reused for another item is dropped. When no
 * bitmap can be had, the cell shows the launcher icon.
 */
package com.calvovo.orange.videoedit.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calronor.videoedit_lib.media.VideoInfo;
import com.calronor.videoedit_lib.utils.VideoUtils;
import com.belnera.component.widget.image.RoundImageView;
import com.calvovo.orange.R;
import com.calvovo.orange.ui.view.OnItemClickListener;
import com.mivono.utils.uiutils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 导入视频 适配器
 */

public class RecordVideoAdapter extends RecyclerView.Adapter {
    /**
     * Starts empty. setmDatas can replace it with any list, including null, which getItemCount and
     * getItem treat as empty.
     */
    private List<VideoInfo> mDatas = new ArrayList<VideoInfo>();
    private Context mContext;
    private LayoutInflater mInfalter;

    private OnItemClickListener<VideoInfo> onItemClickListener;

    public RecordVideoAdapter(Context context) {
        this.mContext = context;
        mInfalter = LayoutInflater.from(mContext);
    }

    /**
     * The caller's list is stored by reference, with no change notification.
     */
    public void setmDatas(ArrayList<VideoInfo> mDatas) {
        this.mDatas = mDatas;
    }

    /**
     * Returns the live list, so changes made to it act on the adapter's data.
     */
    public List<VideoInfo> getmDatas() {
        return mDatas;
    }

    public void setOnItemClickListener(OnItemClickListener<VideoInfo> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInfalter.inflate(R.layout.item_record_video, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        setViewData((ViewHolder) holder, position);
    }

    private void setViewData(final ViewHolder holder, int position) {
        final VideoInfo videoInfo = getItem(position);
        if (holder == null || videoInfo == null) {
            return;
        }
        // The tag is set before any load so the asynchronous callback can check that this holder
        // still shows the same item.
        holder.thumbImg.setTag(videoInfo);
        if (videoInfo.bitmapByte == null) {
            // mContext is cast to Activity here, so the adapter must be constructed with an
            // Activity. A fetched bitmap is not written back into bitmapByte, so each bind of an
            // item without bytes requests the thumbnail again.
            VideoUtils.getVideoThumb((Activity) mContext, videoInfo.path, new VideoUtils.GetImageFromVideoCallBack() {
                @Override
                public void getImgFromVideo(Bitmap bitmap) {
                    // The callback may come after this holder has been recycled for another
                    // position, so a result for an item no longer bound here is dropped.
                    if (holder.thumbImg.getTag() != videoInfo) {
                        return;
                    }
                    // A null result from the loader falls back to the launcher icon, the same
                    // fallback used when stored bytes fail to decode.
                    if (bitmap != null) {
                        holder.thumbImg.setImageBitmap(bitmap);
                    } else {
                        Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_launcher);
                        holder.thumbImg.setImageDrawable(drawable);
                    }
                }
            });
        } else {
            // The stored bytes are decoded on every bind. If decoding yields null, the launcher
            // icon is shown.
            Bitmap bitmap = UIUtils.getByteToBitmap(videoInfo.bitmapByte);
            if (bitmap != null) {
                holder.thumbImg.setImageBitmap(bitmap);
            } else {
                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_launcher);
                holder.thumbImg.setImageDrawable(drawable);
            }
        }

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The listener receives the bound VideoInfo itself rather than a position.
                    onItemClickListener.onItemClick(v, videoInfo);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return ((mDatas != null && !mDatas.isEmpty()) ? mDatas.size() : 0);
    }

    public VideoInfo getItem(int position) {
        // Returns null for a null or empty list. Otherwise the position must be in range, or
        // List.get throws.
        return ((mDatas != null && !mDatas.isEmpty()) ? mDatas.get(position) : null);
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rootView;
        private RoundImageView thumbImg;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = (RelativeLayout) itemView.findViewById(R.id.item_record_video_rootview);
            thumbImg = (RoundImageView) itemView.findViewById(R.id.item_record_video_thumb);
        }
    }
}
