/*
 * Shows a paged, pull-to-refresh list of a user's videos under a header built from the name,
 * avatar and signature passed in the launch intent. page is the shared cursor: onRefresh resets it
 * to 1 and onLoadMore increments it, and each then calls initData. The listener from
 * getHttpOnNextListener reads page to decide whether results replace or extend mDatas, steps it
 * back on error and ends loading through setLoadComplate. initData is empty here, so this class
 * sends no request itself.
 */
package com.calvovo.orange.ui.video.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.imageloader.ImageLoader;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.domain.VideoBean;
import com.calvovo.orange.ui.video.adapter.MyVideoListAadapter;
import com.calvovo.orange.ui.view.SwipeItemLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户视频列表
 */
public class UserVideoListActivity extends BaseActivity implements XRecyclerView.LoadingListener {

    public TitleBarViewHolder titleBarViewHolder;
    /**
     * Page cursor starting at 1. On page 1, results replace the list rather than extend it.
     */
    protected int page = 1;
    /**
     * The same list instance is given to the adapter in initRecyclerView, so adding rows here and
     * notifying the adapter is enough to show them.
     */
    protected List<VideoBean.RowsBean> mDatas = new ArrayList<>();
    protected XRecyclerView mXRecyclerView;
    protected MyVideoListAadapter mAdapter;
    protected String mUserName, mUserAvator, mUserSign;
    protected String mUserCode;


    /**
     * Empty here. onRefresh and onLoadMore change page and then call this method, so within this
     * class they load nothing.
     */
    @Override
    protected void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the user fields first, because setTopView reads them when it builds the header.
        getIntentValue();
        setContentView(R.layout.activity_my_video);
    }

    private void getIntentValue() {
        Intent intent = getIntent();
        if (null != intent) {
            mUserName = intent.getStringExtra(Constants.EXTRA_USER_NAME);
            mUserAvator = intent.getStringExtra(Constants.EXTRA_USER_AVATOR);
            mUserSign = intent.getStringExtra(Constants.EXTR_USER_SIGN);
            mUserCode = intent.getStringExtra(Constants.EXTRA_USER_CODE);
        }
    }

    /**
     * Takes the target class so the same four extras can start this activity or another one that
     * reads them. Any null value reaches the header as null.
     */
    public static void activityLauncher(Context context, String userName, String userAvator, String userSign, String userCode, Class clss) {
        Intent intent = new Intent(context, clss);
        intent.putExtra(Constants.EXTRA_USER_NAME, userName);
        intent.putExtra(Constants.EXTRA_USER_AVATOR, userAvator);
        intent.putExtra(Constants.EXTR_USER_SIGN, userSign);
        intent.putExtra(Constants.EXTRA_USER_CODE, userCode);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        titleBarViewHolder = new TitleBarViewHolder(mContext, mRootView);
        titleBarViewHolder.addTitleBarBackBtn(mContext);
        // initRecyclerView must come first, because setTopView adds its header to mXRecyclerView,
        // which is null until then.
        initRecyclerView();
        setTopView();
    }

    private void setTopView() {
        View view = View.inflate(this, R.layout.layout_my_video_top, null);
        ImageView imageViewAvator = (ImageView) view.findViewById(R.id.item_my_video_top_avator);
        TextView textViewName = (TextView) view.findViewById(R.id.layout_my_video_top_uname);
        TextView textViewSign = (TextView) view.findViewById(R.id.layout_my_video_top_sign);

        ImageLoader.loadImageNoCache(mContext, imageViewAvator, mUserAvator);
        textViewName.setText(mUserName);
        textViewSign.setText(mUserSign);

        mXRecyclerView.addHeaderView(view);
    }

    private void initRecyclerView() {
        mXRecyclerView = (XRecyclerView) findViewById(R.id.activity_my_video_recycleview);

        final LinearLayoutManager linearlayoutmanager = new LinearLayoutManager(mContext);
        mXRecyclerView.setLayoutManager(linearlayoutmanager);
        // Row swiping comes from SwipeItemLayout's touch listener, and refresh and load-more
        // callbacks go to this activity's onRefresh and onLoadMore.
        mXRecyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
        mXRecyclerView.setPullRefreshEnabled(true);
        mXRecyclerView.setLoadingListener(this);
        mXRecyclerView.setRefreshProgressStyle(22);//设置刷新样式
        mXRecyclerView.setLoadingMoreProgressStyle(25);//设置加载样式
        mAdapter = new MyVideoListAadapter(mContext, mDatas);
        mXRecyclerView.setAdapter(mAdapter);
    }

    protected HttpOnNextListener<VideoBean> getHttpOnNextListener() {
        return new HttpOnNextListener<VideoBean>() {
            @Override
            public void onNext(VideoBean videoMoreBean, String message) {
                // A null response skips the data update but still notifies the adapter and decides
                // the no-more state from the rows already held.
                if (videoMoreBean != null) {
                    List<VideoBean.RowsBean> groups = videoMoreBean.rows;
                    // A missing or empty page ends loading and marks no more pages. On page 1 this
                    // returns before the clear, so rows already shown stay.
                    if (groups == null || groups.isEmpty()) {
                        setLoadComplate(true);
                        return;
                    }
                    if (page == 1) {
                        mDatas.clear();
                    }
                    mDatas.addAll(groups);
                    if (mAdapter != null) {
                        mAdapter.setmDatas(mDatas);
                    } else {
                        mAdapter = new MyVideoListAadapter(mContext, mDatas);
                    }
                }
                mAdapter.notifyDataSetChanged();
                // No-more is set while the accumulated list holds fewer than 10 rows. A first page
                // of 7 ends paging, while pages of 10 and then 3 give 13 and keep load-more on
                // until a page comes back empty.
                setLoadComplate(mDatas.size() >= 10 ? false : true);
            }

            @Override
            public void onError(String PvErrorTag, Throwable error, String backmsg) {
                // Stops both spinners and steps page back after a failed load-more, so the same
                // page is asked for again next time.
                if (page > 1) page--;
                mXRecyclerView.refreshComplete();
                mXRecyclerView.loadMoreComplete();
            }
        };
    }

    private void setLoadComplate(boolean is) {
        // There is nothing to stop before the list view exists.
        if (mXRecyclerView == null) return;
        mXRecyclerView.refreshComplete();
        mXRecyclerView.loadMoreComplete();
        // This method only ever turns no-more on, and nothing in this class turns it back off,
        // even on refresh.
        if (is) mXRecyclerView.setNoMore(true);
    }

    @Override
    public void onRefresh() {
        page = 1;
        initData();
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request so the listener sees the new page. onError steps it back if
        // the request fails.
        page++;
        initData();
    }

}
