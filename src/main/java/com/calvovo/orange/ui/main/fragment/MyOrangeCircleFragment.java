/*
 * Shows the signed-in user's own circle posts in a paged pull-to-refresh list, with a header
 * button that opens an animated publish menu. Refresh and load-more set the page,
 * getMyOrangeCircle builds the query, and OrangeCircleModel reports back through onSuccess or
 * onError because this fragment is its BaseCallBack. setViewDate merges each page into mDataList
 * and pushes it to the adapter. EventBus events reload after login, drop a deleted post, or
 * refresh after a new one is added. Menu choices and item taps dismiss the popup or open the
 * matching publish or detail screen.
 */
package com.calvovo.orange.ui.main.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belnera.component.base.adapter.BaseAdapter;
import com.belnera.component.base.fragment.BaseFragment;
import com.belnera.component.widget.dialog.CustomPopwindow;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.comm.UserBehaviorManager;
import com.calvovo.orange.domain.NotionBtnStatusBean;
import com.calvovo.orange.friendcircle.activity.OrangeCircleDetailActivity;
import com.calvovo.orange.friendcircle.activity.PublisPicAndTextActivity;
import com.calvovo.orange.friendcircle.activity.PublishZuXunActivity;
import com.calvovo.orange.friendcircle.bean.OrangeCircleBeans;
import com.calvovo.orange.friendcircle.bean.OrangeCircleContentBean;
import com.calvovo.orange.friendcircle.model.OrangeCircleModel;
import com.calvovo.orange.ui.main.adapter.MyOrangeCircleAdapter;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;
import com.calvovo.orange.ui.video.activity.VideoDetailActivity;
import com.calvovo.orange.videoedit.activity.VideoRecordActivity;
import com.mivono.view.KickBackAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyOrangeCircleFragment extends BaseFragment implements XRecyclerView.LoadingListener, BaseCallBack, BaseAdapter.OnItemClickListener, View.OnClickListener {

    private XRecyclerView mXRecyclerView;
    private List<OrangeCircleBeans.Rows> mDataList;
    private MyOrangeCircleAdapter mAdapter;
    /**
     * One-based page index shared by refresh, load-more, error rollback and the page-1 clear in
     * setViewDate.
     */
    private int page = 1;
    /**
     * Used both as the requested row count and as the threshold that decides whether another page
     * may exist.
     */
    private int pageSize = 9;
    private OrangeCircleModel circleModel;
    private CustomPopwindow customPopwindow;

    /**
     * The user code travels in the argument bundle so it survives fragment re-creation.
     */
    public static MyOrangeCircleFragment newInstance(String userCode) {
        MyOrangeCircleFragment fragment = new MyOrangeCircleFragment();
        Bundle bundle = new Bundle();
        bundle.putString(Constants.EXTRA_USER_CODE, userCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_orange_circle, null);
    }

    @Override
    public void initView() {
        // EventBus throws if the same subscriber registers twice, so registration is skipped when
        // initView runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mXRecyclerView = (XRecyclerView) findViewById(R.id.fragment_my_orange_circle_recyclerview);
        circleModel = new OrangeCircleModel(mContext, this);
        initRecyclerView();
    }

    /**
     * Because the parameter is Object, EventBus delivers posted events of other types here too, so
     * the method filters by type itself; delivery is on the main thread so list and adapter
     * changes are safe to make directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUserInfo(Object event) {
        if (event instanceof String) {
            String msg = (String) event;
            if (TextUtils.equals("login_notifa", msg)) {
                // Reloads using the current page value; page is not reset here.
                initData();
            }
        }else if(event instanceof NotionBtnStatusBean){
            NotionBtnStatusBean btnStatusBean = (NotionBtnStatusBean) event;
            refreDatas(btnStatusBean);
        }
    }

    /**
     * Applies a status notice: a delete notice removes the first row whose pkId equals the notice
     * id, an add notice reloads from page 1; other types and a null bean do nothing.
     */
    private void refreDatas(NotionBtnStatusBean bean){
        if(bean != null){
            switch (bean.btnType){
                case "notifi_delete_moment_status":
                    if(mDataList != null){
                        for (OrangeCircleBeans.Rows row: mDataList) {
                            if(TextUtils.equals(bean.id, row.getPkId())){
                                mDataList.remove(row);
                                if(mAdapter != null){
                                    mAdapter.notifyDataSetChanged();
                                }
                                // Breaking right after the removal keeps the enhanced for loop
                                // from advancing over the modified list.
                                break;
                            }
                        }
                    }
                    break;
                case "notifi_add_moment_status":
                    onRefresh();
                    break;
            }
        }
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mXRecyclerView.setLayoutManager(layoutManager);
        mXRecyclerView.setLoadingListener(this);
        mDataList = new ArrayList<>();
        // The adapter starts empty; rows reach it only through notifyData in setViewDate.
        mAdapter = new MyOrangeCircleAdapter(mContext, R.layout.item_my_orange_circle);
        mXRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        setRecyclerViewHeader();
    }

    private void setRecyclerViewHeader() {
        View headerView = View.inflate(mContext, R.layout.layout_my_orange_circle_today, null);
        ImageView publishBtn = (ImageView) headerView.findViewById(R.id.layout_my_orange_circle_today_add_btn);
        // The header button anchors the popup, which is shown at the bottom relative to it.
        publishBtn.setOnClickListener((View v) -> {
            showPublishPop(v);
        });

        mXRecyclerView.addHeaderView(headerView);
    }

    private void showPublishPop(View v) {
        // A new popup is built on every tap and kept in customPopwindow so onClick can dismiss it.
        customPopwindow = new CustomPopwindow(mContext);
        View popView = View.inflate(mContext, R.layout.layout_pop_for_publish, null);
        TextView tv1 = (TextView) popView.findViewById(R.id.layout_pop_for_publish_first);
        TextView tv2 = (TextView) popView.findViewById(R.id.layout_pop_for_publish_second);
        tv2.setText("话题");
        TextView tv3 = (TextView) popView.findViewById(R.id.layout_pop_for_publish_three);
        TextView tv4 = (TextView) popView.findViewById(R.id.layout_pop_for_publish_four);
        tv4.setVisibility(View.GONE);

        // Animation runs before the listeners are set, but the children only appear after their
        // posted delays, so the order does not matter for clicks.
        showAnimation((ViewGroup) popView);

        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        tv4.setOnClickListener(this);
        customPopwindow.addContentView(popView);
        customPopwindow.showAtBottom(v);
        customPopwindow.setAutoDismiss(true);
        customPopwindow.setCancel("");
    }

    // Staggered slide-up of the popup items; the first and fourth child stay hidden.
    private void showAnimation(ViewGroup mobViews) {
        // Each child gets its own delay of 50 ms times its index: index 1 starts at 50 ms and
        // index 2 at 100 ms; every child slides from 600 px below to its place over 300 ms.
        for (int i = 0, size = mobViews.getChildCount(); i < size; i++) {
            // Copies of the index and view are captured because the lambda runs later, after the
            // loop has moved on.
            final int j = i;
            final View initView = mobViews.getChildAt(j);
            initView.setOnClickListener(this);
            initView.setVisibility(View.INVISIBLE);
            mobViews.postDelayed(() -> {
                if (j == 3 || j == 0) {
                    initView.setVisibility(View.GONE);
                } else {
                    initView.setVisibility(View.VISIBLE);
                }
                ValueAnimator transY = ObjectAnimator.ofFloat(initView, "translationY", 600, 0);
                transY.setDuration(300);
                KickBackAnimator kickBackAnimator = new KickBackAnimator();
                kickBackAnimator.setDuration(150);
                transY.setEvaluator(kickBackAnimator);
                transY.start();
            }, 50 * j);
        }
    }

    @Override
    public void onClick(View v) {
        // Any option tap closes the menu before the target screen opens.
        if (customPopwindow != null) {
            customPopwindow.dismiss();
        }
        // Only the first three option ids start a screen; any other id just closes the menu.
        switch (v.getId()) {
            case R.id.layout_pop_for_publish_first:
                VideoRecordActivity.newInstance(mContext);
                break;
            case R.id.layout_pop_for_publish_second:
                PublisPicAndTextActivity.newInstance(mContext, 291);
                break;
            case R.id.layout_pop_for_publish_three:
                PublishZuXunActivity.newInsatnce(mContext, 290);
                break;
        }
    }

    @Override
    public void initData() {
        getData();
    }

    private void getData() {
        getMyOrangeCircle();
    }

    private void getMyOrangeCircle() {
        // Request parameters: page number, page size of 9, newest-first ordering, and a
        // comma-separated filter of two post types.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("page", page);
        hashMap.put("rows", pageSize);
        hashMap.put("orders", "a.make_time desc");
        hashMap.put("moTypes", "话题,剧组信息");

        circleModel.getMyMomentList(hashMap);
    }

    @Override
    public void onRefresh() {
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request. A failed load steps it back in onError, so the
        // next load-more asks for the same page again.
        ++page;
        getData();
    }

    @Override
    public void onSuccess(Object obj) {
        // Both indicators are stopped first, whatever the result type, so neither spinner stays
        // stuck.
        mXRecyclerView.refreshComplete();
        mXRecyclerView.loadMoreComplete();
        // Only an OrangeCircleBeans result touches the list; other result objects are ignored.
        if (obj instanceof OrangeCircleBeans) {
            UserBehaviorManager.refreshPage(mContext, UserBehaviorManager.RefreshPageType.my_timeline);
            OrangeCircleBeans listBean = (OrangeCircleBeans) obj;
            List<OrangeCircleBeans.Rows> row = listBean.getRows();
            setViewDate(row);
        }
    }

    /**
     * On page 1 the old rows are cleared, so a refresh replaces rather than appends.
     */
    private void setViewDate(List<OrangeCircleBeans.Rows> row) {

        if (page == 1) {
            mDataList.clear();
        }

        if (row != null && !row.isEmpty()) {
            mDataList.addAll(row);
        }

        if (mAdapter == null) {
            mAdapter = new MyOrangeCircleAdapter(mContext, R.layout.item_my_orange_circle);
        }
        mAdapter.notifyData(mDataList);

        boolean loadComplete = false;
        // A full page means more may follow: 9 rows leave load-more on, while 5 rows, none, or
        // null switch it off.
        if (row != null && !row.isEmpty() && row.size() >= pageSize) {
            loadComplete = false;
        } else {
            loadComplete = true;
        }
        setLoadComplate(loadComplete);
    }

    /**
     * Only switches the no-more state on; it is never switched off in this class.
     */
    private void setLoadComplate(boolean isNoMore) {
        if (mXRecyclerView == null) {
            return;
        }
        mXRecyclerView.loadMoreComplete();
        if (isNoMore) {
            mXRecyclerView.setNoMore(true);
        }
    }

    @Override
    public void onError(String e) {
        // The guard keeps a failed first load at page 1 instead of dropping to 0.
        if (page > 1) {
            page--;
        }
        mXRecyclerView.refreshComplete();
        mXRecyclerView.loadMoreComplete();
    }

    @Override
    public void onItemClickListener(Object obj) {
        // A post whose type equals the video literal opens the video player with its id and
        // content title, which is empty when there is no content bean; any other post opens the
        // circle detail screen.
        if (obj != null && obj instanceof OrangeCircleBeans.Rows) {
            OrangeCircleBeans.Rows rowBean = (OrangeCircleBeans.Rows) obj;
            if (TextUtils.equals("视频", rowBean.getMoType())) {
                OrangeCircleContentBean contentBean = rowBean.getContentBean();
                String title = "";
                if (contentBean != null) {
                    title = contentBean.getTitle();
                }
                VideoDetailActivity.activityLauncher(mContext,
                        rowBean.getPkId(), title);
            } else {
                OrangeCircleDetailActivity.newInstance(mContext, rowBean.getPkId());
            }

        }
    }

}
