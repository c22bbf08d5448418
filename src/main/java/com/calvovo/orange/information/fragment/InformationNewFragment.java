/*
 * Builds a home screen with a region picker, a search box, a publish popup, a banner carousel, two
 * horizontal film strips (now showing and coming soon) and a tabbed ViewPager of child fragments.
 * initView finds and wires the views, builds both strips and the tabs, then selects the
 * now-showing strip. initData loads the banner, and each time the fragment turns visible it
 * requests both film lists; a three-second timer retries the now-showing list if nothing has
 * arrived. Now-showing results come back to the fragment itself and coming-soon results to the
 * baseCallBack field. Each result fills its list and adapter and refreshes the "all N" label. The
 * chosen city name and id are kept in the "orange_user_config" preferences, which are read on
 * resume and before buying a ticket.
 */
package com.calvovo.orange.information.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calronor.videoedit_lib.common.Constants;
import com.belnera.component.BaseApplication;
import com.belnera.component.apputils.DensityUtil;
import com.belnera.component.base.adapter.BaseAdapter;
import com.belnera.component.base.fragment.BaseFragment;
import com.belnera.component.conmon.SPUtil;
import com.belnera.component.imageloader.ImageLoader;
import com.belnera.component.listener.KeyboardChangeListener;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.widget.dialog.CustomPopwindow;
import com.calvovo.orange.MyApplication;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeCircleImpl;
import com.calvovo.orange.api.OrangeUserApiImpl;
import com.calvovo.orange.domain.BannerInfo;
import com.calvovo.orange.film.activity.BuyTicketActivity;
import com.calvovo.orange.film.activity.FilmDetailActivity_V2;
import com.calvovo.orange.film.activity.PickCityActivity;
import com.calvovo.orange.film.activity.SearchInformationActivity;
import com.calvovo.orange.film.adapter.FilmHotspotInterface;
import com.calvovo.orange.film.model.BookingModel;
import com.calvovo.orange.film.model.FilmBeanBooking;
import com.calvovo.orange.film.model.FilmBeanModel;
import com.calvovo.orange.friendcircle.activity.PublisPicAndTextActivity;
import com.calvovo.orange.friendcircle.activity.PublishZuXunActivity;
import com.calvovo.orange.friendcircle.fragment.OrangeCircleFragment;
import com.calvovo.orange.information.activity.InformationDetailActivity;
import com.calvovo.orange.information.adapter.InfoHotSpotItemAdapter;
import com.calvovo.orange.information.domain.InformationBean;
import com.calvovo.orange.ui.MainActivity;
import com.calvovo.orange.ui.main.activity.InviteFriendsActivity;
import com.calvovo.orange.ui.main.activity.LoginActivity;
import com.calvovo.orange.ui.main.activity.RewardVideoActivity;
import com.calvovo.orange.ui.main.activity.WebViewActivity;
import com.calvovo.orange.ui.main.adapter.ViewpagerAdapter;
import com.calvovo.orange.ui.main.fragment.HomeChildFragment;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;
import com.calvovo.orange.ui.organizeorange.activity.OrganizeOrangeActivity;
import com.calvovo.orange.ui.video.activity.VideoDetailActivity;
import com.calvovo.orange.ui.view.CustomViewPager;
import com.calvovo.orange.videoedit.activity.VideoRecordActivity;
import com.belnera.component.apputils.ToastUtils;
import com.mivono.view.KickBackAnimator;
import com.belnera.component.widget.image.RoundImageView;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.holder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener in five roles: pager page changes (all empty), clicks in the publish
 * popup, now-showing film results, item clicks from both film strips, and the keyboard's search
 * action.
 */
public class InformationNewFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, BaseCallBack<Object>, BaseAdapter.OnItemClickListener, TextView.OnEditorActionListener {


    private TextView hotFilmTv;
    private TextView waitFilmTv;
    private TextView totalHotFilmBtn;
    private CustomViewPager viewPager;
    private TabLayout tabLayout;
    private BannerViewPager<String, NetViewHolder> bannerViewPager;
    private List<BannerInfo.BannerBean> bannerBeans;
    private BookingModel bookingModel;
    private RecyclerView recyclerView;
    /**
     * Static, so the latest now-showing rows are kept at class level rather than per instance;
     * onSuccess reassigns it, possibly to null, and the startup timer checks it.
     */
    public static List<FilmBeanBooking> hotFilms = new ArrayList<>();
    /**
     * Static like hotFilms; baseCallBack reassigns it with each coming-soon result.
     */
    public static List<FilmBeanBooking> waitFilms = new ArrayList<>();
    public static Boolean loadedData = false;
    private InfoHotSpotItemAdapter filmAdapter,waitFilmAdapter;
    private EditText searchEt;
    private LinearLayout publishContainer;
    private CustomPopwindow customPopwindow;
    private LinearLayout llSelectRegion;
    private TextView regionSelected;
    /**
     * Film whose ticket purchase is waiting for a region to be picked; buyTicket sets it when no
     * city id is stored, and onActivityResult uses it once a city comes back.
     */
    private FilmBeanBooking selectedFilm;
    private RecyclerView waitFilmRecyclerView;
    private BookingModel waitFilmBookingModel;
    /**
     * Tells the film detail screen which strip a clicked film came from; the two header listeners
     * in initView switch it between the constants below.
     */
    private int filmPageType = PAGE_HOT_FILM;
    private static final int PAGE_HOT_FILM = 0;
    private static final int PAGE_COMING_FILM = 1;
    private AppBarLayout mAppBarLayout;
    private ImageView publishBtn;
    private ImageView searchBtn;

    /**
     * Rows behind the now-showing adapter; setViewData clears it while page is 1, so each result
     * replaces the strip rather than appending to it.
     */
    private List<FilmBeanBooking> mDatas = new ArrayList<>();
    private List<FilmBeanBooking> mDatasWaitFilms = new ArrayList<>();
    /**
     * A separate callback for the coming-soon request, because both film requests return a
     * FilmBeanModel and sharing one callback would mix the two lists; other result types and
     * errors are ignored.
     */
    private BaseCallBack<Object> baseCallBack = new BaseCallBack<Object>() {
        @Override
        public void onSuccess(Object result) {
            if (result instanceof FilmBeanModel) {
                FilmBeanModel filmBeanModel = (FilmBeanModel) result;
                waitFilms = filmBeanModel.rows;
                setWaitFilmViewData(filmBeanModel.rows);
            }
        }

        @Override
        public void onError(String error) {

        }
    };

    private ViewpagerAdapter viewpagerAdapter;
    /**
     * Tab titles in pager order. initFragment picks each page's fragment by these exact strings,
     * and setTabCustomView styles index 1 as selected to match the pager's first item.
     */
    private String[] tabStrs = new String[]{"关注","推荐","预告","资讯","圈子"};
    /**
     * Each custom tab view carries its index as a tag, set in getTabView; a tap reads the tag and
     * moves the pager, which the TabLayout then follows because setupWithViewPager links them.
     */
    private View.OnClickListener mTabOnclickener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (int) v.getTag();
            viewPager.setCurrentItem(index);
        }
    };
    /**
     * Banner image URLs, rebuilt in the same order as bannerBeans, so a clicked page position
     * indexes both lists.
     */
    private List<String> images = new ArrayList<>();
    private int page = 1;

    /**
     * Adds leftInset to the left of adapter position 0 only, so the first card sits away from the
     * edge without adding gaps between later cards. Both strips pass 13, which outRect treats as
     * raw pixels, not dp.
     */
    private class MarginItemDecoration extends RecyclerView.ItemDecoration {

        private int leftInset = 0;
        public MarginItemDecoration(int mMarginLeft){
            leftInset = mMarginLeft;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            //只给第一个view添加左间距
            if(parent.getChildAdapterPosition(view) == 0){
                outRect.left = leftInset;
            }
        }
    }

    public static InformationNewFragment newInstance() {
        return new InformationNewFragment( );
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The now-showing model is created with this fragment as its callback;
        // getHotSpotBannerImages recreates it if it is still null when needed.
        bookingModel = new BookingModel(mContext, this);
        return inflater.inflate(R.layout.fragment_home_new_main_layout, null);
    }

    @Override
    public void initView() {
        mAppBarLayout = (AppBarLayout) findViewById(R.id.fragment_home_new_appbar);
        llSelectRegion = (LinearLayout) findViewById(R.id.fragment_home_new_select_region);
        regionSelected = (TextView) findViewById(R.id.fragment_home_new_region_selected);
        llSelectRegion.setOnClickListener(v -> selectRegion());
        // The stored city name comes from the "orange_user_config" preferences; an empty value
        // shows the "select region" prompt instead. onResume repeats this.
        String cityTmp = SPUtil.getString(mContext, "orange_user_config", SPUtil.UserXml.USER_CITY.key, "");
        regionSelected.setText(TextUtils.isEmpty(cityTmp)?"选择地区":cityTmp);
        searchEt = (EditText) findViewById(R.id.fragment_home_new_film_search);
        searchEt.setOnEditorActionListener(this);
        KeyboardChangeListener.KeyboardListener keyboardListener = new KeyboardChangeListener.KeyboardListener() {
            @Override
            public void onKeyboardChange(boolean isShowing, int keyboardHeight) {
                searchEt.setCursorVisible(isShowing);
            }
        };

        publishContainer = (LinearLayout)findViewById(R.id.fragment_home_new_film_image_holder);
        publishContainer.setOnClickListener(v -> showPublishPop(v));
        bannerViewPager = (BannerViewPager) findViewById(R.id.fragment_child_information_banner);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bannerViewPager.getLayoutParams();
        // Matches the image size in NetViewHolder: width is screen width minus 90dp, and height is
        // that width over 2.35 plus 4dp. On a 1080px screen at 3x density, (1080 - 270) / 2.35 +
        // 12 ≈ 356px.
        layoutParams.height = (int) ((Constants.screenWidth - DensityUtil.dp2px(90))/2.35 + DensityUtil.dp2px(4));
        bannerViewPager.setLayoutParams(layoutParams);
        hotFilmTv = (TextView) findViewById(R.id.fragment_home_new_hot_film_tv);
        // Enabled state doubles as the selection flag: the selected header is disabled so it can't
        // be tapped again, and setViewData checks isEnabled() to decide whether to refresh the
        // count label.
        hotFilmTv.setEnabled(true);
        hotFilmTv.setOnClickListener(v->{
            recyclerView.setVisibility(View.VISIBLE);
            waitFilmRecyclerView.setVisibility(View.GONE);
            hotFilmTv.setTextColor(getResources().getColor(R.color.black));
            hotFilmTv.setTypeface(Typeface.DEFAULT_BOLD);
            hotFilmTv.setEnabled(false);

            waitFilmTv.setTextColor(getResources().getColor(R.color.gray));
            waitFilmTv.setTypeface(Typeface.DEFAULT);
            waitFilmTv.setEnabled(true);
            totalHotFilmBtn.setVisibility(View.VISIBLE);
            // Shows the count of rows already loaded; setViewData updates it when results arrive
            // while this strip is selected.
            totalHotFilmBtn.setText("全部" + mDatas.size()+"部 >");
            filmPageType = PAGE_HOT_FILM;
        });
        waitFilmTv = (TextView) findViewById(R.id.fragment_home_new_wait_film_tv);
        // Starts disabled, but the performClick at the end of initView enables it again when it
        // selects the now-showing strip.
        waitFilmTv.setEnabled(false);
        // Mirror of the now-showing listener: it shows the coming-soon strip, bolds and disables
        // this header, and shows this list's count.
        waitFilmTv.setOnClickListener(v->{
            recyclerView.setVisibility(View.GONE);
            waitFilmRecyclerView.setVisibility(View.VISIBLE);
            hotFilmTv.setTextColor(getResources().getColor(R.color.gray));
            hotFilmTv.setTypeface(Typeface.DEFAULT);
            hotFilmTv.setEnabled(true);
            waitFilmTv.setTextColor(getResources().getColor(R.color.black));
            waitFilmTv.setTypeface(Typeface.DEFAULT_BOLD);
            waitFilmTv.setEnabled(false);
            totalHotFilmBtn.setVisibility(View.VISIBLE);
            totalHotFilmBtn.setText("全部" + mDatasWaitFilms.size() + "部 >");
            filmPageType = PAGE_COMING_FILM;
        });
        // The hotFilmTv.performClick at the end of initView overwrites this with PAGE_HOT_FILM.
        filmPageType = PAGE_COMING_FILM;
        recyclerView = (RecyclerView)findViewById(R.id.fragment_home_new_info_hot_film_RecyclerView);
        waitFilmRecyclerView = (RecyclerView)findViewById(R.id.fragment_home_new_info_wait_film_RecyclerView);
        totalHotFilmBtn = (TextView)findViewById(R.id.fragment_home_new_info_hot_film_total);

        // Casts the host context to MainActivity, so this fragment must live inside it. The label
        // opens the film section whichever strip is selected.
        totalHotFilmBtn.setOnClickListener(v->{
            ((MainActivity)mContext).goToFilmFragment();
        });
        // Both strips have to be built after their RecyclerViews are found and before the
        // performClick below changes their visibility.
        initWaitFilmsRecyclerView();
        initRecyclerView();
        tabLayout = (TabLayout) findViewById(R.id.fragment_home_new_tablayout);
        viewPager = (CustomViewPager) findViewById(R.id.fragment_home_new_viewpager);

        initFragment();
        // Runs the now-showing header's listener, which needs recyclerView, waitFilmRecyclerView
        // and totalHotFilmBtn from above. It leaves the now-showing strip visible, its header
        // disabled and filmPageType at PAGE_HOT_FILM.
        hotFilmTv.performClick();
    }

    /**选择地区*/
    private void selectRegion(){
        // Request code 56 is matched in onActivityResult, which acts only when the picker returns
        // result code 57.
        startActivityForResult(new Intent(mContext, PickCityActivity.class),56);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        String searchStr = v.getText().toString().trim();
        v.setText(searchStr);
        if(!searchStr.isEmpty() && actionId == EditorInfo.IME_ACTION_SEARCH){
            SearchInformationActivity.newInstance(mContext, 0, searchStr);
        }
        return false;
    }

    /**出现发布的pop窗口*/
    private void showPublishPop(View anchor) {
        // A new popup is built on every tap; customPopwindow keeps only the latest one, which
        // dimissPop closes.
        customPopwindow = new CustomPopwindow(mContext);
        View view = View.inflate(mContext, R.layout.layout_pop_for_publish, null);
        TextView first = (TextView) view.findViewById(R.id.layout_pop_for_publish_first);
        first.setText("发布视频");
        TextView second = (TextView) view.findViewById(R.id.layout_pop_for_publish_second);
        second.setText("发布话题");
        TextView three = (TextView) view.findViewById(R.id.layout_pop_for_publish_three);
        // Only the first two entries are offered; the third and fourth are hidden but still get
        // this fragment as click listener.
        three.setVisibility(View.GONE);
        TextView four = (TextView) view.findViewById(R.id.layout_pop_for_publish_four);
        four.setVisibility(View.GONE);
        // The per-item steps are posted with delays, so they run after the content is added and
        // shown below.
        showAnimation((ViewGroup) view);
        first.setOnClickListener(this);
        second.setOnClickListener(this);
        three.setOnClickListener(this);
        four.setOnClickListener(this);
        customPopwindow.addContentView(view);
        customPopwindow.showAtBottom(anchor);
        customPopwindow.setAutoDismiss(true);
        customPopwindow.setCancel("");
    }

    /**执行动画*/
    private void showAnimation(ViewGroup parent) {
        // Staggers the popup's children: child i is hidden at once, then i * 50 ms later it is
        // revealed and slid up from 600px below its place over 300 ms, with KickBackAnimator as
        // the evaluator. With four children the delays are 0, 50, 100 and 150 ms. Every child also
        // gets this fragment as click listener.
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View ts = parent.getChildAt(i);
            ts.setOnClickListener(this);
            ts.setVisibility(View.INVISIBLE);
            final int j = i;
            parent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Children 2 and 3 are the third and fourth items, already hidden in
                    // showPublishPop. They are set GONE here so the delayed step does not make
                    // them VISIBLE again.
                    if (j == 2 || j == 3) {
                        ts.setVisibility(View.GONE);
                    } else {
                        ts.setVisibility(View.VISIBLE);
                    }
                    ValueAnimator va = ObjectAnimator.ofFloat(ts, "translationY", 600, 0);
                    va.setDuration(300);
                    KickBackAnimator mKickBackAnimator = new KickBackAnimator();
                    mKickBackAnimator.setDuration(150);
                    va.setEvaluator(mKickBackAnimator);
                    va.start();
                }
            }, j * 50);
        }
    }

    /**隐藏pop窗口*/
    private void dimissPop() {
        // The null check covers a click before any popup exists, and isShowing skips one that is
        // already closed.
        if (customPopwindow != null && customPopwindow.isShowing()) {
            customPopwindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Each publish entry opens its screen, with 291 and 290 passed through as given; any other
        // id just falls through. The popup closes in every case.
        switch (v.getId()) {
            case R.id.layout_pop_for_publish_first:
                VideoRecordActivity.newInstance(mContext);
                break;
            case R.id.layout_pop_for_publish_second:
                PublisPicAndTextActivity.newInstance(mContext, 291);   // 发布图文信息
                break;
            case R.id.layout_pop_for_publish_three:
                PublishZuXunActivity.newInsatnce(mContext, 290);    // 发布资讯
                break;
        }
        dimissPop();
    }

    private void initFragment() {
        List<Fragment> lists = new ArrayList<>();
        // Each title picks its fragment by exact text; "圈子" is the friend circle home, and any
        // title not listed falls through to InformationChildNewFragment ("资讯" here).
        for (int i = 0; i < tabStrs.length; i++) {
            if(TextUtils.equals(tabStrs[i],"圈子"))
                lists.add(OrangeCircleFragment.newInstance());
            else if (TextUtils.equals(tabStrs[i], "预告")){
                lists.add(HomeChildFragment.newInstance("预告"));
            }else if(TextUtils.equals(tabStrs[i],"关注")){
                lists.add(InfomationCollectionFragment.newInstance());
            }else if(TextUtils.equals(tabStrs[i],"推荐")){
                lists.add(InformationRecomendationFragment.newInstance(tabStrs[i]));
            }
            else{
                lists.add(InformationChildNewFragment.newInstance(tabStrs[i]));
            }
        }
        // The adapter receives both the fragment list and the titles, and both are indexed in
        // tabStrs order.
        viewpagerAdapter = new ViewpagerAdapter(getChildFragmentManager(), lists, tabStrs);
        viewPager.setCanScroll(true);
        viewPager.setAdapter(viewpagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // Opens on index 1; setTabCustomView styles the same index as selected, so the two must
        // change together.
        viewPager.setCurrentItem(1);
        // Keeps one page on each side of the current one alive; pages further away may be
        // destroyed and rebuilt.
        viewPager.setOffscreenPageLimit(1);
        // setTabCustomView must come after setupWithViewPager, which creates the tabs that
        // getTabAt reads. The listener is added afterwards, so the first selection's styling comes
        // from setTabCustomView.
        tabLayout.setupWithViewPager(viewPager);
        setTabCustomView();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setSelectTab(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setSelectTab(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Expects the layout from getTabView: the title TextView is the first child of a LinearLayout
     * that is itself the first child. Tabs without a custom view are skipped. Each call fixes the
     * title at 40dp wide and centred, with 18sp when selected and 16sp otherwise.
     */
    private void setSelectTab(TabLayout.Tab tab, boolean isSelect) {
        if (tab == null)
            return;
        LinearLayout tabitem = (LinearLayout) tab.getCustomView();
        if (tabitem == null)
            return;
        LinearLayout temp = (LinearLayout) tabitem.getChildAt(0);
        TextView tabText = (TextView) temp.getChildAt(0);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabText.getLayoutParams();
        layoutParams.width = DensityUtil.dp2px(40);
        layoutParams.gravity = Gravity.CENTER;
        tabText.setGravity(Gravity.CENTER);
        if (isSelect) {
            tabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        } else {
            tabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
    }

    /**
     * 动态改变tab大小
     */
    private void resizeTabItem(TabLayout.Tab tab, boolean isSelect) {
        // Requires a custom view on the tab; it finds layout_tab_text_tv inside it and sets 16sp
        // when selected or 14sp otherwise.
        View tabView = tab.getCustomView();
        TextView mTextView = (TextView) tabView.findViewById(R.id.layout_tab_text_tv);
        if (isSelect) {
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } else {
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
    }

    /**
     * 设置tab 的自定义样式
     */
    public void setTabCustomView() {
        //设置自定义点击效果
        for (int index = 0; index < tabStrs.length; index++) {
            // getTabAt returns null for an index past the tab count, so a missing tab is skipped
            // instead of failing.
            TabLayout.Tab itemTab = tabLayout.getTabAt(index);
            if (itemTab == null)
                continue;
            View customView = getTabView(index, tabStrs);
            itemTab.setCustomView(customView);
            if (index == 1) {
                setSelectTab(itemTab, true);
            } else {
                setSelectTab(itemTab, false);
            }
        }
    }

    public View getTabView(int index, String[] tabitems) {
        // Builds one tab: the title text is set, the line view is hidden, the index is stored as
        // the tag, and the shared listener turns that tag into a pager move.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_user_my_about_tab, null);
        TextView mTextView = (TextView) view.findViewById(R.id.layout_friend_tab_tv);
        CheckedTextView mCheckedTextView = (CheckedTextView) view.findViewById(R.id.layout_friend_tab_line);
        mCheckedTextView.setVisibility(View.GONE);
        mTextView.setText(tabitems[index]);
        view.setTag(index);
        view.setOnClickListener(mTabOnclickener);
        return view;
    }

    @Override
    public void initData() {
        // Only the banner loads here; the film lists load when the fragment becomes visible.
        getBannerDatas();
    }

    /*当前Fragment是可见状态*/
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment turns visible, both film lists are requested again. With page at
        // 1, each result replaces its strip's contents.
        if (isVisibleToUser) {
            getHotSpotBannerImages();
            getWaitFilmsData();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Three seconds after the activity is created, requests the now-showing films again if
        // none have arrived; a null rows value from onSuccess counts as none. The one-second ticks
        // do nothing.
        CountDownTimer timer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (hotFilms == null || hotFilms.size() <= 0)
                    getHotSpotBannerImages();
            }
        };
        timer.start();
    }

    /**获取广告图片*/
    private void getBannerDatas() {
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeUserApiImpl(mContext).getBanner(new HttpOnNextListener<BannerInfo>() {
            @Override
            public void onNext(BannerInfo bannerInfo, String mark) {
                // A response without data leaves the current banner untouched; otherwise images is
                // rebuilt from scratch and the carousel is set up again.
                if (bannerInfo!=null && bannerInfo.data!=null){
                    bannerBeans = bannerInfo.data;
                    images.clear();
                    for (BannerInfo.BannerBean bannerBean : bannerBeans) {
                        images.add(bannerBean.bcImgUrl);
                    }
                    initBanner(images);
                }
            }

            @Override
            public void onError(String errorMsg, Throwable e, String code) {
            }
        }));
    }

    private void initBanner(List<String> list) {
        // Configures the carousel and creates it with the URL list. setInterval appears twice in
        // the chain, and 5000 is the value passed last. Page clicks index bannerBeans by position,
        // which relies on getBannerDatas keeping both lists in step.
        bannerViewPager.setIndicatorVisibility(View.VISIBLE)
                .setInterval(3000)
                .setCanLoop(false)
                .setPageStyle(8)
                .setAutoPlay(true)
                .setIndicatorColor(Color.parseColor("#935656"), Color.parseColor("#FF4C39"))
                .setIndicatorGravity(0)
                .setScrollDuration(1000)
                .setInterval(5000)
                .setHolderCreator(() -> new NetViewHolder())
                .setPageMargin(DensityUtil.dp2px(10))
                .setRevealWidth(DensityUtil.dp2px(30))
                .setOnPageClickListener(position -> {
                    // Dispatches on the URL prefix, checked in this order: http, video, activity,
                    // info, signup, invite, ad. An empty URL or any other prefix does nothing. An
                    // "https" link also starts with "http", so it takes the web branch.
                    String url = bannerBeans.get(position).bcUrl;
                    if (!TextUtils.isEmpty(url)) {
                        if (url.startsWith("http")) {
                            WebViewActivity.activityLauncher(mContext, url);
                        } else if (url.startsWith("video")) {// type=video
                            String id = url.replace("video://","");
                            VideoDetailActivity.activityLauncher(mContext, id, bannerBeans.get(position).bcRemark);
                        } else if (url.startsWith("activity")) {
                            OrganizeOrangeActivity.newInstance(mContext);
                        } else if (url.startsWith("info")) {// info://8165
                            if(MyApplication.getInstance().isLogined()) {
                                String id = url.substring(url.indexOf("//")+2);
                                BaseApplication.getHttpManager().executNetworkRequests(OrangeCircleImpl.getInstance().getMoment(mContext,id, new HttpOnNextListener<InformationBean>() {
                                    @Override
                                    public void onNext(InformationBean informationBean, String mark) {
                                        InformationDetailActivity.newInstance(mContext,informationBean);
                                    }

                                    @Override
                                    public void onError(String errorMsg, Throwable e, String code) {
                                        Log.e("", "onError: " + e.getLocalizedMessage(), e);
                                    }
                                }));
                            }else{
                                LoginActivity.activityLauncher(mContext);
                            }
                        } else if (url.startsWith("signup")) {
                            // A logged-in user only gets a toast saying they are already
                            // registered; everyone else is sent to login.
                            if (MyApplication.getInstance().isLogined()) {
                                ToastUtils.showToast(mContext, "您已注册");
                            } else {
                                LoginActivity.activityLauncher(mContext);
                            }
                        } else if (url.startsWith("invite")) {// 分享好友赚
                            if(MyApplication.getInstance().isLogined()) {
                                InviteFriendsActivity.newInstance(mContext);
                            }else{
                                LoginActivity.activityLauncher(mContext);
                            }
                        } else if (url.startsWith("ad")) {// 广告
                            RewardVideoActivity.newInstance(mContext);
                        }
                    }
                }).create(list);
    }

    /**获取正在热映数据*/
    private void getHotSpotBannerImages(){
        // Requests the now-showing films; because the model is built with this fragment as its
        // callback, the result reaches onSuccess below.
        if(bookingModel == null){
            bookingModel = new BookingModel(mContext, this);
        }
        bookingModel.getHotShowing();
    }

    /**获取即将上映数据*/
    private void getWaitFilmsData(){
        // Coming-soon results go to baseCallBack rather than this fragment, which keeps the two
        // FilmBeanModel results apart.
        if(waitFilmBookingModel == null){
            waitFilmBookingModel = new BookingModel(mContext, baseCallBack);
        }
        waitFilmBookingModel.getComingMovie();
    }

    /**
     * Handles now-showing results only; any other result type is ignored, and onError below does
     * nothing.
     */
    @Override
    public void onSuccess(Object result) {
        if(result instanceof FilmBeanModel){
            FilmBeanModel filmBeanModel = (FilmBeanModel) result;
            // Replaces the shared static list with the new rows, which may be null;
            // the timer allows for that.
            hotFilms = filmBeanModel.rows;
            setViewData(filmBeanModel.rows);
        }
    }

    @Override
    public void onError(String error) {
    }

    /**
     * Binds one banner page: it rounds the corners, makes the image (screen width - 90dp) + 10dp
     * wide and (screen width - 90dp) / 2.35 + 4dp high, then loads the URL. On a 1080px screen at
     * 3x density, that is 840 by 356 px, matching the pager height set in initView.
     */
    public class NetViewHolder implements ViewHolder<String> {
        @Override
        public void onBind(View view, String data, int position, int size) {
            RoundImageView imageView = (RoundImageView) view.findViewById(R.id.img);
            imageView.setBorderRadius(imageView.getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_10));
            int width = Constants.screenWidth - DensityUtil.dp2px(90);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            lp.width = width + DensityUtil.dp2px(10);
            lp.height = (int) (width / 2.35 + DensityUtil.dp2px(4));
            imageView.setLayoutParams(lp);
            ImageLoader.load(mContext, imageView, data, ImageLoader.defConfig, null);
        }

        @Override
        public int getLayoutId() {
            return R.layout.banner_img_layout;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Sets up the now-showing strip as a horizontal list with a 13px lead-in before the first
     * card. Item taps go to onItemClickListener and the buy action goes to the handler below.
     */
    private void initRecyclerView(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new MarginItemDecoration(13));
        filmAdapter = new InfoHotSpotItemAdapter(mContext, R.layout.info_page_hot_spot_item);
        filmAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(filmAdapter);
        filmAdapter.setFilmHotspotInterface(new FilmHotspotInterface() {
            @Override
            public void buyTicket(FilmBeanBooking filmBeanBooking) {
                // Buying requires a stored city id. Without one, the film is remembered and the
                // city picker opens, and onActivityResult resumes the purchase when a city comes
                // back.
                String cityStr = SPUtil.getString(mContext,"orange_user_config",SPUtil.UserXml.USER_CITY_ID.key,"");
                if(cityStr.isEmpty()){
                    ToastUtils.showToast(mContext,"请先选择地区");
                    selectedFilm = filmBeanBooking;
                    startActivityForResult(new Intent(mContext, PickCityActivity.class),56);
                }else {
                    BuyTicketActivity.newInstance(mContext
                            , filmBeanBooking);
                }
            }

            @Override
            public void getFilmDetail() {

            }
        });
    }

    private void initWaitFilmsRecyclerView(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        waitFilmRecyclerView.setLayoutManager(layoutManager);
        waitFilmRecyclerView.addItemDecoration(new MarginItemDecoration(13));
        // Built like the now-showing adapter except for the extra 1 argument; its click and buy
        // handling is the same.
        waitFilmAdapter = new InfoHotSpotItemAdapter(mContext, R.layout.info_page_hot_spot_item, 1);
        waitFilmAdapter.setOnItemClickListener(this);
        waitFilmRecyclerView.setAdapter(waitFilmAdapter);
        waitFilmAdapter.setFilmHotspotInterface(new FilmHotspotInterface() {
            @Override
            public void buyTicket(FilmBeanBooking filmBeanBooking) {
                String cityStr = SPUtil.getString(mContext,"orange_user_config",SPUtil.UserXml.USER_CITY_ID.key,"");
                if(cityStr.isEmpty()){
                    ToastUtils.showToast(mContext,"请先选择地区");
                    selectedFilm = filmBeanBooking;
                    startActivityForResult(new Intent(mContext, PickCityActivity.class),56);
                }else {
                    BuyTicketActivity.newInstance(mContext
                            , filmBeanBooking);
                }
            }

            @Override
            public void getFilmDetail() {

            }
        });
    }

    /**
     * Shared by both strips. filmPageType, not the strip that was tapped, tells the detail screen
     * which list the film came from, so it depends on the header listeners keeping it current.
     */
    @Override
    public void onItemClickListener(Object object) {
        if(object instanceof FilmBeanBooking){
            FilmDetailActivity_V2.newInstance(mContext,(FilmBeanBooking) object,filmPageType);
        }
    }

    /**设置数据 正在热映*/
    private void setViewData(List<FilmBeanBooking> data){
        // With page at 1, the list is cleared before adding, so 8 rows arriving after an earlier
        // 10 show 8, not 18; a null list leaves the strip empty.
        if(page == 1){
            mDatas.clear();
        }
        if(data !=null)
            mDatas.addAll(data);
        if(filmAdapter == null){
            filmAdapter =  new InfoHotSpotItemAdapter(mContext, R.layout.info_page_hot_spot_item);
        }
        filmAdapter.notifyData(mDatas);
        filmAdapter.notifyDataSetChanged();
        // When there are no rows, sets BaseFragment's empty-content text and calls
        // setIsNetView(false).
        if(filmAdapter.getItemCount()<=0){
            setContentTv("很抱歉，没有相关内容");
            setIsNetView(false);
        }
        // The label changes only while this strip is selected, which is when its header is
        // disabled; otherwise the header's own click sets it later.
        if(!hotFilmTv.isEnabled()){
            totalHotFilmBtn.setText("全部" + mDatas.size()+"部 >");
        }
    }

    /**设置数据 即将上映*/
    private void setWaitFilmViewData(List<FilmBeanBooking> data){
        // Same steps as setViewData for the coming-soon list: clear while page is 1, add non-null
        // rows, refresh the adapter, and update the label only while its header is disabled.
        if(page == 1){
            mDatasWaitFilms.clear();
        }
        if(data !=null)
            mDatasWaitFilms.addAll(data);
        if(waitFilmAdapter == null){
            waitFilmAdapter =  new InfoHotSpotItemAdapter(mContext, R.layout.info_page_hot_spot_item);
        }
        waitFilmAdapter.notifyData(mDatasWaitFilms);
        waitFilmAdapter.notifyDataSetChanged();
        if(waitFilmAdapter.getItemCount()<=0){
            setContentTv("很抱歉，没有相关内容");
            setIsNetView(false);
        }
        if(!waitFilmTv.isEnabled()){
            totalHotFilmBtn.setText("全部" + mDatasWaitFilms.size() + "部 >");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when request 56 returns result code 57. The city name and id are shown and
        // saved, then a purchase left pending by buyTicket continues now that a city id exists.
        if(requestCode == 56 && resultCode == 57){
            String cityName = data.getStringExtra("cityName");
            String cityId = data.getStringExtra("cityId");
            regionSelected.setText(cityName);
            SPUtil.setString(mContext,"orange_user_config",SPUtil.UserXml.USER_CITY.key,cityName);
            SPUtil.setString(mContext,"orange_user_config",SPUtil.UserXml.USER_CITY_ID.key,cityId);
            if(selectedFilm!=null){
                BuyTicketActivity.newInstance(mContext
                        , selectedFilm);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the stored city on every resume so a change made elsewhere appears here; the
        // view is looked up again if regionSelected is not set yet.
        String cityTmp = SPUtil.getString(mContext, "orange_user_config", SPUtil.UserXml.USER_CITY.key, "");
        if(regionSelected == null){
            regionSelected = (TextView) findViewById(R.id.fragment_home_new_region_selected);
        }
        regionSelected.setText(TextUtils.isEmpty(cityTmp)?"选择地区":cityTmp);
    }
}
