/*
 * Shows a paged, scrollable list of the friends the user has invited. onCreate sets up an
 * XRecyclerView with an adapter over mDataList, registers this activity for pull-to-refresh and
 * load-more, then requests page 1. Every request shows a loading dialog, and FriendModel replies
 * through onSuccess or onError. onSuccess replaces or appends rows, refreshes the adapter and
 * tells the list whether more pages exist. onError steps page back, so the next load-more asks for
 * the same page again.
 */
package com.calvovo.orange.ui.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.widget.dialog.LoadingDialog;
import com.calvovo.orange.R;
import com.calvovo.orange.domain.InviteeBean;
import com.calvovo.orange.domain.InviteesBean;
import com.calvovo.orange.ui.main.adapter.InviteeItemAdaptor;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;
import com.calvovo.orange.ui.main.model.FriendModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @module:邀请好友列表
 */
public class InviteeListAvtivity extends BaseActivity implements BaseCallBack, XRecyclerView.LoadingListener {


    private final static String TAG = "InviteeListAvtivity";

    private FriendModel friendModel;

    /**
     * Static and shared by every instance; newInstance sets it to the logged-in user's id before
     * launch.
     */
    private static String USERCODE = "";

    private int page = 1;
    /**
     * Rows per request; a reply shorter than this marks the list as having no more pages.
     */
    private int pageSize = 15;

    private List<InviteeBean> mDataList;

    private XRecyclerView mXRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private InviteeItemAdaptor mAdapter;

    //跳转新页面
    public static void newInstance(AppCompatActivity fromWhere) {
        Intent intent = new Intent(fromWhere, InviteeListAvtivity.class);
        USERCODE = AppUserInfoManager.getInstance().getUserId();
        fromWhere.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitee_list_avtivity);
        friendModel = new FriendModel(mContext,this);
        mXRecyclerView = findViewById(R.id.invitation_invitees_list_view);
        // The list and adapter must exist before the first request, because setFriendsViewDate
        // uses both.
        initXRecycleView();
        getMyCollectionData();
    }

    private void initXRecycleView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mXRecyclerView.setLayoutManager(linearLayoutManager);
        mDataList = new ArrayList<>();
        // The adapter wraps the same list instance that setFriendsViewDate clears and fills.
        mAdapter = new InviteeItemAdaptor(mContext,mDataList);
        mXRecyclerView.setAdapter(mAdapter);
        // Pull-to-refresh and load-more now reach onRefresh and onLoadMore.
        mXRecyclerView.setLoadingListener(this);
    }

    private void getMyCollectionData() {
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("rows", pageSize);
        // Each request creates a new dialog; endLoading in the callbacks closes it.
        loading = new LoadingDialog(mContext, "分享中", "正在加载...");
        loading.show();
        friendModel.getInvitees(map);
    }



    @Override
    protected void initView() {
        TitleBarViewHolder titleBarViewHolder = new TitleBarViewHolder(mContext, mRootView);
        titleBarViewHolder.setTitleText("好友列表");
        titleBarViewHolder.addTitleBarBackBtn(this);
        titleBarViewHolder.titleBarBackBtn.setOnClickListener(view -> onBackPressed());
        Log.d(TAG, "initView: init successful");
    }

    @Override
    protected void initData() {

    }


    @Override
    public void onRefresh() {
        page = 1;
        getMyCollectionData();
    }

    @Override
    public void onLoadMore() {
        page++;
        getMyCollectionData();
    }

    @Override
    public void onSuccess(Object inviteesBean) {
        Log.d(TAG, "onSuccess: ");
        if (inviteesBean instanceof InviteesBean) {
            setFriendsViewDate((InviteesBean) inviteesBean);
            endLoading();
        }
    }

    public void setFriendsViewDate(InviteesBean inviteesBean) {

        if (inviteesBean != null) {
            // A page-1 reply ends the refresh animation and drops earlier rows before adding new
            // ones.
            if (page == 1) {
                mXRecyclerView.refreshComplete();
                mDataList.clear();
            }
            List<InviteeBean> list = inviteesBean.getRows();
            if (list != null && !list.isEmpty()) {
                mDataList.addAll(list);
            }
            if (mAdapter != null) {
                mAdapter.setmDatas(mDataList);
            } else {
                mAdapter = new InviteeItemAdaptor(mContext, mDataList);
            }
            mAdapter.notifyDataSetChanged();
            // 15 rows keeps load-more enabled; 9 rows or none calls setNoMore(true).
            setLoadComplete((list != null && !list.isEmpty() && list.size() >= pageSize) ? false : true);
        }

        // Shows the "no invited friends" placeholder whenever the adapter holds no rows, including
        // after an empty first page.
        if (mAdapter.getItemCount() <= 0) {
            setContentTv("您还没有邀请任何好友");
            setIsNetView(false);
        }
    }

    /**
     * Ends both the refresh and load-more indicators; no-more is only ever set to true here.
     */
    private void setLoadComplete(boolean complete) {
        if (mXRecyclerView == null) {
            return;
        }
        mXRecyclerView.refreshComplete();
        mXRecyclerView.loadMoreComplete();
        if (complete) {
            mXRecyclerView.setNoMore(true);
        }
    }

    @Override
    public void onError(String error) {
        Log.d(TAG, "onError: " + error);
        // Undoes the increment from onLoadMore so a retry requests the failed page; page 1 is
        // never lowered.
        if (page > 1) {
            page--;
        }
        setLoadComplete(false);
        endLoading();
    }
}
