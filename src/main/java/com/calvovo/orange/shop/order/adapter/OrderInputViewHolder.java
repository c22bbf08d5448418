/*
 * Holds the views of the order entry screen where the buyer decides whether and how many coins to
 * spend. These are the bottom payable amount and its coin equivalent, the price summary rows, and
 * the coin controls: remaining balance, on/off switch, input box and rate line. The constructor
 * looks all of them up once and gives the balance line zeroed text before real figures are bound.
 */
package com.calvovo.orange.shop.order.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.calvovo.orange.R;
import com.mivono.base.BaseViewHolder;

public class OrderInputViewHolder extends BaseViewHolder {
    public TextView bottomPayMoney;//底部要支付的金额
    public TextView bottomMoneyToCoin;//底部人民币金额转换橙币量

    public TextView ammountTv;      //商品金额
    public TextView useOrangeCoinTv;//使用橙币
    public TextView orangeCoinRateTv;//橙币抵扣
    public TextView orangeCoinSumTv;//橙币抵扣总和
    public TextView moneyTv;        //人民币付款

    public TextView myCoinTv;       //剩余橙币数量
    public Switch selectCoinBtn;    //使用橙币状态
    public LinearLayout userCoinBttomBox;   //可输入橙币数据的box
    public EditText coinNumEt;      //橙币数量输入框
    public TextView coinToMoneyTv;  //1橙币 = ？元






    public OrderInputViewHolder(View baseView, Activity activity) {
        super(baseView, activity);
        initView(baseView);
    }

    private void initView(View baseView) {
        bottomPayMoney = baseView.findViewById(R.id.layout_order_input_bottom_pay_amount);
        bottomMoneyToCoin = baseView.findViewById(R.id.layout_order_input_bottom_pay_orange_coin);

        ammountTv = baseView.findViewById(R.id.layout_order_goods_price);
        useOrangeCoinTv = baseView.findViewById(R.id.layout_order_goods_orange_coin);
        orangeCoinRateTv = baseView.findViewById(R.id.layout_order_goods_discount_amount);
        orangeCoinSumTv = baseView.findViewById(R.id.layout_order_goods_orangecoin_sum);
        moneyTv = baseView.findViewById(R.id.layout_order_goods_money_sum);

        myCoinTv = baseView.findViewById(R.id.layout_user_orange_coin_tv);
        selectCoinBtn = baseView.findViewById(R.id.layout_user_orange_coin_select);
        userCoinBttomBox = baseView.findViewById(R.id.layout_user_orange_coin_bottom_box);
        coinNumEt = baseView.findViewById(R.id.layout_user_orange_coin_num_et);
        coinToMoneyTv = baseView.findViewById(R.id.layout_user_orange_coin_rate);

        // Fills the three placeholders of select_orange_coin with "0". mActivity is read here,
        // which works because initView is called only after super(...) has run.
        myCoinTv.setText(mActivity.getResources().getString(R.string.select_orange_coin, "0", "0", "0"));
    }
}
