/*
 * Shows a paged list of one user's videos, with pull-to-refresh and load-more. initView registers
 * the fragment on the default EventBus and builds the list with its adapter and empty view.
 * initData starts a refresh, which resets to page 1 and requests that page. A response for page 1
 * replaces the list and later pages are appended; a failure rolls the page back and shows the
 * network-error view. Collection-status events posted on the bus update the flag and count of the
 * matching video in place.
 */
package com.calvovo.orange.ui.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belnera.component.BaseApplication;
import com.belnera.component.base.fragment.BaseFragment;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.calvovo.orange.MyApplication;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeVideoImpl;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.domain.NotionBtnStatusBean;
import com.calvovo.orange.domain.VideoBean;
import com.calvovo.orange.ui.main.adapter.VideoListAdapter;
import com.calvovo.orange.ui.video.activity.VideoDetailActivity;
import com.calvovo.orange.ui.view.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the list's loading listener and as the adapter's item-click listener.
 */
public class OtherWorksListFragment extends BaseFragment implements XRecyclerView.LoadingListener, OnItemClickListener<VideoBean.RowsBean> {
    /**
     * One-based page number: onRefresh resets it, onLoadMore raises it, and a failed request
     * lowers it again when it is above 1.
     */
    private int page = 1;
    private int pageType;
    private XRecyclerView mXRecyclerView;
    /**
     * Rows from all pages loaded so far, in the order they arrived.
     */
    private List<VideoBean.RowsBean> videoBeans = new ArrayList<>();
    private VideoListAdapter adapter;

    /**
     *  二级页面，其他用户的id
     */
    private String userCode;

    /**
     * Stores only the user code; getBundleValue also reads a page type, which Bundle.getInt
     * returns as 0 when the key is missing.
     */
    public static OtherWorksListFragment newInstance(String code){
        OtherWorksListFragment fragment = new OtherWorksListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(Constants.EXTRA_USER_CODE, code);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void getBundleValue(){
        Bundle bundle = getArguments();
        if (null != bundle){
            pageType  = bundle.getInt(Constants.EXTRA_PAGE_TYPE);
            userCode = bundle.getString(Constants.EXTRA_USER_CODE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getBundleValue();
        return inflater.inflate(R.layout.fragment_workslist,container,false);
    }


    @Override
    public void initView() {
        // The isRegistered check matters because EventBus throws if the same subscriber is
        // registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initRecyclerView();
    }

    private void initRecyclerView() {
        mXRecyclerView = (XRecyclerView) findViewById(R.id.fragment_works_list_recyclerview);
        LinearLayoutManager comLinearLayoutManager = new LinearLayoutManager(mContext);
        comLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mXRecyclerView.setLayoutManager(comLinearLayoutManager);
        mXRecyclerView.setPullRefreshEnabled(true);
        mXRecyclerView.setLoadingListener(this);
        mXRecyclerView.setRefreshProgressStyle(22);
        mXRecyclerView.setLoadingMoreProgressStyle(25);
        adapter = new VideoListAdapter(mContext, videoBeans);
        mXRecyclerView.setAdapter(adapter);
        emptyView = (ViewStub) findViewById(R.id.layout_nodata_and_no_net_tub);
        getEmptyView("", "", false);
        // Tapping the empty view's button reloads from page 1.
        nodataBtn.setOnClickListener(v -> onRefresh());
        mXRecyclerView.setEmptyView(emptyView);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        // The first load goes through the list's own refresh, which reaches onRefresh through the
        // loading listener set in initRecyclerView.
        mXRecyclerView.refresh();
    }

    private void getVideos(){
        // Refresh and load-more both use this request; the current page decides which rows come
        // back.
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeVideoImpl(mContext).getOtherVideolist(page, userCode, getHttpOnNextListener()));
    }

    protected HttpOnNextListener<VideoBean> getHttpOnNextListener() {
        return new HttpOnNextListener<VideoBean>() {
            @Override
            public void onNext(VideoBean videoBean, String s) {
                setViewData(videoBean.rows);
            }

            @Override
            public void onError(String code, Throwable throwable, String message) {
                // Only later pages roll back, so a failed refresh stays on page 1.
                if (page > 1) {
                    page--;
                }
                // Both indicators are stopped, because the failing request may have come from
                // either a refresh or a load-more.
                mXRecyclerView.refreshComplete();
                mXRecyclerView.loadMoreComplete();
                setContentTv("加载失败");
                setIsNetView(true);
            }
        };
    }

    /**
     * On page 1 the list is cleared first, so a refresh replaces the rows; null rows add nothing
     * but still finish loading.
     */
    private void setViewData(List<VideoBean.RowsBean> items) {
        if (page == 1) {
            videoBeans.clear();
        }
        if (null != items){
            videoBeans.addAll(items);
        }
        if (null != adapter) {
            adapter.setVideoBeans(videoBeans);
        } else {
            adapter = new VideoListAdapter(mContext, videoBeans);
        }
        adapter.notifyDataSetChanged();
        // Paging stops once the last page returned fewer than 25 items.
        setLoadComplate(null == items || items.size() < 25);
        // With no rows at all, the "no works" message is shown and the image is moved up with a
        // top margin of -500 pixels.
        if (adapter.getItemCount() <= 0){
            setContentTv("用户没有发布作品");
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) nodataImg.getLayoutParams();
            params.setMargins(0,-500, 0,0);
            nodataImg.setLayoutParams(params);
            setIsNetView(false);
        }
    }

    /**
     * Stops both indicators; it can turn no-more on but never turns it back off.
     */
    private void setLoadComplate(boolean isLast){
        if (null == mXRecyclerView){
            return;
        }
        mXRecyclerView.refreshComplete();
        mXRecyclerView.loadMoreComplete();
        if(isLast){
            mXRecyclerView.setNoMore(true);
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        getVideos();
    }

    @Override
    public void onLoadMore() {
        // The page goes up before the request and comes back down on failure, so a failed
        // load-more asks for the same page next time.
        page++;
        getVideos();
    }

    @Override
    public void onItemClick(View view, VideoBean.RowsBean videoBean) {
        if (null != videoBean){
            VideoDetailActivity.activityLauncher(mContext, videoBean.pkId, videoBean.viName);
        }
    }

    /**
     * Because the parameter type is Object, this method receives every event posted to the default
     * bus on the main thread; it acts only on NotionBtnStatusBean events, and only while logged
     * in.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshInfo(Object event){
        if (null == event){
            return;
        }
        boolean isLogin = MyApplication.getInstance().isLogined();
        if (!isLogin){
            return;
        }
        try {
            if (event instanceof NotionBtnStatusBean){
                NotionBtnStatusBean status = (NotionBtnStatusBean) event;
                if (null == status){
                    return;
                }
                int i = -1;
                // A btnType other than "notifi_collection_btn_status" leaves i at -1, and nothing
                // happens; a null btnType makes the string switch throw, and the catch below
                // handles it.
                switch (status.btnType){
                    case "notifi_collection_btn_status":// 收藏状态变化
                        i = 0;
                        break;
                }
                switch (i){
                    case 0:
                        if (null == videoBeans || videoBeans.isEmpty()){
                            return;
                        }
                        // The loop does not stop at the first match, so every row with the same
                        // pkId is updated, with one adapter refresh per changed row.
                        for (VideoBean.RowsBean videoBean : videoBeans){
                            if (null != videoBean){
                                // a row collected in this list has taken its new state already
                                if (TextUtils.equals(status.id, videoBean.pkId) && videoBean.viHasCollect != status.isChange){
                                    // For example, a row that is not collected and has a count of
                                    // 4 becomes collected with 5 on an event where isChange is
                                    // true; repeating the event changes nothing, because the flag
                                    // already matches.
                                    videoBean.viHasCollect = status.isChange;
                                    if (status.isChange) {
                                        videoBean.viCollectCount++;
                                    }else {
                                        videoBean.viCollectCount--;
                                    }
                                    if (null != adapter){
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                        break;
                }
            }
        } catch (Exception e) {
            // Any failure in the handler is printed, and the event is otherwise dropped.
            e.printStackTrace();
        }
    }
}
