/*
 * Shows the videos another user has collected, as a pull-to-refresh, paged XRecyclerView. The user
 * code arrives through the fragment arguments, and initData starts the first load by triggering a
 * refresh. onRefresh and onLoadMore set page and call getVideos; success goes to setViewData,
 * which replaces or extends videoBeans, the list shared with VideoListAdapter, while a failure
 * rolls page back. The fragment also subscribes to EventBus, so collection changes made elsewhere
 * update the flag and count of matching rows in place.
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

import cn.jzvd.JZVideoPlayer;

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
 * 其他橙子的点赞列表
 */
public class OtherLikeListFragment extends BaseFragment implements XRecyclerView.LoadingListener, OnItemClickListener<VideoBean.RowsBean> {
    private XRecyclerView mXRecyclerView;
    private VideoListAdapter adapter;
    /**
     * Backing list shared with the adapter: it is cleared when page 1 arrives and appended to on
     * later pages.
     */
    private List<VideoBean.RowsBean> videoBeans = new ArrayList<>();
    /**
     * 1-based page number sent with each request; setViewData also reads it to decide between
     * replacing and appending.
     */
    private int page = 1;
    private String userCode;

    public static OtherLikeListFragment newInstance(String userCode) {
        OtherLikeListFragment fragment = new OtherLikeListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(Constants.EXTRA_USER_CODE, userCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Leaves userCode unchanged (null on first use) when the fragment was created without
     * arguments.
     */
    private void getBundleValue() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            userCode = bundle.getString(Constants.EXTRA_USER_CODE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getBundleValue();
        return inflater.inflate(R.layout.fragment_workslist, container, false);
    }

    @Override
    public void initView() {
        // Guard against registering twice if initView runs again on the same instance.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        initRecyclerView();
    }

    private void initRecyclerView() {
        mXRecyclerView = findViewById(R.id.fragment_works_list_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mXRecyclerView.setLayoutManager(layoutManager);
        mXRecyclerView.setPullRefreshEnabled(true);
        mXRecyclerView.setLoadingListener(this);
        mXRecyclerView.setRefreshProgressStyle(22);
        mXRecyclerView.setLoadingMoreProgressStyle(25);
        adapter = new VideoListAdapter(mContext, videoBeans);
        mXRecyclerView.setAdapter(adapter);

        emptyView = findViewById(R.id.layout_nodata_and_no_net_tub);
        // Sets up the base class's empty and no-network view; its button retries by running a full
        // refresh from page 1.
        getEmptyView("", "", false);
        nodataBtn.setOnClickListener(v -> onRefresh());
        mXRecyclerView.setEmptyView(emptyView);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        // refresh() shows the pull indicator and reports back through the loading listener, which
        // runs onRefresh and loads page 1.
        mXRecyclerView.refresh();
    }


    /**
     * 获取点赞列表
     */
    private void getVideos() {
        // The request reads the page field as it is now, so onRefresh and onLoadMore set it before
        // calling.
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeVideoImpl(mContext)
                .userCollectList(userCode, page, getHttpOnNextListener()));
    }

    protected HttpOnNextListener<VideoBean> getHttpOnNextListener() {
        return new HttpOnNextListener<VideoBean>() {
            @Override
            public void onNext(VideoBean videoBean, String message) {
                setViewData(videoBean.rows);
            }

            @Override
            public void onError(String e, Throwable throwable, String code) {
                // Only load-more failures roll back. For example, a failed request for page 3 sets
                // page to 2, so the next scroll asks for 3 again. A failed page 1 stays at 1.
                if (page > 1) {
                    page--;
                }
                setContentTv("加载失败");
                setIsNetView(true);
                mXRecyclerView.refreshComplete();
                mXRecyclerView.loadMoreComplete();
            }
        };
    }

    /**
     * 设置数据
     *
     * @param rows
     */
    private void setViewData(List<VideoBean.RowsBean> rows) {
        // A first-page response replaces everything shown, so pull-to-refresh never duplicates
        // rows.
        if (page == 1) {
            videoBeans.clear();
        }
        if (rows != null && !rows.isEmpty()) {
            videoBeans.addAll(rows);
        }

        if (adapter != null) {
            adapter.setVideoBeans(videoBeans);
        } else {
            adapter = new VideoListAdapter(mContext, videoBeans);
        }
        adapter.notifyDataSetChanged();
        // No more pages when the response is empty or the whole list holds fewer than 20 rows. For
        // example, a first page of 12 ends paging. A list of 25 keeps paging until a page comes
        // back empty, because the check uses the total rather than this page's size.
        setLoadComplate(rows == null || rows.isEmpty() || videoBeans.size() < 20);
        // With no rows, the empty message is shown. The image is moved up by a negative top margin
        // of 500 pixels, and the no-network state is cleared.
        if (adapter.getItemCount() <= 0) {
            setContentTv("Ta还没有喜欢的作品");
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) nodataImg.getLayoutParams();
            params.setMargins(0, -500, 0, 0);
            nodataImg.setLayoutParams(params);
            setIsNetView(false);
        }
    }

    //加载完成
    private void setLoadComplate(boolean b) {
        // Guards against a response that arrives before initRecyclerView has assigned the view.
        if (mXRecyclerView == null) {
            return;
        }
        mXRecyclerView.refreshComplete();
        mXRecyclerView.loadMoreComplete();
        if (b) {
            // Once no-more is set, only a refresh can reload the list; nothing here clears the
            // flag.
            mXRecyclerView.setNoMore(true);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always restarts from the first page.
        page = 1;
        getVideos();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request and stepped back if the request fails, so the
        // next scroll asks for the same page again.
        page++;
        getVideos();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops any video playing in the list when the fragment is no longer in front.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onItemClick(View v, VideoBean.RowsBean item) {
        if (item != null) {
            VideoDetailActivity.activityLauncher(mContext, item.pkId, item.viName);
        }
    }

    /**
     * 收藏状态变化时刷新列表
     *
     * @param typeObject
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshInfo(Object typeObject) {
        // Events are processed only when the user is logged in. Only NotionBtnStatusBean events of
        // the collection-button type change anything; any other object is ignored.
        if (typeObject != null && MyApplication.getInstance().isLogined()) {
            try {
                if (typeObject instanceof NotionBtnStatusBean) {
                    NotionBtnStatusBean bean = (NotionBtnStatusBean) typeObject;
                    if (bean != null) {
                        switch (bean.btnType) {
                            case "notifi_collection_btn_status":
                                if (videoBeans != null && !videoBeans.isEmpty()) {
                                    for (VideoBean.RowsBean rowsBean : videoBeans) {
                                        // Every row whose pkId equals the event id is updated, not
                                        // just the first. isChange true sets the flag and adds one
                                        // to the count; false clears the flag and subtracts one.
                                        if (rowsBean != null && TextUtils.equals(bean.id, rowsBean.pkId)) {
                                            rowsBean.viHasCollect = bean.isChange;
                                            if (bean.isChange) {
                                                rowsBean.viCollectCount++;
                                            } else {
                                                rowsBean.viCollectCount--;
                                            }
                                            if (adapter != null) {
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                }
                                break;
                        }
                    }
                }
            } catch (Exception e) {
                // Failures while updating rows are only printed, so a bad event leaves the list as
                // it was.
                e.printStackTrace();
            }
        }
    }


}
