/*
 * Provides a keyword search screen for information articles. It can be opened with a page type and
 * optional preset keywords. It queries the server when the user presses the keyboard's search
 * action, or at once when keywords were passed in, and shows the first page of results in a
 * vertical list. The request runs through OrangeCircleImpl with a callback that either hands the
 * rows to setViewData or switches the empty view to its failure state. The empty view, reached
 * through base-class fields, serves as the initial prompt, the no-results message and the retry
 * button.
 */
package com.calvovo.orange.film.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeCircleImpl;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.information.adapter.InformationChildAdapter;
import com.calvovo.orange.information.domain.InformationBean;
import com.calvovo.orange.information.domain.InformationListModel;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;
import com.calvovo.orange.ui.view.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchInformationActivity extends BaseActivity implements BaseCallBack<Object>,TextView.OnEditorActionListener, OnItemClickListener<InformationBean> {
    private EditText searchEt;
    private XRecyclerView recyclerView;
    private InformationChildAdapter mAdapter;
    private TextView cancelBtn;
    private List<InformationBean> mDatas;
    private int pageType=0;
    /**
     * Starts empty, so a launch without preset keywords skips the automatic search in initData.
     */
    private String keywords="";

    public SearchInformationActivity() {
    }

    /**
     * Opens the screen without preset text; it passes an empty string so initData does not search
     * on its own.
     */
    public static void newInstance(Activity activity, int pageType) {
        newInstance(activity, pageType, "");
    }
    /**
     * Starts the activity for a result with request code 99, so a caller's onActivityResult must
     * match that value; keywords become the initial query.
     */
    public static void newInstance(Activity activity, int pageType, String keywords) {
        Intent intent  = new Intent(activity, SearchInformationActivity.class);
        intent.putExtra(Constants.EXTRA_PAGE_TYPE, pageType);
        intent.putExtra(Constants.EXTRA_SEARCH_KEYWORDS, keywords);
        activity.startActivityForResult(intent, 99);
    }
    private void getBundleValue() {
        Intent intent = getIntent();
        if (intent != null) {
            pageType = intent.getIntExtra(Constants.EXTRA_PAGE_TYPE, 0);
            keywords = intent.getStringExtra(Constants.EXTRA_SEARCH_KEYWORDS);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the extras before calling super.onCreate, so pageType and keywords are already set
        // before any base-class setup runs.
        getBundleValue();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_film);
    }

    @Override
    protected void initView() {
        TitleBarViewHolder viewHolder = new TitleBarViewHolder(mContext, mRootView);
        viewHolder.setTitleText("搜索");
        viewHolder.addTitleBarBackBtn(this);
    }

    @Override
    protected void initData() {
        searchEt = (EditText) findViewById(R.id.activity_search_film_search);
        searchEt.setOnEditorActionListener(this);
        // With preset keywords the box is filled and the search fires right away, so the user sees
        // results without pressing search.
        if(!keywords.isEmpty()){
            searchEt.setText(keywords);
            getData();
        }
        cancelBtn = (TextView) findViewById(R.id.activity_search_film_cancel);
        cancelBtn.setOnClickListener(v -> finish());

        recyclerView = (XRecyclerView) findViewById(R.id.activity_search_film_recyclerview);
        initRecyclerView();
    }
    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        mDatas = new ArrayList<>();
        mAdapter = new InformationChildAdapter(mContext);
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);

        emptyView = (ViewStub) findViewById(R.id.layout_nodata_and_no_net_tub);
        getEmptyView("" ,"", false);
        // The empty view's button re-runs the query for the current text, which acts as a retry
        // after a failed request.
        nodataBtn.setOnClickListener(v ->  getData());
        recyclerView.setEmptyView(emptyView);
        // The first state shows a prompt to search rather than a no-results message, because no
        // query has run yet.
        setContentTv("搜索您想看的吧");
        setIsNetView(false);
        nodataImg.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_launcher));
    }



    /**
     * Always asks for page 1 with 10 rows, newest first by make_time, filtered by the text now in
     * the box; nothing requests later pages, so at most ten matches appear. An empty box is sent
     * as an empty keyword.
     */
    private void getData() {
        Map<String, Object> params = new HashMap<>();
        params.put("page", 1);
        params.put("rows", "10");
        params.put("moType", "资讯");
        params.put("orders", "a.make_time desc");
        params.put("keyword", searchEt.getText().toString());
        OrangeCircleImpl.getInstance().searchInfomation(mContext, params, new HttpOnNextListener<InformationListModel>() {
            @Override
            public void onNext(InformationListModel informationListModel, String successMsg) {
                setViewData(informationListModel.rows);
            }
            @Override
            public void onError(String errMsg, Throwable e, String errCode ) {
                // On failure the empty view switches to its network-error look with a load-failed
                // message, and the list keeps its previous rows.
                setContentTv("加载失败");
                setIsNetView(true);
            }
        });
    }

    private void setViewData(List<InformationBean> datas) {
        // mDatas now points at the list from the server, not a copy, and that same reference is
        // handed to the adapter.
        mDatas = datas;
        if (mAdapter == null) {
            mAdapter = new InformationChildAdapter(mContext);
        }
        mAdapter.setDatas(mDatas);
        mAdapter.notifyDataSetChanged();
        // Only the zero-row case changes the message; it uses the non-network look so the user
        // sees a no-content notice rather than an error.
        if (mAdapter.getItemCount() <= 0) {
            setContentTv("很抱歉，没有相关内容");
            setIsNetView(false);
        }
    }

    @Override
    public void onSuccess(Object data) {

    }

    @Override
    public void onError(String error) {

    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the keyboard's search action triggers a query; other actions such as done or next
        // are ignored. Returning false leaves the event unconsumed, so the system's default
        // handling still runs.
        if(actionId == EditorInfo. IME_ACTION_SEARCH){
            getData();
        }
        return false;
    }


    @Override
    public void onItemClick(View view, InformationBean object) {

    }
}
