/*
 * Renders a feed of VideoBean.RowsBean rows, each with an embedded JZ video player, author avatar
 * and badge, play, like and comment counts, a follow button and a share popup. onBindViewHolder
 * feeds setViewData, which binds counts and listeners and passes the video fields to
 * setVideoViewData. Like and follow taps go through OrangeVideoImpl network calls whose success
 * callbacks change the bean and the button in place. The adapter registers itself as the player's
 * static JZUserAction, so player events arrive in onEvent, which toggles row views, sends a
 * play-count request or reports a position to OnAuToCompleteListener.
 */
package com.calvovo.orange.ui.main.adapter;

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
import com.calvovo.orange.domain.VideoBean;
import com.calvovo.orange.friendcircle.activity.OtherUserFileActivity;
import com.calvovo.orange.ui.view.OnItemClickListener;
import com.calvovo.orange.ui.view.ShareView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MoreVideoChildAdapter extends RecyclerView.Adapter implements JZUserAction {

    public static final String TAG = "HomeVideoAdapter";
    private LayoutInflater mInflater;
    private AppCompatActivity context;
    /**
     * 是否显示关注按钮
     */
    private boolean isShowFollowBtn = true;

    /**
     * The list reference is kept as given, so a null list and an empty list both count as zero
     * items.
     */
    private List<VideoBean.RowsBean> videoBeans;
    private OnItemClickListener<VideoBean.RowsBean> onItemClickListener;

    public MoreVideoChildAdapter(AppCompatActivity context, List<VideoBean.RowsBean> videoBeans, boolean isShowFollowBtn) {
        this.context = context;
        this.videoBeans = videoBeans;
        this.mInflater = LayoutInflater.from(this.context);
    }

    public void setOnItemClickListener(OnItemClickListener<VideoBean.RowsBean> listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Replaces the list reference without notifying; rows refresh only after the caller triggers a
     * notify.
     */
    public void setVideoBeans(List<VideoBean.RowsBean> videoBeans) {
        this.videoBeans = videoBeans;
    }

    public void setShowFollowBtn(boolean showFollowBtn) {
        isShowFollowBtn = showFollowBtn;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_home_video, parent, false);
        // Every row inflates item_home_video, so viewType is ignored and only ViewHolder3 is ever
        // created.
        return new ViewHolder3(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        setViewData((ViewHolder3) holder, getItem(position), position);
    }

    @Override
    public int getItemCount() {
        return videoBeans != null && !videoBeans.isEmpty() ? videoBeans.size() : 0;
    }

    public VideoBean.RowsBean getItem(int position) {
        // Returns null for a null or empty list; otherwise an out-of-range position throws from
        // List.get.
        return videoBeans != null && !videoBeans.isEmpty() ? videoBeans.get(position) : null;
    }

    /**
     * 填充视频播放相关数据
     *
     * @param holder
     * @param videoBean
     * @param positionInList
     */
    private void setViewData(ViewHolder3 holder, VideoBean.RowsBean videoBean, int positionInList) {

        // An early return leaves a recycled row showing its previous item's content.
        if (holder == null || videoBean == null) {
            return;
        }
        holder.playNum.setText("播放量：" + Utils.formatNum(videoBean.viShowCount));
        holder.commentsNum.setText(Utils.formatNum(videoBean.viReplyCount));
        holder.likesNum.setText(Utils.formatNum(videoBean.viCollectCount));
        // The like view's selected state mirrors viHasCollect, and collectRequest later reads that
        // selected state to choose the request direction.
        if (videoBean.viHasCollect) {
            holder.likesNum.setSelected(true);
        } else {
            holder.likesNum.setSelected(false);
        }

        // The badge is shown only when userRealAuthStatus equals "02" and userAuthType is
        // non-empty; the single userAuthType value compared here picks the orange icon, and any
        // other value picks the blue one.
        if (TextUtils.equals(videoBean.userRealAuthStatus, "02")) {
            if (TextUtils.isEmpty(videoBean.userAuthType)) {
                holder.vipImg.setVisibility(View.GONE);
            } else {
                holder.vipImg.setVisibility(View.VISIBLE);
                if (TextUtils.equals("个人", videoBean.userAuthType)) {
                    holder.vipImg.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_vip_orange));
                } else {
                    holder.vipImg.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_vip_blue));
                }
            }
        } else {
            holder.vipImg.setVisibility(View.GONE);
        }

        //点赞
        holder.likesNum.setOnClickListener(view -> {
            //点赞
            collectRequest(holder.likesNum, videoBean);
        });
        //关注、取消关注

        holder.collectionBtn.setText(videoBean.viHasFollowed ? "已关注" : "关注");
        // Each bind replaces this listener with one capturing the current bean and button.
        holder.collectionBtn.setOnClickListener(view -> {
            // Follow state is judged from the button text, which is bound from viHasFollowed.
            followRequest(holder.collectionBtn, videoBean);
        });


        holder.tv_desc.setText(videoBean.viUserName);

        //设置头像
        ImageLoader.loadImageNoCache(context, holder.avatarImg, Utils.getHeadPaht(videoBean.viUserCode));
        //填充视频视频相关数据
        setVideoViewData(holder, videoBean, positionInList);

        //点击条目
        holder.rootView.setOnClickListener(view -> {
            // Only when a listener is set does a tap count as a view: the bean at the bound
            // position gets viShowCount raised by one, the whole list is redrawn, and then the
            // listener receives the bean.
            if (onItemClickListener != null) {
                VideoBean.RowsBean item = getItem(positionInList);
                item.viShowCount++;
                notifyDataSetChanged();
                onItemClickListener.onItemClick(view, videoBean);
            }
        });

        //进入他人主页面
        holder.avatarImg.setOnClickListener(view -> {
            OtherUserFileActivity.newInstance(context, videoBean.viUserCode);
        });

    }

    /**
     * A request is sent only when the button does not show the followed label; a followed author's
     * button opens that author's page instead. The first argument is !viHasFollowed, so a bean
     * with viHasFollowed false sends true.
     */
    private void followRequest(CheckedTextView collectionBtn, VideoBean.RowsBean videoBean) {
        if (TextUtils.equals("已关注", collectionBtn.getText().toString())) {
            //进入他人主页面
            OtherUserFileActivity.newInstance(context, videoBean.viUserCode);
        } else {
            OrangeVideoImpl orangeVideo = new OrangeVideoImpl(context);
            BaseApplication.getHttpManager().executNetworkRequests(orangeVideo.addOrDeleteFans(!videoBean.viHasFollowed, videoBean.viUserCode, new HttpOnNextListener<BaseApi.ResponseResult>() {
                @Override
                public void onNext(BaseApi.ResponseResult data, String fromWhere) {
                    // On any reply the button is unchecked, the local follow flag toggled, and the
                    // label rebuilt from the new flag.
                    collectionBtn.setChecked(false);
                    videoBean.viHasFollowed = !videoBean.viHasFollowed;
                    collectionBtn.setText(videoBean.viHasFollowed ? "已关注" : "关注");
                    // A reply carrying errorInfo still flips the button; the message is only
                    // toasted.
                    if (data != null && data.errorInfo != null) {
                        ToastUtils.showToast(data.errorInfo.errorMessage);
                    }
                }

                // An error leaves the flag and the label unchanged.
                @Override
                public void onError(String e, Throwable err, String errType) {
                }
            }));
        }

    }

    /**
     * 点赞、取消点赞
     *
     * @param likesNum
     * @param videoBean
     */
    private void collectRequest(CustomTextView likesNum, VideoBean.RowsBean videoBean) {
        // The like view's selected state picks the request direction: unselected sends true,
        // selected sends false.
        OrangeVideoImpl orangeVideo = new OrangeVideoImpl(context);
        BaseApplication.getHttpManager().executNetworkRequests(orangeVideo.collect(!likesNum.isSelected(), videoBean.pkId, videoBean.viUserCode, videoBean.viFirstPhotoUrl, new HttpOnNextListener<String>() {
            @Override
            public void onNext(String data, String errType) {
                // On success the selected state flips and the count follows it; for example, 10
                // unselected becomes 11 selected, and a second successful tap returns it to 10.
                likesNum.setSelected(!likesNum.isSelected());
                videoBean.viHasCollect = likesNum.isSelected();
                videoBean.viCollectCount += likesNum.isSelected() ? 1 : -1;
                likesNum.setText(Utils.formatNum(videoBean.viCollectCount));
            }

            // Failures leave both the view and the bean unchanged.
            @Override
            public void onError(String e, Throwable err, String errType) {

            }
        }));
    }

    private void setVideoViewData(ViewHolder3 holder, VideoBean.RowsBean videoBean, int positionInList) {
        if (holder == null || videoBean == null) {
            return;
        }
        holder.publishDate.setText(DateUtils.friendlyTime(videoBean.viDatetime, "yyyy-MM-dd HH:mm:ss"));
        holder.videoLabelTv.setText(videoBean.viType);
        holder.videoName.setText(videoBean.viName);
        // After the empty first extra, the bean, position and holder occupy indexes 1, 2 and 3 of
        // the player's extras array, and onEvent and setPlayCount read them back by those indexes.
        holder.jzVideoPlayer.setUp(videoBean.viUrl, 1, "", videoBean, positionInList, holder);
        holder.jzVideoPlayer.positionInList = positionInList;
        // The action listener is static in JZVideoPlayerStandard, so each bind re-registers this
        // adapter for every player, and the adapter bound last receives all events.
        JZVideoPlayerStandard.setJzUserAction(this);
        ImageLoader.load(context, holder.jzVideoPlayer.thumbImageView, videoBean.viFirstPhotoUrl, ImageLoader.defConfig, null);

        //分享
        holder.shareBtn.setOnClickListener(view -> share(holder.rootView, videoBean));
    }

    /**
     * 视频分享
     *
     * @param rootView
     */
    private void share(View rootView, VideoBean.RowsBean videoBean) {
        if (videoBean == null) {
            return;
        }
        // Each tap builds a new popup and share view and shows them anchored at the bottom of the
        // row's root view.
        CustomPopwindow popwindow = new CustomPopwindow(context);
        ShareView shareView = new ShareView(context, ShareView.SHARE_TYPE.VIDEO, true, false);
        shareView.setVideoInfo(videoBean.pkId, videoBean.viUrl, videoBean.viFirstPhotoUrl, videoBean.viName, videoBean.viRemark);
        popwindow.addContentView(shareView.getRootView());
        popwindow.showAtBottom(rootView);
    }

    @Override
    public void onEvent(int type, Object videoView, int
            screen, Object... objects) {
        // Only types 6, 0, 2 and 3 are handled, and any other type is ignored. Types 6, 0 and 2
        // hide the row's label and play count, while 3 shows them again; 0 also sends a play-count
        // request, and 6 also reports a position.
        switch (type) {
            case 6:
                /*设置其他UI不可见*/
                setOtherViewIsVis(objects, View.GONE);
                /*通知自动播放完成*/
                if (objects.length > 3) {
                    // The check needs more than three extras, but only index 2, the list position
                    // set in setUp, is read; a non-Integer value there or a missing listener skips
                    // the report.
                    Object o = objects[2];
                    if (o instanceof Integer) {
                        int position = (int) o;
                        if (onAuToCompleteListener != null) {
                            onAuToCompleteListener.onAuToComleteListener(position);
                        }
                    }
                }

                break;
            case 0:
                /*播放量+1*/
                setPlayCount(objects);
                /*设置其他UI不可见*/
                setOtherViewIsVis(objects, View.GONE);
                break;
            case 2:
                /*设置其他UI不可见*/
                setOtherViewIsVis(objects, View.GONE);
                break;
            case 3:
                /*设置其他UI可见*/
                setOtherViewIsVis(objects, View.VISIBLE);
                break;
            default:
        }
    }


    /**
     * Scans every extra for the row holder, so the holder's index does not matter; with no holder
     * present nothing changes.
     */
    private void setOtherViewIsVis(Object[] objects, int vis) {
        for (int i = 0; i < objects.length; i++) {
            Object o = objects[i];
            if (o instanceof ViewHolder3) {
                ((ViewHolder3) o).videoLabelTv.setVisibility(vis);
                ((ViewHolder3) o).playNum.setVisibility(vis);
            }
        }
    }

    /**
     * View references for one item_home_video row; the constructor also gives the player and its
     * root a rounded background and makes its top container transparent.
     */
    private static class ViewHolder3 extends RecyclerView.ViewHolder {
        View rootView;
        TextView playNum;
        TextView videoLabelTv;
        TextView publishDate;
        TextView videoName;
        JZVideoPlayerStandard jzVideoPlayer;
        CustomTextView shareBtn;
        public ImageView imageView;
        public ImageView iv_delete;
        CustomTextView tv_desc;
        CircleImageView avatarImg;
        CheckedTextView collectionBtn;
        CustomTextView likesNum;        //点赞数量
        CustomTextView commentsNum;     //评论数量
        ImageView vipImg;

        ViewHolder3(View itemView) {
            super(itemView);
            this.rootView = itemView;
            publishDate = itemView.findViewById(R.id.item_home_video_publish_date);
            videoLabelTv = itemView.findViewById(R.id.item_home_video_label);
            videoName = itemView.findViewById(R.id.item_home_video_title);
            playNum = itemView.findViewById(R.id.item_home_video_paly_num);
            imageView = itemView.findViewById(R.id.imageView);
            vipImg = itemView.findViewById(R.id.item_home_video_auth_vip);
            iv_delete = itemView.findViewById(R.id.iv_delete);
            tv_desc = itemView.findViewById(R.id.tv_desc);
            shareBtn = itemView.findViewById(R.id.item_home_video_share);
            avatarImg = itemView.findViewById(R.id.item_home_video_avatar);
            likesNum = itemView.findViewById(R.id.item_home_video_likes);
            commentsNum = itemView.findViewById(R.id.item_home_video_comment_num);
            jzVideoPlayer = itemView.findViewById(R.id.item_home_video);
            jzVideoPlayer.setBackgroundResource(R.drawable.shape_round_bg);
            jzVideoPlayer.rootView.setBackgroundResource(R.drawable.shape_round_bg);
            jzVideoPlayer.topContainer.setBackgroundResource(R.color.transparent);

            collectionBtn = itemView.findViewById(R.id.item_home_video_collection_btn);

        }
    }

    /**
     * 视频播放结束
     */
    public interface OnAuToCompleteListener {
        void onAuToComleteListener(int index);
    }

    /**
     * Null until setOnAuToCompleteListener is called; onEvent skips the report while it is null.
     */
    private OnAuToCompleteListener onAuToCompleteListener;

    public void setOnAuToCompleteListener(OnAuToCompleteListener onAuToCompleteListener) {
        this.onAuToCompleteListener = onAuToCompleteListener;
    }

    /**
     * 视频播放量 +1
     *
     * @param objects
     */
    private void setPlayCount(Object... objects) {
        // Index 1 holds the bean passed in setUp. A missing or empty pkId sends no request, and
        // both callbacks are empty, so the result is ignored either way.
        if (objects.length > 1) {
            Object o1 = objects[1];
            if (o1 instanceof VideoBean.RowsBean) {
                VideoBean.RowsBean bean = (VideoBean.RowsBean) o1;
                String id = bean.pkId;
                if (TextUtils.isEmpty(id)) {
                    return;
                }
                OrangeVideoImpl orangeVideo = new OrangeVideoImpl(context);
                BaseApplication.getHttpManager().executNetworkRequests(orangeVideo.playCount(id, new HttpOnNextListener<String>() {
                    @Override
                    public void onNext(String data, String errType) {

                    }

                    @Override
                    public void onError(String e, Throwable err, String errType) {

                    }
                }));
            }

            // Independently of the request, a position of 0 at index 2, the first row of the list,
            // posts the string notice_appbar_stop on the default EventBus.
            if (objects.length > 3) {
                Object o = objects[2];
                if (o instanceof Integer) {
                    if ((int) o == 0) {
                        //发送通知
                        EventBus.getDefault().post("notice_appbar_stop");
                    }
                }
            }
        }
    }

}
