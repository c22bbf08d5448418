/*
 * Fills each item of a movie ticket order list in a RecyclerView from MyTicketOrderBean_V2.
 * setViewData casts the holder and calls setChildVewData, which shows the film image, name, show
 * time, cinema address, ticket count and total price. Only UNPAID orders show the cancel button,
 * and their detail button reads pay or view depending on how long ago the order was made. Item,
 * cancel and detail clicks all go through one OnItemClickListener, with the cancel click passing a
 * String id instead of the bean.
 */
package com.calvovo.orange.ui.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnera.component.base.adapter.BaseAdapter;
import com.belnera.component.imageloader.ImageLoader;
import com.calvovo.orange.R;
import com.calvovo.orange.ui.main.model.MyTicketOrderBean_V2;

/**
 * 类描述：我的电影票订单Adapter
 */

public class MyTicketOrderAdapter extends BaseAdapter {

    /**
     * Replaces the status string kept by the adapter, which starts as "ALL".
     */
    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    //订单状态
    private String orderStatus = "ALL";

    /**
     * Both arguments go to BaseAdapter unchanged.
     */
    public MyTicketOrderAdapter(Context context, int itemLayout) {
        super(context, itemLayout);
    }

    @Override
    protected void setViewData(RecyclerView.ViewHolder holder, int position, OnItemClickListener itemClickListener) {
        // Holders always come from bindViewHolder, so the cast to OrderTicketViewHolder holds.
        OrderTicketViewHolder viewHolder = (OrderTicketViewHolder) holder;
        setChildVewData(viewHolder, position, itemClickListener);

    }

    private void setChildVewData(OrderTicketViewHolder holder, int position, OnItemClickListener itemClickListener) {
        // A null holder or bean returns before any view is set.
        MyTicketOrderBean_V2 bean = (MyTicketOrderBean_V2) getItem(position);
        if (holder == null || bean == null) {
            return;
        }
        // Film, session and cinema values are read from the bean by string key.
        ImageLoader.load(mContext, holder.filmThumb, bean.getFilmData("pic"), ImageLoader.defConfig, null); //影片缩略图
        holder.filmName.setText(bean.getFilmName());                    //影片名称
        holder.filmSessionTime.setText(bean.getSessionData("showTime"));    //放映时间
        holder.cinemaAddress.setText(bean.getCinemaData("cinemaAddr"));       //放映影院地址
        holder.ticketNum.setText(bean.getTicketQuantity() + "张");          //购票数量
        // The stored price is divided by 100f, so 4550 shows as ￥45.5, since float formatting
        // drops the trailing zero.
        holder.totalPrice.setText("￥"+ bean.getOrderPrice()/100f);       //总金额

        //订单条目点击事件
        holder.itemView.setOnClickListener(view -> {
            // An item click passes the whole bean to the listener.
            if (itemClickListener != null) {
                itemClickListener.onItemClickListener(bean);
            }
        });

        // getQmmOrderStatus must not be null, since equals is called on it.
        if (bean.getQmmOrderStatus().equals("UNPAID")){ //未支付
            holder.cancleBtn.setVisibility(View.VISIBLE);
            //取消订单
            holder.cancleBtn.setOnClickListener(view -> {
                if (itemClickListener != null) {
                    // A cancel click sends the order's primary key as a String through the same
                    // listener, so the receiver tells cancel apart from open by the argument's
                    // type.
                    itemClickListener.onItemClickListener(String.valueOf(bean.getQmmPkId()));
                }
            });

            /** 设置订单详情按钮的文字，下单超过8分钟则只能查看*/
            if (System.currentTimeMillis() - bean.getQmmOrderMakeTime() >= 8 * 60 * 1000) {
                // 8 * 60 * 1000 is 480000 ms. Once the order make time, in epoch millis, is at
                // least that old, the button offers viewing only.
                holder.orderDetailBtn.setText("查看订单");
            } else{  //可支付
                holder.orderDetailBtn.setText("支付订单");
            }


        }else {
            // Other statuses hide the cancel button and give it an empty listener, so a recycled
            // holder does not keep the previous row's cancel action.
            holder.cancleBtn.setVisibility(View.GONE);
            holder.orderDetailBtn.setText("查看订单");
            holder.cancleBtn.setOnClickListener(view -> {

            });
        }


        //订单详情按钮点击事件
        holder.orderDetailBtn.setOnClickListener(view -> {
            // The detail button passes the bean whether its text offers payment or viewing.
            if (itemClickListener != null) {
                itemClickListener.onItemClickListener(bean);
            }
        });


    }

    @Override
    protected RecyclerView.ViewHolder bindViewHolder(View view) {
        // Creates the holder type that setViewData casts to.
        return new OrderTicketViewHolder(view);
    }

    /**
     * Extends RecyclerView.ViewHolder directly and finds its eight views once, at construction.
     */
    private static class OrderTicketViewHolder extends RecyclerView.ViewHolder {
        //影片缩略图
        ImageView filmThumb;
        //影片名称
        TextView filmName;
        //放映时间
        TextView filmSessionTime;
        //放映影院地址
        TextView cinemaAddress;
        //购票数量
        TextView ticketNum;
        //总金额
        TextView totalPrice;
        //订单详情
        TextView orderDetailBtn;

        //取消订单
        TextView cancleBtn;

        public OrderTicketViewHolder(View itemView) {
            super(itemView);
            filmThumb = (ImageView) itemView.findViewById(R.id.layout_card_img);
            filmName = (TextView) itemView.findViewById(R.id.item_ticket_order_film_name);
            filmSessionTime = (TextView) itemView.findViewById(R.id.item_ticket_order_film_time);
            cinemaAddress = (TextView) itemView.findViewById(R.id.item_ticket_order_cinema_address);
            ticketNum = (TextView) itemView.findViewById(R.id.item_ticket_order_num_of_ticket);
            totalPrice = (TextView) itemView.findViewById(R.id.item_ticket_order_total_price);
            orderDetailBtn = (TextView) itemView.findViewById(R.id.item_ticket_order_detail_btn);
            cancleBtn = (TextView) itemView.findViewById(R.id.item_ticket_order_detail_cancel_btn);
        }
    }
}
