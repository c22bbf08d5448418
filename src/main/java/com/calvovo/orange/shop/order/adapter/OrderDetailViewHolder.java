/*
 * Holds the views of the order detail screen so that binding code can fill them from order data.
 * These are the status line, the receiver's contact and address, the price summary with its
 * coin-deduction rows, the order number and dates, and the bottom action buttons. Every lookup
 * happens once in the constructor, after the base holder is built. The fields are public, so
 * callers write to them directly, and the coin-deduction box starts hidden.
 */
package com.calvovo.orange.shop.order.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.calvovo.orange.R;
import com.mivono.base.BaseViewHolder;

public class OrderDetailViewHolder extends BaseViewHolder {
    public RecyclerView recyclerView;
    public TextView orderStatus;    //订单状态
    public TextView orderDate;      //订单状态时间
    public TextView receiverName;   //用户名
    public TextView receiverMobile; //手机号
    public TextView receiverAddress;//地址
    public TextView ammountTv;      //商品金额
    public TextView useOrangeCoinTv;//使用橙币
    public TextView orangeCoinRateTv;//橙币抵扣
    public TextView orangeCoinSumTv;//橙币抵扣总和
    public TextView moneyTv;        //人民币付款
    /**
     * Wraps the coin rows of the summary. initView hides it, so a caller must set it VISIBLE for
     * an order that used coins.
     */
    public View myCoinBox;          //使用橙币区域
    public TextView orderSN;        //订单编号
    public TextView orderPayDate;   //付款时间
    public TextView orderBuyDate;   //订单创建时间
    public TextView copyBtn;        //复制
    public TextView cancleOrderBtn; //删除订单
    public CheckedTextView againBuyBtn;   //再次购买
    public CheckedTextView lookLogistBtn; //查询物流



    /**
     * initView runs only after super(...) returns, so the base holder is constructed before any
     * view is looked up, and every field stays null until then.
     */
    public OrderDetailViewHolder(View baseView, Activity activity) {
        super(baseView, activity);
        initView(baseView);
    }

    private void initView(View baseView) {
        recyclerView = baseView.findViewById(R.id.activity_order_detail_recyclerview);

        orderStatus = baseView.findViewById(R.id.layout_order_detail_status_tv);
        orderDate = baseView.findViewById(R.id.layout_order_detail_status_date);

        receiverName = baseView.findViewById(R.id.layout_order_detail_select_address_username);
        receiverMobile = baseView.findViewById(R.id.layout_order_detail_select_address_user_phonenum);

        receiverAddress = baseView.findViewById(R.id.layout_order_detail_select_address_detail);

        // The layout_order_goods_ ids are the same ones OrderInputViewHolder looks up, so both
        // holders bind the summary rows by identical ids.
        ammountTv = baseView.findViewById(R.id.layout_order_goods_price);
        useOrangeCoinTv = baseView.findViewById(R.id.layout_order_goods_orange_coin);
        orangeCoinRateTv = baseView.findViewById(R.id.layout_order_goods_discount_amount);
        orangeCoinSumTv = baseView.findViewById(R.id.layout_order_goods_orangecoin_sum);
        moneyTv = baseView.findViewById(R.id.layout_order_goods_money_sum);
        myCoinBox = baseView.findViewById(R.id.layout_use_ornage_coin_box);
        // The layout must contain this id, because findViewById returns null otherwise and this
        // call then throws before the remaining fields are looked up.
        myCoinBox.setVisibility(View.GONE);

        orderSN = baseView.findViewById(R.id.layout_order_about_attr_code);
        orderBuyDate = baseView.findViewById(R.id.layout_order_about_attr_buy_date);
        orderPayDate = baseView.findViewById(R.id.layout_order_about_attr_pay_date);
        copyBtn = baseView.findViewById(R.id.layout_order_about_attr_copy_btn);
        cancleOrderBtn = baseView.findViewById(R.id.layout_order_detail_bottom_delete_btn);
        againBuyBtn = baseView.findViewById(R.id.layout_order_detail_bottom_again_buy);
        lookLogistBtn = baseView.findViewById(R.id.layout_order_detail_bottom_look_logistics);
    }
}
