/*
 * Fills the area under a video with the uploader's avatar, name and description, a follow toggle,
 * three recommended videos and the comment list. initData reads the VideoDetailBean from the
 * arguments and starts three asynchronous loads: comments through OrangeCircleModel,
 * recommendations through VideoDetailModel, and uploader info through a direct HTTP request. Both
 * models report back through this fragment as BaseCallBack, and onSuccess sorts their results by
 * runtime type. Comment taps go to the host through CommentClickCallback, and a "refresh_comment"
 * message on the EventBus reloads the comments; the bus registration made in initView is released
 * in onDestroyView.
 */
package com.calvovo.orange.ui.video.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belnera.component.BaseApplication;
import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.base.fragment.BaseFragment;
import com.belnera.component.base.swipeback.help.Utils;
import com.belnera.component.imageloader.ImageLoader;
import com.belnera.component.network.retrofit_rx.api.BaseApi;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeUserApiImpl;
import com.calvovo.orange.api.OrangeVideoImpl;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.comm.LookAllCommentListener;
import com.calvovo.orange.domain.OtherUserInfo;
import com.calvovo.orange.domain.VideoBean;
import com.calvovo.orange.domain.VideoDetailBean;
import com.calvovo.orange.friendcircle.activity.OrangeCircleCommentAdapter;
import com.calvovo.orange.friendcircle.activity.OtherUserFileActivity;
import com.calvovo.orange.friendcircle.bean.CommentsBean;
import com.calvovo.orange.friendcircle.model.OrangeCircleModel;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;
import com.calvovo.orange.ui.video.activity.VideoDetailActivity;
import com.calvovo.orange.ui.video.adapter.VideoDetailContentViewHolder;
import com.calvovo.orange.ui.video.adapter.VideoDetailRecommendAdapter;
import com.calvovo.orange.ui.video.model.VideoDetailModel;
import com.calvovo.orange.ui.view.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoDetailContentFragment extends BaseFragment implements XRecyclerView.LoadingListener,
        View.OnClickListener, OnItemClickListener<CommentsBean.RowsBean>, LookAllCommentListener<CommentsBean.RowsBean>,
        BaseCallBack<Object> {

    /**
     * Type code sent to the host when a comment row is tapped.
     */
    public static final int CLICK_TYPE_ITEM = 0x1234;
    /**
     * Type code sent to the host when a comment's show-all-replies link is tapped.
     */
    public static final int CLICK_TYPE_LOOK = 0x1235;
    private VideoDetailModel model;
    private VideoDetailContentViewHolder mHolder;
    private VideoDetailRecommendAdapter recommendAdapter;
    private OrangeCircleCommentAdapter commentAdapter;
    /**
     * Null until the uploader reply arrives; avatar taps are ignored until then.
     */
    private OtherUserInfo otherUserInfo;
    private ArrayList<CommentsBean.RowsBean> comments;
    /**
     * The video shown; its viHasFollowed flag is changed in place after each follow reply, so it
     * always holds the state the next tap will toggle.
     */
    private VideoDetailBean data;
    private String videoId;
    private CommentClickCallback commentClickCallback;
    private OrangeCircleModel circleModel;
    /**
     * Comment page number sent with each comment request; starts at 1.
     */
    private int page = 1;

    /**
     * initData reads the bean back from Constants.EXTRA_BEAN, so the fragment must be created
     * through this factory to have anything to show.
     */
    public static VideoDetailContentFragment newInstance(VideoDetailBean detailBeans) {
        VideoDetailContentFragment fragment = new VideoDetailContentFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(Constants.EXTRA_BEAN, detailBeans);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_video_detail, null);
    }

    @Override
    public void initView() {
        // Registers first so refresh messages are delivered from the start; it is paired with the
        // unregister in onDestroyView, and since EventBus throws when a subscriber is registered
        // twice, the two calls must stay balanced.
        EventBus.getDefault().register(this);
        // Both models are given this fragment as their callback, so their results land in
        // onSuccess and onError.
        circleModel = new OrangeCircleModel(mContext, this);
        // The holder binds its views from mRootView and must exist before the helpers below, which
        // all go through mHolder.
        mHolder = new VideoDetailContentViewHolder(mContext, mRootView);
        model = new VideoDetailModel(mContext, this);
        initRecommendViewData();
        initCommentViewData();
        setOnClickListener();
    }

    private void setOnClickListener() {
        mHolder.uHeaderIv.setOnClickListener(this);
        mHolder.followBtn.setOnClickListener(this);
        mHolder.showDescriBtn.setOnClickListener(this);
    }

    private void initCommentViewData() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mHolder.commentRecyclerView.setLayoutManager(manager);
        mHolder.commentRecyclerView.setPullRefreshEnabled(false);
        mHolder.commentRecyclerView.setLoadingMoreEnabled(true);
        mHolder.commentRecyclerView.setLoadingListener(this);
        mHolder.commentRecyclerView.setNestedScrollingEnabled(false);
        commentAdapter = new OrangeCircleCommentAdapter(mContext);
        mHolder.commentRecyclerView.setAdapter(commentAdapter);
        // Row taps and show-all taps from the adapter come back to onItemClick and
        // onLookAllCommentListener.
        commentAdapter.setOnItemClickListener(this);
        commentAdapter.setLookAllCommentListener(this);
    }

    private void initRecommendViewData() {
        // Pull actions are off for the recommended list because it only ever shows the first three
        // videos.
        mHolder.recommendList.setPullLoadEnable(false);
        mHolder.recommendList.setPullRefreshEnable(false);
        comments = new ArrayList<>();
        recommendAdapter = new VideoDetailRecommendAdapter(mContext);
        mHolder.recommendList.setAdapter(recommendAdapter);
    }

    @Override
    public void initData() {
        // A missing argument bundle throws on getArguments(); the catch prints it and the fragment
        // stays without data, so no request is sent.
        try {
            data = (VideoDetailBean) getArguments().getSerializable(Constants.EXTRA_BEAN);
            if (data == null)
                return;

            videoId = data.pkId;
            // The checked state is the inverse of viHasFollowed: for a followed uploader the
            // button is unchecked and shows the followed label, for one not followed it is checked
            // and shows the follow label.
            mHolder.followBtn.setChecked(!data.viHasFollowed);
            mHolder.followBtn.setText(data.viHasFollowed ? "已关注" : "关注");

            // The three loads run independently, and their results may come back in any order.
            getComment();
            getRecommentList();
            initUserInfoData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getRecommentList() {
        // 默认获取第一页 3条数据
        model.getRecommentVideoList(videoId, 1, 3);
    }

    /**
     * The description is set at once from the bean, while avatar and name wait for the reply; the
     * avatar is loaded without the image cache, from a path built from the user code.
     */
    private void initUserInfoData() {
        mHolder.descriTv.setText(data.viRemark);
        BaseApplication.getHttpManager().executNetworkRequests(
                new OrangeUserApiImpl(mContext).getOtherUser(data.viUserCode,
                        new HttpOnNextListener<OtherUserInfo>() {
                            @Override
                            public void onNext(OtherUserInfo userInfo, String tag) {
                                otherUserInfo = userInfo;
                                if (userInfo != null) {
                                    ImageLoader.loadImageNoCache(mContext, mHolder.uHeaderIv,
                                            Utils.getHeadPaht(userInfo.userCode));
                                    mHolder.uNameTv.setText(userInfo.userName);
                                }
                            }

                            @Override
                            public void onError(String rspCode, Throwable e, String tag) {

                            }
                        }));
    }

    //刷新评论
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshComments(String msg) {
        // Every String posted on the bus reaches this method, and only the exact text
        // "refresh_comment" reloads the comments.
        if ("refresh_comment".equals(msg)) {
            getComment();
        }
    }

    /**
     * Sends the current page with the video id; the result comes back as a CommentsBean in
     * onSuccess and replaces the list.
     */
    private void getComment() {
        if (data == null)
            return;
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);

        circleModel.getCommentList(params, data.pkId);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_video_detail_user_info_des_show_btn:
                mHolder.showDes();
                break;
            case R.id.activity_video_detail_user_info_follow_btn:
                // A null data is passed through as is, and followRequest then returns without a
                // request.
                followRequest(mHolder.followBtn, data);
                break;
            case R.id.activity_video_detail_user_info_header:
                // 用户信息尚未加载时忽略点击
                if (otherUserInfo != null) {
                    OtherUserFileActivity.newInstance(mContext, otherUserInfo.userCode);
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view goes away so bus events no longer reach views being
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * The request asks to add a follow when viHasFollowed is false and to remove it when true; for
     * example, false sends add, and after the reply the flag becomes true, the label changes to
     * followed and the button becomes unchecked. The flag also flips when the result carries
     * errorInfo, whose message is only shown as a toast; on a failed request nothing changes.
     */
    private void followRequest(CheckedTextView followBtn, VideoDetailBean item) {
        if (item == null) {
            return;
        }
        BaseApplication.getHttpManager().executNetworkRequests(
                new OrangeVideoImpl(mContext).addOrDeleteFans(!item.viHasFollowed, item.viUserCode, new HttpOnNextListener<BaseApi.ResponseResult>() {
                    @Override
                    public void onNext(BaseApi.ResponseResult result, String tag) {

                        // item.viHasFollowed is flipped after a response, so the next tap sends
                        // the opposite request.
                        item.viHasFollowed = !item.viHasFollowed;
                        followBtn.setText(item.viHasFollowed ? "已关注" : "关注");
                        followBtn.setChecked(!item.viHasFollowed);
                        if (result != null) {
                            if (result.errorInfo != null) {
                                ToastUtils.showToast(result.errorInfo.errorMessage);
                            }
                        }
                    }

                    @Override
                    public void onError(String rspCode, Throwable e, String tag) {

                    }
                }));
    }


    /**
     * Forwarded only when the host is VideoDetailActivity; otherwise the tap is dropped.
     */
    @Override
    public void onItemClick(View view, CommentsBean.RowsBean rowsBean) {
        if (commentClickCallback != null) {
            commentClickCallback.onCallback(CLICK_TYPE_ITEM, rowsBean);
        }
    }

    /**
     * Same rule as item taps, but tagged CLICK_TYPE_LOOK so the host can open the full reply view.
     */
    @Override
    public void onLookAllCommentListener(CommentsBean.RowsBean commentsBean) {
        if (commentClickCallback != null) {
            commentClickCallback.onCallback(CLICK_TYPE_LOOK, commentsBean);
        }
    }

    @Override
    public void onSuccess(Object o) {
        // Recommendation results arrive as VideoBean and comment results as CommentsBean; any
        // other type is ignored.
        if (o instanceof VideoBean) {
            setRecommendVideoView((VideoBean) o);
        } else if (o instanceof CommentsBean) {
            setComment((CommentsBean) o);
        }
    }

    /**
     * Replaces the whole comment list with this page's rows and redraws every row.
     */
    private void setComment(CommentsBean commentsBean) {
        if (commentAdapter == null) {
            commentAdapter = new OrangeCircleCommentAdapter(mContext);
        }
        commentAdapter.setComments(commentsBean.getRows());
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * A null bean is ignored; otherwise its rows are handed to the adapter as they are, and every
     * row is redrawn.
     */
    private void setRecommendVideoView(VideoBean videoBean) {
        if (videoBean == null)
            return;
        List<VideoBean.RowsBean> rows = videoBean.rows;

        if (recommendAdapter == null) {
            recommendAdapter = new VideoDetailRecommendAdapter(mContext);
        }
        recommendAdapter.setmDatas(rows);
        recommendAdapter.notifyDataSetChanged();

    }


    @Override
    public void onError(String message) {
        // Errors from both models are only logged; the views keep their current content.
        Log.e("orange---videodetiail--", message);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Only VideoDetailActivity is accepted, and it must implement CommentClickCallback or the cast
     * throws; under any other host the callback stays null and comment taps go nowhere.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof VideoDetailActivity) {
            commentClickCallback = (CommentClickCallback) activity;
        }
    }

    /**
     * Receives CLICK_TYPE_ITEM or CLICK_TYPE_LOOK together with the tapped comment.
     */
    public interface CommentClickCallback {
        void onCallback(int type, CommentsBean.RowsBean rowsBean);
    }
}
