/*
 * Binds film cards for a RecyclerView list built on BaseAdapter: each row takes a FilmBeanBooking
 * from getItem, loads its poster, fills score, version types and name, and sends a row click to
 * the BaseAdapter listener and a ticket button click to the FilmHotspotInterface set through
 * setFilmHotspotInterface. The pageType given at construction chooses between two layouts of the
 * same row: 1 swaps the ticket button and score for a formatted release date, and any other value
 * shows the button and score.
 */
package com.calvovo.orange.information.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnera.component.base.adapter.BaseAdapter;
import com.belnera.component.imageloader.ImageLoader;
import com.calvovo.orange.R;
import com.calvovo.orange.film.adapter.FilmHotspotAdapter;
import com.calvovo.orange.film.adapter.FilmHotspotInterface;
import com.calvovo.orange.film.model.FilmBeanBooking;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class InfoHotSpotItemAdapter extends BaseAdapter {
    private FilmHotspotInterface filmHotspotInterface;
    private List<FilmBeanBooking> filmList;
    /**
     * Row mode fixed at construction; 1 shows the release date instead of the ticket button and
     * score, and the two-argument constructor leaves it at 0.
     */
    private int pageType = 0;

    public InfoHotSpotItemAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public InfoHotSpotItemAdapter(Context context, int layoutId, int type) {
        super(context, layoutId);
        pageType = type;
    }

    @Override
    protected void setViewData(RecyclerView.ViewHolder holder, int position,
                               OnItemClickListener onItemCclickListener) {
        // The cast relies on bindViewHolder returning this class's ViewHolder for every row.
        ViewHolder viewHolder = (ViewHolder) holder;
        setChildViewData(viewHolder, position, onItemCclickListener);
    }

    @Override
    protected RecyclerView.ViewHolder bindViewHolder(View v) {
        return new ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView filmThumb;
        TextView filmScore;
        TextView filmName;
        TextView screenInfo;
        TextView buyTicketBtn;
        TextView publishDate;
        public ViewHolder(View itemView) {
            super(itemView);
            filmThumb = (ImageView) itemView.findViewById(R.id.info_page_hot_spot_item_img);
            screenInfo = (TextView) itemView.findViewById(R.id.info_page_hot_spot_item_screen);
            filmName = (TextView) itemView.findViewById(R.id.info_page_hot_spot_item_name);
            filmScore = (TextView) itemView.findViewById(R.id.info_page_hot_spot_item_score);
            buyTicketBtn = (TextView) itemView.findViewById(R.id.info_page_hot_spot_item_btn);
            publishDate = (TextView) itemView.findViewById(R.id.info_page_hot_spot_item_publish_date);
        }
    }

    private void setChildViewData(ViewHolder holder, int position, OnItemClickListener onItemClickListener) {
        // Items must be FilmBeanBooking; any other type in the adapter's data fails this cast.
        FilmBeanBooking item = (FilmBeanBooking) this.getItem(position);
        //图片加载
        ImageLoader.load(mContext, holder.filmThumb, item.getPic(), ImageLoader.defConfig, null);
        // Null, empty, "0", "0.0" and "99" all count as no rating and show the placeholder text;
        // any other grade, such as "8.5", is shown unchanged.
        holder.filmScore.setText(TextUtils.equals(item.getGrade(), null) || item.getGrade().equals("")
                || item.getGrade().equals("0")
                || item.getGrade().equals("0.0") || item.getGrade().equals("99") ? "暂无评分" :
                item.getGrade());
        // An empty version string hides the label; both branches set visibility so a recycled row
        // never keeps the previous film's state.
        if(item.getVersionTypes().equals("")){
            holder.screenInfo.setVisibility(View.GONE);
        }else {
            holder.screenInfo.setVisibility(View.VISIBLE);
            holder.screenInfo.setText(item.getVersionTypes());
        }
        holder.filmName.setText(item.getName());
        // The listener is replaced on each bind, so the lambda captures the item now in this row;
        // a null listener makes the click do nothing.
        holder.itemView.setOnClickListener((v -> {
            if (onItemClickListener != null) onItemClickListener.onItemClickListener(item);
        }));
        // FilmHotspotAdapter.checkIsPublished decides the button: unpublished films get the
        // presale text on a light-blue shape, published ones the buy text on a yellow shape.
        if (!FilmHotspotAdapter.checkIsPublished(item.getPublishDate())) {
            holder.buyTicketBtn.setText("预售");
            holder.buyTicketBtn.setBackground(mContext.getResources().getDrawable(R.drawable.shape_light_blue_round_360));
        } else {
            holder.buyTicketBtn.setText("购票");
            holder.buyTicketBtn.setBackground(mContext.getResources().getDrawable(R.drawable.shape_yello_round_360));
        }
        holder.buyTicketBtn.setOnClickListener((v -> {
            if (filmHotspotInterface != null) filmHotspotInterface.buyTicket(item);
        }));

        // All three views get a visibility in both branches, so a recycled holder is fully reset
        // whichever mode applies.
        if (pageType == 1) {//即将上映隐藏购票按钮
            holder.buyTicketBtn.setVisibility(View.GONE);//即将上映隐藏购票按钮
            holder.publishDate.setVisibility(View.VISIBLE);
            holder.publishDate.setText(getFormattedDate(item.getPublishDate()));
            holder.filmScore.setVisibility(View.GONE);
        } else {
            holder.buyTicketBtn.setVisibility(View.VISIBLE);
            holder.publishDate.setVisibility(View.GONE);
            holder.filmScore.setVisibility(View.VISIBLE);
        }

    }

    public void setFilmHotspotInterface(FilmHotspotInterface filmHotspotInterface) {
        this.filmHotspotInterface = filmHotspotInterface;
    }

    /**
     * 日期格式化
     */
    private String getFormattedDate(String time) {
        // Expects the publish time as year-month-day hours:minutes:seconds; the output pattern
        // pads the day but not the month, so month 3, day 5 renders as 3月05日上映.
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        try {
           date = sd.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat format = new SimpleDateFormat("M月dd日上映");
        return format.format(date);
    }

}
