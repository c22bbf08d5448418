/*
 * Feeds a RecyclerView with friend-circle posts held in a list of OrangeCircleBeans.Rows, and
 * gives each post one of two row layouts. getItemViewType picks the crew-information layout when a
 * row's moType equals "剧组信息" and the ordinary post layout otherwise. onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder routes the holder to the matching bind method by its
 * class. Both bind paths share setUserInfoView, which fills in the publisher, counters and date
 * and wires click handlers for liking, sharing, opening the item and opening the publisher's page.
 * Item clicks change the row objects of the shared list in place and then redraw the whole list.
 */
package com.calvovo.orange.friendcircle.adapter;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayerStandard;

import com.belnera.component.BaseApplication;
import com.belnera.component.base.swipeback.help.Utils;
import com.belnera.component.imageloader.ImageLoader;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.utils.DateUtils;
import com.belnera.component.widget.dialog.CustomPopwindow;
import com.belnera.component.widget.image.CircleImageView;
import com.belnera.component.widget.textview.base.CustomTextView;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeCircleImpl;
import com.calvovo.orange.api.OrangeVideoImpl;
import com.calvovo.orange.domain.ImageInfoBean;
import com.calvovo.orange.friendcircle.bean.OrangeCircleBeans;
import com.calvovo.orange.friendcircle.bean.OrangeCircleContentBean;
import com.calvovo.orange.information.domain.InformationBean;
import com.calvovo.orange.ui.main.activity.OtherMainPageActivity;
import com.calvovo.orange.ui.view.CustomGridView;
import com.calvovo.orange.ui.view.OnItemClickListener;
import com.calvovo.orange.ui.view.ShareView;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 动态适配器
 */

public class TalkSubjectAdapter extends RecyclerView.Adapter {
    /**
     * Activity used for inflating rows, loading images, building share popups, sending network
     * requests and launching the publisher's page.
     */
    private AppCompatActivity mContext;
    private LayoutInflater mInflater;
    /**
     * Held by reference as given to setDatas, so changes the caller makes to this list show up on
     * the next refresh.
     */
    private List<OrangeCircleBeans.Rows> mDatas;
    /**
     * Optional; while it is null, an item click only raises the row's show count and redraws.
     */
    private OnItemClickListener<OrangeCircleBeans.Rows> onItemClickListener;

    /**
     * View type returned by getItemViewType and switched on in onCreateViewHolder; 0 is also the
     * fallback type.
     */
    private static final int ITEM_TYPE_INFOR = 0;//动态
    private static final int ITEM_TYPE_ZX = 1;//剧组信息

    public TalkSubjectAdapter(AppCompatActivity context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Only swaps the reference and does not notify, so the caller must trigger a refresh after
     * setting new data.
     */
    public void setDatas(List<OrangeCircleBeans.Rows> datas) {
        mDatas = datas;
    }

    /**
     * Returns null for a null or empty list instead of throwing; otherwise there is no bounds
     * check, so the position must be below getItemCount.
     */
    private OrangeCircleBeans.Rows getItem(int dataPosition) {
        if(mDatas == null || mDatas.isEmpty()){
            return null;
        }
        return mDatas.get(dataPosition);
    }

    @Override
    public int getItemViewType(int position) {
        // A missing row falls back to the ordinary post layout.
        OrangeCircleBeans.Rows rows = getItem(position);
        if(null == rows){
            return ITEM_TYPE_INFOR;
        }

        // Exact string match: moType "剧组信息" yields 1, and any other value, including null
        // (TextUtils.equals accepts null), yields 0.
        if (TextUtils.equals(rows.getMoType(), "剧组信息")) {
            return ITEM_TYPE_ZX;
        }
        return ITEM_TYPE_INFOR;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_talk_subject, parent, false);
        // Type 1 gets the item_talk_subject_zx layout; type 0 and any unknown type get the
        // item_talk_subject layout.
        switch (viewType) {
            case ITEM_TYPE_INFOR:
                //动态
                view = mInflater.inflate(R.layout.item_talk_subject, parent, false);
                return new ViewHolderForInfo(view);
            case ITEM_TYPE_ZX:
                //剧组信息
                view = mInflater.inflate(R.layout.item_talk_subject_zx, parent, false);
                return new ViewHolderForZX(view);
            default:
                return new ViewHolderForInfo(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class, so any holder that is not a ViewHolderForInfo is cast to
        // ViewHolderForZX; onCreateViewHolder creates only these two classes.
        if (holder instanceof ViewHolderForInfo) {
            setChildViewDataForInfo((ViewHolderForInfo) holder, position);
        } else {
            setChildViewDataForZX((ViewHolderForZX) holder, position);
        }
    }

    /**
     * Binds a crew-information row: the shared publisher and counter area first, then the film
     * details from the row's content bean.
     */
    private void setChildViewDataForZX(ViewHolderForZX holder, int position) {
        OrangeCircleBeans.Rows rows = getItem(position);
        if (holder == null || rows == null) {
            return;
        }

        // Runs before the content check, so a row without a content bean still shows its
        // publisher, counters and date.
        setUserInfoView(holder.thumbBox,
                holder.userName, holder.userHeader,
                holder.showCount,
                holder.likeBtn,
                holder.commentNum,
                holder.showDate,
                holder.shareBtn,
                holder.itemView,
                rows);

        OrangeCircleContentBean zxBean = rows.getContentBean();

        if (null == zxBean) {
            return;
        }

        // Each detail is shown after a fixed Chinese label by string concatenation, so the label
        // text always leads the value.
        holder.moTypeTv.setText(rows.getMoType());
        holder.titleTv.setText(zxBean.zxFilmNameAndEp);
        holder.filmType.setText("类型：" + zxBean.zxType);
        holder.filmDirector.setText("导演：" + zxBean.zxDirector);
        holder.filmChiefpro.setText("制片人：" + zxBean.zxChiefPro);
        holder.filmCompany.setText("出品公司： " + zxBean.zxProCom);
        holder.upTime.setText("开机时间： " + zxBean.zxUpTime);
        holder.recordCycle.setText("拍摄周期：" + zxBean.zxFilmCycle);
    }

    public void setOnItemClickListener(OnItemClickListener<OrangeCircleBeans.Rows> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * The status parameter is the adapter position used to look up the row.
     */
    private void setChildViewDataForInfo(ViewHolderForInfo holder, final int status) {
        OrangeCircleBeans.Rows orangeCircleBeans = getItem(status);
        if (holder == null || orangeCircleBeans == null) {
            return;
        }

        OrangeCircleContentBean contentBean = orangeCircleBeans.getContentBean();
        // Without content, the content text is made INVISIBLE, which keeps its space in the
        // layout, unlike the GONE used for the image grid.
        if (contentBean != null) {
            holder.titleTv.setText(contentBean.getTitle());
            holder.contentTv.setText(contentBean.getContent());
            holder.contentTv.setVisibility(View.VISIBLE);
        } else {
            holder.contentTv.setVisibility(View.INVISIBLE);
        }

        // Called after the title and content are set, and before the images, which may be bound
        // even when contentBean is null.
        setUserInfoView(holder.thumbBox,
                holder.userName, holder.userHeader,
                holder.showCount,
                holder.likeBtn,
                holder.commentNum,
                holder.showDate,
                holder.shareBtn,
                holder.itemView,
                orangeCircleBeans);

        //设置九宫格图片
        setImageViewData(holder, contentBean);
    }

    /**
     * Maps each ImageInfoBean to its upUrl; for example, two images give a two-element list and a
     * visible grid. Null content or a null image list leaves the list empty and the grid GONE,
     * taking no space.
     */
    private void setImageViewData(ViewHolderForInfo holder, OrangeCircleContentBean contentBean) {
        List<String> urlList = new ArrayList<>();
        if (contentBean != null && contentBean.getImageUrls() != null) {
            urlList = contentBean.getImageUrls().stream().map(imageInfoBean -> imageInfoBean.upUrl).collect(Collectors.toList());
        }

        if (urlList.isEmpty()) {
            holder.imagesGridView.setVisibility(View.GONE);
        } else {
            holder.imagesGridView.setVisibility(View.VISIBLE);
        }
        // The grid is configured on every bind with the current list, set to show all images, and
        // given a spacing of 10.
        holder.imagesGridView.setUrlList(urlList);
        holder.imagesGridView.setIsShowAll(true);
        holder.imagesGridView.setSpacing(10.0F);
    }

    /**
     * Shared by both row types; it expects a non-null row, which both callers check before calling
     * it.
     */
    private void setUserInfoView(View thumbBox, TextView userNameTv, ImageView userHeaderIv, TextView showCountTv,
                                 TextView likesNumTv, TextView commentsNumTv, TextView showDateTv,
                                 TextView shareBtnTv, View itemView, OrangeCircleBeans.Rows rows) {

        // The thumbnail box is always hidden in both layouts.
        thumbBox.setVisibility(View.GONE);

        userNameTv.setText(rows.getMoPublisherName());

        // The avatar path is derived from the publisher code through Utils.getHeadPaht and loaded
        // with the header image config.
        ImageLoader.load(mContext, userHeaderIv, Utils.getHeadPaht(rows.getMoPublisherCode()), ImageLoader.headerConfig, null);

        // Counts are shown as plain decimal numbers without formatting.
        showCountTv.setText(String.valueOf(rows.getMoShowCount()));

        likesNumTv.setText(String.valueOf(rows.getMoLikeCount()));

        commentsNumTv.setText(String.valueOf(rows.getMoReplyCount()));

        // The like view's selected state mirrors whether the viewer has upvoted; upVote later
        // reads this state to decide which way to toggle.
        if (rows.isViHasUpvote()) {
            likesNumTv.setSelected(true);
        } else {
            likesNumTv.setSelected(false);
        }

        // moDatetime is parsed with the pattern yyyy-MM-dd HH:mm:ss before being turned into a
        // relative time.
        showDateTv.setText(DateUtils.friendlyTime(rows.getMoDatetime(), "yyyy-MM-dd HH:mm:ss"));

        //点赞
        likesNumTv.setOnClickListener((v)->{
            upVote(rows, likesNumTv);
        });

        //分享
        shareBtnTv.setOnClickListener((v)->{
            shareInfo(itemView, rows);
        });
        // The share listener is attached, but the button is hidden, so it does not receive taps
        // while it stays GONE.
        shareBtnTv.setVisibility(View.GONE);

        // Raises the row's show count locally, for example from 5 to 6, and redraws every row so
        // the new count appears, then forwards the click if a listener is set. No request is sent
        // for the count here.
        itemView.setOnClickListener((view)->{
            //显示数加1
            rows.setMoShowCount(rows.getMoShowCount() + 1);
            notifyDataSetChanged();

            if (onItemClickListener == null) {
                return;
            }
            onItemClickListener.onItemClick(view, rows);
        });

        // Tapping the avatar opens the publisher's page, keyed by the publisher code.
        userHeaderIv.setOnClickListener((v -> {
            OtherMainPageActivity.newInstance(mContext,rows.getMoPublisherCode());
        }));
    }

    /**
     * Builds the share data from the row: the title from its content, and as the preview URL the
     * upUrl of the first image, if any. Both fall back to empty strings when the content or images
     * are missing.
     */
    private void shareInfo(View view, OrangeCircleBeans.Rows rows) {
        if (rows == null) {
            return;
        }

        String title = "";
        String url = "";
        OrangeCircleContentBean contentBean = rows.getContentBean();
        if (contentBean != null) {

            title = contentBean.getTitle();
            contentBean.getContent();
            List<ImageInfoBean> imageUrls = contentBean.getImageUrls();
            if (imageUrls != null && !imageUrls.isEmpty()) {
                url = imageUrls.get(0).upUrl;
            }
        }

        CustomPopwindow customPopwindow = new CustomPopwindow(mContext);
        ShareView shareView = new ShareView(mContext, ShareView.SHARE_TYPE.MOMENT, true, false);
        // Passes the row id, preview URL, title and a fixed display name to the moment share view.
        shareView.setMomentInfo(rows.getPkId(), url, title, "示例影视");
        customPopwindow.addContentView(shareView.getRootView());
        // The popup is anchored at the bottom relative to the tapped item view, and ShareView
        // receives the popup reference after it is shown.
        customPopwindow.showAtBottom(view);
        shareView.setPopWindow(customPopwindow);
    }

    /**
     * 点赞网络请求
     */
    private void upVote( OrangeCircleBeans.Rows rows, TextView view) {
        // Content falls back to an empty string when the row has no content bean.
        OrangeCircleContentBean contentBean = rows.getContentBean();
        String content = contentBean == null ? "" : contentBean.getContent();
        BaseApplication.getHttpManager().
                executNetworkRequests(OrangeCircleImpl.getInstance().
                        upvote(mContext, content,
                                rows.getPkId(),
                                rows.getMoPublisherCode(),
                                !view.isSelected(), new HttpOnNextListener<String>() {
                            @Override
                            public void onNext(String o, String error_code) {

                            }

                            @Override
                            public void onError(String s, Throwable e, String error_code) {

                            }
                        }));
    }

    /**
     * Toggles a collection for an InformationBean by sending the opposite of the view's selection,
     * together with its id, user code and first photo URL. On success, it shows the bean's
     * viCollectCount formatted by Utils.formatNum.
     */
    private void collectRequest(CustomTextView likesNum, InformationBean bean) {
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeVideoImpl(mContext).collect(!likesNum.isSelected(), bean.pkId, bean.viUserCode, bean.viFirstPhotoUrl, new HttpOnNextListener<String>() {
            @Override
            public void onNext(String o, String error_code) {
                likesNum.setText(Utils.formatNum(bean.viCollectCount));
            }

            @Override
            public void onError(String s, Throwable e, String error_code) {

            }
        }));
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows.
        if (mDatas == null || mDatas.isEmpty()) {
            return 0;
        } else {
            return mDatas.size();
        }
    }

    /**
     * Holder for a video row layout; it looks up its views once and restyles the player's
     * background, root view and top container at creation, so each reuse keeps that styling.
     */
    private static class ViewHolderForVideo extends RecyclerView.ViewHolder {

        View rootView;
        TextView publishDate;
        ImageView vipImg;
        TextView videoLabelTv;
        TextView videoName;
        JZVideoPlayerStandard jzVideoPlayer;
        public ImageView imageView;
        public ImageView iv_delete;
        CustomTextView tv_desc;
        CustomTextView shareBtn;
        CircleImageView avatarImg;
        CustomTextView likesNum;
        CustomTextView commentsNum;
        TextView playNum;
        CheckedTextView collectionBtn;
        TextView videoTime;

        ViewHolderForVideo(View view) {
            super(view);
            rootView = view;
            publishDate = view.findViewById(R.id.item_home_video_publish_date);
            vipImg = view.findViewById(R.id.item_home_video_auth_vip);
            videoLabelTv = view.findViewById(R.id.item_home_video_label);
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
            videoTime = view.findViewById(R.id.item_home_video_paly_time);
        }
    }

    /**
     * Holder for the ordinary post layout; its publisher and counter fields use the same ids as
     * the crew holder's, so setUserInfoView can bind both.
     */
    private static class ViewHolderForInfo extends RecyclerView.ViewHolder {

        TextView titleTv;
        TextView contentTv;
        TextView shareBtn;

        TextView userName;
        ImageView userHeader;
        TextView showDate;
        TextView showCount;
        TextView likeBtn;
        TextView commentNum;

        ImageView thumbIv;
        View thumbBox;

        CustomGridView imagesGridView;

        public ViewHolderForInfo(View view) {
            super(view);
            titleTv = view.findViewById(R.id.item_information_title);
            contentTv = view.findViewById(R.id.item_information_content);

            userName = view.findViewById(R.id.item_information_username);
            userHeader = view.findViewById(R.id.item_information_userheader);
            showDate = view.findViewById(R.id.item_information_user_date);
            showCount = view.findViewById(R.id.item_information_show_count);
            likeBtn = view.findViewById(R.id.item_information_likes);
            commentNum = view.findViewById(R.id.item_information_comment_num);
            shareBtn = view.findViewById(R.id.item_information_share);

            thumbIv = view.findViewById(R.id.item_information_thumb);
            thumbBox = view.findViewById(R.id.item_infomation_thumb_box);

            // The nine-cell image grid that setImageViewData fills and shows or hides.
            imagesGridView = view.findViewById(R.id.item_talk_subject_images);

        }


    }


    /**
     * Holder for the crew-information layout; it repeats the shared publisher ids and adds the
     * film detail fields and the type label.
     */
    private static class ViewHolderForZX extends RecyclerView.ViewHolder {

        TextView titleTv;
        TextView shareBtn;

        TextView userName;
        ImageView userHeader;
        TextView showDate;
        TextView showCount;
        TextView likeBtn;
        TextView commentNum;

        ImageView thumbIv;
        View thumbBox;
        TextView filmType;
        TextView filmDirector;
        TextView filmChiefpro;
        TextView filmCompany;
        TextView upTime;
        TextView recordCycle;

        TextView moTypeTv;

        public ViewHolderForZX(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.item_information_title);

            userName = itemView.findViewById(R.id.item_information_username);
            userHeader = itemView.findViewById(R.id.item_information_userheader);
            showDate = itemView.findViewById(R.id.item_information_user_date);
            showCount = itemView.findViewById(R.id.item_information_show_count);
            likeBtn = itemView.findViewById(R.id.item_information_likes);
            commentNum = itemView.findViewById(R.id.item_information_comment_num);
            shareBtn = itemView.findViewById(R.id.item_information_share);

            thumbIv = itemView.findViewById(R.id.item_information_thumb);
            thumbBox = itemView.findViewById(R.id.item_infomation_thumb_box);

            filmType = itemView.findViewById(R.id.item_talk_subject_zx_content_type);
            filmDirector = itemView.findViewById(R.id.item_talk_subject_zx_director);
            filmChiefpro = itemView.findViewById(R.id.item_talk_subject_zx_chiefpro);
            filmCompany = itemView.findViewById(R.id.item_talk_subject_zx_company);
            upTime = itemView.findViewById(R.id.item_talk_subject_zx_uptime);
            recordCycle = itemView.findViewById(R.id.item_talk_subject_zx_record_cycle);

            // Shows the row's moType text above the crew details.
            moTypeTv = itemView.findViewById(R.id.item_orange_circle_type);

        }

    }


}
