/*
 * Shows the goods of one category as a pull-to-refresh vertical list. A caller starts it through
 * newInstance with a category id, which onCreate reads back from the intent before the layout is
 * set. initRecyclerView registers this class as the list's loading listener and calls refresh, and
 * each refresh sends cat_id to the goods API. A reply replaces the whole list, while a failed or
 * empty reply switches the inherited empty view to an error or no-goods message. Tapping a goods
 * row opens its detail screen.
 */
package com.calvovo.orange.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.ViewStub;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.base.adapter.BaseAdapter;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.shop.adapter.MallCategoryChidAdapter;
import com.calvovo.orange.shop.domain.goods.GoodsBean;
import com.calvovo.orange.shop.domain.goods.GoodsModel;
import com.calvovo.orange.shop.user.model.GoodsApiImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品分类下的商品列表
 */
public class GoodsCategoryActivity extends BaseActivity implements
        BaseAdapter.OnItemClickListener, XRecyclerView.LoadingListener {

    private XRecyclerView mRecyclerView;
    private MallCategoryChidAdapter mAdapter;
    /**
     * Backing list handed to the adapter; it is cleared and refilled on each successful reply,
     * never appended to.
     */
    private List<GoodsBean> mDataList = new ArrayList<>();
    /**
     * Null when the intent carried no id, and it then goes into the request map as a null value.
     */
    private String cateId;

    public static void newInstance(AppCompatActivity ctx , String cateId){
        Intent intent2 = new Intent(ctx, GoodsCategoryActivity.class);
        intent2.putExtra(Constants.EXTRA_ID , cateId);
        ctx.startActivity(intent2);
    }

    private void getBundleValue() {
        Intent intent = getIntent();
        if (intent != null) {
            cateId = intent.getStringExtra(Constants.EXTRA_ID);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getBundleValue();
        setContentView(R.layout.activity_mall_category);
    }

    @Override
    public void initView() {
        mRecyclerView = (XRecyclerView) findViewById(R.id.activity_mall_category_recyclerview);
        initRecyclerView();
        emptyView = (ViewStub) findViewById(R.id.layout_nodata_and_no_net_tub);
        getEmptyView("", "", false);
        // The retry button on the empty view reruns the same category request.
        nodataBtn.setOnClickListener(v -> onRefresh());
        mRecyclerView.setEmptyView(emptyView);
        initTitle();
    }

    private void initTitle() {
        TitleBarViewHolder holder = new TitleBarViewHolder(mContext, mRootView);
        holder.setTitleText("商品分类");
        holder.addTitleBarBackBtn(mContext);
    }

    @Override
    public void initData() {

    }

    private void loadData() {
        Map<String ,String> map = new HashMap<>();
        map.put("cat_id" , cateId);
        GoodsApiImpl.getInstance().getGoodsListByCatId(mContext, map, new HttpOnNextListener<GoodsModel>() {
            @Override
            public void onNext(GoodsModel goodsModel, String des) {
                // Ends the pull-to-refresh animation before the data is applied, on both success
                // and error, so the header does not stay spinning.
                mRecyclerView.refreshComplete();
                setViewData(goodsModel.data);
            }

            @Override
            public void onError(String msg, Throwable e, String errorCode) {
                mRecyclerView.refreshComplete();
                // The error path marks the empty view as the network variant (true), while an
                // empty result in setViewData passes false.
                setContentTv("加载失败");
                setIsNetView(true);
            }
        });
    }

    private void setViewData(GoodsModel.DataBean dataBean) {
        if (dataBean != null) {
            List<GoodsBean> list = dataBean.rows;
            // Clearing first makes a refresh replace the list; null or empty rows leave it empty,
            // which the count check below turns into the no-goods message.
            mDataList.clear();
            if (list != null && !list.isEmpty()) {
                mDataList.addAll(list);
            }
            if (mAdapter == null) {
                mAdapter = new MallCategoryChidAdapter(mContext, R.layout.item_mall_category_child);
            }
            mAdapter.notifyData(mDataList);
        }

        // Also runs when dataBean is null: the old list stays shown, and the message appears only
        // if that list was already empty.
        if(mAdapter.getItemCount() <= 0){
            setContentTv("很抱歉，该分类下没有商品");
            setIsNetView(false);
        }
    }

    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setPullRefreshEnabled(true);
        // The listener is set before refresh() below, which starts the first load through
        // onRefresh.
        mRecyclerView.setLoadingListener(this);
        mAdapter = new MallCategoryChidAdapter(mContext, R.layout.item_mall_category_child);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.refresh();
    }


    @Override
    public void onItemClickListener(Object o) {
        // Only GoodsBean items open the detail screen, keyed by their goods_id.
        if (o instanceof GoodsBean) {
            GoodsBean bean = (GoodsBean) o;
            GoodsDetailActivity.newInstance(mContext , bean == null ? "" : bean.getGoods_id());
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {
        loadData();
    }

}
