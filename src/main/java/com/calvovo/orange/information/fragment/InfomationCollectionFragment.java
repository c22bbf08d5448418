/*
 * Shows two lists for a logged-in user. The first is a horizontal row of suggested-collection
 * profiles fetched through BookingModel. The second is a vertical, paged XRecyclerView of friends
 * fetched through FriendModel with friend type "02". Both models report to this fragment's
 * onSuccess and onError, which tell responses apart by type: an InfomationCollectionList replaces
 * the suggestion row, and a FriendsBean replaces or extends the friend list depending on page. The
 * friend list reloads from page 1 on refresh, on resume, on becoming visible, and when a
 * follow-status event names a listed friend; clicking an entry in either list opens that user's
 * profile.
 */
package com.calvovo.orange.information.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.base.adapter.BaseAdapter;
import com.belnera.component.base.fragment.BaseFragment;
import com.calvovo.orange.MyApplication;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.UserBehaviorManager;
import com.calvovo.orange.domain.FriendsBean;
import com.calvovo.orange.domain.NotionBtnStatusBean;
import com.calvovo.orange.domain.UserInfo;
import com.calvovo.orange.film.model.BookingModel;
import com.calvovo.orange.friendcircle.activity.OtherUserFileActivity;
import com.calvovo.orange.information.activity.AllSuggestCollectionActivity;
import com.calvovo.orange.information.adapter.InfomationCollectionAdapter;
import com.calvovo.orange.information.domain.InfomationCollectionBean;
import com.calvovo.orange.information.domain.InfomationCollectionList;
import com.calvovo.orange.ui.main.adapter.FriendsAboutmeAdapter;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;
import com.calvovo.orange.ui.main.model.FriendModel;
import com.calvovo.orange.ui.view.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//推荐收藏
public class InfomationCollectionFragment extends BaseFragment implements XRecyclerView.LoadingListener, BaseCallBack, BaseAdapter.OnItemClickListener, OnItemClickListener<UserInfo> {
    private XRecyclerView mXRecyclerView;

    private FriendsAboutmeAdapter mAdapter;
    private LinearLayoutManager linearLayoutManager;

    private List<UserInfo> mDateList;

    /**
     * Passed both to getFansList and to the adapter's setType, so the request and the row display
     * use the same type.
     */
    private String friendType = "02";

    private RecyclerView recyclerView;
    private InfomationCollectionAdapter suggeAdapter;
    /**
     * Backing list of the suggestion row; setViewDate clears and refills it on each response
     * instead of appending.
     */
    private List<InfomationCollectionBean> mData = new ArrayList<>();
    private BookingModel bookingModel;
    private FriendModel friendModel;
    /**
     * Every reload path resets this to 1, and setmXRecyclerViewDate treats page 1 as replace and
     * any later page as append.
     */
    private int page = 1;
    /**
     * Sent as "rows" and also used to detect the end: a response with fewer than 15 entries turns
     * on no-more.
     */
    private int pageSize = 15;
    /**
     * Set only by onLoadMore and cleared on either result, so onError can tell a failed load-more,
     * whose page must be rolled back, from a failed refresh.
     */
    private boolean loadingMore = false;

    private TextView moreCollectionBtn;

    public InfomationCollectionFragment() {

    }

    public static InfomationCollectionFragment newInstance() {
        return new InfomationCollectionFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both models take this fragment as their callback. setUserVisibleHint and onResume skip
        // loading while friendModel is still null, that is, before this method has run.
        bookingModel = new BookingModel(mContext, this);
        friendModel = new FriendModel(mContext ,this);
        View inflate = inflater.inflate(R.layout.fragment_info_my_collection, null);
        return inflate;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility hint can arrive before the view exists; the friendModel check keeps
        // getMyCollectionData from running without a model.
        if (isVisibleToUser && friendModel != null) {
            page = 1;
            getMyCollectionData();
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        getMyCollectionData();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request and rolled back by onError if the load fails.
        page++;
        loadingMore = true;
        getMyCollectionData();
    }

    @Override
    public void initView() {
        mXRecyclerView = (XRecyclerView) findViewById(R.id.info_fragment_my_friend_xrecyclerview);
        recyclerView = (RecyclerView) findViewById(R.id.fragment_info_my_collection_xrecyclerview_v2);
        moreCollectionBtn = (TextView) findViewById(R.id.fragment_info_suggest_collection_more);

        // Opens the full suggestion list screen; this row itself only shows what the latest
        // response held.
        moreCollectionBtn.setOnClickListener(v -> AllSuggestCollectionActivity.newInstance(mContext));


        initSuggestRecycleView();
        initRecyclerView();

    }

    @Override
    public void initData() {
        //电影收藏
        getData();
        //好友收藏
        getMyCollectionData();
    }

    /**
     * Requests the suggestion row only when logged in, and recreates bookingModel if it is
     * missing. The answer comes back to onSuccess as an InfomationCollectionList.
     */
    private void getData() {

        if (!MyApplication.getInstance().isLogined()) {
            return;
        }
        if (null == bookingModel) {
            bookingModel = new BookingModel(mContext, this);
        }
        bookingModel.getSuggestedCollection();
    }


    /**
     * Builds a map such as page=2, rows=15 for the current user's list of friendType and returns
     * silently when logged out. Every call, including load-more, also reports a home_follow page
     * refresh to UserBehaviorManager.
     */
    private void getMyCollectionData() {

        if (!MyApplication.getInstance().isLogined()) {
            return;
        }
        Map map = new HashMap();
        map.put("page", page);
        map.put("rows", pageSize);
        friendModel.getFansList(AppUserInfoManager.getInstance().getUserId(), friendType, map);
        UserBehaviorManager.refreshPage(mContext,
                UserBehaviorManager.RefreshPageType.home_follow);
    }

    @Override
    public void onSuccess(Object result) {
        // Both models share this callback, so the payload type picks the handler and any other
        // type is ignored. loadingMore is cleared only in the friend branch because only that list
        // pages.
        if (result instanceof InfomationCollectionList) {
            setViewDate(((InfomationCollectionList) result).data);
        }else if(result instanceof  FriendsBean){
            loadingMore = false;
            setmXRecyclerViewDate((FriendsBean) result);
        }

    }

    /**
     * Errors log, roll back a failed load-more page and stop the refresh and load-more spinners.
     */
    @Override
    public void onError(String s) {
        Log.d("FromInfomation","Data Error");
        // The page > 1 guard keeps page at least 1. For example, a load-more that moved page from
        // 1 to 2 and failed sets it back to 1, so the next load-more asks for page 2 again.
        if (loadingMore && page > 1) {
            page--;
        }
        loadingMore = false;
        // Passing false stops both spinners without turning on no-more, so the user can retry.
        setLoadComplete(false);
    }

    private void initSuggestRecycleView() {
        suggeAdapter = new InfomationCollectionAdapter(mContext, R.layout.item_ifor_fragment_my_collection);
        suggeAdapter.setOnItemClickListener(this);
        linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(suggeAdapter);

    }

    private void initRecyclerView() {
//        XRecyclerView 的初始化
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mXRecyclerView.setLayoutManager(linearLayoutManager);
        mDateList = new ArrayList<>();
        mAdapter = new FriendsAboutmeAdapter(mContext, mDateList);
        mXRecyclerView.setAdapter(mAdapter);
        mAdapter.setType(friendType);
        mAdapter.setOnItemClickListener(this);
        mXRecyclerView.setLoadingListener(this);
    }

    private void setViewDate(List<InfomationCollectionBean> result) {
        // Replace rather than append: the row always shows exactly the latest suggestion set, and
        // a null or empty result leaves it empty.
        mData.clear();
        if ((null != result) && (!result.isEmpty())) {
            mData.addAll(result);
        }

        if (null != suggeAdapter) {
            suggeAdapter.notifyData(mData);
        } else {
            suggeAdapter = new InfomationCollectionAdapter(mContext, R.layout.item_ifor_fragment_my_collection);
        }
        suggeAdapter.notifyData(mData);

        // When no suggestions remain, this shows the "no related content" text through
        // setContentTv and passes false to setIsNetView.
        if (suggeAdapter.getItemCount() <= 0) {
            setContentTv("很抱歉，没有相关内容");
            setIsNetView(false);
        }
    }

    private void setmXRecyclerViewDate(FriendsBean friendsBean) {
        if (friendsBean != null) {
            // Page 1 means a fresh load: the refresh spinner stops and old rows are dropped before
            // the new ones are added, while later pages append.
            if (page == 1) {
                mXRecyclerView.refreshComplete();
                mDateList.clear();
            }

            List<UserInfo> rows = friendsBean.getRows();
            if (rows != null && !rows.isEmpty()) {
                mDateList.addAll(rows);
            }


            if (null != mAdapter) {
                mAdapter.setmDatas(mDateList);
            } else {
                mAdapter = new FriendsAboutmeAdapter(mContext, mDateList);
                mAdapter.setType(friendType);
            }
            mAdapter.notifyDataSetChanged();
            // With pageSize 15, a response of 15 rows leaves loading open, while 9 rows, an empty
            // list or null rows turn on no-more.
            setLoadComplete(rows == null || rows.isEmpty() || rows.size() < pageSize);
        }

        // Runs after every friend response, so an empty first page swaps in the "no followed
        // friends" message.
        if (mAdapter.getItemCount() <= 0) {
            setContentTv("您还没有关注好友");
            setIsNetView(false);
        }
    }

    /**
     * Returns early if initView has not yet found the view. This method only ever turns no-more
     * on; it never clears it.
     */
    private void setLoadComplete(boolean setNoMore) {
        if (mXRecyclerView == null) {
            return;
        }
        mXRecyclerView.refreshComplete();
        mXRecyclerView.loadMoreComplete();
        if (setNoMore) {
            mXRecyclerView.setNoMore(true);
        }

    }

    @Override
    public void onItemClickListener(Object item) {
        // Click handler for the suggestion row; only InfomationCollectionBean items open a
        // profile, using their userCode.
        if (item instanceof InfomationCollectionBean) {
            OtherUserFileActivity.newInstance(mContext,((InfomationCollectionBean) item).getUserCode());
        }
    }

    /**
     * 用户好友数据
     *
     * @param item
     */
    @Override
    public void onItemClick(View v, UserInfo item) {
        // Click handler for the friend list; a null item is ignored.
        if (item != null) {
            OtherUserFileActivity.newInstance(mContext,item.getUserCode());
        }
    }

    /**
     * 事件接收
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshInfo(Object fristPage) {
        //冷刷新
        if (fristPage != null) {
            // Because the parameter is Object, EventBus delivers every posted event type here.
            // Only a NotionBtnStatusBean whose btnType is notifi_follow_btn_status acts, and only
            // while logged in.
            if (MyApplication.getInstance().isLogined()) {
                try {
                    if (fristPage instanceof NotionBtnStatusBean) {
                        NotionBtnStatusBean statusButton = (NotionBtnStatusBean) fristPage;
                        if (statusButton != null) {
                            boolean isResfreshComment = false;
                            switch (statusButton.btnType) {
                                case "notifi_follow_btn_status"://(通知好友关注)
                                    isResfreshComment = true;
                                    break;
                            }

                            if (isResfreshComment) {
                                if (null != mDateList && !mDateList.isEmpty()) {
                                    for (UserInfo data : mDateList) {
                                        if (null != data) {
                                            // Each friend whose userCode matches the event id
                                            // triggers a page-1 reload of the whole list; rows are
                                            // not updated one by one.
                                            if (TextUtils.equals(statusButton.id, data.getUserCode())) {
                                                // 刷新好友数据
                                                onRefresh();
                                                if (null != mAdapter) {
                                                    mAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception in the handler is printed and swallowed, so it does not leave
                    // the subscriber method.
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resuming reloads page 1 of the friends list once the models exist, replacing whatever
        // pages were loaded.
        if (friendModel != null) {

            page = 1;
            getMyCollectionData();
        }

        // Suggestions are fetched again on every resume, independent of the friend list guard
        // above.
        getData();
    }

}
