/*
 * Shows the current user's own information posts in a paged, pull-to-refresh list backed by
 * MainPageInformationAdapter. initView registers with EventBus, creates the OrangeCircleModel with
 * this fragment as its callback and wires the list, and initData then asks for the first page.
 * getData sends the page parameters to the model, whose reply returns through onSuccess or
 * onError. setViewData merges the rows into mDatas, which the adapter shares by reference. The
 * page counter is the shared state: onRefresh resets it to 1, onLoadMore advances it and onError
 * steps it back. Like-status events delivered on the main thread patch matching rows in place.
 */
package com.calvovo.orange.ui.mainpage.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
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
import com.calvovo.orange.comm.UserBehaviorManager;
import com.calvovo.orange.domain.NotionBtnStatusBean;
import com.calvovo.orange.friendcircle.bean.OrangeCircleBeans;
import com.calvovo.orange.friendcircle.model.OrangeCircleModel;
import com.calvovo.orange.information.domain.InformationBean;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;
import com.calvovo.orange.ui.mainpage.adapter.MainPageInformationAdapter;
import com.calvovo.orange.ui.video.activity.VideoDetailActivity;
import com.calvovo.orange.ui.view.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyInformationFragment extends BaseFragment implements XRecyclerView.LoadingListener, OnItemClickListener<InformationBean>, View.OnClickListener, BaseCallBack<Object> {
    private XRecyclerView xRecyclerView;
    private MainPageInformationAdapter mAdapter;
    private OrangeCircleModel circleModel;
    /**
     * Current page number, starting at 1. Page 1 replaces the list, and later pages append to it.
     */
    private int page = 1;
    /**
     * Rows asked for per request. A reply shorter than this marks the end of the list.
     */
    private int pageSize = 5;
    /**
     * A single list instance handed to the adapter, so clearing or appending here is what the
     * adapter shows after a notify.
     */
    private List<OrangeCircleBeans.Rows> mDatas = new ArrayList<>();

    public static MyInformationFragment newInstance() {
        MyInformationFragment myInfomationFragment = new MyInformationFragment();
        Bundle bundle = new Bundle();
        myInfomationFragment.setArguments(bundle);
        return myInfomationFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_page_infomation, null);
    }

    @Override
    public void initView() {
        // The check comes first because EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The model reports its results back through this fragment's onSuccess and onError.
        circleModel = new OrangeCircleModel(mContext, this);
        xRecyclerView = (XRecyclerView) findViewById(R.id.fragment_child_information_recyclerview);
        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(OrientationHelper.VERTICAL);
        xRecyclerView.setLayoutManager(manager);
        xRecyclerView.setLoadingListener(this);

        mAdapter = new MainPageInformationAdapter(mContext);
        mAdapter.setOnItemClickListener(this);
        xRecyclerView.setAdapter(mAdapter);

        // emptyView, nodataBtn and nodataImg are fields inherited from BaseFragment. nodataBtn is
        // used right after this getEmptyView call.
        emptyView = (ViewStub) findViewById(R.id.layout_nodata_and_no_net_tub);
        getEmptyView("", "", false);

        // Tapping the no-data button reloads from the first page.
        nodataBtn.setOnClickListener(v -> {
            onRefresh();
        });

        xRecyclerView.setEmptyView(emptyView);
    }

    private void getData() {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("rows", pageSize);
        // Newest first by make time, limited to the information post type.
        params.put("orders", "a.make_time desc");
        params.put("moTypes", "资讯");
        circleModel.getMyMomentList(params);
    }

    @Override
    public void onSuccess(Object result) {
        // Both spinners are stopped whichever way the request started, because one callback serves
        // both refresh and load-more.
        xRecyclerView.refreshComplete();
        xRecyclerView.loadMoreComplete();

        if (result instanceof OrangeCircleBeans) {
            UserBehaviorManager.refreshPage(mContext, UserBehaviorManager.RefreshPageType.my_post);
            OrangeCircleBeans orangeCircleBeans = (OrangeCircleBeans) result;
            List<OrangeCircleBeans.Rows> rows = orangeCircleBeans.getRows();
            // Results of any other type are skipped and leave the list unchanged.
            setViewData(rows);
        }
    }

    @Override
    public void onError(String error) {
        if (page > 1) {
            // A failed first page leaves page at 1. A failed later page steps back, so 3 becomes
            // 2.
            page -= 1;
        }
        setContentTv( "加载失败");
        setIsNetView(true);
        xRecyclerView.refreshComplete();
        xRecyclerView.loadMoreComplete();
    }

    private void setViewData(List<OrangeCircleBeans.Rows> rows) {
        if (page == 1) {
            mDatas.clear();
        }
        if (rows != null) {
            mDatas.addAll(rows);
        }
        if (mAdapter == null) {
            mAdapter = new MainPageInformationAdapter(mContext);
        }
        mAdapter.setDatas(mDatas);
        mAdapter.notifyDataSetChanged();

        // With pageSize 5, a reply of 3 rows or of none ends paging. A full 5 rows leaves
        // load-more enabled.
        xRecyclerView.setNoMore(rows == null || rows.isEmpty() || rows.size() < pageSize);

        // The list is still empty after merging, so the no-content view is shown, with its image
        // pulled up by a negative top margin.
        if (mAdapter.getItemCount() <= 0) {
            setContentTv("很抱歉，没有相关内容");
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) nodataImg.getLayoutParams();
            int marginTop = -500;
            params.setMargins(0, marginTop, 0, 0);
            nodataImg.setLayoutParams(params);

            setIsNetView(false);
        } else if (page == 1) {
            // After a non-empty first page, a second page is fetched at once, so the first screen
            // can hold up to two pages (10 rows). That second reply arrives with page at 2, so it
            // does not chain any further.
            onLoadMore();
        }
    }

    @Override
    public void initData() {
        getData();
    }

    @Override
    public void onRefresh() {
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // Increments before the request. onError rolls it back if the request fails, so a retry
        // asks for the same page.
        page += 1;
        getData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshInfo(Object event) {
        // Events are dropped while no user is logged in.
        if (event == null || !MyApplication.getInstance().isLogined()) {
            return;
        }
        try {
            if (event instanceof NotionBtnStatusBean) {
                NotionBtnStatusBean back = (NotionBtnStatusBean) event;
                if (back == null) {
                    return;
                }
                String btnType = back.btnType;
                // A null btnType makes the switch throw NullPointerException, which the catch
                // below prints.
                switch (btnType) {
                    case "notifi_likes_btn_status":
                        if (mDatas == null || mDatas.isEmpty()) {
                            return;
                        }
                        for (OrangeCircleBeans.Rows viewBean : mDatas) {
                            // Every row whose pkId equals the event id is patched, so duplicate
                            // copies of one post all change.
                            if (viewBean == null || !TextUtils.equals(back.id, viewBean.getPkId())) {
                                continue;
                            }
                            viewBean.setViHasUpvote(back.isChange);
                            if (back.isChange) {
                                // A row with 4 likes becomes 5 when isChange is true. When
                                // isChange is false it becomes 3 and is marked not liked.
                                viewBean.setMoLikeCount(viewBean.getMoLikeCount() + 1);
                            } else {
                                viewBean.setMoLikeCount(viewBean.getMoLikeCount() - 1);
                            }
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(View view, InformationBean data) {
        if (data == null) {
            return;
        }

        // Opens the video detail screen for the item, then reports a play count for it. The
        // listener ignores the reply.
        VideoDetailActivity.activityLauncher(mContext, data.pkId, data.viName);

        HttpOnNextListener<String> listener = new HttpOnNextListener<String>() {

            @Override
            public void onNext(String s, String method) {

            }

            @Override
            public void onError(String error, Throwable e, String method) {

            }
        };
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeVideoImpl(mContext).playCount(data.pkId, listener));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
