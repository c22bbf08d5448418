/*
 * Shows a paged feed in an XRecyclerView and mixes in two extra kinds of entries: short "popcorn"
 * videos and express feed ads. initView sets up the list and calls getData, which builds a query
 * from pageType. A successful response can start a popcorn request, fills the adapter and can
 * start an ad request. Ads and videos come back through AdPopcornHandler as messages 1 and 2
 * before reaching the adapter. page and popcornVideoPageIndex move together, while loadspopcorns
 * and loadedADS keep a second popcorn or ad request from starting while one is pending. Scroll
 * callbacks drive auto-play, and EventBus events update the collect and like state of items.
 */
package com.calvovo.orange.information.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belnera.component.BaseApplication;
import com.belnera.component.base.fragment.BaseFragment;
import com.belnera.component.imageloader.help.GlideApp;
import com.belnera.component.network.retrofit_rx.api.BaseApi;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.calvovo.orange.MyApplication;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeCircleImpl;
import com.calvovo.orange.api.OrangeVideoImpl;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.comm.TTAdManagerHolder;
import com.calvovo.orange.comm.UserBehaviorManager;
import com.calvovo.orange.domain.NotionBtnStatusBean;
import com.calvovo.orange.information.adapter.InformationRecommendationAdaptor;
import com.calvovo.orange.information.domain.InformationBean;
import com.calvovo.orange.information.domain.InformationListModel;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;
import com.calvovo.orange.ui.main.model.HomeModel;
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
 * The fragment is its own refresh/load-more listener and item click listener for the list it
 * builds in initRecyclerView.
 */
public class InformationRecomendationFragment extends BaseFragment implements XRecyclerView.LoadingListener, OnItemClickListener<InformationBean>, View.OnClickListener {

    private static final String TAG = "InformationChildNewFrag";
    /**
     * Passed to setAdCount, so each ad request in loadListAd asks for this many express ads.
     */
    private static final int AD_COUNT = 2;//请求广告数量
    private XRecyclerView xRecyclerView;
    /**
     * Page number sent as "page". It starts at 1, onRefresh resets it to 1, onLoadMore adds one
     * and a failed load takes one back if it is above 1. setViewData clears the list only when it
     * is 1.
     */
    private int page = 1;

    /**
     * Items from all pages loaded so far. The same list is handed to the adapter through setDatas
     * and is scanned by refreshInfo.
     */
    private List<InformationBean> mDatas = new ArrayList<>();
    private InformationRecommendationAdaptor mAdapter;
    /**
     * Read from the arguments. getData switches on it, so it must be non-null by then, because a
     * Java switch on a null String throws NullPointerException.
     */
    private String pageType;
    private View mTitleBox;
    private boolean mIsLoading = true;
    /**
     * Built at field initialisation, so it uses the Looper of the thread that constructs the
     * fragment. Both ad and popcorn results reach the adapter through it.
     */
    private AdPopcornHandler mHandler = new AdPopcornHandler();
    /**
     * True while an ad request may be pending. It is set before or right after each loadListAd
     * call and cleared only when ads arrive.
     */
    private boolean loadedADS = false;
    /**
     * Keeps every ad received so that onDestroy can destroy it.
     */
    private List<TTNativeExpressAd> mAdDatas = new ArrayList<>();

    /**
     * The page type travels in the arguments Bundle so that getBundleValue can read it back in
     * onCreateView.
     */
    public static InformationRecomendationFragment newInstance(String pageType) {
        InformationRecomendationFragment frag = new InformationRecomendationFragment();
        Bundle bundle = new Bundle();
        bundle.putString(Constants.EXTRA_PAGE_TYPE, pageType);
        frag.setArguments(bundle);
        return frag;
    }

    private void getBundleValue() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            pageType = bundle.getString(Constants.EXTRA_PAGE_TYPE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reads pageType here, before the view exists, so it is set for the getData call that
        // initView makes.
        getBundleValue();
        View view = inflater.inflate(R.layout.fragment_child_infomation, null);
        return view;
    }

    @Override
    public void initView() {
        // The guard keeps a repeat initView from registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mTitleBox = findViewById(R.id.fragment_title_bar_title_box);
        mTitleBox.setVisibility(View.GONE);
        xRecyclerView = (XRecyclerView) findViewById(R.id.fragment_child_information_recyclerview);
        // The ad loader must exist before the first scroll or successful page load, because both
        // can call loadListAd.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(mContext);
        TTAdManagerHolder.get().requestPermissionIfNecessary(mContext);
        initRecyclerView();
        // Starts the first page load with page at 1.
        getData();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(layoutManager);
        xRecyclerView.setLoadingListener(this);
        mAdapter = new InformationRecommendationAdaptor(mContext);
        mAdapter.setOnItemClickListener(this);
        xRecyclerView.setAdapter(mAdapter);
        emptyView = (ViewStub) this.findViewById(R.id.layout_nodata_and_no_net_tub);
        getEmptyView("", "",false);
        // The empty-state button restarts from page 1 through onRefresh.
        nodataBtn.setOnClickListener(view -> onRefresh());
        //下面这句话解决数据为0时，不加载框架
        xRecyclerView.setEmptyView(emptyView);

        setRecyclerViewScroll();
    }

    private void setRecyclerViewScroll() {
        xRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Resumes Glide requests on every scroll state change, whatever the new state.
                GlideApp.with(mContext).resumeRequests();

                // The first scroll state change starts an ad request if none is pending. The
                // request is asynchronous, so setting the flag after the call still comes before
                // the response.
                if (!loadedADS) {
                    loadListAd();
                    loadedADS = true;
                }

                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // This is the second step of smoothMoveToPosition. A target that lay below
                        // the last visible item was only scrolled into view, and once the list is
                        // idle it is aligned to the top.
                        if (mShouldScroll) {
                            mShouldScroll = false;
                            smoothMoveToPosition(xRecyclerView, mToPosition);
                        }
                        // Runs only when scrolling has stopped, so players are not started while
                        // the list is still moving.
                        autoPlayVideo(recyclerView);
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.e(TAG, "onScrolled: " + dx + " " + dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) xRecyclerView.getLayoutManager();
                // Cached on every scroll so that autoPlayVideo knows how many attached children to
                // scan.
                firstVisible = layoutManager.findFirstVisibleItemPosition();
                visibleCount = layoutManager.getChildCount();
            }
        });
    }

    public int firstVisible = 0;
    public int visibleCount = 0;

    /**
     * 列表停止滑动后，自动播放第一个完全可见的视频
     *
     * @param recyclerView 列表
     */
    private void autoPlayVideo(RecyclerView recyclerView) {
        // Walks attached children by child index rather than adapter position. Before the first
        // onScrolled, visibleCount is 0 and nothing plays.
        for (int i = 0; i < visibleCount; i++) {
            if (recyclerView == null || recyclerView.getChildAt(i) == null || recyclerView.getChildAt(i).findViewById(R.id.item_home_video) == null) {
                continue;
            }

            try {
                JZVideoPlayerStandard jzVideoPlayerStandard = recyclerView.getChildAt(i).findViewById(R.id.item_home_video);
                Rect rect = new Rect();
                jzVideoPlayerStandard.getLocalVisibleRect(rect);
                int videoHeight = jzVideoPlayerStandard.getHeight();
                // getLocalVisibleRect clips to what is on screen, so top 0 and bottom equal to the
                // height mean no edge is cut off. For example, a 400px player with 100px scrolled
                // off the top gives rect.top 100 and is skipped.
                if (rect.top == 0 && rect.bottom == videoHeight) {

                    // Only an idle or failed player is started. A fully visible player in any
                    // other state still ends the scan through the return below, so no later player
                    // is tried.
                    if (jzVideoPlayerStandard.currentState == JZVideoPlayerStandard.CURRENT_STATE_NORMAL || jzVideoPlayerStandard.currentState == JZVideoPlayerStandard.CURRENT_STATE_ERROR) {
                        if (jzVideoPlayerStandard.isCurrentPlay()) {
                            return;
                        }
                        // Releases every other player first so that only one video plays at a
                        // time.
                        JZVideoPlayer.releaseAllVideos();
                        jzVideoPlayerStandard.startVideo();
                        jzVideoPlayerStandard.onEvent(0);
                        // Posts a plain String event. This fragment's own refreshInfo receives it
                        // too but ignores it, since it is not a NotionBtnStatusBean.
                        EventBus.getDefault().post("notice_appbar_stop");
                    }
                    // Returns at the first fully visible player whether or not it was started.
                    return;
                }
            } catch (Exception e) {
                // Any exception while probing a child ends the scan without playing anything.
                return;
            }
        }

    }

    /**
     * Set when a smooth scroll must be finished in a second step once the list goes idle.
     * mToPosition holds its target.
     */
    private boolean mShouldScroll;
    private int mToPosition;

    /**
     * Takes a layout position. For example, with positions 5 to 9 visible, a target of 7 scrolls
     * by the top of child 2 so that it lands at the top. A target of 3 uses
     * smoothScrollToPosition. A target of 15 does the same but also records itself, and the idle
     * callback calls this again once 15 is in view so the second case aligns it.
     */
    private void smoothMoveToPosition(XRecyclerView mRecyclerView, final int position) {
        // 第一个可见位置
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        // 最后一个可见位置
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
        if (position < firstItem) {
            // 第一种可能:跳转位置在第一个可见位置之前
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            // 第二种可能:跳转位置在第一个可见位置之后
            int movePosition = position - firstItem;
            // Checks that the child index is in range before reading its top.
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                int top = mRecyclerView.getChildAt(movePosition).getTop();
                mRecyclerView.smoothScrollBy(0, top);
            }
        } else {
            // 第三种可能:跳转位置在最后可见项之后
            mRecyclerView.smoothScrollToPosition(position);
            //记录需要滚动的位置
            mToPosition = position;
            // 标记为true
            mShouldScroll = true;
        }
    }

    /**
     * Builds the query from pageType. "话题" adds a fixed moType. "关注" and "推荐" add nothing extra.
     * Any other type adds rows "10" and uses itself as moType. Every type gets page, flagStatus
     * "0" and the make_time ordering.
     */
    private void getData() {
        Map<String, String> priceTypeMap = new HashMap();
        priceTypeMap.put("page", String.valueOf(page));

        switch (pageType) {
            case "话题":
                priceTypeMap.put("moType", "剧组信息,话题");
                break;
            case "关注":
            case "推荐":
                break;
            default:
                priceTypeMap.put("rows", "10");
                priceTypeMap.put("moType", pageType);
                break;
        }
        priceTypeMap.put("flagStatus", "0");
        priceTypeMap.put("orders", "a.make_time desc");

        OrangeCircleImpl.getInstance().getHomePageList(mContext, pageType, false, priceTypeMap, new HttpOnNextListener<InformationListModel>() {
            @Override
            public void onNext(InformationListModel informationListModel, String str) {
                // Records a refresh of the home recommend page for the "推荐" type after each
                // successful load, including load-more.
                if (pageType.equals("推荐")) {
                    UserBehaviorManager.refreshPage(mContext, UserBehaviorManager.RefreshPageType.home_recommend);
                }

                // Both indicators are stopped because the same callback serves refresh and
                // load-more.
                xRecyclerView.refreshComplete();
                xRecyclerView.loadMoreComplete();
                // loadspopcorns stays true until the handler has added the videos (message 2) or the
                // request fails, which stops parallel requests for the same page. It is asked before
                // setViewData, whose first-page onLoadMore moves the popcorn page on.
                if (!loadspopcorns) {
                    loadspopcorns = true;
                    loadPopCornVideo();
                }
                setViewData(informationListModel.rows);

                // After a successful page, starts an ad request unless one is already pending.
                if (!loadedADS) {
                    loadedADS = true;
                    loadListAd();
                }
            }

            @Override
            public void onError(String code, Throwable e, String msg) {
                // On failure the page counters are rolled back, so the next load-more asks for
                // the failed page again.
                if (page > 1) {
                    page--;
                    popcornVideoPageIndex--;
                }
                setContentTv("加载失败");
                setIsNetView(true);
                xRecyclerView.refreshComplete();
                xRecyclerView.loadMoreComplete();
            }
        });
    }

    /**
     * Page 1 replaces the list and later pages append to it. The whole list is handed to the
     * adapter again each time.
     */
    private void setViewData(List<InformationBean> rows) {
        if (page == 1) {
            mDatas.clear();
        }
        if (rows != null) {
            mDatas.addAll(rows);
        }
        if (mAdapter == null) {
            mAdapter = new InformationRecommendationAdaptor(mContext);
        }
        mAdapter.setDatas(mDatas);
        mAdapter.notifyDataSetChanged();
        // A null or empty page turns off load-more, and any non-empty page keeps it on.
        xRecyclerView.setNoMore(rows == null || rows.isEmpty());

        // With nothing in the adapter, shows the no-content text in the non-network form of the
        // empty view.
        if (mAdapter.getItemCount() <= 0) {
            setContentTv("很抱歉，没有相关内容");
            setIsNetView(false);
        } else {
            // Every type except "资讯" loads page 2 as soon as page 1 arrives, so one refresh makes
            // two requests. The page 2 response sees page equal to 2 and does not chain again.
            if (page == 1 && !"资讯".equals(pageType)) {
                onLoadMore();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Resets both counters together so the popcorn page stays in step with the feed page.
        page = 1;
        popcornVideoPageIndex = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // Both counters advance together, and getData's onError takes both back together.
        page++;
        popcornVideoPageIndex++;
        getData();
    }

    /**
     * Subscribed to every posted type on the main thread. It acts only on NotionBtnStatusBean
     * events, and only while a user is logged in.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshInfo(Object object) {
        //点赞和收藏后要更新列表状态
        if (object != null && MyApplication.getInstance().isLogined()) {
            try {
                if (object instanceof NotionBtnStatusBean) {
                    NotionBtnStatusBean notionBtnStatusBean = (NotionBtnStatusBean) object;
                    if (notionBtnStatusBean != null) {
                        switch (notionBtnStatusBean.btnType) {
                            case "notifi_collection_btn_status":
                                if (mDatas == null || mDatas.isEmpty()) {
                                    return;
                                }
                                for (InformationBean informationBean : mDatas) {
                                    // Every item with the matching pkId that doesn't hold the new
                                    // state yet is updated; the count moves by one each way with
                                    // no lower bound.
                                    if (informationBean != null && TextUtils.equals(notionBtnStatusBean.id, informationBean.pkId) && informationBean.viHasCollect != notionBtnStatusBean.isChange) {
                                        informationBean.viHasCollect = notionBtnStatusBean.isChange;
                                        if (notionBtnStatusBean.isChange) {
                                            informationBean.viCollectCount += 1;
                                        } else {
                                            informationBean.viCollectCount -= 1;
                                        }
                                        if (mAdapter != null) {
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                                break;
                            case "notifi_likes_btn_status":
                                if (mDatas == null || mDatas.isEmpty()) {
                                    return;
                                }
                                // Unlike the collect branch, it does not compare the item's
                                // current state, so each matching event sets the flag and moves
                                // moLikeCount by one.
                                for (InformationBean informationBean : mDatas) {
                                    if (informationBean != null && TextUtils.equals(notionBtnStatusBean.id, informationBean.pkId)) {
                                        informationBean.viHasUpvote = notionBtnStatusBean.isChange;
                                        if (notionBtnStatusBean.isChange) {
                                            informationBean.moLikeCount += 1;
                                        } else {
                                            informationBean.moLikeCount -= 1;
                                        }
                                        if (mAdapter != null) {
                                            mAdapter.notifyDataSetChanged();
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


    @Override
    public void onItemClick(View view, InformationBean informationBean) {
        // Opens the detail screen, then sends a play-count request whose success and error
        // callbacks do nothing.
        if (informationBean != null) {
            VideoDetailActivity.activityLauncher(mContext, informationBean.pkId, informationBean.viName);
            BaseApplication.getHttpManager().executNetworkRequests(new OrangeVideoImpl(mContext).playCount(informationBean.pkId, new HttpOnNextListener<String>() {
                @Override
                public void onNext(String o1, String s) {
                }

                @Override
                public void onError(String code, Throwable e, String msg) {
                }
            }));
        }
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only logs, once for each held ad.
        if (mAdDatas != null) {
            for (TTNativeExpressAd ttNativeExpressAd : mAdDatas) {
                Log.d(TAG, "onResume: should resume");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each ad is destroyed before the list is cleared, so no destroyed ad stays referenced.
        if (mAdDatas != null) {
            for (TTNativeExpressAd ttNativeExpressAd : mAdDatas) {
                ttNativeExpressAd.destroy();
            }
        }

        mAdDatas.clear();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * *********************************** 穿山甲 SDK ********************************************
     */

    private TTAdNative mTTAdNative;

    private int getMinVideoDuration() {
        int minDuration = getActivity().getIntent().getIntExtra("minVideoDuration", 0);
        return minDuration;
    }

    private int getMaxVideoDuration() {
        int maxDuration = getActivity().getIntent().getIntExtra("maxVideoDuration", 0);
        return maxDuration;
    }

    /**
     * Each call asks for AD_COUNT express ads. A success appends them to mAdDatas and hands them
     * to the handler, while an error leaves loadedADS set.
     */
    private void loadListAd() {
        // step3:创建feed广告请求类型参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(350, 0)
                .setImageAcceptedSize(300, 320)
                .setAdCount(AD_COUNT)
                .build();
        // step4:请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                mIsLoading = false;
                // Clearing the flag on any success, even an empty one, lets the next scroll state
                // change or successful page load request another batch.
                loadedADS = false;
                if (ads == null || ads.isEmpty() || mAdDatas == null) {
                    return;
                }

                mAdDatas.addAll(ads);
                InformationRecomendationFragment.this.bindAdListener(ads);
            }
        });
    }

    /**
     * Sends the ads as message 1 so that the adapter is changed on the handler's thread rather
     * than inside the SDK callback.
     */
    private void bindAdListener(List<TTNativeExpressAd> ads) {
        Message message = mHandler.obtainMessage(1, ads);
        mHandler.sendMessage(message);
    }

    /**
     * Message 1 carries a list of ads and message 2 a list of popcorn videos. Each is added to the
     * adapter before the list is redrawn.
     */
    private class AdPopcornHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    List<TTNativeExpressAd> ads = (List<TTNativeExpressAd>) msg.obj;
                    if (ads != null && ads.size() > 0) {
                        if (mAdapter != null)
                            mAdapter.addAdvertisements(ads);
                    }

                    try {
                        mAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        Log.d(TAG, "handleMessage: error");
                    }
                    break;
                case 2:
                    List videos = (List) msg.obj;
                    if (videos != null && videos.size() > 0) {
                        if (mAdapter != null) {
                            mAdapter.addPopcornVideoList(videos);
                        }
                    }

                    try {
                        mAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        Log.d(TAG, "handleMessage: error");
                    } finally {
                        // The finally block clears the flag even if notifying fails, so the next
                        // successful page load can start another popcorn request.
                        loadspopcorns = false;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /***********************视频.爆米花卷**********************/

    private int popcornVideoPageIndex = 1;
    /**
     * Number of popcorn videos asked for per request.
     */
    private int popcornVideoSize = 3;
    private boolean loadspopcorns = false;

    /***
     * 加载爆米花卷视频
     */
    private void loadPopCornVideo() {
        // A success whose result is not a PopcornVideosBean is only ignored, and loadspopcorns
        // stays true. An error clears the flag.
        BaseCallBack<Object> baseCallBack = new BaseCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                if (t instanceof BaseApi.PopcornVideosBean) {
                    bindPopcornsVideoListener(((BaseApi.PopcornVideosBean) t));
                    Log.d(TAG, "onSuccess: get videos successfully");
                }
            }

            @Override
            public void onError(String msg) {
                Log.d(TAG, "onError: error");
                loadspopcorns = false;
            }
        };
        HomeModel homeModel = new HomeModel(mContext, baseCallBack);
        // Reads popcornVideoPageIndex when called. getData calls this before setViewData, so page
        // 1 asks for popcorn page 1 before onLoadMore moves it to 2.
        homeModel.getPopcornVideoList(popcornVideoPageIndex, popcornVideoSize);    //---获取视频

    }

    /***
     * 爆米花卷视频
     *
     * @param bean
     */
    private void bindPopcornsVideoListener(BaseApi.PopcornVideosBean bean) {
        // Only the bean's data list goes to the handler, as message 2.
        Message message = mHandler.obtainMessage(2, bean.getData());
        mHandler.sendMessage(message);
    }

    private String getPosId() {
        return "YOUR_POS_ID";
    }

    @Override
    public void initData() {

    }
}
