/*
 * Shows a paged list of users for either the fans page or the following page, chosen by an int
 * extra that also sets the friendType code ("01" or "02") sent to the server. getData sends the
 * current page and page size through FriendModel, and the answer comes back through the
 * BaseCallBack methods, where setViewDate merges it into mDateList, the list handed to the
 * adapter. Pull-to-refresh resets page to 1 and load-more increments it, so page also decides
 * whether a response replaces the list or is appended to it. An EventBus subscriber updates follow
 * states when a follow-button change is posted from elsewhere.
 */
package com.calvovo.orange.ui.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.calvovo.orange.MyApplication;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.domain.FriendsBean;
import com.calvovo.orange.domain.NotionBtnStatusBean;
import com.calvovo.orange.domain.UserInfo;
import com.calvovo.orange.friendcircle.activity.OtherUserFileActivity;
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

/**
 * 类的作用：我的粉丝和我的关注界面
 */

public class FriendAboutMeActivity extends BaseActivity implements BaseCallBack<Object>, XRecyclerView.LoadingListener,
        OnItemClickListener<UserInfo> {
    /**
     * The two page types only need to differ from each other; getIntentValue treats any value
     * other than PAGE_TYPE_MY_FANS as the following page.
     */
    public static final int PAGE_TYPE_MY_FANS = 0x1231;//我的粉丝界面
    public static final int PAGE_TYPE_MY_COLLECTION = 0x1232;//我的关注界面
    private XRecyclerView mXRecyclerView;
    private FriendsAboutmeAdapter mAdapter;
    private List<UserInfo> mDateList;
    /**
     * One-based page index; while it is 1 the next response replaces the list instead of being
     * appended.
     */
    private int page = 1;
    /**
     * Sent to the server as "rows"; a response shorter than this marks the end of the list.
     */
    private int pageSize = 15;
    private int pageType;
    private FriendModel friendModel;
    /**
     * List code sent with every request and given to the adapter: "01" for fans, "02" for any
     * other page type.
     */
    private String friendType;

    /**
     * 跳转到此界面的方法，调用这个方法，不需其他操作，直接跳转
     *
     * @param activity
     * @param pageType 页面种类，
     *                 {@link #PAGE_TYPE_MY_FANS}我的粉丝界面；
     *                 {@link #PAGE_TYPE_MY_COLLECTION}我的关注界面
     */
    public static void newInstance(Activity activity, int pageType) {
        Intent intent = new Intent(activity, FriendAboutMeActivity.class);
        intent.putExtra(Constants.EXTRA_PAGE_TYPE, pageType);
        activity.startActivity(intent);
    }

    /**
     * 获取intent传递过来的数据
     */
    private void getIntentValue() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra falls back to the fans page, so friendType becomes "01".
            pageType = intent.getIntExtra(Constants.EXTRA_PAGE_TYPE, PAGE_TYPE_MY_FANS);
            if (pageType == PAGE_TYPE_MY_FANS) {
                friendType = "01";
            } else {
                friendType = "02";
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read first, so pageType and friendType already hold their values when the
        // title and the requests are set up.
        getIntentValue();
        setContentView(R.layout.activity_friends_aboutme);
    }

    @Override
    protected void initView() {
        initTitle();
        mXRecyclerView = (XRecyclerView) findViewById(R.id.activity_friends_aboutme_xrecyclerview);
        initRecyclerView();
        emptyView = (ViewStub) findViewById(R.id.layout_nodata_and_no_net_tub);
        getEmptyView("", "", false);
        // The retry button on the empty view reloads from page 1, the same as a pull-to-refresh.
        nodataBtn.setOnClickListener(v -> onRefresh());
        mXRecyclerView.setEmptyView(emptyView);
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mXRecyclerView.setLayoutManager(mLinearLayoutManager);

        mDateList = new ArrayList<>();
        mAdapter = new FriendsAboutmeAdapter(this, mDateList);
        mXRecyclerView.setAdapter(mAdapter);
        mAdapter.setType(friendType);
        mAdapter.setOnItemClickListener(this);
        mXRecyclerView.setLoadingListener(this);
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        TitleBarViewHolder holder = new TitleBarViewHolder(mContext, mRootView);
        // Only the two known page types set a title; any other explicit value leaves it unset.
        switch (pageType) {
            case PAGE_TYPE_MY_FANS:
                holder.setTitleText("\u6211\u7684\u7c89\u4e1d");
                break;
            case PAGE_TYPE_MY_COLLECTION:
                holder.setTitleText("\u6211\u7684\u5173\u6ce8");
                break;
        }
        holder.addTitleBarBackBtn(this);
    }

    @Override
    protected void initData() {
        friendModel = new FriendModel(this, this);
        getData();
    }

    private void getData() {
        // Paging parameters: "page" is the one-based index and "rows" is the page size, for
        // example page 3 with 15 rows.
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("rows", pageSize);

        // The result is delivered to onSuccess or onError, because this activity was passed to
        // FriendModel as its callback.
        friendModel.getFansList(AppUserInfoManager.getInstance().getUserId(), friendType, map);
    }

    @Override
    public void onSuccess(Object data) {
        // Payloads of any other type are ignored, and the list stays as it was.
        if (data instanceof FriendsBean) {
            setViewDate((FriendsBean) data);
        }
    }

    private void setViewDate(FriendsBean rows) {
        if (rows != null) {
            // On the first page, the refresh indicator is stopped and the old rows are dropped
            // before the new ones are added.
            if (page == 1) {
                mXRecyclerView.refreshComplete();
                mDateList.clear();
            }

            List<UserInfo> rowsBean = rows.getRows();
            // Null or empty rows add nothing, so a first page without rows leaves the list empty.
            if (rowsBean != null && !rowsBean.isEmpty()) {
                mDateList.addAll(rowsBean);
            }
            if (mAdapter != null) {
                mAdapter.setmDatas(mDateList);
            } else {
                mAdapter = new FriendsAboutmeAdapter(mContext, mDateList);
                mAdapter.setType(friendType);
            }
            mAdapter.notifyDataSetChanged();

            // Example with pageSize 15: a page of 15 rows keeps load-more enabled, while 9 rows or
            // none sets no-more.
            setLoadComplate(rowsBean == null || rowsBean.isEmpty() || rowsBean.size() < pageSize);
        }

        // When nothing is left to show, the empty view gets a text that depends on the page type,
        // in its no-data variant rather than its network variant.
        if (mAdapter.getItemCount() <= 0) {
            //无内容
            //设置提示文字
            setContentTv((pageType == PAGE_TYPE_MY_FANS) ? "\u8fd8\u6ca1\u6709\u7c89\u4e1d\u5173\u6ce8\u60a8"
                    : "\u60a8\u8fd8\u6ca1\u6709\u5173\u6ce8\u597d\u53cb");
            setIsNetView(false);
        }
    }

    private void setLoadComplate(boolean complate) {
        if (mXRecyclerView == null) {
            return;
        }

        // The load-more indicator is always stopped, and no-more is set only once the end is
        // reached.
        mXRecyclerView.loadMoreComplete();
        if (complate) {
            mXRecyclerView.setNoMore(true);
        }
    }

    @Override
    public void onError(String msg) {
        // A failure shows the network-error variant of the empty view and turns off further
        // loading through setNoMore.
        setContentTv("\u52a0\u8f7d\u5931\u8d25");
        setIsNetView(true);
        if (page == 1) {
            mXRecyclerView.refreshComplete();
        }
        setLoadComplate(true);
    }

    @Override
    public void onRefresh() {
        // Restarting at page 1 makes setViewDate clear the list before it adds the response.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // The page number is raised before the request, so setViewDate appends the response.
        page++;
        getData();
    }

    //item点击事件回调
    @Override
    public void onItemClick(View view, UserInfo userInfo) {
        if (userInfo != null) {
            // Opens the tapped user's profile by user code; a null item does nothing.
            OtherUserFileActivity.newInstance(mContext, userInfo.getUserCode());
        }
    }

    /**
     * Receives any posted object on the main thread, but acts only on a NotionBtnStatusBean whose
     * btnType is "notifi_follow_btn_status", and only while logged in.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshInfo(Object object) {
        if (object == null || !MyApplication.getInstance().isLogined()) {
            return;
        }

        try {
            if (object instanceof NotionBtnStatusBean) {
                NotionBtnStatusBean bean = (NotionBtnStatusBean) object;
                if (bean != null) {
                    String btnType = bean.btnType;
                    // A null btnType makes this string switch throw a NullPointerException, which
                    // the catch below logs.
                    switch (btnType) {
                        case "notifi_follow_btn_status":
                            if (mDateList != null && !mDateList.isEmpty()) {
                                for (UserInfo beanl : mDateList) {
                                    if (beanl != null) {
                                        // A row matches when its user code equals the event id; on
                                        // the fans page its follow flag is updated in place, and
                                        // on the following page the list is reloaded from page 1.
                                        if (TextUtils.equals(bean.id, beanl.getUserCode())) {
                                            //说明当前界面有此人的关注状态
                                            if (pageType == PAGE_TYPE_MY_FANS) {
                                                //说明是我的粉丝界面，那么修改关注状态即可
                                                beanl.setAttend(bean.isChange);
                                            } else {
                                                //说明是我的关注界面，这时候最好请求数据
                                                onRefresh();
                                            }

                                            // The list is redrawn after each matching row so the
                                            // changed follow state shows at once.
                                            if (mAdapter != null) {
                                                mAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }

                                }
                            }
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
