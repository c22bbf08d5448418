/*
 * Runs the video detail screen: it takes a video id from the launching intent, fetches the video
 * record, autoplays it and fills in the author, like count, comment count and certification badge.
 * It then loads the first page of comments and a recommendation list. Comment loading and posting
 * go through OrangeCircleModel and VideoDetailModel, which report back through onSuccess and
 * onError. A successful post broadcasts "refresh_comment" on EventBus, which this activity also
 * subscribes to in order to reload comments. The isReply and mRowsBean fields carry the selected
 * reply target into comment(). The screen switches between the detail box and a comment-detail
 * fragment container.
 */
package com.calvovo.orange.ui.video.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belnera.component.BaseApplication;
import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.base.swipeback.help.Utils;
import com.belnera.component.imageloader.ImageLoader;
import com.belnera.component.network.retrofit_rx.api.BaseApi;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.utils.DateUtils;
import com.belnera.component.widget.CustomButtons;
import com.belnera.component.widget.dialog.CustomPopwindow;
import com.calvovo.orange.MyApplication;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeUserApiImpl;
import com.calvovo.orange.api.OrangeVideoImpl;
import com.calvovo.orange.comm.LookAllCommentListener;
import com.calvovo.orange.domain.OtherUserInfo;
import com.calvovo.orange.domain.VideoBean;
import com.calvovo.orange.domain.VideoDetailBean;
import com.calvovo.orange.friendcircle.activity.OrangeCircleCommentAdapter;
import com.calvovo.orange.friendcircle.activity.OtherUserFileActivity;
import com.calvovo.orange.friendcircle.bean.CommentsBean;
import com.calvovo.orange.friendcircle.model.OrangeCircleModel;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;
import com.calvovo.orange.ui.video.adapter.VideoDetailContentViewHolder;
import com.calvovo.orange.ui.video.adapter.VideoDetailRecommendAdapter;
import com.calvovo.orange.ui.video.fragment.VideoCommentDetailFragment;
import com.calvovo.orange.ui.video.model.VideoDetailModel;
import com.calvovo.orange.ui.view.OnItemClickListener;
import com.calvovo.orange.ui.view.ShareView;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类描述:视频详情
 */
public class VideoDetailActivity extends BaseActivity implements TextView.OnEditorActionListener, View.OnClickListener, VideoCommentDetailFragment.CommentDetailCallback, View.OnFocusChangeListener, BaseCallBack<Object>, XRecyclerView.LoadingListener, OnItemClickListener<CommentsBean.RowsBean>, LookAllCommentListener<CommentsBean.RowsBean> {

    /**
     * Player for the main video. setData starts it, and onPause releases every JZ player.
     */
    private JZVideoPlayerStandard videoView;
    private TitleBarViewHolder titleBarViewHolder;
    private ImageView titleBarReport;
    private View detailBox, commentBox;
    private EditText commentEt;
    /**
     * Bottom-bar views, written through setLikesTv and setCommentTV and by likes().
     */
    public TextView likesBtn, commentTv, shareBtn;

    private VideoDetailModel model;
    private VideoDetailContentViewHolder mHolder;
    private CommentsBean.RowsBean commentBean; //评论内容
    private VideoCommentDetailFragment commentDetailFragment;
    /**
     * Stays null until the detail request succeeds. likes, share, follow and comment all return
     * early while it is null.
     */
    private VideoDetailBean videoDetailBean;
    private String videoId;
    /**
     * Set to true when a comment is tapped or opened with "look all". It is cleared after a
     * successful post or when the fragment sends message 35.
     */
    private boolean isReply = false;
    private ImageView imageView;
    private OrangeCircleCommentAdapter commentAdapter;
    private VideoDetailRecommendAdapter recommendAdapter;
    private OrangeCircleModel mCircleModel;
    /**
     * The comment being answered. It keeps its value after isReply is cleared, but comment() uses
     * it only while isReply is true.
     */
    private CommentsBean.RowsBean mRowsBean; //被回复
    private OtherUserInfo otherUserInfo;
    /**
     * Only read in the shown code. Because it stays 1, every comment load replaces the list
     * instead of appending to it.
     */
    private int page = 1;
    /**
     * Accumulated comment rows handed to commentAdapter. setComment clears it whenever page is 1.
     */
    private List<CommentsBean.RowsBean> mComments = new ArrayList<>();

    /**
     * Puts both "videoId" and "videoName" extras, but getIntentValue reads only "videoId".
     */
    public static void activityLauncher(Context mContext, String videoId, String videoName) {
        mContext.startActivity(new Intent(mContext, VideoDetailActivity.class)
                .putExtra("videoId", videoId)
                .putExtra("videoName", videoName));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so videoId is already set when the layout is inflated.
        getIntentValue();
        setContentView(R.layout.activity_video_detail);
    }

    private void getIntentValue() {
        Intent intent = getIntent();
        // With no intent, videoId stays null and the detail and comment requests go out with a
        // null id.
        if (intent != null) {
            videoId = intent.getStringExtra("videoId");
        }
    }

    @Override
    protected void initView() {
        // Passes this as the callback, so comment lists and post results arrive in onSuccess.
        mCircleModel = new OrangeCircleModel(this, this);
        // EventBus throws if a subscriber registers twice, so the registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // mHolder must exist before the three init helpers below, because each of them reads views
        // from it.
        mHolder = new VideoDetailContentViewHolder(mContext, mRootView);
        model = new VideoDetailModel(mContext, this);
        initRecommendViewData();
        initCommentViewData();
        setOnClickListener();
        initTitle();
        detailBox = findViewById(R.id.fragment_video_detail_box);
        commentBox = findViewById(R.id.fl_content);
        commentEt = (EditText) findViewById(R.id.fragment_video_detail_edit_comment_edit);
        commentEt.setImeOptions(EditorInfo.IME_ACTION_SEND);
        commentEt.setOnEditorActionListener(this);
        commentEt.setOnFocusChangeListener(this);
        likesBtn = (TextView) findViewById(R.id.fragment_video_detail_edit_comment_likes);
        commentTv = (TextView) findViewById(R.id.fragment_video_detail_edit_comment_btn);
        shareBtn = (TextView) findViewById(R.id.fragment_video_detail_edit_comment_share);
        likesBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        videoView = (JZVideoPlayerStandard) findViewById(R.id.detail_player);
        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setScrollviewListener();
    }

    private void setScrollviewListener() {
        // Fires when the outer scroll view reaches its bottom. With a child 2400 px tall inside a
        // 1600 px viewport, that happens at scrollY 800.
        mHolder.scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (view, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (scrollY == view.getChildAt(0).getMeasuredHeight() - view.getMeasuredHeight()) {
                onLoadMore();
            }
        });
    }

    private void setOnClickListener() {
        mHolder.uHeaderIv.setOnClickListener(this);
        mHolder.followBtn.setOnClickListener(this);
        mHolder.showDescriBtn.setOnClickListener(this);
    }

    private void initCommentViewData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mHolder.commentRecyclerView.setLayoutManager(linearLayoutManager);
        // Pull-to-refresh is off and load-more is on, with this activity as the listener for both.
        mHolder.commentRecyclerView.setPullRefreshEnabled(false);
        mHolder.commentRecyclerView.setLoadingMoreEnabled(true);
        mHolder.commentRecyclerView.setLoadingListener(this);
        // Lets the comment list scroll with the outer NestedScrollView instead of scrolling on its
        // own.
        mHolder.commentRecyclerView.setNestedScrollingEnabled(false);
        commentAdapter = new OrangeCircleCommentAdapter(mContext);
        mHolder.commentRecyclerView.setAdapter(commentAdapter);
        commentAdapter.setOnItemClickListener(this);
        commentAdapter.setLookAllCommentListener(this);
    }

    private void initRecommendViewData() {
        // The recommendation list is fixed: both pull gestures are disabled.
        mHolder.recommendList.setPullLoadEnable(false);
        mHolder.recommendList.setPullRefreshEnable(false);
        recommendAdapter = new VideoDetailRecommendAdapter(mContext);
        mHolder.recommendList.setAdapter(recommendAdapter);
    }

    public void setLikesTv(String desc) {
        likesBtn.setText(desc);
    }

    public void setCommentTV(String desc) {
        commentTv.setText(desc);
    }

    private void initTitle() {
        titleBarViewHolder = new TitleBarViewHolder(mContext, mRootView);
        titleBarViewHolder.addTitleBarBackBtn(mContext);
        titleBarReport = CustomButtons.getTitleBarIvBtn(mContext, R.mipmap.icon_don_more);
        titleBarViewHolder.addBtnToTitleBar(titleBarReport, false);
        titleBarReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title-bar button does nothing until the video detail has loaded.
                if (videoDetailBean == null) {
                    return;
                }
                showSharePop();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback when the screen leaves the foreground. onResume does not restart it.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // When the player consumes back, for example to leave fullscreen, nothing else happens.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        // From the detail box, back closes the screen. From the comment view, back only swaps
        // visibility back and leaves the fragment attached.
        if (detailBox.getVisibility() == View.VISIBLE) {
            finish();
        } else {
            detailBox.setVisibility(View.VISIBLE);
            commentBox.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Umeng share SDK so its share flows can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 初始化评论详情界面
     */
    private void initCommentDetail(CommentsBean.RowsBean commentBean) {
        detailBox.setVisibility(View.GONE);
        commentBox.setVisibility(View.VISIBLE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Uses add, not replace, so each call stacks a new fragment into fl_content.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        commentDetailFragment = VideoCommentDetailFragment.newInstance(commentBean);
        transaction.add(R.id.fl_content, commentDetailFragment).commit();
    }

    @Override
    protected void initData() {
        setData();
        // If getComment throws, getRecommentList is skipped. The exception is only printed.
        try {
            getComment();
            getRecommentList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setData() {
        // Sends the login state with the request. onError is empty, so a failure leaves
        // videoDetailBean null and the screen unfilled.
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeVideoImpl(mContext).getVideoDetail(videoId, MyApplication.getInstance().isLogined(), new HttpOnNextListener<VideoDetailBean>() {
            @Override
            public void onNext(VideoDetailBean video, String requestUUid) {
                if (video == null) {
                    return;
                }
                videoDetailBean = video;
                AppUserInfoManager.getInstance().getUserId();
                mHolder.descriTv.setText(videoDetailBean.viName);
                // The description shows in full, so the expand button is hidden.
                mHolder.descriTv.setMaxLines(Integer.MAX_VALUE);
                mHolder.showDescriBtn.setVisibility(View.GONE);
                // The checked state is the inverse of the followed flag.
                mHolder.followBtn.setChecked(!videoDetailBean.viHasFollowed);
                mHolder.followBtn.setText(videoDetailBean.viHasFollowed ? "已关注" : "关注");
                // The video starts playing automatically once the detail arrives.
                videoView.setUp(videoDetailBean.viUrl, 0, "");
                videoView.startVideo();
                // Uses the application context for the thumbnail load.
                ImageLoader.load(MyApplication.getInstance().getBaseContext(), videoView.thumbImageView, video.viFirstPhotoUrl, null, null);
                setLikesTv(Utils.formatNum(videoDetailBean.viCollectCount));
                setCommentTV(Utils.formatNum(videoDetailBean.viReplyCount));
                likesBtn.setSelected(videoDetailBean.viHasCollect);
                // Starts a separate request for the author's name and avatar.
                initUserInfoData(videoDetailBean.viUserCode);
                // Viewers do not see a follow button on their own videos.
                if (TextUtils.equals(AppUserInfoManager.getInstance().getUserId(), videoDetailBean.viUserCode)) {
                    mHolder.followBtn.setVisibility(View.GONE);
                } else {
                    mHolder.followBtn.setVisibility(View.VISIBLE);
                }
                setAuthView(videoDetailBean);
            }

            @Override
            public void onError(String error, Throwable exception, String requestUUid) {
            }
        }));
    }

    private void setAuthView(VideoDetailBean videoDetailBean) {
        // 是否实名认证
        if (TextUtils.equals(videoDetailBean.userRealAuthStatus, "02")) { // 已审核
            // 认证类型
            if (TextUtils.isEmpty(videoDetailBean.userAuthType)) {
                mHolder.authIv.setVisibility(View.GONE);
            } else {
                mHolder.authIv.setVisibility(View.VISIBLE);
                // A personal ("个人") type gets the orange icon. Any other type gets the blue one.
                if (TextUtils.equals("个人", videoDetailBean.userAuthType)) {
                    mHolder.authIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_vip_orange));
                } else {
                    mHolder.authIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_vip_blue));
                }
            }
        } else {
            mHolder.authIv.setVisibility(View.GONE);
        }
    }

    private void likes() {
        if (videoDetailBean == null) {
            return;
        }
        // Asks the server for the opposite of the current state: an unselected button sends true
        // to add a like.
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeVideoImpl(mContext).collect(!likesBtn.isSelected(), videoDetailBean.pkId, videoDetailBean.viUserCode, videoDetailBean.viFirstPhotoUrl, new HttpOnNextListener<String>() {
            @Override
            public void onNext(String requestUUID, String requestId) {
                // On success the selection flips and the count moves to match. Starting unselected
                // at 10, the button becomes selected and shows 11.
                likesBtn.setSelected(!likesBtn.isSelected());
                videoDetailBean.viCollectCount += likesBtn.isSelected() ? 1 : -1;
                videoDetailBean.viHasCollect = likesBtn.isSelected() ? true : false;
                likesBtn.setText(Utils.formatNum(videoDetailBean.viCollectCount));
                // Posts the updated bean so any VideoDetailBean subscriber can sync. This
                // activity's own subscriber takes only Strings, so it does not receive it.
                EventBus.getDefault().post(videoDetailBean);
            }

            @Override
            public void onError(String error, Throwable exception, String requestId) {
            }
        }));
    }

    private void comment() {
        // A visitor who is not logged in gets logout() instead of a post.
        if (!MyApplication.getInstance().isLogined()) {
            MyApplication.getInstance().logout();
            return;
        }
        if (videoDetailBean == null) {
            return;
        }
        String comment = commentEt.getText().toString();
        if (TextUtils.isEmpty(comment)) {
            ToastUtils.showToast("请输入评论内容");
            return;
        }

        Map<String, Object> map = new HashMap<>();
        // Reply fields are added only in reply mode. Otherwise the map describes a top-level
        // comment.
        if (isReply && mRowsBean != null) {
            // The replied-to user is the comment's author, and vcReplyedPkId links this reply to the
            // comment being answered.
            map.put("vcReplyedUserCode", mRowsBean.getVcUserCode());
            map.put("vcReplyedUserName", mRowsBean.getVcUserName());
            map.put("vcReplyTime", DateUtils.getCurrentDateYMD());
            map.put("vcReplyedPkId", mRowsBean.getPkId());
        }
        map.put("vcVideoPkId", videoDetailBean.pkId);
        map.put("vcCommType", "视频");
        map.put("vcUserCode", AppUserInfoManager.getInstance().getUserId());
        map.put("vcUserName", AppUserInfoManager.getInstance().getUserName());
        map.put("vcContent", comment);
        // The outcome comes back through onSuccess, whose "result_comment" branch clears the
        // input.
        mCircleModel.commentOrangeCircle(true, map, videoDetailBean.pkId, videoDetailBean.viUserCode, videoDetailBean.viFirstPhotoUrl, comment);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            comment();
        }
        // Returning false leaves the IME's default handling of the action in place.
        return false;
    }

    /*分享布局*/
    private void showSharePop() {
        // videoDetailBean must be non-null here. The share button and the title bar button both
        // check this first.
        CustomPopwindow popwindow = new CustomPopwindow(mContext);
        // The last flag tells ShareView whether the viewer owns this video.
        ShareView shareView = new ShareView(mContext, ShareView.SHARE_TYPE.VIDEO, false, TextUtils.equals(videoDetailBean.viUserCode, AppUserInfoManager.getInstance().getUserId()));
        shareView.setVideoInfo(videoDetailBean.pkId, videoDetailBean.viUrl, videoDetailBean.viFirstPhotoUrl, videoDetailBean.viName, videoDetailBean.viRemark);
        popwindow.addContentView(shareView.getRootView());
        popwindow.showAtBottom(mRootView);
        // The popup is passed in after it is shown so the share view can dismiss it.
        shareView.setPopWindow(popwindow);
    }

    @Override
    public void onLookAllCommentListener(CommentsBean.RowsBean item) {
        // Opens the detail fragment even when item is null. Only a non-null item switches on reply
        // mode, and no keyboard is shown here.
        initCommentDetail(item);
        if (item != null) {
            mRowsBean = item;
            commentEt.requestFocus();
            commentEt.setHint("回复：" + item.getVcUserName());
            isReply = true;
        }
    }

    @Override
    public void onCommentDetailCallback(int msgId, Object o) {
        // Message 35 closes the comment view and leaves reply mode. Other ids are ignored.
        if (msgId == 35) {
            detailBox.setVisibility(View.VISIBLE);
            commentBox.setVisibility(View.GONE);
            isReply = false;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus restores the default hint but does not clear isReply, so a chosen reply
        // target stays active.
        if (hasFocus == false) {
            commentEt.setHint("说两句......");
        }
    }

    @Override
    public void onSuccess(Object request) {
        // Results are dispatched by runtime type: String tags, recommendation pages, or comment
        // pages.
        if (request instanceof String) {
            String tag = (String) request;
            Map<String, Object> params = new HashMap<>();
            params.put("page", 1);
            params.put("rows", 15);
            switch (tag) {
                case "result_comment":
                    commentEt.getText().clear();
                    commentEt.setHint("说两句......");
                    hideKeyboard();
                    isReply = false;
                    // Broadcasts the refresh that refreshComments picks up, which reloads the
                    // comments after a post.
                    EventBus.getDefault().post("refresh_comment");
                    break;
            }
        } else if (request instanceof VideoBean) {
            setRecommendVideoView((VideoBean) request);
        } else if (request instanceof CommentsBean) {
            CommentsBean mComment = (CommentsBean) request;
            setComment(mComment.getRows());
        }
    }

    private void getRecommentList() {
        // The results arrive in onSuccess as a VideoBean.
        model.getRecommentVideoList(videoId, 1, 3);
    }

    private void initUserInfoData(String userCode) {
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeUserApiImpl(mContext).getOtherUser(userCode, new HttpOnNextListener<OtherUserInfo>() {
            @Override
            public void onNext(OtherUserInfo mUserInfo, String requestId) {
                // Stored even when null. The header and follow taps check it before opening a
                // profile.
                otherUserInfo = mUserInfo;
                if (mUserInfo != null) {
                    // The avatar URL is derived from the user code and loaded without the cache.
                    ImageLoader.loadImageNoCache(mContext, mHolder.uHeaderIv, Utils.getHeadPaht(mUserInfo.userCode));
                    mHolder.uNameTv.setText(mUserInfo.userName);
                }
            }

            @Override
            public void onError(String error, Throwable exception, String requestId) {

            }
        }));
    }

    /**
     * Receives every String posted on EventBus, on the main thread, but reacts only to
     * "refresh_comment".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshComments(String action) {
        if ("refresh_comment".equals(action)) {
            getComment();
        }
    }

    private void getComment() {
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        // Sends only the page number. Rows come back as a CommentsBean through onSuccess.
        mCircleModel.getCommentList(map, videoId);
    }

    @Override
    public void onClick(View mView) {
        switch (mView.getId()) {
            case R.id.activity_video_detail_user_info_des_show_btn:
                mHolder.showDes();
                break;
            case R.id.activity_video_detail_user_info_follow_btn:
                // The follow button doubles as a profile link: with the "已关注" (following) text it
                // opens the author's profile, and otherwise it sends a follow request.
                if (TextUtils.equals("已关注", mHolder.followBtn.getText().toString())) {
                    if (otherUserInfo != null) {
                        OtherUserFileActivity.newInstance(mContext, otherUserInfo.userCode);
                    }
                } else {
                    followRequest(mHolder.followBtn, videoDetailBean);
                }
                break;
            case R.id.activity_video_detail_user_info_header:
                if (otherUserInfo != null) {
                    OtherUserFileActivity.newInstance(mContext, otherUserInfo.userCode);
                }
                break;

            case R.id.fragment_video_detail_edit_comment_likes:
                likes();
                break;
            case R.id.fragment_video_detail_edit_comment_share:
                // Returning early here is the same as the break, because nothing follows the
                // switch.
                if (videoDetailBean == null) {
                    return;
                }
                showSharePop();
                break;
            default:
                break;
        }
    }

    private void followRequest(CheckedTextView followBtn, VideoDetailBean item) {
        if (item == null) {
            return;
        }
        // Asks the server for the opposite of the record's followed flag.
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeVideoImpl(mContext).addOrDeleteFans(!item.viHasFollowed, item.viUserCode, new HttpOnNextListener<BaseApi.ResponseResult>() {
            @Override
            public void onNext(BaseApi.ResponseResult requestResult, String requestUUid) {
                // The text comes from the flag as it was before the request: a video that was not
                // followed now shows "已关注", so the next tap opens the profile instead.
                followBtn.setText(item.viHasFollowed ? "关注" : "已关注");
                followBtn.setChecked(false);
                // A response that carries error info has its message shown as a toast, even though
                // the button text has already changed.
                if (requestResult != null && requestResult.errorInfo != null) {
                    ToastUtils.showToast(requestResult.errorInfo.errorMessage);
                }
            }

            @Override
            public void onError(String error, Throwable exception, String requestUUid) {

            }
        }));
    }

    @Override
    public void onItemClick(View view, CommentsBean.RowsBean item) {
        if (item != null) {
            mRowsBean = item;
            commentEt.requestFocus();
            commentEt.setHint("回复：" + item.getVcUserName());
            // Unlike the "look all" path, a direct tap also opens the keyboard for the reply.
            showKeyboard(commentEt);
            isReply = true;
        }
    }

    private void setComment(List<CommentsBean.RowsBean> rows) {
        // Page 1 replaces the list, and any later page appends to it.
        if (page == 1) {
            mComments.clear();
        }
        if (rows != null) {
            mComments.addAll(rows);
        }
        if (commentAdapter == null) {
            commentAdapter = new OrangeCircleCommentAdapter(mContext);
        }
        commentAdapter.setComments(mComments);
        commentAdapter.notifyDataSetChanged();
        // 不足一页时标记没有更多
        mHolder.commentRecyclerView.setNoMore(rows != null && rows.size() >= 15 ? false : true);
    }

    private void setRecommendVideoView(VideoBean video) {
        if (video != null) {
            List<VideoBean.RowsBean> vidoeList = video.rows;
            if (recommendAdapter == null) {
                recommendAdapter = new VideoDetailRecommendAdapter(mContext);
            }
            // Replaces the adapter's data with this page's rows rather than appending to it.
            recommendAdapter.setmDatas(vidoeList);
            recommendAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(String message) {
        // Failures reported through the callback are only logged.
        Log.e("orange---videodetiail--", message);
    }


    @Override
    public void onRefresh() {

    }

    /**
     * Called both by the comment list's load-more and by the scroll listener at the bottom. It has
     * no body, so page stays 1.
     */
    @Override
    public void onLoadMore() {

    }
}
