/*
 * Lists the user's orders for one status, which comes from the newInstance arguments and is sent
 * as the "status" parameter of each order-list request. initData loads the list once. After that,
 * pull-to-refresh, the empty view's button and the EventBus messages for an order status change or
 * a finished payment all reload it through onRefresh. Load-more is disabled, so each request
 * replaces the whole list instead of paging. Tapping an order opens its detail screen with the
 * order id the adapter passes.
 */
package com.calvovo.orange.shop.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.base.fragment.BaseFragment;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.comm.UserBehaviorManager;
import com.calvovo.orange.shop.adapter.MallOrderChildAdapter;
import com.calvovo.orange.shop.domain.orders.OrderData;
import com.calvovo.orange.shop.domain.orders.OrderModel;
import com.calvovo.orange.shop.order.activity.OrderDetailActivity;
import com.calvovo.orange.shop.order.model.OrderAboutModel;
import com.calvovo.orange.ui.view.OnItemClickListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MallOrderChildFragment extends BaseFragment implements OnItemClickListener,
                                                                XRecyclerView.LoadingListener {

    /**
     * Status filter from the arguments. If none were given it is null, and the request map then
     * holds a null status value.
     */
    private String              orderStatus;
    private XRecyclerView       mXRecyclerView;
    private MallOrderChildAdapter mAdapter;

    public static MallOrderChildFragment newInstance(String orderStatus) {
        MallOrderChildFragment fragment = new MallOrderChildFragment();
        Bundle bundle = new Bundle();
        bundle.putString(Constants.EXTRA_ORDER_STATUS, orderStatus);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void getBundleValue() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            orderStatus = bundle.getString(Constants.EXTRA_ORDER_STATUS);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Arguments are read here in onCreateView, ahead of any request.
        getBundleValue();
        return inflater.inflate(R.layout.fragment_mall_order_child, null);
    }

    @Override
    public void initView() {
        // Guarded because EventBus throws when a subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        initTitle();
        mXRecyclerView = (XRecyclerView) findViewById(R.id.fragment_mall_order_child_recyclerview);
        emptyView =
                (ViewStub) findViewById(R.id.layout_nodata_and_no_net_tub);
        getEmptyView("", "", false);
        nodataBtn.setOnClickListener(v -> onRefresh());
        mXRecyclerView.setEmptyView(emptyView);
        initRecyclerView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUserInfo(Object object) {
        if (object instanceof String) {
            String msg = (String) object;
            switch (msg) {
                // Both messages fall through to the same full reload.
                case "post_refresh_order_status": // 订单状态变更，刷新页面
                case "post_refresh_finish_pay":// 支付完成，刷新页面
                    onRefresh();
                    break;
            }
        }
    }

    private void initTitle() {
        TitleBarViewHolder titleBarViewHolder = new TitleBarViewHolder(mContext, mRootView);
        titleBarViewHolder.setTitleText("我的订单");
        titleBarViewHolder.addTitleBarBackBtn(mContext);
    }

    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mXRecyclerView.setLayoutManager(manager);
        mXRecyclerView.setLoadingListener(this);
        // Load-more is turned off and onLoadMore is empty, so every request fetches the full list
        // for the status.
        mXRecyclerView.setLoadingMoreEnabled(false);
        mAdapter = new MallOrderChildAdapter(mContext);
        mXRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        getData();
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("status", orderStatus);
        OrderAboutModel.getInstance().getOrderList(mContext, map,
                new HttpOnNextListener<OrderModel>() {
                    @Override
                    public void onNext(OrderModel model, String method) {
                        // Each successful load is reported as a refresh of the my-order page.
                        UserBehaviorManager.refreshPage(mContext,
                                UserBehaviorManager.RefreshPageType.my_order);
                        mXRecyclerView.refreshComplete();
                        // The returned rows replace the adapter's data after the refresh indicator
                        // is stopped.
                        List<OrderData.RowsBean> list = model.data.getRows();
                        setDataView(list);
                    }

                    @Override
                    public void onError(String message, Throwable e, String method) {
                        mXRecyclerView.refreshComplete();
                        // On failure the base fragment is given "加载失败" and setIsNetView(true), and
                        // the current list is kept.
                        setContentTv("加载失败");
                        setIsNetView(true);
                    }
                });
    }

    private void setDataView(List<OrderData.RowsBean> list) {
        if (mAdapter == null) {
            mAdapter = new MallOrderChildAdapter(mContext);
        }
        mAdapter.setDatas(list);
        mAdapter.notifyDataSetChanged();
        // An empty result shows "很抱歉，没有此类订单" with setIsNetView(false), which keeps it apart from
        // the failure case.
        if (mAdapter.getItemCount() <= 0) {
            setContentTv("很抱歉，没有此类订单");
            setIsNetView(false);
        }
    }

    @Override
    public void onItemClick(View view, Object object) {
        // Stays null if the adapter passes anything other than a String, and the detail screen is
        // still opened with that null id.
        String order_id = null;
        if (object instanceof String) {
            order_id = (String) object;
        }
        OrderDetailActivity.newInstance(mContext, order_id);
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void onLoadMore() {

    }
}
