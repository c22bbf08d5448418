/*
 * Feeds a RecyclerView with one mixed list: article and video items from setDatas, plus native
 * express ads and popcorn video entries placed at fixed slot positions. mList holds the rows
 * actually shown, while advertisementMap and popcornVideoMap record the target position of each
 * extra, and reloadAddons splices those extras back into mList in ascending position order after
 * every data or extra change. getItemViewType picks one of four view types from each row's runtime
 * class, and onBindViewHolder hands each holder class to its own bind method. Clicks open detail,
 * profile, web or share screens, and collect and play-count requests go through the shared HTTP
 * manager. setDatas has to run before addAdvertisements or addPopcornVideoList, because both read
 * mDatas.size().
 */
package com.calvovo.orange.information.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZUserAction;
import cn.jzvd.JZVideoPlayerStandard;

import com.androidquery.AQuery;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.belnera.component.BaseApplication;
import com.belnera.component.imageloader.ImageLoader;
import com.belnera.component.network.retrofit_rx.api.BaseApi.PopcornVideoBean;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.utils.DateUtils;
import com.belnera.component.widget.dialog.CustomPopwindow;
import com.belnera.component.widget.image.CircleImageView;
import com.belnera.component.widget.textview.base.CustomTextView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeCircleImpl;
import com.calvovo.orange.api.OrangeVideoImpl;
import com.calvovo.orange.comm.BoundsPointManager;
import com.calvovo.orange.domain.ImageInfoBean;
import com.calvovo.orange.domain.VideoBean;
import com.calvovo.orange.friendcircle.activity.OtherUserFileActivity;
import com.calvovo.orange.friendcircle.bean.OrangeCircleContentBean;
import com.calvovo.orange.information.activity.InformationDetailActivity;
import com.calvovo.orange.information.domain.InformationBean;
import com.calvovo.orange.ui.DislikeDialog;
import com.calvovo.orange.ui.main.activity.WebViewActivity;
import com.calvovo.orange.ui.video.activity.MoreVideoListActivity;
import com.calvovo.orange.ui.view.OnItemClickListener;
import com.calvovo.orange.ui.view.ShareView;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

/**
 * Implementing JZUserAction lets player user actions reach onEvent once setVideoViewData registers
 * this adapter through JZVideoPlayerStandard.setJzUserAction.
 */
public class InformationRecommendationAdaptor extends RecyclerView.Adapter implements JZUserAction {
    private static final String TAG = "InformationRecommendationAdaptor";
    /**
     * Source items from the last setDatas call, kept by reference; its size is the base for the ad
     * and popcorn slot sequences.
     */
    private List<InformationBean> mDatas;
    private LayoutInflater mInflater;
    /**
     * Used to inflate rows, load images, build dialogs and popups and launch activities.
     */
    private AppCompatActivity mContext;
    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int ITEM_TYPE_INFOR = 0;
    private static final int ITEM_TYPE_VIDEO = 1;
    private static final int ITEM_TYPE_AD = 2;
    private static final int ITem_Type_POPCORN = 3;
    private OnItemClickListener<InformationBean> onItemClickListener;
    /**
     * Slot position to ad, filled by addAdvertisements and replayed into mList by reloadAddons; a
     * dislike drops the ad from here as well.
     */
    private HashMap<Integer,TTNativeExpressAd> advertisementMap = new HashMap<>();
    /**
     * Rows as displayed: a mix of InformationBean, TTNativeExpressAd and PopcornVideoBean objects,
     * in display order.
     */
    private List<Object> mList = new ArrayList<>();
    /**
     * Every ad received so far, in arrival order; addAdvertisements assigns slots from this pool.
     */
    private ArrayList<TTNativeExpressAd> mADList = new ArrayList<TTNativeExpressAd>();
    /**
     * Slot position to popcorn entry, filled by addPopcornVideoList and replayed into mList by
     * reloadAddons.
     */
    private HashMap<Integer, PopcornVideoBean> popcornVideoMap = new HashMap<>();
    /**
     * Every popcorn entry accepted so far, with no two sharing a video id as compared in
     * addPopcornVideoList.
     */
    private ArrayList<PopcornVideoBean> popcornVideoList = new ArrayList<>();
    private WeakHashMap<TTNativeExpressAd, Boolean> mMuteMap = new WeakHashMap<>();
    /**
     * Ad slots run 3, 9, 15, ... (start 3, step 6).
     */
    private static final int AD_StartPoint = 3;
    private static final int AD_step = 6;
    /**
     * Popcorn slots run 4, 8, 12, ... (start 4, step 4).
     */
    private static final int POPCORN_StartPoint = 4;
    private static final int POPCORN_step = 4;


    public InformationRecommendationAdaptor(AppCompatActivity context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Rebuilds mList from the new items and then reinserts the recorded extras, so extras keep
     * their slot positions across reloads. Example: with 10 items and an ad mapped to 3, the ad
     * becomes row 3 and the items from index 3 on move down by one. This method does not notify
     * the adapter itself.
     */
    public void setDatas(List<InformationBean> datas) {
        mDatas = datas;
        mList.clear();
        mList.addAll(mDatas);
        reloadAddons();
    }

    public void setOnItemClickListener(OnItemClickListener<InformationBean> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * Counts every row in mList, extras included, not only the source items.
     */
    @Override
    public int getItemCount() {
        if (mList == null || mList.isEmpty()) {
            return 0;
        }
        return mList.size();
    }

    /**
     * Returns null only for an empty list; otherwise position must be inside mList.
     */
    @Nullable
    private Object getItem(int position) {
        if (mList == null || mList.isEmpty()) {
            return null;
        }
        return mList.get(position);
    }


    /**
     * Chooses the view type from the row's class: InformationBean by its itemType,
     * TTNativeExpressAd as an ad, PopcornVideoBean as popcorn, and anything else as an article.
     */
    @Override
    public int getItemViewType(int position) {
        Object object = getItem(position);
        try {
            if(object instanceof InformationBean){
                InformationBean informationBean = (InformationBean) object;
                if(informationBean == null){
                    return ITEM_TYPE_INFOR;
                }
                String itemType = informationBean.itemType;
                // A null itemType is treated like an unknown one. Any itemType other than "video"
                // shows as a document.
                switch (itemType == null ? "" : itemType) {
                    case "doc":
                        return ITEM_TYPE_INFOR;

                    case "video":
                        return ITEM_TYPE_VIDEO;

                    default:
                        return ITEM_TYPE_INFOR;
                }
            }else if(object instanceof TTNativeExpressAd){
                return ITEM_TYPE_AD;
            }else {
                if(object instanceof PopcornVideoBean){
                    return ITem_Type_POPCORN;
                }else{
                    return ITEM_TYPE_INFOR;
                }
            }
        } catch (Exception e) {
            // If classification throws, the row is handled as an ad.
            TTNativeExpressAd ad = (TTNativeExpressAd) object;
            return ITEM_TYPE_AD;
        }

    }

    /**
     * Inflates one layout per view type; ad rows come from getVideoView with no view to reuse, so
     * each ad holder gets a freshly inflated container.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        switch (viewType) {
            case ITEM_TYPE_INFOR:
                v = mInflater.inflate(R.layout.item_information_for_recommendation, parent, false);
                RecyclerView.ViewHolder viewHolderForInfo = new ViewHolderForInfo(v);
                return viewHolderForInfo;
            case ITEM_TYPE_VIDEO:
                v = mInflater.inflate(R.layout.item_home_video, parent, false);
                RecyclerView.ViewHolder viewHolderForVideo = new ViewHolderForVideo(v);
                return viewHolderForVideo;
            case ITEM_TYPE_AD:
                return getVideoView(null,parent);
            case ITem_Type_POPCORN:
                v =  mInflater.inflate(R.layout.item_popcorn_video, parent, false);
                PopcornViewHolder popcornViewHolder = new PopcornViewHolder(v);
                return popcornViewHolder;
            default:
                return null;
        }
    }

    /**
     * Dispatch goes by holder class rather than by view type, so each bind method receives the
     * holder class it casts to.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolderForInfo) {
            setChildViewDataForInfo((ViewHolderForInfo) holder, position);
        } else if (holder instanceof ViewHolderForVideo) {
            setChildViewDataForVideo((ViewHolderForVideo) holder, position);
        }else if(holder instanceof AdViewHolder){
            setChildViewDataForCSJAD((AdViewHolder) holder, position);
        }else if(holder instanceof PopcornViewHolder){
            setChildViewDataForPopcornVideo((PopcornViewHolder)holder,position);
        }

    }

    /**
     * With a null convertView it inflates the ad layout and stores the holder as the view's tag;
     * otherwise it reads the holder back from the tag. onCreateViewHolder passes null, so that
     * path always inflates.
     */
    private RecyclerView.ViewHolder getVideoView(View convertView, ViewGroup parent){
        AdViewHolder viewHolder;
            // 建议复用viewholder，提供流畅度
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_ad_native_express, parent, false);
                viewHolder = new AdViewHolder(convertView);
                // The frame into which the ad's rendered express view is attached at bind time.
                viewHolder.videoView = convertView.findViewById(R.id.iv_listitem_express);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (AdViewHolder) convertView.getTag();
            }
        return viewHolder;
    }

    /**
     * Binds an ad row: bindData sets up dislike and download handling, then the ad's express view
     * is moved into this holder's frame.
     */
    private void setChildViewDataForCSJAD(AdViewHolder holder, int position){
        TTNativeExpressAd ad = (TTNativeExpressAd) getItem(position);
        //绑定dislike
        bindData(holder, ad);

        //输出视频广告
        if (holder.videoView != null) {
            // An express view can have only one parent, so it is detached from any earlier parent
            // before it is attached to this holder.
            View expressView = ad.getExpressAdView();
            if (expressView != null) {
                if (expressView.getParent() != null) {
                    ((ViewGroup) expressView.getParent()).removeView(expressView);
                }
                // Clears an express view that a recycled holder may still show from its previous
                // ad.
                holder.videoView.removeAllViews();
                holder.videoView.addView(expressView);
            }
        }
    }

    /**
     * Fills a popcorn row from its PopcornVideoBean; tapping opens the entry's link in
     * WebViewActivity and the share button opens a popcorn share popup.
     */
    private void setChildViewDataForPopcornVideo(PopcornViewHolder holder, int position) {
        PopcornVideoBean item = (PopcornVideoBean) getItem(position);
        if(holder == null || item==null){
            return ;
        }
        holder.playNum.setText("播放量：" + com.belnera.component.base.swipeback.help.Utils.formatNum(item.getViews()));
        holder.tv_desc.setText(item.getNickName());
        ImageLoader.load(mContext, holder.avatarImg, item.getHeadImg(),
                ImageLoader.defConfig, null);

        ImageLoader.load(mContext, holder.imageView, item.getCoverImgs(),
                ImageLoader.defConfig, null);
        // The upload time is in seconds and is multiplied by 1000 for Date, e.g. 1,600,000,000
        // becomes 1,600,000,000,000 ms.
        long time = (long) item.getUploadTime();

        time = time*1000;
        // 单位：毫秒
        Date d = new Date(time);
        // The text is formatted and then parsed again by DateUtils.friendlyTime, so both patterns
        // have to stay identical.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = sdf.format(d);
        holder.publishDate.setText(DateUtils.friendlyTime(date, "yyyy-MM-dd HH:mm:ss"));

        // Popcorn rows always show the same fixed label.
        holder.videoLabelTv.setText("说电影");
        Timestamp ts = new Timestamp(System.currentTimeMillis());
        holder.videoName.setText(item.getTitle());
        // The refresh runs before the web page opens.
        holder.itemView.setOnClickListener(v->{
            notifyDataSetChanged();
            WebViewActivity.activityLauncher(mContext, item.getLink());
        });
        holder.shareBtn.setOnClickListener(v->{
            sharePopcornVideo(holder.rootView, item);
        });
    }

    /**
     * With customStyle, ads that report no filter words get no dislike handling at all. Choosing a
     * reason removes the ad from mADList, from mList and from advertisementMap.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            //使用自定义样式
            List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }
            // The custom dialog lists the ad's own filter words and is attached to the ad, which
            // then shows it when the user dislikes the ad.
            final DislikeDialog mTTAdDialog = new DislikeDialog(mContext, words);
            mTTAdDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    //用户选择不喜欢原因后，移除广告展示
                    mADList.remove(ad);
                    // Removing the ad from advertisementMap as well as from mList matters, because
                    // reloadAddons rebuilds the extras from that map and would put it back.
                    mList.remove(ad);
                    advertisementMap.values().remove(ad);
                    notifyDataSetChanged();
                }
            });
            ad.setDislikeDialog(mTTAdDialog);
            return;
        }
        //使用默认个性化模板中的Dislike弹窗
        ad.setDislikeCallback(mContext, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                //用户选择不喜欢原因后，移除广告展示
                mADList.remove(ad);
                mList.remove(ad);
                advertisementMap.values().remove(ad);
                notifyDataSetChanged();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 绑定广告行为
     * @param holder
     * @param ad
     */
    private void bindData(AdViewHolder holder,TTNativeExpressAd ad) {
        //设置DislikeCallback
        bindDislike(ad, true);

        // Only ads whose interaction type is a download get a download listener.
        if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            bindDownloadListener(holder,ad);
        }
    }

    /**
     * Holder to the listener last bound for it, with weak keys; isValid uses it so a listener from
     * an earlier binding of a recycled holder ignores its callbacks.
     */
    private Map<AdViewHolder, TTAppDownloadListener> mTTAppDownloadListenerMap = new WeakHashMap<>();
    private void bindDownloadListener(AdViewHolder adViewHolder,TTNativeExpressAd ad) {
        TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
            // Set on the first active-download callback and never reset by this listener.
            private boolean mHasShowDownloadActive = false;

            @Override
            public void onIdle() {
                if (!isValid()) {
                    return;
                }
            }
            @Override
            @SuppressLint("SetTextI18n")
            public void onDownloadActive(long totalBytes, long currBytes, String fileName,
                                         String appName) {
                if (!isValid()) {
                    return;
                }
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                }
            }
            @Override
            @SuppressLint("SetTextI18n")
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName,
                                         String appName) {
                if (!isValid()) {
                    return;
                }
            }
            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName,
                                         String appName) {
                if (!isValid()) {
                    return;
                }
            }
            @Override
            public void onInstalled(String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
            }
            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }

            }
            // Identity check against the holder's current listener; after a rebind the older
            // listener returns false and each callback exits early.
            private boolean isValid() {
                return mTTAppDownloadListenerMap.get(adViewHolder) == this;
            }
        };
        //注意：这里一定要保持强引用ttAppDownloadListener，一个解决办法是：将ttAppDownloadListenerMap保存在Activity中；
        ad.setDownloadListener(downloadListener);
        // Storing this listener replaces any earlier one for the same holder, which is what makes
        // the earlier one fail isValid.
        mTTAppDownloadListenerMap.put(adViewHolder, downloadListener);
    }

    /**
     * Fills a video row: label, counts, collect toggle, uploader name and avatar, then player
     * setup through setVideoViewData.
     */
    private void setChildViewDataForVideo(final ViewHolderForVideo holder, int position) {
         InformationBean item ;
        Object object = getItem(position);
        try {
            item = (InformationBean) object;
            if(holder == null || item==null){
                return ;
            }
            // The raw type "微影" is shown as "短片", and any other viType is shown as it is.
            if("微影".equals(item.viType)){
                holder.videoLabelTv.setText("短片");
            }else{
                holder.videoLabelTv.setText(item.viType);
            }
            holder.playNum.setText("播放量：" + com.belnera.component.base.swipeback.help.Utils.formatNum(item.viShowCount));
            holder.commentsNum.setText(com.belnera.component.base.swipeback.help.Utils.formatNum(item.viReplyCount));
            // A negative collect count shows as 0; the clamp affects only the text, not
            // item.viCollectCount.
            int supportNum = item.viCollectCount < 0 ? 0 : item.viCollectCount;
            holder.likesNum.setText(com.belnera.component.base.swipeback.help.Utils.formatNum(supportNum));
            // Selected state marks an item already collected; collectRequest reads it to decide
            // between adding and removing.
            if (item.viHasCollect) {
                holder.likesNum.setSelected(true);
            } else {
                holder.likesNum.setSelected(false);
            }

            holder.likesNum.setOnClickListener(v -> {
                collectRequest(holder.likesNum, item);
            });

            holder.tv_desc.setText(item.viUserName);
            ImageLoader.load(mContext, holder.avatarImg, com.belnera.component.base.swipeback.help.Utils.getHeadPaht(item.viUserCode),
                    ImageLoader.defConfig, null);

            // setVideoViewData also sets a click listener on rootView, and the one set just below
            // replaces it because it runs later.
            setVideoViewData(holder, item, position);

            holder.rootView.setOnClickListener(view -> {
                if (onItemClickListener != null) {
                    // The local show count rises and the list refreshes before the listener runs,
                    // and only when a listener is set.
                    item.viShowCount++;
                    notifyDataSetChanged();
                    onItemClickListener.onItemClick(view, item);
                }
            });

            // Tapping the avatar opens the uploader's profile screen by user code.
            holder.avatarImg.setOnClickListener(v -> {
                OtherUserFileActivity.newInstance(mContext,item.viUserCode);
            });
        } catch (Exception e) {
            TTNativeExpressAd ad = (TTNativeExpressAd) object;

            // Reached when the row is not a usable InformationBean; the row is only logged.
            Log.d(TAG, "setChildViewDataForVideo: advertisement");
        }


    }

    /**
     * 设置资讯类型数据
     */
    private void setChildViewDataForInfo(ViewHolderForInfo holder, int position) {
        InformationBean item ;
        Object object = getItem(position);
        try {
            item = (InformationBean) object;
            if (holder == null || item == null) {
                return;
            }


            // The title comes from the nested content bean and is written only when that bean
            // exists.
            OrangeCircleContentBean orangeCircleContentBean = item.contentBean;
            if (orangeCircleContentBean != null) {
                holder.titleTv.setText(orangeCircleContentBean.getTitle());
            }
            holder.userName.setText(item.moPublisherName);
            ImageLoader.load(mContext, holder.userHeader, com.belnera.component.base.swipeback.help.Utils.getHeadPaht(item.moPublisherCode), ImageLoader.headerConfig, null);
            // The count text is the read count followed by a fixed suffix.
            holder.showCount.setText(String.valueOf(item.moShowCount) + "阅读");
            // A tap raises the local read count, refreshes the list, reports the read to
            // BoundsPointManager and opens the detail screen.
            holder.itemView.setOnClickListener(v -> {
                item.moShowCount++;
                notifyDataSetChanged();
                BoundsPointManager.getInstance().readStickyMoment(mContext, item.pkId);
                InformationDetailActivity.newInstance(mContext, item);
            });

            // Only the first row of the list shows the top border.
            if(position==0){
                holder.topborder.setVisibility(View.VISIBLE);
            }else{
                holder.topborder.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            TTNativeExpressAd ad = (TTNativeExpressAd) object;

            Log.d(TAG, "setChildViewDataForVideo: advertisement");
        }

    }

    /**
     * Builds video options from Intent extras, returning null when there is no Intent or when
     * "none_option" is true. Each setting falls back to the default written beside it when its
     * extra is absent, e.g. auto-play muted defaults to true and user control to false.
     */
    @Nullable
    private static VideoOption getVideoOption(Intent data) {
        if (data == null) {
            return null;
        }
        if (data.getBooleanExtra("none_option", false)) {
            return null;
        }
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayPolicy(data.getIntExtra("network", 1));
        builder.setAutoPlayMuted(data.getBooleanExtra("mute", true));
        builder.setDetailPageMuted(data.getBooleanExtra("detail_page_muted", false));
        builder.setNeedCoverImage(data.getBooleanExtra("need_cover", true));
        builder.setNeedProgressBar(data.getBooleanExtra("need_progress", true));

        builder.setEnableDetailPage(data.getBooleanExtra("enable_detail_page", true));
        builder.setEnableUserControl(data.getBooleanExtra("enable_user_control", false));

        return builder.build();
    }

    /**
     * 纪实分享
     */
    private void shareInfo(View parent, InformationBean bean) {
        if (bean == null) {
            return;
        }
        OrangeCircleContentBean orangeCircleContentBean = bean.contentBean;
        String title = "";
        String content = "";
        String momentImg = "";
        if (orangeCircleContentBean != null) {
            title = orangeCircleContentBean.getTitle();
            content = orangeCircleContentBean.getContent();
            List<ImageInfoBean> imageInfoBeans = orangeCircleContentBean.getImageUrls();
            if (imageInfoBeans != null && !imageInfoBeans.isEmpty()) {
                // Only the first image of the moment is shared.
                momentImg = imageInfoBeans.get(0).upUrl;
            }
        }


        CustomPopwindow customPopwindow = new CustomPopwindow(mContext);
        final ShareView shareView = new ShareView(mContext, ShareView.SHARE_TYPE.MOMENT, true, false);
        shareView.setMomentInfo(bean.pkId, momentImg, title, "丑橘娱乐");
        customPopwindow.addContentView(shareView.getRootView());
        // The popup is anchored to the bottom of the given parent view and is handed to the share
        // view after it is shown.
        customPopwindow.showAtBottom(parent);
        shareView.setPopWindow(customPopwindow);
    }

    /**
     * 纪实点赞（踩）
     */
    private void upVote(InformationBean item, ViewHolderForInfo info_cyanLayout, TextView tv, int position) {
        OrangeCircleContentBean orangeCircleContentBean1 = item.contentBean;
        String content1;
        if (orangeCircleContentBean1 == null) {
            content1 = "";
        } else {
            content1 = orangeCircleContentBean1.getContent();
        }
        BaseApplication.getHttpManager().executNetworkRequests(OrangeCircleImpl
                .getInstance().upvote(mContext, content1, item.pkId, item.moPublisherCode, !tv.isSelected(), new HttpOnNextListener<String>() {
                    @Override
                    public void onNext(String object, String message) {

                    }

                    @Override
                    public void onError(String result, Throwable e, String mMessage) {
                    }
                }));
    }

    /**
     * 收藏
     */
    private void collectRequest(final CustomTextView checkedTextView, final InformationBean item) {
        OrangeVideoImpl orangeVideo = new OrangeVideoImpl(mContext);
        boolean add = !checkedTextView.isSelected();
        BaseApplication
                .getHttpManager()
                .executNetworkRequests(orangeVideo.collect(add, item.pkId, item.viUserCode, item.viFirstPhotoUrl, new HttpOnNextListener<String>() {
                    @Override
                    public void onNext(String object, String msg) {
                        item.viHasCollect = add;
                        item.viCollectCount += add ? 1 : -1;
                        checkedTextView.setSelected(add);
                        checkedTextView.setText(com.belnera.component.base.swipeback.help.Utils.formatNum(item.viCollectCount));
                    }

                    @Override
                    public void onError(String result, Throwable e, String mMessage) {
                    }
                }));
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setVideoViewData(final ViewHolderForVideo holder, InformationBean bean, final int positionInList) {
        if (holder == null || bean == null) {
            return;
        }

        holder.publishDate.setText(DateUtils.friendlyTime(bean.viDatetime,"yyyy-MM-dd HH:mm:ss"));
        holder.videoName.setText(bean.viName);


        holder.jzVideoPlayer.setUp(bean.viUrl
                , 1, "", getVideoBean(bean),positionInList, holder);
        holder.jzVideoPlayer.positionInList = positionInList;
        // The action listener is set through a static method, so it is shared by every player
        // rather than tied to this holder.
        JZVideoPlayerStandard.setJzUserAction(this);
        holder.jzVideoPlayer.setOnPlayStatusListener((mediaPlayStatus, videoUrl) -> {
            // Player status 3 hides the label and play count; any other status shows them again.
            if (mediaPlayStatus != 3) {
                setOtherViewIsVis(holder, View.VISIBLE);

            } else {
                setOtherViewIsVis(holder, View.GONE);
            }
        });
        holder.rootView.setOnClickListener(v -> {
            MoreVideoListActivity.newInstance(mContext, getVideoBean(bean));

        });
        ImageLoader.load(mContext, holder.jzVideoPlayer.thumbImageView, bean.viFirstPhotoUrl, ImageLoader.defConfig, null);
        holder.shareBtn.setOnClickListener(view -> {
            share(holder.rootView, bean);
        });
        // The duration text is cleared on every bind.
        holder.videoTime.setText("");
    }

    /**
     * Copies the InformationBean video fields into a new VideoBean.RowsBean through getRowBean,
     * passing false for the two flags that have no source field; a fresh bean is built on each
     * call.
     */
    private VideoBean.RowsBean getVideoBean(InformationBean bean) {
        VideoBean.RowsBean rowBean = new VideoBean.RowsBean();

        VideoBean.RowsBean bean1 = rowBean.getRowBean(rowBean,   bean.pkId,bean.viCode,bean.viLat
                ,bean.viType,bean.viLong,bean.viPassDate
                ,bean.viActor,bean.viHide,bean.viUserHeadImg,bean.viCheckStatus
                ,bean.viUrl,bean.viName,bean.viNoPassCause,bean.viReplyCount
        ,bean.viDatetime,bean.viPraiseCount,bean.viShowCount
        ,bean.viUserName,bean.viCollectCount,bean.viProvince,bean.viCheckAdimnName
                ,bean.viDirector,bean.viFirstPhotoUrl,bean.viRecorder,bean.viCheckAdminCode
        ,bean.viUserCode,bean.viAfter,bean.viHasUpvote
        ,bean.viRemark,bean.viCity,bean.viHasCollect,false,false,bean.userAuthTitle
        ,bean.userRealAuthStatus,bean.userAuthType);
        return bean1;
    }

    /**
     * Only event type 0 is handled: it reports a play for the video and adds to the watch-time
     * counter; every other type is ignored.
     */
    @Override
    public void onEvent(int type, Object url, int screen, Object... objects) {
        switch (type) {
            case 0:
                setPlayCount(objects);
                BoundsPointManager.getInstance().setLookVideoTime(1);
                break;
        }
    }

    /**
     * set view is visibility
     *
     * @param holder
     * @param visi   visibility 属性值
     */
    private void setOtherViewIsVis(ViewHolderForVideo holder, int visi) {
        holder.videoLabelTv.setVisibility(visi);
        holder.playNum.setVisibility(visi);
    }

    /**
     * Reads objects[1] as the played RowsBean and sends a play-count request for its pkId,
     * skipping an empty id; the callbacks do nothing with the result.
     */
    private void setPlayCount(Object... objects) {
        if (objects.length > 1) {
            Object o = objects[1];
            if (o instanceof VideoBean.RowsBean) {

                String videoId = ((VideoBean.RowsBean) o).pkId;
                if (TextUtils.isEmpty(videoId)) {
                    return;
                }
                OrangeVideoImpl orangeVideo = new OrangeVideoImpl(mContext);
                BaseApplication.getHttpManager().executNetworkRequests(orangeVideo.playCount(videoId, new HttpOnNextListener<String>() {
                    @Override
                    public void onError(String code, Throwable throwable, String msg) {
                    }

                    @Override
                    public void onNext(String s, String msg) {
                    }
                }));
            }

            // Needs at least four extra objects; when objects[2] is the Integer 0, an app-bar stop
            // notice is posted on the default EventBus.
            if (objects.length > 3) {
                Object b = objects[2];
                if (b instanceof Integer) {
                    if ((int) b == 0) {
                        EventBus.getDefault().post("notice_appbar_stop");

                    }
                }
            }
        }
    }

    /**
     * 分享
     *
     * @param parent
     * @param bean
     */
    private void share(View parent, InformationBean bean) {
        if (bean == null) {
            return;
        }
        CustomPopwindow customPopwindow = new CustomPopwindow(mContext);
        final ShareView shareView = new ShareView(mContext, ShareView.SHARE_TYPE.VIDEO, true, false);
        shareView.setVideoInfo(bean.pkId, bean.viUrl, bean.viFirstPhotoUrl, bean.viName, bean.viRemark);
        customPopwindow.addContentView(shareView.getRootView());
        customPopwindow.showAtBottom(parent);
        shareView.setPopWindow(customPopwindow);
    }


    /**
     * The title is passed both as title and as description, since the popcorn bean supplies no
     * separate text for it.
     */
    private void sharePopcornVideo(View parent, PopcornVideoBean bean) {
        if (bean == null) {
            return;
        }
        CustomPopwindow customPopwindow = new CustomPopwindow(mContext);
        final ShareView shareView = new ShareView(mContext, ShareView.SHARE_TYPE.POPCRNVIDEO, true, false);
        shareView.setPopCornVideoInfo(bean.getLink(), bean.getCoverImgs(), bean.getTitle(), bean.getTitle());
        customPopwindow.addContentView(shareView.getRootView());
        customPopwindow.showAtBottom(parent);
        shareView.setPopWindow(customPopwindow);
    }


    /**
     * 添加到列表相关联的项
     */

    private void addAdToPosition(TTNativeExpressAd ad, int position) {
        if (position >= 0 && position < mList.size()) {
            mList.add(position, ad);
        }
    }

    /**
     * Same rule as addAdToPosition: a position equal to the list size is not inserted.
     */
    private void addPopCornVideoToPosition(PopcornVideoBean bean, int position) {
        if (position >= 0 && position < mList.size()) {
            mList.add(position, bean);
        }
    }

    /**
     * 刷新和替换控件 因为这些插入的控件位置会互相交叉，所以需要按位置一排排由小到大插入 如果不这样的话，可能会出现先插一个超出总数的、在后面位置的插不进去 随后的位置会插乱位置
     */
    private void reloadAddons(){
        // Popcorn entries go in before ads, so ad positions are counted on a list that already
        // holds popcorn rows. Example: 10 items, popcorn mapped to 4 and an ad to 3: the popcorn
        // entry becomes row 4 (11 rows), then the ad takes row 3 and pushes the popcorn entry to
        // row 5. The contains checks make repeat calls skip extras already present.
        List<Integer> integers_podcorn = new ArrayList<>(popcornVideoMap.keySet());
        integers_podcorn.sort(Comparator.naturalOrder());
        integers_podcorn.forEach(integer -> {
            PopcornVideoBean bean = popcornVideoMap.get(integer);
            //如果这个position已经超出了当前内存中的数量
            if (integer >= mList.size()) return;
            //内存中已经有这个视频了
            if (mList.contains(bean)) return;

            //position对应的项已经是视频就不插入
            if (getItem(integer) instanceof PopcornVideoBean) return;

            //符合规则，可以对该Position插入视频
            addPopCornVideoToPosition(bean, integer);

        });

        // Ads are replayed in ascending position order, under the same skip rules as the popcorn
        // pass.
        List<Integer> integers = new ArrayList<>(advertisementMap.keySet());
        integers.sort(Comparator.naturalOrder());
        integers.forEach(integer -> {
            TTNativeExpressAd ad = advertisementMap.get(integer);
            //如果这个position已经超出了当前内存中的数量
            if (integer >= mList.size()) return;
            //内存中已经有这个广告了
            if (mList.contains(ad)) return;

            //position对应的项已经是广告就不插入
            if (getItem(integer) instanceof TTNativeExpressAd) return;

            //符合规则，可以对该Position插入广告
            addAdToPosition(ad, integer);

        });
    }


    /**
     * Works out free ad slots, adds the new ads to the pool and maps pool ads to those slots, then
     * splices them in with reloadAddons. The slot bound is the source item count plus the number
     * of mapped extras, e.g. 10 items with nothing mapped gives slots 3 and 9, and 14 items with 3
     * extras mapped gives 3, 9 and 15.
     */
    public void addAdvertisements(List<TTNativeExpressAd> arrayList){
        int size = mDatas.size();
        ArrayList<Integer> tempAdPos = new ArrayList<>();
        for (int i = AD_StartPoint; i < size + advertisementMap.keySet().size()+popcornVideoMap.keySet().size(); i += AD_step) {
            tempAdPos.add(i);
        }
        mADList.addAll(arrayList);
        tempAdPos.forEach(pos->{
            // Slots that already hold an ad keep it, so repeated calls only fill new slots.
            if (!advertisementMap.containsKey(pos)){
                mADList.forEach(ad->{
                    if (!advertisementMap.containsValue(ad)){
                        advertisementMap.put(pos , ad);
                    }

                    // Each ad scanned for a free slot gets an interaction listener whose callbacks
                    // do nothing, followed by a render request.
                    ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                        }

                        @Override
                        public void onRenderFail(View view, String s, int i) {
                        }

                        @Override
                        public void onRenderSuccess(View view, float v, float v1) {
                        }
                    });
                    // Rendering is requested here so the ad's express view exists by the time its
                    // row binds.
                    ad.render();
                });

            }
        });

        // No notify call is made here either.
        reloadAddons();
    }

    /**
     * Drops incoming entries whose video id matches one already pooled, adds the rest to the pool,
     * fills free popcorn slots and splices them in with reloadAddons. Example: 10 items and
     * nothing mapped gives slots 4 and 8; new entries A, B and C put A at 4 and B at 8, while C
     * stays in the pool for a later call.
     */
    public void addPopcornVideoList(List<PopcornVideoBean> beans){
        int size = mDatas.size();
        ArrayList<Integer> tempPopCornVideoPos = new ArrayList<>();


        List<PopcornVideoBean> list = new ArrayList<>();
        beans.forEach(item->{
            // Flag set from inside the lambda, because lambdas cannot assign a local boolean.
            AtomicBoolean isBreak = new AtomicBoolean(false);
            popcornVideoList.forEach(temp->{
                if(temp.getVideo_ID()==item.getVideo_ID()){
                    isBreak.set(true);
                }
            });
            if(!isBreak.get()){
                list.add(item);
            }
        });

        // The slot bound counts mapped extras as well as source items, as in addAdvertisements.
        for (int i = POPCORN_StartPoint; i < size + popcornVideoMap.keySet().size()+advertisementMap.keySet().size(); i += POPCORN_step) {
            tempPopCornVideoPos.add(i);
        }
        popcornVideoList.addAll(list);
        tempPopCornVideoPos.forEach(pos->{
            if(!popcornVideoMap.containsKey(pos)){
                popcornVideoList.forEach(item->{
                    // The containsKey check inside the scan stops after the first unmapped entry,
                    // so each slot gets exactly one entry in pool order.
                    if(!popcornVideoMap.containsKey(pos) && !popcornVideoMap.containsValue(item)){
                        popcornVideoMap.put(pos,item);
                    }
                });
            }
        });
        // Logs every current slot mapping with its entry's nickname and title.
        popcornVideoMap.forEach((e1,e2)->{
            Log.e(TAG, "addPopcornVideoList: key "+ e1 +", value: "+ e2.getNickName()+ " "+ e2.getTitle());
        });
        reloadAddons();
    }


    /**
     * Holds the title, publisher, avatar, read count and top border views of an article row.
     */
    private static class ViewHolderForInfo extends RecyclerView.ViewHolder {
        TextView titleTv;
        TextView userName;
        ImageView userHeader;
        TextView showCount;
        View topborder;

        private ViewHolderForInfo(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.item_information_for_recomendation_title);
            userName = itemView.findViewById(R.id.item_information_for_recomendation_username);
            userHeader = itemView.findViewById(R.id.item_information_for_recomendation_userheader);
            showCount = itemView.findViewById(R.id.item_information_for_recomendation_show_count);
            topborder = itemView.findViewById(R.id.info_view_top_border);


        }
    }

    /**
     * Holds the views of a video row; the constructor also styles the embedded player.
     */
    private static class ViewHolderForVideo extends RecyclerView.ViewHolder {
        JZVideoPlayerStandard jzVideoPlayer;
        TextView videoName;
        CustomTextView tv_desc;
        CustomTextView shareBtn;
        TextView publishDate;
        CircleImageView avatarImg;
        TextView videoLabelTv;
        CustomTextView likesNum;
        CustomTextView commentsNum;
        TextView playNum;
        public ImageView iv_delete;
        public ImageView imageView;
        CheckedTextView collectionBtn;
        ImageView vipImg;
        View rootView;
        TextView videoTime;

        ViewHolderForVideo(View itemView) {
            super(itemView);
            rootView = itemView;
            publishDate = itemView.findViewById(R.id.item_home_video_publish_date);
            vipImg = itemView.findViewById(R.id.item_home_video_auth_vip);
            videoLabelTv = itemView.findViewById(R.id.item_home_video_label);
            videoName = itemView.findViewById(R.id.item_home_video_title);
            imageView =  itemView.findViewById(R.id.imageView);
            iv_delete =  itemView.findViewById(R.id.iv_delete);
            tv_desc = itemView.findViewById(R.id.tv_desc);
            shareBtn = itemView.findViewById(R.id.item_home_video_share);
            avatarImg = itemView.findViewById(R.id.item_home_video_avatar);
            likesNum = itemView.findViewById(R.id.item_home_video_likes);
            commentsNum = itemView.findViewById(R.id.item_home_video_comment_num);
            playNum = itemView.findViewById(R.id.item_home_video_paly_num);
            jzVideoPlayer = itemView.findViewById(R.id.item_home_video);
            // The player and its root view get a rounded background, and the top container is made
            // transparent.
            jzVideoPlayer.setBackgroundResource(R.drawable.shape_round_bg);
            jzVideoPlayer.rootView.setBackgroundResource(R.drawable.shape_round_bg);
            jzVideoPlayer.topContainer.setBackgroundResource(R.color.transparent);
            collectionBtn =  itemView.findViewById(R.id.item_home_video_collection_btn);
            videoTime =  itemView.findViewById(R.id.item_home_video_paly_time);
        }
    }

    /**
     * Holds the views of a popcorn row; rootView is the whole item and is used as the share
     * popup's anchor.
     */
    private static class PopcornViewHolder extends RecyclerView.ViewHolder {
        TextView videoName;
        CustomTextView tv_desc;
        CustomTextView shareBtn;
        TextView publishDate;
        CircleImageView avatarImg;
        TextView videoLabelTv;
        TextView playNum;
        public ImageView imageView;
        View rootView;

        PopcornViewHolder(View itemView) {
            super(itemView);
                rootView = itemView;
            publishDate = itemView.findViewById(R.id.item_popcorn_video_publish_date);
            videoLabelTv = itemView.findViewById(R.id.item_popcorn_video_label);
            videoName = itemView.findViewById(R.id.item_popcorn_video_title);
            shareBtn = itemView.findViewById(R.id.item_popcorn_video_share);
            imageView = itemView.findViewById(R.id.item_popcorn_video_image);

            tv_desc = itemView.findViewById(R.id.tv_popcorn_desc);
            avatarImg = itemView.findViewById(R.id.item_popcorn_video_avatar);
            playNum = itemView.findViewById(R.id.item_popcorn_video_paly_num);

        }
    }

    /**
     * videoView is assigned by getVideoView, not by this constructor.
     */
    private static class AdViewHolder extends RecyclerView.ViewHolder {
        FrameLayout videoView;

        public AdViewHolder(View itemView) {
            super(itemView);
        }
    };


    /**
     * Holds the views of a native ad layout with a media view, info area, call-to-action buttons
     * and play, pause, stop and mute controls.
     */
    private static class ViewHolderForAD extends RecyclerView.ViewHolder {
        //广点通
        private MediaView mediaView;
        private RelativeLayout adInfoContainer;
        private ImageView logo;
        private ImageView poster;
        public TextView name;
        public TextView desc;
        private Button download;
        private Button ctaButton;
        public NativeAdContainer container;
        private View btnsContainer;
        private Button btnPlay;
        private Button btnPause;
        private Button btnStop;
        private CheckBox btnMute;

        /**
         * AQuery bound to the item view.
         */
        private AQuery logoAQ;

        public TextView title;

        private ViewHolderForAD(View itemView) {
            super(itemView);
            mediaView = itemView.findViewById(R.id.gdt_media_view);
            adInfoContainer = itemView.findViewById(R.id.ad_info);
            logo = itemView.findViewById(R.id.img_logo);
            poster = itemView.findViewById(R.id.img_poster);
            name = itemView.findViewById(R.id.text_title);
            desc = itemView.findViewById(R.id.text_desc);
            download = itemView.findViewById(R.id.btn_download);
            ctaButton = itemView.findViewById(R.id.btn_cta);
            container = itemView.findViewById(R.id.native_ad_container);
            btnsContainer = itemView.findViewById(R.id.video_btns_container);
            btnPlay = itemView.findViewById(R.id.btn_play);
            btnPause = itemView.findViewById(R.id.btn_pause);
            btnStop = itemView.findViewById(R.id.btn_stop);
            btnMute = itemView.findViewById(R.id.btn_mute);

            logoAQ = new AQuery(itemView);
        }
    }

}
