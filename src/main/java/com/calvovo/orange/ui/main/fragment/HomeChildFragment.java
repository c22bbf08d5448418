/*
 * Shows one category of home-feed videos in a pull-to-refresh, load-more list and auto-plays the
 * fully visible video when scrolling stops. The category string, taken from the arguments or from
 * loadData, decides both the adapter built in initView and the request made in getVideos: "微影"
 * selects the popcorn list, and any other value selects the home rows. HomeModel calls back
 * onSuccess or onError, which fill the shared lists, notify the adapter, end the refresh or
 * load-more state and report the category through OnCallbackForData. The page counter is reset to
 * 1 on refresh or visibility and advanced on load-more; page 1 replaces the list and records a
 * cache entry that lets loadData skip a repeated fetch. EventBus events patch the collect and
 * follow state of rows already loaded.
 */
package com.calvovo.orange.ui.main.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belnera.component.apputils.NetWorkUtils;
import com.belnera.component.base.fragment.BaseFragment;
import com.belnera.component.conmon.SPUtil;
import com.belnera.component.imageloader.help.GlideApp;
import com.belnera.component.network.retrofit_rx.api.BaseApi;
import com.belnera.component.widget.listview.CustomListView;
import com.calvovo.orange.MyApplication;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.comm.UserBehaviorManager;
import com.calvovo.orange.domain.NotionBtnStatusBean;
import com.calvovo.orange.domain.VideoBean;
import com.calvovo.orange.ui.main.activity.WebViewActivity;
import com.calvovo.orange.ui.main.adapter.HomeVideoChildAdapter;
import com.calvovo.orange.ui.main.adapter.PopcornVideoAdapter;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;
import com.calvovo.orange.ui.main.model.HomeModel;
import com.calvovo.orange.ui.video.activity.SearchVideoActivity;
import com.calvovo.orange.ui.video.activity.VideoDetailActivity;
import com.calvovo.orange.ui.view.OnItemClickListener;
import com.calvovo.orange.videoedit.activity.VideoRecordActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频列表Fragment
 */
public class HomeChildFragment extends BaseFragment implements CustomListView.IXListViewListener, XRecyclerView.LoadingListener, BaseCallBack<Object>, OnItemClickListener<VideoBean.RowsBean>, PopcornVideoAdapter.OnPopcornVideoBeanClicked, HomeVideoChildAdapter.OnAuToCompleteListener {

    /**
     * One-based page of the current list. It is reset to 1 before every first-page fetch, raised
     * by onLoadMore and lowered again by onError, and a value of 1 makes the success handlers
     * replace the list instead of appending to it.
     */
    private int page = 1;

    private XRecyclerView mXRecyclerView;

    /**
     * Backing list handed to HomeVideoChildAdapter; the success handler and the EventBus handler
     * change it in place and then notify the adapter.
     */
    private List<VideoBean.RowsBean> videoBeans = new ArrayList<>();
    /**
     * 微影视频Beans
     */
    private List<BaseApi.PopcornVideoBean> popcornVideoBeans = new ArrayList<>();

    private TextView titleTv;

    private HomeModel homeModel;

    /**
     * Category sent with each request; "" stands for "全部", and "微影" selects the popcorn feed and
     * its adapter.
     */
    private String mVideoType;

    private HomeVideoChildAdapter adapter;
    /**
     * 微影视频适配器
     */
    private PopcornVideoAdapter pAdapter;

    private ImageView recordVideoBtn, searchBtn;
    /**
     * Posted on EventBus whenever autoPlayVideo starts a player.
     */
    public static final String NOTICE_APPBAR_STOP = "notice_appbar_stop";

    /**
     * Receives the current category after every success and every error.
     */
    private OnCallbackForData callbackForData;

    public void setCallbackForData(OnCallbackForData callbackForData) {
        this.callbackForData = callbackForData;
    }

    interface OnCallbackForData {
        void callbackListtener(String videoType);
    }

    /**
     * Creates the fragment with its category in the arguments, which onCreateView reads before
     * inflating the layout.
     */
    public static HomeChildFragment newInstance(String videoType) {
        HomeChildFragment fragment = new HomeChildFragment();
        Bundle bundle = new Bundle();
        bundle.putString(Constants.EXTRA_VIDEO_TYPE, videoType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getArgumentsValue();
        return inflater.inflate(R.layout.fragment_home_child, null);
    }

    /**
     * Leaves mVideoType null when the argument is absent; "全部" becomes "" so the request carries
     * an empty type.
     */
    private void getArgumentsValue() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mVideoType = bundle.getString(Constants.EXTRA_VIDEO_TYPE);
            if (TextUtils.equals(mVideoType, "全部"))
                mVideoType = "";
        }
    }

    /**
     * 当前页面是否可见;滑到此页面即可见
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // A missing type falls back to "预告" once the page becomes visible; "全部", mapped to
            // "" in getArgumentsValue, stays empty.
            if (null == mVideoType) {
                mVideoType = "预告";
            }
            // Each time the page becomes visible the list reloads from page 1, whatever was loaded
            // before.
            page = 1;
            getVideos(1);
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        homeModel = new HomeModel(mContext, this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // Guarded because EventBus throws when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        titleTv = (TextView) findViewById(R.id.fragment_title_bar_title);
        searchBtn = (ImageView) findViewById(R.id.fragment_title_bar_title_left_btn);
        searchBtn.setVisibility(View.VISIBLE);
        searchBtn.setOnClickListener(v -> {
            SearchVideoActivity.activityLauncher(mContext, 0);
        });
        recordVideoBtn = (ImageView) findViewById(R.id.fragment_title_bar_title_right_btn);
        recordVideoBtn.setOnClickListener(v -> {
            startActivity(new Intent(mContext, VideoRecordActivity.class));
        });
        titleTv.setText("视频");
        mXRecyclerView = (XRecyclerView) mRootView.findViewById(R.id.fragment_home_child_listView);

        this.emptyView = (ViewStub) findViewById(R.id.layout_nodata_and_no_net_tub);
        getEmptyView("", "", false);
        // The empty-view button retries the first page of the current category.
        nodataBtn.setOnClickListener(v -> {
            getVideos(1);
        });

        layoutManager = new LinearLayoutManager(mContext);
        mXRecyclerView.setLayoutManager(layoutManager);

        mXRecyclerView.setPullRefreshEnabled(true);
        mXRecyclerView.setRefreshProgressStyle(22);
        mXRecyclerView.setLoadingMoreProgressStyle(25);
        // "微影" lists popcorn videos whose clicks reach onBeanClick; any other category uses the
        // video adapter, which also reports finished playback to onAuToComleteListener.
        if (mVideoType.equals("微影")) {
            pAdapter = new PopcornVideoAdapter(mContext, popcornVideoBeans, false);
            pAdapter.setOnItemClickListener(this);
        } else {
            adapter = new HomeVideoChildAdapter(mContext, videoBeans, false);
            adapter.setOnAuToCompleteListener(this);
            adapter.setOnItemClickListener(this);
        }
        mXRecyclerView.refresh();
        if (mVideoType.equals("微影")) {
            mXRecyclerView.setAdapter(pAdapter);
        } else {
            mXRecyclerView.setAdapter(adapter);
        }
        // Routes pull-to-refresh to onRefresh and load-more to onLoadMore.
        mXRecyclerView.setLoadingListener(this);
        mXRecyclerView.setEmptyView(emptyView);

        mXRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Keeps every item offset at zero so rows sit flush against each other.
                outRect.set(0, 0, 0, 0);
            }
        });
        // Installs the scroll listener that drives auto-play, then requests the first page.
        autoPlayVideoListener(0);
        getVideos(1);
    }

    /**
     * Written by the scroll listener and read by autoPlayVideo to bound its loop over attached
     * children.
     */
    public int firstVisible = 0;
    public int visibleCount = 0;
    private boolean sIsScrolling = true;
    private void autoPlayVideoListener(int i) {
        mXRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            /**
             * 滑动停止时检测
             * @param recyclerView
             * @param newState
             */
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                GlideApp.with(mContext).resumeRequests();
                // Only an idle list is checked, so nothing is started while the list is still
                // moving.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //读取自动播放设置
                    String autoPlay = SPUtil.getString(mContext, "setting_config", SPUtil.SettingXml.SEETING_AUTO_PLAY_VIDEO.key, "paly_for_only_wifi");

                    // Set by smoothMoveToPosition when its target lay below the screen; the second
                    // call now finds it on screen and aligns it.
                    if (mShouldScroll){
                        mShouldScroll = false;
                        smoothMoveToPosition(mXRecyclerView, mToPosition);
                    }
                    // 关闭时不自动播放，仅WiFi时只在WiFi下自动播放
                    autoPlayVideo(recyclerView, TextUtils.equals(autoPlay, "paly_for_3g_and_wifi") || TextUtils.equals(autoPlay, "paly_for_only_wifi")
                            && NetWorkUtils.getAPNType(mContext) == NetWorkUtils.NETTYPE_WIFI);
                }
            }//end scroll Idle

            /**
             * 滑动是实时检测
             * @param recyclerView
             * @param dx
             * @param dy
             */
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // visibleCount is the number of attached children, partly visible ones included,
                // and stays 0 until the first scroll callback arrives.
                firstVisible = layoutManager.findFirstVisibleItemPosition();
                visibleCount = layoutManager.getChildCount();
            }
        });
    }

    /**
     * 滑动可视区域中自动播放第一个视频；设置不允许自动播放时只停止不可见的视频
     */
    private void autoPlayVideo(RecyclerView mXRecyclerView, boolean autoPlay) {
        //滑动或scroll停止，遍历各子项，找到第一个完全可见的playerView
        for (int i = 0; i < visibleCount; i++) {
            // i indexes the RecyclerView's attached children, not adapter positions; children
            // without an item_home_video player are skipped.
            if (mXRecyclerView == null || null == mXRecyclerView.getChildAt(i) || mXRecyclerView.getChildAt(i).findViewById(R.id.item_home_video) == null) {
                continue;
            }
            JZVideoPlayerStandard player = (JZVideoPlayerStandard) mXRecyclerView.getChildAt(i).findViewById(R.id.item_home_video);
            Rect rect = new Rect();
            //从上到下滑动，在可视区域中找到第一个player
            player.getLocalVisibleRect(rect);
            int videoHeight = player.getHeight();
            // A player counts as fully visible only when its visible rect runs from 0 to its full
            // height; e.g. a 300 px player whose visible rect is 0..180 fails, and the loop moves
            // on to the next child.
            if (rect.top == 0 && rect.bottom == videoHeight) {
                //完全可见且处于可开始播放的状态
                if (autoPlay && (player.currentState == 0
                        || player.currentState == 7)) {
                    // Skips players that are already current, so an idle event over a playing
                    // video does not restart it.
                    if (!player.isCurrentPlay()) {
                        player.startVideo();
                        player.onEvent(0);
                        EventBus.getDefault().post(NOTICE_APPBAR_STOP);
                    }
                }
                //在可视区，以第一条播放视频为准
                return;
            }
        }//end for
        // Also reached while visibleCount is still 0, so an idle event before any scroll callback
        // stops every player.
        JZVideoPlayer.releaseAllVideos();// 如果视频全部不可见，则停止所有视频播放
    }

    private LinearLayoutManager layoutManager;


    /**
     * Builds HomeModel lazily because setUserVisibleHint may call this before onViewCreated has
     * created one. Popcorn pages are requested 10 at a time; other categories also log a
     * home_video page refresh with UserBehaviorManager.
     */
    public void getVideos(int index) {
        if (homeModel == null)
            homeModel = new HomeModel(mContext, this);
        if (mVideoType.equals("微影")) {
            homeModel.getPopcornVideoList(index, 10);
        } else {
            homeModel.getHomeDatas(index, mVideoType);
            UserBehaviorManager.refreshPage(mContext, UserBehaviorManager.RefreshPageType.home_video);
        }
    }

    /**
     * With noMore true the footer switches to its no-more state; otherwise it only stops loading
     * and further load-more stays possible.
     */
    private void setLoadComplate(boolean noMore) {
        if (mXRecyclerView == null) {
            return;
        }
        mXRecyclerView.loadMoreComplete();
        if (noMore) {
            mXRecyclerView.setNoMore(true);
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        getVideos(page);
    }

    @Override
    public void onLoadMore() {
        // The page advances before the request; onError undoes this so a retry asks for the same
        // page again.
        page++;
        getVideos(page);
    }

    /**
     * Maps a category to the string form of its last first-page response; loadData treats a
     * non-empty entry as already loaded. Cleared in onDestroyView.
     */
    private Map<String, String> cacheMap = new HashMap<>();

    /**
     * 加载数据
     *
     * @param type 视频类型
     */
    public void loadData(String type) {
        //全部--""
        if (TextUtils.equals(type, "全部")) {
            mVideoType = "";
        } else {
            mVideoType = type;
        }
        // The category has already switched here, so after an early return on a cache hit, later
        // refreshes and load-more requests use the new category on the rows still shown.
        if (null != cacheMap) {
            String seqNum = cacheMap.get(type);
            if (!TextUtils.isEmpty(seqNum)) {
                return;
            }
        }
        page = 1;
        getVideos(1);
    }

    @Override
    public void onSuccess(Object o) {
        // Dispatches by result type: VideoBean goes to the home list, PopcornVideosBean to the
        // popcorn list, and any other object is ignored.
        if (o instanceof VideoBean) {
            setViewData((VideoBean) o);
        } else if (o instanceof BaseApi.PopcornVideosBean) {
            Log.d(TAG, "onSuccess: get videos successfully");
            setPopcornVideoData((BaseApi.PopcornVideosBean) o);
        }
    }

    private static final String TAG = "HomeChildFragment";

    private void setPopcornVideoData(BaseApi.PopcornVideosBean data) {
        if (null != callbackForData)
            callbackForData.callbackListtener(mVideoType);
        // Stays null when data is null, which the paging check below then treats as "no more".
        List<BaseApi.PopcornVideoBean> popcornVideoBeans = null;
        if (null != data) {
            // Only a first-page response stops the pull-to-refresh indicator and replaces the
            // list.
            if (page == 1) {
                cacheMap.put(mVideoType, data.toString());
                mXRecyclerView.refreshComplete();
                this.popcornVideoBeans.clear();
            }
            popcornVideoBeans = data.getData();
            if (null != popcornVideoBeans && !popcornVideoBeans.isEmpty()) {
                this.popcornVideoBeans.addAll(popcornVideoBeans);
            }
            if (null != pAdapter)
                pAdapter.setVideoBeans(this.popcornVideoBeans);
            else
                pAdapter = new PopcornVideoAdapter(mContext, this.popcornVideoBeans, false);
        }
        pAdapter.notifyDataSetChanged();
        // Fewer than 10 new items ends paging, matching the page size requested in getVideos; e.g.
        // 7 items set no-more, while 10 leave load-more enabled.
        setLoadComplate(null == popcornVideoBeans || popcornVideoBeans.isEmpty() || popcornVideoBeans.size() < 10);
        // An empty adapter after the update shows the no-video text with the network flag off.
        if (pAdapter.getItemCount() <= 0) {
            setContentTv("很抱歉，没有相关视频");
            setIsNetView(false);
        }
    }

    private void setViewData(VideoBean data) {
        if (null != callbackForData)
            callbackForData.callbackListtener(mVideoType);
        // Same flow as setPopcornVideoData, applied to VideoBean rows and the video adapter.
        List<VideoBean.RowsBean> rowsBeanList = null;
        if (null != data) {
            if (page == 1) {
                cacheMap.put(mVideoType, data.toString());
                mXRecyclerView.refreshComplete();
                videoBeans.clear();
            }
            rowsBeanList = data.rows;
            if (null != rowsBeanList && !rowsBeanList.isEmpty()) {
                // Rows of the "关注" category are marked as followed before they are added.
                if (TextUtils.equals(mVideoType, "关注")) {
                    for (VideoBean.RowsBean bean : rowsBeanList) {
                        bean.viHasFollowed = true;
                        videoBeans.add(bean);
                    }
                } else {
                    videoBeans.addAll(rowsBeanList);
                }
            }
            if (null != adapter)
                adapter.setVideoBeans(videoBeans);
            else
                adapter = new HomeVideoChildAdapter(mContext, videoBeans, false);
        }
        adapter.notifyDataSetChanged();
        // Same paging rule: null data, null rows or fewer than 10 rows end load-more; e.g. a first
        // page of 10 rows keeps it on.
        setLoadComplate(null == rowsBeanList || rowsBeanList.isEmpty() || rowsBeanList.size() < 10);
        if (adapter.getItemCount() <= 0) {
            setContentTv("很抱歉，没有相关视频");
            setIsNetView(false);
        }
    }

    @Override
    public void onError(String msg) {
        // Rolls back the increment from onLoadMore so the next load-more retries the failed page;
        // page 1 is never lowered.
        if (page > 1) {
            page--;
        }
        setContentTv("加载失败，请重试");
        setIsNetView(true);
        // Both indicators are stopped because the failed request may have been either a refresh or
        // a load-more.
        mXRecyclerView.refreshComplete();
        mXRecyclerView.loadMoreComplete();
        if (null != callbackForData)
            callbackForData.callbackListtener(mVideoType);
    }


    @Override
    public void onItemClick(View view, VideoBean.RowsBean videoBean) {
        if (null != videoBean) {
            // Opens the detail screen with the row's pkId and viName; null rows are ignored.
            VideoDetailActivity.activityLauncher(mContext, videoBean.pkId, videoBean.viName);
        }
    }

    @Override
    public void onAuToComleteListener(int index) {
        if (null == mXRecyclerView)
            return;
        //播放到倒数第三条数据且不是第一条时，加载更多
        if (index != 0 && index == (adapter.getItemCount() - 3)) {
            onLoadMore();
        }
        //如果已到最后则不再播放下一个视频
        if (index == (adapter.getItemCount() - 2)) {
            return;
        }
        // The scroll and start run 600 ms later on the view's message queue.
        mXRecyclerView.postDelayed(() -> {
            mXRecyclerView.scrollToPosition(index + 2);
            // Offset 0 aligns the target row's top with the list's top; if findViewByPosition then
            // finds no laid-out row or no player in it, nothing is started.
            layoutManager.scrollToPositionWithOffset(index + 2, 0);
            View itemView = layoutManager.findViewByPosition(index + 2);
            if (null == itemView)
                return;
            JZVideoPlayerStandard player = (JZVideoPlayerStandard) itemView.findViewById(R.id.item_home_video);
            if (null == player)
                return;
            player.startVideo();
        }, 600L);
    }

    /**
     * Set only inside smoothMoveToPosition and consumed by the idle handler, which calls
     * smoothMoveToPosition again with mToPosition.
     */
    private boolean mShouldScroll;
    private int mToPosition;
    /**
     * 滑动指定位置
     *
     * @param mRecyclerView
     * @param position
     */
    private void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {//RecyclerView 要滑动的位置;目标项位置
        // 第一个可见位置
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        // 最后一个可见位置
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
        // Three cases against the visible layout positions. With rows 4..8 visible, position 2
        // smooth-scrolls up to it; position 6 gives movePosition 2 and scrolls by that child's top
        // so it lands at the top; position 12 is first scrolled into view and flagged for a second
        // pass once scrolling stops.
        if (position < firstItem) {
            // 如果跳转位置在firstItem 之前
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            // 跳转位置在firstItem 之后，lastItem 之间（显示在当前屏幕）
            int movePosition = position - firstItem; //移动位置
            // Keeps the child index within the attached child count before reading it.
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                int top = mRecyclerView.getChildAt(movePosition).getTop();
                mRecyclerView.smoothScrollBy(0, top);
            }
        } else {
            // 跳转位置在lastItem之后，滑动停止后再继续移动
            mRecyclerView.smoothScrollToPosition(position);
            mToPosition = position;
            mShouldScroll = true;
        }
    }

    @Override
    public void onBeanClick(View view, BaseApi.PopcornVideoBean bean) {
        // Opens the bean's link in WebViewActivity.
        WebViewActivity.activityLauncher(mContext, bean.getLink());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshInfo(Object object) {
        // Events are ignored when they are null or when no user is logged in.
        if (object == null || !MyApplication.getInstance().isLogined()){
            return;
        }

        try {
            if (object instanceof NotionBtnStatusBean) {
                NotionBtnStatusBean notionBtnStatusBean = (NotionBtnStatusBean) object;
                if (notionBtnStatusBean != null){
                    switch (notionBtnStatusBean.btnType){
                        case "notifi_collection_btn_status": //收藏状态改变通知
                            if (null != videoBeans && !videoBeans.isEmpty()){
                                for (VideoBean.RowsBean bean : videoBeans){
                                    // a row collected in this list has taken its new state already
                                    if (bean != null && TextUtils.equals(notionBtnStatusBean.id, bean.pkId) && bean.viHasCollect != notionBtnStatusBean.isChange){
                                        // The count follows the new state: e.g. isChange true on a
                                        // row with count 5 sets viHasCollect true and the count to
                                        // 6; false lowers the count by one.
                                        bean.viHasCollect = notionBtnStatusBean.isChange;
                                        if (notionBtnStatusBean.isChange){
                                            bean.viCollectCount += 1;
                                        }  else {
                                            bean.viCollectCount -= 1;
                                        }
                                        if (adapter != null){
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                            break;
                        case "notifi_follow_btn_status" : // 关注状态改变通知
                            if (null != videoBeans && !videoBeans.isEmpty()){
                                for (VideoBean.RowsBean bean : videoBeans){
                                    // Matches on viUserCode, so every row from the same user takes
                                    // the new follow state.
                                    if (bean != null && TextUtils.equals(notionBtnStatusBean.id, bean.viUserCode)){
                                        bean.viHasFollowed = notionBtnStatusBean.isChange;
                                        if (adapter != null){
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                            break;

                    }
                }
            }
        } catch (Exception e){
            // Exceptions raised while handling the event are printed and swallowed, so the
            // subscriber method does not throw.
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mRootView == null)
            return;
        // Focus is requested so the root view receives the key events handled by the listener
        // below.
        mRootView.setFocusableInTouchMode(true);
        mRootView.requestFocus();
        mRootView.setOnKeyListener((v, keyCode, event) -> {
            // Only ACTION_UP of the back key is checked; returning true consumes it when
            // JZVideoPlayer.backPress() reports that it handled it, otherwise the key passes on.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // 如果播放视频，则保持视频播放界面，退出全屏播放
                    if (JZVideoPlayer.backPress()) {
                        return true;
                    }
                }
            }
            return false;
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops every player whenever the fragment pauses.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onDestroyView() {
        // Clearing the cache means the next loadData after the view is rebuilt fetches again
        // instead of returning early.
        if (null != cacheMap)
            cacheMap.clear();
        super.onDestroyView();
    }
}
