/*
 * Shows one tab of ticket orders filtered by the status passed in the arguments, paging 10 orders
 * per request through BookingModel, which reports back through onSuccess and onError. onSuccess
 * tells a list result from a cancel result: the first merges rows into mDatas, the second shows a
 * toast and reloads page 1. Orders reload from page 1 on every resume and on pull-to-refresh, and
 * load-more appends further pages. Tapping an order opens its detail screen, while a String item
 * asks for confirmation before cancelling that order.
 */
package com.calvovo.orange.ui.main.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.base.adapter.BaseAdapter;
import com.belnera.component.base.fragment.BaseFragment;
import com.belnera.component.widget.dialog.CustomWidthAlertDialog;
import com.belnera.component.widget.dialog.DialogUtils;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.film.model.BookingModel;
import com.calvovo.orange.shop.domain.BaseBean;
import com.calvovo.orange.ui.main.activity.MyTicketOrderDetailActivity;
import com.calvovo.orange.ui.main.adapter.MyTicketOrderAdapter;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;
import com.calvovo.orange.ui.main.model.MyTicketOrderBean_V2;
import com.calvovo.orange.ui.main.model.MyTicketOrderModel;

import java.util.ArrayList;
import java.util.List;

public class MyTicketOrderChildFragment extends BaseFragment implements BaseCallBack<Object>, XRecyclerView.LoadingListener, BaseAdapter.OnItemClickListener {
    /**
     * The default applies only when there are no arguments; with a bundle lacking the key,
     * getString yields null.
     */
    private String orderStatus = "ALL";
    private BookingModel bookingModel;
    private int page = 1;
    private MyTicketOrderAdapter mAdapter;
    private List<MyTicketOrderBean_V2> mDatas = new ArrayList<>();
    private XRecyclerView xRecyclerView;
    private List<MyTicketOrderBean_V2> filterList = new ArrayList<>();
    /**
     * Set only in onAttach; when null, onRefresh just reloads.
     */
    private OnRefreshCallback onRefreshCallback;

    public static MyTicketOrderChildFragment newInstance(String orderStatus) {
        MyTicketOrderChildFragment childFragment = new MyTicketOrderChildFragment();
        Bundle bundle = new Bundle();
        bundle.putString(Constants.EXTRA_TICKET_ORDER_STATUS, orderStatus);
        childFragment.setArguments(bundle);
        return childFragment;
    }

    public void getBundleValue() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            orderStatus = bundle.getString(Constants.EXTRA_TICKET_ORDER_STATUS);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getBundleValue();
        // Created here rather than in initView so the callback target exists before any request is
        // made.
        bookingModel = new BookingModel(mContext, this);
        View view = inflater.inflate(R.layout.fragment_my_order_ticket_recycle, null);
        return view;
    }

    @Override
    public void initView() {
        xRecyclerView = (XRecyclerView) findViewById(R.id.fragment_my_order_ticket_xrecyclerview);
        initRecycleView();
    }

    private void initRecycleView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(layoutManager);
        xRecyclerView.setLoadingListener(this);
        mAdapter = new MyTicketOrderAdapter(mContext, R.layout.item_ticket_order_content);
        xRecyclerView.refresh();
        mAdapter.setOrderStatus(orderStatus);
        mAdapter.setOnItemClickListener(this);
        xRecyclerView.setAdapter(mAdapter);
        emptyView = (ViewStub) findViewById(R.id.layout_nodata_and_no_net_tub);
        // Prepares the shared empty view; its retry button reruns onRefresh.
        getEmptyView("", "", false);
        nodataBtn.setOnClickListener(v -> {
            onRefresh();
        });
        // XRecyclerView shows the stub's view whenever the adapter has no rows.
        xRecyclerView.setEmptyView(emptyView);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onRefresh() {
        if (onRefreshCallback != null) {
            onRefreshCallback.onRefreshCallback();
        }
        page = 1;
        getData();
    }


    private void getData() {
        // Requests the current page, 10 orders, for the tab's status.
        bookingModel.getTicketBookingList(page, 10, orderStatus);
    }

    @Override
    public void onLoadMore() {
        ++page;
        getData();
    }

    @Override
    public void onItemClickListener(Object obj) {
       if (obj instanceof MyTicketOrderBean_V2) {
            MyTicketOrderDetailActivity.newInstance(mContext, (MyTicketOrderBean_V2) obj);
       } else if (obj instanceof String) {
           // A String item is the id of an order to cancel
           DialogUtils.createAlertDialog(mContext, "取消订单",
                    "确定删除该订单吗？",
                    new CustomWidthAlertDialog.OnCancelBtnClick("取消"),
                    new CustomWidthAlertDialog.OnBtnClickListener("确定") {
                        @Override
                        public void onClick(CustomWidthAlertDialog dialog, View view) {
                            // The list is reloaded when the cancel result arrives as a BaseBean in
                            // onSuccess; the immediate notify only redraws current rows.
                            bookingModel.cancelTicketBooking((String) obj);
                            mAdapter.notifyDataSetChanged();
                        }
                    }).show();
        }


    }

    private void setViewData(List<MyTicketOrderBean_V2> rows) {
        boolean loadComplate;
        if (page == 1) {
            mDatas.clear();
        }
        // A null rows list is tolerated and treated like an empty page.
        if (rows != null) {
            mDatas.addAll(rows);
        }

        if (mAdapter == null) {
            mAdapter = new MyTicketOrderAdapter(mContext, R.layout.item_ticket_order_content);
        }
        mAdapter.notifyData(mDatas);
        // Any non-empty page, even a single order, keeps load-more on; only an empty or null page
        // switches it off.
        if ((rows == null || rows.isEmpty())) {
            loadComplate = true;
        } else {
            loadComplate = false;
        }
        xRecyclerView.setNoMore(loadComplate);
        // An empty result shows the no-orders message in its non-network style.
        if (mAdapter.getItemCount() <= 0) {
            setContentTv("您没有相关订票记录");
            setIsNetView(false);
        }
    }

    @Override
    public void onSuccess(Object obj) {
        // Both indicators stop first so a spinner never outlives the response.
        xRecyclerView.refreshComplete();
        xRecyclerView.loadMoreComplete();
        if (obj instanceof MyTicketOrderModel) {
            MyTicketOrderModel myTicketOrderModel = (MyTicketOrderModel) obj;
            List<MyTicketOrderBean_V2> rows = myTicketOrderModel.rows;
            setViewData(rows);
        }else if(obj instanceof BaseBean){
            ToastUtils.showToast("订单取消成功！");
            page = 1;
            getData();
        }

    }

    private List<MyTicketOrderBean_V2> getFilterList(List<MyTicketOrderBean_V2> rows) {
        for (MyTicketOrderBean_V2 bean : rows) {
            if (bean.getQmmOrderStatus().equals("")) {

            }
        }
        return filterList;
    }

    @Override
    public void onError(String e) {
        // Failures switch the empty view to its network style with a load-failed message; page is
        // left as it was.
        setContentTv("加载失败");
        setIsNetView(true);
        xRecyclerView.refreshComplete();
        xRecyclerView.loadMoreComplete();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MyTicketOrderFragment) {
            onRefreshCallback = (OnRefreshCallback) activity;
        }
    }

    public interface OnRefreshCallback {
        void onRefreshCallback();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming always reloads the first page, so returning from detail or after a cancel shows
        // fresh data.
        page = 1;
        getData();
    }
}
