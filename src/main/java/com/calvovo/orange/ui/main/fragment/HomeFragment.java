/*
 * Builds a home screen with a header image banner, a two-column recommended-video grid, and a tab
 * strip over a pager of five HomeChildFragment pages, all inside a collapsing app bar with
 * pull-to-refresh. onCreateView inflates the layout into the view field, and initView reads that
 * field to bind and wire every widget, so it must run after onCreateView. initData, and each
 * refresh gesture, request banner and recommendation data over HTTP. The callbacks fill the shared
 * lists bannerBeans, images and mRecommendVideoBeans and update the widgets. Child pages report
 * back through callbackListtener, which stops the refresh spinner. An EventBus string event can
 * collapse the app bar.
 */
package com.calvovo.orange.ui.main.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.belnera.component.BaseApplication;
import com.belnera.component.apputils.DensityUtil;
import com.belnera.component.base.fragment.BaseFragment;
import com.calronor.videoedit_lib.common.Constants;
import com.belnera.component.listener.AppBarStateChangeListener;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.widget.textview.base.CustomTextView;
import com.calvovo.orange.MyApplication;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeUserApiImpl;
import com.calvovo.orange.api.OrangeVideoImpl;
import com.calvovo.orange.domain.BannerInfo;
import com.calvovo.orange.domain.VideoBean;
import com.calvovo.orange.shop.activity.OrangeMallActivity;
import com.calvovo.orange.ui.main.activity.LoginActivity;
import com.calvovo.orange.ui.main.activity.WebViewActivity;
import com.calvovo.orange.ui.main.adapter.VideoRecommendAdapter;
import com.calvovo.orange.ui.main.adapter.ViewpagerAdapter;
import com.calvovo.orange.ui.organizeorange.activity.OrganizeOrangeActivity;
import com.calvovo.orange.ui.video.activity.SearchVideoActivity;
import com.calvovo.orange.ui.video.activity.VideoDetailActivity;
import com.calvovo.orange.ui.view.CollapsingToolbarLayoutState;
import com.calvovo.orange.ui.view.CustomViewPager;
import com.mivono.utils.uiutils.UIUtils;
import com.mivono.view.CustomSwipRefreshLayout;
import com.mivono.view.banner.Banner;
import com.mivono.view.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the pager's page-change listener, the search button's click listener and the data
 * callback target for every child page it creates.
 */
public class HomeFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, HomeChildFragment.OnCallbackForData {
    private View view;
    /**
     * Page labels in pager order, also passed to each child page as its key in newInstance and
     * loadData. The last entry is the tab that requires login, because OnTabOnclickener compares
     * the position with tabText.length - 1.
     */
    private String[] tabText = {"预告", "花絮", "小视频", "微影", "关注"};
    private int[] tabImg = {R.drawable.rb7, R.drawable.rb1, R.drawable.rb2, R.drawable.rb3, R.drawable.rb5};

    /**
     * Banner image URLs rebuilt from bannerBeans on every banner response, in the same order, so a
     * banner click position indexes both lists alike.
     */
    private List<String> images = new ArrayList<>();

    private ImageView imageBg;
    private CustomTextView mSearchBtn;
    private CustomTextView mTvTile;
    private TextView currentAddressTv;


    private VideoRecommendAdapter mRecommendAdapter;


    private TabLayout mTabLayout;
    private CustomViewPager mViewPager;
    private ViewpagerAdapter mViewPagerAdapter;

    private CustomSwipRefreshLayout mRefreshLayout;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private Banner mBanner;
    private View mRecommendRootView;
    private TextView mRecommendMoreBtn;
    private RecyclerView mRecommendRecyclerView;
    /**
     * Stays null until the first banner response with data arrives; the banner click handler reads
     * it by position.
     */
    private List<BannerInfo.BannerBean> bannerBeans;
    /**
     * Still null when setRecommendVideo builds the adapter, so the grid starts without a list
     * until the first recommendation response replaces it.
     */
    private List<VideoBean.RowsBean> mRecommendVideoBeans;

    private View zuJuBox;
    private View zuXunBox;
    private ImageView zuJuImg;
    private ImageView zuXunImg;

    private CollapsingToolbarLayoutState state;


    /**
     * Attaches an empty arguments bundle; no arguments are read in this class.
     */
    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // Inflates without attaching to the container and keeps the root in the view field, which
        // initView dereferences for its lookups.
        view = inflater.inflate(R.layout.fragment_home_rootlayout, viewGroup, false);
        return view;
    }

    @Override
    public void initView() {
        // Guards against a second registration of the same instance if initView runs again, since
        // EventBus rejects a subscriber that is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        imageBg = (ImageView) view.findViewById(R.id.list_item_home_1_bg);

        mSearchBtn = (CustomTextView) view.findViewById(R.id.tv_search_title);
        mSearchBtn.setOnClickListener(this);

        mTvTile = (CustomTextView) view.findViewById(R.id.fragment_home_tv_title);
        currentAddressTv = (TextView) view.findViewById(R.id.fragment_home_tv_address);

        zuJuBox = findViewById(R.id.home_layout_top_zuju_box);
        zuJuBox.setOnClickListener(view -> OrganizeOrangeActivity.newInstance(mContext));
        zuXunBox = findViewById(R.id.home_layout_top_zuxun_box);
        zuXunBox.setOnClickListener(view -> OrangeMallActivity.newInstance(mContext));
        zuJuImg = (ImageView) findViewById(R.id.home_layout_top_zuju_img);
        zuXunImg = (ImageView) findViewById(R.id.home_layout_top_zuxun_img);

        mRefreshLayout = (CustomSwipRefreshLayout) view.findViewById(R.id.activity_home_rootview_swiprefresh);
        appBarLayout = (AppBarLayout) view.findViewById(R.id.activity_home_rootview_appbar);
        // setOutlineProvider exists only from API 21, so older devices skip it. A null provider
        // leaves the app bar with no outline, so it casts no elevation shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appBarLayout.setOutlineProvider(null);
        }

        collapsingToolbar = (CollapsingToolbarLayout) view.findViewById(R.id.collapsingToolbar);

        mBanner = (Banner) view.findViewById(R.id.listitem_home_1_viewPager);

        mRecommendRootView = view.findViewById(R.id.listitem_home_1_comment_rootview);
        mRecommendMoreBtn = (TextView) view.findViewById(R.id.listitem_home_1_comment_more);
        mRecommendMoreBtn.setOnClickListener(this);
        mRecommendRecyclerView = (RecyclerView) view.findViewById(R.id.listitem_home_1_comment);

        mTabLayout = (TabLayout) view.findViewById(R.id.activity_home_rootview_tablayout);
        mViewPager = (CustomViewPager) view.findViewById(R.id.activity_home_rootview_viewpager);

        // setViewPager must have run before any refresh gesture, because the refresh listener
        // calls getFragment, which reads mViewPagerAdapter.
        setHeaderBanner();

        setZuJuAndZuXunView();
        setRecommendVideo();
        setViewPager();
        setSwipRefresh();
    }

    private void setZuJuAndZuXunView() {
    }

    /**
     * Sets a white status bar when the app bar reports COLLAPSED and a black one for any other
     * state.
     */
    private void setAppBarLayoutListener() {
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.COLLAPSED) {
                    //折叠状态

                    UIUtils.setStatusBar(mContext, mContext.getResources().getColor(R.color.white));
                } else {

                    UIUtils.setStatusBar(mContext, mContext.getResources().getColor(R.color.black));
                }


            }
        });
    }


    /**
     * Because it subscribes to Object, this handler is offered every event posted to the default
     * bus. Only the exact string "notice_appbar_stop" has an effect: it collapses the app bar.
     * Null and any other value are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshInfo(Object object) {
        if (object == null) {
            return;
        }
        if (object instanceof String && TextUtils.equals((String) object, "notice_appbar_stop")) {
            appBarLayout.setExpanded(false);
        }
    }


    /**
     * Lays the recommended videos out two per row. The adapter receives mRecommendVideoBeans,
     * which is still null at this point.
     */
    private void setRecommendVideo() {
        mRecommendAdapter = new VideoRecommendAdapter(mContext, mRecommendVideoBeans);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        mRecommendRecyclerView.setLayoutManager(gridLayoutManager);
        mRecommendRecyclerView.setAdapter(mRecommendAdapter);
    }


    /**
     * A pull reloads page 1 of the current child tab if it is a HomeChildFragment, then
     * re-requests the banner and the recommendations. The spinner is cleared only when a child
     * calls callbackListtener.
     */
    private void setSwipRefresh() {
        mRefreshLayout.setOnRefreshListener(() -> {
            Fragment fragment = getFragment();
            if (fragment != null) {
                if (fragment instanceof HomeChildFragment) {
                    ((HomeChildFragment) fragment).getVideos(1);
                }
            }
            getBannerDatas();
            getRecommendDatas();
        });

        // verticalOffset is 0 when the bar is fully expanded and turns negative as it collapses.
        // For example, an offset of -40 disables refresh and blanks the title, while -120 also
        // disables refresh but shows the title because |-120| >= 100.
        appBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            //调整下拉刷新的状态
            //只有到达最大展开，才允许出现下拉刷新。其他时候需要禁止
            if (verticalOffset>=0){
                mRefreshLayout.setEnabled(true);
            } else {
                mRefreshLayout.setEnabled(false);
            }

            //调整toolbar的状态，隐藏显示标题
            if (Math.abs(verticalOffset)>=100){

                mTvTile.setText("首页");
            } else {
                mTvTile.setText("");
            }
        });

    }

    /**
     * Returns the adapter's page for the pager's current index; the refresh handler uses it to
     * pick the child to reload.
     */
    private Fragment getFragment() {
        int curPosition = mViewPager.getCurrentItem();
        return mViewPagerAdapter.getItem(curPosition);
    }

    /**
     * Creates one HomeChildFragment per tabText entry and registers this fragment as each child's
     * data callback. The offscreen limit equals the page count (5), so every page stays alive.
     * setupWithViewPager creates the tabs from the adapter, so the custom tab views are attached
     * only after it.
     */
    private void setViewPager() {
        List<Fragment> tabFragments = new ArrayList<>();
        for (int i = 0; i < tabText.length; i++) {
            tabFragments.add(HomeChildFragment.newInstance(tabText[i]));
            ((HomeChildFragment) tabFragments.get(i)).setCallbackForData(this);
        }
        mViewPagerAdapter = new ViewpagerAdapter(getChildFragmentManager(), tabFragments, tabText);
        mViewPager.setCanScroll(true);
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setOffscreenPageLimit(tabFragments.size());
        mViewPager.setCurrentItem(0);
        mTabLayout.setupWithViewPager(mViewPager);
        // 设置自定义的tabview:

        for (int i = 0; i < tabText.length; i++) {
            // getTabAt can return null for an index with no tab; setTabCustomView skips that case.
            setTabCustomView(mTabLayout.getTabAt(i), i);
        }

        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        UIUtils.setIndicator(mContext, mTabLayout, 13);
    }

    private void setTabCustomView(TabLayout.Tab tab, int i) {
        if (null != tab) {
            View view = getTabView(i);
            tab.setCustomView(view);
        }
    }


    /**
     * Inflates a text-only tab view labelled from tabText and stores the position as its tag for
     * OnTabOnclickener. The view's own click listener takes the tap, so the login check runs
     * before the pager moves.
     */
    public View getTabView(int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_tab_text, null);
        TextView textView = (TextView) view.findViewById(R.id.layout_tab_text_tv);

        textView.setText(tabText[position]);

        view.setTag(position);
        view.setOnClickListener(mTabOnclickener);
        return view;
    }

    private void setHeaderBanner() {
        //首页的banner
        mBanner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // After 500 ms, resizes the banner. Width is the screen width minus twice the
                // start margin, height is a third of that, and the top margin is 20% of the width.
                // With a 1080 px screen and a 30 px margin this gives width 1020, height 340 and
                // top margin 204. The cast requires the banner's parent to be a RelativeLayout.
                mBanner.postDelayed(() -> {
                    RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) mBanner.getLayoutParams();
                    int imageW = Constants.screenWidth - (relativeLayoutParams.getMarginStart() * 2);
                    int imageH = imageW / 3;

                    relativeLayoutParams.topMargin = (int) (imageW * 0.2);
                    relativeLayoutParams.width = imageW;
                    relativeLayoutParams.height = imageH;

                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                    // Passes -1 as the width when the computed width is not positive, and 120 dp
                    // converted to pixels as the height when the computed height is not positive.
                    com.belnera.component.imageloader.ImageLoader.loadRoundImage(context, imageView, path, 16, imageW > 0 ? imageW : -1, imageH > 0 ? imageH : DensityUtil.dp2px(120));
                }, 500);

            }
        });
        mBanner.setOnBannerListener(position -> {
            //bcUrl为以下情况的内容：
            //http 开头的链接，直接打开网页
            //视频详情的链接 video://视频id
            String bcUrl = bannerBeans.get(position).bcUrl;
            if (TextUtils.isEmpty(bcUrl)) {
                return;
            }

            if (bcUrl.startsWith("http")) {
                WebViewActivity.activityLauncher(mContext, bcUrl);
            } else if (bcUrl.startsWith("video")) {
                String videoId = bcUrl.replace("video://", "");
                VideoDetailActivity.activityLauncher(mContext, videoId, bannerBeans.get(position).bcRemark);
            }
        });
        mBanner.setDelayTime(2000);
        //设置banner样式
        mBanner.setBannerStyle(1);
        mBanner.setIndicatorGravity(6);
    }


    /**
     * Loads the header data (banner and recommendations); child pages load their own lists.
     */
    @Override
    public void initData() {
        getBannerDatas();
        getRecommendDatas();
    }


    private void getRecommendDatas() {
        // With a non-null response, empty or null rows hide the recommendation section. Otherwise
        // the section is shown and the existing adapter's old list is cleared before the new rows
        // are set. A new adapter is built only if none exists. A null response changes nothing.
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeVideoImpl(mContext).getRecommend(1, 2, new HttpOnNextListener<VideoBean>() {
            @Override
            public void onNext(VideoBean videoBean, String msg) {
                if (null != videoBean) {
                    mRecommendVideoBeans = videoBean.rows;
                    if (mRecommendVideoBeans == null || mRecommendVideoBeans.isEmpty()) {
                        mRecommendRootView.setVisibility(View.GONE);
                        return;
                    }
                    mRecommendRootView.setVisibility(View.VISIBLE);

                    if (mRecommendAdapter != null) {
                        if (mRecommendAdapter.getmVideoBeans() != null) {
                            mRecommendAdapter.getmVideoBeans().clear();
                        }
                        mRecommendAdapter.setmVideoBeans(mRecommendVideoBeans);
                    } else {
                        mRecommendAdapter = new VideoRecommendAdapter(mContext, mRecommendVideoBeans);
                    }
                    mRecommendAdapter.notifyDataSetChanged();

                }
            }

            @Override
            public void onError(String code, Throwable e, String msg) {
                // A failed request hides the whole recommendation section rather than keeping
                // stale items.
                mRecommendRootView.setVisibility(View.GONE);
            }
        }));
    }

    private void getBannerDatas() {
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeUserApiImpl(mContext).getBanner(new HttpOnNextListener<BannerInfo>() {
            @Override
            public void onNext(BannerInfo bannerBeanList, String msg) {
                // A null response or null data leaves the banner showing its previous images.
                if (bannerBeanList == null || bannerBeanList.data == null) {
                    return;
                }
                bannerBeans = bannerBeanList.data;
                // Clears the old URLs first so the list matches the new bannerBeans one to one.
                images.clear();
                for (BannerInfo.BannerBean bannerBean : bannerBeans) {
                    images.add(bannerBean.bcImgUrl);
                }
                mBanner.update(images);
            }

            @Override
            public void onError(String code, Throwable e, String msg) {

            }
        }));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Asks the newly selected child to load data for its tabText key, then releases every
     * JZVideoPlayer so playback from the page being left does not continue.
     */
    @Override
    public void onPageSelected(int position) {
        if (null != mViewPagerAdapter) {
            Fragment item = mViewPagerAdapter.getItem(position);
            if (item instanceof HomeChildFragment) {
                ((HomeChildFragment) item).loadData(tabText[position]);
            }
        }
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private OnTabOnclickener mTabOnclickener = new OnTabOnclickener();
    /**
     * Handles taps on the custom tab views. With five tabs, a tap on position 4 opens the login
     * screen when the user is not logged in and leaves the pager where it is; every other tap
     * selects that page directly.
     */
    private class OnTabOnclickener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int position = (int) view.getTag();
            if (position == tabText.length - 1) {
                //关注
                if (!MyApplication.getInstance().isLogined()) {
                    LoginActivity.activityLauncher(mContext);
                } else {
                    mViewPager.setCurrentItem(position);
                }
            } else {
                mViewPager.setCurrentItem(position);
            }
        }
    }

    /**
     * Only the search title is handled; it opens the video search screen with 0 as its argument.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_search_title:
                // 搜索
                SearchVideoActivity.activityLauncher(mContext, 0);
                break;
        }
    }

    /**
     * The code from the child is ignored. The null check covers a callback that arrives before
     * initView has bound the refresh layout.
     */
    @Override
    public void callbackListtener(String code) {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
    }

}
