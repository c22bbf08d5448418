/*
 * Binds VideoBean.RowsBean rows to home video cards, each holding a JZ video player plus like,
 * follow, share and avatar controls. onBindViewHolder hands each row to setViewData, which fills
 * the counters and action buttons and then calls setVideoViewData for the player, the review label
 * and the share button. Like and follow taps send OrangeVideoImpl requests and, on success, change
 * the row object and its views in place, so the list handed in is mutated by the adapter. The
 * adapter also registers itself as the player's user-action listener: a start event sends a
 * play-count request, and a completion event forwards a row position to OnAuToCompleteListener.
 */
package com.calvovo.orange.ui.main.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JZUserAction;
import cn.jzvd.JZVideoPlayerStandard;

import com.belnera.component.BaseApplication;
import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.base.swipeback.help.Utils;
import com.belnera.component.imageloader.ImageLoader;
import com.belnera.component.network.retrofit_rx.api.BaseApi;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.utils.DateUtils;
import com.belnera.component.widget.dialog.CustomPopwindow;
import com.belnera.component.widget.image.CircleImageView;
import com.belnera.component.widget.textview.base.CustomTextView;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeVideoImpl;
import com.calvovo.orange.comm.BoundsPointManager;
import com.calvovo.orange.domain.VideoBean;
import com.calvovo.orange.friendcircle.activity.OtherUserFileActivity;
import com.calvovo.orange.ui.video.activity.MoreVideoListActivity;
import com.calvovo.orange.ui.view.OnItemClickListener;
import com.calvovo.orange.ui.view.ShareView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VideoListAdapter extends RecyclerView.Adapter implements JZUserAction {
    public static final String TAG = "HomeVideoAdapter";

    /**
     * Built once from the activity in the constructor and reused for every card inflated in
     * onCreateViewHolder.
     */
    private LayoutInflater mInflater;
    /**
     * Kept as the caller's reference, not a copy; getItem and getItemCount read it directly, and
     * the like, follow and click handlers write counters and flags back into its rows.
     */
    private List<VideoBean.RowsBean> videoBeans;
    /**
     * Serves as the Context for inflating, image loading, OrangeVideoImpl requests, starting
     * activities and the share popup.
     */
    private AppCompatActivity context;
    private boolean isShowFollowBtn = false;
    /**
     * Receives the row position from a completion event in onEvent; while null, a completion only
     * calls setLookVideoTime(1) on BoundsPointManager.
     */
    private OnAuToCompleteListener onAuToCompleteListener;

    private OnItemClickListener<VideoBean.RowsBean> onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener<VideoBean.RowsBean> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public VideoListAdapter(AppCompatActivity context, List<VideoBean.RowsBean> videoBeans) {
        this.context = context;
        this.videoBeans = videoBeans;
        mInflater = LayoutInflater.from(this.context);
    }

    /**
     * Only swaps the reference; the RecyclerView is not notified, so the caller has to call a
     * notify method before the new rows appear.
     */
    public void setVideoBeans(List<VideoBean.RowsBean> videoBeans) {
        this.videoBeans = videoBeans;
    }

    public void setShowFollowBtn(boolean showFollowBtn) {
        isShowFollowBtn = showFollowBtn;
    }

    /**
     * Returns null for a null or empty list, which setViewData treats as nothing to bind; on a
     * non-empty list an out-of-range position throws IndexOutOfBoundsException from List.get.
     */
    public VideoBean.RowsBean getItem(int position) {
        if (videoBeans == null || videoBeans.isEmpty()) {
            return null;
        }
        return videoBeans.get(position);
    }

    /**
     * Fills the counters and social buttons of one card, then delegates the player and label part
     * to setVideoViewData; a null holder or row returns early and leaves the recycled views
     * showing their previous data.
     */
    private void setViewData(ViewHolder3 viewHolder, final VideoBean.RowsBean item, final int position) {
        if (viewHolder == null || item == null) {
            return;
        }
        viewHolder.playNum.setText("播放量：" + Utils.formatNum(item.viShowCount));
        viewHolder.commentsNum.setText(Utils.formatNum(item.viReplyCount));
        // A negative collect count is displayed as 0, for example -1 shows as formatNum(0); the
        // stored count itself is not changed.
        viewHolder.likesNum.setText(Utils.formatNum(item.viCollectCount < 0 ? 0 : item.viCollectCount));
        // The selected state marks the like button as collected, and collectRequest reads this
        // state back to choose between add and remove.
        if (item.viHasCollect) {
            viewHolder.likesNum.setSelected(true);
        } else {
            viewHolder.likesNum.setSelected(false);
        }

        viewHolder.vipImg.setVisibility(View.GONE);


        viewHolder.likesNum.setOnClickListener(v -> {
            collectRequest(viewHolder.likesNum, item);
        });
        viewHolder.collectionBtn.setText(item.viHasFollowed ? "已关注" : "关注");
        viewHolder.collectionBtn.setOnClickListener(v -> {
            followRequest(viewHolder.collectionBtn, item);
        });
        viewHolder.tv_desc.setText(item.viUserName);
        // The avatar URL is built from the row's user code by Utils.getHeadPaht and loaded without
        // the image cache.
        ImageLoader.loadImageNoCache(context, viewHolder.avatarImg, Utils.getHeadPaht(item.viUserCode));
        viewHolder.rootView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // Raises the local play counter by one and redraws the whole list so the new count
                // shows, before the listener is told about the tap.
                getItem(position).viShowCount += 1;
                notifyDataSetChanged();
                onItemClickListener.onItemClick(v, item);
            }
        });
        setVideoViewData(viewHolder, item, position);
        // 点击头像跳转个人中心
        viewHolder.avatarImg.setOnClickListener(v -> {
            OtherUserFileActivity.newInstance(context, item.viUserCode);
        });
    }

    /**
     * 关注请求
     *
     * @param view 按钮
     * @param item 数据
     */
    private void followRequest(CheckedTextView view, VideoBean.RowsBean item) {
        // 如果已经关注，就进去个人中心
        if (TextUtils.equals("已关注", view.getText().toString())) {
            // The choice rests on the visible button text, which setViewData and onNext keep in
            // step with viHasFollowed, so a followed user's button opens the profile instead of
            // sending a request.
            OtherUserFileActivity.newInstance(context, item.viUserCode);
        } else {
            // Sends the negation of viHasFollowed, so a followed user is unfollowed and vice
            // versa. On success the item and the button take the new state, and the server's
            // error message is toasted. Failures are ignored.
            BaseApplication.getHttpManager().executNetworkRequests(new OrangeVideoImpl(context).addOrDeleteFans(!item.viHasFollowed, item.viUserCode, new HttpOnNextListener<BaseApi.ResponseResult>() {
                @Override
                public void onError(String apiName, Throwable e, String errorMessage) {

                }

                @Override
                public void onNext(BaseApi.ResponseResult response, String friendlyMessage) {
                    item.viHasFollowed = !item.viHasFollowed;
                    view.setText(item.viHasFollowed ? "已关注" : "关注");
                    if (response != null && response.errorInfo != null) {
                        ToastUtils.showToast(response.errorInfo.errorMessage);
                    }

                }
            }));
        }
    }

    /**
     * 收藏请求
     *
     * @param likesNum 收藏按钮
     * @param item     视频条目
     */
    private void collectRequest(CustomTextView likesNum, VideoBean.RowsBean item) {
        // The add/remove direction comes from the view's selected state, not from
        // item.viHasCollect. On success the item and the view take the new state and count.
        boolean add = !likesNum.isSelected();
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeVideoImpl(context).collect(add,
                item.pkId, item.viUserCode, item.viFirstPhotoUrl, new HttpOnNextListener<String>() {
                    @Override
                    public void onError(String apiName, Throwable e, String errorMessage) {

                    }

                    @Override
                    public void onNext(String response, String friendlyMessage) {
                        item.viHasCollect = add;
                        // Example: a count of 12 becomes 13 on add and 11 on remove, and the text
                        // is refreshed here directly rather than through a rebind.
                        item.viCollectCount += add ? 1 : -1;
                        likesNum.setSelected(add);
                        likesNum.setText(Utils.formatNum(item.viCollectCount));
                    }
                }));
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setVideoViewData(ViewHolder3 viewHolder, final VideoBean.RowsBean item, final int playPosition) {
        if (viewHolder == null || item == null) {
            return;
        }
        // viDatetime is parsed with the pattern "yyyy-MM-dd HH:mm:ss" and formatted by
        // DateUtils.friendlyTime.
        viewHolder.publishDate.setText(DateUtils.friendlyTime(item.viDatetime, "yyyy-MM-dd HH:mm:ss"));
        // The viType text set here ends up hidden or replaced by the ownership check below, and is
        // seen only if a later play-status callback shows the label again.
        viewHolder.videoLabelTv.setText(item.viType);
        viewHolder.videoName.setText(item.viName);
        // 视频监听，1 为列表播放模式
        viewHolder.jzVideoPlayer.setUp(item.viUrl, 1, "", item, playPosition, viewHolder);
        // Status 3 hides the label and the play count, and any other status shows both; since this
        // fires after binding, it overrides the visibility chosen by the review check.
        viewHolder.jzVideoPlayer.setOnPlayStatusListener((i, o) -> {
            if (i != 3) {
                setOtherViewIsVis(viewHolder, View.VISIBLE);
            } else {
                setOtherViewIsVis(viewHolder, View.GONE);
            }
        });
        // The review label is shown only on the signed-in user's own videos: "00" shows 审核中 and
        // "02" shows 审核未通过, both dark text on grey, while any other status or another user's video
        // hides the label.
        if (TextUtils.equals(item.viUserCode, AppUserInfoManager.getInstance().getUserId())) {
            if (TextUtils.equals(item.viCheckStatus, "00")) {
                viewHolder.videoLabelTv.setVisibility(View.VISIBLE);
                viewHolder.videoLabelTv.setText("审核中");
                viewHolder.videoLabelTv.setTextColor(Color.parseColor("#040429"));
                viewHolder.videoLabelTv.setBackgroundColor(Color.parseColor("#A2A3A9"));

            } else if (TextUtils.equals(item.viCheckStatus, "02")) {
                viewHolder.videoLabelTv.setVisibility(View.VISIBLE);
                viewHolder.videoLabelTv.setText("审核未通过");
                viewHolder.videoLabelTv.setTextColor(Color.parseColor("#040429"));
                viewHolder.videoLabelTv.setBackgroundColor(Color.parseColor("#A2A3A9"));

            } else {
                viewHolder.videoLabelTv.setVisibility(View.GONE);
            }
        } else {
            viewHolder.videoLabelTv.setVisibility(View.GONE);
        }
        viewHolder.jzVideoPlayer.positionInList = playPosition;
        // The listener is set through a static method rather than on this card's player, so it is
        // not per row; each bind sets it to this adapter again.
        JZVideoPlayerStandard.setJzUserAction(this);
        // A View keeps one click listener, so this one replaces the listener set on rootView in
        // setViewData, and a row tap opens MoreVideoListActivity with the row.
        viewHolder.rootView.setOnClickListener(v -> {
            // 跳转视频
            MoreVideoListActivity.newInstance(context, item);
        });
        ImageLoader.load(context, viewHolder.jzVideoPlayer.thumbImageView, item.viFirstPhotoUrl,
                ImageLoader.defConfig, null);

        viewHolder.shareBtn.setOnClickListener(v -> {
            share(viewHolder.rootView, item);
        });
    }

    /**
     * 分享
     *
     * @param rootView 弹窗锚点
     * @param item     视频条目
     */
    private void share(View rootView, VideoBean.RowsBean item) {
        if (item == null) {
            return;
        }
        // 分享
        CustomPopwindow popwindow = new CustomPopwindow(context);
        // The ShareView gets the video's id, URL, cover, name and remark, its root view becomes
        // the popup content, and the popup is shown anchored to the card before being handed back
        // to the ShareView.
        ShareView shareView = new ShareView(context, ShareView.SHARE_TYPE.VIDEO, true, false);
        shareView.setVideoInfo(item.pkId,
                item.viUrl,
                item.viFirstPhotoUrl,
                item.viName,
                item.viRemark);
        popwindow.addContentView(shareView.getRootView());
        popwindow.showAtBottom(rootView);
        shareView.setPopWindow(popwindow);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_home_video, parent, false);
        return new ViewHolder3(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ViewHolder3; a null row from
        // getItem on an empty list is handled by setViewData.
        setViewData((ViewHolder3) holder, getItem(position), position);
    }

    @Override
    public int getItemCount() {
        return (videoBeans == null || videoBeans.isEmpty()) ? 0 : videoBeans.size();
    }

    @Override
    public void onEvent(int i, Object playUrl, int mScreenWindow, Object... objects) {
        switch (i) {
            case 0:
                // 开始播放
                setPlayCount(objects);
                BoundsPointManager.getInstance().setLookVideoTime(1);
                break;
            case 6:
                // 播放完成
                BoundsPointManager.getInstance().setLookVideoTime(1);
                // Index 2 is read only when more than three extras arrive; it lines up with
                // playPosition in the extras given to setUp, so the listener gets the position of
                // the finished row.
                if (objects.length > 3) {
                    Object object3 = objects[2];
                    if (object3 instanceof Integer) {
                        int lastPosition = (int) object3;
                        if (onAuToCompleteListener != null) {
                            onAuToCompleteListener.onAuToComleteListener(lastPosition);
                        }
                    }

                }
                break;
        }
    }

    /**
     * The label and the play count are toggled together; the title, date and buttons keep their
     * visibility.
     */
    private void setOtherViewIsVis(ViewHolder3 viewHolder, int visible) {
        viewHolder.videoLabelTv.setVisibility(visible);
        viewHolder.playNum.setVisibility(visible);
    }

    /**
     * Looks up the card's child views once per inflated view and applies fixed styling (light
     * background, rounded player, transparent top bar), so binding only sets data.
     */
    private static class ViewHolder3 extends RecyclerView.ViewHolder {
        View rootView;
        TextView publishDate;
        TextView videoLabelTv;
        TextView videoName;
        public ImageView imageView, iv_delete;
        CustomTextView tv_desc, shareBtn;
        JZVideoPlayerStandard jzVideoPlayer;
        CircleImageView avatarImg;
        CustomTextView likesNum;
        CustomTextView commentsNum;
        TextView playNum;
        CheckedTextView collectionBtn;
        ImageView vipImg;


        ViewHolder3(View view) {
            super(view);
            rootView = view;
            rootView.setBackgroundColor(Color.parseColor("#F5F5F4"));
            publishDate = view.findViewById(R.id.item_home_video_publish_date);
            videoLabelTv = view.findViewById(R.id.item_home_video_label);
            // 标签
            vipImg = view.findViewById(R.id.item_home_video_auth_vip);
            videoName = view.findViewById(R.id.item_home_video_title);
            imageView = view.findViewById(R.id.imageView);
            iv_delete = view.findViewById(R.id.iv_delete);
            tv_desc = view.findViewById(R.id.tv_desc);
            shareBtn = view.findViewById(R.id.item_home_video_share);

            avatarImg = view.findViewById(R.id.item_home_video_avatar);
            likesNum = view.findViewById(R.id.item_home_video_likes);
            commentsNum = view.findViewById(R.id.item_home_video_comment_num);
            playNum = view.findViewById(R.id.item_home_video_paly_num);
            jzVideoPlayer = view.findViewById(R.id.item_home_video);
            jzVideoPlayer.setBackgroundResource(R.drawable.shape_round_bg);
            jzVideoPlayer.rootView.setBackgroundResource(R.drawable.shape_round_bg);
            jzVideoPlayer.topContainer.setBackgroundResource(R.color.transparent);
            collectionBtn = view.findViewById(R.id.item_home_video_collection_btn);

        }
    }


    /**
     * 自动播放完成回调
     */
    public interface OnAuToCompleteListener {
        /**
         * Receives index 2 of a completion event's extras, only when it is an Integer and more
         * than three extras were passed.
         */
        void onAuToComleteListener(int lastPosition);
    }

    /**
     * Passing null stops the completion callbacks, since onEvent checks for null before calling.
     */
    public void setOnAuToCompleteListener(OnAuToCompleteListener onAuToCompleteListener) {
        this.onAuToCompleteListener = onAuToCompleteListener;
    }

    /**
     * Reports one play to the server for the row found at index 1 of a start event's extras;
     * success and failure are both ignored and nothing local changes. An empty pkId returns early,
     * which also skips the check below. When more than three extras arrive and index 2 is the
     * Integer 0, the string "notice_appbar_stop" is posted on the default EventBus; for example,
     * extras ("", row, 0, holder) send the request and post the event.
     */
    private void setPlayCount(Object... objects) {
        if (objects.length > 1) {
            Object object1 = objects[1];
            if (object1 instanceof VideoBean.RowsBean) {
                String vid = ((VideoBean.RowsBean) object1).pkId;
                if (TextUtils.isEmpty(vid)) {
                    return;
                }
                // 播放量+1
                BaseApplication.getHttpManager().executNetworkRequests(new OrangeVideoImpl(context).playCount(vid, new HttpOnNextListener<String>() {
                    @Override
                    public void onError(String apiName, Throwable e, String errorMessage) {

                    }

                    @Override
                    public void onNext(String response, String friendlyMessage) {

                    }
                }));
            }
            if (objects.length > 3) {
                Object object3 = objects[2];
                if (object3 instanceof Integer) {
                    int position = (int) object3;
                    if (position == 0) {
                        EventBus.getDefault().post("notice_appbar_stop");
                    }
                }
            }
        }
    }
}
