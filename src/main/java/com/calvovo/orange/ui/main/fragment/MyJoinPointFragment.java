/*
 * Lists the films the logged-in user has joined, a page at a time, in an XRecyclerView.
 * initRecyclerView sets this fragment as the loading listener and calls refresh(), so loading
 * starts there and not in the empty initData. onRefresh and onLoadMore set page and call getData,
 * which requests 10 rows and merges the reply into filmBeans. The page counter and the accumulated
 * list are the state shared between requests.
 */
package com.calvovo.orange.ui.main.fragment;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belnera.component.BaseApplication;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeVideoImpl;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.comm.UserBehaviorManager;
import com.calvovo.orange.ui.main.adapter.JoinPointMovieAdapter;
import com.calvovo.orange.ui.organizeorange.model.FilmBean;
import com.calvovo.orange.ui.organizeorange.model.FilmBeans;
import com.belnera.component.base.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的参与
 */
public class MyJoinPointFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    private XRecyclerView xRecyclerView;
    private JoinPointMovieAdapter mAdapter;
    private int page = 1;
    /**
     * Holds every row loaded so far; the first page clears it and later pages append to it.
     */
    private List<FilmBean> filmBeans = new ArrayList<>();

    public static MyJoinPointFragment newInstance( int pageType) {
        MyJoinPointFragment myJoinPointFragment = new MyJoinPointFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.EXTRA_PAGE_TYPE, pageType);
        myJoinPointFragment.setArguments(bundle);
        return myJoinPointFragment;
    }


    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mypublish_point, null);
        return view;
    }

    @Override
    public void initView() {
        xRecyclerView = (XRecyclerView) findViewById(R.id.fragment_my_publish_point_recyclerview);
        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(layoutManager);
        xRecyclerView.setLoadingListener(this);
        mAdapter = new JoinPointMovieAdapter(mActivity, R.layout.item_mypublish_point);
        xRecyclerView.setAdapter(mAdapter);
        // Starts a pull-refresh, which reaches onRefresh through the listener set above and so
        // loads page 1.
        xRecyclerView.refresh();
    }

    @Override
    public void initData() {

    }

    private void getData() {
        Map<String, Object> stringObjectMap = new HashMap<>();
        // The page size of 10 here matches the threshold used below to detect the end of the list.
        stringObjectMap.put("page", page);
        stringObjectMap.put("rows", 10);
        OrangeVideoImpl orangeVideoApi = new OrangeVideoImpl((AppCompatActivity) mActivity);
        BaseApplication.getHttpManager().executNetworkRequests(
                orangeVideoApi.getJoinHistory(stringObjectMap, new HttpOnNextListener<FilmBeans>() {
                    @Override
                    public void onNext(FilmBeans filmBeanList, String orderId) {
                        UserBehaviorManager.refreshPage((AppCompatActivity) mActivity,
                                UserBehaviorManager.RefreshPageType.my_activity);
                        // A page-1 reply replaces the list, so a refresh never shows stale rows
                        // beneath new ones.
                        if (page == 1) {
                            filmBeans.clear();
                        }
                        List<FilmBean> movies = filmBeanList.getRows();
                        filmBeans.addAll(movies);
                        // The adapter is normally created in initRecyclerView; this only guards a
                        // reply that arrives without one.
                        if (mAdapter==null){
                            mAdapter=new JoinPointMovieAdapter(mActivity,R.layout.item_mypublish_point);
                        }
                        mAdapter.notifyData(filmBeans);
                        // The test uses the accumulated list, so a first page of 7 rows (7 < 10)
                        // or any empty page marks the end; after 10 rows, a short later page does
                        // not.
                        setLoadComplate(movies.isEmpty() || filmBeans.size() < 10);
                    }

                    // On error, the loading indicator is completed and a load-more increment of
                    // page is undone so the same page is requested again.
                    @Override
                    public void onError(String msg, Throwable e, String orderId) {
                        if (page > 1) {
                            page--;
                        }
                        setLoadComplate(false);
                    }
                })
        );

    }

    @Override
    public void onRefresh() {
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        page++;
        getData();
    }

    /**
     * Ends both the refresh and load-more indicators, whichever was running; passing false leaves
     * the no-more state as it was.
     */
    private void setLoadComplate(boolean isNodata) {
        if (xRecyclerView == null)
            return;
        xRecyclerView.refreshComplete();
        xRecyclerView.loadMoreComplete();
        if (isNodata)
            xRecyclerView.setNoMore(true);
    }

}
