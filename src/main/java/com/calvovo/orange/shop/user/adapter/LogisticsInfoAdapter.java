/*
 * Binds each tracking entry (LogisticsModel.ResultBean.ListBean) into a row by showing its time
 * and its remark.
 */
package com.calvovo.orange.shop.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belnera.component.base.adapter.BaseAdapter;
import com.calvovo.orange.R;
import com.calvovo.orange.shop.user.domain.LogisticsModel;

public class LogisticsInfoAdapter extends BaseAdapter {


    public LogisticsInfoAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void setViewData(RecyclerView.ViewHolder holder, int position, OnItemClickListener listener) {
        setChildViewData((ViewHolder) holder, position, listener);
    }

    private void setChildViewData(ViewHolder holder, int position, OnItemClickListener listener) {
        // Items must be ListBean, the element type of the list that LogisticsInfoActivity passes
        // to notifyData. A null entry leaves the row unchanged.
        LogisticsModel.ResultBean.ListBean dataBean = (LogisticsModel.ResultBean.ListBean) getItem(position);
        if (holder == null || dataBean == null) {
            return;
        }

        holder.dateTimeTv.setText(dataBean.getDatetime());
        holder.remarkTv.setText(dataBean.getRemark());
    }

    @Override
    protected RecyclerView.ViewHolder bindViewHolder(View view) {
        return new ViewHolder(view);
    }


    private static class ViewHolder extends RecyclerView.ViewHolder {
        TextView dateTimeTv;
        TextView remarkTv;


        public ViewHolder(View itemView) {
            super(itemView);
            remarkTv = itemView.findViewById(R.id.item_logisticsinfo_reamark);
            dateTimeTv = itemView.findViewById(R.id.item_logisticsinfo_date_time);
        }
    }
}
