/*
 * Renders the goods rows of an order list. Each position's item from the base adapter is read as a
 * GoodsBean, and its name, attributes, price, quantity and thumbnail are written into a
 * ViewHolderForContent. bindViewHolder is the only place holders are created, which is what keeps
 * the cast in setViewData valid.
 */
package com.calvovo.orange.shop.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnera.component.base.adapter.BaseAdapter;
import com.belnera.component.imageloader.ImageLoader;
import com.calvovo.orange.R;
import com.calvovo.orange.shop.domain.goods.GoodsBean;
import com.calvovo.orange.shop.user.model.UserModel;

public class OrderListAdapter extends BaseAdapter {
    public OrderListAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    protected void setViewData(RecyclerView.ViewHolder viewHolder, int position, OnItemClickListener mOnItemClickListener) {
        setChildViewData((ViewHolderForContent) viewHolder, position, mOnItemClickListener);

    }



    private void setChildViewData(ViewHolderForContent viewHolder, int position, OnItemClickListener mOnItemClickListener) {
        // Items must be GoodsBean or the cast throws. A null item or holder skips binding, so a
        // recycled row keeps the content it showed before.
        GoodsBean bean = (GoodsBean) getItem(position);
        if (viewHolder != null && bean != null) {
            viewHolder.goodsName.setText(bean.getGoods_name());
            // Price and count get fixed prefixes; for example, price 12.5 and number 3 show as
            // "￥12.5" and "x3".
            viewHolder.goodsPrice.setText("￥"+bean.getGoods_price());
            viewHolder.goodsNum.setText("x"+bean.getGoods_number());
            viewHolder.goodsAttr.setText(bean.getGoods_attr());
            // The thumbnail path is expanded by UserModel.getGoodsUrl into a full address before
            // loading, with the default loader config and no listener.
            ImageLoader.load(mContext, viewHolder.goodsImg, UserModel.getGoodsUrl(bean.getGoods_thumb()), ImageLoader.defConfig, null);
        }
    }

    @Override
    protected RecyclerView.ViewHolder bindViewHolder(View itemView) {
        return new ViewHolderForContent(itemView);
    }

    private static class ViewHolderForContent extends RecyclerView.ViewHolder {
        ImageView goodsImg;//图片
        TextView goodsName;     //名字
        TextView goodsAttr;     //属性
        TextView goodsNum;      //数量
        TextView goodsPrice;    //价格
        public ViewHolderForContent(View itemView) {
            super(itemView);

            goodsImg = itemView.findViewById(R.id.item_mall_order_child_content_goods_img);
            goodsName = itemView.findViewById(R.id.item_mall_order_child_content_goods_name);
            goodsAttr = itemView.findViewById(R.id.item_mall_order_child_content_goods_attr);
            goodsNum = itemView.findViewById(R.id.item_mall_order_child_content_goods_sum_num);
            goodsPrice = itemView.findViewById(R.id.item_mall_order_child_content_goods_sum_price);

        }
    }
}
