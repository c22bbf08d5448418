/*
 * Shows a pageable list of users tied to one item id: the users who liked it when pageType is 0,
 * and otherwise the users registered for it. The id and page type come from the launching Intent.
 * getData picks the request, and OrangeCircleModel sends it with the current page and 15 rows.
 * Pull-to-refresh resets page to 1 and load-more raises it, and setViewData replaces or appends
 * rows to match. An EventBus subscription updates the follow state of listed users.
 */
package com.calvovo.orange.friendcircle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.calvovo.orange.MyApplication;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.domain.NotionBtnStatusBean;
import com.calvovo.orange.domain.UserInfo;
import com.calvovo.orange.friendcircle.model.OrangeCircleModel;
import com.calvovo.orange.friendcircle.model.UpvoteListBean;
import com.calvovo.orange.ui.main.adapter.FriendsAboutmeAdapter;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;
import com.calvovo.orange.ui.view.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LikesListActivity extends BaseActivity implements BaseCallBack, XRecyclerView.LoadingListener, OnItemClickListener<UserInfo> {
    private XRecyclerView mXRecyclerView;
    private OrangeCircleModel model;
    private List<UserInfo> mDataList;
    private FriendsAboutmeAdapter mAdapter;

    private String pkId;
    /**
     * page is 1-based, and page 1 means the next response replaces all rows.
     */
    private int page = 1,pageType;

    public static void newInstance(Context context, String pkId, int pageType) {
        Intent intent = new Intent(context, LikesListActivity.class);
        intent.putExtra(Constants.EXTRA_ID, pkId);
        intent.putExtra(Constants.EXTRA_PAGE_TYPE, pageType);
        context.startActivity(intent);
    }


    private void getIntentValue() {
        Intent intent = getIntent();
        if (intent != null) {
            pageType = intent.getIntExtra(Constants.EXTRA_PAGE_TYPE, 0);
            pkId = intent.getStringExtra(Constants.EXTRA_ID);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so pkId and pageType hold their values before any setup the
        // base class starts.
        getIntentValue();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_likes_list);
    }

    @Override
    protected void initView() {
        // The guard keeps a repeated initView from registering this subscriber twice, which
        // EventBus does not allow.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        TitleBarViewHolder titleBarViewHolder = new TitleBarViewHolder(mContext, mRootView);
        if (pageType == 0) {
            titleBarViewHolder.setTitleText("点赞的人");
        } else {
            titleBarViewHolder.setTitleText("报名列表");
        }
        titleBarViewHolder.addTitleBarBackBtn(this);

        mXRecyclerView = (XRecyclerView) findViewById(R.id.activity_likes_list_recyclerview);
        model = new OrangeCircleModel(this, this);
        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL); // 设置 recyclerview 布局方式为纵向布局
        mXRecyclerView.setLayoutManager(layoutManager);
        mXRecyclerView.setLoadingListener(this);
        mDataList = new ArrayList<>();
        // The adapter gets mDataList, which setViewData later clears and refills in place.
        mAdapter = new FriendsAboutmeAdapter(this, mDataList);
        mXRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        //第一次调用
        getData();
    }

    private void getData() {
        if (pageType == 0) {
            getUpVote();
        } else {
            getRegistforListData();
        }
    }

    private void getUpVote() {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("page", page);
        // This page size must match the 15 that setViewData uses to decide that no more pages
        // exist.
        requestMap.put("rows", 15);
        model.getUpvoteList(pkId, requestMap);
    }

    private void getRegistforListData(){
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("page", page);
        requestMap.put("rows", 15);
        model.getRegisterForList(pkId, requestMap);
    }

    @Override
    public void onSuccess(Object result) {
        // Only UpvoteListBean results reach setViewData; other result types leave the list
        // unchanged.
        if (result instanceof UpvoteListBean) {
            //点赞列表
            setViewData((UpvoteListBean) result);
        }
    }

    /**
     * On page 1 it ends the refresh and clears the old rows before appending, so a refresh
     * replaces the list while later pages append. Load-more is then ended and marked as finished
     * when the page held fewer than 15 rows: 15 rows keep loading possible, while 7 rows or none
     * stop it.
     */
    private void setViewData(UpvoteListBean upvoteListBean) {
        if (upvoteListBean != null) {
            if (page == 1) {
                mXRecyclerView.refreshComplete();
                //清空之前数据
                mDataList.clear();
            }
            //设置数据
            List<UserInfo> rows = upvoteListBean.getRows();
            if (rows != null && !rows.isEmpty()) {
                mDataList.addAll(rows);
            }
            if (mAdapter != null) {
                mAdapter.setmDatas(mDataList);
            } else {
                mAdapter = new FriendsAboutmeAdapter(mContext, mDataList);
            }
            mAdapter.notifyDataSetChanged();
            setLoadComplate(rows == null || rows.isEmpty() || rows.size() < 15);
        }
    }

    private void setLoadComplate(boolean isNoMore) {
        if (mXRecyclerView == null) {
            return;
        }
        mXRecyclerView.loadMoreComplete();
        if (isNoMore) {
            mXRecyclerView.setNoMore(true);
        }

    }

    @Override
    public void onError(String errorMessage) {
        // A failure ends any refresh on page 1 and marks load-more as having no further pages.
        if (page == 1) {
            mXRecyclerView.refreshComplete();
        }
        setLoadComplate(true);
    }

    @Override
    public void onItemClick(View v, UserInfo userInfo) {
        if (userInfo != null) {
            OtherUserFileActivity.newInstance(mContext, userInfo.getUserCode());
        }
    }

    @Override
    public void onRefresh() {
        // The list is cleared only when the page-1 response arrives, so old rows stay visible
        // during the request.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // page is raised before the request, and a failed request does not lower it again.
        page++;
        getData();
    }

    /**
     * Runs on the main thread and does nothing while logged out. For a follow-status event, it
     * sets the attend flag on every listed user whose code equals the event id and refreshes the
     * adapter once per match. Other event types and btnType values change nothing, and a null
     * btnType throws in the switch and is caught below.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshInfo(Object object) {
        if (object == null) {
            return;
        }
        if (!MyApplication.getInstance().isLogined()) {
            return;
        }

        try {
            if (object instanceof NotionBtnStatusBean) {
                //刷新页面
                NotionBtnStatusBean bean = (NotionBtnStatusBean) object;
                if (bean == null) {
                    return;
                }
                switch (bean.btnType) {
                    case "notifi_follow_btn_status":
                        //改变关注状态
                        if (mDataList == null || mDataList.isEmpty()) {
                            return;
                        }

                        for (UserInfo commentsBean : mDataList) {
                            if (commentsBean != null && TextUtils.equals(bean.id, commentsBean.getUserCode())) {
                                commentsBean.setAttend(bean.isChange);
                                if (mAdapter != null) {
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
