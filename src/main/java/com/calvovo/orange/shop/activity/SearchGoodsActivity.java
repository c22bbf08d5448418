/*
 * Searches the shop's goods by keyword and shows the matches in a two-column grid; tapping a match
 * opens its detail page. The keyboard's search action and the empty view's button both call
 * search(), which sends the trimmed keywords to the goods API. Its two callbacks refill mDatas,
 * hand it to the adapter and set the empty view's message. Both callbacks depend on the adapter
 * and empty view that initView creates. mDatas is cleared before every refill, so results from one
 * search never mix with the next.
 */
package com.calvovo.orange.shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.KeyEvent;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.adapter.BaseAdapter;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.calvovo.orange.R;
import com.calvovo.orange.shop.adapter.MallHomeAdapter;
import com.calvovo.orange.shop.domain.goods.GoodsBean;
import com.calvovo.orange.shop.domain.goods.GoodsModel;
import com.calvovo.orange.shop.user.model.GoodsApiImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品搜索：按关键字搜索商城商品，结果用商城首页的商品列表样式展示
 */
public class SearchGoodsActivity extends BaseActivity implements TextView.OnEditorActionListener,
        BaseAdapter.OnItemClickListener {

    private EditText searchEt;
    private XRecyclerView recyclerView;
    private MallHomeAdapter mAdapter;
    /**
     * The one list given to the adapter; each answer replaces its contents rather than adding to
     * them.
     */
    private List<GoodsBean> mDatas = new ArrayList<>();

    /**
     * Needs no extras from the caller; the screen starts with an empty field and no results.
     */
    public static void newInstance(Activity activity) {
        Intent intent = new Intent(activity, SearchGoodsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_goods);
    }

    @Override
    protected void initView() {
        searchEt = findViewById(R.id.activity_search_goods_search);
        searchEt.setOnEditorActionListener(this);
        TextView cancelBtn = findViewById(R.id.activity_search_goods_cancel);
        cancelBtn.setOnClickListener(v -> finish());

        recyclerView = findViewById(R.id.activity_search_goods_recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        // 一次搜索返回全部结果，不分页也不下拉刷新
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        mAdapter = new MallHomeAdapter(mContext, R.layout.item_mall_home);
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);

        // Before any search the empty view shows the search prompt in its non-network style, and
        // its button runs search() again with whatever the field holds.
        emptyView = (ViewStub) findViewById(R.id.layout_nodata_and_no_net_tub);
        getEmptyView("", "", false);
        nodataBtn.setOnClickListener(v -> search());
        recyclerView.setEmptyView(emptyView);
        setContentTv("搜索您想要的商品吧");
        setIsNetView(false);
    }

    @Override
    protected void initData() {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is consumed by returning true; other IME actions return false so
        // their default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            hideKeyboard();
            search();
            return true;
        }
        return false;
    }

    private void search() {
        String keywords = searchEt.getText().toString().trim();
        // Empty or whitespace-only input sends no request and leaves the current results and
        // message as they were.
        if (keywords.isEmpty()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("keywords", keywords);
        GoodsApiImpl.getInstance().getSearchGoods(mContext, params, new HttpOnNextListener<GoodsModel>() {
            @Override
            public void onNext(GoodsModel model, String method) {
                // A null model is passed on as null data, which setViewData treats the same as an
                // answer with no rows.
                setViewData(model == null ? null : model.data);
            }

            @Override
            public void onError(String message, Throwable e, String method) {
                // The list is emptied first so old results do not stay under the failure message;
                // the network-style empty view then offers the retry button.
                mDatas.clear();
                mAdapter.notifyData(mDatas);
                setContentTv("加载失败");
                setIsNetView(true);
            }
        });
    }

    /**
     * Null data or null rows give an empty list and the no-results message. When rows exist, the
     * empty-view text is not changed.
     */
    private void setViewData(GoodsModel.DataBean data) {
        mDatas.clear();
        if (data != null && data.rows != null) {
            mDatas.addAll(data.rows);
        }
        mAdapter.notifyData(mDatas);
        if (mDatas.isEmpty()) {
            setContentTv("很抱歉，没有相关商品");
            setIsNetView(false);
        }
    }

    @Override
    public void onItemClickListener(Object item) {
        // Items that are not GoodsBean are ignored; a GoodsBean opens the detail page with its
        // goods id.
        if (item instanceof GoodsBean) {
            GoodsDetailActivity.newInstance(mContext, ((GoodsBean) item).getGoods_id());
        }
    }
}
