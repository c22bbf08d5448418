/*
 * Shows another user's circle posts, a feed filtered to two post types, as a paged XRecyclerView.
 * Requests go through OrangeCircleModel, which reports back through the BaseCallBack methods
 * onSuccess and onError. initView builds the list and adapter, then fetches page 1 straight away,
 * so initData has nothing to do. onRefresh and onLoadMore set page before each fetch. A response
 * either replaces or extends mDataList, which the adapter shares. A tap on a post opens the video
 * screen for video posts and the circle detail screen for all others.
 */
package com.calvovo.orange.ui.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belnera.component.base.adapter.BaseAdapter;
import com.belnera.component.base.fragment.BaseFragment;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.friendcircle.activity.OrangeCircleDetailActivity;
import com.calvovo.orange.friendcircle.bean.OrangeCircleBeans;
import com.calvovo.orange.friendcircle.bean.OrangeCircleContentBean;
import com.calvovo.orange.friendcircle.model.OrangeCircleModel;
import com.calvovo.orange.ui.main.adapter.OtherOrangeCircleAdapter;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;
import com.calvovo.orange.ui.video.activity.VideoDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 其他用户的橙子圈列表
 */
public class OtherOrangeCircleFragment extends BaseFragment implements XRecyclerView.LoadingListener, BaseCallBack, BaseAdapter.OnItemClickListener {
    private XRecyclerView mXRecyclerView;
    private OtherOrangeCircleAdapter mAdapter;
    /**
     * Shared with the adapter; it is created once and cleared in initView, so a recreated view
     * starts empty.
     */
    private List<OrangeCircleBeans.Rows> mDataList;
    private OrangeCircleModel circleModel;
    private int page = 1;
    /**
     * Rows asked for per request; a page shorter than this ends paging.
     */
    private int pageSize = 10;
    private String userCode;

    public static OtherOrangeCircleFragment newInstance(String userCode) {
        OtherOrangeCircleFragment fragment = new OtherOrangeCircleFragment();
        Bundle args = new Bundle();
        args.putString(Constants.EXTRA_USER_CODE, userCode);
        fragment.setArguments(args);
        return fragment;
    }

    private void getArgumentsValue() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            userCode = bundle.getString(Constants.EXTRA_USER_CODE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getArgumentsValue();
        return inflater.inflate(R.layout.fragment_my_orange_circle, null);
    }

    @Override
    public void initView() {
        mXRecyclerView = findViewById(R.id.fragment_my_orange_circle_recyclerview);
        // The model is given this fragment as its callback, so results arrive in onSuccess and
        // onError.
        circleModel = new OrangeCircleModel(mContext, this);

        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        mDataList.clear();
        initRecyclerView();

        // The first page is requested here, as soon as the views are ready.
        getData();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mXRecyclerView.setLayoutManager(layoutManager);
        mXRecyclerView.setLoadingListener(this);

        mAdapter = new OtherOrangeCircleAdapter(mContext, mDataList);
        mXRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        emptyView = findViewById(R.id.layout_nodata_and_no_net_tub);
        getEmptyView("", "", false);
        nodataBtn.setOnClickListener(v -> onRefresh());
        mXRecyclerView.setEmptyView(emptyView);
    }

    @Override
    public void initData() {

    }

    /**
     * 获取橙子圈发布的内容
     */
    private void getData() {
        getOtherOrangeCicle();
    }

    private void getOtherOrangeCicle() {
        Map<String, Object> infoParams = new HashMap<>();
        // The query asks for this page of this publisher's posts, newest first by make time, and
        // only the two listed types. The user code is also passed to the model separately.
        infoParams.put("page", page);
        infoParams.put("rows", pageSize);
        infoParams.put("moPublisherCode", userCode);
        infoParams.put("orders", "a.make_time desc");
        infoParams.put("moTypes", "话题,剧组信息");
        circleModel.getOtherMomentList(userCode, infoParams);
    }

    @Override
    public void onRefresh() {
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request; after a failure it is stepped back so the same
        // page is asked for again.
        page++;
        getData();
    }

    @Override
    public void onSuccess(Object object) {
        // Both indicators are stopped before the data is handled. A result that is not an
        // OrangeCircleBeans leaves the list as it was.
        mXRecyclerView.refreshComplete();
        mXRecyclerView.loadMoreComplete();
        if (object instanceof OrangeCircleBeans) {
            OrangeCircleBeans bean = (OrangeCircleBeans) object;
            setViewDate(bean.getRows());
        }

    }

    private void setViewDate(List<OrangeCircleBeans.Rows> rows) {
        Log.e("orangecircle----0", "" + mDataList.hashCode());
        // Page 1 replaces the list, and later pages append to it.
        if (page == 1) {
            mDataList.clear();
        }
        if (rows != null && !rows.isEmpty()) {
            mDataList.addAll(rows);
        }

        if (mAdapter == null) {
            mAdapter = new OtherOrangeCircleAdapter(mContext, mDataList);
        }
        mAdapter.setDatas(mDataList);
        mAdapter.notifyDataSetChanged();
        Log.e("orangecircle----4", "" + mDataList.hashCode());

        // Ends paging when this page returns fewer rows than pageSize. For example, 7 rows (fewer
        // than 10) set no-more, while exactly 10 lead to one more request.
        setLoadComplate(rows == null || rows.isEmpty() || rows.size() < pageSize);
        // With no posts, the empty message is shown and the image is moved up 500 pixels.
        if (mAdapter.getItemCount() <= 0) {
            setContentTv("用户没有发布话题");
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) nodataImg.getLayoutParams();
            params.setMargins(0, -500, 0, 0);
            nodataImg.setLayoutParams(params);
            setIsNetView(false);
        }
    }

    //加载完成
    private void setLoadComplate(boolean b) {
        if (mXRecyclerView == null) {
            return;
        }
        // Only load-more is completed here, because onSuccess has already completed the refresh.
        mXRecyclerView.loadMoreComplete();
        if (b) {
            mXRecyclerView.setNoMore(true);
        }
    }


    @Override
    public void onError(String error) {
        // A failed load-more rolls page back so the same page is asked for next time; a failed
        // first page stays at 1.
        if (page > 1) {
            page--;
        }
        setContentTv("加载失败");
        setIsNetView(true);
        mXRecyclerView.refreshComplete();
        mXRecyclerView.loadMoreComplete();
    }

    @Override
    public void onItemClickListener(Object object) {
        // Posts whose type is 视频 open the video screen, using the content title or an empty string
        // when there is no content bean. Every other type opens the circle detail screen by pkId.
        if (object != null && object instanceof OrangeCircleBeans.Rows) {
            OrangeCircleBeans.Rows rows = (OrangeCircleBeans.Rows) object;
            if (TextUtils.equals("视频", rows.getMoType())) {
                String title = "";
                OrangeCircleContentBean bean = rows.getContentBean();
                if (bean != null) {
                    title = bean.getTitle();
                }
                VideoDetailActivity.activityLauncher(mContext, rows.getPkId(), title);
            } else {
                OrangeCircleDetailActivity.newInstance(mContext, rows.getPkId());
            }

        }

    }


}
