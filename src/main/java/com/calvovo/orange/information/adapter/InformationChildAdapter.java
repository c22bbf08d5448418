/*
 * Feeds a RecyclerView with one mixed list in which article items, video items and native express
 * ads are interleaved. setDatas copies the beans into mList and then calls reloadAds, which
 * inserts every ad recorded in advertisementMap at its slot position. addAdvertisements reads
 * mDatas, so it needs a prior setDatas call; it assigns pooled ads to slots, renders them and
 * inserts them the same way. getItemViewType picks a row type from each entry's class and
 * itemType, onCreateViewHolder inflates the matching layout, and onBindViewHolder hands the row to
 * one of three binders. Likes, collects, shares and play events turn into network requests or
 * popups.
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
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.belnera.component.BaseApplication;
import com.belnera.component.base.swipeback.help.Utils;
import com.belnera.component.imageloader.ImageLoader;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.utils.DateUtils;
import com.belnera.component.widget.dialog.CustomPopwindow;
import com.belnera.component.widget.image.CircleImageView;
import com.belnera.component.widget.textview.base.CustomTextView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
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
import com.calvovo.orange.ui.video.activity.MoreVideoListActivity;
import com.calvovo.orange.ui.view.OnItemClickListener;
import com.calvovo.orange.ui.view.ShareView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements JZUserAction so that player events reach onEvent, where a start event reports a play
 * count. The adapter itself is registered with the player class on each video bind.
 */
public class InformationChildAdapter extends RecyclerView.Adapter implements JZUserAction {
    private static final String TAG = "InformationChildAdapter";
    /**
     * Distance between successive ad slots. With the start point of 3, the candidate slots are 3,
     * 9, 15, 21 and so on.
     */
    private static final int AD_step = 6;
    private final static int AD_StartPoint = 3; //穿山甲第一条数据所在位置  从0开始计数

    // 持有的list数据集合, 包括info video ads
    private List<Object> mList = new ArrayList<>();

    /**
     * The list most recently passed to setDatas, held by reference. mList is refilled from it with
     * addAll, and its size bounds the slot positions computed in addAdvertisements.
     */
    private List<InformationBean> mDatas;

    private AppCompatActivity mContext;
    private LayoutInflater mInflater;
    /**
     * Row type constants. getItemViewType returns only these three values, and onCreateViewHolder
     * switches on them, so a new type has to be added in both places.
     */
    private static final int ITEM_TYPE_INFOR = 0;
    private static final int ITEM_TYPE_VIDEO = 1;
    private static final int ITEM_TYPE_AD = 2;

    /**
     * Called from a video row's root click, and only when it is set. Nothing calls it for article
     * rows.
     */
    private OnItemClickListener<InformationBean> onItemClickListener;

    /**
     * The inflater is created once from the activity and reused for the article and video rows.
     */
    public InformationChildAdapter(AppCompatActivity context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
    }

    /**
     * datas must not be null, because addAll reads it. This method does not notify the
     * RecyclerView itself.
     */
    public void setDatas(List<InformationBean> datas) {
        this.mDatas = datas;
        // Clearing first drops old beans and previously inserted ads together. reloadAds then puts
        // the ads back at the slots recorded in advertisementMap, so ads survive a data refresh.
        mList.clear();
        mList.addAll(mDatas);
        reloadAds();
    }

    public void setOnItemClickListener(OnItemClickListener<InformationBean> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null or empty mList both give a count of 0, so no getItem call happens while the list
        // is empty.
        if (mList != null && !mList.isEmpty()) {
            return mList.size();
        } else {
            return 0;
        }
    }

    @Nullable
    private Object getItem(int position) {
        // Returns null only for an empty list. For a non-empty list the position must be in range,
        // or List.get throws IndexOutOfBoundsException.
        return mList != null && !mList.isEmpty() ? mList.get(position) : null;
    }

    @Override
    public int getItemViewType(int position) {
        // Classification relies on the cast. An InformationBean is typed by itemType, and an ad
        // makes the cast throw ClassCastException, which lands in the catch. A null entry counts
        // as an article.
        Object object = getItem(position); //类型不正确 走catch
        try {
            InformationBean bean = (InformationBean) object;
            if (bean == null) return ITEM_TYPE_INFOR;
            // A null itemType is mapped to "" so the switch does not throw. "video" gives a video
            // row, while "doc", "" and any other value give an article row. For example, itemType
            // null becomes "", hits default and returns ITEM_TYPE_INFOR.
            switch (bean.itemType == null ? "" : bean.itemType) {
                case "doc":
                    return ITEM_TYPE_INFOR;
                case "video":
                    return ITEM_TYPE_VIDEO;
                default:
                    return ITEM_TYPE_INFOR;
            }
        } catch (Exception e) {
            // The entry is cast again as an express ad. An object of any other class would throw
            // from the catch block.
            TTNativeExpressAd ad = (TTNativeExpressAd) object;
            return ITEM_TYPE_AD;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An unknown viewType would return null, but getItemViewType only produces the three
        // handled constants.
        RecyclerView.ViewHolder holder = null;
        View itemView;
        switch (viewType) {
            case ITEM_TYPE_INFOR:
                itemView = mInflater.inflate(R.layout.item_information, parent, false);
                holder = new ViewHolderForInfo(itemView);
                break;
            case ITEM_TYPE_VIDEO:
                itemView = mInflater.inflate(R.layout.item_home_video, parent, false);
                holder = new ViewHolderForVideo(itemView);
                break;
            case ITEM_TYPE_AD:
                // A null convertView is passed, so getVideoView always inflates a fresh ad layout
                // here.
                holder = getVideoView(null, parent);
                break;
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class rather than by position type. Each binder re-reads its own
        // entry through getItem(position).
        if (holder instanceof ViewHolderForInfo) {
            setChildViewDataForInfo((ViewHolderForInfo) holder, position);
        } else if (holder instanceof ViewHolderForVideo) {
            setChildViewDataForVideo((ViewHolderForVideo) holder, position);
        } else if (holder instanceof AdViewHolder) {
            setChildViewDataForCSJAD((AdViewHolder) holder, position);
        }
    }

    /**
     * 创建或复用广告条目的ViewHolder
     */
    private RecyclerView.ViewHolder getVideoView(View convertView, ViewGroup parent) {
        // Callers in this adapter pass a null convertView and so take the inflate branch. The else
        // branch recovers a holder that was stored in the view's tag.
        AdViewHolder adViewHolder;
        if (convertView == null) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.listitem_ad_native_express, parent, false);
            adViewHolder = new AdViewHolder(itemView);
            // videoView is the FrameLayout that receives the SDK's express ad view when the row is
            // bound. It is assigned here and not in the AdViewHolder constructor.
            adViewHolder.videoView = itemView.findViewById(R.id.iv_listitem_express);
            itemView.setTag(adViewHolder);
        } else {
            adViewHolder = (AdViewHolder) convertView.getTag();
        }
        return adViewHolder;
    }

    private void setChildViewDataForCSJAD(AdViewHolder holder, int position) {
        // The entry at this position must be a TTNativeExpressAd, or the cast throws. Dislike and
        // download listeners are rebound on every bind, before the ad view is attached.
        TTNativeExpressAd ad = (TTNativeExpressAd) getItem(position);
        bindData(holder, ad);
        if (holder.videoView != null) {
            View adView = ad.getExpressAdView();
            if (adView != null) {
                // An express view can have only one parent. A view still attached to another
                // holder is detached from it and moved into this one.
                if (adView.getParent() != holder.videoView) {
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                    // This runs only when the container does not already hold this ad's view.
                    // Rebinding the same ad therefore leaves the view untouched, while a recycled
                    // holder drops any earlier ad view before the new one is added.
                    holder.videoView.removeAllViews();
                    holder.videoView.addView(adView);
                }
            }
        }

    }

    /**
     * 设置广告的不喜欢
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        // bindData always passes true, so the custom dialog path is the one used. An ad with no
        // filter words gets no dislike handling at all.
        if (customStyle) {
            //使用自定义样式
            List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }

            // The dialog is built from the ad's own filter words. Choosing any word removes the
            // ad.
            final DislikeDialog dislikeDialog = new DislikeDialog(mContext, words);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    //用户选择不喜欢原因后，移除广告
                    mADList.remove(ad);
                    // The ad is removed from the pool, the display list and the slot map. Taking
                    // it out of advertisementMap stops reloadAds from putting it back on the next
                    // setDatas. values().remove drops only one mapping whose value equals the ad.
                    mList.remove(ad);
                    advertisementMap.values().remove(ad);
                    notifyDataSetChanged();
                }
            });

            ad.setDislikeDialog(dislikeDialog);
        } else {
            //使用默认模板中默认dislike弹出样式
            ad.setDislikeCallback(mContext, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {
                    //用户选择不喜欢原因后，移除广告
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
    }

    private void bindData(AdViewHolder adViewHolder, final TTNativeExpressAd ad) {
        //设置广告的不喜欢
        bindDislike(ad, true);

        //下载类广告设置下载监听
        if (ad.getInteractionType() == 4) {
            bindDownloadListener(adViewHolder, ad);
        }
    }

    /**
     * 注册下载监听器
     *
     * @param adViewHolder
     */
    private void bindDownloadListener(AdViewHolder adViewHolder, TTNativeExpressAd ad) {
        // One listener is made per bind. Every callback first checks isValid, so a listener left
        // behind by an earlier bind of the same holder does nothing once a newer one is
        // registered.
        TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
            // Turns true on the first valid onDownloadActive and then stays true for this listener
            // instance.
            private boolean mHasShowDownloadActive = false;

            @Override
            public void onIdle() {
                if (!isValid()) {
                    return;
                }
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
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

            private boolean isValid() {
                // Identity comparison with the listener currently stored for this holder. The
                // holder key is captured from the enclosing bindDownloadListener call.
                return mTTAppDownloadListenerMap.get(adViewHolder) == this;
            }
        };
        ad.setDownloadListener(downloadListener);
        // The map keeps the latest listener per holder, which is what isValid checks. Because it
        // is a WeakHashMap, an entry does not keep its holder reachable.
        mTTAppDownloadListenerMap.put(adViewHolder, downloadListener);
    }

    /**
     * 视频
     *
     * @param holderForVideo
     * @param position
     */
    private void setChildViewDataForVideo(ViewHolderForVideo holderForVideo, int position) {
        // Any entry that is not an InformationBean falls to the catch, which casts it to
        // NativeUnifiedADData and only logs. A null holder or bean leaves the row unbound.
        Object object = getItem(position); //类型不正确 走catch
        try {
            final InformationBean bean = (InformationBean) object;
            if (holderForVideo == null || bean == null) return;
            //检查视频类型
            if ("微影".equals(bean.viType)) {
                holderForVideo.videoLabelTv.setText("短片");
            } else {
                holderForVideo.videoLabelTv.setText(bean.viType);
            }
            //初始化播放次数
            holderForVideo.playNum.setText("播放量：" + Utils.formatNum(bean.viShowCount));
            //设置评论数
            holderForVideo.commentsNum.setText(Utils.formatNum(bean.viReplyCount));
            //设置收藏数
            holderForVideo.likesNum.setText(Utils.formatNum(bean.viCollectCount < 0 ? 0 : bean.viCollectCount));
            // The selected state mirrors viHasCollect. collectRequest later reads this state to
            // decide between adding and removing.
            if (bean.viHasCollect) {
                holderForVideo.likesNum.setSelected(true);
            } else {
                holderForVideo.likesNum.setSelected(false);
            }
            //收藏
            holderForVideo.likesNum.setOnClickListener((v) -> collectRequest(holderForVideo.likesNum, bean));
            //用户名
            holderForVideo.tv_desc.setText(bean.viUserName);
            //用户头像
            ImageLoader.loadImageNoCache(mContext, holderForVideo.avatarImg, Utils.getHeadPaht(bean.viUserCode));
            //设置视频相关数据
            setVideoViewData(holderForVideo, bean, position);
            //点击
            holderForVideo.rootView.setOnClickListener(view -> {
                if (onItemClickListener != null) {
                    bean.viShowCount++;
                    notifyDataSetChanged();
                    onItemClickListener.onItemClick(view, bean);
                }
            });

            //用户头像点击
            holderForVideo.avatarImg.setOnClickListener((v) ->
                    OtherUserFileActivity.newInstance(mContext, bean.viUserCode));

        } catch (Exception e) {
            NativeUnifiedADData advertisement = (NativeUnifiedADData) object;
            Log.d(TAG, "setChildViewDataForVideo: advertisement");
        }
    }

    /**
     * 资讯
     *
     * @param holderForInfo
     * @param position
     */
    private void setChildViewDataForInfo(ViewHolderForInfo holderForInfo, int position) {
        // Same catch pattern as the video binder. Title and thumbnail depend on contentBean, and
        // the publisher, counts and date come from the bean's mo fields.
        Object object = getItem(position); //类型不正确 走catch
        try {
            final InformationBean bean = (InformationBean) object;
            if (holderForInfo == null || bean == null) return;
            OrangeCircleContentBean contentBean = bean.contentBean;
            if (contentBean != null) {
                holderForInfo.titleTv.setText(contentBean.getTitle());
                List<ImageInfoBean> imageUrls = contentBean.getImageUrls();
                // Only the first image is loaded. When there is no image, no load is made and the
                // thumbnail view keeps its previous content.
                if (imageUrls != null && !imageUrls.isEmpty()) {
                    ImageLoader.load(mContext, holderForInfo.thumbIv, imageUrls.get(0).upUrl, ImageLoader.defConfig, null);
                }
            }
            holderForInfo.userName.setText(bean.moPublisherName);
            ImageLoader.load(mContext, holderForInfo.userHeader, Utils.getHeadPaht(bean.moPublisherCode), ImageLoader.headerConfig, null);
            holderForInfo.showCount.setText(String.valueOf(bean.moShowCount));
            holderForInfo.likeBtn.setText(String.valueOf(bean.moLikeCount));
            holderForInfo.commentNum.setText(String.valueOf(bean.moReplyCount));
            // The like state is read from viHasUpvote even though the counts come from mo fields.
            // upVote uses this selected state to choose the vote direction.
            if (bean.viHasUpvote) {
                holderForInfo.likeBtn.setSelected(true);
            } else {
                holderForInfo.likeBtn.setSelected(false);
            }
            // moDatetime is parsed with this exact pattern, for example a value shaped like
            // yyyy-MM-dd HH:mm:ss.
            holderForInfo.showDate.setText(DateUtils.friendlyTime(bean.moDatetime, "yyyy-MM-dd HH:mm:ss"));
            holderForInfo.likeBtn.setOnClickListener((v) ->
                    upVote(bean, holderForInfo, holderForInfo.likeBtn, position));
            holderForInfo.shareBtn.setOnClickListener((v) -> shareInfo(holderForInfo.itemView, bean));
            // Increments the local show count and refreshes every row before passing the bean to
            // InformationDetailActivity.newInstance.
            holderForInfo.itemView.setOnClickListener((v) -> {
                bean.moShowCount++;
                notifyDataSetChanged();
                InformationDetailActivity.newInstance(mContext, bean);
            });
        } catch (Exception e) {
            NativeUnifiedADData advertisement = (NativeUnifiedADData) object;
            Log.d(TAG, "setChildViewDataForVideo: advertisement");
        }
    }

    /**
     * Description:创建播放策略，返回为null代表不使用自定义的视频播放策略配置
     *
     * @param intent
     * @return
     */
    @Nullable
    private static VideoOption getVideoOption(Intent intent) {
        // Returns null, meaning no custom playback option, when the intent is missing or its
        // "none_option" extra is true.
        if (intent == null) {
            return null;
        }
        boolean isClosed = intent.getBooleanExtra("none_option", false);
        if (isClosed) {
            return null;
        }
        // Each setting comes from a named intent extra with its own default. With no such extras
        // present, the policy is 1, auto-play is muted, the detail page is not muted, the cover
        // and progress bar are on, the detail page is enabled and user control is off.
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayPolicy(intent.getIntExtra("network", 1));
        builder.setAutoPlayMuted(intent.getBooleanExtra("mute", true));
        builder.setDetailPageMuted(intent.getBooleanExtra("detail_page_muted", false));
        builder.setNeedCoverImage(intent.getBooleanExtra("need_cover", true));
        builder.setNeedProgressBar(intent.getBooleanExtra("need_progress", true));
        builder.setEnableDetailPage(intent.getBooleanExtra("enable_detail_page", true));
        builder.setEnableUserControl(intent.getBooleanExtra("enable_user_control", false));
        return builder.build();
    }

    /**
     * 分享
     *
     * @param item 对应显示的数据项
     */
    private void shareInfo(View v, InformationBean item) {
        if (item == null) return;
        // Empty strings are the defaults used when contentBean or its images are absent.
        String title = "";
        String image = "";
        String content = "";

        OrangeCircleContentBean contentBean = item.contentBean;
        if (contentBean != null) {
            title = contentBean.getTitle();
            content = contentBean.getContent();
            List<ImageInfoBean> imageUrls = contentBean.getImageUrls();
            if (imageUrls != null && !imageUrls.isEmpty()) {
                image = imageUrls.get(0).upUrl;
            }
        }

        // The popup is created, filled with the share view's root view and shown anchored at the
        // bottom of v. The share view then receives the popup reference, presumably so it can
        // close it.
        CustomPopwindow popwindow = new CustomPopwindow(mContext);
        ShareView shareView = new ShareView(mContext, ShareView.SHARE_TYPE.MOMENT, true, false);
        // The moment share gets pkId, the first image URL (or ""), the title and a fixed label
        // string.
        shareView.setMomentInfo(item.pkId, image, title, "示例影视");
        popwindow.addContentView(shareView.getRootView());
        popwindow.showAtBottom(v);
        shareView.setPopWindow(popwindow);
    }

    /**
     * 点赞
     *
     * @param bean
     * @param holderForInfo
     * @param view
     */
    private void upVote(InformationBean bean, ViewHolderForInfo holderForInfo, TextView view, int position) {
        OrangeCircleContentBean contentBean = bean.contentBean;
        // A missing contentBean sends an empty content string rather than null.
        String content = (contentBean == null) ? "" : contentBean.getContent();

        // The vote direction is the inverse of the button's current selection, so a selected
        // button sends false. Both callbacks are empty, so this method changes neither the button
        // nor the count.
        BaseApplication.getHttpManager().executNetworkRequests(
                OrangeCircleImpl.getInstance().upvote(
                        mContext,
                        content,
                        bean.pkId,
                        bean.moPublisherCode,
                        !view.isSelected(),
                        new HttpOnNextListener<String>() {
                            @Override
                            public void onNext(String s, String msg) {
                            }

                            @Override
                            public void onError(String e, Throwable throwable, String msg) {

                            }
                        }));
    }

    private void collectRequest(CustomTextView likesNum, InformationBean item) {
        OrangeVideoImpl orangeVideo = new OrangeVideoImpl(mContext);
        // The direction is captured before the request, so onNext applies exactly the state that
        // was requested.
        boolean add = !likesNum.isSelected();
        BaseApplication.getHttpManager().executNetworkRequests(
                orangeVideo.collect(
                        add, item.pkId, item.viUserCode, item.viFirstPhotoUrl, new HttpOnNextListener<String>() {
                            @Override
                            public void onError(String e, Throwable throwable, String msg) {

                            }

                            @Override
                            public void onNext(String s, String msg) {
                                // Local state changes only on success. For example, an unselected
                                // button with count 5 sends add=true, and on success becomes
                                // selected and shows 6, while removing from 6 gives 5. onError
                                // leaves everything as it was.
                                item.viHasCollect = add;
                                item.viCollectCount += add ? 1 : -1;
                                likesNum.setSelected(add);
                                likesNum.setText(Utils.formatNum(item.viCollectCount));
                            }
                        }));
    }

    /**
     * Description:
     *
     * @param holderForVideo
     * @param itemBean
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setVideoViewData(ViewHolderForVideo holderForVideo, InformationBean itemBean, int positionInList) {
        // Fills the player, title, date, cover and share button of a video row. The root click
        // listener set here is replaced by the caller right afterwards.
        if (holderForVideo == null || itemBean == null)
            return;
        //标题时间
        holderForVideo.publishDate.setText(DateUtils.friendlyTime(itemBean.viDatetime, "yyyy-MM-dd HH:mm:ss"));
        //description
        holderForVideo.videoName.setText(itemBean.viName);
        //播放器
        holderForVideo.jzVideoPlayer.setUp(
                itemBean.viUrl,
                1,
                "",
                getVideoBean(itemBean),
                positionInList,
                holderForVideo);
        // The position is also stored directly on the player field, next to the value passed to
        // setUp.
        holderForVideo.jzVideoPlayer.positionInList = positionInList;
        // Registered through a static setter on the player class, and repeated on every video
        // bind.
        JZVideoPlayerStandard.setJzUserAction(this);
        holderForVideo.jzVideoPlayer.setOnPlayStatusListener((status, data) -> {
            // Status 3 hides the label and play count, and any other status shows them again.
            if (status != 3) {
                setOtherViewIsVis(holderForVideo, View.VISIBLE);
            } else {
                setOtherViewIsVis(holderForVideo, View.GONE);
            }
        });
        //item点击
        holderForVideo.rootView.setOnClickListener(view -> MoreVideoListActivity.newInstance(mContext, getVideoBean(itemBean)));
        //封面
        ImageLoader.load(mContext, holderForVideo.jzVideoPlayer.thumbImageView,
                itemBean.viFirstPhotoUrl, ImageLoader.defConfig, null);
        //视频分享
        holderForVideo.shareBtn.setOnClickListener(view -> share(holderForVideo.rootView, itemBean));
        //进度时长
        holderForVideo.videoTime.setText("");
    }

    private VideoBean.RowsBean getVideoBean(InformationBean itemBean) {
        // A new RowsBean is built on every call from the bean's video fields, followed by two
        // false flags and the user auth fields. It is used for the player and for the
        // MoreVideoListActivity click.
        VideoBean.RowsBean rowBean = new VideoBean.RowsBean();
        return rowBean.getRowBean(rowBean,
                itemBean.pkId,
                itemBean.viCode,
                itemBean.viLat,
                itemBean.viType,
                itemBean.viLong,
                itemBean.viPassDate,
                itemBean.viActor,
                itemBean.viHide,
                itemBean.viUserHeadImg,
                itemBean.viCheckStatus,
                itemBean.viUrl,
                itemBean.viName,
                itemBean.viNoPassCause,
                itemBean.viReplyCount,
                itemBean.viDatetime,
                itemBean.viPraiseCount,
                itemBean.viShowCount,
                itemBean.viUserName,
                itemBean.viCollectCount,
                itemBean.viProvince,
                itemBean.viCheckAdimnName,
                itemBean.viDirector,
                itemBean.viFirstPhotoUrl,
                itemBean.viRecorder,
                itemBean.viCheckAdminCode,
                itemBean.viUserCode,
                itemBean.viAfter,
                itemBean.viHasUpvote,
                itemBean.viRemark,
                itemBean.viCity,
                itemBean.viHasCollect,
                false, false,
                itemBean.userAuthTitle,
                itemBean.userRealAuthStatus,
                itemBean.userAuthType);
    }

    @Override
    public void onEvent(int type, Object o, int screen, Object... params) {
        // Only type 0 is handled. It reports the play count and records a value of 1 with
        // BoundsPointManager, and all other event types are ignored.
        if (type == 0) {//开始播放
            setPlayCount(params);
            BoundsPointManager.getInstance().setLookVideoTime(1);
        }
    }

    private void setOtherViewIsVis(ViewHolderForVideo holderForVideo, int v) {

        // Toggles only the label and the play count, leaving the player and the other counters
        // visible.
        holderForVideo.videoLabelTv.setVisibility(v);
        holderForVideo.playNum.setVisibility(v);
    }

    /**
     * 播放事件回调
     *
     * @param params
     */
    private void setPlayCount(Object... params) {
        // params[1] must be a RowsBean with a non-empty pkId for the play count request to be
        // sent, and the request's callbacks ignore the result.
        if (params.length > 1) {
            Object obj = params[1];
            if (obj instanceof VideoBean.RowsBean) {
                VideoBean.RowsBean itemData = (VideoBean.RowsBean) obj;
                String id = itemData.pkId;
                if (TextUtils.isEmpty(id)) return;
                OrangeVideoImpl orangeVideo = new OrangeVideoImpl(mContext);
                BaseApplication.getHttpManager().executNetworkRequests(
                        orangeVideo.playCount(id, new HttpOnNextListener<String>() {
                            @Override
                            public void onError(String e, Throwable throwable, String msg) {

                            }

                            @Override
                            public void onNext(String s, String msg) {

                            }
                        }));
            }
            // The status check needs at least four params but reads the third one. For example,
            // params of {a, rows, 0, b} send the request and also post "notice_appbar_stop" on
            // EventBus.
            if (params.length > 3) {
                Object player = params[2];
                if (player instanceof Integer) {    //状态为0时通知首页
                    int status = (int) player;
                    if (status == 0) EventBus.getDefault().post("notice_appbar_stop");
                }
            }
        }
    }

    private void share(View v, InformationBean item) {
        if (item == null) return;
        // Same popup sequence as shareInfo, but it uses the video share type with the id, URL,
        // cover, name and remark.
        CustomPopwindow popwindow = new CustomPopwindow(mContext);
        ShareView shareView = new ShareView(mContext, ShareView.SHARE_TYPE.VIDEO, true, false);
        shareView.setVideoInfo(item.pkId, item.viUrl, item.viFirstPhotoUrl, item.viName, item.viRemark);
        popwindow.addContentView(shareView.getRootView());
        popwindow.showAtBottom(v);
        shareView.setPopWindow(popwindow);
    }

    /**
     * Holds the article row's views, looked up once per inflated row. The binder sets text, images
     * and click listeners on them on each bind.
     */
    private static class ViewHolderForInfo extends RecyclerView.ViewHolder {
        //顶部用户信息
        TextView userName;
        ImageView userHeader;
        TextView showDate;
        TextView showCount;

        TextView titleTv;
        ImageView thumbIv;
        //底部数据显示
        TextView likeBtn;
        TextView commentNum;
        TextView shareBtn;

        private ViewHolderForInfo(View itemView) {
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
        }
    }

    /**
     * Holds the video row's views, looked up once per inflated row. Several of these fields are
     * assigned here but not read by the binders.
     */
    private static class ViewHolderForVideo extends RecyclerView.ViewHolder {
        //顶部数据
        View rootView;
        TextView publishDate;
        ImageView vipImg;//vip图标
        TextView videoLabelTv;
        TextView videoName;
        public ImageView imageView;
        public ImageView iv_delete;
        CustomTextView tv_desc;

        //底部数据显示
        CustomTextView shareBtn;
        CircleImageView avatarImg;
        CustomTextView likesNum;
        CustomTextView commentsNum;
        TextView playNum; //播放
        JZVideoPlayerStandard jzVideoPlayer;  //播放控件

        CheckedTextView collectionBtn; //播放收藏

        TextView videoTime;  //视频时长

        ViewHolderForVideo(View itemView) {
            super(itemView);
            rootView = itemView;

            publishDate = itemView.findViewById(R.id.item_home_video_publish_date);
            vipImg = itemView.findViewById(R.id.item_home_video_auth_vip);
            videoLabelTv = itemView.findViewById(R.id.item_home_video_label);
            videoName = itemView.findViewById(R.id.item_home_video_title);

            imageView = itemView.findViewById(R.id.imageView);
            iv_delete = itemView.findViewById(R.id.iv_delete);
            tv_desc = itemView.findViewById(R.id.tv_desc);

            shareBtn = itemView.findViewById(R.id.item_home_video_share);
            avatarImg = itemView.findViewById(R.id.item_home_video_avatar);
            likesNum = itemView.findViewById(R.id.item_home_video_likes);
            commentsNum = itemView.findViewById(R.id.item_home_video_comment_num);

            playNum = itemView.findViewById(R.id.item_home_video_paly_num);
            jzVideoPlayer = itemView.findViewById(R.id.item_home_video);
            // The backgrounds are set once at creation, so every later reuse of this holder keeps
            // the rounded shape and the transparent top bar.
            jzVideoPlayer.setBackgroundResource(R.drawable.shape_round_bg);
            jzVideoPlayer.rootView.setBackgroundResource(R.drawable.shape_round_bg);
            jzVideoPlayer.topContainer.setBackgroundResource(R.color.transparent);

            collectionBtn = itemView.findViewById(R.id.item_home_video_collection_btn);

            videoTime = itemView.findViewById(R.id.item_home_video_paly_time);
        }
    }

    /**
     * videoView is left null by this constructor and assigned by getVideoView after construction,
     * which is why the binder null-checks it.
     */
    private static class AdViewHolder extends RecyclerView.ViewHolder {
        FrameLayout videoView;

        public AdViewHolder(View itemView) {
            super(itemView);
        }
    }

    private void addAdToPosition(TTNativeExpressAd ad, int position) {
        // Position must be in range 0 to size-1, so a slot equal to the list size is not appended.
        // For example, with 3 entries, position 3 is skipped.
        if (position >= 0 && position < mList.size()) {
            mList.add(position, ad);
        }
    }

    private void reloadAds() {
        // An ad is inserted at its slot only when the entry there is not already an ad, because
        // the cast of a bean throws and the catch inserts. An out-of-range slot yields null, which
        // casts without error, so nothing is inserted. For example, with 10 beans and slots {3: A,
        // 9: B}, A goes to 3 and shifts the rest, then B goes to 9.
        advertisementMap.keySet().forEach((startIndex) -> {
                    TTNativeExpressAd ttNativeExpressAd = advertisementMap.get(startIndex);
                    Object object = startIndex < mList.size() ? getItem(startIndex) : null;
                    try {
                        TTNativeExpressAd bean = (TTNativeExpressAd) object;
                    } catch (Exception e) {
                        addAdToPosition(ttNativeExpressAd, startIndex);
                    }

                }
        );
        Log.d(TAG, "reloadAds: addAdToPosition");
    }

    /**
     * 穿山甲
     **/
    //广告位置信息
    private HashMap<Integer, TTNativeExpressAd> advertisementMap = new HashMap<>();
    //广告数据
    private ArrayList<TTNativeExpressAd> mADList = new ArrayList<>();
    //缓存video ad的状态
    private WeakHashMap<TTNativeExpressAd, Boolean> mMuteMap = new WeakHashMap<>();

    //广告下载监听
    private Map<AdViewHolder, TTAppDownloadListener> mTTAppDownloadListenerMap = new WeakHashMap<>();

    /**
     * 1.数据集合添加广告集合
     * 2.判断map中是否有广告  没有则 创建map对应位置key视频渲染
     *
     * @param list
     */
    public void addAdvertisements(List<TTNativeExpressAd> list) {
        //原数量
        int size = mDatas.size();
        // setDatas must have run first, because mDatas.size() is read. Slots start at 3 and step
        // by 6 while below the bean count plus the number of slots already mapped, since those ads
        // also occupy list positions. For example, 20 beans and an empty map give 3, 9 and 15.
        ArrayList<Integer> integerArrayList = new ArrayList<>();

        for (int i = AD_StartPoint; i < size + advertisementMap.keySet().size(); i += AD_step) {
            integerArrayList.add(i);
        }

        // New ads join the pool, which keeps all earlier ads, including those already mapped.
        mADList.addAll(list);

        // For each unmapped slot the whole pool is walked, and every ad not yet mapped is put at
        // that slot, so the last unmapped ad wins. For example, a pool [A, B] with slots 3 and 9
        // gives 3: B, and then 9: A.
        integerArrayList.forEach(integer -> {
            if (!advertisementMap.containsKey(integer)) {
                mADList.forEach(ttNativeExpressAd -> {
                    if (!advertisementMap.containsValue(ttNativeExpressAd)) {
                        advertisementMap.put(integer, ttNativeExpressAd);
                    }

                    // The listener is set and render is called for every pool ad each time an
                    // unmapped slot is processed, including ads already placed elsewhere.
                    ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            // Records true for the shown ad in a WeakHashMap, so the entry does
                            // not keep the ad reachable.
                            mMuteMap.put(ttNativeExpressAd, true);
                        }

                        @Override
                        public void onRenderFail(View textView, String s, int i) {
                        }

                        @Override
                        public void onRenderSuccess(View textView, float v, float v1) {
                        }
                    });

                    ttNativeExpressAd.render();
                });
            }
        });
        // Inserts the newly mapped ads into mList. The RecyclerView is not notified here.
        reloadAds();
    }

    /**
     * Holds the views of a native ad layout, each looked up by id, plus an AQuery wrapper around
     * the row.
     */
    private static class ViewHolderForAD extends RecyclerView.ViewHolder {
        public TextView title;

        //声明ADInfo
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
         * The AQuery wrapper is built around the whole row view.
         */
        private AQuery logoAQ;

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
