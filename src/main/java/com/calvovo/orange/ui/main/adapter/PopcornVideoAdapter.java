/*
 * Shows short-video cards in a RecyclerView from a list of PopcornVideoBean. onBindViewHolder
 * takes the bean for the position, and setViewData fills in the play count, nickname, avatar and
 * cover, then calls setVideoViewData for the relative upload time, label and title. Tapping a card
 * forwards the bean to the listener set by setOnItemClickListener. The share button opens a bottom
 * popup holding a ShareView for that bean. The list is held by reference and can be swapped with
 * setVideoBeans, which does not notify the RecyclerView.
 */
package com.calvovo.orange.ui.main.adapter;

import android.annotation.SuppressLint;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnera.component.base.swipeback.help.Utils;
import com.belnera.component.imageloader.ImageLoader;
import com.belnera.component.network.retrofit_rx.api.BaseApi;
import com.belnera.component.utils.DateUtils;
import com.belnera.component.widget.dialog.CustomPopwindow;
import com.belnera.component.widget.image.CircleImageView;
import com.belnera.component.widget.textview.base.CustomTextView;
import com.calvovo.orange.R;
import com.calvovo.orange.ui.view.ShareView;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PopcornVideoAdapter extends RecyclerView.Adapter {

    public static final String TAG = PopcornVideoAdapter.class.getSimpleName();
    private LayoutInflater mInflater;
    private AppCompatActivity context;
    private List<BaseApi.PopcornVideoBean> videoBeans;
    private OnPopcornVideoBeanClicked onItemClickListener;
    private boolean isShowFollowBtn = false;

    /**
     * Keeps the caller's list itself rather than a copy, so changes to it appear once the adapter
     * is notified.
     */
    public PopcornVideoAdapter(AppCompatActivity context, List<BaseApi.PopcornVideoBean> videoBeans, boolean isShowFollow) {
        this.context = context;
        this.videoBeans = videoBeans;
        mInflater = LayoutInflater.from(this.context);
    }

    public void setOnItemClickListener(OnPopcornVideoBeanClicked listener) {
        onItemClickListener = listener;
    }

    /**
     * Only swaps the reference; the caller must call a notify method for the RecyclerView to
     * redraw.
     */
    public void setVideoBeans(List<BaseApi.PopcornVideoBean> videoBeans) {
        this.videoBeans = videoBeans;
    }

    public void setShowFollowBtn(boolean isShow) {
        isShowFollowBtn = isShow;
    }

    /**
     * Returns null for a null or empty list; otherwise position must be inside the list, or
     * List.get throws IndexOutOfBoundsException.
     */
    public BaseApi.PopcornVideoBean getItem(int position) {
        if (videoBeans == null || videoBeans.isEmpty()) {
            return null;
        }
        return videoBeans.get(position);
    }

    private void setViewData(PopcornViewHolder viewHolder, BaseApi.PopcornVideoBean popcornVideoBean, int position) {
        // A null holder or bean leaves the row showing whatever it was last bound to.
        if (viewHolder == null || popcornVideoBean == null) {
            return;
        }
        viewHolder.playNum.setText("播放量：" + Utils.formatNum(popcornVideoBean.getViews()));
        viewHolder.tv_desc.setText(popcornVideoBean.getNickName());
        ImageLoader.load(context, viewHolder.avatarImg, popcornVideoBean.getHeadImg(), ImageLoader.defConfig, null);
        ImageLoader.load(context, viewHolder.imageView, popcornVideoBean.getCoverImgs(), ImageLoader.defConfig, null);

        setVideoViewData(viewHolder, popcornVideoBean, position);
        // Taps are ignored while no listener is set; the bean is captured at bind time, so the
        // listener gets the item this row currently shows.
        viewHolder.rootView.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                getItem(position);
                onItemClickListener.onBeanClick(view, popcornVideoBean);
            }
        });
        viewHolder.shareBtn.setOnClickListener(view -> {
            share(viewHolder.rootView, popcornVideoBean);
        });
    }

    /**
     * The ShareView gets the link, the cover and the title for both text fields, and is put into
     * the popup. The popup is shown at the bottom, anchored to the tapped row, and only then
     * handed to the ShareView.
     */
    private void share(View contentView, BaseApi.PopcornVideoBean info) {
        if (info == null) {
            return;
        }
        CustomPopwindow customPopwindow = new CustomPopwindow(context);
        ShareView shareView = new ShareView(context, ShareView.SHARE_TYPE.POPCRNVIDEO, true, false);
        shareView.setPopCornVideoInfo(info.getLink(), info.getCoverImgs(), info.getTitle(), info.getTitle());
        customPopwindow.addContentView(shareView.getRootView());
        customPopwindow.showAtBottom(contentView);
        shareView.setPopWindow(customPopwindow);
    }


    @SuppressLint("ClickableViewAccessibility")
    private void setVideoViewData(PopcornViewHolder viewHolder, BaseApi.PopcornVideoBean info, int position) {
        if (viewHolder == null || info == null) {
            return;
        }
        // Upload time is in seconds and is scaled to milliseconds in long arithmetic; for example,
        // 1500000000 becomes 1500000000000.
        long time = info.getUploadTime()*1000L;
        Date date = new Date(time);
        // The time is formatted in the device's default time zone and passed to
        // DateUtils.friendlyTime together with the same pattern it was written in.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String da = format.format(date);
        viewHolder.publishDate.setText(DateUtils.friendlyTime(da,"yyyy-MM-dd HH:mm:ss"));
        // Every card gets the same fixed label text.
        viewHolder.videoLabelTv.setText("说电影");
        Timestamp timestamp = new Timestamp(System.currentTimeMillis());
        viewHolder.videoName.setText(info.getTitle());
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = mInflater.inflate(R.layout.item_popcorn_video, parent, false);
        PopcornViewHolder viewHolder = new PopcornViewHolder(view);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates PopcornViewHolder.
        PopcornViewHolder videoViewHolder = (PopcornViewHolder) holder;
        BaseApi.PopcornVideoBean videoBean = getItem(position);
        setViewData(videoViewHolder, videoBean, position);
    }


    @Override
    public int getItemCount() {
        // A null or empty list reports zero rows, so binding never reaches getItem's null branch.
        if (videoBeans != null && !videoBeans.isEmpty()) {
            return videoBeans.size();
        } else {
            return 0;
        }
    }

    private static class PopcornViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView publishDate;//发布时间
        TextView videoLabelTv;//话题名
        CustomTextView shareBtn;
        TextView videoName;//视频标题
        public ImageView imageView;//视频封面
        CustomTextView tv_desc;// 发布者昵称
        CircleImageView avatarImg;
        TextView playNum;// 播放量

        PopcornViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            publishDate = itemView.findViewById(R.id.item_popcorn_video_publish_date);
            videoLabelTv = itemView.findViewById(R.id.item_popcorn_video_label);
            shareBtn = itemView.findViewById(R.id.item_popcorn_video_share);
            videoName = itemView.findViewById(R.id.item_popcorn_video_title);
            imageView = itemView.findViewById(R.id.item_popcorn_video_image);
            tv_desc = itemView.findViewById(R.id.tv_popcorn_desc);
            avatarImg = itemView.findViewById(R.id.item_popcorn_video_avatar);
            playNum = itemView.findViewById(R.id.item_popcorn_video_paly_num);
        }
    }

    /**
     * Receives the tapped root view and the bean bound to it.
     */
    public interface OnPopcornVideoBeanClicked {
        public void onBeanClick(View view, BaseApi.PopcornVideoBean videoBean);
    }
}
