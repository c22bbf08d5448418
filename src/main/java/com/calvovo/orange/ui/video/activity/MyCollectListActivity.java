/*
 * Shows the current user's collected videos in a two-column grid with pull-to-refresh and
 * load-more, fetched page by page from OrangeVideoImpl.userCollectList with the id from
 * AppUserInfoManager. initData starts the first load through the list's own refresh, which leads
 * to onRefresh resetting page to 1 and calling getVideos. onLoadMore advances the page first, and
 * each response either replaces (page 1) or extends videoBeans, the list the adapter shows.
 */
package com.calvovo.orange.ui.video.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belnera.component.BaseApplication;
import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeVideoImpl;
import com.calvovo.orange.domain.VideoBean;
import com.calvovo.orange.ui.video.adapter.MyCollectionAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyCollectListActivity extends BaseActivity implements XRecyclerView.LoadingListener {

    private XRecyclerView mXRecyclerView;
    private MyCollectionAdapter adapter;
    private int page = 1;

    /**
     * Backing list handed to the adapter and refilled by each response.
     */
    private List<VideoBean.RowsBean> videoBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
    }

    public static void activityLauncher(Context context) {
        context.startActivity(new Intent(context, MyCollectListActivity.class));
    }

    @Override
    protected void initView() {
        TitleBarViewHolder titleBarViewHolder = new TitleBarViewHolder(mContext, mRootView);
        titleBarViewHolder.setTitleText("我的收藏");
        titleBarViewHolder.addTitleBarBackBtn(mContext);

        initRecyclerView();
    }

    private void initRecyclerView(){
        mXRecyclerView = (XRecyclerView) findViewById(R.id.activity_my_colloection_video_recycleview);
        // Two columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        mXRecyclerView.setLayoutManager(layoutManager);
        mXRecyclerView.setPullRefreshEnabled(true);
        mXRecyclerView.setLoadingListener(this);

        mXRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        mXRecyclerView.setLoadingMoreProgressStyle(ProgressStyle.Pacman);

        adapter = new MyCollectionAdapter(mContext, videoBeans);
        mXRecyclerView.setAdapter(adapter);
        // Delete controls stay hidden on this screen.
        adapter.setShowDelete(false);

        mXRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(0, 0, 0, 15);
            }
        });
    }

    @Override
    protected void initData() {
        // Starts loading through the list's refresh, which ends in onRefresh, rather than calling
        // getVideos directly.
        mXRecyclerView.refresh();
    }

    private void getVideos(){
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeVideoImpl(mContext)
                .userCollectList(AppUserInfoManager.getInstance().getUserId(), page, new HttpOnNextListener<VideoBean>() {
            @Override
            public void onNext(VideoBean o, String flag) {
                if (o != null) {
                    // Only page 1 clears the list, so later pages append to what is shown.
                    if (page == 1) {
                        videoBeans.clear();
                    }
                    videoBeans.addAll(o.rows);
                    if (adapter != null) {
                        adapter.setmVideoBeans(videoBeans);
                    } else {
                        adapter = new MyCollectionAdapter(mContext, videoBeans);
                    }
                }
                adapter.notifyDataSetChanged();
                // The end of the list is judged by the size of this page. The list is marked as
                // finished when this page holds fewer than 20 items.
                setLoadComplate(o == null || o.rows.size() < 20);
            }

            @Override
            public void onError(String e, Throwable ex, String flag) {
                // On error, the spinners are stopped and a failed load-more steps the page number
                // back, so the same page is requested again.
                if (page > 1) {
                    page--;
                }
                mXRecyclerView.refreshComplete();
                mXRecyclerView.loadMoreComplete();
            }
        }));
    }

    /**
     * Stops both spinners and, at the end, blocks further load-more; nothing here turns no-more
     * back off.
     */
    private void setLoadComplate(boolean isReachEnd) {
        if (mXRecyclerView == null)
            return;

        mXRecyclerView.refreshComplete();
        mXRecyclerView.loadMoreComplete();
        if (isReachEnd) {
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
        // The page is advanced before the request, and onError steps it back when the load fails.
        page++;
        getVideos();
    }
}
