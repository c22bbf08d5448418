/*
 * Shows another user's information posts in a paged, pull-to-refresh list backed by
 * MainPageInformationAdapter. The user is chosen by the code passed to newInstance, which
 * onCreateView reads back from the arguments and every request then carries. initView registers
 * for EventBus events, creates the OrangeCircleModel with this fragment as its callback and sets
 * up the list, and initData fetches the first page. Replies come back through onSuccess or
 * onError, and setViewData merges them into mDatas, the list the adapter shares. The page field
 * drives paging: refresh sets it to 1, load-more raises it and a failure lowers it again.
 * Like-status events update matching rows in place.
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
import com.calvovo.orange.comm.Constants;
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

/**
 * 别人的资讯
 */

public class OtherInformationFragment extends BaseFragment implements XRecyclerView.LoadingListener, OnItemClickListener<InformationBean>, View.OnClickListener, BaseCallBack<Object> {
    private XRecyclerView xRecyclerView;
    private MainPageInformationAdapter mAdapter;
    private OrangeCircleModel circleModel;
    /**
     * Page to request next, starting at 1. Page 1 replaces the list, and later pages are appended.
     */
    private int page = 1;
    /**
     * Rows per request. Any reply with fewer rows than this ends paging.
     */
    private int pageSize = 5;
    /**
     * Publisher whose posts are listed. It is null when there are no arguments or the key holds no
     * value.
     */
    private String userCode;
    /**
     * The same list object is handed to the adapter on each merge, so the adapter reads whatever
     * this list holds after a notify.
     */
    private List<OrangeCircleBeans.Rows> mDatas = new ArrayList<>();

    public static OtherInformationFragment newInstance(String userCode) {
        OtherInformationFragment myInfomationFragment = new OtherInformationFragment();
        Bundle bundle = new Bundle();
        // The user code travels in the arguments Bundle, which the framework restores when it
        // recreates the fragment.
        bundle.putString(Constants.EXTRA_USER_CODE, userCode);
        myInfomationFragment.setArguments(bundle);
        return myInfomationFragment;
    }

    private void getBandleValue() {
        Bundle bandle = getArguments();
        if (bandle != null) {
            userCode = bandle.getString(Constants.EXTRA_USER_CODE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The arguments are read before the layout is inflated, so userCode is in place before any
        // request is built.
        getBandleValue();
        return inflater.inflate(R.layout.fragment_main_page_infomation, null);
    }

    @Override
    public void initView() {
        // Registration is guarded because EventBus refuses a second registration of the same
        // subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // This fragment is the model's callback, so replies arrive through onSuccess and onError.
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

        // The stub and the no-data button come from BaseFragment. The button is used right after
        // getEmptyView.
        emptyView = (ViewStub) findViewById(R.id.layout_nodata_and_no_net_tub);
        getEmptyView("", "", false);

        // The no-data button restarts loading from page 1.
        nodataBtn.setOnClickListener(v -> {
            onRefresh();
        });

        xRecyclerView.setEmptyView(emptyView);
    }

    private void getData() {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("rows", pageSize);
        // The user code goes both into the parameters and as a separate argument to the model
        // call.
        params.put("moPublisherCode", userCode);
        // Newest first, and only posts of the information type.
        params.put("orders", "a.make_time desc");
        params.put("moType", "资讯");
        circleModel.getOtherMomentList(userCode, params);
    }

    @Override
    public void onSuccess(Object result) {
        // One callback serves refresh and load-more, so both indicators are stopped here.
        xRecyclerView.refreshComplete();
        xRecyclerView.loadMoreComplete();

        if (result instanceof OrangeCircleBeans) {
            OrangeCircleBeans orangeCircleBeans = (OrangeCircleBeans) result;
            List<OrangeCircleBeans.Rows> rows = orangeCircleBeans.getRows();
            // Replies that are not OrangeCircleBeans leave the list as it was.
            setViewData(rows);
        }
    }

    @Override
    public void onError(String error) {
        if (page > 1) {
            // A failed later page steps back, so 4 becomes 3 and the next load-more asks for page
            // 4 again. A failed page 1 stays at 1.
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

        // With pageSize 5, a reply of 2 rows stops further loading. Exactly 5 rows keeps load-more
        // available.
        xRecyclerView.setNoMore(rows == null || rows.isEmpty() || rows.size() < pageSize);

        // No rows at all after merging shows the no-content view, with the image shifted up by a
        // negative top margin.
        if (mAdapter.getItemCount() <= 0) {
            setContentTv("很抱歉，没有相关内容");
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) nodataImg.getLayoutParams();
            int marginTop = -500;
            params.setMargins(0, marginTop, 0, 0);
            nodataImg.setLayoutParams(params);

            setIsNetView(false);
        } else if (page == 1) {
            // A non-empty first page triggers page 2 right away, so up to 10 rows show at first.
            // The page 2 reply does not trigger another load, because page is no longer 1.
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
        // page advances before the request and is rolled back in onError if it fails.
        page += 1;
        getData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshInfo(Object event) {
        // Nothing is updated while the user is logged out.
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
                // A null btnType makes this switch throw NullPointerException, which the catch
                // prints.
                switch (btnType) {
                    case "notifi_likes_btn_status":
                        if (mDatas == null || mDatas.isEmpty()) {
                            return;
                        }
                        for (OrangeCircleBeans.Rows viewBean : mDatas) {
                            // All rows with a matching pkId are updated, not only the first one.
                            if (viewBean == null || !TextUtils.equals(back.id, viewBean.getPkId())) {
                                continue;
                            }
                            viewBean.setViHasUpvote(back.isChange);
                            if (back.isChange) {
                                // A liked event raises the count, so 9 becomes 10. An unlike
                                // lowers it again, so 10 becomes 9.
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
        //点击直接播放
        VideoDetailActivity.activityLauncher(mContext, data.pkId, data.viName);

        HttpOnNextListener<String> listener = new HttpOnNextListener<String>() {

            @Override
            public void onNext(String s, String method) {

            }

            @Override
            public void onError(String error, Throwable e, String method) {

            }
        };
        // The play count report is sent after the screen launch, and both listener callbacks are
        // empty, so its outcome is not shown.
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
