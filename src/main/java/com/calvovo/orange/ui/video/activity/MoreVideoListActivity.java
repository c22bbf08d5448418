/*
 * Shows a vertical list of videos headed by the video passed in the launch intent, followed by
 * pages of recommendations requested from VideoDetailModel with that video's pkId. Results come
 * back through onSuccess and onError, and setViewData rebuilds or extends the shared videoBeans
 * list that the adapter displays. Playback is driven three ways: the first row is started after
 * each load, the fully visible row is started when scrolling stops, and when a video completes the
 * adapter calls onAuToComleteListener, which scrolls ahead, starts the next row and can trigger
 * the next page. EventBus posts keep each row's collect and follow flags in step with changes made
 * elsewhere.
 */
package com.calvovo.orange.ui.video.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.calvovo.orange.MyApplication;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.comm.UserBehaviorManager;
import com.calvovo.orange.domain.NotionBtnStatusBean;
import com.calvovo.orange.domain.VideoBean;
import com.calvovo.orange.ui.main.adapter.MoreVideoChildAdapter;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;
import com.calvovo.orange.ui.video.model.VideoDetailModel;
import com.calvovo.orange.ui.view.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MoreVideoListActivity extends BaseActivity
        implements XRecyclerView.LoadingListener, OnItemClickListener<VideoBean.RowsBean>, BaseCallBack<Object>, MoreVideoChildAdapter.OnAuToCompleteListener{

    private XRecyclerView mXRecyclerView;
    private MoreVideoChildAdapter adapter;
    /**
     * One-based page number: onRefresh resets it to 1, onLoadMore increments it, and setViewData
     * treats page 1 as a full rebuild.
     */
    private int page = 1;

    private VideoDetailModel model;

    private LinearLayoutManager layoutManager;

    /**
     * Id of the launch video, sent with every recommendation request so that each page is relative
     * to it.
     */
    private String pkId;

    /**
     * Backing list shared with the adapter; index 0 always holds the launch row, and
     * recommendations follow it.
     */
    private List<VideoBean.RowsBean> videoBeans = new ArrayList<>();

    /**
     * The row travels as a Serializable extra under Constants.EXTRA_BEAN and is read back in
     * getIntentValue.
     */
    public static void newInstance(Activity activity, VideoBean.RowsBean videoRowBean) {
        Intent intent = new Intent();
        intent.setClass(activity, MoreVideoListActivity.class);
        intent.putExtra(Constants.EXTRA_BEAN, videoRowBean);
        activity.startActivity(intent);
    }

    private VideoBean.RowsBean videoRowBean;

    /**
     * When the extra is missing, videoBeans stays empty and pkId stays null.
     */
    private void getIntentValue() {
        Intent intent = getIntent();
        if (intent != null) {
            videoRowBean = (VideoBean.RowsBean) intent.getSerializableExtra(Constants.EXTRA_BEAN);
            if (videoRowBean != null){
                videoBeans.add(videoRowBean);
                pkId = videoRowBean.pkId;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent is read before super.onCreate so that pkId and the head row are set before
        // anything the base class runs during creation.
        getIntentValue();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_video_list);

        UserBehaviorManager.watchVideo(mContext, videoRowBean.pkId);
    }

    @Override
    protected void initView() {
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        TitleBarViewHolder titleBarViewHolder = new TitleBarViewHolder(mContext, mRootView);
        titleBarViewHolder.setTitleText("更多视频");
        titleBarViewHolder.addTitleBarBackBtn(mContext);

        // Passing this as the callback routes every model result into onSuccess or onError.
        model = new VideoDetailModel(this, this);

        mXRecyclerView = (XRecyclerView) findViewById(R.id.activity_more_video_recycleview);
        layoutManager = new LinearLayoutManager(mContext);
        mXRecyclerView.setLayoutManager(layoutManager);
        mXRecyclerView.setPullRefreshEnabled(true);
        mXRecyclerView.setLoadingListener(this);

        mXRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        mXRecyclerView.setLoadingMoreProgressStyle(ProgressStyle.Pacman);

        adapter = new MoreVideoChildAdapter(mContext, videoBeans, false);

        mXRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setOnAuToCompleteListener(this);


        emptyView = (ViewStub) findViewById(R.id.layout_nodata_and_no_net_tub);
        getEmptyView("", "", false);
        // Tapping the no-data button reloads from page 1.
        nodataBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRefresh();
            }
        });
        mXRecyclerView.setEmptyView(emptyView);

        mXRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Leaves a 15 px gap under every row.
                outRect.set(0, 0, 0, 15);
            }
        });

        mXRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is RecyclerView.SCROLL_STATE_IDLE, so auto-play is only checked once the
                // list settles.
                if (newState == 0) {
                    autoPlayVideo(recyclerView);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // These counts are only refreshed on scroll; autoPlayVideo loops over
                // visibleCount, which stays 0 until the first onScrolled call.
                firstVisible = layoutManager.findFirstVisibleItemPosition();
                visibleCount = layoutManager.getChildCount();
            }

        });
        autoPlayVideoFirst();
    }

    public int firstVisible = 0;
    public int visibleCount = 0;

    /**
     * 第一次自动播放视频
     */
    private void autoPlayVideoFirst() {
        if (videoRowBean != null) {
            // Looks up layout position 1; if that row is not laid out yet, nothing starts.
            View firstView = layoutManager.findViewByPosition(1);
            if (firstView != null) {
                JZVideoPlayerStandard videoPlayer = (JZVideoPlayerStandard) firstView.findViewById(R.id.item_home_video);
                if (videoPlayer != null) {
                    videoPlayer.startVideo();
                }
            }
        }
    }

    /**
     * 自动播放视频
     *
     * @param recyclerView
     */
    private void autoPlayVideo(RecyclerView recyclerView) {

        // Children are checked in on-screen order, and only the first whose player is fully
        // visible is played. For a player 400 px tall, a visible rect of 0..400 qualifies, while
        // 0..250 (partly cut off) is skipped.
        for (int i = 0; i < visibleCount; i++) {
            if (recyclerView == null || recyclerView.getChildAt(i) == null || recyclerView.getChildAt(i).findViewById(R.id.item_home_video) == null) {
                continue;
            }
            JZVideoPlayerStandard videoPlayer = (JZVideoPlayerStandard) recyclerView.getChildAt(i).findViewById(R.id.item_home_video);
            Rect rect = new Rect();
            videoPlayer.getLocalVisibleRect(rect);
            int videoheight = videoPlayer.getHeight();
            if (rect.top == 0 && rect.bottom == videoheight) {
                // A player that is already playing or paused is left as it is; only an idle or
                // failed one is started.
                if (videoPlayer.currentState == JZVideoPlayer.CURRENT_STATE_NORMAL || videoPlayer.currentState == JZVideoPlayer.CURRENT_STATE_ERROR) {
                    videoPlayer.startButton.performClick();
                }
                // Returning here keeps the releaseAllVideos call below from stopping the chosen
                // player.
                return;
            }
        }
        // Reached only when no visible row has a fully shown player, so every video is stopped.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void initData() {
        getVideos();
    }

    private void getVideos(){
        // Page size 10 must agree with the end-of-list test in setViewData.
        model.getRecommentVideoList(pkId, page, 10);
    }

    private void setViewData(VideoBean bean) {
        List<VideoBean.RowsBean> rows = null;
        if (bean != null) {
            rows = bean.rows;
        }
        // Page 1 stops the refresh spinner, clears the list and puts the launch row back at index
        // 0, so a refresh neither duplicates nor drops it.
        if (page == 1) {
            mXRecyclerView.refreshComplete();
            videoBeans.clear();
            videoBeans.add(0, videoRowBean);
        }

        // A null or empty page adds nothing but still runs the end-of-list handling below.
        if (rows != null && !rows.isEmpty()) {
            videoBeans.addAll(rows);
        }

        if (adapter != null) {
            adapter.setVideoBeans(videoBeans);
        } else {
            adapter = new MoreVideoChildAdapter(mContext, videoBeans, false);
        }
        adapter.notifyDataSetChanged();
        autoPlayVideoFirst();
        // The list is marked finished when a page brings fewer than 10 rows: 7 rows sets no-more,
        // while exactly 10 allows another load.
        setLoadComplate(rows == null || rows.isEmpty() || rows.size() < 10);
        // The no-video message appears only when the adapter reports no items at all.
        if (adapter.getItemCount() <= 0) {
            setContentTv("很抱歉，没有相关视频");
            setIsNetView(false);
        }

    }

    /**
     * Stops both spinners; setNoMore is only ever switched on here, never back off.
     */
    private void setLoadComplate(boolean isReachEnd) {
        if (mXRecyclerView == null)
            return;

        mXRecyclerView.refreshComplete();
        mXRecyclerView.loadMoreComplete();
        if (isReachEnd) {
            mXRecyclerView.setNoMore(true);
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        getVideos();
    }

    @Override
    public void onLoadMore() {
        page++;
        getVideos();
    }

    @Override
    public void onBackPressed() {
        // When the player consumes the back press, the activity stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing on pause stops playback once the activity leaves the foreground.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onItemClick(View view, VideoBean.RowsBean bean) {
        if (bean != null){
            // Opens the detail screen for the tapped row by its pkId and name.
            VideoDetailActivity.activityLauncher(mContext, bean.pkId, bean.viName);
        }
    }

    @Override
    public void onSuccess(Object o) {
        // Results of any other type are ignored.
        if (o instanceof VideoBean ) {
            setViewData((VideoBean) o);
        }
    }

    @Override
    public void onError(String s) {
        // Both spinners are stopped, and the empty view switches to its network-error form with
        // the load-failure text.
        mXRecyclerView.refreshComplete();
        mXRecyclerView.loadMoreComplete();

        setContentTv("加载失败");
        setIsNetView(true);
    }

    /**
     * The position comes from the adapter for the video that just finished. With 12 items,
     * finishing at position 9 (12 - 3) requests the next page, and finishing at 10 (12 - 2) ends
     * here without playing another row.
     */
    @Override
    public void onAuToComleteListener(int position) {
        if (mXRecyclerView != null){
            if (position != 0){
                if (position == adapter.getItemCount() - 3){
                    onLoadMore();
                }
            }

            if (position == adapter.getItemCount() - 2){
                return;
            }

            // After 600 ms the list scrolls two positions ahead of the finished row and starts
            // that row's player.
            mXRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mXRecyclerView.scrollToPosition(position + 2);
                    // An offset of 0 aligns the target row's top with the top of the list.
                    layoutManager.scrollToPositionWithOffset(position + 2, 0);
                    // The view is null when the target row has not been laid out, and then nothing
                    // plays.
                    View firstView = layoutManager.findViewByPosition(position + 2);
                    if (firstView != null) {
                        JZVideoPlayerStandard videoPlayer = (JZVideoPlayerStandard) firstView.findViewById(R.id.item_home_video);
                        if (videoPlayer != null) {
                            videoPlayer.startButton.performClick();
                        }
                    }
                }
            }, 600);
        }
    }

    /**
     * Receives every object posted on the default EventBus on the main thread; nothing changes
     * unless the user is logged in and the object is a NotionBtnStatusBean.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshInfo(Object obj) {
        if (obj != null && MyApplication.getInstance().isLogined()) {
            try {
                if (obj instanceof NotionBtnStatusBean) {
                    NotionBtnStatusBean bean = (NotionBtnStatusBean) obj;
                    if (bean != null) {
                        // A null btnType makes this string switch throw, and the catch below
                        // absorbs it.
                        switch (bean.btnType) {
                            case "notifi_collection_btn_status":
                                if (videoBeans != null && videoBeans.isEmpty() == false) {
                                    for (VideoBean.RowsBean rows : videoBeans) {
                                        // a row collected in this list has taken its new state already
                                        if (rows != null && TextUtils.equals(bean.id, rows.pkId) && rows.viHasCollect != bean.isChange) {
                                            // Because of the inequality check, a repeated event
                                            // leaves the count alone: with a count of 5, a true
                                            // event makes it 6, and a second true event is
                                            // skipped.
                                            rows.viHasCollect = bean.isChange;
                                            if (bean.isChange) {
                                                rows.viCollectCount++;
                                            } else {
                                                rows.viCollectCount--;
                                            }

                                            if (adapter != null) {
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                }
                                break;
                            case "notifi_follow_btn_status":
                                if (videoBeans != null && videoBeans.isEmpty() == false) {
                                    for (VideoBean.RowsBean rows : videoBeans) {
                                        // Follow state is matched on the uploader code, so every
                                        // row by the same user is updated, and it is set without
                                        // checking whether it changed.
                                        if (rows != null && TextUtils.equals(bean.id, rows.viUserCode)) {
                                            rows.viHasFollowed = bean.isChange;
                                            if (adapter != null) {
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while applying an event is only printed, and the list stays as it
                // was.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
