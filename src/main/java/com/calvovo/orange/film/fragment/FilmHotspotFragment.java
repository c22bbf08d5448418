/*
 * Shows one of two film lists, picked by the page type stored in the fragment arguments: 0 for
 * films now showing and 1 for films coming soon. getData asks BookingModel for the matching list.
 * The response comes back through onSuccess into setViewData, which keeps it in mDatas and in a
 * static list shared by all instances. On the coming-soon page the publish dates become a sorted
 * strip of unique year-month labels, and picking a label filters mDatas to that month. Buying a
 * ticket needs a saved city id; without one the city picker opens and its result saves the city.
 */
package com.calvovo.orange.film.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belnera.component.base.adapter.BaseAdapter;
import com.belnera.component.base.fragment.BaseFragment;
import com.belnera.component.conmon.SPUtil;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.film.activity.BuyTicketActivity;
import com.calvovo.orange.film.activity.FilmDetailActivity;
import com.calvovo.orange.film.activity.FilmDetailActivity_V2;
import com.calvovo.orange.film.activity.PickCityActivity;
import com.calvovo.orange.film.adapter.FilmHotspotAdapter;
import com.calvovo.orange.film.adapter.FilmHotspotInterface;
import com.calvovo.orange.film.adapter.MovieDateAdapter;
import com.calvovo.orange.film.model.BookingModel;
import com.calvovo.orange.film.model.FilmBeanBooking;
import com.calvovo.orange.film.model.FilmBeanModel;
import com.calvovo.orange.film.ultimates.FilmItemDecoration;
import com.calvovo.orange.friendcircle.model.OrangeCircleModel;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;
import com.calvovo.orange.ui.organizeorange.model.FilmBean;
import com.belnera.component.apputils.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class FilmHotspotFragment extends BaseFragment implements BaseCallBack<Object>, XRecyclerView.LoadingListener, BaseAdapter.OnItemClickListener {

    private XRecyclerView xRecyclerView;

    /**
     * 0 selects the now-showing page and 1 the coming-soon page; any other value makes getData
     * fetch nothing.
     */
    private int pageType = 0;

    /**
     * Static, so shared by every instance: setViewData replaces hotFilms with the latest non-null
     * response on page type 0 and comingFilms on any other type, and the start-up timer checks
     * hotFilms to decide whether to fetch again.
     */
    public static List<FilmBeanBooking> hotFilms = new ArrayList<>();
    public static List<FilmBeanBooking> comingFilms = new ArrayList<>();
    // 即将上映页顶部月份表
    private RecyclerView rvMonth;
    // 热门影片列表
    private FilmHotspotAdapter mAdapter;
    // 即将上映页顶部月份表适配器
    private MovieDateAdapter monthAdapter;
    // 顶部月份表数据源
    List<String> showingMonthList = new ArrayList<>();
    // 后台得到的日期格式(yyyy-MM-dd HH:mm:ss)
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    // 要转换成的日期格式(yyyy年MM月)
    private SimpleDateFormat stringFormate = new SimpleDateFormat("yyyy年MM月");
    // 过滤掉不用展示的电影列表
    private List<FilmBeanBooking> filtedFilmList = new ArrayList<>();

    /**
     * pageType = 0 或 空 时是正在热映电影
     * pageType = 1 时是即将上映电影
     */
    public static FilmHotspotFragment newInstance(int pageType) {
        // The page type goes into the arguments Bundle rather than a field, so getBundleValue can
        // read it back in onCreateView, also when the system recreates the fragment.
        FilmHotspotFragment fragment = new FilmHotspotFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.EXTRA_PAGE_TYPE, pageType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * With no arguments pageType stays 0, and getInt also gives 0 when the key is missing, so both
     * cases fall back to the now-showing page.
     */
    private void getBundleValue() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            pageType = bundle.getInt(Constants.EXTRA_PAGE_TYPE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reads the page type first, then builds both models with this fragment as callback, so
        // their responses reach onSuccess and onError.
        getBundleValue();
        orangeCircleModel = new OrangeCircleModel(mContext, this);
        bookingModel = new BookingModel(mContext, this);
        return inflater.inflate(R.layout.fragment_film_hotspot, null);
    }

    @Override public void initData() {
    }

    @Override
    public void initView() {
        // 热门影片列表控件
        xRecyclerView = (XRecyclerView) findViewById(R.id.fragment_film_hotspot_xrecyclerview);
        xRecyclerView.setLoadingMoreEnabled(false);
        xRecyclerView.setPullRefreshEnabled(false);
        // 即将上映页顶部月份表控件
        rvMonth = (RecyclerView) findViewById(R.id.fragment_film_hotspot_rv_month);

        if (pageType == 1) {
            // 即将上映页顶部显示月份表
            rvMonth.setVisibility(View.VISIBLE);
        }

        initDateRecycleView();
        initRecyclerView();
    }

    /**
     * 即将上映页顶部显示月份表初始化
     */
    private void initDateRecycleView() {
        monthAdapter = new MovieDateAdapter(mContext, R.layout.item_movie_date);
        monthAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(Object data) {
                // The month adapter hands back the tapped position as the click data; it is used
                // as an index into showingMonthList.
                int position = (int) data;
                monthAdapter.notifyData(showingMonthList);
                // Shows only the films whose publish date falls in the tapped month, then jumps
                // the film list back to its top.
                mAdapter.notifyData(filterFilmList(position));
                xRecyclerView.scrollToPosition(0);
            }
        });
        rvMonth.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rvMonth.setNestedScrollingEnabled(false);
        rvMonth.setAdapter(monthAdapter);
    }

    /**
     * 将数据源排成有序且唯一的年月数据组
     */
    private void getShowingListMonth() {
        // Groups films by their full publish timestamp string, so the keys are unique timestamps,
        // not months; every publish date must be non-null, since groupingBy does not accept a null
        // key.
        Map<String, List<FilmBeanBooking>> result = new HashMap<>();
        result = mDatas.stream().collect(Collectors.groupingBy(FilmBeanBooking::getPublishDate));
        showingMonthList.clear();
        List<String> monthStrings = new ArrayList<>();
        List<Date> monthDates = new ArrayList<>();
        // Keys that dateFormat cannot parse are printed and dropped, so their films get no month
        // label.
        for (String dateString : result.keySet()) {
            try {
                monthDates.add(dateFormat.parse(dateString));
            } catch (ParseException e) {
                System.out.println(e.getMessage());
            }
        }
        // Sorting the parsed dates ascending makes the labels run from the earliest month onward.
        Collections.sort(monthDates, (o1, o2) -> o1.compareTo(o2));

        for (Date date : monthDates) {
            monthStrings.add(stringFormate.format(date));
        }
        // distinct keeps the first occurrence of each label, so the sorted order survives; for
        // example three films on different days, two of them in one month, give three keys but two
        // labels.
        showingMonthList = monthStrings.stream().distinct().collect(Collectors.toList());
    }

    /**
     * 根据月份筛选相关数据
     *
     * @param position 月份表中的位置
     * @return 包含在内的数据
     */
    private List<FilmBeanBooking> filterFilmList(int position) {
        // The same list object is cleared, refilled and returned on every call; films whose
        // publish date cannot be parsed are skipped.
        filtedFilmList.clear();
        for (FilmBeanBooking film : mDatas) {
            try {
                // A film matches when its publish date, reformatted to the year-month pattern,
                // equals the label at position, so position must be a valid index into
                // showingMonthList.
                if (stringFormate.format(dateFormat.parse(film.getPublishDate())).equals(showingMonthList.get(position))) {
                    filtedFilmList.add(film);
                }
            } catch (ParseException e) {
                System.out.println(e.getMessage());
            }
        }
        return filtedFilmList;
    }

    /**
     * 热门影片列表初始化
     */
    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(layoutManager);
        xRecyclerView.setLoadingListener(this);
        mAdapter = new FilmHotspotAdapter(mContext, R.layout.item_film_for_hot_v2);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setFilmHotspotInterface(new FilmHotspotInterface() {
            @Override
            public void getFilmDetail() {

            }

            @Override
            public void buyTicket(FilmBeanBooking bookingFilm) {
                // The city id lives in the orange_user_config preferences; an empty value, which
                // is also the default here, means no city has been chosen yet.
                String addressId = SPUtil.getString(mContext, "orange_user_config", SPUtil.UserXml.USER_CITY_ID.key, "");
                if (addressId.isEmpty()) {
                    ToastUtils.showToast(mContext, "请先选择地区");
                    Intent intent = new Intent(mContext, PickCityActivity.class);
                    // Request code 56 is matched in onActivityResult, which saves the picked city
                    // so a later tap can go on to buying.
                    startActivityForResult(intent, 56);
                } else {
                    BuyTicketActivity.newInstance(mContext, bookingFilm);
                }
            }
        });
        xRecyclerView.setAdapter(mAdapter);
        mAdapter.setPageType(pageType);

        emptyView = (ViewStub) findViewById(R.id.layout_nodata_and_no_net_tub);
        getEmptyView("", "", false);
        // The empty view's retry button calls onRefresh, which on this fragment only resets the
        // month selection.
        nodataBtn.setOnClickListener(v -> onRefresh());
        xRecyclerView.setEmptyView(emptyView);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs each time the page becomes visible: the coming-soon page first re-applies the first
        // month and scrolls the strip to its start, then either page fetches its list again.
        if (isVisibleToUser) {
            if (pageType == 1) {
                // 主动刷新一次以更新月份
                refreshData(0);
                // 滚动到月份列表最开始
                rvMonth.scrollToPosition(0);
            }
            getData();
        }
    }

    private int page = 1;
    private int pageSize = 10;
    private List<FilmBeanBooking> mDatas = new ArrayList<>();

    private OrangeCircleModel orangeCircleModel;
    private BookingModel bookingModel;

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fetches once at start; on the now-showing page a three-second timer fetches again if
        // hotFilms is still empty by then, whether the first response has not come, failed or was
        // empty.
        getData();
        if (0 == pageType) {
            CountDownTimer countDownTimer = new CountDownTimer(3000, 1000) {
                @Override public void onTick(long millisUntilFinished) {
                }

                @Override public void onFinish() {
                    if (FilmHotspotFragment.hotFilms.size() <= 0) {
                        getData();
                    }
                }
            };
            countDownTimer.start();
        }

    }

    public void getData() {

        // bookingModel is normally made in onCreateView; this guard covers a call that comes
        // before it.
        if (bookingModel == null) {
            bookingModel = new BookingModel(mContext, this);
        }
        // Results come back through the BaseCallBack methods of this fragment.
        if (pageType == 0) {

            Log.d("From HotSpot", "onLoading: HotShowing");
            bookingModel.getHotShowing();
        } else if (pageType == 1) {
            Log.d("From HotSpot", "onLoading: Coming");

            bookingModel.getComingMovie();
        }
    }

    @Override public void onSuccess(Object object) {
        // Only a FilmBeanModel response is handled; any other object is ignored.
        if (object instanceof FilmBeanModel) {
            FilmBeanModel model = (FilmBeanModel) object;
            setViewData(model.rows);
            Log.d("From HotSpot", "onSuccess: " + (model.rows == null ? 0 : model.rows.size()));
        }
    }

    private void setViewData(List<FilmBeanBooking> data) {
        // page is never changed in this class, so each response replaces mDatas instead of adding
        // to it.
        if (page == 1) {
            mDatas.clear();
        }
        if (data != null) {
            if (pageType == 0) {
                // The assignment stores the response list object itself in the static field, not a
                // copy.
                hotFilms = data;
            } else {
                comingFilms = data;
            }
            mDatas.addAll(data);
        }
        if (mAdapter == null) {
            mAdapter = new FilmHotspotAdapter(mContext, R.layout.item_film_for_hot_v2);
        }
        // The coming-soon page rebuilds the month labels from the new data and selects the first
        // month; the now-showing page shows all of mDatas.
        if (pageType == 1) {
            getShowingListMonth();
            refreshData(0);

        } else {

            mAdapter.notifyData(mDatas);
        }
        mAdapter.notifyDataSetChanged();
        // Nothing more to load when the response was null or empty.
        xRecyclerView.setNoMore((data == null || data.isEmpty()));
        // With no items the empty view gets the no-content text, with false passed to setIsNetView
        // where onError passes true.
        if (mAdapter.getItemCount() <= 0) {
            setContentTv("很抱歉，没有相关内容");
            setIsNetView(false);
        }
    }

    private void refreshData(int position) {
        // Keeps the month strip, its highlighted position and the film list in step for one month
        // index; position must be a valid index into showingMonthList.
        monthAdapter.notifyData(showingMonthList);
        monthAdapter.setSelectedPosition(position);
        mAdapter.notifyData(filterFilmList(position));
        xRecyclerView.setNestedScrollingEnabled(false);
        // Removes the decoration added by the previous refresh, so they do not pile up. The new
        // one is built from the list for the current month. getItemDecorationAt throws when there
        // is none yet, so the count is asked first.
        if (xRecyclerView.getItemDecorationCount() > 0) {
            xRecyclerView.removeItemDecoration(xRecyclerView.getItemDecorationAt(0));
        }
        // filterFilmList runs again here and returns the same list object the adapter was just
        // given.
        xRecyclerView.addItemDecoration(new FilmItemDecoration(mContext, filterFilmList(position)));

    }

    @Override public void onError(String msg) {
        setContentTv("加载失败");
        setIsNetView(true);
    }

    @Override public void onRefresh() {
        // Only moves the month highlight back to the first month; no data is requested and the
        // film list is not filtered again.
        monthAdapter.setSelectedPosition(0);
    }

    @Override public void onLoadMore() {

    }

    @Override public void onItemClickListener(Object object) {
        // Two item types are accepted: a FilmBean opens FilmDetailActivity, a FilmBeanBooking
        // opens FilmDetailActivity_V2 together with the page type.
        if (object instanceof FilmBean) {
            FilmBean filmBean = (FilmBean) object;
            FilmDetailActivity.newInstance(mContext, filmBean);
        }
        if (object instanceof FilmBeanBooking) {
            FilmBeanBooking filmBean = (FilmBeanBooking) object;
            FilmDetailActivity_V2.newInstance(mContext, filmBean, pageType);
        }

    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 57 from the city picker is handled; its cityName and cityId extras are
        // saved, so a later buyTicket finds a city id and goes on to BuyTicketActivity.
        if (requestCode == 56) {
            if (resultCode == 57) {
                String city = data.getStringExtra("cityName");
                String cityId = data.getStringExtra("cityId");
                SPUtil.setString(mContext, "orange_user_config", SPUtil.UserXml.USER_CITY.key, city);
                SPUtil.setString(mContext, "orange_user_config", SPUtil.UserXml.USER_CITY_ID.key, cityId);
            }
        }
    }
}
