/*
 * Shows a home feed in a pull-to-refresh, load-more list with a banner carousel as its header,
 * plus a title bar whose buttons open search and a publish popup. initView wires the views, and
 * initData starts both the banner request and the first page request; a refresh resets the page
 * counter and repeats both. Each page result goes to setViewData, which appends to the shared
 * mDatas list, hands it to the adapter and chains one extra page after the first. Collection and
 * like changes posted on EventBus update matching items in place, and item clicks open the video
 * detail screen and report a play.
 */
package com.calvovo.orange.information.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calronor.videoedit_lib.common.Constants;
import com.belnera.component.BaseApplication;
import com.belnera.component.apputils.DensityUtil;
import com.belnera.component.base.fragment.BaseFragment;
import com.belnera.component.imageloader.ImageLoader;
import com.belnera.component.imageloader.help.GlideApp;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.widget.dialog.CustomPopwindow;
import com.calvovo.orange.MyApplication;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeCircleImpl;
import com.calvovo.orange.api.OrangeUserApiImpl;
import com.calvovo.orange.api.OrangeVideoImpl;
import com.calvovo.orange.domain.BannerInfo;
import com.calvovo.orange.domain.NotionBtnStatusBean;
import com.calvovo.orange.film.activity.SearchInformationActivity;
import com.calvovo.orange.friendcircle.activity.PublisPicAndTextActivity;
import com.calvovo.orange.friendcircle.activity.PublishZuXunActivity;
import com.calvovo.orange.information.adapter.InformationChildAdapter;
import com.calvovo.orange.information.domain.InformationBean;
import com.calvovo.orange.information.domain.InformationListModel;
import com.calvovo.orange.ui.main.activity.WebViewActivity;
import com.calvovo.orange.ui.video.activity.VideoDetailActivity;
import com.calvovo.orange.ui.view.OnItemClickListener;
import com.calvovo.orange.videoedit.activity.VideoRecordActivity;
import com.mivono.view.KickBackAnimator;
import com.mivono.view.banner3d.BannerViewPagerView;
import com.mivono.view.banner3d.holder.BannerViewHolder;
import com.mivono.view.bannergallery.adapter.BannerPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the list's refresh and load-more listener, the adapter's item click listener and the
 * click listener for every button in the publish popup.
 */
public class InformationChildFragment extends BaseFragment implements XRecyclerView.LoadingListener, OnItemClickListener<InformationBean>, View.OnClickListener {

    private XRecyclerView xRecyclerView;
    private View headView;
    /**
     * One-based number of the page last requested, kept in step with mDatas by setViewData and
     * rolled back in getData's error path.
     */
    private int page = 1;
    /**
     * Every item loaded since the last first-page result; the adapter is given this same list.
     */
    private List<InformationBean> mDatas = new ArrayList<>();
    private InformationChildAdapter mAdapter;

    private BannerViewPagerView bannerViewPager;
    /**
     * Banner image URLs, filled in the same order as bannerBeans so that a carousel position
     * indexes both lists.
     */
    private List<String> images = new ArrayList<>();

    private ImageView publishBtn;
    private TextView titleTv;
    private ImageView searchBtn;
    private CustomPopwindow customPopwindow;
    private List<BannerInfo.BannerBean> bannerBeans;

    /**
     * Arguments are set to an empty Bundle; nothing is read back from them in this class.
     */
    public static InformationChildFragment newInstance() {
        InformationChildFragment homeFragment = new InformationChildFragment();
        Bundle bundle = new Bundle();
        homeFragment.setArguments(bundle);
        return homeFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_child_infomation, null);
    }

    @Override
    public void initView() {
        // The guard keeps a second initView call from registering this subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        titleTv = findViewById(R.id.fragment_title_bar_title);
        searchBtn = findViewById(R.id.fragment_title_bar_title_left_btn);
        searchBtn.setVisibility(View.VISIBLE);
        searchBtn.setOnClickListener(v -> {
            SearchInformationActivity.newInstance(mContext, 0);
        });
        publishBtn = findViewById(R.id.fragment_title_bar_title_right_btn);
        publishBtn.setOnClickListener(v -> showPublishPop(v));
        publishBtn.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_faa500_add));
        titleTv.setText("首页");

        xRecyclerView = findViewById(R.id.fragment_child_information_recyclerview);
        // The header must exist before initRecyclerView passes it to addHeaderView.
        initHeadView();
        initRecyclerView();
    }

    /**
     * A new popup is built on each tap. The fourth button is hidden, and each button click goes to
     * onClick, which starts the matching screen and then dismisses the popup.
     */
    private void showPublishPop(View v) {
        customPopwindow = new CustomPopwindow(mContext);
        View view = View.inflate(mContext, R.layout.layout_pop_for_publish, null);
        TextView firstBtn = view.findViewById(R.id.layout_pop_for_publish_first);
        TextView secondBtn = view.findViewById(R.id.layout_pop_for_publish_second);
        secondBtn.setText("话题");
        TextView threeBtn = view.findViewById(R.id.layout_pop_for_publish_three);
        TextView fourBtn = view.findViewById(R.id.layout_pop_for_publish_four);
        fourBtn.setVisibility(View.GONE);

        showAnimation((ViewGroup) view);

        firstBtn.setOnClickListener(this);
        secondBtn.setOnClickListener(this);
        threeBtn.setOnClickListener(this);
        fourBtn.setOnClickListener(this);
        customPopwindow.addContentView(view);
        customPopwindow.showAtBottom(v);
        customPopwindow.setAutoDismiss(true);
        customPopwindow.setCancel("");
    }

    /**
     * Staggers the popup children: child i is shown i * 50 ms later and slides up from 600 pixels
     * below its place over 300 ms. With four children the delays are 0, 50, 100 and 150 ms, and
     * the child at index 3 is set GONE instead of shown.
     */
    private void showAnimation(ViewGroup vg) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            final View view = vg.getChildAt(i);
            // Every child gets this class as its click listener, so a tap on a child whose id
            // onClick does not handle just closes the popup.
            view.setOnClickListener(this);
            view.setVisibility(View.INVISIBLE);
            final int j = i;
            vg.postDelayed(() -> {
                if (j == 3) {
                    view.setVisibility(View.GONE);
                } else {
                    view.setVisibility(View.VISIBLE);
                }
                ValueAnimator fadeAnim = ObjectAnimator.ofFloat(view, "translationY", 600, 0);
                fadeAnim.setDuration(300);
                KickBackAnimator kickAnimator = new KickBackAnimator();
                kickAnimator.setDuration(150);
                fadeAnim.setEvaluator(kickAnimator);
                fadeAnim.start();
            }, i * 50);
        }
    }


    /**
     * Safe to call when no popup was ever built or it is already closed.
     */
    private void dimissPop() {
        if (customPopwindow != null && customPopwindow.isShowing()) {
            customPopwindow.dismiss();
        }
    }

    private void initHeadView() {
        // Inflated with no parent, so the header view is only attached when the list adds it.
        headView = LayoutInflater.from(mContext).inflate(R.layout.layout_information_headview, null);
        bannerViewPager = headView.findViewById(R.id.fragment_child_information_banner);
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(linearLayoutManager);
        xRecyclerView.addHeaderView(headView);
        xRecyclerView.setLoadingListener(this);
        mAdapter = new InformationChildAdapter(mContext);
        mAdapter.setOnItemClickListener(this);
        xRecyclerView.setAdapter(mAdapter);

        emptyView = findViewById(R.id.layout_nodata_and_no_net_tub);
        // nodataBtn is read after getEmptyView; tapping it reruns a full refresh, banner included.
        getEmptyView("", "", false);
        nodataBtn.setOnClickListener(v -> onRefresh());
        xRecyclerView.setEmptyView(emptyView);

        setRecyclerViewScroll();
    }

    private void setRecyclerViewScroll() {
        // Any change in scroll state stops every playing video player and resumes Glide's image
        // requests.
        xRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                JZVideoPlayer.releaseAllVideos();
                GlideApp.with(mContext).resumeRequests();
            }
        });
    }

    /**
     * Asks for 10 rows of the current page. The same callback serves refresh and load-more, so
     * both completion calls are made on success and on failure.
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("rows", "10");
        OrangeCircleImpl.getInstance().getHomePageList(mContext, false, map, new HttpOnNextListener<InformationListModel>() {
            @Override
            public void onNext(InformationListModel informationListModel, String methodName) {
                xRecyclerView.refreshComplete();
                xRecyclerView.loadMoreComplete();
                setViewData(informationListModel.rows);
            }

            @Override
            public void onError(String methodName, Throwable e, String fromCode) {
                if (page > 1) {
                    page = page - 1;
                }
                // The empty view is switched to its network-error form on any failure, whatever
                // page was asked for.
                setContentTv("加载失败");
                setIsNetView(true);
                xRecyclerView.refreshComplete();
                xRecyclerView.loadMoreComplete();
            }
        });
    }

    /**
     * A first-page result replaces the list and later pages append to it. A null or empty result
     * marks the list as having no more pages. After a non-empty first page, onLoadMore is called
     * at once, so a fresh load asks for pages 1 and 2, 20 rows in all. The chain stops at page 2
     * because page is no longer 1.
     */
    private void setViewData(List<InformationBean> list) {
        if (page == 1) {
            mDatas.clear();
        }
        if (list != null) {
            mDatas.addAll(list);
        }

        // Makes sure an adapter exists before setDatas is called on it.
        if (mAdapter == null) {
            mAdapter = new InformationChildAdapter(mContext);
        }
        mAdapter.setDatas(mDatas);
        mAdapter.notifyDataSetChanged();

        xRecyclerView.setNoMore(list == null || list.isEmpty());
        // Only when the adapter reports no items is the empty view switched to its no-content
        // form.
        if (mAdapter.getItemCount() <= 0) {
            setContentTv("很抱歉，没有相关内容");
            setIsNetView(false);
        } else if (page == 1) {
            onLoadMore();
        }
    }

    /**
     * On success, bannerBeans is replaced and images is rebuilt from each bean's image URL before
     * the carousel is set up again. Errors are ignored, so the carousel keeps any pages it already
     * had.
     */
    private void getBannerDatas() {
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeUserApiImpl(mContext).getBanner(new
                HttpOnNextListener<BannerInfo>() {
                    @Override
                    public void onNext(BannerInfo bannerInfo, String fromCode) {
                        if (bannerInfo != null && bannerInfo.data != null) {
                            bannerBeans = bannerInfo.data;
                            images.clear();
                            for (BannerInfo.BannerBean bean : bannerBeans) {
                                images.add(bean.bcImgUrl);
                            }
                            initBanner(images);
                        }
                    }

                    @Override
                    public void onError(String methodName, Throwable e, String fromCode) {

                    }
                }));
    }

    /**
     * Runs after each successful banner fetch, setting the click listener, pages and autoplay
     * again.
     */
    private void initBanner(List<String> images) {
        /**设置banner监听点击事件*/
        bannerViewPager.setBannerPageClickListener((view, position) -> {
            // position indexes bannerBeans directly, which works because images was built from it
            // in order.
            String url = bannerBeans.get(position).bcUrl;
            if (!TextUtils.isEmpty(url)) {
                // Links starting with "http" open in the web view; links starting with "video"
                // open the video detail screen. Any other link, or an empty one, does nothing.
                if (url.startsWith("http")) {
                    WebViewActivity.activityLauncher(mContext, url);
                } else if (url.startsWith("video")) {
                    String vId = url.replace("video://", "");
                    VideoDetailActivity.activityLauncher(mContext, vId, bannerBeans.get(position).bcRemark);
                }
            }

        });
        /**设置轮播图*/
        bannerViewPager.setPageMargin(8);
        bannerViewPager.setIndicatorVisible(true);
        // The factory makes a new holder for each page, so each page keeps its own mImageView.
        bannerViewPager.setPages(images, () -> new ViewHolderRadius());

        bannerViewPager.start();
    }


    /**
     * Holds one banner page: createView must run before onBind, because onBind uses the image view
     * found there.
     */
    public static class ViewHolderRadius implements BannerViewHolder<String> {
        private ImageView mImageView;

        @Override
        public View createView(Context context) {
            // 返回页面布局
            View view = LayoutInflater.from(context).inflate(R.layout.banner_img_layout, null);
            mImageView = view.findViewById(R.id.img);
            return view;
        }

        @Override
        public void onBind(Context context, int position, String data) {
            // Sizing waits 200 ms after binding. Width is the screen width minus dp2px(10), and
            // height is half the width plus dp2px(3.5f). If dp2px gives 30 and 11 on a
            // 1080-pixel-wide screen, the image is 1050 by 536.
            mImageView.postDelayed(() -> {
                int mew_width = Constants.screenWidth - DensityUtil.dp2px(10);
                // The cast needs the image's parent in banner_img_layout to be a RelativeLayout.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout
                        .LayoutParams) mImageView.getLayoutParams();
                layoutParams.width = mew_width;
                layoutParams.height = mew_width / 2 + DensityUtil.dp2px(3.5f);
                mImageView.setLayoutParams(layoutParams);
                ImageLoader.load(context,
                        mImageView, data,
                        ImageLoader.defConfig, null);
            }, 200);
        }
    }

    private BannerPagerAdapter.OnBannerImageLoader setOnBannerLoader() {
        return (data, parent, ivtv) -> ivtv.postDelayed(() -> {
            int mew_width = Constants.screenWidth - parent.getPaddingStart() - parent.getPaddingEnd();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivtv.getLayoutParams();
            layoutParams.width = mew_width;
            layoutParams.height = mew_width / 2 + DensityUtil.dp2px(3.5f);
            ivtv.setLayoutParams(layoutParams);
            ImageLoader.load(mContext, ivtv, data, ImageLoader.defConfig, null);
        }, 200);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_pop_for_publish_first:
                VideoRecordActivity.newInstance(mContext);
                break;
            case R.id.layout_pop_for_publish_second:
                // Each publish screen is started with a fixed number of its own; the popup is
                // dismissed after any click.
                PublisPicAndTextActivity.newInstance(mContext, 291);
                break;
            case R.id.layout_pop_for_publish_three:
                PublishZuXunActivity.newInsatnce(mContext, 290);
                break;
        }
        dimissPop();
    }

    @Override
    public void initData() {
        getBannerDatas();
        getData();
    }

    @Override
    public void onRefresh() {
        getBannerDatas();
        // Page goes back to 1 before the request so that setViewData clears the old items when the
        // result arrives.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // page goes up before the request and is rolled back when it fails. The next load-more
        // after an error asks for the same page again.
        page = page + 1;
        getData();
    }

    /**
     * Runs on the main thread for any posted object and ignores nulls, logged-out users and
     * anything that is not a NotionBtnStatusBean.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshInfo(Object msg) {
        if (msg == null || !MyApplication.getInstance().isLogined()) {
            return;
        }
        try {
            if (msg instanceof NotionBtnStatusBean) {
                NotionBtnStatusBean btnStatusBean = (NotionBtnStatusBean) msg;
                if (btnStatusBean != null) {
                    // A null btnType throws from the string switch; the catch below logs it and
                    // the event is dropped.
                    switch (btnStatusBean.btnType) {
                        case "notifi_collection_btn_status":
                            if (mDatas != null && !mDatas.isEmpty()) {
                                for (InformationBean item : mDatas) {
                                    // Items are matched by pkId. Every item with that id that
                                    // doesn't hold the new state yet is updated, and the whole
                                    // list is redrawn for each match.
                                    if (item != null && TextUtils.equals(btnStatusBean.id, item.pkId) && item.viHasCollect != btnStatusBean.isChange) {
                                        item.viHasCollect = btnStatusBean.isChange;
                                        if (btnStatusBean.isChange) {
                                            // The counts only move by one in the direction given
                                            // by isChange.
                                            item.viCollectCount += 1;
                                        } else {
                                            item.viCollectCount -= 1;
                                        }
                                        if (mAdapter != null) {
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                            break;
                        case "notifi_likes_btn_status":
                            if (mDatas != null && !mDatas.isEmpty()) {
                                for (InformationBean item : mDatas) {
                                    // Each matching item takes the new upvote flag, and its like
                                    // count moves by one per event, with no check of the flag it
                                    // held before.
                                    if (item != null && TextUtils.equals(btnStatusBean.id, item.pkId)) {
                                        item.viHasUpvote = btnStatusBean.isChange;
                                        if (btnStatusBean.isChange) {
                                            item.moLikeCount += 1;
                                        } else {
                                            item.moLikeCount -= 1;
                                        }
                                        if (mAdapter != null) {
                                            mAdapter.notifyDataSetChanged();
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

    @Override
    public void onItemClick(View view, InformationBean data) {
        // Opens the detail screen, then sends a play-count request whose result and errors are
        // ignored.
        if (data != null) {
            VideoDetailActivity.activityLauncher(mContext, data.pkId, data.viName);
            BaseApplication.getHttpManager().executNetworkRequests(new OrangeVideoImpl(mContext).playCount(data.pkId,
                    new HttpOnNextListener<String>() {
                        @Override
                        public void onNext(String s, String fromCode) {

                        }

                        @Override
                        public void onError(String methodName, Throwable e, String fromCode) {

                        }
                    }));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The carousel exists only after initView, so the null check covers a pause or resume
        // before then; autoplay stops while the fragment is paused and restarts on resume.
        if (bannerViewPager != null) {
            bannerViewPager.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerViewPager != null) {
            bannerViewPager.start();
        }
    }

}
