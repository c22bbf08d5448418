/*
 * Lists the films the user has launched, loaded 10 per page through
 * OrangeVideoImpl.getLaunchHistory and the app's shared HTTP manager. Rows are requested sorted by
 * session time ascending and then shown reversed. initData is empty; the first load starts from
 * xRecyclerView.refresh() in initRecyclerView, and later pages come from the loading-listener
 * callbacks. The request callback merges each page, rebuilds the reversed copy and decides whether
 * load-more stays active.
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
import com.calvovo.orange.ui.main.adapter.PointMovieAdapter;
import com.calvovo.orange.ui.organizeorange.model.FilmBean;
import com.calvovo.orange.ui.organizeorange.model.FilmBeans;
import com.belnera.component.base.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyPublishPointFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    private XRecyclerView xRecyclerView;
    private PointMovieAdapter mAdapter;
    /**
     * One-based page index; onLoadMore advances it before requesting, and onError steps it back.
     */
    private int page = 1;
    /**
     * Every row loaded so far, in the order the server returned them.
     */
    private List<FilmBean> filmBeans = new ArrayList<>();
    /**
     * Reversed copy of filmBeans that the adapter actually displays.
     */
    private List<FilmBean> reservedFilmBeans = new ArrayList<>();

    public static MyPublishPointFragment newInstance(int flag) {
        MyPublishPointFragment fragment = new MyPublishPointFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.EXTRA_PAGE_TYPE, flag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mypublish_point, null);
    }

    @Override
    public void initView() {
        xRecyclerView = (XRecyclerView) findViewById(R.id.fragment_my_publish_point_recyclerview);
        initRecyclerView();
    }

    @Override
    public void initData() {

    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(layoutManager);
        xRecyclerView.setLoadingListener(this);
        mAdapter = new PointMovieAdapter(mActivity, R.layout.item_mypublish_point);
        xRecyclerView.setAdapter(mAdapter);
        // Starts the initial load, since initData does nothing.
        xRecyclerView.refresh();
    }

    private void getData() {
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        // Page size is fixed at 10 here and in the no-more check below.
        map.put("rows", 10);
        map.put("flagStatus", "0");
        map.put("orders", "a.film_session_time asc");
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeVideoImpl((AppCompatActivity) mActivity)
                .getLaunchHistory(map, new HttpOnNextListener<FilmBeans>() {
                    @Override
                    public void onNext(FilmBeans dataInfo, String msgCode) {
                        UserBehaviorManager.refreshPage((AppCompatActivity) mActivity, UserBehaviorManager.RefreshPageType.my_activity);
                        boolean loadComplate = true;
                        // A first-page result replaces the accumulated list instead of appending.
                        if (page == 1) {
                            filmBeans.clear();
                        }
                        List<FilmBean> rows = dataInfo.getRows();
                        // The response must carry a rows list; addAll on null would throw.
                        filmBeans.addAll(rows);
                        if (mAdapter == null) {
                            mAdapter = new PointMovieAdapter(mActivity, R.layout.item_mypublish_point);
                        }
                        // The adapter shows all loaded films in reverse order
                        reservedFilmBeans.clear();
                        reservedFilmBeans.addAll(filmBeans);
                        Collections.reverse(reservedFilmBeans);

                        mAdapter.notifyData(reservedFilmBeans);

                        // Compares the total shown, not this page's size: 7 rows on the first page
                        // ends loading, but once 10 or more are shown only an empty page ends it.
                        if (rows.isEmpty() || reservedFilmBeans.size() < 10) {
                            loadComplate = true;
                        } else {
                            loadComplate = false;
                        }
                        setLoadComplate(loadComplate);
                    }

                    @Override
                    public void onError(String err, Throwable e, String code) {
                        if (page > 1) {
                            page--;
                        }
                        // Passing false stops both indicators without marking the end of data, so
                        // the user can retry.
                        setLoadComplate(false);
                    }
                }));
    }

    /**
     * Stops both the refresh and load-more indicators; no-more is only ever switched on here.
     */
    private void setLoadComplate(boolean isNoMore) {
        if (xRecyclerView == null) {
            return;
        }
        xRecyclerView.refreshComplete();
        xRecyclerView.loadMoreComplete();
        if (isNoMore) {
            xRecyclerView.setNoMore(true);
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        ++page;
        getData();
    }
}
