/*
 * Binds a list of feed posts into RecyclerView rows, each showing the publisher header, either a
 * video player or text-and-image content, a like or collect button and the first comment.
 * onBindViewHolder runs setUserInfoViewData first. It then runs setVideoContentView or
 * setContentViewData, depending on whether the row's type equals "视频". Last come
 * setLikeCommendShareViewDate and setCommet, which fire network requests whose callbacks write
 * into the same holder later. Taps on like, follow, avatar and address lead to network calls, a
 * profile screen or a map-choice popup, and the popup's buttons route back to this adapter's
 * onClick through a view tag holding the row. The list in mDatas and the latest popup in
 * popupWindow are the state these methods share.
 */
package com.calvovo.orange.friendcircle.adapter;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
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
import com.belnera.component.amaplocation.utils.MapUtil;
import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.base.swipeback.help.Utils;
import com.belnera.component.imageloader.ImageLoader;
import com.belnera.component.network.retrofit_rx.api.BaseApi;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.utils.Base64;
import com.belnera.component.utils.DateUtils;
import com.belnera.component.widget.dialog.CustomPopwindow;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeCircleImpl;
import com.calvovo.orange.api.OrangeVideoImpl;
import com.calvovo.orange.domain.ImageInfoBean;
import com.calvovo.orange.domain.UserInfo;
import com.calvovo.orange.friendcircle.activity.OtherUserFileActivity;
import com.calvovo.orange.friendcircle.bean.CommentsBean;
import com.calvovo.orange.friendcircle.bean.OrangeCircleBeans;
import com.calvovo.orange.friendcircle.bean.OrangeCircleContentBean;
import com.calvovo.orange.friendcircle.model.UpvoteListBean;
import com.calvovo.orange.ui.video.ReportVideoActivity;
import com.calvovo.orange.ui.view.CustomGridView;
import com.calvovo.orange.ui.view.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Implements View.OnClickListener so that one listener instance serves the three map buttons of
 * every popup it builds.
 */
public class OrangeCircleAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Activity used for inflating, resources, image loading, launching screens and as the context
     * passed to every network request.
     */
    private AppCompatActivity mContext;
    /**
     * Rows backing the list, read by position in getItem and getItemCount; may be null.
     */
    private List<OrangeCircleBeans.Rows> mDatas;
    private LayoutInflater mInflater;
    /**
     * When false, the follow button is hidden for other users' posts; defaults to true.
     */
    private boolean isShowFollowBtn = true;
    private OnItemClickListener<OrangeCircleBeans.Rows> onItemClickListener;
    /**
     * Latest map-choice popup, kept so onClick can close it before opening a map.
     */
    private CustomPopwindow popupWindow;

    public OrangeCircleAdapter(AppCompatActivity context, List<OrangeCircleBeans.Rows> datas) {
        mContext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Swaps the list reference only; RecyclerView is not notified here, so rows refresh only when
     * the caller invokes one of the adapter's notify methods.
     */
    public void setmDatas(List<OrangeCircleBeans.Rows> datas) {
        mDatas = datas;
    }

    public void setShowFollowBtn(boolean showFollowBtn) {
        isShowFollowBtn = showFollowBtn;
    }

    public void setOnItemClickListener(OnItemClickListener<OrangeCircleBeans.Rows> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves every row; attachToRoot is false because RecyclerView attaches the
        // view itself.
        View view = mInflater.inflate(R.layout.item_orange_circle, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, final int position) {
        // getItem returns null for a null or empty list, so a bind at that moment leaves the row
        // untouched.
        OrangeCircleBeans.Rows bean = getItem(position);
        if (h == null || bean == null) {
            return;
        }
        // The click listener looks the row up again when the click happens, using the position
        // captured by the lambda.
        h.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, getItem(position));
            }
        });
        String type = bean.getMoType();
        ViewHolder holder = (ViewHolder) h;
        // Header data is set before the type branch because it is the same for video and non-video
        // rows.
        setUserInfoViewData(holder, position);
        // Rows whose type equals "视频" show the player and hide text, grid, like box and comment
        // block; all other types do the opposite. Both branches set every one of these views
        // because a holder is reused for rows of either type.
        if (TextUtils.equals("视频", type)) {
            holder.jzVideoPlayerStandard.setVisibility(View.VISIBLE);
            holder.contnetTv.setVisibility(View.GONE);
            holder.gridView.setVisibility(View.GONE);
            holder.likesBox.setVisibility(View.GONE);
            holder.viewMoreBtn.setVisibility(View.GONE);
            holder.commentRootView.setVisibility(View.GONE);
            setVideoContentView(holder, bean);
        } else {
            holder.viewMoreBtn.setVisibility(View.VISIBLE);
            holder.commentRootView.setVisibility(View.VISIBLE);
            holder.gridView.setVisibility(View.VISIBLE);
            holder.likesBox.setVisibility(View.VISIBLE);
            holder.contnetTv.setVisibility(View.VISIBLE);
            holder.jzVideoPlayerStandard.setVisibility(View.GONE);
            setContentViewData(holder, position);
        }
        // Both run for either branch; the first returns at once for video rows, and the second
        // hides the comment block again for them in its callback.
        setLikeCommendShareViewDate(holder, position);
        setCommet(holder, getItem(position), position);
    }

    /**
     * When the row has no content bean, nothing in the player or title is set here.
     */
    private void setVideoContentView(ViewHolder holder, OrangeCircleBeans.Rows bean) {
        final OrangeCircleContentBean contentBean = bean.getContentBean();
        if (contentBean != null) {
            holder.titleTv.setText(contentBean.getTitle());
            holder.jzVideoPlayerStandard.setUp(contentBean.getVideourl(), 1,
                    "", contentBean);
            // The poster image goes into the player's own thumbnail view.
            ImageLoader.load(mContext, holder.jzVideoPlayerStandard.thumbImageView, contentBean.getPhotourl(),
                    ImageLoader.defConfig, null);
        }
    }

    /**
     * Returns null for a null or empty list, otherwise List.get, which throws
     * IndexOutOfBoundsException for a position outside the list.
     */
    private OrangeCircleBeans.Rows getItem(int position) {
        if (mDatas == null || mDatas.isEmpty()) {
            return null;
        } else {
            return mDatas.get(position);
        }
    }

    /**
     * 设置用户名称布局
     *
     * @param holder
     * @param position
     */
    private void setUserInfoViewData(ViewHolder holder, int position) {
        OrangeCircleBeans.Rows rows = getItem(position);
        if (rows == null) {
            return;
        }
        //橘子认证
        if (TextUtils.equals(rows.userRealAuthStatus, "02")) {
            if (TextUtils.isEmpty(rows.userAuthType)) {
                holder.authV.setVisibility(View.GONE);
            } else {
                holder.authV.setVisibility(View.VISIBLE);
                if (TextUtils.equals("个人", rows.userAuthType)) {
                    holder.authV.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_vip_orange));
                } else {
                    holder.authV.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_vip_blue));
                }
            }
        } else {
            holder.authV.setVisibility(View.GONE);
        }
        // Comparing the signed-in user's id with the publisher code decides whether this is the
        // user's own post.
        String userCode = AppUserInfoManager.getInstance().getUserId();
        String friendCode = rows.getMoPublisherCode();
        if (TextUtils.equals(userCode, friendCode)) {
            holder.followBtn.setVisibility(View.GONE);
            holder.reportBtn.setVisibility(View.GONE);
        } else {
            holder.reportBtn.setVisibility(View.GONE);
            if (isShowFollowBtn) {
                if (rows.isViHasFollowed()) {
                    holder.followBtn.setEnabled(true);
                    holder.followBtn.setChecked(false);
                    holder.followBtn.setVisibility(View.GONE);
                    holder.followBtn.setText("已关注");
                } else {
                    holder.followBtn.setVisibility(View.GONE);
                    holder.followBtn.setChecked(true);
                    holder.followBtn.setText("关注");
                    holder.followBtn.setEnabled(true);
                }
            } else {
                holder.followBtn.setVisibility(View.GONE);
            }
        }
        // The click branches on the button's current text, set above from isViHasFollowed: "已关注"
        // opens the publisher's profile, and any other text sends a follow request.
        holder.followBtn.setOnClickListener(v -> {
            if (TextUtils.equals("已关注", holder.followBtn.getText().toString())) {
                //获取用户信息
                OtherUserFileActivity.newInstance(mContext, rows.getMoPublisherCode());
            } else {
                follow(holder.followBtn, rows);
            }
        });
        holder.uHeaderIv.setOnClickListener(v -> {
            //获取用户信息
            OtherUserFileActivity.newInstance(mContext, rows.getMoPublisherCode());
        });
        // The avatar URL is built from the publisher code alone.
        ImageLoader.load(mContext, holder.uHeaderIv, Utils.getHeadPaht(rows.getMoPublisherCode()), ImageLoader.headerConfig
                , null);
        holder.uNameTv.setText(rows.getMoPublisherName());
        // An empty location or the literal "所在位置" hides the address with INVISIBLE, which keeps
        // its space in the layout; only a real name gets a click that opens the map popup.
        if (TextUtils.isEmpty(rows.getMoLocationName()) || TextUtils.equals("所在位置", rows.getMoLocationName())) {
            holder.addressTv.setVisibility(View.INVISIBLE);
        } else {
            holder.addressTv.setVisibility(View.VISIBLE);
            holder.addressTv.setText(rows.getMoLocationName());
            holder.addressTv.setOnClickListener(view ->
                    showMapNavigationPop(view, rows));
        }
        holder.publishDateTv.setText(DateUtils.friendlyTime(rows.getMoDatetime(), "yyyy-MM-dd HH:mm:ss"));
        // Negative counts are shown as 0, e.g. a count of -2 reaches Utils.formatNum as 0.
        holder.likesBtn.setText(Utils.formatNum(rows.getMoLikeCount() < 0 ? 0 : rows.getMoLikeCount()));
        // The selected state marks the current user's like, and setUpvote and its helpers read it
        // to decide the next action.
        if (rows.isViHasUpvote()) {
            holder.likesBtn.setSelected(true);
        } else {
            holder.likesBtn.setSelected(false);
        }
        // Holder and position are captured so the like callbacks can refresh this row.
        holder.likesBtn.setOnClickListener(view -> setUpvote(rows, holder, holder.likesBtn, position));
        holder.shareBtn.setText(String.valueOf(rows.getMoForwardCount()));
        holder.shareBtn.setVisibility(View.GONE);
        // An empty type hides the label; for non-video rows, setContentViewData overwrites this
        // text afterwards when the row has content.
        if (!TextUtils.isEmpty(rows.getMoType())) {
            holder.moType.setText(rows.getMoType());
            holder.moType.setVisibility(View.VISIBLE);
        } else {
            holder.moType.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only when a popup exists and is showing, so an early or repeated call does nothing.
     */
    private void dismisPop() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismissPop();
            popupWindow.dismiss();
        }
    }

    private void showMapNavigationPop(View v, OrangeCircleBeans.Rows bean) {
        // A new popup is built on every tap and replaces the field, so onClick closes the latest
        // one.
        popupWindow = new CustomPopwindow(mContext);
        View contentView = View.inflate(mContext, R.layout.layout_navigation_select, null);
        popupWindow.addContentView(contentView);
        TextView baiduBtn = contentView.findViewById(R.id.layout_navigation_select_baidu);
        TextView amapBtn = contentView.findViewById(R.id.layout_navigation_select_gaode);
        TextView tencentBtn = contentView.findViewById(R.id.layout_navigation_select_tencent);
        // Each button carries the row under R.id.bean_id, and onClick reads coordinates and
        // location name from it.
        baiduBtn.setTag(R.id.bean_id, bean);
        baiduBtn.setOnClickListener(this);
        amapBtn.setTag(R.id.bean_id, bean);
        amapBtn.setOnClickListener(this);
        tencentBtn.setTag(R.id.bean_id, bean);
        tencentBtn.setOnClickListener(this);
        popupWindow.showAtBottom(v);
    }

    /**
     * 点赞
     *
     * @param bean      bean
     * @param holder    ViewHolder
     * @param likes     likes
     * @param position  position
     */
    private void setUpvote(OrangeCircleBeans.Rows bean, ViewHolder holder, TextView likes, int position) {
        // For video rows the like button toggles a collect on the video; for every other type it
        // sends an upvote on the post.
        if (TextUtils.equals("视频", bean.getMoType())) {
            collectRequest(holder.likesBtn, bean);
        } else {
            upVote(bean, holder, likes, position);
        }
    }

    private void collectRequest(TextView likesNum, OrangeCircleBeans.Rows bean) {
        OrangeCircleContentBean contentBean = bean.getContentBean();
        // A missing content bean sends an empty photo URL.
        String photourl = contentBean == null ? "" : contentBean.getPhotourl();
        // The action is the inverse of what the button shows now: a selected button sends an
        // uncollect, an unselected one a collect.
        final boolean collect = !likesNum.isSelected();
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeVideoImpl(mContext).collect(collect,
                bean.getPkId(), bean.getMoPublisherCode(), photourl,
                new HttpOnNextListener<String>() {
                    @Override
                    public void onNext(String s, String tip) {
                        // The button text is derived from the count and flag held in the bean,
                        // which this callback does not update.
                        showLikeState(likesNum, bean, collect);
                    }

                    // On failure nothing is changed, so the button keeps its previous state.
                    @Override
                    public void onError(String tip, Throwable throwable, String label) {

                    }
                }));
    }

    /**
     * Shows the bean's count shifted by how the requested state differs from the bean's own flag.
     * Example: flag false, count 5, selected true gives delta 1 and shows 6; flag true, count 5,
     * selected false gives -1 and shows 4; selected equal to the flag shows 5. Math.max keeps a
     * count of 0 with delta -1 at 0.
     */
    private void showLikeState(TextView likes, OrangeCircleBeans.Rows bean, boolean selected) {
        int delta = selected == bean.isViHasUpvote() ? 0 : (selected ? 1 : -1);
        likes.setSelected(selected);
        likes.setText(Utils.formatNum(Math.max(0, bean.getMoLikeCount() + delta)));
    }

    private void upVote(OrangeCircleBeans.Rows bean, ViewHolder holder, TextView likes, final int position) {
        // Read before the request so the callback applies the state that was asked for, whatever
        // the button shows when the answer arrives.
        final boolean upvote = !likes.isSelected();
        HttpOnNextListener<String> listener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String s, String tip) {
                // After a successful upvote, the button state and count are updated and the like
                // section is re-run for this position.
                showLikeState(likes, bean, upvote);
                setLikeCommendShareViewDate(holder, position);
            }

            @Override
            public void onError(String tip, Throwable throwable, String label) {
            }
        };
        OrangeCircleContentBean contentBean = bean.getContentBean();
        // The post text is sent with the upvote; an absent content bean sends an empty string.
        String mFeelingContent = contentBean == null ? "" : contentBean.getContent();
        BaseApplication.getHttpManager().executNetworkRequests(OrangeCircleImpl.getInstance().upvote(mContext,
                mFeelingContent, bean.getPkId(), bean.getMoPublisherCode(), upvote, listener));
    }

    private void follow(final CheckedTextView view, final OrangeCircleBeans.Rows rows) {
        // Requests an add when isViHasFollowed is false and a delete when it is true.
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeVideoImpl(mContext).addOrDeleteFans(!rows.isViHasFollowed(),
                rows.getMoPublisherCode(), new HttpOnNextListener<BaseApi.ResponseResult>() {
                    @Override
                    public void onNext(BaseApi.ResponseResult responseResult, String tip) {
                        // A successful response only leads to a toast, and only when it carries
                        // error info.
                        BaseApi.ResponseResult.ErrorInfoBean errorInfo = responseResult.errorInfo;
                        if (errorInfo != null) {
                            ToastUtils.showToast(errorInfo.errorMessage);
                        }
                    }

                    @Override
                    public void onError(String tip, Throwable throwable, String label) {

                    }
                }));
    }


    /**
     * 设置朋友圈内容布局
     *
     * @param holder
     * @param position
     */
    private void setContentViewData(ViewHolder holder, int position) {
        OrangeCircleBeans.Rows rows = getItem(position);
        if (rows == null) {
            return;
        }
        holder.reportBtn.setOnClickListener(v -> {
            //举报
            ReportVideoActivity.newInstance(mContext, rows.getMoPublisherCode(), rows.getMoPublisherName(),
                    rows.getPkId(), rows.getPkId(), rows.getMoType());
        });
        OrangeCircleContentBean contentBean = rows.getContentBean();
        // Image URLs come first from the bean's image list; for a review with HTML, they are taken
        // from the HTML only when that list gave none.
        List<String> urls = new ArrayList<>();
        if (contentBean != null) {
            //图片
            List<ImageInfoBean> upUrls = contentBean.getImageUrls();
            if (upUrls != null) {
                for (int i = 0; i < upUrls.size(); i++) {
                    ImageInfoBean infoBean = upUrls.get(i);
                    // Each list entry is read without a null check, so entries must be non-null.
                    urls.add(infoBean.upUrl);
                }
            }
            holder.titleTv.setVisibility(View.VISIBLE);
            holder.contnetTv.setVisibility(View.VISIBLE);
            //设置标题内容
            holder.titleTv.setText(contentBean.getTitle());
            // Type "影评" labels the row as type, a dot and the video name, e.g. "影评" and "Name"
            // give "影评.Name".
            if (TextUtils.equals(rows.getMoType(), "影评")) {
                holder.moType.setText(rows.getMoType() + "." + contentBean.getVideoName());
                //html
                if (TextUtils.isEmpty(contentBean.getHtmlStr())) {
                    // Without HTML, the plain content text is shown.
                    holder.contnetTv.setText(contentBean.getContent());
                } else {
                    // The HTML arrives Base64-encoded; it is decoded to bytes, turned into a
                    // string and parsed by Jsoup, whose text() gives the tag-free text shown in
                    // the content view.
                    String htmlStr = new String(Base64.decodeBase64(contentBean.getHtmlStr()));
                    org.jsoup.nodes.Document doc = Jsoup.parse(htmlStr);
                    String text = doc.text();
                    holder.contnetTv.setText(text);
                    // Image tags in the HTML fill the grid only when the image list was empty;
                    // attr("abs:src") gives each src as an absolute URL, or an empty string when
                    // Jsoup cannot resolve it.
                    if (urls.isEmpty()) {
                        org.jsoup.nodes.Document doc1 = Jsoup.parse(htmlStr);
                        Elements img = doc1.getElementsByTag("img");
                        for (Element element : img) {
                            String src = element.attr("abs:src");
                            urls.add(src);
                        }
                    }
                }
            } else {
                holder.moType.setText(rows.getMoType());
                //设置内容
                holder.contnetTv.setText(contentBean.getContent());
            }
            // An empty list hides the grid, and the grid is given the list in both cases.
            if (urls.isEmpty()) {
                holder.gridView.setVisibility(View.GONE);
            } else {
                holder.gridView.setVisibility(View.VISIBLE);
            }
            holder.gridView.setIsShowAll(true);
            holder.gridView.setSpacing(10f);
            holder.gridView.setUrlList(urls);
        } else {
            // Without content, the title and text views are hidden, and the grid keeps the
            // visibility the branch in onBindViewHolder gave it.
            holder.titleTv.setVisibility(View.GONE);
            holder.contnetTv.setVisibility(View.GONE);
        }
    }

    /**
     * 设置点赞评论和分享View
     *
     * @param holder
     * @param position
     */
    private void setLikeCommendShareViewDate(ViewHolder holder, int position) {
        OrangeCircleBeans.Rows rows = getItem(position);
        if (rows == null) {
            return;
        }
        // Video rows return before any request; for other rows the like box is hidden and the
        // first page of up to 15 likers is requested.
        if (TextUtils.equals("视频", rows.getMoType())) {
            return;
        } else {
            holder.likesBox.setVisibility(View.GONE);
        }
        String feecingCode = rows.getPkId();
        Map<String, Object> likesExtra = new HashMap<>();
        likesExtra.put("page", 1);
        likesExtra.put("rows", 15);
        BaseApplication.getHttpManager().executNetworkRequests(OrangeCircleImpl.getInstance().getUpvoteList(mContext,
                feecingCode, likesExtra,
                new HttpOnNextListener<UpvoteListBean>() {
                    @Override
                    public void onNext(UpvoteListBean data, String tip) {
                        holder.likesBox.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(String tip, Throwable throwable, String label) {
                    }
                }));
    }

    /**
     * 设置评论
     * @param holder
     * @param bean
     * @param position
     */
    private void setCommet(final ViewHolder holder, OrangeCircleBeans.Rows bean, final int position) {
        // Skips the request when the holder or row is missing.
        if (null != holder && null != bean) {
            String feecingCode = bean.getPkId();
            Map<String, Object> extra = new HashMap<>();
            // Page 1 with one row asks for only the first comment, while the response's total
            // still gives the full count shown on the button.
            extra.put("page", 1);
            extra.put("rows", 1);
            BaseApplication.getHttpManager().executNetworkRequests(OrangeCircleImpl.getInstance().getFirstCommentList(mContext,
                    feecingCode, extra, new HttpOnNextListener<CommentsBean>() {
                        @Override
                        public void onNext(CommentsBean data, String tip) {
                            if (data != null) {
                                // Order matters: setCommentView may show the comment block, and
                                // for video rows the two lines after it hide it again.
                                setCommentView(holder, data.getRows(), data.getTotal(), bean);
                                if (TextUtils.equals("视频", bean.getMoType())) {
                                    holder.viewMoreBtn.setVisibility(View.GONE);
                                    holder.commentRootView.setVisibility(View.GONE);
                                }
                            }
                        }

                        @Override
                        public void onError(String tip, Throwable throwable, String label) {

                        }
                    }));
        }
    }

    /**
     * 设置评论列表
     *
     * @param holder
     * @param datas
     */
    private void setCommentView(final ViewHolder holder, List<CommentsBean.RowsBean> datas, int total, OrangeCircleBeans.Rows rows) {
        // With no comments, the block and "view more" are hidden and the count reads 0.
        if (datas == null || datas.isEmpty()) {
            holder.viewMoreBtn.setVisibility(View.GONE);
            holder.commentRootView.setVisibility(View.GONE);
            holder.commendBtn.setText(String.valueOf(0));
        } else {
            // With a total of one or fewer, only the comment shows; with more, "view more" also
            // shows the total through the R.string.view format, e.g. a total of 3 passes "3".
            if (total <= 1) {
                holder.viewMoreBtn.setVisibility(View.GONE);
                holder.commentRootView.setVisibility(View.VISIBLE);
            } else {
                holder.viewMoreBtn.setVisibility(View.VISIBLE);
                holder.commentRootView.setVisibility(View.VISIBLE);
                holder.viewMoreBtn.setText(mContext.getResources().getString(R.string.view, String.valueOf(total)));
            }
            // Only the first returned comment is displayed.
            CommentsBean.RowsBean bean = datas.get(0);
            String headUrl = "";
            if(bean != null){
                holder.commendUNameTv.setText(bean.getVcUserName());
                holder.commendContentTv.setText(bean.getVcContent());
                holder.commenDateTv.setText(DateUtils.friendlyTime(bean.getVcReplyTime(), "yyyy-MM-dd HH:mm:ss"));
                headUrl = Utils.getHeadPaht(bean.getVcUserCode());
                // The badge beside the comment follows the same "02" and auth-type rule as the
                // header badge, read from the post's row.
                if (TextUtils.equals(rows.userRealAuthStatus, "02")) {
                    if (TextUtils.isEmpty(rows.userAuthType)) {
                        holder.authIvForcommt.setVisibility(View.GONE);
                    } else {
                        holder.authIvForcommt.setVisibility(View.VISIBLE);
                        if (TextUtils.equals("个人", rows.userAuthType)) {
                            holder.authIvForcommt.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_vip_orange));
                        } else {
                            holder.authIvForcommt.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_vip_blue));
                        }
                    }
                } else {
                    holder.authIvForcommt.setVisibility(View.GONE);
                }
            }
            ImageLoader.load(mContext, holder.commendUHeaderIv, headUrl, ImageLoader.headerConfig, null);
            // The button shows the server total, not the size of the returned page.
            holder.commendBtn.setText(String.valueOf(total));
        }
    }

    /**
     * 设置点赞头像列表
     *
     * @param holder
     * @param position
     * @param rows
     * @param userInfos
     */
    private void setLikesImgs(ViewHolder holder, int position, OrangeCircleBeans.Rows rows, List<UserInfo> userInfos) {
        // Builds a horizontal list of liker avatars, creating a fresh layout manager and adapter
        // on each call and giving the adapter the post id.
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.likesImgList.setLayoutManager(manager);
        LikesImgsAdapter adapter = new LikesImgsAdapter(mContext, 0);
        adapter.setDatas(userInfos);
        adapter.setPkId(rows.getPkId());
        holder.likesImgList.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        // Zero for a null or empty list, matching getItem's null return.
        return mDatas == null || mDatas.isEmpty() ? 0 : mDatas.size();
    }

    @Override
    public void onClick(View view) {
        // The popup is closed before the tag check, so any tap on its buttons closes it.
        dismisPop();
        Object o = view.getTag(R.id.bean_id);
        // A view without a row tag ends here without opening a map.
        final OrangeCircleBeans.Rows bean = o instanceof OrangeCircleBeans.Rows ? (OrangeCircleBeans.Rows) o : null;
        if (bean == null) {
            return;
        }
        // Each button id opens a different map app with the row's latitude, longitude and location
        // name.
        switch (view.getId()) {
            case R.id.layout_navigation_select_baidu:
                MapUtil.openBaiduMap(mContext, bean.getMoLat(), bean.getMoLong(), bean.getMoLocationName());
                break;
            case R.id.layout_navigation_select_gaode:
                MapUtil.openGaoDeMap(mContext, bean.getMoLat(), bean.getMoLong(), bean.getMoLocationName());
                break;
            case R.id.layout_navigation_select_tencent:
                MapUtil.openTencentMap(mContext, bean.getMoLat(), bean.getMoLong(), bean.getMoLocationName());
                break;
            default:
                break;
        }
    }

    /**
     * Looks up every child view once when the row is created, so binds only set data.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private View commentRootView;
        ImageView authV, authIvForcommt;
        ImageView uHeaderIv;
        TextView uNameTv, levelNumTv;
        CheckedTextView followBtn;
        TextView titleTv, contnetTv;
        CustomGridView gridView;
        TextView addressTv;
        TextView publishDateTv;
        TextView likesBtn, shareBtn, commendBtn;
        TextView reportBtn;
        RecyclerView likesImgList;
        ImageView commendUHeaderIv;
        TextView viewMoreBtn, commendUNameTv, commendLevelTv, commenDateTv, commendContentTv;
        View likesBox;
        TextView moType;
        JZVideoPlayerStandard jzVideoPlayerStandard;


        public ViewHolder(View itemView) {
            super(itemView);
            authIvForcommt = itemView.findViewById(R.id.item_commend_auth_vip);
            authV = itemView.findViewById(R.id.item_orange_auth_v_i);
            uHeaderIv = itemView.findViewById(R.id.item_orange_circle_header);
            uNameTv = itemView.findViewById(R.id.item_orange_circle_name);
            levelNumTv = itemView.findViewById(R.id.item_orange_circle_user_vip_leve_num);
            followBtn = itemView.findViewById(R.id.item_orange_circle_folllow_btn);
            titleTv = itemView.findViewById(R.id.item_orange_circle_title);
            jzVideoPlayerStandard = itemView.findViewById(R.id.item_orange_circle_video);
            moType = itemView.findViewById(R.id.item_orange_circle_type);
            contnetTv = itemView.findViewById(R.id.item_orange_circle_content);
            gridView = itemView.findViewById(R.id.item_orange_circle_images);
            addressTv = itemView.findViewById(R.id.item_orange_circle_address);
            publishDateTv = itemView.findViewById(R.id.item_orange_circle_publish_date);
            likesBtn = itemView.findViewById(R.id.item_orange_circle_likes);
            commendBtn = itemView.findViewById(R.id.item_orange_circle_commend);
            shareBtn = itemView.findViewById(R.id.item_orange_circle_share);
            reportBtn = itemView.findViewById(R.id.item_orange_circle_report);
            likesImgList = itemView.findViewById(R.id.item_orange_circle_likes_recyclerview);
            likesBox = itemView.findViewById(R.id.item_orange_circle_collection_rootview);
            commendUHeaderIv = itemView.findViewById(R.id.item_commend_user_header);
            commendUNameTv = itemView.findViewById(R.id.item_commend_user_name);
            commendLevelTv = itemView.findViewById(R.id.item_commend_user_vip_leve_num);
            commenDateTv = itemView.findViewById(R.id.item_commend_date);
            commendContentTv = itemView.findViewById(R.id.item_commend_content);
            commentRootView = itemView.findViewById(R.id.item_commend_rootview);
            // Starts hidden; afterwards the type branch in onBindViewHolder and the comment
            // callback decide its visibility.
            commentRootView.setVisibility(View.GONE);
            viewMoreBtn = itemView.findViewById(R.id.item_orange_circle_view_more_btn);

        }
    }
}
