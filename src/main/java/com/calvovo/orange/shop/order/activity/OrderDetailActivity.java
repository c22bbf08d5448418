/*
 * Loads one shop order by the id in the intent and fills the detail layout. The layout holds the
 * status and its time, the receiver, the amounts with any coin discount, the order number and
 * times, the goods and a set of bottom buttons chosen by status. loadDetail is the only loader. It
 * runs from initData and again whenever an order-status or payment-finished event arrives on the
 * event bus, so the page refreshes after a cancel, receipt or payment without being reopened. The
 * last successful answer is kept in detailModel for the logistics button.
 */
package com.calvovo.orange.shop.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.belnera.component.apputils.ClipboardUtils;
import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.utils.DateUtils;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.shop.domain.goods.GoodsBean;
import com.calvovo.orange.shop.domain.orders.OrderDetailModel;
import com.calvovo.orange.shop.order.adapter.OrderDetailViewHolder;
import com.calvovo.orange.shop.order.adapter.OrderListAdapter;
import com.calvovo.orange.shop.order.model.OrderAboutModel;
import com.calvovo.orange.shop.user.activity.LogisticsInfoActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商城订单详情：收货人、商品、金额、订单信息；待付款可取消或去付款，已发货可确认收货和查看物流。
 * 状态规则与 MallOrderChildAdapter 相同：pay_status "0" 未付款（order_status "2" 为已取消），
 * "2" 已付款，再看 shipping_status。
 */
public class OrderDetailActivity extends BaseActivity {

    /**
     * Set from the intent extra; if the extra is missing it stays null and is sent as a null
     * order_id.
     */
    private String orderId;
    private OrderDetailViewHolder mHolder;
    private OrderListAdapter mAdapter;
    /**
     * Stays null until a load succeeds, so the logistics button does nothing before the first
     * answer.
     */
    private OrderDetailModel detailModel;

    public static void newInstance(Activity activity, String orderId) {
        Intent intent = new Intent(activity, OrderDetailActivity.class);
        intent.putExtra(Constants.EXTRA_ID, orderId);
        activity.startActivity(intent);
    }

    private void getIntentValue() {
        Intent intent = getIntent();
        if (intent != null) {
            orderId = intent.getStringExtra(Constants.EXTRA_ID);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read first so orderId is already set before any setup that follows.
        getIntentValue();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
    }

    @Override
    protected void initView() {
        TitleBarViewHolder titleBarViewHolder = new TitleBarViewHolder(mContext, mRootView);
        titleBarViewHolder.setTitleText("订单详情");
        titleBarViewHolder.addTitleBarBackBtn(this);

        mHolder = new OrderDetailViewHolder(mRootView, this);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mHolder.recyclerView.setLayoutManager(manager);
        mHolder.recyclerView.setNestedScrollingEnabled(false);
        mAdapter = new OrderListAdapter(mContext, R.layout.item_mall_order_child_content);
        mHolder.recyclerView.setAdapter(mAdapter);

        // Copies the order number as currently displayed, which is empty until the detail has
        // loaded.
        mHolder.copyBtn.setOnClickListener(v -> {
            ClipboardUtils.copyText(mContext, mHolder.orderSN.getText().toString());
            ToastUtils.showToast(mContext, "已复制");
        });
        mHolder.cancleOrderBtn.setOnClickListener(v -> OrderAboutModel.getInstance()
                .cancleOrder(mContext, getOrderParams(), false));
        mHolder.lookLogistBtn.setOnClickListener(v -> {
            if (detailModel != null) {
                LogisticsInfoActivity.newInstance(mContext, detailModel);
            }
        });
    }

    @Override
    protected void initData() {
        loadDetail();
    }

    private Map<String, String> getOrderParams() {
        Map<String, String> map = new HashMap<>();
        map.put("order_id", orderId);
        return map;
    }

    private void loadDetail() {
        OrderAboutModel.getInstance().getOrderDetail(mContext, getOrderParams(), new HttpOnNextListener<OrderDetailModel>() {
            @Override
            public void onNext(OrderDetailModel model, String method) {
                // A null answer leaves the displayed content and detailModel unchanged.
                if (model != null) {
                    detailModel = model;
                    setViewData(model);
                }
            }

            @Override
            public void onError(String code, Throwable e, String method) {
                // A failed load only shows a toast; whatever was shown before stays on screen.
                ToastUtils.showToast(mContext, "加载失败");
            }
        });
    }

    /**
     * 取消、确认收货或支付之后重新加载详情
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshOrder(String msg) {
        // Any other string event is ignored; TextUtils.equals also accepts a null message without
        // throwing.
        if (TextUtils.equals(msg, OrderAboutModel.POST_REFRESH_ORDER_STATUS)
                || TextUtils.equals(msg, OrderAboutModel.POST_REFRESH_FINISH_PAY)) {
            loadDetail();
        }
    }

    private void setViewData(OrderDetailModel model) {
        boolean isPaid = TextUtils.equals("2", model.pay_status);
        // A pay_status other than "0" or "2" makes both flags false, so the buttons are set as for
        // an unpaid order while getStatusText returns an empty string.
        boolean isCanceled = TextUtils.equals("0", model.pay_status) && TextUtils.equals("2", model.order_status);

        mHolder.orderStatus.setText(getStatusText(model));
        // The time shown next to the status is the shipping time once shipped ("1") or received
        // ("2"), else the pay time if paid, else the order time; for example, paid with
        // shipping_status "0" shows pay_time.
        String statusTime = model.add_time;
        if (TextUtils.equals("1", model.shipping_status) || TextUtils.equals("2", model.shipping_status)) {
            statusTime = model.shipping_time;
        } else if (isPaid) {
            statusTime = model.pay_time;
        }
        mHolder.orderDate.setText(formatTime(statusTime));

        mHolder.receiverName.setText(model.consignee);
        // Falls back to tel when mobile is empty.
        mHolder.receiverMobile.setText(TextUtils.isEmpty(model.mobile) ? model.tel : model.mobile);
        mHolder.receiverAddress.setText(model.address);

        mHolder.ammountTv.setText("￥" + model.goods_amount);
        // 使用了橘瓣才显示抵扣区域；1 橘瓣 = 0.01 元
        boolean usedCoin = !TextUtils.isEmpty(model.integral) && !TextUtils.equals("0", model.integral);
        mHolder.myCoinBox.setVisibility(usedCoin ? View.VISIBLE : View.GONE);
        mHolder.useOrangeCoinTv.setText(model.integral + "橘瓣");
        mHolder.orangeCoinRateTv.setText("1橘瓣=￥0.01");
        mHolder.orangeCoinSumTv.setText("-￥" + model.integral_money);
        // Paid orders show the amount actually paid; all others show the amount due.
        mHolder.moneyTv.setText("￥" + (isPaid ? model.money_paid : model.order_amount));

        mHolder.orderSN.setText(model.order_sn);
        mHolder.orderBuyDate.setText(formatTime(model.add_time));
        mHolder.orderPayDate.setText(formatTime(model.pay_time));

        mAdapter.notifyData(model.goods);

        setBottomButtons(model, isPaid, isCanceled);
    }

    private void setBottomButtons(OrderDetailModel model, boolean isPaid, boolean isCanceled) {
        // Cancel and logistics are hidden first because a reload can move the order to another
        // state; againBuyBtn is never hidden here and is only given a new label and listener.
        mHolder.cancleOrderBtn.setVisibility(View.GONE);
        mHolder.lookLogistBtn.setVisibility(View.GONE);
        if (!isPaid && !isCanceled) {
            // 待付款：可以取消，也可以继续支付
            mHolder.cancleOrderBtn.setVisibility(View.VISIBLE);
            mHolder.againBuyBtn.setText("去付款");
            mHolder.againBuyBtn.setOnClickListener(v -> OrderAboutModel.getInstance().getPayResult(mContext, orderId));
            // Returning here keeps an unpaid order from also getting the logistics or buy-again
            // setup.
            return;
        }
        // Logistics is offered once the order is paid and shipped ("1") or received ("2").
        if (isPaid && (TextUtils.equals("1", model.shipping_status) || TextUtils.equals("2", model.shipping_status))) {
            mHolder.lookLogistBtn.setVisibility(View.VISIBLE);
        }
        // Only paid orders that are shipped but not yet received get confirm receipt. Every other
        // paid state, and a canceled order, gets buy again.
        if (isPaid && TextUtils.equals("1", model.shipping_status)) {
            mHolder.againBuyBtn.setText("确认收货");
            mHolder.againBuyBtn.setOnClickListener(v -> OrderAboutModel.getInstance()
                    .finishOrder(mContext, getOrderParams(), false));
        } else {
            mHolder.againBuyBtn.setText("再次购买");
            mHolder.againBuyBtn.setOnClickListener(v -> againBuy(model));
        }
    }

    /**
     * 按原订单的商品和数量重新下单
     */
    private void againBuy(OrderDetailModel model) {
        // An order with no goods does nothing.
        if (model.goods == null || model.goods.isEmpty()) {
            return;
        }
        // 订单里商品的 rec_id 是订单记录，不是购物车记录，所以只带商品信息，按直接购买下单
        ArrayList<GoodsBean> goodsBeans = new ArrayList<>();
        for (GoodsBean item : model.goods) {
            // Fresh beans leave rec_id empty, so PayActivity's putGoodsParams sends goods ids and
            // counts for them.
            GoodsBean bean = new GoodsBean();
            bean.setGoods_id(item.getGoods_id());
            bean.setGoods_name(item.getGoods_name());
            bean.setGoods_number(item.getGoods_number());
            bean.setGoods_price(item.getGoods_price());
            bean.setGoods_thumb(item.getGoods_thumb());
            bean.goods_attr = item.getGoods_attr();
            goodsBeans.add(bean);
        }
        PayActivity.newInstance(mContext, goodsBeans);
    }

    private String getStatusText(OrderDetailModel model) {
        // An unknown pay_status gives an empty string. A paid order with a missing or unknown
        // shipping status gives the abnormal-order text.
        if (TextUtils.equals("0", model.pay_status)) {
            return TextUtils.equals("2", model.order_status) ? "已取消" : "待支付";
        }
        if (TextUtils.equals("2", model.pay_status)) {
            if (model.shipping_status == null) {
                return "订单异常";
            }
            switch (model.shipping_status) {
                case "0":
                    return "待发货";
                case "1":
                    return "已发货";
                case "2":
                    return "已收货";
                case "4":
                    return "退货";
                default:
                    return "订单异常";
            }
        }
        return "";
    }

    /**
     * 服务器给的是秒；空值或 0 显示为空
     */
    private String formatTime(String seconds) {
        // Only digit strings other than "0" reach DateUtils; negative or decimal text also shows
        // as empty.
        if (TextUtils.isEmpty(seconds) || TextUtils.equals("0", seconds) || !TextUtils.isDigitsOnly(seconds)) {
            return "";
        }
        return DateUtils.formatSToDate(seconds, "yyyy-MM-dd HH:mm:ss");
    }
}
