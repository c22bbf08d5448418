/*
 * Shows suggested users in a four-column grid. initData asks BookingModel for the list, and the
 * model answers through onSuccess or onError on this activity. onSuccess replaces mDatas with the
 * returned rows, gives them to the adapter, and shows the empty text when nothing came back.
 * Tapping a cell opens that user's profile by user code.
 */
package com.calvovo.orange.information.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.base.adapter.BaseAdapter;
import com.calvovo.orange.R;
import com.calvovo.orange.film.model.BookingModel;
import com.calvovo.orange.friendcircle.activity.OtherUserFileActivity;
import com.calvovo.orange.information.adapter.InfomationCollectionAdapter;
import com.calvovo.orange.information.domain.InfomationCollectionBean;
import com.calvovo.orange.information.domain.InfomationCollectionList;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部推荐关注的用户，点击进入用户资料页
 */
public class AllSuggestCollectionActivity extends BaseActivity implements BaseCallBack<Object>, BaseAdapter.OnItemClickListener {

    /**
     * Columns in the grid; the cell layout is shared with the collection list.
     */
    private static final int SPAN_COUNT = 4;

    private RecyclerView recyclerView;
    private TextView emptyTv;
    private InfomationCollectionAdapter mAdapter;
    /**
     * Kept across callbacks so onError can tell whether anything is already shown.
     */
    private List<InfomationCollectionBean> mDatas = new ArrayList<>();
    private BookingModel bookingModel;

    public static void newInstance(Context context) {
        context.startActivity(new Intent(context, AllSuggestCollectionActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_suggest_collection);
    }

    @Override
    protected void initView() {
        TitleBarViewHolder holder = new TitleBarViewHolder(mContext, mRootView);
        holder.setTitleText("推荐关注");
        holder.addTitleBarBackBtn(this);
        emptyTv = (TextView) findViewById(R.id.activity_all_suggest_collection_empty);
        recyclerView = (RecyclerView) findViewById(R.id.activity_all_suggest_collection_recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, SPAN_COUNT));
        mAdapter = new InfomationCollectionAdapter(mContext, R.layout.item_ifor_fragment_my_collection);
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        // The model is given this activity as its callback, so it must exist before the request is
        // made.
        bookingModel = new BookingModel(mContext, this);
        bookingModel.getSuggestedCollection();
    }

    @Override
    public void onSuccess(Object result) {
        // Results of any other type are ignored and leave the grid unchanged.
        if (result instanceof InfomationCollectionList) {
            mDatas.clear();
            List<InfomationCollectionBean> data = ((InfomationCollectionList) result).data;
            // A null list counts as empty, so the grid clears and the empty text shows.
            if (data != null) {
                mDatas.addAll(data);
            }
            mAdapter.notifyData(mDatas);
            emptyTv.setVisibility(mDatas.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onError(String error) {
        // After a first-load failure mDatas is empty and the empty text shows; after an earlier
        // success the old grid stays.
        emptyTv.setVisibility(mDatas.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClickListener(Object item) {
        if (item instanceof InfomationCollectionBean) {
            // Only beans open a profile; other item types are ignored.
            OtherUserFileActivity.newInstance(mContext, ((InfomationCollectionBean) item).getUserCode());
        }
    }
}
