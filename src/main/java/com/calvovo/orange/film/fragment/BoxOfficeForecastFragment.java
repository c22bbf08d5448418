/*
 * Shows a paged box-office forecast list in an XRecyclerView, five items per page. A model built
 * with this fragment as its callback sends the requests. Results come back through onSuccess or
 * onError. The page counter is shared state across these calls. Refresh resets it to 1, load-more
 * raises it before asking, and an error steps it back. Page 1 replaces the list, while later pages
 * are appended.
 */
package com.calvovo.orange.film.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belnera.component.base.fragment.BaseFragment;
import com.calvovo.orange.R;
import com.calvovo.orange.film.adapter.BoxOfficeForecastAdapter;
import com.calvovo.orange.film.model.BoxOfficeBean;
import com.calvovo.orange.film.model.BoxOfficeListModel;
import com.calvovo.orange.friendcircle.model.OrangeCircleModel;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;

import java.util.ArrayList;
import java.util.List;

public class BoxOfficeForecastFragment extends BaseFragment implements BaseCallBack<Object> ,XRecyclerView.LoadingListener{

    private int page = 1;
    /**
     * Page size sent with every request; also the number of rows a full page returns.
     */
    private int pageSize = 5;

    private XRecyclerView xRecyclerView;
    private BoxOfficeForecastAdapter mAdapter;
    private OrangeCircleModel circleModel;
    private List<BoxOfficeBean> mDatas = new ArrayList<>();

    public BoxOfficeForecastFragment(){

    }

    public static BoxOfficeForecastFragment newInstance(){
        BoxOfficeForecastFragment fragment = new BoxOfficeForecastFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The model needs this fragment as its callback, and getData depends on it existing.
        circleModel = new OrangeCircleModel(mContext,this);
        return inflater.inflate(R.layout.fragment_box_office_forecast,null);
    }

    @Override
    public void initView() {
        xRecyclerView = (XRecyclerView)findViewById(R.id.fragment_box_office_forecast_xrecyclerview);

        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        xRecyclerView.setLayoutManager(linearLayoutManager);
        xRecyclerView.setLoadingListener(this);
        mAdapter = new BoxOfficeForecastAdapter(mContext, R.layout.item_forecast_for_boxoffice);
        xRecyclerView.setAdapter(mAdapter);

        //httpError
        emptyView = (ViewStub) findViewById(R.id.layout_nodata_and_no_net_tub);
        // The empty view's retry button restarts from page 1 through onRefresh.
        getEmptyView("","",false);
        nodataBtn.setOnClickListener(v -> onRefresh());
        xRecyclerView.setEmptyView(emptyView);
    }

    @Override
    public void initData() {
        getData();
    }

    private void getData(){
        // The request is asynchronous; its answer arrives at onSuccess or onError with the page
        // value current at that time.
        circleModel.getBoxOfficeList(page, pageSize, 3,1, "");
    }

    @Override
    public void onSuccess(Object response) {
        // Both indicators are stopped whichever gesture started the request, and before the
        // response type is checked.
        xRecyclerView.refreshComplete();
        xRecyclerView.loadMoreComplete();
        if (response instanceof BoxOfficeListModel){
            BoxOfficeListModel model = (BoxOfficeListModel) response;
            setViewData(model.rows);
        }
    }

    private void setViewData(List<BoxOfficeBean> rows) {
        // After three pages have loaded, a refresh leaves only the rows of the new first page.
        if (page == 1) mDatas.clear();
        if (rows != null) {
            mDatas.addAll(rows);
        }
        if (mAdapter == null) mAdapter = new BoxOfficeForecastAdapter(mContext, R.layout.item_forecast_for_boxoffice);

        mAdapter.notifyData(mDatas);
        // Only an empty or null page ends paging. A short page of, say, 3 rows still allows one
        // more load-more, and that request returns nothing and then stops paging.
        xRecyclerView.setNoMore(rows == null || rows.isEmpty());

        // The no-content message appears only when the whole list is empty, not when a later page
        // is empty.
        if(mAdapter.getItemCount()<=0){
            setContentTv("很抱歉，没有相关内容");
            setIsNetView(false);
        }
    }

    @Override
    public void onError(String error) {
        //httpError
        setContentTv("加载失败");
        // The page number is rolled back here, so after a failed load-more the next attempt
        // asks for the same page again.
        if (page > 1) page--;
        // Passes true here, where the empty-result path passes false.
        setIsNetView(true);
        xRecyclerView.refreshComplete();
        xRecyclerView.loadMoreComplete();
    }

    @Override
    public void onRefresh() {
        // Reloads from the first page, and the next result clears the list.
        page = 1;
            getData();
    }

    @Override
    public void onLoadMore() {
        // Raised before the request so getData sends the next page; onError undoes this on
        // failure.
        page++;
        getData();
    }
}
