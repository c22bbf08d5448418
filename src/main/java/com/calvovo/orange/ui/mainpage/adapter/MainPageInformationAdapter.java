/*
 * Binds a list of information posts to RecyclerView rows. Each row shows the title, the first
 * image as a thumbnail, the publisher's name and avatar, the view, like and reply counts, and a
 * friendly posting time. The owning screen supplies the list through setDatas and then calls
 * notifyDataSetChanged. onBindViewHolder reads the row at each position through getItem and fills
 * a ViewHolderForInfo. Each bind also installs three click handlers: the like button sends an
 * upvote toggle request, the share button opens a bottom share popup, and the whole item raises
 * the local view count and opens the detail screen with an InformationBean copied from the row.
 */
package com.calvovo.orange.ui.mainpage.adapter;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnera.component.BaseApplication;
import com.belnera.component.base.swipeback.help.Utils;
import com.belnera.component.imageloader.ImageLoader;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.utils.DateUtils;
import com.belnera.component.widget.dialog.CustomPopwindow;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeCircleImpl;
import com.calvovo.orange.domain.ImageInfoBean;
import com.calvovo.orange.friendcircle.bean.OrangeCircleBeans;
import com.calvovo.orange.friendcircle.bean.OrangeCircleContentBean;
import com.calvovo.orange.information.activity.InformationDetailActivity;
import com.calvovo.orange.information.domain.InformationBean;
import com.calvovo.orange.ui.view.OnItemClickListener;
import com.calvovo.orange.ui.view.ShareView;

import java.util.List;

public class MainPageInformationAdapter extends RecyclerView.Adapter {
    /**
     * The activity is the inflater source and also the context for image loading, popups, network
     * requests and starting the detail screen.
     */
    private AppCompatActivity mContext;
    /**
     * Rows shown by the list, held by reference. Changes the owner makes to the same list show up
     * after the next notify call. Stays null until setDatas is called.
     */
    private List<OrangeCircleBeans.Rows> mDatas;
    private LayoutInflater mInflater;

    public MainPageInformationAdapter(AppCompatActivity activity) {
        mContext = activity;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Only stores the list. The caller has to call notifyDataSetChanged for the rows to redraw.
     */
    public void setDatas(List<OrangeCircleBeans.Rows> mDatas) {
        this.mDatas = mDatas;
    }

    /**
     * Returns null while there is no data, which turns the bind into a no-op. Otherwise position
     * must be below getItemCount, or List.get throws.
     */
    private OrangeCircleBeans.Rows getItem(int position) {
        if (mDatas == null || mDatas.isEmpty()) {
            return null;
        }
        return mDatas.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is not consulted and there is a single
        // holder type.
        View view = mInflater.inflate(R.layout.item_information, parent, false);
        return new ViewHolderForInfo(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ViewHolderForInfo.
        setChildViewDataForInfo((ViewHolderForInfo) holder, position);
    }

    private OnItemClickListener<InformationBean> onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener<InformationBean> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Caches the row's child views once per inflated layout, so binds avoid repeated findViewById
     * lookups. Holders are reused across positions, so a bind has to overwrite whatever an earlier
     * row left in them.
     */
    private static class ViewHolderForInfo extends RecyclerView.ViewHolder {
        TextView titleTv;
        ImageView userHeader;
        TextView userName;
        ImageView thumbIv;
        TextView showDate;
        TextView showCount;
        TextView likeBtn;
        TextView commentNum;
        TextView shareBtn;

        public ViewHolderForInfo(View itemView) {
            super(itemView);
            titleTv = (TextView) itemView.findViewById(R.id.item_information_title);
            userName = (TextView) itemView.findViewById(R.id.item_information_username);
            userHeader = (ImageView) itemView.findViewById(R.id.item_information_userheader);
            showDate = (TextView) itemView.findViewById(R.id.item_information_user_date);
            showCount = (TextView) itemView.findViewById(R.id.item_information_show_count);
            likeBtn = (TextView) itemView.findViewById(R.id.item_information_likes);
            commentNum = (TextView) itemView.findViewById(R.id.item_information_comment_num);
            shareBtn = (TextView) itemView.findViewById(R.id.item_information_share);
            thumbIv = (ImageView) itemView.findViewById(R.id.item_information_thumb);
        }
    }

    /**
     * Fills one holder from the row at position. When the row is null, nothing is written and the
     * holder keeps its earlier contents.
     */
    private void setChildViewDataForInfo(final ViewHolderForInfo holder, int position) {
        final OrangeCircleBeans.Rows orangeCircle = getItem(position);
        if (holder == null || orangeCircle == null) {
            return;
        }

        OrangeCircleContentBean contentBean = orangeCircle.getContentBean();
        if (contentBean != null) {
            holder.titleTv.setText(contentBean.getTitle());
            List<ImageInfoBean> imageList = contentBean.getImageUrls();
            // The thumbnail is loaded only when there is at least one image. Otherwise the
            // thumbnail is cleared.
            if (imageList != null && !imageList.isEmpty()) {
                // Only the first image's upUrl becomes the thumbnail; a post with three images
                // shows the first one.
                ImageLoader.load(mContext, holder.thumbIv, imageList.get(0).upUrl, ImageLoader.defConfig, null);
            } else {
                // Clearing matters because a reused holder may still carry a thumbnail from a row
                // it showed before.
                holder.thumbIv.setImageDrawable(null);
            }
        }

        holder.userName.setText(orangeCircle.getMoPublisherName());
        // The avatar path is derived from the publisher code rather than read from the row.
        ImageLoader.load(mContext, holder.userHeader, Utils.getHeadPaht(orangeCircle.getMoPublisherCode()), ImageLoader.headerConfig, null);
        // Counts become text through String.valueOf; a show count of 12 displays as 12.
        holder.showCount.setText(String.valueOf(orangeCircle.getMoShowCount()));
        holder.likeBtn.setText(String.valueOf(orangeCircle.getMoLikeCount()));
        holder.commentNum.setText(String.valueOf(orangeCircle.getMoReplyCount()));

        //是否点过赞
        if (orangeCircle.isViHasUpvote()) {
            // Both branches set the state explicitly, so a reused holder never keeps the previous
            // row's selected look.
            holder.likeBtn.setSelected(true);
        } else {
            holder.likeBtn.setSelected(false);
        }

        // The pattern tells DateUtils how to parse the stored datetime string before it is turned
        // into relative text.
        holder.showDate.setText(DateUtils.friendlyTime(orangeCircle.getMoDatetime(), "yyyy-MM-dd HH:mm:ss"));
        holder.likeBtn.setOnClickListener(v -> {
            // position is captured at bind time. upVote only relies on the row and on the button's
            // current selected state.
            upVote(orangeCircle, holder, holder.likeBtn, position);
        });

        holder.shareBtn.setOnClickListener(v -> {
            shareInfo(holder.itemView, orangeCircle);
        });

        holder.itemView.setOnClickListener(view -> {
            // The count is raised locally and the full redraw shows it at once, so 7 views becomes
            // 8. The bean passed on also carries 8, because it is built after the increment.
            orangeCircle.setMoShowCount(orangeCircle.getMoShowCount() + 1);
            notifyDataSetChanged();

            InformationDetailActivity.newInstance(mContext, getInformationBean(orangeCircle));
        });
    }

    /**
     * Builds a fresh InformationBean from the row's current values, for handing to the detail
     * screen. Fields not assigned here keep the bean's defaults.
     */
    private InformationBean getInformationBean(OrangeCircleBeans.Rows orangeCircle) {
        InformationBean item = new InformationBean();
        item.pkId = orangeCircle.getPkId();
        item.contentBean = orangeCircle.getContentBean();
        item.moPublisherCode = orangeCircle.getMoPublisherCode();
        item.moShowCount = orangeCircle.getMoShowCount();
        item.moLikeCount = orangeCircle.getMoLikeCount();
        item.viHasUpvote = orangeCircle.isViHasUpvote();
        item.moPublisherName = orangeCircle.getMoPublisherName();
        item.moDatetime = orangeCircle.getMoDatetime();
        return item;
    }

    private void shareInfo(View view, OrangeCircleBeans.Rows orangeCircle) {
        if (orangeCircle == null) {
            return;
        }
        // Both start as empty strings, so a post with no content bean or no images still shares
        // with an empty title and image path.
        String title = "";
        String imgPath = "";
        OrangeCircleContentBean contentBean = orangeCircle.getContentBean();
        if (contentBean != null) {
            title = contentBean.getTitle();
            contentBean.getContent();
            List<ImageInfoBean> imageList = contentBean.getImageUrls();
            if (imageList != null && !imageList.isEmpty()) {
                imgPath = imageList.get(0).upUrl;
            }
        }

        // The popup receives the share view's root and is shown anchored at the bottom of the
        // tapped item view. It is handed to the share view only after it is shown.
        CustomPopwindow popwindow = new CustomPopwindow(mContext);
        ShareView shareView = new ShareView(mContext, ShareView.SHARE_TYPE.MOMENT, true, false);
        shareView.setMomentInfo(orangeCircle.getPkId(), imgPath, title, "丑橘娱乐");
        popwindow.addContentView(shareView.getRootView());
        popwindow.showAtBottom(view);
        shareView.setPopWindow(popwindow);
    }

    /**
     * Sends a like toggle request for the row. The listener ignores both success and error, so
     * this method changes neither the button nor the counts on screen.
     */
    private void upVote(OrangeCircleBeans.Rows orangeCircle, ViewHolderForInfo holder, TextView likeBtn, int position) {
        String content = "";
        OrangeCircleContentBean contentBean = orangeCircle.getContentBean();
        if (contentBean != null) {
            content = contentBean.getContent();
        }
        HttpOnNextListener<String> listener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s, String method) {

            }

            @Override
            public void onError(String error, Throwable e, String method) {

            }
        };
        // The requested state is the opposite of the button's current one: an unselected button
        // sends true, and a selected one sends false.
        boolean isChange = !likeBtn.isSelected();
        BaseApplication.getHttpManager().executNetworkRequests(OrangeCircleImpl.getInstance()
                .upvote(mContext, content, orangeCircle.getPkId(), orangeCircle.getMoPublisherCode(), isChange, listener));
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both count as zero rows.
        return mDatas == null || mDatas.isEmpty() ? 0 : mDatas.size();
    }

}
