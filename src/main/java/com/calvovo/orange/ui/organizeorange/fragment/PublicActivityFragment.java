/*
 * Shows a paged list of public activities with a keyword search and time, status and sort filters,
 * loading pages through OrganizeOrangeModel and receiving results through the BaseCallBack
 * methods. The search and filter state lives in fields that getData reads on every request, so
 * each handler first updates those fields and then calls onRefresh or onLoadMore. onRefresh resets
 * page to 1 and onLoadMore advances it, and setViewData then either replaces or extends mDataList
 * depending on page. A filter button records which list it opened in filterType, so the popup's
 * item callback knows which field to update.
 */
package com.calvovo.orange.ui.organizeorange.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belnera.component.base.fragment.BaseFragment;
import com.belnera.component.utils.DateUtils;
import com.calvovo.orange.R;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;
import com.calvovo.orange.ui.organizeorange.activity.OrganizeOrangeDetailActivity;
import com.calvovo.orange.ui.organizeorange.adapter.OrganizeOrangeAdapter;
import com.calvovo.orange.ui.organizeorange.model.ActivityBean;
import com.calvovo.orange.ui.organizeorange.model.ActivityListBean;
import com.calvovo.orange.ui.organizeorange.model.OrganizeOrangeModel;
import com.calvovo.orange.ui.view.OnItemClickListener;
import com.mivono.utils.uiutils.PopAdapter;
import com.mivono.utils.uiutils.UIUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：组桔组活动 公开的活动
 */

public class PublicActivityFragment extends BaseFragment implements OnItemClickListener<ActivityBean>, TextView.OnEditorActionListener, View.OnClickListener, TextWatcher, XRecyclerView.LoadingListener, PopAdapter.OnItemClickListener<String>, BaseCallBack<Object> {


    public EditText searchEt;
    private View searchBox;
    public View filterViewBox;
    public TextView allTypeBtn, allTimeBtn, allStatusBtn, allSortNtm;
    public XRecyclerView xRecyclerView;
    private PopupWindow filterPop;

    private OrganizeOrangeAdapter mAdapter;

    /**
     * Popup labels loaded in initData; onItemClickListener compares the chosen label by its text
     * to pick the query values.
     */
    private String[] filterAllTime, filterAllStatus, filterAllSort;
    // 公用
    private String keyWord, startTime, endTime, orders, acStatus;
    private List<ActivityBean> mDataList;
    private double userLastLat;
    private double userLastLong;
    /**
     * 1-based page number; setViewData reads it when a response arrives to decide whether to clear
     * the list first.
     */
    private int page = 1;
    /**
     * 0 is the time list, 1 the status list and 2 the sort list; onClick sets it before the popup
     * opens.
     */
    private int filterType = 0;
    //data
    private OrganizeOrangeModel model;


    public static PublicActivityFragment newInstance() {
        PublicActivityFragment fragment = new PublicActivityFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The model is created before the view so that initView, which ends with getData, can use
        // it; this fragment receives its results as the callback.
        model = new OrganizeOrangeModel(mContext, this);
        return inflater.inflate(R.layout.fragment_child_activity, null);
    }

    @Override
    public void initView() {
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // initView call harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        searchEt = (EditText) findViewById(R.id.layout_select_address_and_search_btn);
        searchBox = findViewById(R.id.layout_select_address_and_search_box);
        searchBox.setVisibility(View.GONE);

        filterViewBox = findViewById(R.id.layout_filter_type_time_status_box);
        allTypeBtn = (TextView) findViewById(R.id.layout_filter_all_type_btn);
        allTimeBtn = (TextView) findViewById(R.id.layout_filter_all_time_btn);
        allStatusBtn = (TextView) findViewById(R.id.layout_filter_all_status_btn);
        allSortNtm = (TextView) findViewById(R.id.layout_filter_all_sort_btn);
        filterViewBox.setVisibility(View.GONE);


        xRecyclerView = (XRecyclerView) findViewById(R.id.activity_organize_orange_xrecyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(manager);
        setRecyclerView();


        // The empty-state stub also serves as a retry screen: its button reloads from the first
        // page.
        this.emptyView = (ViewStub) findViewById(R.id.layout_nodata_and_no_net_tub);
        getEmptyView("", "", false);
        nodataBtn.setOnClickListener((view) -> {
            onRefresh();
        });
        setOnclickListener();
        getData();
    }

    @Override
    public void initData() {
        filterAllTime = getResources().getStringArray(R.array.filter_all_time);
        filterAllStatus = getResources().getStringArray(R.array.filter_all_status);
        filterAllSort = getResources().getStringArray(R.array.filter_all_sort);
    }

    private void setRecyclerView() {
        mDataList = new ArrayList<>();
        mAdapter = new OrganizeOrangeAdapter(mContext);
        mAdapter.setDatas(mDataList);
        xRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        xRecyclerView.setLoadingListener(this);
    }

    private void setOnclickListener() {
        searchEt.addTextChangedListener(this);
        searchEt.setOnEditorActionListener(this);
        allTimeBtn.setOnClickListener(this);
        allStatusBtn.setOnClickListener(this);
        allSortNtm.setOnClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(Object object) {
        // 刷新页面数据
        if (object instanceof String) {
            // Any object posted on the default bus reaches this method; only the string
            // activity_registfor reloads the list from page 1.
            if (TextUtils.equals((String) object, "activity_registfor")) {
                onRefresh();
            }
        }
    }

    @Override
    public void onItemClick(View itemView, ActivityBean activityBean) {
        // A null bean still opens the detail screen, with empty id and video strings.
        OrganizeOrangeDetailActivity.newInstance(mContext, activityBean == null ? "" : activityBean.getPkId(), activityBean != null ? activityBean.getAcFilmVideo() : "");
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                // The keyword is taken only on the IME search action, not on each keystroke.
                keyWord = textView.getText().toString();
                onRefresh();
                break;
        }
        return false;
    }

    private void getData() {
        model.getOrganizeOrangeList(page, acStatus, userLastLong, userLastLat, startTime, endTime, keyWord, orders);
    }

    /**
     * ------------ 选择弹出  筛选条件  ↓ --------------
     */
    private void showFilterPop(String[] arrays) {
        // The current popup and its anchor are passed in; the returned window is kept so dismisPop
        // can close it.
        filterPop = UIUtils.showPopList(mContext, Arrays.asList(arrays), filterViewBox, filterPop, this);
    }

    private void dismisPop() {
        if (filterPop != null && filterPop.isShowing()) {
            filterPop.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_filter_all_time_btn:
                filterType = 0;
                showFilterPop(filterAllTime);
                break;
            case R.id.layout_filter_all_status_btn:
                filterType = 1;
                showFilterPop(filterAllStatus);
                break;
            case R.id.layout_filter_all_sort_btn:
                filterType = 2;
                showFilterPop(filterAllSort);
                break;
        }

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Clearing the field resets the keyword and reloads; typed text has no effect until the
        // search action.
        if (editable.length() == 0) {
            keyWord = "";
            onRefresh();
        }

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
    public void onItemClickListener(String item, int position) {
        dismisPop();
        switch (filterType) {
            case 0:
                // Example: 本周 sets startTime to today and endTime to one week later; 下周 covers
                // weeks one to two; 两周以后 starts two weeks out and ends one year after that start.
                // Any other label clears both bounds.
                if (TextUtils.equals("本周", item)) {
                    startTime = DateUtils.getCurrentDateYMD();
                    endTime = DateUtils.getWeekAfterDate(1);
                } else if (TextUtils.equals("下周", item)) {
                    startTime = DateUtils.getWeekAfterDate(1);
                    endTime = DateUtils.getWeekAfterDate(2);
                } else if (TextUtils.equals("两周以后", item)) {
                    startTime = DateUtils.getWeekAfterDate(2);
                    endTime = DateUtils.getYearAfterOfDate(startTime, 1);
                } else {
                    startTime = "";
                    endTime = "";
                    onRefresh();
                }
                break;
            case 1:
                if (TextUtils.equals("未开始", item)) {
                    // Status labels map to fixed code strings sent as acStatus: 未开始 gives 08, 进行中
                    // gives 02 and 已结束 gives 03; other labels clear it.
                    acStatus = "08";
                } else if (TextUtils.equals("进行中", item)) {
                    acStatus = "02";
                } else if (TextUtils.equals("已结束", item)) {
                    acStatus = "03";
                } else {
                    acStatus = "";
                    onRefresh();
                }
                break;
            case 2:
                if (TextUtils.equals("时间最近", item)) {
                    // Passed verbatim as the orders argument: nearest start time ascending, or
                    // seats left (max minus joined) descending.
                    orders = "ac_start_time - SYSDATE() ASC";
                } else if (TextUtils.equals("席位最多", item)) {
                    orders = "ac_max_person - ac_has_join_person DESC";
                } else {
                    orders = "";
                    onRefresh();
                }
                break;
        }
        onRefresh();
    }

    @Override
    public void onSuccess(Object data) {
        // Other result types are ignored, so the list and its indicators stay as they are.
        if (data instanceof ActivityListBean)
            setViewData((ActivityListBean) data);
    }

    private void setViewData(ActivityListBean bean) {
        if (bean != null) {
            // Page 1 means a refresh, so the old rows are dropped and the pull-to-refresh
            // indicator stopped before the new rows are added.
            if (page == 1) {
                xRecyclerView.refreshComplete();
                mDataList.clear();
            }
            List<ActivityBean> rows = bean.getRows();
            if (rows != null && !rows.isEmpty()) {
                mDataList.addAll(rows);
            }
            if (mAdapter != null) {
                mAdapter.setDatas(mDataList);
            } else {
                mAdapter = new OrganizeOrangeAdapter(mContext);
            }
            mAdapter.notifyDataSetChanged();

            // A page with fewer than 10 rows counts as the last: page 3 returning 7 rows switches
            // load-more off, while a full page of 10 leaves it on.
            setLoadComplate(rows == null || rows.isEmpty() || rows.size() < 10);
        }

        setPageStatus(xRecyclerView, mAdapter.getItemCount() > 0 ? false : true, "很抱歉，没有相关活动", false);
    }

    private void setLoadComplate(boolean isComplate) {
        if (xRecyclerView == null)
            return;
        // The footer indicator is stopped after every page; this method only ever turns noMore on.
        xRecyclerView.loadMoreComplete();
        if (isComplate) {
            xRecyclerView.setNoMore(true);
        }
    }

    @Override
    public void onError(String msg) {
        // Both indicators are stopped because the failed request may have been a refresh or a
        // load-more.
        xRecyclerView.refreshComplete();
        xRecyclerView.loadMoreComplete();
        setPageStatus(xRecyclerView, true, "加载失败", true);
    }
}
