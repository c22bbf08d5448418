/*
 * Shows a list of ImageInfoBean items as two kinds of rows. Items with upType 2 become video rows
 * that show the upThumb thumbnail and open the video detail screen on tap. All others become image
 * rows that show upUrl and open a preview of that single image. getItemViewType picks the kind,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder dispatches on
 * the holder class. All reads go through getItem, which tolerates a null or empty list.
 */
package com.calvovo.orange.ui.organizeorange.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnera.component.imageloader.ImageLoader;
import com.calvovo.orange.R;
import com.calvovo.orange.domain.ImageInfoBean;
import com.calvovo.orange.ui.main.activity.ImagePreviewActivity;
import com.calvovo.orange.ui.video.activity.VideoDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class YuGaoPianAdapter extends RecyclerView.Adapter{

    private Context context;
    private LayoutInflater layoutInflater;
    private List<ImageInfoBean> imageInfoBeans;

    /**
     * View type values returned by getItemViewType and compared in onCreateViewHolder; they only
     * need to differ from each other.
     */
    private static final int ITEM_TYPE_VIDEO = 11;
    private static final int ITEM_TYPE_IMAGE = 12;

    public YuGaoPianAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Only stores the reference. The RecyclerView is not notified, so the caller has to call
     * notifyDataSetChanged for the new list to appear.
     */
    public void setImageInfoBeans(List<ImageInfoBean> imageInfoBeans) {
        this.imageInfoBeans = imageInfoBeans;
    }

    @Override
    public int getItemViewType(int position) {
        ImageInfoBean imageInfoBean = getItem(position);
        // A missing item falls back to the image layout; getItem returns null only for a null or
        // empty list, where getItemCount is 0 anyway.
        if(imageInfoBean == null) return ITEM_TYPE_IMAGE;

        if(imageInfoBean.upType == 2) {
            return ITEM_TYPE_VIDEO;
        }else {
            return ITEM_TYPE_IMAGE;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView;
        if(viewType == ITEM_TYPE_VIDEO) {
            rootView = layoutInflater.inflate(R.layout.item_yugaopian_video, parent, false);
            return new ViewHolderVideo(rootView);
        } else {
            rootView = layoutInflater.inflate(R.layout.item_yugaopian, parent, false);
            return new ViewHolder(rootView);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // onCreateViewHolder only ever makes these two holder types, so anything that is not a
        // ViewHolder is a ViewHolderVideo and the cast holds.
        if(holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            setViewData(viewHolder, position);
        } else {
            ViewHolderVideo viewHolderVideo = (ViewHolderVideo)holder;
            setViewVideoData(viewHolderVideo, position);
        }
    }
    
    private void setViewVideoData(ViewHolderVideo holder, int position) {
        if(holder != null) {
            if(getItem(position) != null) {
                ImageInfoBean item = getItem(position);
                ImageLoader.load(context, holder.imageVideoView, item.upThumb, ImageLoader.defVideoConfig,null);

                // The listener is set again on each bind, so a recycled row opens the item now
                // bound to it, not the one it showed before.
                holder.itemView.setOnClickListener(v -> {
                    VideoDetailActivity.activityLauncher(context, item.pkId, item.upName);
                });
            }
        }
    }

    private void setViewData(ViewHolder holder, int position) {
        if(holder != null) {
            if(getItem(position) != null) {
                ImageInfoBean item = getItem(position);
                ImageLoader.load(context, holder.imageView, item.upUrl, ImageLoader.defVideoConfig, null);

                // The preview list holds just this one URL, so the index passed is always 0.
                holder.imageView.setOnClickListener(v -> {
                    ArrayList<String> imgs = new ArrayList<>();
                    imgs.add(item.upUrl);
                    ImagePreviewActivity.intentActivity(context, imgs, 0);
                });
            }
        }
    }

    /**
     * Indexes the list directly. RecyclerView only asks for positions below getItemCount, so
     * position is in range whenever the list is non-empty.
     */
    public ImageInfoBean getItem(int position) {
        return imageInfoBeans != null && !imageInfoBeans.isEmpty() ?
                imageInfoBeans.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return imageInfoBeans != null && !imageInfoBeans.isEmpty() ?
                imageInfoBeans.size() : 0;
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.item_yugaopian_image);
        }
    }

    private static class ViewHolderVideo extends RecyclerView.ViewHolder {
        ImageView imageVideoView;
        public ViewHolderVideo(View view) {
            super(view);
            imageVideoView = view.findViewById(R.id.item_yugaopian_video_img);
        }
    }
}
