/*
 * Shows one circle post with its like avatars and a paged comment list, and lets the signed-in
 * user like, share, comment and reply. initData sends three independent requests through
 * OrangeCircleModel, which is built with this activity as its callback. Every reply comes back
 * through onSuccess and is routed by its runtime type to setViewData, setComments or setLikes. The
 * fields result, page, hasMore, mRowsBean and isReply are shared state. result must be loaded
 * before liking, sharing or commenting does anything, and page and hasMore drive paging from
 * either the list's own loader or the outer scroll view reaching bottom. Reply mode is set by
 * tapping a comment and cleared after a posted comment or on leaving the comment detail.
 */
package com.calvovo.orange.friendcircle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belnera.component.BaseApplication;
import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.swipeback.help.Utils;
import com.belnera.component.imageloader.ImageLoader;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.utils.Base64;
import com.belnera.component.utils.DateUtils;
import com.belnera.component.widget.dialog.CustomPopwindow;
import com.calvovo.orange.MyApplication;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeCircleImpl;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.comm.LookAllCommentListener;
import com.calvovo.orange.domain.ImageInfoBean;
import com.calvovo.orange.friendcircle.adapter.LikesImgsAdapter;
import com.calvovo.orange.friendcircle.adapter.OrangeCirclerViewHolder;
import com.calvovo.orange.friendcircle.bean.CommentsBean;
import com.calvovo.orange.friendcircle.bean.OrangeCircleBean;
import com.calvovo.orange.friendcircle.bean.OrangeCircleContentBean;
import com.calvovo.orange.friendcircle.model.OrangeCircleModel;
import com.calvovo.orange.friendcircle.model.UpvoteListBean;
import com.calvovo.orange.ui.main.activity.LoginActivity;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;
import com.calvovo.orange.ui.video.fragment.VideoCommentDetailFragment;
import com.calvovo.orange.ui.view.OnItemClickListener;
import com.calvovo.orange.ui.view.OnItemDeleteClickListener;
import com.calvovo.orange.ui.view.ShareView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 话题（朋友圈）详情：内容、点赞头像、评论列表、发表评论；自己的话题可删除，自己的评论可删除
 */
public class OrangeCircleDetailActivity extends BaseActivity implements BaseCallBack<Object>,
        TextView.OnEditorActionListener, View.OnFocusChangeListener, XRecyclerView.LoadingListener,
        VideoCommentDetailFragment.CommentDetailCallback, LookAllCommentListener<CommentsBean.RowsBean>,
        OnItemClickListener<CommentsBean.RowsBean>, OnItemDeleteClickListener {

    /**
     * Rows asked for per page, for both the comment list and the like avatars; a page of comments
     * that comes back full is also what marks that more may follow.
     */
    private static final int PAGE_SIZE = 15;

    private OrangeCirclerViewHolder mHolder;
    private OrangeCircleModel circleModel;
    private OrangeCircleCommentAdapter commentAdapter;
    /**
     * Backing list shared with commentAdapter by reference: setComments clears and appends to it
     * in place and then notifies the adapter, so it must never be reassigned.
     */
    private List<CommentsBean.RowsBean> mComments = new ArrayList<>();
    /**
     * The loaded post. It is null until the detail request succeeds, and upvote, share,
     * submitComment and the avatar click do nothing while it is null.
     */
    private OrangeCircleBean.Result result;
    private String momentId;
    private CommentsBean.RowsBean mRowsBean; //被回复的评论
    /**
     * Set together with mRowsBean by onItemClick and onLookAllCommentListener, and cleared
     * together after a posted comment or in hideCommentDetail; submitComment adds reply fields
     * only when both are set.
     */
    private boolean isReply = false;
    /**
     * True only when the last comment page came back full; onLoadMore does nothing while it is
     * false.
     */
    private boolean hasMore = false;
    /**
     * 1-based page of the current comment request; onRefresh resets it to 1, which also makes
     * setComments replace the list instead of appending to it.
     */
    private int page = 1;
    /**
     * Count shown on the comment button. It is never less than the number of rows loaded, and it
     * is lowered locally when a comment is deleted.
     */
    private int commentTotal;

    /**
     * Starts the detail screen for one post id. An empty id leaves the screen without data,
     * because initData then returns early.
     */
    public static void newInstance(Context context, String momentId) {
        Intent intent = new Intent(context, OrangeCircleDetailActivity.class);
        intent.putExtra(Constants.EXTRA_ID, momentId);
        context.startActivity(intent);
    }

    private void getIntentValue() {
        Intent intent = getIntent();
        if (intent != null) {
            momentId = intent.getStringExtra(Constants.EXTRA_ID);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The id is read before setContentView, which runs initView and initData.
        getIntentValue();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orange_circle_detail);
    }

    @Override
    protected void initView() {
        // The model gets this activity as its callback, so its results arrive in onSuccess and its
        // failures in onError.
        circleModel = new OrangeCircleModel(mContext, this);
        mHolder = new OrangeCirclerViewHolder(mContext, mRootView);

        commentAdapter = new OrangeCircleCommentAdapter(mContext);
        commentAdapter.setComments(mComments);
        commentAdapter.setOnItemClickListener(this);
        commentAdapter.setLookAllCommentListener(this);
        commentAdapter.setOnItemDeleteClickListener(this);
        // Nested scrolling is off because the list sits inside the outer NestedScrollView, so
        // paging is triggered both by the list's own loader and by the scroll listener below.
        mHolder.commentList.setAdapter(commentAdapter);
        mHolder.commentList.setNestedScrollingEnabled(false);
        mHolder.commentList.setLoadingListener(this);
        mHolder.scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (view, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // Fires only at the exact bottom: the largest scrollY is the child height minus the
            // viewport height, e.g. a 3000px child in a 1200px view reaches bottom at 1800.
            // Repeated events at bottom send one request at most, because onLoadMore clears
            // hasMore first.
            if (scrollY == view.getChildAt(0).getMeasuredHeight() - view.getMeasuredHeight()) {
                onLoadMore();
            }
        });

        LinearLayoutManager likesManager = new LinearLayoutManager(mContext);
        likesManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mHolder.likesImgList.setLayoutManager(likesManager);

        mHolder.commentEt.setImeOptions(EditorInfo.IME_ACTION_SEND);
        mHolder.commentEt.setOnEditorActionListener(this);
        mHolder.commentEt.setOnFocusChangeListener(this);
        // Tapping the input opens the keyboard and closes the emoji panel, so only one of the two
        // is shown.
        mHolder.commentEt.setOnClickListener(v -> {
            showKeyboard(v);
            mHolder.faceContainerBox.setVisibility(View.GONE);
        });
        // The emoji button hides the keyboard and toggles the panel; a back press also closes the
        // panel.
        mHolder.emojiBtn.setOnClickListener(v -> {
            hideKeyboard();
            mHolder.faceContainerBox.setVisibility(
                    mHolder.faceContainerBox.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        });
        mHolder.commendBtn.setOnClickListener(v -> {
            mHolder.commentEt.requestFocus();
            showKeyboard(mHolder.commentEt);
        });
        mHolder.likesBtn.setOnClickListener(v -> upvote());
        mHolder.shareBtn.setOnClickListener(v -> share());
        mHolder.uHeaderIv.setOnClickListener(v -> {
            if (result != null) {
                OtherUserFileActivity.newInstance(mContext, result.getMoPublisherCode());
            }
        });
    }

    @Override
    protected void initData() {
        // Without an id no request is sent, so nothing is ever loaded.
        if (TextUtils.isEmpty(momentId)) {
            return;
        }
        // The three requests run independently and may return in any order, since each result is
        // handled by its own branch in onSuccess.
        circleModel.getOrangeCircleDetail(momentId);
        getLikes();
        getComments();
    }

    private void setViewData(OrangeCircleBean.Result bean) {
        result = bean;
        // The more menu is wired again each time the post arrives, so it always acts on the latest
        // result.
        mHolder.moreBtnClickener(bean, circleModel);

        // The badge shows only when the status equals "02" and an auth type is present; the type
        // "个人" picks the orange icon and any other type picks the blue one.
        if (TextUtils.equals(bean.userRealAuthStatus, "02") && !TextUtils.isEmpty(bean.userAuthType)) {
            mHolder.authIv.setVisibility(View.VISIBLE);
            mHolder.authIv.setImageDrawable(getResources().getDrawable(TextUtils.equals("个人", bean.userAuthType)
                    ? R.mipmap.icon_vip_orange : R.mipmap.icon_vip_blue));
        } else {
            mHolder.authIv.setVisibility(View.GONE);
        }
        ImageLoader.load(mContext, mHolder.uHeaderIv, Utils.getHeadPaht(bean.getMoPublisherCode()), ImageLoader.headerConfig, null);
        mHolder.uNameTv.setText(bean.getMoPublisherName());
        mHolder.publishDateTv.setText(DateUtils.friendlyTime(bean.getMoDatetime(), "yyyy-MM-dd HH:mm:ss"));
        // An empty location, or the placeholder text "所在位置", hides the address row.
        if (TextUtils.isEmpty(bean.getMoLocationName()) || TextUtils.equals("所在位置", bean.getMoLocationName())) {
            mHolder.addressTv.setVisibility(View.GONE);
        } else {
            mHolder.addressTv.setVisibility(View.VISIBLE);
            mHolder.addressTv.setText(bean.getMoLocationName());
        }
        // A negative like count from the server is shown as 0.
        mHolder.likesBtn.setText(Utils.formatNum(bean.getMoLikeCount() < 0 ? 0 : bean.getMoLikeCount()));
        mHolder.likesBtn.setSelected(bean.isViHasUpvote());
        mHolder.shareBtn.setText(String.valueOf(bean.getMoForwardCount()));
        mHolder.moType.setText(bean.getMoType());
        mHolder.moType.setVisibility(TextUtils.isEmpty(bean.getMoType()) ? View.GONE : View.VISIBLE);

        OrangeCircleContentBean contentBean = bean.getContentBean();
        // A post without content hides all body views and returns before the image grid and
        // setZxRootViewData are reached.
        if (contentBean == null) {
            mHolder.titleTv.setVisibility(View.GONE);
            mHolder.contentTv.setVisibility(View.GONE);
            mHolder.gridView.setVisibility(View.GONE);
            mHolder.webView.setVisibility(View.GONE);
            return;
        }
        mHolder.titleTv.setText(contentBean.getTitle());
        List<String> urls = new ArrayList<>();
        // Only each image's upload url is kept for the grid, in the order the server sent them.
        if (contentBean.getImageUrls() != null) {
            for (ImageInfoBean infoBean : contentBean.getImageUrls()) {
                urls.add(infoBean.upUrl);
            }
        }
        // Film reviews carry the body as Base64-encoded html; it is shown in the web view instead
        // of the text view.
        if (TextUtils.equals("影评", bean.getMoType()) && !TextUtils.isEmpty(contentBean.getHtmlStr())) {
            mHolder.moType.setText(bean.getMoType() + "." + contentBean.getVideoName());
            mHolder.contentTv.setVisibility(View.GONE);
            mHolder.webView.setVisibility(View.VISIBLE);
            // The decoded bytes become a String through the platform's default charset.
            mHolder.webView.loadAutoFill(new String(Base64.decodeBase64(contentBean.getHtmlStr())));
        } else {
            // A film review without html still gets the "影评.<video name>" label, but its body
            // falls back to the plain text view.
            if (TextUtils.equals("影评", bean.getMoType())) {
                mHolder.moType.setText(bean.getMoType() + "." + contentBean.getVideoName());
            }
            mHolder.webView.setVisibility(View.GONE);
            mHolder.contentTv.setVisibility(View.VISIBLE);
            mHolder.contentTv.setText(contentBean.getContent());
        }
        // With no urls the grid is hidden, but it is still handed the empty list.
        mHolder.gridView.setVisibility(urls.isEmpty() ? View.GONE : View.VISIBLE);
        mHolder.gridView.setIsShowAll(true);
        mHolder.gridView.setSpacing(10f);
        mHolder.gridView.setUrlList(urls);
        mHolder.setZxRootViewData(contentBean, bean.getMoType());
        // A crew post's title is its film name, which setZxRootViewData puts in the title view.
        mHolder.titleTv.setVisibility(TextUtils.isEmpty(mHolder.titleTv.getText()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Only the first PAGE_SIZE likers are ever fetched; the avatar row never pages.
     */
    private void getLikes() {
        Map<String, Object> params = new HashMap<>();
        params.put("page", 1);
        params.put("rows", PAGE_SIZE);
        circleModel.getUpvoteList(momentId, params);
    }

    private void setLikes(UpvoteListBean bean) {
        // A null result, null rows or an empty list all hide the whole likes row.
        if (bean == null || bean.getRows() == null || bean.getRows().isEmpty()) {
            mHolder.likesRootview.setVisibility(View.GONE);
            return;
        }
        mHolder.likesRootview.setVisibility(View.VISIBLE);
        // A new adapter is set on every result, so a reload after an upvote replaces the row
        // rather than adding to it.
        LikesImgsAdapter adapter = new LikesImgsAdapter(mContext, 0);
        adapter.setDatas(bean.getRows());
        adapter.setPkId(momentId);
        mHolder.likesImgList.setAdapter(adapter);
    }

    private void upvote() {
        if (result == null) {
            return;
        }
        if (!MyApplication.getInstance().isLogined()) {
            LoginActivity.activityLauncher(mContext);
            return;
        }
        // The button's selected state is the current like state, so a tap flips it: a selected
        // button sends isAdd false, an unselected one sends true.
        final boolean isAdd = !mHolder.likesBtn.isSelected();
        OrangeCircleContentBean contentBean = result.getContentBean();
        // The post's text goes with the upvote, and an empty string when the post has no content.
        String content = contentBean == null ? "" : contentBean.getContent();
        BaseApplication.getHttpManager().executNetworkRequests(OrangeCircleImpl.getInstance().upvote(mContext,
                content, result.getPkId(), result.getMoPublisherCode(), isAdd, new HttpOnNextListener<String>() {
                    @Override
                    public void onNext(String s, String msg) {
                        // The local state changes only on success, by one either way; e.g. 12
                        // likes plus an add show 13. The avatar row is then reloaded so it gains
                        // or loses this user.
                        result.setViHasUpvote(isAdd);
                        result.setMoLikeCount(result.getMoLikeCount() + (isAdd ? 1 : -1));
                        mHolder.likesBtn.setSelected(isAdd);
                        mHolder.likesBtn.setText(Utils.formatNum(result.getMoLikeCount() < 0 ? 0 : result.getMoLikeCount()));
                        getLikes();
                    }

                    @Override
                    public void onError(String code, Throwable e, String msg) {
                    }
                }));
    }

    private void share() {
        if (result == null) {
            return;
        }
        // The title and description fall back to empty strings, and the first uploaded image, if
        // any, becomes the share image.
        OrangeCircleContentBean contentBean = result.getContentBean();
        String title = "";
        String desc = "";
        String imgUrl = "";
        if (contentBean != null) {
            title = contentBean.getTitle();
            desc = contentBean.getContent();
            List<ImageInfoBean> images = contentBean.getImageUrls();
            if (images != null && !images.isEmpty()) {
                imgUrl = images.get(0).upUrl;
            }
        }
        CustomPopwindow popwindow = new CustomPopwindow(mContext);
        // The last flag tells ShareView whether the signed-in user is the post's publisher.
        ShareView shareView = new ShareView(mContext, ShareView.SHARE_TYPE.MOMENT, false,
                TextUtils.equals(result.getMoPublisherCode(), AppUserInfoManager.getInstance().getUserId()));
        // An empty title is replaced by the post type as the share title.
        shareView.setMomentInfo(result.getPkId(), imgUrl, TextUtils.isEmpty(title) ? result.getMoType() : title, desc);
        popwindow.addContentView(shareView.getRootView());
        popwindow.showAtBottom(mRootView);
        shareView.setPopWindow(popwindow);
    }

    /**
     * Asks for whatever page holds, so callers set it first: 1 for a refresh, one more for the
     * next page.
     */
    private void getComments() {
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("rows", PAGE_SIZE);
        circleModel.getCommentList(map, momentId);
    }

    private void setComments(CommentsBean bean) {
        List<CommentsBean.RowsBean> rows = bean.getRows();
        // Page 1 replaces the list and later pages append to it.
        if (page == 1) {
            mComments.clear();
        }
        if (rows != null) {
            mComments.addAll(rows);
        }
        // A short page or null rows end paging; e.g. 15 rows keep hasMore true, while 7 set it
        // false. A full last page leads to one more request that returns nothing.
        hasMore = rows != null && rows.size() >= PAGE_SIZE;
        // Takes the larger of the server total and the rows held, so the count never shows fewer
        // comments than are listed.
        commentTotal = Math.max(bean.getTotal(), mComments.size());
        mHolder.commendBtn.setText(String.valueOf(commentTotal));
        commentAdapter.notifyDataSetChanged();
        // Ends the list's loading state, and shows its no-more footer once paging is done.
        mHolder.commentList.loadMoreComplete();
        mHolder.commentList.setNoMore(!hasMore);
    }

    private void submitComment() {
        // Login is checked before the post, so a signed-out user goes to login even before the
        // detail has loaded.
        if (!MyApplication.getInstance().isLogined()) {
            LoginActivity.activityLauncher(mContext);
            return;
        }
        if (result == null) {
            return;
        }
        String comment = mHolder.commentEt.getText().toString();
        if (TextUtils.isEmpty(comment)) {
            ToastUtils.showToast("请输入评论内容");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // Reply fields are added only in reply mode with a target; otherwise the comment is
        // top-level on the post.
        if (isReply && mRowsBean != null) {
            map.put("vcReplyedUserCode", mRowsBean.getVcUserCode());
            map.put("vcReplyedUserName", mRowsBean.getVcUserName());
            map.put("vcReplyTime", DateUtils.getCurrentDateYMD());
            map.put("vcReplyedPkId", mRowsBean.getPkId());
        }
        map.put("vcVideoPkId", result.getPkId());
        // The comment type copies the post type, and is empty when the post has none.
        map.put("vcCommType", TextUtils.isEmpty(result.getMoType()) ? "" : result.getMoType());
        map.put("vcUserCode", AppUserInfoManager.getInstance().getUserId());
        map.put("vcUserName", AppUserInfoManager.getInstance().getUserName());
        map.put("vcContent", comment);
        circleModel.commentOrangeCircle(false, map, AppUserInfoManager.getInstance().getUserId(), comment,
                result.getPkId(), result.getMoPublisherCode());
    }

    @Override
    public void onSuccess(Object data) {
        // Each result type has its own branch, and the comment result is matched by equality with
        // RESULT_COMMENT.
        if (data instanceof OrangeCircleBean.Result) {
            setViewData((OrangeCircleBean.Result) data);
        } else if (data instanceof CommentsBean) {
            setComments((CommentsBean) data);
        } else if (data instanceof UpvoteListBean) {
            setLikes((UpvoteListBean) data);
        } else if (OrangeCircleModel.RESULT_COMMENT.equals(data)) {
            // The new comment shows once the first page is loaded again.
            mHolder.commentEt.getText().clear();
            mHolder.commentEt.setHint("说两句......");
            hideKeyboard();
            mHolder.faceContainerBox.setVisibility(View.GONE);
            // Reply mode ends after a posted comment, so the next one is top-level again.
            isReply = false;
            mRowsBean = null;
            onRefresh();
        }
        // Any other value is the reply to deleteMoment; the model closes this screen after it.
    }

    @Override
    public void onError(String error) {
        // Any failure ends the list's loading state. If onLoadMore had cleared hasMore, it stays
        // false, so paging waits for a refresh.
        mHolder.commentList.loadMoreComplete();
    }

    @Override
    public void onItemDeleteClick(View view, String pkId) {
        // The adapter has already removed the comment from the list.
        commentTotal = commentTotal > 0 ? commentTotal - 1 : 0;
        mHolder.commendBtn.setText(String.valueOf(commentTotal));
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the send action posts. Returning false leaves the key event to the editor's default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            submitComment();
        }
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus only restores the default hint; reply mode and mRowsBean are left as they
        // are.
        if (!hasFocus) {
            mHolder.commentEt.setHint("说两句......");
        }
    }

    @Override
    public void onRefresh() {
        // Resets to the first page, and setComments clears the list when that page arrives.
        page = 1;
        getComments();
    }

    @Override
    public void onLoadMore() {
        if (!hasMore) {
            return;
        }
        // Cleared here so one reached bottom asks for one page only; setComments sets it again.
        hasMore = false;
        // e.g. after a full page 2 this asks for page 3.
        page++;
        getComments();
    }

    @Override
    public void onItemClick(View view, CommentsBean.RowsBean item) {
        if (item == null) {
            return;
        }
        // Makes the tapped comment the reply target, so the next send becomes a reply to it.
        mRowsBean = item;
        isReply = true;
        mHolder.commentEt.requestFocus();
        mHolder.commentEt.setHint("回复：" + item.getVcUserName());
        showKeyboard(mHolder.commentEt);
    }

    @Override
    public void onLookAllCommentListener(CommentsBean.RowsBean item) {
        // Opens the full thread, and with a non-null item also arms reply mode for it; a null item
        // still opens the detail.
        showCommentDetail(item);
        if (item != null) {
            mRowsBean = item;
            isReply = true;
            mHolder.commentEt.requestFocus();
            mHolder.commentEt.setHint("回复：" + item.getVcUserName());
        }
    }

    private void showCommentDetail(CommentsBean.RowsBean item) {
        // The post and the detail container swap visibility, and replace keeps at most one detail
        // fragment in the container.
        mHolder.scrollView.setVisibility(View.GONE);
        mHolder.commentDetailBox.setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_orange_circle_detail_comment_detail, VideoCommentDetailFragment.newInstance(item))
                .commit();
    }

    private void hideCommentDetail() {
        mHolder.scrollView.setVisibility(View.VISIBLE);
        mHolder.commentDetailBox.setVisibility(View.GONE);
        mHolder.commentEt.setHint("说两句......");
        // Closing the detail also drops reply mode and the reply target.
        isReply = false;
        mRowsBean = null;
    }

    @Override
    public void onCommentDetailCallback(int type, Object o) {
        // Only the close type is handled; every other callback type is ignored.
        if (type == VideoCommentDetailFragment.TYPE_COLOSE) {
            hideCommentDetail();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the comment detail first, then the emoji panel, and only then leaves.
        // mHolder is null until initView runs, hence the checks.
        if (mHolder != null && mHolder.commentDetailBox.getVisibility() == View.VISIBLE) {
            hideCommentDetail();
        } else if (mHolder != null && mHolder.faceContainerBox.getVisibility() == View.VISIBLE) {
            mHolder.faceContainerBox.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mHolder != null) {
            // The web view is destroyed before the activity goes.
            mHolder.webView.destroy();
        }
        super.onDestroy();
    }
}
