/*
 * Shows a paged, pull-to-refresh list of account changes for one query type. newInstance stores
 * the type in the arguments, onCreateView reads it back, and initView builds the list and starts a
 * first refresh. Refresh resets page to 1 and load-more increments it, and both call getData,
 * which asks for 20 rows and hands the reply to setViewData. Page 1 replaces the rows in mDataList
 * while later pages append to them, and a short page marks the end of the list. When the host is
 * MyCoinWalletActivity, each refresh also notifies that activity through OnRefreshCallback.
 */
package com.calvovo.orange.shop.user.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belnera.component.base.fragment.BaseFragment;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeCircleImpl;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.comm.UserBehaviorManager;
import com.calvovo.orange.shop.user.activity.MyCoinWalletActivity;
import com.calvovo.orange.shop.user.adapter.BillAdapter;
import com.calvovo.orange.shop.user.domain.PointLogBean;
import com.calvovo.orange.shop.user.domain.PointLogModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账单
 */

public class BillFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    private XRecyclerView xRecyclerView;
    private BillAdapter mAdapter;
    private OnRefreshCallback onRefreshCallback;

    private int pageType = 0;
    /**
     * 1-based page number sent to the server; onError steps a failed load-more back so the same
     * page is asked for again.
     */
    private int page = 1;
    /**
     * Rows gathered across every loaded page; this whole list, not just the latest page, is what
     * the adapter receives.
     */
    private List<PointLogBean> mDataList = new ArrayList<>();

    /**
     * @param pageType 作为 queryType 传给账变列表查询
     */
    public static BillFragment newInstance(int pageType) {
        BillFragment billFragment = new BillFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.EXTRA_PAGE_TYPE, pageType);
        billFragment.setArguments(bundle);
        return billFragment;
    }

    private void getBundleValue() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt yields 0 when the key is absent, so pageType keeps the same value as
            // its field default.
            pageType = bundle.getInt(Constants.EXTRA_PAGE_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getBundleValue();
        return inflater.inflate(R.layout.fragment_bill, null);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        xRecyclerView = (XRecyclerView) findViewById(R.id.fragment_bill_xrecyclerview);
        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(linearLayoutManager);
        // The loading listener is registered before refresh() is called, so this fragment's
        // onRefresh handles that first refresh.
        xRecyclerView.setLoadingListener(this);
        mAdapter = new BillAdapter(mContext,R.layout.item_bill);
        xRecyclerView.refresh();
        xRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 查询账变列表
     */
    private void getData() {
        Map<String, String> parameter = new HashMap<>();
        parameter.put("page", String.valueOf(page));
        // Fixed page size of 20; setViewData compares the returned row count against the same
        // number to detect the last page.
        parameter.put("rows", String.valueOf(20));
        parameter.put("queryType", String.valueOf(pageType));
        OrangeCircleImpl.getInstance().boundPointList(mContext, parameter, new HttpOnNextListener<PointLogModel>() {
            @Override
            public void onNext(PointLogModel pointLogModel, String message) {
                UserBehaviorManager.refreshPage(mContext,UserBehaviorManager.RefreshPageType.my_juban);
                setViewData(pointLogModel);
            }

            @Override
            public void onError(String errorCode, Throwable e, String message) {
                // Undo the increment from onLoadMore so the failed page is retried, e.g. page 3
                // fails and becomes 2, then the next load-more asks for 3 again; a failed page 1
                // stays at 1.
                if (page > 1) page--;
                xRecyclerView.refreshComplete();
                xRecyclerView.loadMoreComplete();
            }
        });
    }

    private void setViewData(PointLogModel pointLogModel) {
        if (pointLogModel != null) {
            // Page 1 means a refresh: stop the refresh indicator and drop the old rows before the
            // new ones are added.
            if (page == 1) {
                if (xRecyclerView == null || mDataList == null) {
                    return;
                }
                xRecyclerView.refreshComplete();
                mDataList.clear();
            }
            List<PointLogBean> rows = pointLogModel.rows;
            if (rows != null && !rows.isEmpty()) {
                mDataList.addAll(rows);
            }

            if (mAdapter != null) {
                mAdapter.notifyData(mDataList);
            } else {
                mAdapter = new BillAdapter(mContext,R.layout.item_bill);
            }
            mAdapter.notifyDataSetChanged();
            // 不足一页说明没有更多数据
            setLoadComplate(rows == null || rows.isEmpty() || rows.size() < 20);
        } else {
            // A null model is treated as the end of the list, so no further load-more is offered.
            setLoadComplate(true);
        }
    }

    private void setLoadComplate(boolean isSetNoMore) {
        if (xRecyclerView == null) {
            return;
        }
        xRecyclerView.loadMoreComplete();
        if (isSetNoMore) {
            xRecyclerView.setNoMore(true);
        }
    }


    @Override
    public void onRefresh() {
        if (onRefreshCallback != null) {
            onRefreshCallback.onRefreshCallback();
        }
        // Reset before fetching so getData sends page 1 and setViewData clears the old rows.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // Advance first because getData reads page; onError steps it back if the request fails.
        page++;
        getData();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast runs only for MyCoinWalletActivity, which must therefore implement
        // OnRefreshCallback; other hosts leave the callback null and onRefresh skips it.
        if (activity instanceof MyCoinWalletActivity) {
            onRefreshCallback = (OnRefreshCallback) activity;
        }
    }

    public interface OnRefreshCallback {
        void onRefreshCallback();
    }
}
