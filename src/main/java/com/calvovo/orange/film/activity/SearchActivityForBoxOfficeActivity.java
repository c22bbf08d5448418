/*
 * Search screen for box-office forecast entries. Pressing the keyboard's search action sends the
 * typed text to OrangeCircleModel for the first page of results. onSuccess then puts the returned
 * rows into BoxOfficeForecastAdapter, and an empty-state view stands in when there are none.
 * newInstance starts it for a result with request code 99 and passes a page type extra.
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
import com.calvovo.orange.film.adapter.BoxOfficeForecastAdapter;
import com.calvovo.orange.film.model.BoxOfficeBean;
import com.calvovo.orange.film.model.BoxOfficeListModel;
import com.calvovo.orange.friendcircle.model.OrangeCircleModel;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;
import com.calvovo.orange.ui.organizeorange.model.ActivityBean;
import com.calvovo.orange.ui.view.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class SearchActivityForBoxOfficeActivity extends BaseActivity implements BaseCallBack<Object>, TextView.OnEditorActionListener, BaseAdapter.OnItemClickListener, OnItemClickListener<ActivityBean> {

    private OrangeCircleModel model;
    private XRecyclerView recyclerView;
    private EditText searchEt;
    private TextView cancleBtn;
    private int pageType = 0;
    private BoxOfficeForecastAdapter mAdapter;
    private List<BoxOfficeBean> mDatas;

    public static void newInstance(Activity activity, int pageType) {
        Intent intent = new Intent(activity, SearchActivityForBoxOfficeActivity.class);
        intent.putExtra(Constants.EXTRA_PAGE_TYPE, pageType);
        // Started for a result with request code 99, so the caller's onActivityResult receives
        // this code when the screen closes.
        activity.startActivityForResult(intent, 99);
    }

    private void getBundleValue() {
        Intent i = getIntent();
        if (null != i) {
            pageType = i.getIntExtra(Constants.EXTRA_PAGE_TYPE, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the extra before super.onCreate runs, so pageType is set before any code the base
        // class runs during creation; it defaults to 0.
        getBundleValue();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_film);
    }

    @Override
    protected void initView() {
        TitleBarViewHolder titleBarViewHolder = new TitleBarViewHolder(mContext, mRootView);
        titleBarViewHolder.setTitleText("搜索");
        titleBarViewHolder.addTitleBarBackBtn(this);
    }

    @Override
    protected void initData() {
        // Views are looked up here rather than in initView; the listeners and the recycler set up
        // below depend on them.
        model = new OrangeCircleModel(this, this);
        searchEt = findViewById(R.id.activity_search_film_search);
        searchEt.setOnEditorActionListener(this);
        cancleBtn = findViewById(R.id.activity_search_film_cancel);
        cancleBtn.setOnClickListener(v -> finish());
        recyclerView = findViewById(R.id.activity_search_film_recyclerview);
        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        mDatas = new ArrayList<>();
        mAdapter = new BoxOfficeForecastAdapter(mContext, R.layout.item_forecast_for_boxoffice);
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
        // getEmptyView runs before the inherited nodataBtn and nodataImg are used. The retry
        // button runs the search again with whatever text is in the field at that moment.
        emptyView = (ViewStub) findViewById(R.id.layout_nodata_and_no_net_tub);
        getEmptyView("", "", false);
        nodataBtn.setOnClickListener((view -> getData()));
        recyclerView.setEmptyView(emptyView);
        // Before any search, the empty view shows a prompt to search rather than a no-results
        // message.
        setContentTv("搜索您想看的吧");
        setIsNetView(false);
        nodataImg.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_launcher));
    }

    /**
     * Sends the field's text as typed, even when it is empty, and always asks for page 1 with 15
     * items.
     */
    private void getData() {
        // first page, 15 items
        model.getBoxOfficeList(1, 15, searchEt.getText().toString());
    }

    @Override
    public void onSuccess(Object o) {
        // Other result types are ignored.
        if (o instanceof BoxOfficeListModel) {
            setViewData(((BoxOfficeListModel) o).rows);
        }
    }

    private void setViewData(List<BoxOfficeBean> rows) {
        // Replaces the shown rows with this response's rows instead of adding to them, so each
        // search shows only its own first page.
        mDatas = rows;
        if (mAdapter == null) {
            mAdapter = new BoxOfficeForecastAdapter(mContext, R.layout.item_forecast_for_boxoffice);
        }
        mAdapter.notifyData(mDatas);

        // An empty result changes the empty-view text from the initial prompt to a no-results
        // message.
        if (mAdapter.getItemCount() <= 0) {
            setContentTv("很抱歉，没有相关内容");
            setIsNetView(false);
        }
    }


    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Only the search action starts a query. Returning false leaves the editor's own handling
        // of the action in place.
        if (i == EditorInfo.IME_ACTION_SEARCH) {
            getData();
        }
        return false;
    }

    @Override
    public void onError(String error) {

    }

    @Override
    public void onItemClickListener(Object object) {

    }

    @Override
    public void onItemClick(View view, ActivityBean bean) {

    }
}
