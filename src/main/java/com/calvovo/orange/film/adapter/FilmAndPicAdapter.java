/*
 * Shows a film's media list with two row kinds: entries whose upType is 2 become inline video
 * players, and all others become image thumbnails. getItemViewType picks the kind,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder routes by holder class to
 * the video or image binder. The binders, getItemViewType and getItemCount all read the list set
 * through setImageInfoBeans.
 */
package com.calvovo.orange.film.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.jzvd.view.JZVideoPlayerStandardCustom;

import com.belnera.component.imageloader.ImageLoader;
import com.calvovo.orange.MyApplication;
import com.calvovo.orange.R;
import com.calvovo.orange.domain.ImageInfoBean;
import com.calvovo.orange.ui.main.activity.ImagePreviewActivity;

import java.util.ArrayList;
import java.util.List;

public class FilmAndPicAdapter extends RecyclerView.Adapter {

    /**
     * Used only as view type keys, returned by getItemViewType and switched on in
     * onCreateViewHolder.
     */
    private static final int ITEM_TYPE_VIDEO = 11;
    private static final int ITEM_TYPE_IMAGE = 12;

    private Context context;
    private LayoutInflater layoutInflater;
    private List<ImageInfoBean> imageInfoBeans;

    public FilmAndPicAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Stores the reference without notifying, so callers must refresh the RecyclerView after
     * setting a list.
     */
    public void setImageInfoBeans(List<ImageInfoBean> imageInfoBeans) {
        this.imageInfoBeans = imageInfoBeans;
    }

    @Override
    public int getItemViewType(int position) {
        ImageInfoBean imageInfoBean = getItem(position);
        // A null entry, or a missing or empty list, counts as an image row.
        if (imageInfoBean == null)
            return ITEM_TYPE_IMAGE;

        switch (imageInfoBean.upType) {
            case 2:
                return ITEM_TYPE_VIDEO;
            default:
                return ITEM_TYPE_IMAGE;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case ITEM_TYPE_VIDEO:
                view = layoutInflater.inflate(R.layout.item_film_and_pic, parent, false);
                return new ViewHolderVideo(view);
            case ITEM_TYPE_IMAGE:
                view = layoutInflater.inflate(R.layout.item_film_and_pic_thumb, parent, false);
                return new ViewHolderForPic(view);
            // Any other type also falls back to the image thumbnail layout.
            default:
                view = layoutInflater.inflate(R.layout.item_film_and_pic_thumb, parent, false);
                return new ViewHolderForPic(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Any holder that is not the picture kind is treated as video, matching the two holder
        // kinds onCreateViewHolder produces.
        if( holder instanceof ViewHolderForPic ) {
            setViewData((ViewHolderForPic) holder, position);
        }else {
            setViewVideoData((ViewHolderVideo) holder, position);
        }
    }

    private void setViewVideoData(ViewHolderVideo viewHolder, int position) {
        if (viewHolder == null || getItem(position) == null) {
            return;
        }

        ImageInfoBean imageInfoBean = getItem(position);
        // upUrl is the video source; upThumb is loaded into the player's own thumbnail view using
        // the application's base context rather than the adapter's.
        viewHolder.playerStandard.setUp(imageInfoBean.upUrl, 0, "");
        ImageLoader.load(MyApplication.getInstance().getBaseContext(), viewHolder.playerStandard.thumbImageView, imageInfoBean.upThumb, null, null);
    }

    private void setViewData(ViewHolderForPic viewHolder, int position) {

        if (viewHolder == null || getItem(position) == null) {
            return;
        }

        ImageInfoBean imageInfoBean = getItem(position);
        // For pictures, upUrl itself is loaded as the thumbnail with the default video config.
        ImageLoader.load(context, viewHolder.picThumb, imageInfoBean.upUrl, ImageLoader.defVideoConfig, null);
        // The preview list holds only this one url and is opened at its single entry.
        viewHolder.picThumb.setOnClickListener(view -> {
            ArrayList<String> list = new ArrayList<>();
            list.add(imageInfoBean.upUrl);
            ImagePreviewActivity.intentActivity(context, list, 0);
        });
    }

    /**
     * Returns null for a missing or empty list, but any other out-of-range position throws from
     * List.get.
     */
    public ImageInfoBean getItem(int position) {
        if (imageInfoBeans == null || imageInfoBeans.isEmpty())
            return null;

        return imageInfoBeans.get(position);
    }

    @Override
    public int getItemCount() {
        // Null and empty lists both report zero rows, so no binder runs against a missing list.
        if (imageInfoBeans == null || imageInfoBeans.isEmpty())
            return 0;

        return imageInfoBeans.size();
    }

    /**
     * Holds the thumbnail ImageView of the picture layout.
     */
    private static class ViewHolderForPic extends RecyclerView.ViewHolder {
        ImageView picThumb;
        public ViewHolderForPic(View view) {
            super(view);
            picThumb = (ImageView) view.findViewById(R.id.item_film_and_pic_thumb_img);
        }
    }

    /**
     * Holds the custom player view of the video layout.
     */
    private static class ViewHolderVideo extends RecyclerView.ViewHolder {
        JZVideoPlayerStandardCustom playerStandard;
        public ViewHolderVideo(View view) {
            super(view);
            playerStandard = (JZVideoPlayerStandardCustom)view.findViewById(R.id.item_film_and_pic_video);
        }
    }
}
