/*
 * Shows a paged, pull-to-refresh list of moments whose type is the page type passed in the Intent,
 * a value also used as the screen title. getData asks OrangeCircleModel for ten rows of the
 * current page, newest first by make_time. The page counter is changed by onRefresh, onLoadMore
 * and onError before each request, and setViewDate uses it to decide whether a reply replaces or
 * extends mDataList.
 */
package com.calvovo.orange.ui.organizeorange.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.friendcircle.activity.OrangeCircleDetailActivity;
import com.calvovo.orange.friendcircle.adapter.OrangeCircleAdapter;
import com.calvovo.orange.friendcircle.bean.OrangeCircleBeans;
import com.calvovo.orange.friendcircle.model.OrangeCircleModel;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;
import com.calvovo.orange.ui.view.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrganizeXunActivity extends BaseActivity implements BaseCallBack, XRecyclerView.LoadingListener, OnItemClickListener<OrangeCircleBeans.Rows> {

    private XRecyclerView mXRecyclerView;
    private OrangeCircleAdapter mAdapter;
    /**
     * The one list shown by the adapter; replies are merged into it in place.
     */
    private List<OrangeCircleBeans.Rows> mDataList = new ArrayList<>();
    /**
     * Page number of the next or last request, starting at 1.
     */
    private int page = 1;
    private String pageType;


    public static void newInstance(Activity activity, String pageType) {
        Intent intent = new Intent();
        intent.setClass(activity, OrganizeXunActivity.class);
        intent.putExtra(Constants.EXTRA_PAGE_TYPE, pageType);
        activity.startActivity(intent);
    }

    private void getIntentValue() {
        Intent intent = getIntent();
        pageType = intent.getStringExtra(Constants.EXTRA_PAGE_TYPE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntentValue();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organize_xun);
    }

    @Override
    protected void initView() {
        TitleBarViewHolder titleBarViewHolder = new TitleBarViewHolder(mContext, mRootView);
        titleBarViewHolder.setTitleText(pageType);
        titleBarViewHolder.addTitleBarBackBtn(this);

        mXRecyclerView = (XRecyclerView) findViewById(R.id.activity_organize_xun_xrecyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mXRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new OrangeCircleAdapter(mContext, mDataList);
        mXRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        mXRecyclerView.setLoadingListener(this);
    }

    @Override
    protected void initData() {

        getData();
    }

    private void getData() {
        // A new model is created for every request, with this activity as the callback for the
        // reply.
        OrangeCircleModel circleModel = new OrangeCircleModel(this, this);
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        // Page size of 10; setViewDate relies on this number to detect the last page.
        params.put("rows", 10);
        params.put("moType", pageType);
        params.put("orders", "make_time desc");
        circleModel.getMomentList(params);
    }

    @Override
    public void onSuccess(Object msg) {
        if (msg instanceof OrangeCircleBeans) {
            OrangeCircleBeans beans = (OrangeCircleBeans) msg;
            setViewDate(beans);
        }
    }

    private void setViewDate(OrangeCircleBeans beans) {
        if (beans == null) {
            return;
        }
        // A first-page reply ends the refresh spinner and replaces the list, so after onRefresh
        // the old rows stay on screen until the new page arrives.
        if (page == 1) {
            //刷新
            mXRecyclerView.refreshComplete();
            mDataList.clear();
        }

        List<OrangeCircleBeans.Rows> list = beans.getRows();
        if (list != null && !list.isEmpty()) {
            mDataList.addAll(list);
        }
        if (mAdapter != null) {
            mAdapter.setmDatas(mDataList);
        } else {
            mAdapter = new OrangeCircleAdapter(mContext, mDataList);
        }
        mAdapter.notifyDataSetChanged();
        // A short page ends paging. For example, a page 3 reply with 4 rows is appended and then
        // setNoMore(true) stops further load-more requests.
        setLoadComplate(list == null || list.isEmpty() || list.size() < 10);
    }


    private void setLoadComplate(boolean isNoMore) {
        if (mXRecyclerView == null) {
            return;
        }
        mXRecyclerView.loadMoreComplete();
        if (isNoMore) {
            mXRecyclerView.setNoMore(true);
        }
    }

    @Override
    public void onError(String msg) {
        // A failure ends both spinners. page is stepped back after a failed load more, so the
        // next attempt asks for the same page again.
        if (page > 1) {
            page--;
        }
        mXRecyclerView.refreshComplete();
        mXRecyclerView.loadMoreComplete();
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes the next reply clear the list in setViewDate.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        page++;
        getData();
    }

    @Override
    public void onItemClick(View view, OrangeCircleBeans.Rows data) {
        // A null row opens the detail screen with an empty id.
        OrangeCircleDetailActivity.newInstance(mContext, data == null ? "" : data.getPkId());
    }

}
