/*
 * Rows are taken from the base adapter's item list by position. They are bound into a ViewHolder
 * that tolerates layouts without the count and buy views. The detail page is started with only the
 * session's pkId, and the same listener object serves both the row and its button.
 */
package com.calvovo.orange.ui.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnera.component.base.adapter.BaseAdapter;
import com.belnera.component.imageloader.ImageLoader;
import com.belnera.component.utils.DateUtils;
import com.calvovo.orange.R;
import com.calvovo.orange.ui.main.activity.PointMovieBuyTicketDetailActivity;
import com.calvovo.orange.ui.organizeorange.model.FilmBean;
import com.calvovo.orange.ui.organizeorange.model.PicJsonListBean;

/**
 * Point-screening sessions of a film that can be bought: picture, name, session time, cinema and
 * sign-up count. Tapping a row or its button opens the session's ticket page.
 */
public class BuyTicketMovieAdapter extends BaseAdapter {

    /**
     * layoutId picks the row layout, which is why the count and button views are optional.
     */
    public BuyTicketMovieAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void setViewData(RecyclerView.ViewHolder holder, int position, OnItemClickListener mItemClickListener) {
        FilmBean info = (FilmBean) getItem(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        // A null item or holder is skipped and the row is not bound.
        if (info == null || viewHolder == null) {
            return;
        }

        PicJsonListBean picJsonListBean = info.getPicJsonListBean();
        // The first image of the picture list is the cover; with no images the view is left
        // unchanged.
        if (picJsonListBean != null && picJsonListBean.getImageList() != null && !picJsonListBean.getImageList().isEmpty()) {
            ImageLoader.load(mContext, viewHolder.filmImg, picJsonListBean.getImageList().get(0).upUrl, ImageLoader.defVideoConfig, null);
        }
        viewHolder.filmName.setText(info.getFilmName());
        // The session time is a string holding milliseconds.
        if (!TextUtils.isEmpty(info.getFilmSessionTime()) && TextUtils.isDigitsOnly(info.getFilmSessionTime())) {
            viewHolder.filmShowDate.setText(DateUtils.formatByMilliseconds2Str(Long.valueOf(info.getFilmSessionTime()), "yyyy-MM-dd HH:mm"));
        }
        viewHolder.filmAddress.setText(info.getCinema());
        // The caller may also pass the plain film card layout, which has no count or button.
        if (viewHolder.joinNum != null) {
            // A null count shows as 0, giving 已报名0人; any other value is shown as given.
            viewHolder.joinNum.setText("已报名" + (info.hasParticipated == null ? "0" : info.hasParticipated) + "人");
        }

        View.OnClickListener openDetail = view -> {
            // Starting an activity needs an Activity context; with any other context the tap does
            // nothing.
            if (mContext instanceof Activity) {
                PointMovieBuyTicketDetailActivity.newInstance((Activity) mContext, info.getPkId());
            }
        };
        // The listener is set again on every bind, so a recycled row always opens the session it
        // currently shows.
        viewHolder.itemView.setOnClickListener(openDetail);
        if (viewHolder.buyBtn != null) {
            viewHolder.buyBtn.setOnClickListener(openDetail);
        }
    }

    @Override
    protected RecyclerView.ViewHolder bindViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView filmImg;
        TextView filmName;
        TextView filmShowDate;
        TextView filmAddress;
        TextView joinNum;
        TextView buyBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            // findViewById returns null for ids the inflated layout lacks, which the joinNum and
            // buyBtn checks depend on.
            filmImg = itemView.findViewById(R.id.layout_card_img);
            filmName = itemView.findViewById(R.id.item_film_name);
            filmShowDate = itemView.findViewById(R.id.item_film_show_date);
            filmAddress = itemView.findViewById(R.id.item_film_address);
            joinNum = itemView.findViewById(R.id.item_film_join_num);
            buyBtn = itemView.findViewById(R.id.item_film_buy_btn);
        }
    }
}
