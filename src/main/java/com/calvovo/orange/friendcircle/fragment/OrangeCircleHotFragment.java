/*
 * Shows a paged list of topic posts, ordered by reply and then like counts, in an XRecyclerView.
 * onRefresh resets page to 1 and onLoadMore increments it; both call getData, which builds a
 * request map for OrangeCircleModel. The model reports back through onSuccess or onError because
 * the fragment passes itself as the BaseCallBack. setViewDate replaces the rows for page 1 and
 * appends them for later pages, and marks the end of the list when a page comes back short.
 * EventBus events, registered in initView, keep the shown rows in step with add, delete, like,
 * collect and follow changes.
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
import com.calvovo.orange.friendcircle.adapter.TalkSubjectAdapter;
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

public class OrangeCircleHotFragment extends BaseFragment implements OnItemClickListener<OrangeCircleBeans.Rows>, XRecyclerView.LoadingListener, BaseCallBack {

    /**
     * hot 页面
     */
    public static final int PAGE_TYPE_HOT = 4658;


    /**
     * 标识
     */
    private int pageType;


    /**
     * 数据
     */
    private List<OrangeCircleBeans.Rows> mDataList = new ArrayList<>();


    private TalkSubjectAdapter mAdapter;

    private XRecyclerView mXRecyclerView;

    private LinearLayoutManager layoutManager;

    private OrangeCircleModel model;

    /**
     * page is 1-based; pageSize (5) is sent as the "rows" value and is also the size below which a
     * page counts as the last one.
     */
    private int page = 1, pageSize = 5;


    /**
     * @param pageType 页面类型，PAGE_TYPE_HOT-热门
     * @return 新的fragment实例
     */
    public static OrangeCircleHotFragment newInstance(int pageType) {
        OrangeCircleHotFragment fragment = new OrangeCircleHotFragment();
        Bundle args = new Bundle();
        args.putInt(Constants.EXTRA_PAGE_TYPE, pageType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * pageType stays 0 when no arguments were set.
     */
    private void getIntentValue() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            pageType = bundle.getInt(Constants.EXTRA_PAGE_TYPE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read before inflation so pageType is known by the time initView checks it.
        getIntentValue();
        return inflater.inflate(R.layout.fragment_orange_circle_child, container, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Reloads page 1 each time the page becomes visible; before initView has run, model is
        // still null and getData returns at once.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            onRefresh();
        }
    }

    @Override
    public void initData() {
    }


    @Override
    public void initView() {
        // The check avoids registering twice if initView runs again, which EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The model gets this fragment as its callback, so results arrive in onSuccess or onError.
        model = new OrangeCircleModel(mContext, this);
        mXRecyclerView = (XRecyclerView) findViewById(R.id.fragment_orange_circle_xrecyclerview);
        initRecyclerView();

        getData();
    }

    /**
     * 初始化
     */
    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(mContext);
        //这里用线性显示 类似于listview
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mXRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new TalkSubjectAdapter(mContext);
        mXRecyclerView.setAdapter(mAdapter);
        mXRecyclerView.setLoadingListener(this);
        mAdapter.setOnItemClickListener(this);
        if (pageType == PAGE_TYPE_HOT) {
            //热门进行刷新
            mXRecyclerView.refresh();
        }

        // nodataBtn and emptyView are fields of the base class; the retry button reloads from page
        // 1.
        emptyView = (ViewStub) findViewById(R.id.layout_nodata_and_no_net_tub);
        getEmptyView("", "", false);
        nodataBtn.setOnClickListener(view -> onRefresh());
        mXRecyclerView.setEmptyView(emptyView);
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Without a network no request is made; the page counter is restored and the indicators are stopped.
        if (mAdapter == null || model == null) {
            return;
        }
        // Example: a load-more from page 2 makes page 3; offline it drops back to 2, so the next
        // attempt asks for 3 again.
        if (!NetWorkUtils.isNetworkAvailable()) {
            if (page > 1) {
                page--;
            }
            setLoadComplate(false);
            return;
        }
        Map<String, Object> map = new HashMap<>();
        //添加页码
        map.put("page", page);
        //添加每页显示条数
        map.put("rows", pageSize);
        map.put("moType", "话题");
        // Sorts by reply count and then by like count, both in descending order.
        map.put("orders", "mo_reply_count desc,mo_like_count desc");
        model.getMomentList(map);
    }

    @Override
    public void onItemClick(View itemView, OrangeCircleBeans.Rows bean) {
        if (bean != null) {
            OrangeCircleContentBean contentBean = bean.getContentBean();
            // Video posts open the video screen, with an empty title when the content bean is
            // missing; every other type opens the circle detail screen.
            if (TextUtils.equals("视频", bean.getMoType())) {

                VideoDetailActivity.activityLauncher(mContext, bean.getPkId(),
                        contentBean == null ? "" : contentBean.getTitle());

            } else {
                OrangeCircleDetailActivity.newInstance(mContext, bean.getPkId());
            }
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // The page number advances before the request; getData rolls it back when there is no
        // network.
        page++;
        getData();
    }

    @Override
    public void onSuccess(Object result) {
        // Stops the refresh header before parsing; a result of any other type is ignored.
        mXRecyclerView.refreshComplete();
        if (result instanceof OrangeCircleBeans) {
            setViewDate((OrangeCircleBeans) result);
        }
    }

    /**
     * 设置数据
     *
     * @param orangeCircleBeans 接口返回的数据
     */
    private void setViewDate(OrangeCircleBeans orangeCircleBeans) {
        if (orangeCircleBeans != null) {
            // Page 1 clears the old rows, so a refresh replaces the list instead of adding to it.
            if (page == 1) {
                if (mXRecyclerView != null && mDataList != null) {
                    mXRecyclerView.refreshComplete();
                    mDataList.clear();
                } else {
                    setContentTv("很抱歉，没有相关内容");
                    setIsNetView(false);
                    return;
                }
            }
            List<OrangeCircleBeans.Rows> rows = orangeCircleBeans.getRows();
            if (rows != null && !rows.isEmpty()) {
                mDataList.addAll(rows);
            }
            if (mAdapter != null) {
                mAdapter.setDatas(mDataList);
            } else {
                mAdapter = new TalkSubjectAdapter(mContext);
            }
            mAdapter.notifyDataSetChanged();

            // Example with pageSize 5: a page of 3 rows sets no-more, while a full page of 5 still
            // allows another load-more.
            setLoadComplate(rows == null || rows.isEmpty() || rows.size() < pageSize);
        } else {
            setLoadComplate(true);
        }
        // The "no content" message is shown whenever the adapter ends up with no items, on a first
        // page as well as after an empty reply.
        if (mAdapter.getItemCount() <= 0) {
            setContentTv("很抱歉，没有相关内容");
            setIsNetView(false);
        }

    }

    /**
     * RecyclerView刷新完成
     *
     * @param isLoadComplate 是否加载全部（空数据）
     */
    private void setLoadComplate(boolean isLoadComplate) {
        // Both indicators are stopped, because this runs after either a refresh or a load-more.
        if (mXRecyclerView != null) {
            mXRecyclerView.refreshComplete();
            mXRecyclerView.loadMoreComplete();
            if (isLoadComplate) {
                mXRecyclerView.setNoMore(true);
            }
        }
    }

    @Override
    public void onError(String msg) {
        // A failure clears every row, including pages loaded earlier, and shows the network-error
        // form of the empty view.
        mDataList.clear();
        mAdapter.notifyDataSetChanged();
        setContentTv("加载失败");
        setIsNetView(true);
        mXRecyclerView.loadMoreComplete();
        mXRecyclerView.refreshComplete();
    }


    /**************** EventBus部分 ***************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshInfo(Object info) {
        // Events are dropped while no user is logged in; other event types pass the check but
        // match no branch.
        if (info == null || !MyApplication.getInstance().isLogined()) {
            return;
        }
        try {
            if (info instanceof NotionBtnStatusBean) {
                NotionBtnStatusBean statusInfo = (NotionBtnStatusBean) info;
                refreDatas(statusInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新列表
     *
     * @param statusInfo 状态变化通知
     */
    private void refreDatas(NotionBtnStatusBean statusInfo) {
        if (statusInfo != null) {
            // Each case matches the event's btnType string against a fixed value; other values
            // change nothing.
            switch (statusInfo.btnType) {
                case "notifi_add_moment_status"://添加广播
                    onRefresh();
                    break;
                case "notifi_delete_moment_status"://删除广播
                    if (mDataList != null) {
                        // The loop breaks right after the remove, so the list is not iterated
                        // again after it has changed.
                        for (OrangeCircleBeans.Rows rows : mDataList) {
                            if (TextUtils.equals(statusInfo.id, rows.getPkId())) {
                                mDataList.remove(rows);
                                if (mAdapter != null) {
                                    mAdapter.notifyDataSetChanged();
                                }
                                break;
                            }
                        }
                    }
                    break;
                case "notifi_collection_btn_status"://收藏
                case "notifi_likes_btn_status"://点赞
                    if (mDataList != null && !mDataList.isEmpty()) {
                        for (OrangeCircleBeans.Rows rows : mDataList) {
                            if (rows != null && TextUtils.equals(statusInfo.id, rows.getPkId())) {
                                // isChange true adds one to the like count and false takes one
                                // away, for example 7 becomes 8 or 6; every row with a matching
                                // pkId is updated.
                                rows.setViHasUpvote(statusInfo.isChange);
                                //这里对点赞做点赞的数量修改
                                if (statusInfo.isChange) {
                                    rows.setMoLikeCount(rows.getMoLikeCount() + 1);
                                } else {
                                    rows.setMoLikeCount(rows.getMoLikeCount() - 1);
                                }
                                if (mAdapter != null) {
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                    break;
                case "notifi_follow_btn_status"://关注
                    if (mDataList != null && !mDataList.isEmpty()) {
                        for (OrangeCircleBeans.Rows rows : mDataList) {
                            // Matching is on the publisher code rather than the post id, so every
                            // post by that publisher gets the new follow state.
                            if (rows != null && TextUtils.equals(statusInfo.id, rows.getMoPublisherCode())) {
                                rows.setViHasFollowed(statusInfo.isChange);
                                if (mAdapter != null) {
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
