/*
 * Drives the film-ticket order confirmation screen. A caller packs the session, film, cinema,
 * chosen seats and an order id into an Intent through newInstance, and onCreate unpacks them
 * before calling super.onCreate. initView binds the widgets, fills them from those beans and then
 * requests the order detail from BookingModel, whose reply reaches onSuccess; that stores the
 * user's coupons and starts a payment countdown measured from the order's creation time. A coupon
 * picked in the bottom popup updates selectedCouponId and the shown total, and the confirm button
 * turns the checked radio into a payment type for submitOrder, whose response leads to WeChat pay,
 * Alipay or a no-payment success path.
 */
package com.calvovo.orange.film.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belnera.component.BaseApplication;
import com.belnera.component.alibaba.api.impl.AliPayApiImpl;
import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.imageloader.ImageLoader;
import com.belnera.component.listener.OnResultOkOrErrorListener;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.widget.dialog.CustomPopwindow;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeBookingImpl;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.domain.CouponBean;
import com.calvovo.orange.film.model.BookingModel;
import com.calvovo.orange.film.model.CinemaBean;
import com.calvovo.orange.film.model.FilmBeanBooking;
import com.calvovo.orange.film.model.FilmTicketOrderWeChatResultBean;
import com.calvovo.orange.film.model.SeatBean;
import com.calvovo.orange.film.model.SessionBean;
import com.calvovo.orange.shop.pay.WeiChatPayManager;
import com.calvovo.orange.ui.main.adapter.MyCardTicketAdapter;
import com.calvovo.orange.ui.main.fragment.MyTicketOrderFragment;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;
import com.calvovo.orange.ui.main.model.QmmOrderBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 电影票 确认订单
 */
public class FilmTicketOrderActivity extends BaseActivity implements BaseCallBack<Object> {

    private ImageView filmThumb;
    private TextView filmName;
    private TextView filmShowDate;
    private TextView filmCinam;
    private TextView singlePrice;
    /**
     * ticketNum holds the seat count as text, and the totals are computed by parsing that text
     * back to an int.
     */
    private TextView ticketNum, moneyTotal, bottomMoneyTotal;
    private TextView userName;
    private TextView userMobile;
    private TextView returnPolicy;
    private TextView countDownTimeTextView;
    private TextView confirmBuyBtn;
    private LinearLayout paymentTypeLayout;
    private RadioGroup paymentTypeGroup;
    private HorizontalScrollView horizontalScrollView_;
    private LinearLayout linearLayout_;
    private TextView selectCoupon;

    private FilmBeanBooking filmBean;
    private SessionBean sessionBean;
    private CinemaBean cinemaBean;
    private List<SeatBean> seatBeans;
    private BookingModel bookingModel;

    /**
     * Stays empty until a confirm click finds a checked radio; submitOrder is only called when it
     * is non-empty.
     */
    public String paymentType = "";
    /**
     * These three values are compared against the paymentType the server returns in submitOrder's
     * response; only ALIPAY and WECHAT can be chosen from the radio group.
     */
    public static String PAYMENTTYPE_ALIPAY = "ALIPAY";
    public static String PAYMENTTYPE_WECHAT = "WECHAT";
    public static String PAYMENTTYPE_NOT_REQUIRED = "NOT_REQUIRED";
    private AppUserInfoManager appUserInfoManager;
    /**
     * Order id from the Intent, used both for the detail request in initView and as qmmOrderPkId
     * when submitting.
     */
    private String qmmOrder;
    /**
     * 480 * 1000 = 480,000 ms, an eight-minute window; onSuccess subtracts the time already
     * elapsed from this field in place.
     */
    private long futureMillTime = 480 * 1000;
    /**
     * Reused buffer for the countdown text, cleared on every tick.
     */
    private StringBuilder countDownTime = new StringBuilder();

    /**
     * Built on the first coupon tap and reused on later taps.
     */
    private CustomPopwindow customPopwindow;
    private XRecyclerView couponRecyclerView;
    private MyCardTicketAdapter couponAdapter; //可用卡券列表
    private List<CouponBean> couponBeans = new ArrayList<>(); //所有卡券数据
    /**
     * Index into couponBeans of the chosen coupon, or -1 for none; submitOrder turns the index
     * into that coupon's id.
     */
    private int selectedCouponId = -1;
    /**
     * 进入确认订单页面
     *
     * @param activity
     * @param sessionBean  场和票信息
     * @param filmBean     电影信息
     * @param cinemaBean   影院信息
     * @param seatBeanList 位置信息
     * @param qmmOrder     订单Id
     */
    public static void newInstance(Activity activity, SessionBean sessionBean, FilmBeanBooking filmBean, CinemaBean cinemaBean,
                                   ArrayList<SeatBean> seatBeanList, String qmmOrder) {
        // The extra keys here must match the ones read in getIntentValue; the seat list travels as
        // Parcelables and the other beans are read back as Serializables.
        Intent intent = new Intent(activity, FilmTicketOrderActivity.class);
        intent.putExtra(Constants.EXTRA_BEAN, sessionBean);
        intent.putExtra("Cinema_Bean", cinemaBean);
        intent.putExtra("Film_Bean", filmBean);
        intent.putParcelableArrayListExtra("Seat_Bean", seatBeanList);
        intent.putExtra("qmmOrder", qmmOrder);
        activity.startActivity(intent);
    }

    private void getIntentValue() {
        Intent intent = getIntent();
        if (intent != null) {
            sessionBean = (SessionBean) intent.getSerializableExtra(Constants.EXTRA_BEAN);
            cinemaBean = (CinemaBean) intent.getSerializableExtra("Cinema_Bean");
            filmBean = (FilmBeanBooking) intent.getSerializableExtra("Film_Bean");
            seatBeans = intent.getParcelableArrayListExtra("Seat_Bean");
            qmmOrder = intent.getStringExtra("qmmOrder");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the beans are already set when the base class starts its
        // own setup.
        getIntentValue();
        super.onCreate(savedInstanceState);
        // The activity is passed as the callback, so the model's results arrive in onSuccess and
        // onError.
        bookingModel = new BookingModel(FilmTicketOrderActivity.this, this);
        setContentView(R.layout.activity_film_ticket_order);
        // setViewData fetches the manager itself when it is still null, which covers view setup
        // running before this assignment.
        appUserInfoManager = AppUserInfoManager.getInstance();
    }


    @Override
    protected void initView() {
        returnPolicy = findViewById(R.id.return_policy);
        returnPolicy.setVisibility(View.VISIBLE);
        TitleBarViewHolder titleBarViewHolder = new TitleBarViewHolder(mContext, mRootView);
        titleBarViewHolder.setTitleText("确认订单");
        titleBarViewHolder.addTitleBarBackBtn(mContext);
        filmThumb = findViewById(R.id.layout_card_img);
        filmName = findViewById(R.id.item_film_name);
        filmShowDate = findViewById(R.id.item_film_show_date);
        filmCinam = findViewById(R.id.item_film_address);
        singlePrice = findViewById(R.id.single_price);
        ticketNum = findViewById(R.id.ticket_number);
        userName = findViewById(R.id.buy_ticket_uname);
        userMobile = findViewById(R.id.buy_ticket_mobile);
        moneyTotal = findViewById(R.id.ticket_money_total);
        bottomMoneyTotal = findViewById(R.id.money_total_btn);
        confirmBuyBtn = findViewById(R.id.confirm_buy_btn);
        paymentTypeLayout = findViewById(R.id.payment_type_box);
        paymentTypeGroup = findViewById(R.id.payment_type_radio_group);
        horizontalScrollView_ = findViewById(R.id.seat_info);
        linearLayout_ = findViewById(R.id.linear_layout);
        countDownTimeTextView = findViewById(R.id.activity_film_ticket_countDownTime);
        selectCoupon = findViewById(R.id.select_coupon);

        // The views above must be bound first, because setViewData writes into them and attaches
        // the click handlers.
        setViewData();

        // The detail reply supplies the coupons and the order creation time that the countdown
        // depends on.
        bookingModel.getTicketBookingDetail(qmmOrder);
    }

    @Override
    protected void initData() {

    }


    private void setViewData() {

        if (appUserInfoManager == null) {
            appUserInfoManager = AppUserInfoManager.getInstance();
        }

        // sessionBean, cinemaBean, filmBean and seatBeans are used without null checks, so the
        // Intent has to carry all of them.
        ImageLoader.load(mContext, filmThumb, filmBean.getPic(), ImageLoader.defVideoConfig, null);
        filmName.setText(sessionBean.getFilmName());
        filmShowDate.setText(sessionBean.getShowTime());
        filmCinam.setText(cinemaBean.getCinemaName());
        ticketNum.setText(Integer.toString(seatBeans.size()));
        // With no stored user name a default display name is shown, which also keeps
        // checkValidation from seeing an empty name.
        if (appUserInfoManager.getUserName() == null) {
            userName.setText("丑橘用户");
        } else {
            userName.setText(appUserInfoManager.getUserName());
        }
        if (appUserInfoManager.getPhoneNo() == null) {
            userMobile.setText("");
        } else {
            userMobile.setText(appUserInfoManager.getPhoneNo());
        }
        // Prices are in cents: a price of 3550 becomes 35.50 and is shown as "35.50".
        singlePrice.setText(String.format("%.2f",
                sessionBean.getChoujuPrice() / 100.f));
        // Total is seat count times unit price, e.g. 3 seats at 3550 cents gives 3 * 35.5 =
        // "106.50".
        bottomMoneyTotal.setText(String.format("%.2f",
                Integer.valueOf(ticketNum.getText().toString()) * (sessionBean.getChoujuPrice() / 100.f)));


        confirmBuyBtn.setOnClickListener(v -> {
            //获取支付方式
            for (int i = 0; i < paymentTypeGroup.getChildCount(); i++) {
                if (((RadioButton) paymentTypeGroup.getChildAt(i)).isChecked()) {
                    paymentType = (i == 0) ? PAYMENTTYPE_ALIPAY : PAYMENTTYPE_WECHAT;
                }
            }
            if (checkValidation()) {
                if (paymentType.length() != 0) {
                    submitOrder(qmmOrder, this.paymentType);
                } else {
                    ToastUtils.showToast("请选择支付方式");
                }
            }
        });

        // One TextView per selected seat is appended to the horizontal row.
        for (SeatBean seatBean : seatBeans) {
            TextView textView = new TextView(mContext);
            textView.setText(seatBean.getSeatNo());
            textView.setPadding(35, 10, 5, 5);
            linearLayout_.addView(textView);
        }
        selectCoupon.setOnClickListener(v -> {
            //选择卡券
            showCouponPop(v);
        });
    }


    /**
     * Returns false only when the phone or name text is empty; a number whose length is not 11
     * shows a toast but still returns true.
     */
    private boolean checkValidation() {
        if (userMobile.getText().toString().isEmpty() || userName.getText().toString().isEmpty()) {
            ToastUtils.showToast(mContext, "请补全必要信息");
            return false;
        } else {
            if (userMobile.getText().toString().length() != 11) {
                ToastUtils.showToast(mContext, "请输入合法电话号码");
            }
        }
        return true;
    }

    /**
     * 提交购票订单
     *
     * @param qmmOrderPkId 唯一订单号
     * @param paymentType  支付方式
     */
    private void submitOrder(String qmmOrderPkId, String paymentType) {

        Map<String, Object> contentRequestMap = new HashMap<>();

        // The server identifies the order by this id and reads the chosen payment type from the
        // same map.
        contentRequestMap.put("qmmOrderPkId", qmmOrderPkId);
        contentRequestMap.put("paymentType", paymentType);

        //如果用了卡券
        if (selectedCouponId != -1) {
            contentRequestMap.put("userCouponId", couponBeans.get(selectedCouponId).id);
        }

        // Both callbacks call endLoading, so the indicator is cleared on success and on failure.
        showLoading("");

        BaseApplication.getHttpManager().executNetworkRequests(new OrangeBookingImpl(this).submitFilmOrderTicket(contentRequestMap,
                new HttpOnNextListener<FilmTicketOrderWeChatResultBean>() {
                    @Override
                    public void onNext(FilmTicketOrderWeChatResultBean baseBean, String methodName) {

                        //判断支付方式
                        String paymentTypeBean = baseBean.getPaymentType();

                        endLoading();

                        // The server's paymentType, not the local choice, decides which branch
                        // runs.
                        if (paymentTypeBean.equals(PAYMENTTYPE_WECHAT)) {
                            FilmTicketOrderWeChatResultBean.WxPayAppOrderResultBean wxPayAppOrderResultBean = baseBean.getWxPayAppOrderResult();
                            // The WeChat prepay fields from the response are handed over unchanged
                            // to the payment manager.
                            WeiChatPayManager.getInstance().weChatPay(mContext,
                                    wxPayAppOrderResultBean.getAppId(),
                                    wxPayAppOrderResultBean.getPrepayId(),
                                    wxPayAppOrderResultBean.getNonceStr(),
                                    wxPayAppOrderResultBean.getPaySign(),
                                    wxPayAppOrderResultBean.getTimeStamp(),
                                    wxPayAppOrderResultBean.getMch_id());
                        } else if (paymentTypeBean.equals(PAYMENTTYPE_ALIPAY)) {
                            FilmTicketOrderWeChatResultBean.AlipayTradeAppPayResponse alipayTradeAppPayResponse = baseBean.getAlipayTradeAppPayResponse();
                            AliPayApiImpl aliPayApi = new AliPayApiImpl(mContext);
                            // Alipay needs only the signed order string from the response.
                            aliPayApi.payOrderByAliPay(mContext, alipayTradeAppPayResponse.getOrderInfo(), new OnResultOkOrErrorListener());

                        } else if (paymentTypeBean.equals(PAYMENTTYPE_NOT_REQUIRED)) {
                            // The server reports that no payment is needed, so success is shown
                            // and the ticket order screen is opened.
                            Toast.makeText(mContext, "下单成功!", Toast.LENGTH_SHORT).show();
                            MyTicketOrderFragment.newInstance(mContext);
                        } else {
                            Toast.makeText(mContext, "出错了", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onError(String erroCode, Throwable e, String methodName) {
                        endLoading();
                        Toast.makeText(mContext, "出错了", Toast.LENGTH_SHORT).show();
                    }
                })
        );
    }

    @Override
    public void onSuccess(Object baseBean) {
        // Only a QmmOrderBean reply is handled; any other result type is ignored.
        if (baseBean instanceof QmmOrderBean) {
            QmmOrderBean bean = (QmmOrderBean) baseBean;
            // The server's coupon list replaces the local one and may be null, which the label
            // check and showCouponPop both allow for.
            couponBeans = bean.userCouponOptions;
            if (couponBeans != null && couponBeans.size() > 0) {
                selectCoupon.setText(couponBeans.size() + "张券可用");
            } else {
                selectCoupon.setText("无可用优惠券");
            }
            //倒计时
            long createTime = bean.qmmOrder.getQmmOrderMakeTime();
            long timeCost = System.currentTimeMillis() - createTime;
            futureMillTime = futureMillTime - timeCost;
            // Zero or less means the window has already passed, so the timeout state is applied at
            // once without a timer.
            if (futureMillTime > 0) {
                new CountDownTimer(futureMillTime, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Milliseconds become whole seconds, then minutes and seconds: 359,400 ms
                        // gives 359 s, shown as "05:59".
                        int time = (int) (millisUntilFinished / 1000);
                        countDownTime.delete(0, countDownTime.length());
                        countDownTime.append(String.format("%02d:%02d", time / 60, time % 60));
                        countDownTimeTextView.setText(countDownTime);
                    }

                    @Override
                    public void onFinish() {
                        // When the countdown ends the page switches to its timed-out state.
                        setTimeOutAction();
                    }
                }.start();
            } else {
                setTimeOutAction();
            }
        }
    }

    @Override
    public void onError(String msg) {
        // A failed detail request is only logged, so coupons keep their initial empty list and no
        // countdown starts.
        Log.d("From FilmTicketOrderActivity", "请求订单详情");
    }

    /**
     * The button stays clickable but its listener is replaced with an empty one, so later taps no
     * longer submit.
     */
    private void setTimeOutAction() {
        countDownTimeTextView.setText("00:00");
        confirmBuyBtn.setBackgroundResource(R.color.lightgrey);
        confirmBuyBtn.setOnClickListener(v -> {//不让再点了
        });
    }

    /**
     * Does nothing when there are no coupons, so a tap on "no coupons available" opens no popup.
     */
    private void showCouponPop(View view) {
        if (couponBeans != null && couponBeans.size() > 0) {
            // First use inflates the popup layout, binds the list and configures auto-dismiss
            // once.
            if (customPopwindow == null) {
                customPopwindow = new CustomPopwindow(mContext);
                View couponPop = View.inflate(mContext, R.layout.layout_pop_for_coupon, null);
                couponRecyclerView = couponPop.findViewById(R.id.layout_pop_for_coupon_xrecyclerview);
                initCouponXRecyclerView();
                customPopwindow.addContentView(couponPop);
                customPopwindow.showAtBottom(view);
                customPopwindow.setAutoDismiss(true);
                customPopwindow.setCancel("");
            } else {
                // Later opens rebuild the list so it reflects the current couponBeans.
                initCouponXRecyclerView();
                customPopwindow.showAtBottom(view);
            }
        }
    }

    /**
     * Each call creates a new adapter with its own click listener over couponBeans;
     * pull-to-refresh and load-more are off because the list comes in full from onSuccess.
     */
    private void initCouponXRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        couponRecyclerView.setLayoutManager(layoutManager);
        couponRecyclerView.setPullRefreshEnabled(false);
        couponRecyclerView.setLoadingMoreEnabled(false);
        couponAdapter = new MyCardTicketAdapter(mContext, R.layout.item_mycard_ticket);
        couponAdapter.notifyData(couponBeans);
        couponRecyclerView.setAdapter(couponAdapter);
        couponAdapter.setOnItemClickListener(item -> {
            CouponBean couponBean = (CouponBean) item;
            // Tapping the coupon that is already selected deselects it; identity is found with
            // indexOf, so equal beans resolve to the first match.
            if (selectedCouponId != couponBeans.indexOf(couponBean)) {
                selectedCouponId = couponBeans.indexOf(couponBean);
                selectCoupon.setText("-" + couponBean.getCouponPriceString());
                // The total shown comes from the coupon's own applied-price string, not from a
                // local calculation.
                bottomMoneyTotal.setText(couponBean.getAppliedPriceString());
            } else {
                selectedCouponId = -1;
                selectCoupon.setText(couponBeans.size() + "张券可用");
                // Deselecting restores the same seat-count times unit-price total that setViewData
                // shows.
                bottomMoneyTotal.setText(String.format("%.2f",
                        Integer.valueOf(ticketNum.getText().toString()) * (sessionBean.getChoujuPrice() / 100.f)));
            }
            // The popup closes after either choice.
            customPopwindow.dismissPop();
        });//卡券点击事件
        // Triggers the list's refresh once the new adapter and listener are in place.
        couponRecyclerView.refresh();
    }
}
