/*
 * Holds two lists behind a two-tab RadioGroup: coupons in a RecyclerView and film ticket codes in
 * a ListView, with only one visible at a time. Each list loads through its own request when
 * initData runs, and a successfully claimed code reloads the coupon list. Tapping a coupon
 * rechecks it on the server. If it is still usable, the screen returns resultCode to the activity
 * that started it with requestCode. Each film-code row can ask the server to send its code to the
 * user's phone.
 */
package com.calvovo.orange.ui.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belnera.component.BaseApplication;
import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.base.adapter.MyBaseAdapter;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.widget.textview.base.CustomEditText;
import com.belnera.component.widget.textview.base.CustomTextView;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeCouponImpl;
import com.calvovo.orange.api.OrangeUserApiImpl;
import com.calvovo.orange.domain.CardTicketBean;
import com.calvovo.orange.domain.CardTicketModel;
import com.calvovo.orange.domain.ClaimCouponResponse;
import com.calvovo.orange.domain.CouponBean;
import com.calvovo.orange.domain.CouponModel;
import com.calvovo.orange.ui.main.adapter.MyCardTicketAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的卡券：兑换码领取优惠券、优惠券列表、电影票券码（可发送到手机）。
 * Using a coupon returns resultCode to the caller, and MainActivity then shows the film tab.
 */
public class MyCardTicketActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * The caller's onActivityResult must check for these two values; they differ, so a result is
     * not confused with the request.
     */
    public static final int requestCode = 0x1311;
    public static final int resultCode = 0x1312;

    /**
     * Film codes are loaded as one page of this size.
     */
    private static final int FILM_CODE_ROWS = 50;

    private CustomEditText mClaimCodeEt;
    private CustomTextView mClaimBtn;
    private RadioGroup mTabGroup;
    private RecyclerView mCouponRecyclerView;
    private ListView mFilmCodeListView;

    private MyCardTicketAdapter mCouponAdapter;
    private MyBaseAdapter mFilmCodeAdapter;
    /**
     * Replaced on each load and handed to the coupon adapter through notifyData.
     */
    private List<CouponBean> couponBeans = new ArrayList<>();
    /**
     * The film adapter reads this field directly in getCount and getView, so replacing it must be
     * followed by notifyDataSetChanged.
     */
    private List<CardTicketBean> filmCodeBeans = new ArrayList<>();

    /**
     * Takes an AppCompatActivity and starts for a result, so the caller can react to resultCode
     * after a coupon is used.
     */
    public static void newInstance(AppCompatActivity activity) {
        Intent intent = new Intent(activity, MyCardTicketActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_card_ticket);
    }

    @Override
    protected void initView() {
        TitleBarViewHolder titleBarViewHolder = new TitleBarViewHolder(mContext, mRootView);
        titleBarViewHolder.setTitleText("我的卡券");
        titleBarViewHolder.addTitleBarBackBtn(this);
        mClaimCodeEt = findViewById(R.id.activity_my_card_ticket_code_et);
        mClaimBtn = findViewById(R.id.activity_my_card_ticket_claim_btn);
        mClaimBtn.setOnClickListener(this);
        mTabGroup = findViewById(R.id.activity_my_card_ticket_tab);
        mTabGroup.setOnCheckedChangeListener(this);

        mCouponRecyclerView = findViewById(R.id.activity_my_card_ticket_coupon_list);
        mCouponRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mCouponAdapter = new MyCardTicketAdapter(mContext, R.layout.item_mycard_ticket);
        // The cast assumes the adapter hands back CouponBean items, which is what getCouponList
        // feeds it.
        mCouponAdapter.setOnItemClickListener(item -> useCoupon((CouponBean) item));
        mCouponRecyclerView.setAdapter(mCouponAdapter);

        mFilmCodeListView = findViewById(R.id.activity_my_card_ticket_film_code_list);
        mFilmCodeAdapter = new MyBaseAdapter(mContext) {
            @Override
            public int getCount() {
                return filmCodeBeans.size();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are reused, and the send listener is set again on every bind, so a reused
                // row never sends the code of the item it showed before.
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.item_my_film_code, null);
                }
                // A final local captured by the send lambda, so each row sends the bean for its
                // own position.
                final CardTicketBean bean = filmCodeBeans.get(position);
                ((TextView) convertView.findViewById(R.id.item_my_film_code_name)).setText(bean.uvBoFilmName);
                ((TextView) convertView.findViewById(R.id.item_my_film_code_code)).setText("券码：" + bean.uvLotteryCode);
                convertView.findViewById(R.id.item_my_film_code_send_btn).setOnClickListener(view -> sendCodeToMobile(bean));
                return convertView;
            }
        };
        mFilmCodeListView.setAdapter(mFilmCodeAdapter);
    }

    @Override
    protected void initData() {
        // The two requests run independently; neither waits for the other, and either list may
        // fill first.
        getCouponList();
        getFilmCodeList();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_my_card_ticket_claim_btn) {
            claimCode();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any checked id other than the coupon tab shows the film-code list, including -1 when the
        // group is cleared.
        boolean isCoupon = checkedId == R.id.activity_my_card_ticket_tab_coupon;
        mCouponRecyclerView.setVisibility(isCoupon ? View.VISIBLE : View.GONE);
        mFilmCodeListView.setVisibility(isCoupon ? View.GONE : View.VISIBLE);
    }

    private void getCouponList() {
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeCouponImpl(mContext).getCouponList(new HttpOnNextListener<CouponModel>() {
            @Override
            public void onNext(CouponModel model, String message) {
                // A null model or null rows gives an empty list, so the adapter clears instead of
                // keeping stale rows.
                couponBeans = (model != null && model.rows != null) ? model.rows : new ArrayList<CouponBean>();
                mCouponAdapter.notifyData(couponBeans);
            }

            @Override
            public void onError(String errorCode, Throwable e, String errorMsg) {
            }
        }));
    }

    private void getFilmCodeList() {
        Map<String, Object> params = new HashMap<>();
        // Always page 1 with FILM_CODE_ROWS rows, and no further pages are fetched. With 60 codes,
        // only the first 50 appear.
        params.put("page", 1);
        params.put("rows", FILM_CODE_ROWS);
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeUserApiImpl(mContext).getMyCardTicketList(params, new HttpOnNextListener<CardTicketModel>() {
            @Override
            public void onNext(CardTicketModel model, String message) {
                filmCodeBeans = (model != null && model.rows != null) ? model.rows : new ArrayList<CardTicketBean>();
                mFilmCodeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String errorCode, Throwable e, String errorMsg) {
            }
        }));
    }

    /**
     * 兑换码领取优惠券。The server refuses unknown, used or expired codes through msgCode.
     */
    private void claimCode() {
        // Trimmed, so a code pasted with surrounding spaces still goes through, and a blank entry
        // is refused without a request.
        final String code = mClaimCodeEt.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast("请输入兑换码");
            return;
        }
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeCouponImpl(mContext).claimCode(code, new HttpOnNextListener<ClaimCouponResponse>() {
            @Override
            public void onNext(ClaimCouponResponse response, String message) {
                if (response == null) {
                    return;
                }
                // An empty msgCode is treated as other, which reaches the default branch of
                // getClaimErrorMsg. Otherwise getClaimCouponMsgCode maps it.
                ClaimCouponResponse.ClaimCouponMsgCode msgCode = TextUtils.isEmpty(response.getMsgCode())
                        ? ClaimCouponResponse.ClaimCouponMsgCode.other : response.getClaimCouponMsgCode();
                if (msgCode == ClaimCouponResponse.ClaimCouponMsgCode.ok) {
                    ToastUtils.showToast("兑换成功");
                    // Clearing the field and reloading the coupons makes the newly claimed coupon
                    // show up in the list.
                    mClaimCodeEt.setText("");
                    getCouponList();
                } else {
                    ToastUtils.showToast(getClaimErrorMsg(msgCode, response.getMsg()));
                }
            }

            @Override
            public void onError(String errorCode, Throwable e, String errorMsg) {
            }
        }));
    }

    private String getClaimErrorMsg(ClaimCouponResponse.ClaimCouponMsgCode msgCode, String serverMsg) {
        // Known codes get a fixed local message, and both update failures share one retry message.
        // Any other code, other included, shows the server's msg, or a generic text when that is
        // empty.
        switch (msgCode) {
            case UserCouponNotFound:
                return "兑换码不存在";
            case UserCouponClaimed:
                return "兑换码已被使用";
            case CouponNotEffective:
                return "优惠券尚未生效";
            case CouponExpired:
                return "优惠券已过期";
            case LimitExceeded:
                return "已超过领取上限";
            case UserCouponUpdateFail:
            case CouponUpdateFail:
                return "兑换失败，请稍后重试";
            default:
                return TextUtils.isEmpty(serverMsg) ? "兑换失败" : serverMsg;
        }
    }

    /**
     * Reads the coupon's current state; an unused, unexpired one sends the user to the film tab
     * to buy tickets with it.
     */
    private void useCoupon(CouponBean couponBean) {
        if (couponBean == null) {
            return;
        }
        // Fetches the coupon by id instead of trusting the list item, so a coupon used or expired
        // since the list loaded is caught.
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeCouponImpl(mContext).getCouponDetail(couponBean.id, new HttpOnNextListener<CouponBean>() {
            @Override
            public void onNext(CouponBean detail, String message) {
                if (detail == null) {
                    return;
                }
                // Compared against the enum's name, so status must equal USED exactly, case
                // included.
                if (CouponBean.Status.USED.name().equals(detail.status)) {
                    ToastUtils.showToast("该券已使用");
                    return;
                }
                // expireTime is compared with the current epoch milliseconds. A value of 0 or less
                // skips the expiry check; a time already past blocks use.
                if (detail.expireTime > 0 && detail.expireTime < System.currentTimeMillis()) {
                    ToastUtils.showToast("该券已过期");
                    return;
                }
                // No intent data is attached; the caller acts on the code alone.
                setResult(resultCode);
                finish();
            }

            @Override
            public void onError(String errorCode, Throwable e, String errorMsg) {
            }
        }));
    }

    private void sendCodeToMobile(CardTicketBean bean) {
        // Only the bean's pkId is sent; no phone number is passed from here.
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeUserApiImpl(mContext).sendCodeToMobile(bean.pkId, new HttpOnNextListener<String>() {
            @Override
            public void onNext(String result, String message) {
                ToastUtils.showToast("券码已发送到您的手机");
            }

            @Override
            public void onError(String errorCode, Throwable e, String errorMsg) {
            }
        }));
    }
}
