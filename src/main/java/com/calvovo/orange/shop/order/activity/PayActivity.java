/*
 * Builds an order from the goods list passed in the intent and starts payment for it. initData
 * sums price times count into goodsAmount and requests the default address and the coin balance
 * without waiting for either. Every change to the balance, the coin switch or the coin count runs
 * updateAmounts, which limits the coins used and rewrites all the amount texts. submit checks its
 * inputs and creates the order with the address, goods and coins. onOrderCreated then stores the
 * order id, locks the address and coin inputs and requests payment. Once orderId is set, later
 * taps only request payment again.
 */
package com.calvovo.orange.shop.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.network.retrofit_rx.listener.HttpOnApiCallback;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.shop.address.activity.MyAddressActivity;
import com.calvovo.orange.shop.domain.goods.GoodsBean;
import com.calvovo.orange.shop.domain.orders.CreateModel;
import com.calvovo.orange.shop.domain.user.AddressBean;
import com.calvovo.orange.shop.domain.user.AddressModel;
import com.calvovo.orange.shop.order.adapter.OrderInputViewHolder;
import com.calvovo.orange.shop.order.adapter.OrderListAdapter;
import com.calvovo.orange.shop.order.model.OrderAboutModel;
import com.calvovo.orange.shop.user.domain.BalanceBean;
import com.calvovo.orange.shop.user.model.UserModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 确认订单并支付：收货地址（默认地址，可换）、商品、橘瓣抵扣和合计。提交后创建订单，再取支付参数
 * 调起微信支付；订单创建后再点按钮只重新发起支付。1 橘瓣 = 0.01 元。
 */
public class PayActivity extends BaseActivity {

    /**
     * Never null after getIntentValue: a missing extra becomes an empty list, which submit refuses
     * to order.
     */
    private ArrayList<GoodsBean> goodsList;
    private OrderInputViewHolder mHolder;
    private View addressBox;
    private TextView addressName;
    private TextView addressMobile;
    private TextView addressDetail;
    private TextView payBtn;
    private OrderListAdapter mAdapter;

    /**
     * Null until the default address or a picked address arrives; submit refuses to order without
     * it.
     */
    private AddressBean addressBean;
    /**
     * 商品总价（元）
     */
    private double goodsAmount;
    /**
     * 橘瓣余额
     */
    private int coinBalance;
    /**
     * 本单使用的橘瓣
     */
    private int useCoin;
    /**
     * 已创建的订单 id，创建前为空
     */
    private String orderId;

    /**
     * The list travels as a Serializable extra, which is why GoodsBean must stay Serializable.
     */
    public static void newInstance(Activity activity, ArrayList<GoodsBean> goodsBeans) {
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra(Constants.EXTRA_BEAN, goodsBeans);
        activity.startActivity(intent);
    }

    @SuppressWarnings("unchecked")
    private void getIntentValue() {
        Intent intent = getIntent();
        if (intent != null) {
            goodsList = (ArrayList<GoodsBean>) intent.getSerializableExtra(Constants.EXTRA_BEAN);
        }
        if (goodsList == null) {
            goodsList = new ArrayList<>();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntentValue();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
    }

    @Override
    protected void initView() {
        TitleBarViewHolder titleBarViewHolder = new TitleBarViewHolder(mContext, mRootView);
        titleBarViewHolder.setTitleText("确认订单");
        titleBarViewHolder.addTitleBarBackBtn(this);

        mHolder = new OrderInputViewHolder(mRootView, this);
        addressBox = findViewById(R.id.layout_order_detail_select_address_box);
        addressName = findViewById(R.id.layout_order_detail_select_address_username);
        addressMobile = findViewById(R.id.layout_order_detail_select_address_user_phonenum);
        addressDetail = findViewById(R.id.layout_order_detail_select_address_detail);
        // An address picked there is applied in onActivityResult when it comes back with
        // MyAddressActivity.REQUEST_CODE and RESULT_OK.
        addressBox.setOnClickListener(v -> MyAddressActivity.newInstance(mContext));

        RecyclerView recyclerView = findViewById(R.id.activity_pay_goods_recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setNestedScrollingEnabled(false);
        mAdapter = new OrderListAdapter(mContext, R.layout.item_mall_order_child_content);
        recyclerView.setAdapter(mAdapter);

        mHolder.coinToMoneyTv.setText("1橘瓣=￥0.01");
        mHolder.userCoinBttomBox.setVisibility(View.GONE);
        // When the switch is off, updateAmounts uses zero coins whatever the count field holds.
        mHolder.selectCoinBtn.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mHolder.userCoinBttomBox.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            updateAmounts();
        });
        mHolder.coinNumEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 超过可用数量时改成可用的最大值，改写会再进一次这里
                int max = getMaxUsableCoin();
                // Example: with max 500 and input 800, the field is rewritten to 500 and the
                // cursor moved to the end. The rewrite runs this watcher again, which finds 500 is
                // not above 500 and recomputes.
                if (parseInt(s.toString()) > max) {
                    mHolder.coinNumEt.setText(String.valueOf(max));
                    mHolder.coinNumEt.setSelection(mHolder.coinNumEt.getText().length());
                    return;
                }
                updateAmounts();
            }
        });

        payBtn = findViewById(R.id.layout_order_input_bottom_pay_btn);
        payBtn.setOnClickListener(v -> submit());
    }

    @Override
    protected void initData() {
        goodsAmount = 0;
        for (GoodsBean bean : goodsList) {
            // Unparsable prices or counts add 0; for example, price "12.5" with count "2" adds
            // 25.0.
            goodsAmount += parseDouble(bean.getGoods_price()) * parseInt(bean.getGoods_number());
        }
        mAdapter.notifyData(goodsList);
        // This first run comes before the balance arrives, so the usable coins start at 0 until
        // loadCoinBalance answers.
        updateAmounts();
        loadDefaultAddress();
        loadCoinBalance();
    }

    private void loadDefaultAddress() {
        UserModel.getInstance().getMyDefaultAddress(mContext, new HashMap<String, String>(), new HttpOnNextListener<AddressModel>() {
            @Override
            public void onNext(AddressModel model, String method) {
                // 换过地址后不再用默认地址覆盖
                if (addressBean == null && model != null && model.data != null
                        && model.data.rows != null && !model.data.rows.isEmpty()) {
                    // The first row is taken as the default. A failed load leaves the address
                    // empty, and submit then asks the user to pick one.
                    setAddress(model.data.rows.get(0));
                }
            }

            @Override
            public void onError(String code, Throwable e, String method) {

            }
        });
    }

    private void loadCoinBalance() {
        UserModel.getInstance().getBanlance(mContext, new HttpOnNextListener<BalanceBean>() {
            @Override
            public void onNext(BalanceBean data, String method) {
                if (data != null) {
                    // The balance text is truncated to whole coins, for example "120.9" gives 120,
                    // and unparsable text gives 0. A failed load keeps the balance at 0.
                    coinBalance = (int) parseDouble(data.pay_points);
                    updateAmounts();
                }
            }

            @Override
            public void onError(String code, Throwable e, String method) {

            }
        });
    }

    private void setAddress(AddressBean bean) {
        addressBean = bean;
        addressName.setText(bean.getConsignee());
        addressMobile.setText(bean.getMobile());
        addressDetail.setText(bean.getAddress());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, or a result without data, is ignored.
        if (requestCode == MyAddressActivity.REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            AddressBean bean = (AddressBean) data.getSerializableExtra(Constants.EXTRA_BEAN);
            if (bean != null) {
                setAddress(bean);
            }
        }
    }

    /**
     * 可用橘瓣：余额和商品总价折成的橘瓣取小的
     */
    private int getMaxUsableCoin() {
        // Example: a balance of 800 and a goods total of 3.456 give round(345.6) = 346, so at most
        // 346 coins can be used.
        return Math.min(coinBalance, (int) Math.round(goodsAmount * 100));
    }

    private void updateAmounts() {
        int maxCoin = getMaxUsableCoin();
        // The count is limited again here because the balance or total may fall after it was
        // typed; an empty or invalid field counts as 0.
        useCoin = mHolder.selectCoinBtn.isChecked()
                ? Math.min(parseInt(mHolder.coinNumEt.getText().toString()), maxCoin) : 0;
        // 100 coins make one unit of money; for example, 250 coins take 2.50 off a 10.00 total,
        // leaving 7.50, and the bottom coin equivalent shows 750.00.
        double discount = useCoin / 100.0;
        double pay = goodsAmount - discount;

        mHolder.myCoinTv.setText(getString(R.string.select_orange_coin, String.valueOf(maxCoin),
                String.valueOf(coinBalance), format(maxCoin / 100.0)));
        mHolder.ammountTv.setText("￥" + format(goodsAmount));
        mHolder.useOrangeCoinTv.setText(useCoin + "橘瓣");
        mHolder.orangeCoinRateTv.setText("1橘瓣=￥0.01");
        mHolder.orangeCoinSumTv.setText("-￥" + format(discount));
        mHolder.moneyTv.setText("￥" + format(pay));
        mHolder.bottomPayMoney.setText("￥" + format(pay));
        mHolder.bottomMoneyToCoin.setText("橘瓣" + format(pay * 100));
    }

    private void submit() {
        // 订单已经创建：只重新取支付参数
        if (!TextUtils.isEmpty(orderId)) {
            OrderAboutModel.getInstance().getPayResult(mContext, orderId);
            return;
        }
        // Checks run in order: goods first, then address. Coins are optional and sent only when
        // above zero.
        if (goodsList.isEmpty()) {
            ToastUtils.showToast(mContext, "没有要购买的商品");
            return;
        }
        if (addressBean == null) {
            ToastUtils.showToast(mContext, "请选择收货地址");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("address_id", addressBean.getAddress_id());
        putGoodsParams(map);
        if (useCoin > 0) {
            map.put("integral", String.valueOf(useCoin));
        }
        OrderAboutModel.getInstance().createOrder(mContext, map, new HttpOnApiCallback<CreateModel>() {
            @Override
            public void onNext(CreateModel model, String url) {
                // A missing order id counts as a failure; the server's msg is shown if present,
                // otherwise a generic failure toast.
                if (model == null || TextUtils.isEmpty(model.order_id)) {
                    ToastUtils.showToast(mContext, model != null && !TextUtils.isEmpty(model.msg) ? model.msg : "下单失败");
                    return;
                }
                onOrderCreated(model.order_id);
            }

            @Override
            public void onError(String code, Throwable e, String url) {
                ToastUtils.showToast(mContext, "下单失败");
            }
        });
    }

    /**
     * 购物车结算的商品按购物车记录下单，直接购买的按商品 id 和数量下单
     */
    private void putGoodsParams(Map<String, String> map) {
        // Example: two cart lines with rec_ids 11 and 12 send rec_id=11,12. If either line lacks a
        // rec_id, both are sent as goods_id and goods_number lists in list order, so ids and
        // counts pair up by position.
        List<String> recIds = new ArrayList<>();
        List<String> goodsIds = new ArrayList<>();
        List<String> numbers = new ArrayList<>();
        for (GoodsBean bean : goodsList) {
            if (!TextUtils.isEmpty(bean.rec_id)) {
                recIds.add(bean.rec_id);
            }
            goodsIds.add(bean.getGoods_id());
            numbers.add(bean.getGoods_number());
        }
        // submit never calls this with an empty list; with no lines both sizes would be 0 and an
        // empty rec_id would be sent.
        if (recIds.size() == goodsList.size()) {
            map.put("rec_id", TextUtils.join(",", recIds));
        } else {
            map.put("goods_id", TextUtils.join(",", goodsIds));
            map.put("goods_number", TextUtils.join(",", numbers));
        }
    }

    /**
     * 订单已生成：地址和橘瓣不能再改，按钮改为去支付，并发起支付
     */
    private void onOrderCreated(String newOrderId) {
        // Setting orderId first puts submit into pay-only mode before the payment request goes
        // out.
        orderId = newOrderId;
        addressBox.setEnabled(false);
        mHolder.selectCoinBtn.setEnabled(false);
        mHolder.coinNumEt.setEnabled(false);
        payBtn.setText("去支付");
        OrderAboutModel.getInstance().getPayResult(mContext, orderId);
    }

    /**
     * Always two decimals, for example 7.5 becomes 7.50; DecimalFormat rounds half-even by
     * default.
     */
    private String format(double value) {
        return new DecimalFormat("0.00").format(value);
    }

    /**
     * Null, blank, non-integer or out-of-range text gives 0 instead of throwing, so a cleared coin
     * field counts as zero coins.
     */
    private static int parseInt(String value) {
        try {
            return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Null, blank or non-numeric text gives 0 instead of throwing, so a bad price or balance
     * counts as zero.
     */
    private static double parseDouble(String value) {
        try {
            return TextUtils.isEmpty(value) ? 0 : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
