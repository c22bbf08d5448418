/*
 * Binds video feed rows for a RecyclerView, each with an inline JZ player, author avatar, follow
 * button, like, comment and play counts, and a share popup. onBindViewHolder passes the row to
 * setViewData, which fills counts and badges and wires like and follow clicks, then calls
 * setVideoViewData to set up the player, cover and share button. The adapter also registers itself
 * as the players' user-action listener. On a start click it reports a play count and posts an
 * event bus message for the first row; on completion it hands the row position to an optional
 * listener. Like and follow requests change the shared item and the row only on success.
 */
package com.calvovo.orange.ui.main.adapter;

import android.annotation.SuppressLint;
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

/**
 * 微影
 */
public class HomeVideoChildAdapter extends RecyclerView.Adapter implements JZUserAction {
    public static final String TAG = "HomeVideoAdapter";
    private AppCompatActivity context;
    /**
     * The list is held by reference, not copied. setVideoBeans swaps it without any notify call,
     * so the caller must refresh the view.
     */
    private List<VideoBean.RowsBean> videoBeans;
    private LayoutInflater mInflater;
    private boolean isShowFollowBtn = false;


    public HomeVideoChildAdapter(AppCompatActivity context, List<VideoBean.RowsBean> videoBeans,boolean isShowFollowBtn) {
        this.context = context;
        this.videoBeans = videoBeans;
        this.mInflater = LayoutInflater.from(this.context);
    }

    private OnItemClickListener<VideoBean.RowsBean> onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener<VideoBean.RowsBean> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setVideoBeans(List<VideoBean.RowsBean> videoBeans) {
        this.videoBeans = videoBeans;
    }

    public void setShowFollowBtn(boolean showFollowBtn) {
        isShowFollowBtn = showFollowBtn;
    }

    public VideoBean.RowsBean getItem(int position) {
        // Returns null for a null or empty list. For any other list, an out-of-range position
        // throws from List.get.
        return videoBeans != null && !videoBeans.isEmpty() ? videoBeans.get (position) : null;
    }

    private void setViewData(ViewHolder3 holder, VideoBean.RowsBean item,int position) {
        if (holder == null || item == null) return;

        holder.playNum.setText("播放量：" + Utils.formatNum(item.viShowCount));
        holder.commentsNum.setText(Utils.formatNum(item.viReplyCount));
        // A negative stored count is shown as 0, for example -1 displays as 0.
        holder.likesNum.setText(Utils.formatNum(item.viCollectCount < 0 ? 0 : item.viCollectCount));
        if (item.viHasCollect) {
            holder.likesNum.setSelected(true);
        } else {
            holder.likesNum.setSelected(false);
        }

        // The badge shows only when the real-name status is "02" and an auth type is set. The type
        // "个人" picks the orange icon; any other non-empty type picks the blue one.
        if (TextUtils.equals(item.userRealAuthStatus,"02")) {//审核通过
            if(TextUtils.isEmpty(item.userAuthType)){
                holder.vipImg.setVisibility(View.GONE);
            }else{
                holder.vipImg.setVisibility(View.VISIBLE);
                if(TextUtils.equals("个人",item.userAuthType)){
                    holder.vipImg.setImageDrawable(this.context.getResources().getDrawable(R.mipmap.icon_vip_orange));
                }else{
                    holder.vipImg.setImageDrawable(this.context.getResources().getDrawable(R.mipmap.icon_vip_blue));
                }
            }
        } else {
            holder.vipImg.setVisibility(View.GONE);
        }

        // The like and follow handlers capture this holder's views and this item, so their
        // callbacks update the views as they were when the row was bound.
        holder.likesNum.setOnClickListener(v -> collectRequest(holder.likesNum, item));

        holder.collectionBtn.setOnClickListener(v -> followRequest(holder.collectionBtn, item));

        holder.tv_desc.setText( item.viUserName);
        ImageLoader.load(context, holder.avatarImg, Utils.getHeadPaht(item.viUserCode), ImageLoader.defConfig, null);
        holder.collectionBtn.setText(item.viHasFollowed ? "已关注" : "关注");

        // setVideoViewData, called just below, sets its own click listener on this same root view,
        // so that later listener replaces this one.
        holder.rootView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // The play count is raised on the stored item before the callback, and the whole
                // list is redrawn so the new count shows.
                getItem(position).viShowCount = getItem(position).viShowCount + 1;
                notifyDataSetChanged();
                onItemClickListener.onItemClick(v, item);
            }
        });
        setVideoViewData(holder, item,position);

        holder.avatarImg.setOnClickListener(v -> OtherUserFileActivity.newInstance(context, item.viUserCode));

    }


    /**
     * The branch is chosen from the button's shown text, which the row binds from item.viHasFollowed.
     */
    private void followRequest(CheckedTextView button, VideoBean.RowsBean item) {
        if (TextUtils.equals("已关注", button.getText().toString())) {
            // 关注过，进他的主页
            OtherUserFileActivity.newInstance(context, item.viUserCode);
        } else {
            //没关注过
            BaseApplication.getHttpManager().executNetworkRequests(new OrangeVideoImpl(context)
                    .addOrDeleteFans(!item.viHasFollowed, item.viUserCode, new HttpOnNextListener<BaseApi.ResponseResult>() {
                        @Override
                        public void onNext(BaseApi.ResponseResult data, String message) {
                            // The stored flag is flipped, not forced to true, so the item and the
                            // label follow the request that was sent. Any error message in the
                            // reply is still toasted after the flip.
                            item.viHasFollowed = !item.viHasFollowed;
                            button.setText(item.viHasFollowed ? "已关注" : "关注");
                            if (data != null) {
                                BaseApi.ResponseResult.ErrorInfoBean errorInfo = data.errorInfo;
                                if (errorInfo != null) {
                                    ToastUtils.showToast(errorInfo.errorMessage);
                                }
                            }
                        }

                        @Override
                        public void onError(String code, Throwable error, String message) {

                        }
                    }));
        }
    }


    private void collectRequest(CustomTextView likesNum, VideoBean.RowsBean item) {
        // The new state is the inverse of the button's selection; on success the item and the row take it.
        boolean add = !likesNum.isSelected();
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeVideoImpl(context).collect(add, item.pkId, item.viUserCode, item.viFirstPhotoUrl, new HttpOnNextListener<String>() {
            @Override
            public void onNext(String data, String message) {
                item.viHasCollect = add;
                // Example: an unselected row showing 5 sends add=true and, on success, turns
                // selected and shows 6. A selected row at 5 sends false and drops to 4. On failure
                // nothing changes.
                item.viCollectCount += add ? 1 : -1;
                likesNum.setSelected(add);
                likesNum.setText(Utils.formatNum(item.viCollectCount));
            }

            @Override
            public void onError(String code, Throwable error, String message) {

            }
        }));
    }


    @SuppressLint("ClickableViewAccessibility")
    private void setVideoViewData(ViewHolder3 hoder, VideoBean.RowsBean item,int position) {
        if (hoder == null || item == null) return;

        hoder.publishDate.setText(DateUtils.friendlyTime(item.viDatetime, "yyyy-MM-dd HH:mm:ss"));

        // Only the type "微影" is relabeled "短片"; every other type is shown as it comes.
        if (item.viType.equals("微影")) {
            hoder.videoLabelTv.setText("短片");
        } else {
            hoder.videoLabelTv.setText(item.viType);
        }

        hoder.videoName.setText(item.viName);

        // The trailing arguments (an empty string, the item, its position and the holder) return
        // as the objects array in onEvent. So index 1 holds the item and index 2 the position.
        hoder.jzVideoPlayer.setUp(item.viUrl, JZVideoPlayerStandard.SCREEN_WINDOW_LIST, "", item, position, hoder);
        // Play status 3 hides the type label and play count; every other status shows them again.
        hoder.jzVideoPlayer.setOnPlayStatusListener((bool, jzUserAction) -> {
            if (bool != 3) {
                setOtherViewIsVis(hoder, View.VISIBLE);
            } else {
                setOtherViewIsVis(hoder, View.GONE);
            }
        });

        hoder.jzVideoPlayer.positionInList = position;
        // This is a static setter, so the listener is shared by all players, and the adapter that
        // binds a row last receives every player event.
        JZVideoPlayerStandard.setJzUserAction(this);

        // Replaces the root click listener set in setViewData, so tapping a row opens the video
        // list screen for this item.
        hoder.rootView.setOnClickListener(v -> MoreVideoListActivity.newInstance(context, item));

        ImageLoader.load(context, hoder.jzVideoPlayer.thumbImageView, item.viFirstPhotoUrl, ImageLoader.defConfig, null);


        hoder.shareBtn.setOnClickListener(v -> share(hoder.rootView, item));

    }

    private void share(View view, VideoBean.RowsBean item) {
        if (item == null) return;

        // The popup is shown at the bottom of the row's root view, and only then is it handed to
        // the share view.
        CustomPopwindow popwindow = new CustomPopwindow(context);
        ShareView shareView = new ShareView(context, ShareView.SHARE_TYPE.VIDEO, true, false);
        shareView.setVideoInfo(item.pkId, item.viUrl, item.viFirstPhotoUrl, item.viName, item.viRemark);
        popwindow.addContentView(shareView.getRootView());
        popwindow.showAtBottom(view);
        shareView.setPopWindow(popwindow);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.item_home_video, parent, false);
        return new ViewHolder3(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder3 viewHolder = (ViewHolder3) holder;
        VideoBean.RowsBean videoBean = getItem(position);
        setViewData(viewHolder, videoBean,position);
    }

    @Override
    public int getItemCount() {
        return videoBeans != null && !videoBeans.isEmpty() ? videoBeans.size() : 0;
    }


    @Override
    public void onEvent(int i, Object o, int i1, Object... objects) {
        switch (i) {
            case 0: // start icon clicked
                setPlayCount(objects);
                BoundsPointManager.getInstance().setLookVideoTime(1);
                break;
            case 6: // playback completed
                BoundsPointManager.getInstance().setLookVideoTime(1);
                // At least four objects must be present, matching the four trailing setUp
                // arguments, before the position is read from index 2.
                if (objects.length > 3) {
                    Object temp = objects[2];
                    if (temp instanceof Integer) {
                        int position = (int) temp;
                        if (onAuToCompleteListener != null) {
                            onAuToCompleteListener.onAuToComleteListener(position);
                        }
                    }
                }
                break;
        }
    }

    private void setPlayCount(Object... objects) {
        // Index 1 should hold the row item. A missing or empty pkId skips the report, and the
        // reply is ignored either way.
        if (objects.length > 1) {
            Object obj = objects[1];
            if (obj instanceof VideoBean.RowsBean) {
                String pkId = ((VideoBean.RowsBean) obj).pkId;
                if (TextUtils.isEmpty(pkId)) return;

                BaseApplication.getHttpManager().executNetworkRequests(new OrangeVideoImpl(context).playCount(pkId, new HttpOnNextListener<String>() {
                    @Override
                    public void onNext(String result, String type) {
                    }

                    @Override
                    public void onError(String errorCode, Throwable error, String act) {
                    }
                }));
            }
            if(objects.length > 3){
                Object temp = objects[2];
                if (temp instanceof Integer) {
                    int position = (int) temp;
                    // Only the row at position 0 posts this event bus string; starts in other rows
                    // post nothing.
                    if (position == 0) {
                        //通知appbar活动停止
                        EventBus.getDefault().post("notice_appbar_stop");
                    }
                }
            }
        }
    }


    /**
     * Only the type label and play count are toggled. The date, title and counters stay as they
     * are.
     */
    private void setOtherViewIsVis(ViewHolder3 holder, int vis) {
        holder.videoLabelTv.setVisibility(vis);
        holder.playNum.setVisibility(vis);
    }


    private static class ViewHolder3 extends RecyclerView.ViewHolder {
        View rootView;
        TextView publishDate; //视频发布日期
        TextView videoLabelTv; //微影标签
        ImageView vipImg; //认证图标
        TextView videoName; //视频名称
        public ImageView iv_delete;
        CustomTextView tv_desc;
        CircleImageView avatarImg; //用户头像
        CustomTextView likesNum; //点赞数量
        CustomTextView commentsNum; //评论数量
        CustomTextView shareBtn; //视频分享
        TextView playNum;//播放次数
        CheckedTextView collectionBtn;//关注按钮
        JZVideoPlayerStandard jzVideoPlayer;

        public ImageView imageView;

        ViewHolder3(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.publishDate = rootView.findViewById(R.id.item_home_video_publish_date);
            this.videoLabelTv = rootView.findViewById(R.id.item_home_video_label);
            this.vipImg = rootView.findViewById(R.id.item_home_video_auth_vip);
            this.videoName = rootView.findViewById(R.id.item_home_video_title);
            this.imageView = rootView.findViewById(R.id.imageView);
            this.iv_delete= rootView.findViewById(R.id.iv_delete);
            this.tv_desc = rootView.findViewById(R.id.tv_desc);
            this.shareBtn = rootView.findViewById(R.id.item_home_video_share);
            this.avatarImg = rootView.findViewById(R.id.item_home_video_avatar);
            this.likesNum = rootView.findViewById(R.id.item_home_video_likes);
            this.commentsNum = rootView.findViewById(R.id.item_home_video_comment_num);
            this.playNum = rootView.findViewById(R.id.item_home_video_paly_num);
            this.jzVideoPlayer = rootView.findViewById(R.id.item_home_video);
            // The player's rounded background and transparent top container are set once per
            // created holder, not on each bind.
            this.jzVideoPlayer.setBackgroundResource(R.drawable.shape_round_bg);
            this.jzVideoPlayer.rootView.setBackgroundResource(R.drawable.shape_round_bg);
            this.jzVideoPlayer.topContainer.setBackgroundResource(R.color.transparent);
            this.collectionBtn = rootView.findViewById(R.id.item_home_video_collection_btn);
        }
    }

    private OnAuToCompleteListener onAuToCompleteListener;

    /**
     * Receives the position of a row whose playback has completed.
     */
    public interface OnAuToCompleteListener {
        void onAuToComleteListener(int position);
    }

    public void setOnAuToCompleteListener(OnAuToCompleteListener onAuToCompleteListener) {
        this.onAuToCompleteListener = onAuToCompleteListener;
    }
}
