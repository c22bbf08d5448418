/*
 * Lists the screening sessions of one film, whose id comes in the launching intent, in a paged
 * pull-to-refresh list. The XRecyclerView calls onRefresh and onLoadMore, which set page and call
 * getData. getData sends the page, a size of 10, the film id, an ascending session-time order and
 * the current time filter, then merges the rows into filmBeans for the adapter. A filter button in
 * the title bar opens a popup whose four options set filmSessionTimeFrame and restart from page 1.
 */
package com.calvovo.orange.ui.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belnera.component.BaseApplication;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.widget.CustomButtons;
import com.belnera.component.widget.textview.base.CustomTextView;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeVideoImpl;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.ui.main.adapter.BuyTicketMovieAdapter;
import com.calvovo.orange.ui.organizeorange.model.FilmBean;
import com.calvovo.orange.ui.organizeorange.model.FilmBeans;
import com.mivono.utils.uiutils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Class：PointActiveActivity
 */
public class PointActiveActivity extends BaseActivity implements View.OnClickListener
, XRecyclerView.LoadingListener {

    private XRecyclerView xRecyclerView;
    private BuyTicketMovieAdapter movieAdapter;
    private PopupWindow morePop;

    /**
     * One-based number of the page to request. It is raised before loading more and lowered again
     * if that request fails.
     */
    private int page = 1;

    /**
     * Time filter sent with every request; it stays null until a popup option is chosen, so the
     * first load puts null for it.
     */
    private String filmSessionTimeFrame;
    private String pkId;

    /**
     * Every session loaded so far across pages; it is cleared when a page-1 response arrives.
     */
    private List<FilmBean> filmBeans = new ArrayList<>();

    public static void newInstance(Activity activity , String id) {
        Intent intent = new Intent(activity , PointActiveActivity.class);
        intent.putExtra(Constants.EXTRA_ID , id);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // read before setContentView: initView starts the first load, which sends the film id
        getIntetnValue();
        setContentView(R.layout.activity_point_active);
    }

    private void getIntetnValue(){
        Intent intent = getIntent();
        if (intent != null){
            pkId = intent.getStringExtra(Constants.EXTRA_ID);
        }
    }

    @Override
    protected void initView() {
        TitleBarViewHolder titleBar = new TitleBarViewHolder(mContext,mRootView);
        titleBar.setTitleText("点映活动");
        titleBar.addTitleBarBackBtn(this);
        CustomTextView filishPoint = CustomButtons.getTitleBarTvBtn(mContext, "筛选");
        filishPoint.setTextColor(getResources().getColor(R.color.gray_333333));
        titleBar.addBtnToTitleBar(filishPoint,false);
        // The popup is anchored to this button.
        filishPoint.setOnClickListener(v -> {
            showMoreView(filishPoint);
        });
        xRecyclerView = (XRecyclerView) findViewById(R.id.activity_point_active_xrecyclerview);
        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(manager);
        xRecyclerView.setLoadingListener(this);
        movieAdapter = new BuyTicketMovieAdapter(mContext,R.layout.item_point_buy_ticket);
        xRecyclerView.setAdapter(movieAdapter);

        //进入第一次加载数据
        xRecyclerView.refresh();
    }

    private void showMoreView(View view) {
        // Dims the window to 60% alpha while the popup is shown.
        UIUtils.setBackgroundAlpha(mContext.getWindow(), 0.6f);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_pop_filsh_point_active, null);
        // Tapping the popup's background, outside the four options, closes it.
        contentView.setOnClickListener(v -> {
            dismisMorePop();
        });

        TextView allBtn = contentView.findViewById(R.id.layout_pop_all);
        TextView currentWeekBtn = contentView.findViewById(R.id.layout_pop_current_week);
        TextView nextWeekBtn = contentView.findViewById(R.id.layout_pop_next_week);
        TextView twoWeeksBtn = contentView.findViewById(R.id.layout_pop_two_week_after);

        // The options report to this activity's onClick, which closes the popup and reloads.
        allBtn.setOnClickListener(this);
        currentWeekBtn.setOnClickListener(this);
        nextWeekBtn.setOnClickListener(this);
        twoWeeksBtn.setOnClickListener(this);

        // Keeps the popup that UIUtils returns, so dismisMorePop can close it later.
        morePop =UIUtils.showLocaionPopup(mContext,contentView,view,morePop);
    }

    private void dismisMorePop(){
        if (morePop != null && morePop.isShowing())
            morePop.dismiss();
    }

    private void getData(){
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("rows", 10);
        params.put("filmPkId",pkId);
        params.put("orders","a.film_session_time asc");
        params.put("filmSessionTimeFrame",filmSessionTimeFrame);
        OrangeVideoImpl useApi = new OrangeVideoImpl(mContext);
        BaseApplication.getHttpManager().executNetworkRequests(useApi.getSessionList(params, new HttpOnNextListener<FilmBeans>() {
            @Override
            public void onNext(FilmBeans sessionBeans, String msg) {
                // A page-1 response replaces the list, and later pages append to it.
                if (page == 1){
                    filmBeans.clear();
                }
                List<FilmBean> sessionList = sessionBeans.getRows();
                filmBeans.addAll(sessionList);
                if(movieAdapter == null){
                    movieAdapter = new BuyTicketMovieAdapter(mContext, R.layout.item_mypublish_point);
                }
                movieAdapter.notifyData(filmBeans);
                // The list ends when a page comes back empty or fewer than 10 rows are loaded in
                // total. Example: page 1 returns 7 rows, and 7 < 10, so no more loads are offered.
                // Page 1 with 10 rows followed by an empty page 2 also ends.
                boolean complate = sessionList.isEmpty() || filmBeans.size() <10;
                setLoadComplate(complate);
            }
            @Override
            public void onError(String errorCode, Throwable error, String msg) {
                // Undoes onLoadMore's increment, so the next attempt asks for the same page; on
                // page 1 it stays 1.
                if (page > 1) page--;
                setLoadComplate(false);
            }
        }));
    }

    /**
     * Stops both the refresh and the load-more indicator, whichever one started. The no-more state
     * is only ever switched on here.
     */
    private void setLoadComplate(boolean complate){
        if(xRecyclerView == null) return;
        xRecyclerView.refreshComplete();
        xRecyclerView.loadMoreComplete();
        if(complate){
            xRecyclerView.setNoMore(true);
        }
    }

    /**
     * Left empty: the first load comes from the refresh call in initRecyclerView.
     */
    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // The popup is closed before handling any click.
        dismisMorePop();
        switch (v.getId()){
            case R.id.layout_pop_all:
                // Each filter reloads through onRefresh, so the list is replaced rather than
                // appended.
                filmSessionTimeFrame = "ALL";
                onRefresh();
                break;
            case R.id.layout_pop_current_week:
                filmSessionTimeFrame = "THIS_WEEK";
                onRefresh();
                break;
            case R.id.layout_pop_next_week:
                filmSessionTimeFrame = "NEXT_WEEK";
                onRefresh();
                break;
            case R.id.layout_pop_two_week_after:
                filmSessionTimeFrame = "TWO_WEEKS_LATER";
                onRefresh();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh and filter changes both restart from page 1.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // Raised before the request; getData's error path lowers it again.
        page++;
        getData();
    }
}
