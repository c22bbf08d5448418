/*
 * Shows a paged, newest-first list of moments in an XRecyclerView. Pull-to-refresh resets page to
 * 1, load-more advances it, and getData asks OrangeCircleModel for that page; the model answers
 * through onSuccess or onError. Page 1 results replace mDataList, later pages are appended, and
 * the adapter is given that same list. Events posted on EventBus update like, follow and delete
 * state in the loaded rows in place, or trigger a reload when a moment is added.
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

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belnera.component.apputils.NetWorkUtils;
import com.belnera.component.base.fragment.BaseFragment;
import com.calvovo.orange.MyApplication;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.domain.NotionBtnStatusBean;
import com.calvovo.orange.friendcircle.activity.OrangeCircleDetailActivity;
import com.calvovo.orange.friendcircle.adapter.OrangeCircleAdapter;
import com.calvovo.orange.friendcircle.bean.OrangeCircleBeans;
import com.calvovo.orange.friendcircle.bean.OrangeCircleContentBean;
import com.calvovo.orange.friendcircle.model.OrangeCircleModel;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;
import com.calvovo.orange.ui.video.activity.VideoDetailActivity;
import com.calvovo.orange.ui.view.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrangeCircleFollowFragment extends BaseFragment implements OnItemClickListener<OrangeCircleBeans.Rows>, XRecyclerView.LoadingListener, BaseCallBack {
    public static final int PAGE_TYPE_FOLLOW = 4657;
    
    private XRecyclerView mXRecyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * page is the 1-based page that the current or next request asks for; pageType is read from
     * the arguments.
     */
    private int page = 1, pageType;
    private OrangeCircleModel model;
    private OrangeCircleAdapter mAdapter;
    private List<OrangeCircleBeans.Rows> mDataList = new ArrayList<>();
    /**
     * Rows per request. A reply with fewer rows than this marks the end of the list.
     */
    private int pageSize = 5;
    
    
    public static OrangeCircleFollowFragment newInstance(int pageType) {
        OrangeCircleFollowFragment fragment = new OrangeCircleFollowFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.EXTRA_PAGE_TYPE, pageType);
        fragment.setArguments(bundle);
        return fragment;
    }
    
    private void getIntentValue() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            pageType = bundle.getInt(Constants.EXTRA_PAGE_TYPE);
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
        // EventBus throws if the same subscriber registers twice, so this check lets initView run
        // more than once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        model = new OrangeCircleModel(mContext, this);
        mXRecyclerView = (XRecyclerView) findViewById(R.id.fragment_orange_circle_xrecyclerview);
        initRecyclerView();
    }
    
    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(layoutManager.VERTICAL);
        mXRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new OrangeCircleAdapter(mContext,mDataList);
        mXRecyclerView.setAdapter(mAdapter);
        mXRecyclerView.setLoadingListener(this);
        mAdapter.setOnItemClickListener(this);
        emptyView = (ViewStub) findViewById(R.id.layout_nodata_and_no_net_tub);
        getEmptyView("", "", false);
        nodataBtn.setOnClickListener(view -> onRefresh());
        mXRecyclerView.setEmptyView(emptyView);
        getData();
    }
    
    private void getData() {
        if (mAdapter != null && model != null) {
            // With no network no request is made; the page counter is restored and the indicators are stopped.
            if (NetWorkUtils.isNetworkAvailable()) {
                // Asks for page number page with pageSize rows, ordered by make_time descending.
                Map<String, Object> params = new HashMap<>();
                params.put("page", page);
                params.put("rows", pageSize);
                params.put("orders", "make_time desc");
                mAdapter.setShowFollowBtn(true);
                model.getMomentList(params);
            } else {
                // onLoadMore has already raised page, so it is lowered again and the next attempt
                // asks for the same page. For example, a failed load of page 4 leaves page at 3,
                // while page 1 stays at 1.
                if (page > 1) {
                    page--;
                }
                setLoadComplate(false);
            }
        }
    }
    
    @Override
    public void onItemClick(View view, OrangeCircleBeans.Rows rows) {
        if (rows != null) {
            OrangeCircleContentBean contentBean = rows.getContentBean();
            // A moment whose type is the text for "video" opens the video detail screen with its
            // id and the content title, or with an empty title when there is no content bean. Any
            // other type opens the moment detail screen.
            if (TextUtils.equals("视频", rows.getMoType())) {//视频
                VideoDetailActivity.activityLauncher(mContext,rows.getPkId(),contentBean==null?"":contentBean.getTitle());
            }else {
                OrangeCircleDetailActivity.newInstance(mContext, rows.getPkId());
            }
        }
    }
    
    @Override
    public void initData() {
        
    }
    
    @Override
    public void onRefresh() {
        page = 1;
        getData();
    }
    
    @Override
    public void onLoadMore() {
        page++;
        getData();
    }
    
    @Override
    public void onSuccess(Object data) {
        mXRecyclerView.refreshComplete();
        if (data instanceof OrangeCircleBeans) {
            OrangeCircleBeans orangeCircleBeans = (OrangeCircleBeans) data;
            setViewDate(orangeCircleBeans);
            
        }
    }
    
    private void setViewDate(OrangeCircleBeans orangeCircleBeans) {
        // A null reply ends loading and marks no more data. Otherwise, a page-1 reply clears
        // mDataList before its rows are added.
        if (orangeCircleBeans != null) {
            if (page == 1) {
                if (mXRecyclerView == null || mDataList == null) {
                    setContentTv("很抱歉，没有相关内容");
                    setIsNetView(false);
                    return;
                }
                mXRecyclerView.refreshComplete();
                mDataList.clear();
            }
            List<OrangeCircleBeans.Rows> rowList = orangeCircleBeans.getRows();
            if (rowList != null && !rowList.isEmpty()) {
                mDataList.addAll(rowList);
            }

            if (mAdapter != null) {
                mAdapter.setmDatas(mDataList);
            } else {
                mAdapter = new OrangeCircleAdapter(mContext, mDataList);
            }
            mAdapter.notifyDataSetChanged();
            // The end is reached when the page is missing, empty or short. With pageSize 5, a page
            // of 3 rows stops loading. A full page of 5 lets one more request run, and that
            // request then returns fewer rows and stops it.
            boolean isNoMore = rowList == null || rowList.isEmpty() || rowList.size() < pageSize;
            setLoadComplate(isNoMore);
        } else {
            setLoadComplate(true);
        }
        // Whichever branch ran, an adapter with no items shows the "no related content" message
        // with the non-network variant of the empty view.
        if (mAdapter.getItemCount() <= 0) {
            setContentTv("很抱歉，没有相关内容");
            setIsNetView(false);
        }
    }
    
    /**
     * Stops both the refresh and load-more indicators. noMore true turns off further loading,
     * while false leaves the current no-more setting as it is.
     */
    private void setLoadComplate(boolean noMore) {
        if (mXRecyclerView == null) {
            return;
        }
        mXRecyclerView.refreshComplete();
        mXRecyclerView.loadMoreComplete();
        if (noMore) {
            mXRecyclerView.setNoMore(true);
        }
    }
    
    @Override
    public void onError(String errorMessage) {
        // Any failure, including one while loading a later page, empties the shown list and shows
        // the "load failed" text with the network variant of the empty view.
        mDataList.clear();
        mAdapter.notifyDataSetChanged();
        setContentTv("加载失败");
        setIsNetView(true);
        mXRecyclerView.loadMoreComplete();
        mXRecyclerView.refreshComplete();
    }
    
    /**
     * The parameter type is Object, so events of any type posted to the default bus reach this
     * method on the main thread. Only NotionBtnStatusBean events are acted on, and only while a
     * user is logged in.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshInfo(Object bean) {
        if (bean == null || !MyApplication.getInstance().isLogined()) {
            return;
        }
        // Exceptions from updating rows, such as a null btnType in the string switch, are printed
        // and not rethrown.
        try {
            if (bean instanceof NotionBtnStatusBean) {
                refreDatas((NotionBtnStatusBean) bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void refreDatas(NotionBtnStatusBean notionBtnStatusBean) {
        if (notionBtnStatusBean == null) {
            return;
        }
        String btnType = notionBtnStatusBean.btnType;
        switch (btnType) {
            case "notifi_collection_btn_status"://收藏
            case "notifi_likes_btn_status"://喜欢
                if (null != mDataList && !mDataList.isEmpty()) {
                    // Rows are matched by moment id. Each match gets the new flag, and its like
                    // count moves by one: up when isChange is true and down otherwise, so 10
                    // becomes 11 or 9. Collection and like events share this branch.
                    for (OrangeCircleBeans.Rows rows : mDataList) {
                        if (rows == null || !TextUtils.equals(notionBtnStatusBean.id, rows.getPkId())) {
                            continue;
                        }
                        rows.setViHasUpvote(notionBtnStatusBean.isChange);
                        if (notionBtnStatusBean.isChange) {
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
            case "notifi_follow_btn_status"://关注
                if (null != mDataList && !mDataList.isEmpty()) {
                    for (OrangeCircleBeans.Rows rows : mDataList) {
                        // Rows are matched by publisher code, so every loaded moment from that
                        // publisher gets the new follow flag.
                        if (rows == null || !TextUtils.equals(notionBtnStatusBean.id, rows.getMoPublisherCode())) {
                            continue;
                        }
                        rows.setViHasFollowed(notionBtnStatusBean.isChange);
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            case "notifi_delete_moment_status"://删除
                if (null != mDataList) {
                    for (OrangeCircleBeans.Rows rows : mDataList) {
                        if (TextUtils.equals(notionBtnStatusBean.id, rows.getPkId())) {
                            mDataList.remove(rows);
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                            // Only the first row with that id is removed. Leaving the loop right
                            // after the removal keeps the for-each iterator from continuing over a
                            // changed list, which would throw ConcurrentModificationException.
                            break;
                        }
                    }
                }
                break;
            case "notifi_add_moment_status"://添加动态
                // A new moment is picked up by reloading from page 1.
                onRefresh();
                break;
            default:
                break;
        }
    }
}
