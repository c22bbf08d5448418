/*
 * Shows the rows of the shopping cart and sends cart changes to the server through
 * OrderAboutModel. Each bind treats goods_price and goods_number as numeric strings and sets up
 * the checkbox, the plus and minus buttons, typed quantity, delete and row click. A change from
 * the buttons or from the keyboard's done action ends in modifyGoodsNum, which posts the new
 * number and updates the bean and the input at once. Selection changes and successful deletions
 * are passed to OnSelectGoodsCallback instead of being applied here. The context is cast to
 * AppCompatActivity for every request, so it must be one.
 */
package com.calvovo.orange.shop.adapter;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.base.adapter.BaseAdapter;
import com.belnera.component.imageloader.ImageLoader;
import com.belnera.component.network.retrofit_rx.listener.HttpOnApiCallback;
import com.calvovo.orange.R;
import com.calvovo.orange.shop.domain.orders.CartBean;
import com.calvovo.orange.shop.order.model.OrderAboutModel;
import com.calvovo.orange.shop.user.model.UserModel;

import java.util.HashMap;
import java.util.Map;

public class MallCartAdapter extends BaseAdapter {

    private boolean isEdit;
    private boolean isSelectAll;
    /**
     * Receives selection toggles and successful deletions. While it is null, checkbox clicks do
     * nothing at all.
     */
    private OnSelectGoodsCallback onSelectGoodsCallback;

    public MallCartAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public void isSelectAll(boolean isSelectAll) {
        this.isSelectAll = isSelectAll;
    }

    @Override
    protected void setViewData(RecyclerView.ViewHolder holder, int position, OnItemClickListener itemClickListener) {
        setChildViewData((ViewHolder) holder,position,itemClickListener);
    }

    private void setChildViewData(ViewHolder holder, int position, OnItemClickListener itemClickListener) {
        // Items must be CartBean instances, or this cast throws.
        CartBean item = (CartBean) getItem(position);
        if(holder != null && item != null){
            holder.goodsName.setText(item.getGoods_name());
            holder.goodsAttr.setText(item.getGoods_attr());
            // Both strings must parse as numbers; a non-numeric price or number throws
            // NumberFormatException during bind.
            double price = Double.valueOf(item.getGoods_price());
            int number = Integer.valueOf(item.getGoods_number());
            holder.goodsNum.setText("x"+item.getGoods_number());
            holder.goodsPrice.setText("￥"+String.valueOf(price));
            // The coin label is the price times 100. For example, price "12.5" gives 1250.0,
            // followed by "/".
            holder.goodsSumCoin.setText("橘瓣"+String.valueOf(price *100) +"/");
            // This label shows the raw price string as stored, without multiplying it by the
            // quantity.
            holder.goodsSumPrice.setText("￥" + item.getGoods_price());
            // Each bind replaces the listeners on a recycled holder, so a click always acts on the
            // bean bound most recently.
            holder.deleteBtn.setOnClickListener(v -> deleteGoods(item));
            //加载商品图片
            ImageLoader.load(mContext, holder.goodsImg, UserModel.getGoodsUrl(item.getGoods_thumb()), ImageLoader.defConfig,null);
            if(itemClickListener != null){
                //开启详情
                holder.rootView.setOnClickListener(v -> itemClickListener.onItemClickListener(item));
            }
            // The editable quantity box is always shown and the plain count box hidden, whatever
            // isEdit holds.
            holder.changeNumBox.setVisibility(View.VISIBLE);
            holder.numInputEt.setText(item.getGoods_number());
            holder.numberBox.setVisibility(View.GONE);
            // The click does not flip the bean here. The callback gets the negated state, and
            // notifyDataSetChanged then rebinds every row, so the box shows whatever isSelected
            // the callback left. If the callback does not update the bean, the box goes back to
            // its old state.
            holder.checkBox.setChecked(item.isSelected);
            holder.checkBox.setOnClickListener(v -> {
                //选中
                if(onSelectGoodsCallback != null){
                    onSelectGoodsCallback.onSelectGoodsCallback(!item.isSelected,item);
                    notifyDataSetChanged();
                }
            });
            holder.addNumBtn.setOnClickListener(v -> addOrRedusNum(true,holder,item));
            // Re-enabled on every bind because an earlier minus at quantity 1 may have disabled it
            // on this recycled holder.
            holder.redusNumBtn.setEnabled(true);
            holder.redusNumBtn.setOnClickListener(v -> addOrRedusNum(false,holder,item));
            //input输入
            holder.numInputEt.setOnEditorActionListener((v, actionId, event) -> {
                if(actionId==EditorInfo.IME_ACTION_DONE){
                    //改变数量
                    modifyGoodsNum(holder,v.getText().toString(),item);
                }
                // Returning false leaves the done action unconsumed, so the editor's default
                // handling still runs.
                return false;
            });
        }
    }

    /**
     * Clamps against buymax before adding. With buymax 5 and quantity 5, adding shows a toast and
     * stays at 5, while reducing gives 4. Reducing at 1 or below disables the minus button and
     * sends the unchanged quantity. Both values must parse as integers.
     */
    private void addOrRedusNum(boolean isAdd, ViewHolder holder, CartBean item) {
        int num = Integer.valueOf(item.getGoods_number());
        int goods_buymax = Integer.valueOf(item.getBuymax());
        if(isAdd && num >= goods_buymax) {
            num = goods_buymax - 1;
            ToastUtils.showToast("超过该商品最大购买数量");
        }
        if(isAdd){
            //添加数量
            num ++;
            holder.redusNumBtn.setEnabled(true);
        }else {//减少
            if(num <=1){
                holder.redusNumBtn.setEnabled(false);
            }else {
                holder.redusNumBtn.setEnabled(true);
                num --;
            }
        }
        modifyGoodsNum(holder,String.valueOf(num),item);
    }

    /**
     * 请求改变销售数量
     * @param holder
     * @param sumNum
     * @param item
     */
    public void modifyGoodsNum(ViewHolder holder, String sumNum, CartBean item) {
        // The request carries the new count with the goods id and the cart record id. No callback
        // is passed, so this method does not observe the server's answer.
        Map<String,String> map = new HashMap<>();
        map.put("goods_number",sumNum);
        map.put("goods_id",item.getGoods_id());
        map.put("rec_id",item.getRec_id());//购物车商品记录id
        OrderAboutModel.getInstance().modifyCartGoodsNum((AppCompatActivity) mContext, map);
        // The item and the input hold the requested number even if the request later fails.
        item.setGoods_number(sumNum);
        holder.numInputEt.setText(sumNum);
    }

    public void setOnSelectGoodsCallback(OnSelectGoodsCallback onSelectGoodsCallback) {
        this.onSelectGoodsCallback = onSelectGoodsCallback;
    }

    public void deleteGoods(CartBean item) {
        Map<String,String> map = new HashMap<>();
        map.put("rec_id",item.getRec_id());
        // The bean stays in the adapter's list. Only when the request succeeds is the callback
        // told to deselect it, and refreshing the list is left to the caller.
        OrderAboutModel.getInstance().deleteGoodsByCart((AppCompatActivity) mContext, map, new HttpOnApiCallback<String>() {
            @Override
            public void onNext(String content, String httpCode) {
                super.onNext(content, httpCode);
                if(onSelectGoodsCallback != null){
                    //执行更改选择商品数量
                    onSelectGoodsCallback.onSelectGoodsCallback(false,item);
                }
            }
        });

    }

    @Override
    protected RecyclerView.ViewHolder bindViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    public interface OnSelectGoodsCallback{
        void onSelectGoodsCallback(boolean isSelect, CartBean cartBean);
    }

    /**
     * Holds the row's views by layout id; numberBox and changeNumBox are toggled on each bind.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView goodsImg;
        TextView goodsName;
        TextView goodsAttr;
        TextView goodsSumPrice;
        TextView goodsNum;
        TextView goodsPrice;
        View numberBox;
        TextView goodsSumCoin;
        CheckBox checkBox;
        View changeNumBox;
        TextView addNumBtn;
        EditText numInputEt;
        TextView redusNumBtn;
        View rootView;
        Button deleteBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            numberBox = itemView.findViewById(R.id.item_mall_cart_goods_sum_box);
            rootView = itemView.findViewById(R.id.item_mall_cart_box);
            checkBox = itemView.findViewById(R.id.item_mall_cart_checkbox);
            goodsImg = itemView.findViewById(R.id.item_mall_cart_goods_img);
            goodsName = itemView.findViewById(R.id.item_mall_cart_goods_name);
            goodsSumPrice = itemView.findViewById(R.id.item_mall_cart_goods_sum_price);
            goodsNum = itemView.findViewById(R.id.item_mall_cart_goods_sum_num);
            goodsAttr = itemView.findViewById(R.id.item_mall_cart_attr);
            goodsPrice = itemView.findViewById(R.id.item_mall_cart_goods_price);
            goodsSumCoin = itemView.findViewById(R.id.item_mall_cart_goods_sale_price);
            changeNumBox = itemView.findViewById(R.id.tem_mall_cart_add_and_reduce_box);
            numInputEt = itemView.findViewById(R.id.item_mall_cart_edit);
            addNumBtn = itemView.findViewById(R.id.item_mall_cart_add);
            redusNumBtn = itemView.findViewById(R.id.item_mall_cart_reduce);
            deleteBtn = itemView.findViewById(R.id.item_mall_cart_delete);
        }
    }
}
