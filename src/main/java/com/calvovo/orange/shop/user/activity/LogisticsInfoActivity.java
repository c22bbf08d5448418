/*
 * Shows the tracking details for one order. The order passed in the launching Intent supplies an
 * invoice number, which is sent with a fixed "com" value to the logistics query. The JSON reply
 * fills a header (status, number, company, copy button) and a vertical timeline list held inside
 * that header. The header, inflated separately with its own RecyclerView, is attached to the outer
 * two-column XRecyclerView, so the outer list must exist before the header is built.
 */
package com.calvovo.orange.shop.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belnera.component.apputils.ClipboardUtils;
import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.base.adapter.BaseAdapter;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.shop.adapter.MallHomeAdapter;
import com.calvovo.orange.shop.domain.orders.OrderDetailModel;
import com.calvovo.orange.shop.order.model.OrderAboutModel;
import com.calvovo.orange.shop.user.adapter.LogisticsInfoAdapter;
import com.calvovo.orange.shop.user.domain.LogisticsModel;
import com.mivono.view.TimelineDecoration;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能：物流信息详情
 */
public class LogisticsInfoActivity extends BaseActivity implements BaseAdapter.OnItemClickListener {

    /**
     * Inner vertical list inside the header view that shows the tracking steps; it is fed by
     * logAdapter.
     */
    private RecyclerView logRecyclerView;
    /**
     * Outer list from the activity layout; the tracking header is added to it as a header view.
     */
    private XRecyclerView mXRecyclerView;
    private MallHomeAdapter mallHomeAdapter;
    private LogisticsInfoAdapter logAdapter;
    /**
     * Order handed over by newInstance; only its invoice_no is used, in getData.
     */
    private OrderDetailModel orderDetailModel;

    private ImageView goodsImg;
    private TextView logisStatus;
    private TextView logisNum;
    private TextView logisCompany;
    private CheckedTextView copyBtn;

    /**
     * Launches this screen for the given order. The model travels as a Serializable extra,
     * matching how getIntentValue reads it back.
     */
    public static void newInstance(Activity context, OrderDetailModel model) {

        Intent intent = new Intent(context, LogisticsInfoActivity.class);
        intent.putExtra(Constants.EXTRA_BEAN, model);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the order before the layout is set, so it is in place before any view or data
        // setup that follows.
        getIntentValue();
        setContentView(R.layout.activity_logistics_info);
    }

    private void getIntentValue() {
        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is absent, the field stays null and getData later sends an empty
            // tracking number.
            orderDetailModel = (OrderDetailModel) intent.getSerializableExtra(Constants.EXTRA_BEAN);
        }
    }

    @Override
    protected void initView() {
        // Order matters: initHeaderView calls mXRecyclerView.addHeaderView, so the outer list must
        // be found and configured first, or that call would fail on a null field.
        initTitle();
        initXRecyclerView();
        initHeaderView();
    }

    private void initHeaderView() {
        // Inflated with no parent, so it is not attached to any view until the XRecyclerView takes
        // it as a header.
        View headView = LayoutInflater.from(mContext).inflate(R.layout.activity_logistics_info_header, null);
        setUpViewForHead(headView);
        logRecyclerView = headView.findViewById(R.id.activity_logistics_info_head_recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        logRecyclerView.setLayoutManager(manager);
        // Timeline sizes come from dimension resources and are converted to whole pixels through
        // getDimen.
        TimelineDecoration decoration = new TimelineDecoration(getDimen(R.dimen.time_line_top), getDimen(R.dimen.time_line_top),
                getResources().getDrawable(R.mipmap.icon_orange_logist), getDimen(R.dimen.time_going_size), 1);
        decoration.setLintColor(getResources().getColor(R.color.color_c9c8c8));
        logRecyclerView.addItemDecoration(decoration);
        // Empty at first; it is filled by setViewData once the tracking reply arrives.
        logAdapter = new LogisticsInfoAdapter(mContext, R.layout.item_logisticsinfo_status);
        logRecyclerView.setAdapter(logAdapter);
        mXRecyclerView.addHeaderView(headView);
    }

    private void setUpViewForHead(View view) {
        goodsImg = view.findViewById(R.id.activity_loginstics_info_goods_img);
        logisStatus = view.findViewById(R.id.activity_loginstics_info_status);
        logisCompany = view.findViewById(R.id.activity_loginstics_info_company);
        logisNum = view.findViewById(R.id.activity_loginstics_info_num);
        copyBtn = view.findViewById(R.id.activity_loginstics_info_copy_btn);
    }

    /**
     * getDimension returns a float pixel size, and the cast drops the fraction; for example, 12.75
     * becomes 12.
     */
    private int getDimen(int resId) {
        return (int) getResources().getDimension(resId);
    }


    private void initXRecyclerView() {
        mXRecyclerView = (XRecyclerView) findViewById(R.id.activity_logistics_info_recyclerview);
        // Two-column grid with pull-to-refresh and load-more both turned off; item clicks are
        // routed to this activity's onItemClickListener.
        GridLayoutManager manager = new GridLayoutManager(mContext, 2);
        mXRecyclerView.setLayoutManager(manager);
        mXRecyclerView.setPullRefreshEnabled(false);
        mXRecyclerView.setLoadingMoreEnabled(false);
        mallHomeAdapter = new MallHomeAdapter(mContext, R.layout.item_mall_home);
        mXRecyclerView.setAdapter(mallHomeAdapter);
        mallHomeAdapter.setOnItemClickListener(this);
    }

    private void initTitle() {

        TitleBarViewHolder vh = new TitleBarViewHolder(mContext, mRootView);
        vh.setTitleText("追踪物流");
        vh.addTitleBarBackBtn(this);
    }

    @Override
    protected void initData() {
        getData();
    }

    private void getData() {
        // Defaults to empty so the request is still made when no order was passed.
        String invoiceNo = "";
        if (orderDetailModel != null) {
            invoiceNo = orderDetailModel.invoice_no;
        }

        // Query parameters: a fixed "com" value and the invoice number under "no".
        Map<String, String> map = new HashMap<>();
        map.put("com", "yd");
        map.put("no", invoiceNo);

        OrderAboutModel.getInstance().getLogistcsList(mContext,map,new HttpOnNextListener<String>() {
            @Override
            public void onNext(String data, String key) {
                // The reply arrives as a raw JSON string and is parsed with fastjson into
                // LogisticsModel. Failures go to onError, which does nothing, so the views keep
                // their layout defaults.
                LogisticsModel logisticsModel = JSON.parseObject(data, LogisticsModel.class);
                setViewData(logisticsModel);
            }

            @Override
            public void onError(String e, Throwable o, String key) {

            }
        });

    }

    /**
     * A null model or a null result leaves both the header and the list unchanged.
     */
    private void setViewData(LogisticsModel logisticsModel) {
        if (logisticsModel != null){
            LogisticsModel.ResultBean resultBean = logisticsModel.getResult();
            if (resultBean != null){
                setViewDataForHeader(resultBean);
                logAdapter.notifyData(resultBean.getList());
            }
        }
    }

    private void setViewDataForHeader(LogisticsModel.ResultBean resultBean) {
        // Status "0" shows the in-transit text; any other value, including null (TextUtils.equals
        // is null-safe), shows the no-update text.
        logisStatus.setText("物流状态："+ (TextUtils.equals("0",resultBean.getStatus()) ? "运输中" : "物流消息无更新"));
        logisNum.setText("物流单号："+resultBean.getNo());
        logisCompany.setText("物流公司："+resultBean.getCompany());

        // Replaced on each successful reply; the lambda captures that reply's resultBean, so it
        // copies that reply's number. A null or empty number copies nothing and shows no toast.
        copyBtn.setOnClickListener(view -> {
            if (TextUtils.isEmpty(resultBean.getNo()) || TextUtils.isEmpty(resultBean.getNo())){
                return;
            }
            ClipboardUtils.copyText(mContext,resultBean.getNo());
            ToastUtils.showToast("复制成功");
        });
    }


    @Override
    public void onItemClickListener(Object item) {

    }
}
