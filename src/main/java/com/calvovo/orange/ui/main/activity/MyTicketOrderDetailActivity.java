/*
 * Shows the details of one movie ticket order passed in through the intent and, while the order is
 * still unpaid, runs an eight-minute payment countdown and lets the user pay with Alipay or
 * WeChat. newInstance puts the order into the intent, onCreate reads it back, and initView fills
 * the views from it and asks BookingModel for the booking detail. That detail comes back through
 * onSuccess, which stores the selected coupon. submitOrder later sends the coupon with the order
 * id and payment type. When the countdown expires, the pay button stops responding.
 */
package com.calvovo.orange.ui.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belnera.component.BaseApplication;
import com.belnera.component.alibaba.api.impl.AliPayApiImpl;
import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.imageloader.ImageLoader;
import com.belnera.component.listener.OnResultOkOrErrorListener;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeBookingImpl;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.domain.CouponBean;
import com.calvovo.orange.film.model.BookingModel;
import com.calvovo.orange.film.model.FilmTicketOrderWeChatResultBean;
import com.calvovo.orange.shop.pay.WeiChatPayManager;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;
import com.calvovo.orange.ui.main.model.MyTicketOrderBean_V2;
import com.calvovo.orange.ui.main.model.QmmOrderBean;

import java.util.HashMap;
import java.util.Map;

public class MyTicketOrderDetailActivity extends BaseActivity implements BaseCallBack<Object> {
    /**
     * Order shown on this screen, taken from the intent's EXTRA_BEAN extra; setViewData reads it
     * without a null check.
     */
    private MyTicketOrderBean_V2 ticketOrderBean;
    // 不要支付
    public static String PAYMENTTYPE_NOT_REQUIRED = "NOT_REQUIRED";
    public static final String PAYMENTTYPE_ALIPAY = "ALIPAY";
    public static final String PAYMENTTYPE_WECHAT = "WECHAT";
    /**
     * Set from the checked radio button on each pay click; it stays empty until some button has
     * been checked.
     */
    private String paymentType = "";

    /**
     * Created with this activity as its callback, so its results arrive in onSuccess and onError.
     */
    private BookingModel bookingModel;

    private ImageView filmThumb;
    private TextView filmName;
    private TextView filmShowTime;
    private TextView cinemaName;
    private TextView ticketNum;
    private TextView ticketPrice;
    private TextView userName;
    private TextView userMobile;
    private TextView seatInfo;
    private TextView ticketCode;
    private TextView totalPrice;
    private LinearLayout paymentTypeLayout;
    private RadioGroup paymentTypeGroup;
    private TextView payOrderBtn;

    private TextView countDownTimeTextView;
    private final String unpaidOrderStatus = "UNPAID";
    /**
     * Payment window of 8 * 60 * 1000 = 480000 ms; startCountDownTimer reduces it in place by the
     * time already elapsed, so it is meant to be reduced once.
     */
    private long futureMillTime = 60 * 8 * 1000;
    /**
     * Reused on every tick to build the mm:ss text instead of allocating a new string.
     */
    private StringBuilder countDownTime = new StringBuilder();
    /**
     * Coupon chosen for this order, filled by onSuccess from the booking detail; while null,
     * submitOrder sends no userCouponId.
     */
    private CouponBean couponBean;
    private TextView returnPolicy;

    /**
     * Passes the order as a Serializable extra, so MyTicketOrderBean_V2 must be Serializable for
     * getIntentValue to read it back.
     */
    public static void newInstance(Activity activity, MyTicketOrderBean_V2 bean) {
        Intent intent = new Intent(activity, MyTicketOrderDetailActivity.class);
        intent.putExtra(Constants.EXTRA_BEAN, bean);
        activity.startActivity(intent);
    }

    private void getIntentValue() {
        Intent intent = getIntent();
        if (intent != null) {
            ticketOrderBean = (MyTicketOrderBean_V2) intent.getSerializableExtra(Constants.EXTRA_BEAN);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order is read first and bookingModel is built before setContentView, because
        // initView dereferences both fields.
        getIntentValue();
        super.onCreate(savedInstanceState);
        bookingModel = new BookingModel(mContext, this);

        setContentView(R.layout.activity_my_ticket_order_detail);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // 退票政策
        returnPolicy = (TextView) findViewById(R.id.return_policy);
        returnPolicy.setVisibility(View.VISIBLE);
        TitleBarViewHolder holder = new TitleBarViewHolder(mContext, mRootView);
        holder.setTitleText("订单详情");
        holder.addTitleBarBackBtn(mContext);

        filmThumb = (ImageView) findViewById(R.id.layout_card_img);
        filmName = (TextView) findViewById(R.id.item_film_name);
        filmShowTime = (TextView) findViewById(R.id.item_film_show_date);
        cinemaName = (TextView) findViewById(R.id.item_film_address);
        ticketNum = (TextView) findViewById(R.id.my_order_ticket_number);
        ticketPrice = (TextView) findViewById(R.id.my_order_single_price);
        userName = (TextView) findViewById(R.id.my_order_ticket_uname);
        userMobile = (TextView) findViewById(R.id.my_order_ticket_mobile);
        seatInfo = (TextView) findViewById(R.id.my_order_ticket_seatInfo);
        ticketCode = (TextView) findViewById(R.id.my_order_ticket_code);
        totalPrice = (TextView) findViewById(R.id.my_order_ticket_total_price);
        paymentTypeLayout = (LinearLayout) findViewById(R.id.payment_type_box);
        paymentTypeGroup = (RadioGroup) findViewById(R.id.payment_type_radio_group);
        payOrderBtn = (TextView) findViewById(R.id.pay_order_ticket_btn);
        countDownTimeTextView = (TextView) findViewById(R.id.activity_film_ticket_countDownTime);

        // Fills the views before the booking-detail request, so the screen shows the data from the
        // intent while the coupon is still loading.
        setViewData();


        if (ticketOrderBean != null) {
            // Uses the same order id that submitOrder later sends; the reply reaches onSuccess.
            bookingModel.getTicketBookingDetail(String.valueOf(ticketOrderBean.getQmmPkId()));
        }
    }

    private void setViewData() {
        ImageLoader.load(mContext, filmThumb, ticketOrderBean.getFilmData("pic"), ImageLoader.defConfig, null);
        filmName.setText(ticketOrderBean.getFilmName());
        filmShowTime.setText(ticketOrderBean.getSessionData("showTime"));
        cinemaName.setText(ticketOrderBean.getCinemaData("cinemaAddr"));
        ticketNum.setText(ticketOrderBean.getTicketQuantity() + "张");
        // Order price is divided by 100 as a float, so 2550 is displayed as "￥25.5"; the total
        // field below uses the same value without the currency sign.
        ticketPrice.setText("￥" + (float) ticketOrderBean.getOrderPrice() / 100);
        userName.setText(ticketOrderBean.getUserCode());
        userMobile.setText(ticketOrderBean.getPhone());
        seatInfo.setText(ticketOrderBean.getSeatData("seatNo"));
        // The ticket code row is hidden when the ticket data lookup returns "Error" instead of a
        // value.
        if (!ticketOrderBean.getTicketData("value").equals("Error")) {
            ticketCode.setText(ticketOrderBean.getTicketData("value"));
        } else {
            ticketCode.setVisibility(View.GONE);
        }
        totalPrice.setText(String.valueOf((float) ticketOrderBean.getOrderPrice() / 100));


        // Only UNPAID orders get the countdown and an active pay button; every other status hides
        // the timer, the payment choices and the button.
        if (ticketOrderBean.getQmmOrderStatus().equals(unpaidOrderStatus)) {
            //倒计时
            startCountDownTimer();

            payOrderBtn.setVisibility(View.VISIBLE);
            payOrderBtn.setOnClickListener(view -> {
                // Maps the checked radio button by position: the first child means Alipay and any
                // later child means WeChat, so the layout order of the buttons matters.
                for (int i = 0; i < paymentTypeGroup.getChildCount(); i++) {
                    if (((RadioButton) paymentTypeGroup.getChildAt(i)).isChecked()) {
                        paymentType = (i == 0) ? PAYMENTTYPE_ALIPAY : PAYMENTTYPE_WECHAT;
                    }
                }
                if (paymentType.length() != 0) {
                    submitOrder(String.valueOf(ticketOrderBean.getQmmPkId()), paymentType);
                } else {
                    ToastUtils.showToast("请选择支付方式");
                }
            });
        } else {
            payOrderBtn.setOnClickListener(view -> {
            });
            countDownTimeTextView.setText("");
            countDownTimeTextView.setVisibility(View.GONE);
            paymentTypeLayout.setVisibility(View.GONE);
            payOrderBtn.setVisibility(View.GONE);
        }


    }

    /**
     * Both payment types call the same submit endpoint with qmmOrderPkId, paymentType and, if
     * present, userCouponId, and differ only in which part of the result they use. The loading
     * indicator is shown before the request and closed in each callback. paymentType is always one
     * of the two constants set by the click handler.
     */
    private void submitOrder(String qmmPkId, String paymentType) {
        Map<String, Object> map = new HashMap<>();
        map.put("qmmOrderPkId", qmmPkId);
        map.put("paymentType", paymentType);
        if (couponBean != null) {
            map.put("userCouponId", couponBean.id);
        }

        showLoading("");

        if (paymentType.equals(PAYMENTTYPE_WECHAT)) {
            BaseApplication.getHttpManager().executNetworkRequests(new OrangeBookingImpl(this).submitFilmOrderTicket(map, new HttpOnNextListener<FilmTicketOrderWeChatResultBean>() {
                @Override
                public void onNext(FilmTicketOrderWeChatResultBean result, String errMsg) {
                    endLoading();
                    // For WeChat, the app id, prepay id, nonce, sign, timestamp and merchant id
                    // from the result are passed straight to WeiChatPayManager to start the
                    // payment.
                    FilmTicketOrderWeChatResultBean.WxPayAppOrderResultBean wxPayAppOrderResultBean = result.getWxPayAppOrderResult();
                    WeiChatPayManager.getInstance().weChatPay(
                            mContext,
                            wxPayAppOrderResultBean.getAppId(),
                            wxPayAppOrderResultBean.getPrepayId(),
                            wxPayAppOrderResultBean.getNonceStr(),
                            wxPayAppOrderResultBean.getPaySign(),
                            wxPayAppOrderResultBean.getTimeStamp(),
                            wxPayAppOrderResultBean.getMch_id());
                }

                @Override
                public void onError(String errCode, Throwable throwable, String errMsg) {
                    endLoading();
                }
            }));
        } else if (paymentType.equals(PAYMENTTYPE_ALIPAY)) {
            BaseApplication.getHttpManager().executNetworkRequests(new OrangeBookingImpl(this).submitFilmOrderTicket(map, new HttpOnNextListener<FilmTicketOrderWeChatResultBean>() {
                @Override
                public void onNext(FilmTicketOrderWeChatResultBean result, String errMsg) {
                    endLoading();
                    // For Alipay, only the order info string from the result is needed to start
                    // the Alipay payment.
                    FilmTicketOrderWeChatResultBean.AlipayTradeAppPayResponse alipayTradeAppPayResponse = result.getAlipayTradeAppPayResponse();
                    new AliPayApiImpl(mContext).payOrderByAliPay(mContext, alipayTradeAppPayResponse.getOrderInfo(), new OnResultOkOrErrorListener());
                }

                @Override
                public void onError(String errCode, Throwable throwable, String errMsg) {
                    endLoading();
                }
            }));
        }
    }

    private void startCountDownTimer() {
        // Subtracts the time elapsed since the order was made: an order made 3 minutes ago leaves
        // 480000 - 180000 = 300000 ms, which the first ticks show as 05:00 or 04:59.
        futureMillTime -= (System.currentTimeMillis() - ticketOrderBean.getQmmOrderMakeTime());

        // A second or less left is treated as already expired, so no timer is started.
        if (futureMillTime > 1000) {
            new CountDownTimer(futureMillTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                    // Whole seconds are split into minutes and seconds, so 299 seconds is shown as
                    // "04:59".
                    int seconds = (int) (millisUntilFinished / 1000);
                    countDownTime.delete(0, countDownTime.length());
                    countDownTime.append(String.format("%02d:%02d", seconds / 60, seconds % 60));
                    countDownTimeTextView.setText(countDownTime);
                }

                @Override
                public void onFinish() {
                    setTimeOutAction();
                }
            }.start();
        } else {
            setTimeOutAction();
        }
    }

    /**
     * Marks the order as expired: it hides the payment choices, greys the button and replaces its
     * listener with one that does nothing, while the button stays visible.
     */
    private void setTimeOutAction() {
        countDownTimeTextView.setText("已过期");
        paymentTypeLayout.setVisibility(View.GONE);
        payOrderBtn.setBackgroundResource(R.color.lightgrey);
        payOrderBtn.setOnClickListener(view -> {
        });
    }

    @Override
    public void onSuccess(Object obj) {
        // Only a QmmOrderBean reply is used; other result types are ignored.
        if (obj instanceof QmmOrderBean) {
            QmmOrderBean qmmOrderBean = (QmmOrderBean) obj;

            couponBean = qmmOrderBean.selectedUserCoupon;
        }

    }

    @Override
    public void onError(String errMsg) {

    }
}
