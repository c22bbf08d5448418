/*
 * Binds points-log rows (PointLogBean) into bill items. Each row shows the signed change in a
 * colour, a serial number, the balance after the change, the type, a remark and the date. A month
 * label is shown on the first row and on any row whose date does not match the previous item's, so
 * the grouping depends on the order of the items.
 */
package com.calvovo.orange.shop.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belnera.component.base.adapter.BaseAdapter;
import com.belnera.component.utils.DateUtils;
import com.calvovo.orange.R;
import com.calvovo.orange.shop.user.domain.PointLogBean;

/**
 * 功能：账单的adapter
 */
public class BillAdapter extends BaseAdapter {

    public BillAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void setViewData(RecyclerView.ViewHolder holder, int position, OnItemClickListener listener) {
        setChidViewData((ViewHolder) holder, position, listener);
    }

    private void setChidViewData(ViewHolder holder, int position, OnItemClickListener listener) {
        // Items must be PointLogBean, or this cast throws. A null item leaves the recycled row
        // showing its old content.
        PointLogBean dataBean = (PointLogBean) getItem(position);
        if (holder == null || dataBean == null) {
            return;
        }
        // Only strictly positive changes get a "+" and red; zero and negatives go to the green
        // branch. For example, 30 shows "+30" in red, and -30 shows "-30" in green.
        if (dataBean.bpNumber > 0) {
            holder.addAndReduceNumTv.setText("+" + dataBean.bpNumber);
            holder.addAndReduceNumTv.setTextColor(mContext.getResources().getColor(R.color.red));
        } else {
            holder.addAndReduceNumTv.setText(String.valueOf(dataBean.bpNumber));
            holder.addAndReduceNumTv.setTextColor(mContext.getResources().getColor(R.color.color_00B208));
        }
        holder.serialNumTv.setText("流水号" + dataBean.bpNo);
        // Balance after this entry: bpBeforeNumber 100 with bpNumber -30 shows "70".
        holder.balanceTv.setText(String.valueOf(dataBean.bpBeforeNumber + dataBean.bpNumber));
        holder.typeName.setText(dataBean.typeName);
        holder.remarkTv.setText(dataBean.bpRemark);
        // Keeps only the year-month-day part of the full timestamp.
        String date = DateUtils.formatByStr2Str(dataBean.bpDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
        holder.dateTimeTv.setText(date);

        // 与上一条不同日期时才显示月份
        if (position == 0){
            // The first row has no previous item to compare with, so it always gets the label.
            holder.monthTv.setText(DateUtils.getMonth(dataBean.bpDate, "yyyy-MM-dd HH:mm:ss") + "月");
        }else {
            PointLogBean billHmodel = null;
            if(position-1<getItemCount()){
                billHmodel = (PointLogBean) getItem(position-1);
            }
            // The label is shown when the previous item is missing, has an empty date, or is not
            // the same date according to DateUtils.isSameDate.
            if(billHmodel==null|| TextUtils.isEmpty(billHmodel.bpDate)|| !DateUtils.isSameDate(dataBean.bpDate,billHmodel.bpDate,"yyyy-MM-dd HH:mm:ss"))
                holder.monthTv.setText(DateUtils.getMonth(dataBean.bpDate, "yyyy-MM-dd HH:mm:ss") + "月");
            else{
                // Explicitly cleared because holders are recycled; otherwise a label from an
                // earlier row would remain.
                holder.monthTv.setText("");
            }
        }

    }

    @Override
    protected RecyclerView.ViewHolder bindViewHolder(View view) {
        return new ViewHolder(view);
    }


    /**
     * Caches the item's text views once per inflated row, so rebinding does no lookups.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {

        TextView monthTv;
        TextView dateTimeTv;
        TextView serialNumTv;
        TextView balanceTv;
        TextView addAndReduceNumTv;
        TextView remarkTv;
        TextView typeName;

        public ViewHolder(View itemView) {
            super(itemView);
            monthTv = itemView.findViewById(R.id.item_bill_date_month);
            dateTimeTv = itemView.findViewById(R.id.item_bill_date);
            serialNumTv = itemView.findViewById(R.id.item_bill_serial_number);
            balanceTv = itemView.findViewById(R.id.item_bill_balance);
            addAndReduceNumTv = itemView.findViewById(R.id.item_bill_coin_add_and_reduce_num);
            remarkTv = itemView.findViewById(R.id.item_bill_serial_remark);
            typeName = itemView.findViewById(R.id.item_bill_serial_typename);
        }
    }


}
