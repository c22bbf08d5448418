/*
 * Screen, built as a BaseActivity despite the fragment naming, that loads a paged activity list
 * through OrganizeOrangeModel.getMyActivityList into an XRecyclerView. The page counter and the
 * search keyword are shared state. Refresh, a submitted search, clearing the search field and an
 * EventBus message all restart at page 1, while pulling up advances the page. Replies arrive
 * through onSuccess or onError: page 1 replaces the rows, later pages append, and an empty list or
 * a failure switches to the base class's no-data view with a message. The replies use the recycler
 * view and list that initView creates.
 */
package com.calvovo.orange.ui.organizeorange.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.calvovo.orange.R;
import com.calvovo.orange.film.adapter.OfflineActivityAdapter;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;
import com.calvovo.orange.ui.organizeorange.activity.OrganizeOrangeDetailActivity;
import com.calvovo.orange.ui.organizeorange.model.ActivityBean;
import com.calvovo.orange.ui.organizeorange.model.ActivityListBean;
import com.calvovo.orange.ui.organizeorange.model.OrganizeOrangeModel;
import com.calvovo.orange.ui.view.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyActivityFragment extends BaseActivity implements OnItemClickListener<ActivityBean>,
        TextView.OnEditorActionListener,
        View.OnClickListener,
        TextWatcher,XRecyclerView.LoadingListener,BaseCallBack<Object>{

    private OfflineActivityAdapter mAdapter;
    /**
     * 1-based page number sent with every request. onRefresh resets it, onLoadMore increments it,
     * and onError rolls a failed later page back.
     */
    private int page = 1;
    private OrganizeOrangeModel model;
    private List<ActivityBean> mDataList;


    private View searchBox;
    public View filterViewBox;
    public EditText searchEt;
    public XRecyclerView xRecyclerView;
    /**
     * Search term sent with each request. It stays null until the user submits a search or clears
     * the field, so the first load sends null.
     */
    private String keyWord;

    /**
     * Starts this screen from the given activity with an explicit intent; no extras are passed.
     */
    public static void newInstance(Activity activity) {

        activity.startActivity(new Intent(activity, MyActivityFragment.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_activity);

    }

    @Override
    public void initView() {
        // EventBus throws if the same subscriber registers twice, so this check keeps a repeated
        // initView from crashing.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initTitle();
        searchBox = findViewById(R.id.layout_select_address_and_search_box);
        searchBox.setVisibility(View.GONE);
        filterViewBox = findViewById(R.id.layout_filter_type_time_status_box);
        filterViewBox.setVisibility(View.GONE);
        xRecyclerView = (XRecyclerView) findViewById(R.id.activity_organize_orange_xrecyclerview);
        searchEt = (EditText)findViewById(R.id.layout_select_address_and_search_btn);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(linearLayoutManager);
        setRecyclerView();
        emptyView = (ViewStub) findViewById(R.id.layout_nodata_and_no_net_tub);
        getEmptyView("", "", false);
        // The no-data view's button reloads from page 1 through onRefresh.
        nodataBtn.setOnClickListener(v->{onRefresh();});
        setOnclickListener();

    }

    private void initTitle() {
        TitleBarViewHolder titleBarViewHolder = new TitleBarViewHolder(mContext, mRootView);
        titleBarViewHolder.setTitleText("我的活动");
        titleBarViewHolder.addTitleBarBackBtn(mContext);
    }

    @Override
    public void initData() {
        model = new OrganizeOrangeModel(mContext, this);
        getMyData();
    }

    private void setRecyclerView(){
        mDataList = new ArrayList<>();
        mAdapter = new OfflineActivityAdapter(mContext);
        mAdapter.setDatas(mDataList);
        xRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        xRecyclerView.setLoadingListener(this);

    }

    private void setOnclickListener(){
        searchEt.addTextChangedListener(this);
        searchEt.setOnEditorActionListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(Object msg) {

        if(msg instanceof String) {
            String type = (String)msg;
            // Only the string message activity_registfor triggers a reload from page 1; any other
            // event object is ignored.
            if(TextUtils.equals(type,"activity_registfor")) {
                onRefresh();
            }
        }


    }

    @Override
    public void onItemClick(View view, ActivityBean data) {

        // A null item still opens the detail screen, with empty strings for both the id and the
        // video.
        OrganizeOrangeDetailActivity.newInstance(mContext, data == null ? "" : data.getPkId(),data != null ? data.getAcFilmVideo() : "");

    }
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {//IME_ACTION_SEARCH
            keyWord = v.getText().toString();
            onRefresh();
        }
        // Returning false leaves the editor action unconsumed, so the default IME handling still
        // runs after the search starts.
        return false;
    }



    @Override
    public void onClick(View v) {

    }


    /**
     * 获取数据
     */
    private void getMyData() {
        model.getMyActivityList(page,keyWord);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Clearing the field resets the keyword to an empty string and reloads; typing text alone
        // does not search until the search action is pressed.
        if (s.length() == 0) {
            keyWord = "";
            onRefresh();
        }
    }


    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        page = 1;
        getMyData();
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        // page advances before the response arrives and is stepped back in onError if the request
        // fails.
        page++;
        getMyData();
    }


    @Override
    public void onSuccess(Object obj) {
        if (obj instanceof ActivityListBean) {
            setViewData((ActivityListBean) obj);
        }

    }

    private void setViewData(ActivityListBean activityListBean) {

        if (activityListBean != null) {
            // Page 1 means this reply answers a refresh or the first load, so the pull-to-refresh
            // spinner stops and old rows are dropped before the new ones are added.
            if (page == 1) {
                xRecyclerView.refreshComplete();
                mDataList.clear();
            }

            List<ActivityBean> rows = activityListBean.getRows();
            if (rows != null && !rows.isEmpty()) {
                mDataList.addAll(rows);
            }

            if (mAdapter != null) {
                mAdapter.setDatas(mDataList);
            }else {
                mAdapter = new OfflineActivityAdapter(mContext);
            }

            mAdapter.notifyDataSetChanged();

            // The count is taken after the update. An empty first page shows the no-data message,
            // while an empty later page keeps the rows already shown.
            if (mAdapter.getItemCount() <= 0) {

                setContentTv("很抱歉，没有相关活动");
                setIsNetView(false);
            }else {
                // Fewer than 10 rows is read as the last page. For example, 7 rows gives noMore
                // true and stops further loading, while exactly 10 keeps load-more enabled.
                setLoadComplate(rows == null || rows.isEmpty() || rows.size() < 10);
            }

        }else {
            setContentTv("很抱歉，没有相关活动");
            setIsNetView(false);
        }
    }

    /**
     * 设置加载结果
     * @param noMore 是否为最后一页
     */
    private void setLoadComplate(boolean noMore){

        // loadMoreComplete runs on every call to stop the footer spinner; setNoMore is only ever
        // set to true here.
        if(xRecyclerView==null)return;
        xRecyclerView.loadMoreComplete();
        if(noMore){
            xRecyclerView.setNoMore(true);
        }
    }

    @Override
    public void onError(String error) {
        xRecyclerView.refreshComplete();
        xRecyclerView.loadMoreComplete();
        // A failure on page 3 rolls page back to 2, so the next pull-up asks for page 3 again. A
        // failed refresh leaves page at 1.
        if (page > 1) {
            page--;
        }
        setContentTv("加载失败");
        setIsNetView(true);
    }


}
