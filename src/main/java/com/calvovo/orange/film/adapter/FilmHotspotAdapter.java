/*
 * Binds FilmBeanBooking items into film cards showing poster, name, score, cast and synopsis.
 * pageType picks the right-hand control: 0 shows the buy button, and any other value shows the
 * formatted release date instead. checkIsPublished decides the button label, which reads 预售 on a
 * blue background until the publish time passes and 购票 on a yellow one after. Row taps go to the
 * item listener and button taps to the FilmHotspotInterface, each only when one is set.
 * setShowTimeView and getActorOrDictor work on FilmBean and FilmAboutJsonBean data, building
 * per-day date headers and joined name lists.
 */
package com.calvovo.orange.film.adapter;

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
import com.calvovo.orange.film.model.FilmBeanBooking;
import com.calvovo.orange.ui.organizeorange.model.FilmAboutJsonBean;
import com.calvovo.orange.ui.organizeorange.model.FilmBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FilmHotspotAdapter extends BaseAdapter {

    /**
     * 0 selects the buy-button layout. The value is read on every bind, so call setPageType before
     * the rows are bound.
     */
    private int pageType = 0;

    private FilmHotspotInterface filmHotspotInterface;

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public FilmHotspotAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    public void setFilmHotspotInterface(FilmHotspotInterface filmHotspotInterface) {
        this.filmHotspotInterface = filmHotspotInterface;
    }

    @Override
    protected void setViewData(RecyclerView.ViewHolder holder, int position, OnItemClickListener listener) {
        ViewHolder viewHolder = (ViewHolder) holder;

        setChildViewData(viewHolder, position, listener);


    }

    private void setChildViewData(ViewHolder holder, int position, OnItemClickListener listener) {
        FilmBeanBooking bean = (FilmBeanBooking) getItem(position);

        if (holder != null && bean != null) {


            // A missing or empty poster URL skips the image load.
            if (bean.getPic() != null && !bean.getPic().isEmpty()) {
                ImageLoader.load(mContext, holder.filmThumb, bean.getPic(), ImageLoader.defConfig, null);
            }
            holder.filmName.setText(bean.getName());

            // A null grade becomes an empty string, and then empty, "0.0" and "99" all display as
            // 暂无. For example, "8.5" shows as is, while "0.0" shows 暂无.
            String filmScoreStr = TextUtils.equals(bean.getGrade(), null) ? "" : bean.getGrade();
            if (TextUtils.isEmpty(bean.getGrade()) || bean.getGrade().equals("") || bean.getGrade().equals("0.0")|| bean.getGrade().equals("99")) {
                filmScoreStr = "暂无";
            }
            holder.filmStar.setText(filmScoreStr);

            // A null cast or intro shows only its label prefix.
            holder.filmActor.setText("主演:" + (TextUtils.equals(bean.getCast(), null) ? "" : bean.getCast()));

            holder.filmDesc.setText("简介: " + (TextUtils.equals(bean.getIntro(), null) ? "" : bean.getIntro()));


            if (pageType == 0) {
                holder.showTimeTv.setVisibility(View.GONE);
                holder.buyTicketBtn.setVisibility(View.VISIBLE);
            } else {
                holder.showTimeTv.setText(DateUtils.formatByStr2Str(bean.getPublishDate(), DateUtils.DATE_FORMAT_1, DateUtils.DATE_FORMAT_4, null));
                holder.showTimeTv.setVisibility(View.VISIBLE);
                holder.buyTicketBtn.setVisibility(View.GONE);
            }


            // The bean is captured per bind, so the listener receives the item for the row that
            // was tapped.
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClickListener(bean);
                }
            });

            // The label and background are set even when pageType hides the button.
            if (!checkIsPublished(bean.getPublishDate())) {
                holder.buyTicketBtn.setText("预售");
                holder.buyTicketBtn.setBackground(mContext.getResources().getDrawable(R.drawable.shape_light_blue_round_360));
            } else {
                holder.buyTicketBtn.setText("购票");
                holder.buyTicketBtn.setBackground(mContext.getResources().getDrawable(R.drawable.shape_yello_round_360));
            }
            holder.buyTicketBtn.setOnClickListener(v -> {
                if (filmHotspotInterface != null) {
                    filmHotspotInterface.buyTicket(bean);
                }
            });
        }
    }

    /**
     * Shows a MM月dd日 date header only on the first row of each day. Position 0 always shows it, as
     * does a row whose previous item is missing or has an empty formatted date. A row on the same
     * calendar day as the one before hides it. Items here are read as FilmBean, with show dates in
     * milliseconds.
     */
    private void setShowTimeView(ViewHolder holder, int position, FilmBean current) {
        String currentTimeStr = DateUtils.formatByMilliseconds2Str(current.getFilmShowDate(), "yyyy-MM-dd HH:mm:ss");
        String showTimeStr = DateUtils.formatByStr2Str(currentTimeStr, "yyyy-MM-dd HH:mm:ss", "MM月dd日");
        if (position == 0) {
            holder.showTimeTv.setText(showTimeStr);
            holder.showTimeTv.setVisibility(View.VISIBLE);
        } else {
            FilmBean last = position - 1 < getItemCount() ? (FilmBean) getItem(position - 1) : null;
            if (last == null || TextUtils.isEmpty(DateUtils.formatByMilliseconds2Str(last.getFilmShowDate(), "yyyy-MM-dd HH:mm:ss"))) {
                holder.showTimeTv.setText(showTimeStr);
                holder.showTimeTv.setVisibility(View.VISIBLE);
            } else {
                String lastTimeStr = DateUtils.formatByMilliseconds2Str(last.getFilmShowDate(), "yyyy-MM-dd HH:mm:ss");
                if (DateUtils.isSameDate(currentTimeStr, lastTimeStr, "yyyy-MM-dd HH:mm:ss")) {
                    holder.showTimeTv.setVisibility(View.GONE);
                } else {
                    holder.showTimeTv.setText(showTimeStr);
                    holder.showTimeTv.setVisibility(View.VISIBLE);
                }

            }

        }
    }

    /**
     * Returns true when the parsed time is at or before now, and also when parsing fails. It
     * returns false only for a parsed time still in the future, which the adapter labels 预售. The
     * string must match yyyy-MM-dd HH:mm:ss to be compared at all.
     */
    public static boolean checkIsPublished(String value) {
        boolean flag = true;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date last = null;
        try {
            last = sdf.parse(value);
        } catch (ParseException e) {
            System.out.println(e.getMessage());
        }
        Date now = new Date();

        if (last == null || last.getTime() <= now.getTime()) {
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * Joins the names with 、 between entries, so A, B and C give A、B、C. A null bean gives an empty
     * string.
     */
    private String getActorOrDictor(FilmAboutJsonBean jsonBean) {
        StringBuilder stringBuilder = new StringBuilder();
        if (jsonBean != null) {
            List<FilmAboutJsonBean.FilmJson> filmJsons = jsonBean.getFilmJsons();
            for (int i = 0; i < filmJsons.size(); i++) {
                stringBuilder.append(filmJsons.get(i).name);

                if (i != filmJsons.size() - 1) {
                    stringBuilder.append("、");
                }
            }
        }
        return stringBuilder.toString();
    }

    @Override
    protected RecyclerView.ViewHolder bindViewHolder(View view) {
        return new ViewHolder(view);
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView filmThumb;//海报
        TextView filmName;//电影名字
        TextView filmStar;//评分
        TextView filmDesc;//简介

        TextView filmActor;//主演
        TextView buyTicketBtn;//立即购票
        TextView showTimeTv;//放映日期

        public ViewHolder(View itemView) {
            super(itemView);
            filmThumb = itemView.findViewById(R.id.layout_card_img);
            filmName = itemView.findViewById(R.id.item_film_for_hot_name);
            filmStar = itemView.findViewById(R.id.item_film_for_hot_star);
            filmDesc = itemView.findViewById(R.id.item_film_for_hot_desc);
            filmActor = itemView.findViewById(R.id.item_film_for_hot_actor);
            showTimeTv = itemView.findViewById(R.id.item_film_for_hot_showing_time);
            buyTicketBtn = itemView.findViewById(R.id.item_activity_for_buy_ticket);
        }
    }
}
