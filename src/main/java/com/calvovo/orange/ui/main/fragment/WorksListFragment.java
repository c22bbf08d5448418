/*
 * Shows a paged list of videos fetched with myVideolist, in a pull-to-refresh, load-more list.
 * initView builds the list, and its first refresh runs onRefresh. onRefresh and onLoadMore set the
 * shared page counter, and getVideos requests that page. The listener from getHttpOnNextListener
 * then replaces or extends videoBeans and switches between the list and the empty-state box. While
 * registered with EventBus, a string event can also start a reload from page 1, and item clicks
 * open the video detail screen.
 */
package com.calvovo.orange.ui.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belnera.component.BaseApplication;
import com.belnera.component.base.fragment.BaseFragment;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeVideoImpl;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.comm.UserBehaviorManager;
import com.calvovo.orange.domain.VideoBean;
import com.calvovo.orange.ui.main.adapter.VideoListAdapter;
import com.calvovo.orange.ui.video.activity.VideoDetailActivity;
import com.calvovo.orange.ui.view.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorksListFragment extends BaseFragment implements XRecyclerView.LoadingListener, OnItemClickListener<VideoBean.RowsBean> {


    private XRecyclerView mXRecyclerView;
    /**
     * 1-based number of the latest requested page. onRefresh resets it to 1, onLoadMore raises it,
     * and a failed request past page 1 lowers it back.
     */
    private int page = 1;

    /**
     * Rows shown by the adapter. A page 1 reply replaces its contents and later pages append to
     * it.
     */
    private List<VideoBean.RowsBean> videoBeans = new ArrayList<>();
    private VideoListAdapter adapter;
    private View emptyViewBox;

    public WorksListFragment() {
    }

    /**
     * Puts the user code in the arguments bundle under Constants.EXTRA_USER_CODE.
     */
    public static WorksListFragment newInstance(String user_code) {
        WorksListFragment workslistfragment = new WorksListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(Constants.EXTRA_USER_CODE, user_code);
        workslistfragment.setArguments(bundle);
        return workslistfragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_my_workslist, container, false);
    }

    @Override
    public void initView() {

        initRecyclerView();

    }

    @Override
    public void initData() {

    }

    @Override
    public void onResume() {
        // The isRegistered check is needed because EventBus throws when the same subscriber
        // registers twice, and onResume runs on every return to the fragment.
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    private void setUpEmptyView() {

        nodataImg = (ImageView) findViewById(R.id.layout_nodata_icon);
        contentTv = (TextView) findViewById(R.id.layout_nodata_content);
        hintTv = (TextView) findViewById(R.id.layout_nodata_hint);
        nodataBtn = (CheckedTextView) findViewById(R.id.layout_nodata_btn);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) nodataImg.getLayoutParams();
        // Margins are in pixels, so the icon moves 500 pixels up inside its LinearLayout. The cast
        // throws if the icon's layout params are not LinearLayout ones.
        lp.setMargins(0, -500, 0, 0);
        nodataImg.setLayoutParams(lp);

        setContentTv("您还没有发布作品");
        setHintTv("");
        setIsNetView(false);


    }

    private void initRecyclerView() {
        mXRecyclerView = (XRecyclerView) findViewById(R.id.fragment_works_list_recyclerview);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mXRecyclerView.setLayoutManager(mLayoutManager);
        mXRecyclerView.setPullRefreshEnabled(true);
        // The listener must be set before refresh() below, since that call starts the
        // pull-to-refresh that reports through this listener to onRefresh and sends the first page
        // request.
        mXRecyclerView.setLoadingListener(this);

        mXRecyclerView.refresh();

        mXRecyclerView.setRefreshProgressStyle(22);
        mXRecyclerView.setLoadingMoreProgressStyle(25);

        adapter = new VideoListAdapter(mContext, videoBeans);
        mXRecyclerView.setAdapter(adapter);

        emptyViewBox = (View) findViewById(R.id.layout_nodata_for_order_box);
        setUpEmptyView();

        // The empty-state button reloads from page 1, so it also works as a retry after the
        // failure text is shown.
        nodataBtn.setOnClickListener(v -> onRefresh());

        mXRecyclerView.setEmptyView(emptyView);

        adapter.setOnItemClickListener(this);

    }

    /**
     * Runs on the main thread because onRefresh touches views. Only String events are read, and
     * other strings and other event types are ignored. delete_video_notifa reloads from page 1 so
     * a removed video leaves the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUserInfo(Object object) {
        if (object instanceof String) {
            switch ((String) object) {
                case "login_notifa":
                    initData();
                    break;
                case "delete_video_notifa":
                    onRefresh();//刷新list
                    break;
            }
        }
    }

    /**
     * Requests the current page. The reply goes to a fresh listener from getHttpOnNextListener, so
     * overriding that method changes how replies are applied.
     */
    private void getVideos() {

        BaseApplication.getHttpManager().executNetworkRequests(new OrangeVideoImpl(mContext).myVideolist(
                page
                , getHttpOnNextListener()
        ));

    }

    protected HttpOnNextListener<VideoBean> getHttpOnNextListener() {
        return new HttpOnNextListener<VideoBean>() {

            @Override
            public void onError(String message, Throwable e, String s2) {

                // Both completion calls are made because the failed request may have come from
                // either pull-to-refresh or load-more.
                mXRecyclerView.refreshComplete();
                mXRecyclerView.loadMoreComplete();
                // Example: load-more moved page from 2 to 3 and failed, so page goes back to 2. A
                // failed page 1 stays at 1.
                if (page > 1) page -= 1;
                setContentTv("加载失败");
                setIsNetView(true);

            }

            @Override
            public void onNext(VideoBean bean, String message) {

                // The refresh is recorded before the body is checked, so it is logged even for
                // null or empty replies.
                UserBehaviorManager.refreshPage(mContext, UserBehaviorManager.RefreshPageType.my_video);
                if (bean != null) {

                    if (bean.rows == null || bean.rows.isEmpty()) {//没有数据时处理取消分页
                        // A refresh that finds none (the last work was deleted) drops the rows shown.
                        if (page == 1) {
                            videoBeans.clear();
                            adapter.notifyDataSetChanged();
                        }
                        // No-more is set first. If rows are still shown, as after load-more past
                        // the last page, the list stays as it is.
                        setLoadComplate(true);
                        if (adapter.getItemCount() > 0) {
                            return;
                        }
                        emptyViewBox.setVisibility(View.VISIBLE);
                        setContentTv("您还没有发布作品");
                        setIsNetView(false);
                        setLoadComplate(false);
                        mXRecyclerView.setVisibility(View.GONE);
                        return;
                    }

                    // Page 1 replaces the list so a refresh does not duplicate rows, while later
                    // pages append.
                    if (page == 1) {

                        videoBeans.clear();
                    }

                    videoBeans.addAll(bean.rows);

                    if (adapter != null) {

                        adapter.setVideoBeans(videoBeans);

                    } else {
                        adapter = new VideoListAdapter(mContext, videoBeans);
                    }
                }


                adapter.notifyDataSetChanged();
                // The threshold is checked against the whole accumulated list, not the page just
                // received. A first page of 12 rows sets no-more, while a list of 25 or more
                // leaves load-more on.
                setLoadComplate(videoBeans.size() < 25);
                if (adapter.getItemCount() > 0) {
                    emptyViewBox.setVisibility(View.GONE);
                    mXRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    emptyViewBox.setVisibility(View.VISIBLE);
                    setContentTv("您还没有发布作品");
                    setIsNetView(false);
                    setLoadComplate(false);
                    mXRecyclerView.setVisibility(View.GONE);
                }

            }

        };
    }

    private void setLoadComplate(boolean nomore) {

        if (mXRecyclerView == null) return;

        mXRecyclerView.refreshComplete();
        mXRecyclerView.loadMoreComplete();

        // Passing false only ends the indicators and leaves any earlier no-more state unchanged.
        if (nomore) mXRecyclerView.setNoMore(true);
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes the reply handler clear the old rows before adding the new ones.
        page = 1;
        getVideos();
    }

    @Override
    public void onLoadMore() {
        // The page number is raised before the request and lowered again when it fails, so a
        // retry asks for the same page.
        page += 1;
        getVideos();
    }

    @Override
    public void onItemClick(View view, VideoBean.RowsBean item) {
        // Null items are ignored. Otherwise the detail screen opens with the item's pkId and
        // viName.
        if (item != null) {
            VideoDetailActivity.activityLauncher(mContext, item.pkId, item.viName);
        }

    }
}
