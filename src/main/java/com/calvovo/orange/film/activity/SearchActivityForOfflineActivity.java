/*
 * Search screen for offline activities. The keyword in the field is sent to OrganizeOrangeModel
 * with fixed values for every other argument, and the reply comes back through onSuccess, where
 * only an ActivityListBean is shown in the list. Tapping a row opens OrganizeOrangeDetailActivity
 * for that activity. The empty view serves first as a prompt to search and later as the no-result
 * message, and its button repeats the search with whatever text the field holds at that moment.
 */
package com.calvovo.orange.film.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.base.adapter.BaseAdapter;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.film.adapter.OfflineActivityAdapter;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;
import com.calvovo.orange.ui.organizeorange.activity.OrganizeOrangeDetailActivity;
import com.calvovo.orange.ui.organizeorange.model.ActivityBean;
import com.calvovo.orange.ui.organizeorange.model.ActivityListBean;
import com.calvovo.orange.ui.organizeorange.model.OrganizeOrangeModel;
import com.calvovo.orange.ui.view.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * describe: 线下活动搜索页面
 */

public class SearchActivityForOfflineActivity extends BaseActivity implements BaseCallBack<Object>, TextView.OnEditorActionListener, BaseAdapter.OnItemClickListener, OnItemClickListener<ActivityBean> {
    /**
     * Read from the launch intent in getBundleValue, and left at 0 when there is no intent.
     */
    private int pageType = 0;//获取点击来这个页面的页面类型
    private EditText searchEt;
    private TextView cancleBtn;
    private XRecyclerView recyclerView;
    private OfflineActivityAdapter mAdapter;
    private List<ActivityBean> mDatas;
    private OrganizeOrangeModel model;

    /**
     * Starts for a result with request code 99, so the caller's onActivityResult sees this screen
     * close under that code; the page type travels as an int extra.
     */
    public static void newInstance(Activity context, int pageType) {
        Intent intent = new Intent(context, SearchActivityForOfflineActivity.class);
        intent.putExtra(Constants.EXTRA_PAGE_TYPE, pageType);
        context.startActivityForResult(intent, 99);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extra is read before super.onCreate, so pageType is already set before any
        // base-class code in that call runs.
        getBundleValue();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_film);
    }

    private void getBundleValue() {
        Intent intent = getIntent();
        if (intent != null) {
            pageType = intent.getIntExtra(Constants.EXTRA_PAGE_TYPE, 0);
        }
    }

    @Override
    protected void initView() {
        TitleBarViewHolder titleBarViewHolder = new TitleBarViewHolder(mContext, mRootView);
        titleBarViewHolder.setTitleText("搜索");
        titleBarViewHolder.addTitleBarBackBtn(this);
    }

    @Override
    protected void initData() {
        // This activity is both the context and the callback, so the model's replies arrive in
        // onSuccess and onError below.
        model = new OrganizeOrangeModel(this,this);
        searchEt = (EditText) findViewById(R.id.activity_search_film_search);
        searchEt.setOnEditorActionListener(this);
        cancleBtn = (TextView) findViewById(R.id.activity_search_film_cancel);
        cancleBtn.setOnClickListener(v -> finish());
        recyclerView = (XRecyclerView) findViewById(R.id.activity_search_film_recyclerview);
        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        mDatas = new ArrayList<>();
        mAdapter = new OfflineActivityAdapter(mContext);
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
        // The empty view is inflated from a ViewStub, and getEmptyView runs before nodataBtn and
        // nodataImg are used here; XRecyclerView shows it whenever the adapter has no rows.
        this.emptyView = (ViewStub) findViewById(R.id.layout_nodata_and_no_net_tub);
        getEmptyView("", "", false);
        // Retry just searches again with the current field text, which may be empty.
        nodataBtn.setOnClickListener(v -> getData());
        recyclerView.setEmptyView(emptyView);
        setContentTv("搜索您想看的吧");
        setIsNetView(false);
        nodataImg.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_launcher));
    }

    /**
     * Requests page 1 with empty strings and zeros for the other filters; the typed keyword is
     * sent as it is, even when empty.
     */
    private void getData(){
        model.getOrganizeOrangeList(1,"",0,0,"","",searchEt.getText().toString(),"");
    }

    @Override
    public void onSuccess(Object data) {
        // Any other result type from the model is ignored.
        if (data instanceof ActivityListBean){
            setViewData((ActivityListBean) data);
        }
    }

    /**
     * Rows from the reply replace both mDatas and the adapter contents. If the adapter then
     * reports zero items, the prompt changes to the no-result text. For example, a search that
     * returns no rows shows "很抱歉，没有相关内容". A null reply leaves the current rows in place and only
     * changes the message when the list is already empty.
     */
    private void setViewData(ActivityListBean model) {
        if (model!=null){
            mDatas = model.getRows();
            if (mAdapter==null){
                mAdapter = new OfflineActivityAdapter(mContext);
            }
            mAdapter.setDatas(mDatas);
            mAdapter.notifyDataSetChanged();
            if (mAdapter.getItemCount()<=0){
                setContentTv("很抱歉，没有相关内容");
                setIsNetView(false);
            }
        }else {
            if (mAdapter.getItemCount()<=0){
                setContentTv("很抱歉，没有相关内容");
                setIsNetView(false);
            }
        }
    }

    @Override
    public void onError(String msg) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action starts a request. Returning false leaves the action
        // unconsumed, so the editor's default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            getData();
        }
        return false;
    }

    @Override
    public void onItemClickListener(Object obj) {

    }

    @Override
    public void onItemClick(View v, ActivityBean obj) {
        // A null item still opens the detail screen, with empty strings for both the id and the
        // video.
        OrganizeOrangeDetailActivity.newInstance(mContext,obj==null?"":obj.getPkId(),obj!=null?obj.getAcFilmVideo():"");
    }
}
