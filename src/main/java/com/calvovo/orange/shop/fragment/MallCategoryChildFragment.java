/*
 * Lists the goods of one category, whose id arrives in the arguments bundle under
 * Constants.EXTRA_ID and is read in onCreateView. initView sets up a vertical list with
 * pull-to-refresh only and starts a refresh; each refresh calls loadData, which fetches the
 * category's goods and replaces the whole list in setViewData. Empty results and failures show
 * messages on the empty view, whose retry button also refreshes. Tapping a goods item opens its
 * detail screen.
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
import com.belnera.component.base.adapter.BaseAdapter;
import com.belnera.component.base.fragment.BaseFragment;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.shop.activity.GoodsDetailActivity;
import com.calvovo.orange.shop.adapter.MallCategoryChidAdapter;
import com.calvovo.orange.shop.domain.goods.GoodsBean;
import com.calvovo.orange.shop.domain.goods.GoodsModel;
import com.calvovo.orange.shop.user.model.GoodsApiImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MallCategoryChildFragment extends BaseFragment implements BaseAdapter.OnItemClickListener,
        XRecyclerView.LoadingListener {
    private String                  cateId;
    private XRecyclerView           mRecyclerView;
    private MallCategoryChidAdapter mAdapter;

    private List<GoodsBean> mDataList = new ArrayList<>();


    /**
     * The category id travels in the arguments bundle, so it is kept when the system recreates the
     * fragment.
     */
    public static MallCategoryChildFragment newInstance(String cateId) {
        MallCategoryChildFragment fragment = new MallCategoryChildFragment();
        //使用bundle传递数据
        Bundle bundle = new Bundle();
        bundle.putString(Constants.EXTRA_ID, cateId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Reads the category id before the view exists, so it is set before initView starts the
        // first load.
        getBundleValue();
        return inflater.inflate(R.layout.fragment_mall_category_child, null);
    }

    /**
     * 获取bundle传过来的数据
     */
    private void getBundleValue() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            cateId = bundle.getString(Constants.EXTRA_ID);
        }
    }

    @Override
    public void initView() {
        mRecyclerView = (XRecyclerView) findViewById(R.id.fragment_mall_category_child_recyclerview);
        emptyView = (ViewStub) findViewById(R.id.layout_nodata_and_no_net_tub);
        //空布局
        getEmptyView("", "", false);
        nodataBtn.setOnClickListener((v) -> onRefresh());
        // The list shows the empty view while it has no rows.
        mRecyclerView.setEmptyView(emptyView);
        initRecyclerView();
    }

    @Override
    public void initData() {

    }

    /**
     * 获取集合数据
     */
    private void loadData() {
        Map<String, String> params = new HashMap<>();
        // The id is null when no arguments were given, and it is sent as it is.
        params.put("cat_id", cateId);
        GoodsApiImpl.getInstance().getGoodsListByCatId(mContext, params, new
                HttpOnNextListener<GoodsModel>() {
                    @Override
                    public void onNext(GoodsModel usemodel, String message) {
                        // Both outcomes end the refresh indicator before showing results.
                        mRecyclerView.refreshComplete();
                        setViewData(usemodel.data);
                    }

                    @Override
                    public void onError(String e, Throwable throwable, String code) {
                        mRecyclerView.refreshComplete();
                        setContentTv("加载失败");
                        setIsNetView(true);
                    }
                });
    }

    private void setViewData(GoodsModel.DataBean dataValue) {
        if (dataValue != null) {
            List<GoodsBean> rows = dataValue.rows;
            // Each load replaces the whole list; loading more is off, so there is no paging.
            mDataList.clear();
            if (rows != null && !rows.isEmpty()) {
                mDataList.addAll(rows);
            }
            if (mAdapter == null) {
                mAdapter = new MallCategoryChidAdapter(mContext, R.layout.item_mall_category_child);
            }
            mAdapter.notifyData(mDataList);
            // Shows the no-goods message when the category returned no rows.
            if (mAdapter.getItemCount() <= 0) {
                setContentTv("很抱歉，该分类下没有商品");
                    setIsNetView(false);
            }
        }
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Only pull-to-refresh is on; onLoadMore is left empty.
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingListener(this);
        mAdapter = new MallCategoryChidAdapter(mContext, R.layout.item_mall_category_child);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // Starts a refresh so the first load runs through onRefresh and loadData.
        mRecyclerView.refresh();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onItemClickListener(Object data) {
        // Opens the detail screen by goods id; other click objects are ignored.
        if (data instanceof GoodsBean) {
            GoodsBean goodBean = (GoodsBean) data;
            GoodsDetailActivity.newInstance(mContext, goodBean == null ? "" : goodBean
                    .getGoods_id());
        }
    }

    @Override
    public void onRefresh() {
        loadData();
    }
}
