/*
 * Binds film-session rows for a RecyclerView list. A session whose stop-sell time has passed, or
 * is at most three seconds away, is collapsed to zero size. It stays in the adapter's data, so
 * positions still line up. Every other session shows its times, language and plan type, hall and
 * price. Its buy label and the whole row both pass the session to the click listener. The private
 * holder looks up its six text views once and owns the logic that collapses and restores a row.
 */
package com.calvovo.orange.film.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnera.component.base.adapter.BaseEmptyAdapter;
import com.belnera.component.utils.DateUtils;
import com.calvovo.orange.R;
import com.calvovo.orange.film.model.SessionBean;

public class ShowListAdapter extends BaseEmptyAdapter {

    public ShowListAdapter(Context context, int layoutId, Activity mActivity) {
        super(context, layoutId);
    }

    @Override
    protected void setViewData(RecyclerView.ViewHolder holder, int position, OnItemClickListener clickListener) {
        SessionBean bean = (SessionBean) getItem(position);
        if (holder instanceof ShowViewHolder) {
            // Current time minus the parsed stop-sell time, compared as milliseconds, so a
            // negative value means sales are still open. For a stop time of 20:00:00, a check at
            // 19:59:58 gives -2000, which is not below -3000, so the row is hidden. A check at
            // 19:59:00 gives -60000, so the row is shown.
            long date = System.currentTimeMillis() - DateUtils.getStringToDate(bean.getStopSellTime(), "yyyy-MM-dd HH:mm:ss");
            if (date >= -3000) {
                ((ShowViewHolder) holder).setVisibility(false);
                return;
            }
            // A recycled holder may have been collapsed for a stopped session, so it is shown again.
            ShowViewHolder viewHolder = (ShowViewHolder) holder;
            viewHolder.setVisibility(true);
            viewHolder.tvTime.setText(bean.getStartTime());
            viewHolder.tvEndTime.setText(bean.getEndTime() + " 散场");
            viewHolder.tvLanguage.setText(bean.getLanguage() + " " + bean.getPlanType());
            viewHolder.tvHall.setText(bean.getHallName());
            // The value is divided by 100 as a float, so 3550 shows as ¥35.5 and 3500 as ¥35.0.
            viewHolder.tvPrice.setText("¥" + ((float) bean.getChoujuPrice() / 100));
            viewHolder.tvBuy.setText("购票观影");
            // Both listeners are set again on every bind, so a recycled holder always reports the
            // session it currently shows.
            viewHolder.tvBuy.setOnClickListener(v -> clickListener.onItemClickListener(bean));
            viewHolder.itemView.setOnClickListener(v -> clickListener.onItemClickListener(bean));
        }
    }

    @Override
    protected RecyclerView.ViewHolder bindViewHolder(View view) {
        return new ShowViewHolder(view);
    }

    private static class ShowViewHolder extends RecyclerView.ViewHolder {

        TextView tvTime;
        TextView tvEndTime;
        TextView tvLanguage;
        TextView tvHall;
        TextView tvPrice;
        TextView tvBuy;

        public ShowViewHolder(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvEndTime = itemView.findViewById(R.id.tv_end_time);
            tvLanguage = itemView.findViewById(R.id.tv_language);
            tvHall = itemView.findViewById(R.id.tv_hall);
            tvPrice = itemView.findViewById(R.id.tv_price);
            tvBuy = itemView.findViewById(R.id.tv_buy);
        }

        //显示或隐藏item
        public void setVisibility(boolean isVisible) {
            // Zeroing the layout params, not just setting GONE, is what makes the row take no
            // space in the list.
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (isVisible) {
                param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                param.width = ViewGroup.LayoutParams.MATCH_PARENT;
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.GONE);
                param.height = 0;
                param.width = 0;
            }
            // Setting the params back on the view makes it lay out again with the new size.
            itemView.setLayoutParams(param);
        }
    }
}
