/*
 * Confirms an order for one point-screening session. The FilmBean passed in fills the film
 * picture, name, time, cinema and one-ticket price, and the logged-in user's name and phone fill
 * the buyer fields. Tapping confirm sends the session's pkId to setSessionJoin, and a successful
 * reply's WeChat pay parameters go straight to WeiChatPayManager. filmBean is read from the intent
 * before the base activity starts. initData closes the screen when filmBean is missing, and the
 * confirm path relies on that check having passed.
 */
package com.calvovo.orange.ui.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnera.component.BaseApplication;
import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.imageloader.ImageLoader;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.utils.DateUtils;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeVideoImpl;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.domain.VideoDetailBean;
import com.calvovo.orange.shop.pay.WeiChatPayManager;
import com.calvovo.orange.ui.main.model.TicketOrderBean;
import com.calvovo.orange.ui.main.model.TicketOrderBean2;
import com.calvovo.orange.ui.organizeorange.model.FilmBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 点映场次确认订单：展示场次和团购票价，提交后加入该场点映，并用返回的微信支付参数发起支付。
 */
public class TicketOrderActivity extends BaseActivity {

    private ImageView filmThumb;
    private TextView filmName;
    private TextView filmShowDate;
    private TextView filmCinema;
    private TextView singlePrice;
    private TextView userName;
    private TextView userMobile;
    private TextView moneyTotal;
    private TextView confirmBtn;

    /**
     * 点映场次，来自场次详情页
     */
    private FilmBean filmBean;

    /**
     * The extra must be a FilmBean, because getIntentValue casts it back to that type.
     */
    public static void newInstance(Activity activity, FilmBean filmBean) {
        Intent intent = new Intent(activity, TicketOrderActivity.class);
        intent.putExtra(Constants.EXTRA_BEAN, filmBean);
        activity.startActivity(intent);
    }

    private void getIntentValue() {
        Intent intent = getIntent();
        if (intent != null) {
            filmBean = (FilmBean) intent.getSerializableExtra(Constants.EXTRA_BEAN);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The session is read even before super.onCreate, so filmBean is already set before any
        // setup the base class runs.
        getIntentValue();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_order);
    }

    @Override
    protected void initView() {
        TitleBarViewHolder titleBarViewHolder = new TitleBarViewHolder(mContext, mRootView);
        titleBarViewHolder.setTitleText("确认订单");
        titleBarViewHolder.addTitleBarBackBtn(this);
        filmThumb = findViewById(R.id.activity_ticket_order_film_img);
        filmName = findViewById(R.id.activity_ticket_order_film_name);
        filmShowDate = findViewById(R.id.activity_ticket_order_show_date);
        filmCinema = findViewById(R.id.activity_ticket_order_cinema);
        singlePrice = findViewById(R.id.activity_ticket_order_single_price);
        userName = findViewById(R.id.activity_ticket_order_uname);
        userMobile = findViewById(R.id.activity_ticket_order_mobile);
        moneyTotal = findViewById(R.id.activity_ticket_order_money_total);
        confirmBtn = findViewById(R.id.activity_ticket_order_confirm_btn);
        // joinSession uses filmBean without a null check; it relies on initData having closed the
        // screen when the session is missing.
        confirmBtn.setOnClickListener(v -> joinSession());
    }

    @Override
    protected void initData() {
        // 详情未加载完就点了购票时没有场次，无法下单
        if (filmBean == null) {
            ToastUtils.showToast(mContext, "场次信息加载中，请稍后再试");
            finish();
            return;
        }
        setViewData();
    }

    private void setViewData() {
        List<VideoDetailBean> videos = filmBean.getVideos();
        // Only the first video's first photo is used as the thumbnail; with no videos the image
        // keeps its layout default.
        if (videos != null && !videos.isEmpty() && videos.get(0) != null) {
            ImageLoader.load(mContext, filmThumb, videos.get(0).viFirstPhotoUrl, ImageLoader.defVideoConfig, null);
        }
        filmName.setText(filmBean.getFilmName());
        String sessionTime = filmBean.getFilmSessionTime();
        // The session time is a string of milliseconds; an empty or non-digit value leaves the
        // date text as it is in the layout.
        if (!TextUtils.isEmpty(sessionTime) && TextUtils.isDigitsOnly(sessionTime)) {
            filmShowDate.setText(DateUtils.formatByMilliseconds2Str(Long.parseLong(sessionTime), "yyyy-MM-dd HH:mm"));
        }
        filmCinema.setText(filmBean.getCinema());
        // An order is for one ticket, so the total equals the unit price. For example, a price of
        // 39.9 shows as ￥39.90 in both fields.
        String price = String.format("%.2f", filmBean.getTicketPrice());
        singlePrice.setText("￥" + price);
        moneyTotal.setText("￥" + price);

        AppUserInfoManager userInfoManager = AppUserInfoManager.getInstance();
        // A null name shows the default name 丑橘用户, and a null phone shows an empty field.
        userName.setText(userInfoManager.getUserName() == null ? "丑橘用户" : userInfoManager.getUserName());
        userMobile.setText(userInfoManager.getPhoneNo() == null ? "" : userInfoManager.getPhoneNo());
    }

    /**
     * 加入点映场次；服务器同时生成团购订单，返回微信支付参数
     */
    private void joinSession() {
        Map<String, Object> map = new HashMap<>();
        // The server identifies the session only by its pkId.
        map.put("pkId", filmBean.getPkId());
        // Both callbacks end the loading indicator, so every way out of the request closes it.
        showLoading("");
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeVideoImpl(this).setSessionJoin(map,
                new HttpOnNextListener<TicketOrderBean2>() {
                    @Override
                    public void onNext(TicketOrderBean2 result, String method) {
                        endLoading();
                        // A null result and a result without WeChat pay data are both treated as a
                        // failed order.
                        TicketOrderBean payBean = result == null ? null : result.getWxPayAppOrderResult();
                        if (payBean == null) {
                            // The server's message is shown when it is present. For example, a
                            // null result or an empty msg shows 下单失败.
                            ToastUtils.showToast(mContext, result != null && !TextUtils.isEmpty(result.getMsg())
                                    ? result.getMsg() : "下单失败");
                            return;
                        }
                        // All six pay fields are passed on from the server's pay order exactly as
                        // received; nothing further happens here after the pay call.
                        WeiChatPayManager.getInstance().weChatPay(mContext, payBean.appId, payBean.prepayId,
                                payBean.nonceStr, payBean.paySign, payBean.timeStamp, payBean.mch_id);
                    }

                    @Override
                    public void onError(String code, Throwable e, String method) {
                        endLoading();
                        ToastUtils.showToast(mContext, "下单失败");
                    }
                }));
    }
}
