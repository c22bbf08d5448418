/*
 * Fills product rows in a RecyclerView through the hooks inherited from BaseAdapter. Each item
 * view gets a ViewHolder whose image is resized once. Each position goes to setChildViewData,
 * which reads a GoodsBean from getItem and sets the name, image, price and a coin figure derived
 * from the price. A click on a row hands its GoodsBean to the listener the base class supplies.
 */
package com.calvovo.orange.shop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnera.component.apputils.DensityUtil;
import com.belnera.component.base.adapter.BaseAdapter;
import com.calronor.videoedit_lib.common.Constants;
import com.belnera.component.imageloader.ImageLoader;
import com.calvovo.orange.R;
import com.calvovo.orange.shop.domain.goods.GoodsBean;
import com.calvovo.orange.shop.user.model.UserModel;

public class MallHomeAdapter extends BaseAdapter {

    public MallHomeAdapter(Context mContext, int mLayoutId) {
        super(mContext, mLayoutId);
    }

    @Override
    protected void setViewData(RecyclerView.ViewHolder holder, int position, OnItemClickListener onItemClickListener) {
        // The cast holds because holders come from bindViewHolder below, which returns this
        // ViewHolder type.
        setChildViewData((ViewHolder) holder, position, onItemClickListener);
    }

    @Override
    protected RecyclerView.ViewHolder bindViewHolder(View view) {
        return new ViewHolder(view);
    }

    //使用static修饰，静态内部类，减少内存消耗
    private static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView goodsImg;
        TextView goodsName;
        TextView goodsPrice;
        TextView goodsCoinNum;

        public ViewHolder(View v) {
            super(v);
            this.goodsImg = v.findViewById(R.id.item_mall_home_goods_img);
            this.goodsName = v.findViewById(R.id.item_mall_home_goods_name);
            this.goodsPrice = v.findViewById(R.id.item_mall_home_goods_price);
            this.goodsCoinNum = v.findViewById(R.id.item_mall_home_goods_coin);

            //如果控件waight、height为0无法设置用.post方法
            v.post(new Runnable() {
                // Posting runs the resize later on the view's queue rather than inside the
                // constructor. The image's parent must be a RelativeLayout, since its params are
                // cast to RelativeLayout.LayoutParams.
                @Override
                public void run() {
                    //图片宽度为半屏减去左右内边距，高度再加25dp
                    RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) goodsImg.getLayoutParams();
                    // Example: with screenWidth 1080 and item paddings of 20 and 20, width is 540
                    // - 40 = 500 px, and height is 500 px plus 25 dp converted to pixels, so the
                    // image is taller than it is wide.
                    int width = Constants.screenWidth / 2 - (v.getPaddingStart() + v.getPaddingEnd());
                    imgParams.width = width;
                    imgParams.height = width + DensityUtil.dp2px(25);
                    //把新的参数添加到ImageView中即可
                    goodsImg.setLayoutParams(imgParams);
                }
            });
        }
    }

    /**
     * 为适应我们的应用，需要设置 item 视图
     *
     * @param holder
     * @param position
     */
    private void setChildViewData(ViewHolder holder, int position, OnItemClickListener onItemClickListener) {
        // getItem comes from BaseAdapter; a null item or holder skips binding entirely.
        GoodsBean item = (GoodsBean) getItem(position);
        if (holder == null || item == null) return;

        //商品名称
        holder.goodsName.setText(item.getGoods_name());
        //商品图片
        ImageLoader.load(mContext, holder.goodsImg, UserModel.getGoodsUrl(item.getGoods_thumb()), ImageLoader.defConfig, null);
        //商品价格 item.getShop_price()
        holder.goodsPrice.setText("/￥" + item.getShop_price());
        //橘瓣比例
        double doubleValue = Double.valueOf(item.getShop_price());
        // The coin count is the price times 100, rounded to the nearest integer: a shop_price of
        // "12.5" gives 1250, shown as 橘瓣1250. shop_price must parse as a double or Double.valueOf
        // throws NumberFormatException.
        int val = (int) Math.round(doubleValue * 100);
        holder.goodsCoinNum.setText("橘瓣" + String.valueOf(val));
        //条目点击事件
        holder.itemView.setOnClickListener(view -> {
            // The listener is checked when the click happens, not at bind time, and it receives
            // the whole GoodsBean captured for this position.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClickListener(item);
            }
        });
    }
}
