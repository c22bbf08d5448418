/*
 * Shows a paged list of group-booking films fetched through OrganizeOrangeModel ten rows at a
 * time, and opens PointMovieActivity with a film's id when it is tapped. Pull-to-refresh,
 * afterTextChanged on empty text, the empty view's retry button and the activity_registfor event
 * from EventBus all go to onRefresh, which restarts at page 1. Load-more moves to the next page.
 * Each response goes through onSuccess into setViewData, which clears the list on page 1 and
 * otherwise appends to it.
 */
package com.calvovo.orange.film.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belnera.component.base.fragment.BaseFragment;
import com.calvovo.orange.R;
import com.calvovo.orange.film.activity.PointMovieActivity;
import com.calvovo.orange.film.adapter.OfflineMovieAdapter;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;
import com.calvovo.orange.ui.organizeorange.model.FilmBean;
import com.calvovo.orange.ui.organizeorange.model.FilmBeans;
import com.calvovo.orange.ui.organizeorange.model.OrganizeOrangeModel;
import com.calvovo.orange.ui.view.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OfflineActivityFragment extends BaseFragment implements OnItemClickListener<FilmBean>, TextView.OnEditorActionListener, View.OnClickListener, TextWatcher, XRecyclerView.LoadingListener, BaseCallBack<Object> {

    private String[] filterAllTime;
    private String[] filterAllStatus;
    private String[] filterAllSort;

    public static OfflineActivityFragment newInstance() {
        OfflineActivityFragment fragment = new OfflineActivityFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        model = new OrganizeOrangeModel(mContext,this);
        return inflater.inflate(R.layout.fragment_offline_activity, null);
    }

    @Override public void initView() {
        // Registers only once, since EventBus rejects a second registration of the same
        // subscriber; registration lets refreshData receive posted events.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }  // 初始化 影片列表
        xRecyclerView = (XRecyclerView) findViewById(R.id.fragment_offline_activity_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(layoutManager);
        emptyView = (ViewStub) findViewById(R.id.layout_nodata_and_no_net_tub);
        getEmptyView("","",false);
        // emptyView must be set before this call, because setRecyclerView hands it to the list.
        setRecyclerView();
        nodataBtn.setOnClickListener(v -> onRefresh());
        setOnclickListener();
        // The first page is requested as soon as the views are ready.
        getData();
    }

    @Override public void initData() {
        filterAllTime = getResources().getStringArray(R.array.filter_all_time);
        filterAllStatus = getResources().getStringArray(R.array.filter_all_status);
        filterAllSort = getResources().getStringArray(R.array.filter_all_sort);
    }

    public XRecyclerView xRecyclerView;
    private OfflineMovieAdapter mAdapter;
    private List<FilmBean> mDataList;
    private void setRecyclerView() {
        // mDataList is the list given to the adapter; setViewData later fills it and hands it to
        // the adapter again.
        mDataList = new ArrayList<>();
        mAdapter = new OfflineMovieAdapter(mContext);
        mAdapter.setDatas(mDataList);
        xRecyclerView.setAdapter(mAdapter);
        xRecyclerView.setEmptyView(emptyView);
        mAdapter.setOnItemClickListener(this);
        xRecyclerView.setLoadingListener(this);
    }

    /**
     * MAIN thread mode delivers the event on the main thread, so the list can be touched here; any
     * posted object reaches this method, but only the activity_registfor string triggers a
     * refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(Object object) {
        if (object instanceof String) {
            String message = (String) object;
            if (TextUtils.equals(message, "activity_registfor")) {
                onRefresh();
            }


        }
    }

    @Override
    public void onItemClick(View view, FilmBean film) {
        PointMovieActivity.newInstance(mContext, film.getPkId());
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // The search action refetches the current page; returning false leaves the action
        // unconsumed, so the editor's own handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            getData();
        }
        return false;
    }


    private OrganizeOrangeModel model;

    private int page = 1;
    private void getData() {
        // Ten rows per page, matching the size check in setViewData that decides whether more
        // pages may follow.
        model.getGroupBookingFilmListForV4(page,10,0);

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Emptying the text restarts the list from page 1.
        if (s.length() == 0) onRefresh();

    }

    @Override // 刷新RecyclerView
    public void onRefresh() {
        page = 1;
        getData();
    }

    @Override // 加载更多
    public void onLoadMore() {
        // page advances before the request; onError steps it back if the load fails.
        page++;
        getData();
    }


    @Override
    public void onSuccess(Object object) {
        if (object instanceof FilmBeans) {
            FilmBeans model = (FilmBeans) object;
            setViewData(model);
        }

    }

    private void setViewData(FilmBeans model) {
        if (model != null) {

            // Page 1 ends the pull-to-refresh indicator and drops the old rows; later pages append
            // to them.
            if (page == 1) {
                xRecyclerView.refreshComplete();
                mDataList.clear();
            }
            List<FilmBean> rows = model.getRows();
            if (rows != null && !rows.isEmpty()) {
                mDataList.addAll(rows);
            }
            if (mAdapter != null) {
                mAdapter.setDatas(mDataList);
            } else {
                mAdapter = new OfflineMovieAdapter(mContext);
            }

            mAdapter.notifyDataSetChanged();
            // True means the last page was reached: rows null, empty or fewer than ten. For
            // example 7 rows give true, 10 rows give false.
            setLoadComplate(rows!=null&&!rows.isEmpty()&&rows.size()>=10?false:true);
            // With no items at all the empty view shows the no-content text.
            if(mAdapter.getItemCount()<=0){
                setContentTv("很抱歉，没有相关活动");
                setIsNetView(false);
            }
        }
    }

    private void setLoadComplate(boolean isLoadFinish) {
        // Stops the load-more indicator whatever the flag is; the null check covers a call before
        // initView has found the list.
        if (xRecyclerView == null) return;
        xRecyclerView.loadMoreComplete();
    }

    @Override public void onError(String msg) {
        // Stops both spinners, so a failed refresh or load-more does not leave the list stuck
        // loading. page is rolled back after a failed load-more.
        if (page > 1) page--;
        xRecyclerView.refreshComplete();
        xRecyclerView.loadMoreComplete();
        setContentTv("加载失败");
        setIsNetView(true);
    }

    private void setOnclickListener() {

    }
}
