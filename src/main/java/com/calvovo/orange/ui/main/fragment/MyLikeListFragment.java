/*
 * Shows the logged-in user's liked videos as a paged list, with an empty view for no data or a
 * failed load. initData calls refresh(), which reaches onRefresh through the loading listener.
 * onRefresh and onLoadMore adjust page and call getVideos, whose reply goes to setViewData, which
 * merges it into videoBeans and updates the adapter. A "login_notifa" string on EventBus restarts
 * the load, and pausing the fragment releases all JZVideoPlayer videos.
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
import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.base.fragment.BaseFragment;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.calvovo.orange.MyApplication;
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

/**
 * 我的喜欢
 * A simple {@link Fragment} subclass.
 */
public class MyLikeListFragment extends BaseFragment implements XRecyclerView.LoadingListener,
        OnItemClickListener<VideoBean.RowsBean> {

    private XRecyclerView mXRecyclerView;
    private int page = 1;
    /**
     * The adapter is built over this same list, and setViewData hands it back after each change.
     */
    private List<VideoBean.RowsBean> videoBeans = new ArrayList<>();
    private VideoListAdapter adapter;


    public static MyLikeListFragment newInstance(String userCode) {
        MyLikeListFragment fragment = new MyLikeListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(Constants.EXTRA_USER_CODE, userCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_workslist, container, false);
    }

    @Override
    public void initView() {
        // The guard prevents a second registration, which EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initRecyclerView();
        // The stub is given to the recycler view as its empty view, so it shows whenever the
        // adapter has no items.
        emptyView = (ViewStub) findViewById(R.id.layout_nodata_and_no_net_tub);
        getEmptyView("", "", false);
        // Retrying from the empty view resets to page 1 through onRefresh.
        nodataBtn.setOnClickListener(v -> {
            this.onRefresh();
        });
        mXRecyclerView.setEmptyView(emptyView);
    }

    private void initRecyclerView() {
        mXRecyclerView = (XRecyclerView) findViewById(R.id.fragment_works_list_recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mXRecyclerView.setLayoutManager(manager);
        mXRecyclerView.setPullRefreshEnabled(true);
        mXRecyclerView.setLoadingListener(this);
        mXRecyclerView.setRefreshProgressStyle(22);
        mXRecyclerView.setLoadingMoreProgressStyle(25);
        adapter = new VideoListAdapter(mContext, videoBeans);
        mXRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        mXRecyclerView.refresh();
    }

    /**
     * Runs on the main thread because initData touches the recycler view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUserInfo(Object object) {
        if (object instanceof String) {
            String message = (String) object;
            //登陆成功后回调
            if (TextUtils.equals("login_notifa", message))
                initData();
        }
    }


    /**
     * When not logged in, nothing is requested and the refresh or load-more is completed.
     */
    private void getVideos() {
        // Undoing the increment keeps page in step, so the next load-more asks for the same page.
        if (!MyApplication.getInstance().isLogined()) {
            if (page > 1)
                page--;
            setLoadComplate(false);
            return;
        }
        OrangeVideoImpl orangeVideo = new OrangeVideoImpl(mContext);
        // Requests always use the logged-in user's id.
        BaseApplication.getHttpManager().executNetworkRequests(
                orangeVideo.userCollectList(AppUserInfoManager.getInstance().getUserId(), page, getHttpOnNextListener()));
    }

    protected HttpOnNextListener<VideoBean> getHttpOnNextListener() {
        return new HttpOnNextListener<VideoBean>() {
            @Override
            public void onNext(VideoBean videoBean, String orderId) {
                UserBehaviorManager.refreshPage(mContext,
                        UserBehaviorManager.RefreshPageType.my_like);
                // The reply's rows may be null; setViewData handles that.
                List<VideoBean.RowsBean> datas = videoBean.rows;
                setViewData(datas);
            }
            @Override
            public void onError(String s, Throwable e, String s1) {
                // Rolling back a failed load-more lets the next attempt request the same page
                // again.
                if (page > 1)
                    page--;
                mXRecyclerView.refreshComplete();
                mXRecyclerView.loadMoreComplete();
                // The failure text and network view are set on the empty view, which shows only if
                // the list is empty.
                setContentTv("加载失败");
                setIsNetView(true);
            }
        };
    }

    private void setViewData(List<VideoBean.RowsBean> beans) {
        // Page 1 replaces the list, so a refresh or login event never stacks duplicates.
        if (page == 1) {
            videoBeans.clear();
        }
        if (beans != null && !beans.isEmpty()) {
            videoBeans.addAll(beans);
        }
        if (null != adapter) {
            adapter.setVideoBeans(videoBeans);
        } else {
            adapter = new VideoListAdapter(mContext, videoBeans);
        }
        adapter.notifyDataSetChanged();
        // The page size here is taken as 20: a first reply of 12 rows leaves 12 < 20 and marks no
        // more, as does any null or empty page.
        setLoadComplate(beans == null || beans.isEmpty() || videoBeans.size() < 20);
        // When nothing is loaded, the no-data message is shown and the image is moved up with a
        // negative top margin.
        if (adapter.getItemCount() <= 0) {
            this.setContentTv("Ta还没有喜欢的作品");
            LinearLayout.LayoutParams nodataImgParams = (LinearLayout.LayoutParams) nodataImg.getLayoutParams();
            nodataImgParams.setMargins(0, -500, 0, 0);
            nodataImg.setLayoutParams(nodataImgParams);
            setIsNetView(false);
        }
    }

    private void setLoadComplate(boolean isNodata) {
        if (mXRecyclerView == null)
            return;
        mXRecyclerView.refreshComplete();
        mXRecyclerView.loadMoreComplete();
        if (isNodata)
            mXRecyclerView.setNoMore(true);
    }

    @Override
    public void onRefresh() {
        page = 1;
        getVideos();
    }

    @Override
    public void onLoadMore() {
        page++;
        getVideos();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops any list video still playing.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onItemClick(View view, VideoBean.RowsBean itemData) {
        // Null rows are ignored; otherwise the detail screen opens with the row's id and name.
        if (itemData != null)
            VideoDetailActivity.activityLauncher(mContext, itemData.pkId,itemData.viName);
    }
}
