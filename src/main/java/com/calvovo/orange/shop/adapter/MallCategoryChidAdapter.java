/*
 * Lists the goods of a category with name, shop price, a second price label worth 100 times the
 * shop price, and a thumbnail. A row click passes its GoodsBean to the item click listener. The
 * cart icon adds one unit through OrderAboutModel when a user is logged in, and otherwise shows a
 * toast. Each holder fixes the image size to 81 by 96 dp.
 */
package com.calvovo.orange.shop.adapter;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.apputils.DensityUtil;
import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.base.adapter.BaseAdapter;
import com.belnera.component.imageloader.ImageLoader;
import com.belnera.component.stringutils.StringUtils;
import com.calvovo.orange.R;
import com.calvovo.orange.shop.domain.goods.GoodsBean;
import com.calvovo.orange.shop.order.model.OrderAboutModel;
import com.calvovo.orange.shop.user.model.UserModel;

import java.util.HashMap;
import java.util.Map;

public class MallCategoryChidAdapter extends BaseAdapter {

    public MallCategoryChidAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void setViewData(RecyclerView.ViewHolder holder, int position, OnItemClickListener itemClickListener) {
        setChildViewData((ViewHolder)holder,position,itemClickListener);
    }

    private void setChildViewData(ViewHolder holder, int position, OnItemClickListener itemClickListener) {
        GoodsBean item = (GoodsBean) getItem(position);
        if(holder != null && item != null){
            if(itemClickListener != null){
                //设置详情点击事件
                holder.itemView.setOnClickListener(v -> {
                    itemClickListener.onItemClickListener(item);
                });
            }
            //设置标题
            holder.goodsName.setText(item.getGoods_name());
            //设置价格
            holder.goodsPrice.setText("￥" + item.getShop_price());
            //设置橘瓣价格
            double price = Double.valueOf(item.getShop_price()) * 100;
            holder.goodsSalePrice.setText("橘瓣" + StringUtils.formatMoneyByDecimalFormat(price));
            //设置图片
            ImageLoader.load(mContext,holder.goodsImg, UserModel.getGoodsUrl(item.getGoods_thumb()), ImageLoader.defConfig,null);
            //设置加入购物车事件
            holder.addCartBtn.setOnClickListener(v -> {
                //添加到购物车
                //是否登录
                if(AppUserInfoManager.getInstance().isLogin()){
                    addCart(item);
                }else {
                    ToastUtils.showToast("您还未登录");
                }
            });
        }
    }

    /**
     * 添加到购物车
     * @param item
     */
    private void addCart(GoodsBean item) {
        // The request always asks for a quantity of "1" at the shop price. The context is cast to
        // AppCompatActivity, and since no callback is passed, the result is not handled here.
        Map<String,String> map = new HashMap<>();
        map.put("goods_id",item.getGoods_id());
        map.put("goods_name",item.getGoods_name());
        map.put("goods_number",String.valueOf(1));
        map.put("goods_price",item.getShop_price());
        //添加商品到购物车
        OrderAboutModel.getInstance().adGoodsToCart((AppCompatActivity) mContext,map);
    }

    @Override
    protected RecyclerView.ViewHolder bindViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView goodsImg;
        TextView goodsName;
        TextView goodsSaleTv;
        TextView goodsPrice;
        TextView goodsSalePrice;
        TextView goodsViewNum;
        ImageView addCartBtn;
        public ViewHolder(View v) {
            super(v);
            goodsImg = v.findViewById(R.id.itme_mall_category_child_goods_img);
            goodsName = v.findViewById(R.id.item_mall_category_child_goods_name);
            goodsSaleTv = v.findViewById(R.id.item_mall_category_child_sale);
            goodsPrice = v.findViewById(R.id.item_mall_category_child_goods_price);
            goodsSalePrice = v.findViewById(R.id.item_mall_category_child_goods_sale_price);
            goodsViewNum = v.findViewById(R.id.item_mall_category_child_goods_view_num);
            addCartBtn = v.findViewById(R.id.item_mall_category_child_goods_add_cart_btn);
            // The image's parent must be a LinearLayout, or this cast throws. dp2px turns the dp
            // sizes into pixels, and the params are changed in place when the holder is created,
            // before the row is first laid out.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) goodsImg.getLayoutParams();
            layoutParams.width = DensityUtil.dp2px(81F);
            layoutParams.height = DensityUtil.dp2px(96F);
        }
    }

}
