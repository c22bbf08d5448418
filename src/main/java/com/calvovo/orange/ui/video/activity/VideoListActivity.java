/*
 * Shows recommended videos in an XRecyclerView, ten rows per request, with pull-to-refresh and
 * load-more both ending in getVideos. A pull sets page to 1 and a load-more advances it. Both
 * paths share one response listener, which clears or appends videoBeans depending on page and
 * stops the loading indicators. The page counter and videoBeans are the state shared between the
 * loading callbacks and that listener. Video playback is released when the screen pauses, and back
 * presses go to the player first.
 */
package com.calvovo.orange.ui.video.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.jzvd.JZVideoPlayer;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belnera.component.BaseApplication;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.widget.DefaultPageView;
import com.belnera.component.widget.textview.ClearEditText;
import com.belnera.component.widget.textview.CustomDefaultTextView;
import com.belnera.component.widget.textview.base.CustomTextView;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeVideoImpl;
import com.calvovo.orange.domain.VideoBean;
import com.calvovo.orange.ui.main.adapter.HomeVideoChildAdapter;
import com.calvovo.orange.ui.view.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for a paged video list driven by pull-to-refresh and load-more; subclasses such as the
 * search screen reuse it.
 */
public class VideoListActivity extends BaseActivity implements XRecyclerView.LoadingListener, OnItemClickListener<VideoBean.RowsBean> {


    /**
     * Protected so subclasses can retitle the bar or reach the layout's views after initView has
     * built these holders.
     */
    protected TitleBarViewHolder titleBarViewHolder;
    protected ViewHolder viewHolder;
    /**
     * One-based index sent with each request; it is read again when the response arrives to decide
     * whether to replace or append.
     */
    protected int page = 1;

    private HomeVideoChildAdapter adapter;
    /**
     * Backing list given to the adapter; a page-1 response clears it and later pages append to it.
     */
    private List<VideoBean.RowsBean> videoBeans = new ArrayList<>();
    private XRecyclerView mXRecyclerView;

    /**
     * Starts the screen with no extras, so it always opens on the recommended list.
     */
    public static void newInstance(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, VideoListActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_list_view);

    }

    @Override
    protected void initView() {
        titleBarViewHolder = new TitleBarViewHolder(mContext, mRootView);
        titleBarViewHolder.setTitleText("更多");
        titleBarViewHolder.addTitleBarBackBtn(mContext);
        viewHolder = new ViewHolder(mRootView);
        mXRecyclerView = viewHolder.listView;

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mXRecyclerView.setLayoutManager(linearLayoutManager);
        // 设置是否可以下拉刷新
        mXRecyclerView.setPullRefreshEnabled(true);
        // 设置监听器
        mXRecyclerView.setLoadingListener(this);

        // 设置刷新样式
        mXRecyclerView.setRefreshProgressStyle(22);
        mXRecyclerView.setLoadingMoreProgressStyle(25);
        // 初始化适配器
        adapter = new HomeVideoChildAdapter(mContext, videoBeans, false);
        mXRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);


        emptyView = (ViewStub) findViewById(R.id.layout_nodata_and_no_net_tub);

        getEmptyView("", "", false);

        // The placeholder's button retries by requesting page 1 again through onRefresh.
        nodataBtn.setOnClickListener(v -> onRefresh());
        mXRecyclerView.setEmptyView(emptyView);

        mXRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds 15 pixels below every item and no spacing on the other sides.
                outRect.set(0, 0, 0, 15);
            }
        });
    }

    @Override
    protected void initData() {
        // With the listener set in initView, this refresh ends in onRefresh, so the first load
        // takes the same path as a user pull.
        mXRecyclerView.refresh();
    }

    private void getVideos() {

        // Asks for ten rows of the current page; the threshold of 10 in onNext must match this
        // size to detect the last page.
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeVideoImpl(mContext).getRecommend(page, 10, getHttpOnNextListener()));
    }

    /**
     * Each call returns a new listener, and subclasses may override it. page is read when the
     * response arrives, not when the request is sent.
     */
    protected HttpOnNextListener getHttpOnNextListener() {
        return new HttpOnNextListener<VideoBean>() {
            @Override
            public void onNext(VideoBean value, String flag) {

                if (value != null) {
                    // Example: after a pull, page is 1 and the new rows replace the old ones; a
                    // load-more at page 3 appends its rows to the 20 already held.
                    if (page == 1) {
                        videoBeans.clear();
                    }
                    videoBeans.addAll(value.rows);
                    if (adapter != null) {
                        adapter.setVideoBeans(videoBeans);
                    } else {
                        adapter = new HomeVideoChildAdapter(mContext, videoBeans, false);
                    }
                }
                adapter.notifyDataSetChanged();
                // Compares this page's row count, so a short or empty page ends loading more.
                setLoadComplate(value == null || value.rows.size() < 10);
                // When nothing is left to show, the placeholder gets the no-results text and its
                // no-data variant rather than the network one.
                if (adapter.getItemCount() <= 0) {

                    setContentTv("很抱歉，没有找到相关内容");
                    setIsNetView(false);
                }
            }

            @Override
            public void onError(String e, Throwable throwable, String flag) {

                setContentTv("很抱歉，没有找到相关内容");
                // Any failure shows the network variant of the placeholder. The page counter is
                // rolled back, so a failed load-more retries that page on the next attempt.
                setIsNetView(true);
                if (page > 1) page--;

                mXRecyclerView.refreshComplete();
                mXRecyclerView.loadMoreComplete();
            }
        };
    }

    /**
     * Both indicators are stopped because the caller does not know whether a refresh or a
     * load-more was running. A true isNoMore switches the footer to its no-more state.
     */
    private void setLoadComplate(boolean isNoMore) {
        if (mXRecyclerView == null) return;
        mXRecyclerView.refreshComplete();
        mXRecyclerView.loadMoreComplete();
        if (isNoMore) mXRecyclerView.setNoMore(true);
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes the response listener clear videoBeans before adding the new rows.
        page = 1;
        getVideos();
    }

    @Override
    public void onLoadMore() {
        // Advances before the request so getVideos asks for the next page.
        page++;
        getVideos();
    }

    @Override
    public void onBackPressed() {
        // When the player handles the press, for example by leaving full screen, the screen stays
        // open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and releases any video playing in the list whenever the screen leaves the
        // foreground.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onItemClick(View v, VideoBean.RowsBean info) {
        // Opens the detail screen with the row's id and name; a null row is ignored.
        if (info != null) {
            VideoDetailActivity.activityLauncher(mContext, info.pkId, info.viName);
        }
    }

    /**
     * Looks up the list layout's views once. An id that is not in the layout leaves its field
     * null; initView relies only on listView.
     */
    public static class ViewHolder {

        public View rootView;
        public LinearLayout ll_title_bar_left;
        public CustomDefaultTextView tv_title_bar_title;
        public LinearLayout ll_title_bar_right;
        public RelativeLayout rl_activity_titlebar;

        public ClearEditText tv_search;
        public CustomTextView tv_cancel;
        public LinearLayout ll_search;
        public XRecyclerView listView;

        public DefaultPageView default_page;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.ll_title_bar_left = rootView.findViewById(R.id.ll_title_bar_left);
            this.tv_title_bar_title = rootView.findViewById(R.id.tv_title_bar_title);
            this.ll_title_bar_right = rootView.findViewById(R.id.ll_title_bar_right);
            this.rl_activity_titlebar = rootView.findViewById(R.id.rl_activity_titlebar);
            this.tv_search = rootView.findViewById(R.id.tv_search);
            this.tv_cancel = rootView.findViewById(R.id.tv_cancel);
            this.ll_search = rootView.findViewById(R.id.ll_search);
            this.listView = rootView.findViewById(R.id.activity_more_video_recycleview);
            this.default_page = rootView.findViewById(R.id.default_page);
        }

    }
}
