/*
 * Shows CouponBean vouchers as rows of amount, type, claim code, name and expiry text, with a use
 * button that hands the coupon to the caller's OnItemClickListener. BaseAdapter supplies items
 * through getItem and holders through bindViewHolder, then calls setViewData, which casts the
 * holder and forwards to setChildViewData.
 */
package com.calvovo.orange.ui.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belnera.component.base.adapter.BaseAdapter;
import com.calvovo.orange.R;
import com.calvovo.orange.domain.CouponBean;

public class MyCardTicketAdapter extends BaseAdapter {

    public MyCardTicketAdapter(Context mContext, int listsize) {
        super(mContext, listsize);
    }

    @Override
    protected void setViewData(RecyclerView.ViewHolder viewHolder, int position, OnItemClickListener onItemClickListener) {
        // The cast assumes the holder was created by bindViewHolder below.
        setChildViewData((ViewHolder)viewHolder, position, onItemClickListener);
    }

    private void setChildViewData(ViewHolder holder, int position, OnItemClickListener onItemClickListener) {
        // A null coupon or holder skips binding entirely, leaving the recycled row's earlier text
        // and click listener in place.
        CouponBean couponBean = (CouponBean)getItem(position);
        if(holder == null || couponBean == null){
            return;
        }

        holder.cardTicketMoney.setText(couponBean.getCouponPriceString());
        holder.couponType.setText(couponBean.getCouponTypeString());
        holder.cartTicketCode.setText(couponBean.claimCode);
        holder.cartTicketName.setText(couponBean.couponName);
        holder.couponExpireTime.setText("有效期至 "+couponBean.getExpireTimeString());
        holder.useCouponBtn.setOnClickListener(view -> {
            // With no listener set, taps on the use button do nothing; the listener receives the
            // coupon itself rather than its position.
            if(onItemClickListener != null){
                onItemClickListener.onItemClickListener(couponBean);
            }
        });

    }

    @Override
    protected RecyclerView.ViewHolder bindViewHolder(View view) {
        return new ViewHolder(view);
    }

    /**
     * Caches the six text views of a coupon row, looked up once per inflated view.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder{
        TextView cartTicketName;       /*代金券名称*/
        TextView cartTicketCode;       /*代金券code*/
        TextView cardTicketMoney;      /*代金券面额*/
        TextView couponType;          /*代金券类型*/
        TextView couponExpireTime;    /*代金券有效期*/
        TextView useCouponBtn;        /*使用代金券*/
        public ViewHolder(View itemView) {
            super(itemView);
            cartTicketName = itemView.findViewById(R.id.item_mycard_ticket_name);
            cartTicketCode = itemView.findViewById(R.id.item_mycard_ticket_code);
            cardTicketMoney = itemView.findViewById(R.id.item_mycard_ticket_money);
            couponType = itemView.findViewById(R.id.item_my_ticket_type);
            couponExpireTime = itemView.findViewById(R.id.item_mycard_ticket_time);
            useCouponBtn = itemView.findViewById(R.id.item_mycard_use_card);
        }
    }
}
