/*
 * Shows a paged, newest-first list of moments in an XRecyclerView through TalkSubjectAdapter, and
 * keeps it in step with changes made elsewhere in the app. initView registers the fragment with
 * EventBus, creates the model with the fragment as its callback, sets up the list and asks for
 * page 1. Pull-to-refresh resets `page` to 1 and load-more raises it. getData sends the query, and
 * the answer comes back through onSuccess or onError, which either rebuild or extend `mDataList`.
 * EventBus events then edit rows in that same list in place, remove a row, or start a fresh
 * reload.
 */
package com.calvovo.orange.friendcircle.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.PopupWindow;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belnera.component.apputils.NetWorkUtils;
import com.belnera.component.base.fragment.BaseFragment;
import com.calvovo.orange.MyApplication;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.comm.UserBehaviorManager;
import com.calvovo.orange.domain.NotionBtnStatusBean;
import com.calvovo.orange.friendcircle.activity.OrangeCircleDetailActivity;
import com.calvovo.orange.friendcircle.adapter.TalkSubjectAdapter;
import com.calvovo.orange.friendcircle.bean.OrangeCircleBeans;
import com.calvovo.orange.friendcircle.bean.OrangeCircleContentBean;
import com.calvovo.orange.friendcircle.model.OrangeCircleModel;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;
import com.calvovo.orange.ui.video.activity.VideoDetailActivity;
import com.calvovo.orange.ui.view.OnItemClickListener;
import com.mivono.utils.uiutils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 橙语圈 子Fragment 最新 tab 页面
 */
public class OrangeCircleNewsFragment extends BaseFragment implements OnItemClickListener<OrangeCircleBeans.Rows>,
        XRecyclerView.LoadingListener, BaseCallBack {

    public static final int PAGE_TYPE_NEWS = 4659;

    /**
     * Read from the fragment arguments by getIntentValue and left at 0 when there are none;
     * initRecyclerView uses it to decide whether to start a refresh at once.
     */
    private int pageType;

    private LinearLayoutManager layoutManager;
    private XRecyclerView mXRecyclerView;
    private TalkSubjectAdapter mAdapter;
    private OrangeCircleModel model;
    /**
     * One-based page index sent as "page". onRefresh resets it, onLoadMore raises it, and getData
     * lowers it again when offline; setViewDate treats 1 as "replace the list".
     */
    private int page = 1;
    /**
     * Handed back to showCenterPopup on each show so the same window can be reused; dismissLoading
     * checks it for null first.
     */
    private PopupWindow popupWindow;
    /**
     * Rows from every page loaded so far. The adapter receives this list through setDatas, and
     * refreDatas edits or removes its rows in place.
     */
    private List<OrangeCircleBeans.Rows> mDataList = new ArrayList<>();
    /**
     * Serves as both the "rows" request size and the end-of-data threshold in setViewDate.
     */
    private int pageSzie = 5;// 默认一页加载 5 条

    /**
     * The page type goes into the arguments Bundle rather than a field, so the framework restores
     * it when it recreates the fragment.
     */
    public static OrangeCircleNewsFragment newInstance(int pageType) {
        OrangeCircleNewsFragment fragement = new OrangeCircleNewsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.EXTRA_PAGE_TYPE, pageType);
        fragement.setArguments(bundle);
        return fragement;
    }

    private void getIntentValue() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            pageType = arguments.getInt(Constants.EXTRA_PAGE_TYPE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getIntentValue();
        return inflater.inflate(R.layout.fragment_orange_circle_child, container, false);
    }

    @Override
    public void initView() {
        // EventBus throws if a subscriber registers twice, so the check lets initView run again
        // safely.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Passing this as the BaseCallBack routes the list results to onSuccess and onError.
        model = new OrangeCircleModel(mContext, this);
        mXRecyclerView = (XRecyclerView) findViewById(R.id.fragment_orange_circle_xrecyclerview);
        initRecyclerView();
        getData();
    }

    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mXRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new TalkSubjectAdapter(mContext);
        mXRecyclerView.setAdapter(mAdapter);
        mXRecyclerView.setLoadingListener(this);
        mAdapter.setOnItemClickListener(this);
        // The list refresh is started here only when pageType equals 4658; any other value relies
        // on the getData call in initView.
        if (pageType == 4658) {
            mXRecyclerView.refresh();
        }
        //空布局
        emptyView = (ViewStub) findViewById(R.id.layout_nodata_and_no_net_tub);
        getEmptyView("", "", false);
        // The retry button on the empty view restarts from page 1.
        nodataBtn.setOnClickListener(view -> onRefresh());
        mXRecyclerView.setEmptyView(emptyView);
    }

    /**
     * 显示加载对话框
     */
    private void showLoading() {
        // An alpha of 1.0 leaves the window behind the popup undimmed.
        UIUtils.setBackgroundAlpha(mContext.getWindow(), 1.0f);
        View loadPopView = View.inflate(mContext, R.layout.layout_nodata_and_nonet, null);
        popupWindow = UIUtils.showCenterPopup(mContext, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.
                MATCH_PARENT, loadPopView, mRootView, popupWindow);
    }

    /**
     * 隐藏加载对话框
     */
    private void dismissLoading() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 请求动态列表
     */
    private void getData() {
        // Without an adapter or a model no request is sent. Without a network the page counter is
        // restored and the indicators are stopped.
        if (mAdapter == null || null == model) {
            return;
        }
        // Undoing the increment from onLoadMore lets the next load-more ask for the same page
        // again, and page never drops below 1. Passing false stops the spinners without marking
        // the list as finished.
        if (!NetWorkUtils.isNetworkAvailable()) {
            if (page > 1) {
                page--;
            }
            setLoadComplate(false);
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("rows", pageSzie);
        // Sorts by make_time descending, so the newest moments come first.
        map.put("orders", "make_time desc");
        map.put("moTypes", "剧组信息,话题");

        model.getMomentList(map);
        // Logged on every request sent, whether it comes from a refresh or a load-more.
        UserBehaviorManager.refreshPage(mContext, UserBehaviorManager.RefreshPageType.home_timeline);
    }

    @Override
    public void onItemClick(View view, OrangeCircleBeans.Rows data) {
        if (data != null) {
            OrangeCircleContentBean contentBean = data.getContentBean();
            // 判断类型
            if (TextUtils.equals("视频", data.getMoType())) {
                // 是视频类型，跳转视频详情
                VideoDetailActivity.activityLauncher(mContext, data.getPkId(),contentBean == null ? "" : contentBean.getTitle());
            } else {
                // 其他类型的详情页都是橙语圈详情页
                OrangeCircleDetailActivity.newInstance(mContext, data.getPkId());
            }
        }
    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        // Because page is 1 again, setViewDate clears the old rows when this response arrives.
        page = 1;
        getData();
    }

    // 加载更多
    @Override
    public void onLoadMore() {
        // Raised before the request is sent; getData rolls it back only in its offline branch.
        page++;
        getData();
    }

    @Override
    public void onSuccess(Object data) {
        // Both indicators are stopped because this callback serves both refresh and load-more.
        // Data of any other type leaves the list as it was.
        mXRecyclerView.refreshComplete();
        mXRecyclerView.loadMoreComplete();
        if (data instanceof OrangeCircleBeans) {
            OrangeCircleBeans beans = (OrangeCircleBeans) data;
            setViewDate(beans.getRows());
        }
    }

    private void setViewDate(List<OrangeCircleBeans.Rows> beans) {
        // Page 1 replaces the list and later pages append to it. For example, two pages of 5 rows
        // followed by a refresh end with only the 5 fresh rows.
        if (page == 1) {
            mDataList.clear();
        }
        if (beans != null && !beans.isEmpty()) {
            mDataList.addAll(beans);
        }
        if (mAdapter != null) {
            mAdapter.setDatas(mDataList);
        } else {
            mAdapter = new TalkSubjectAdapter(mContext);
        }
        mAdapter.notifyDataSetChanged();

        // A short page marks the end. With pageSzie 5, a reply of 3 rows or of no rows calls
        // setNoMore(true), while a full reply of 5 leaves load-more enabled.
        setLoadComplate(beans == null || beans.isEmpty() || beans.size() < pageSzie);
        // 添加空视图
        if (mAdapter.getItemCount() <= 0) {
            setContentTv("很抱歉，没有相关内容");
            setIsNetView(false);
        }
    }

    /**
     * true means no more pages exist; false only stops the refresh and load-more animations. The
     * null check covers calls made before initView has found the list.
     */
    private void setLoadComplate(boolean loaded) {
        if (null == mXRecyclerView) return;
        mXRecyclerView.refreshComplete();
        mXRecyclerView.loadMoreComplete();
        if (loaded) {
            mXRecyclerView.setNoMore(true);
        }
    }

    @Override
    public void onError(String errorText) {
        // Every page loaded so far is cleared, and the failure text is shown with the network
        // layout.
        dismissLoading();
        mDataList.clear();
        mAdapter.notifyDataSetChanged();
        setContentTv("加载失败");
        setIsNetView(true);
        mXRecyclerView.loadMoreComplete();
        mXRecyclerView.refreshComplete();
    }

    @Override
    public void initData() {

    }

    /**
     * 接收按钮状态改变（收藏、点赞、关注、删除和发布动态）的通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshInfo(Object object) {
        // Runs on the main thread. Any object type arrives here, but only NotionBtnStatusBean is
        // acted on, and only for a logged-in user; exceptions are caught and printed.
        if (object == null || !MyApplication.getInstance().isLogined()) {
            return;
        }
        try {
            if (object instanceof NotionBtnStatusBean) {
                NotionBtnStatusBean btnStatusBean = (NotionBtnStatusBean) object;
                refreDatas(btnStatusBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First maps btnType to a code from 0 to 4. An unknown type keeps -1 and matches no case, and
     * a null btnType makes the string switch throw a NullPointerException, which refreshInfo
     * catches.
     */
    private void refreDatas(NotionBtnStatusBean btnStatusBean) {
        if (btnStatusBean != null) {
            int mType = -1;
            String notification = btnStatusBean.btnType;
            switch (notification) {
                // 收藏
                case "notifi_collection_btn_status":
                    mType = 0;
                    break;
                // 点赞
                case "notifi_likes_btn_status":
                    mType = 1;
                    break;
                // 关注
                case "notifi_follow_btn_status":
                    mType = 2;
                    break;
                // 删除 动态
                case "notifi_delete_moment_status":
                    mType = 3;
                    break;
                // 发布 动态
                case "notifi_add_moment_status":
                    mType = 4;
                    break;
            }
            switch (mType) {
                case 0:
                case 1:
                    if (mDataList == null || mDataList.isEmpty()) {
                        return;
                    }
                    // Collection and like events take this same path. On a pkId match the row's
                    // upvote flag is set and its like count moves by one, so 7 becomes 8 when
                    // isChange is true and 6 when it is false.
                    for (OrangeCircleBeans.Rows rows : mDataList) {
                        if (rows == null) continue;
                        if (TextUtils.equals(btnStatusBean.id, rows.getPkId())) {
                            rows.setViHasUpvote(btnStatusBean.isChange);
                            if (btnStatusBean.isChange) {
                                rows.setMoLikeCount(rows.getMoLikeCount() + 1);
                            } else {
                                rows.setMoLikeCount(rows.getMoLikeCount() - 1);
                            }
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                case 2:
                    if (mDataList == null || mDataList.isEmpty()) {
                        return;
                    }
                    // Follow events match the publisher code rather than pkId, so every row by
                    // that publisher gets the new follow flag.
                    for (OrangeCircleBeans.Rows rows : mDataList) {
                        if (rows == null) continue;
                        if (TextUtils.equals(btnStatusBean.id, rows.getMoPublisherCode())) {
                            rows.setViHasFollowed(btnStatusBean.isChange);
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                case 3:// 删除 动态
                    if (mDataList != null) {
                        for (OrangeCircleBeans.Rows details : mDataList) {
                            // The row whose pkId equals the deleted id is taken out of
                            // mDataList.
                            if (TextUtils.equals(btnStatusBean.id, details.getPkId())) {
                                // The break that follows is required: removing during a for-each
                                // loop would throw ConcurrentModificationException on the next
                                // step. As a result only the first matching row is removed.
                                mDataList.remove(details);
                                if (mAdapter != null) {
                                    mAdapter.notifyDataSetChanged();
                                }
                                break;
                            }
                        }
                    }
                    break;
                case 4:// 发布 动态，刷新页面
                    // A newly published moment is picked up by reloading from page 1.
                    onRefresh();
                    break;
            }
        }
    }
}
