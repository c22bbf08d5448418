/*
 * Shows one news post and its comments, and lets the user like it, comment on it or reply to a
 * comment. The post passed to newInstance is drawn at once, then getDetail fetches it again by
 * pkId and redraws it. Comment pages of PAGE_SIZE come from OrangeCircleModel, and both comment
 * pages and the comment-sent marker return through onSuccess. page, hasMore and the reply target
 * (isReply with mRowsBean) are shared state: list clicks set the target, and it is cleared after a
 * comment is sent or the detail overlay closes. Showing all replies hides the scroll view behind
 * VideoCommentDetailFragment; back closes that, then the emoji panel, before leaving.
 */
package com.calvovo.orange.information.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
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
import com.calvovo.orange.MyApplication;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeCircleImpl;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.comm.LookAllCommentListener;
import com.calvovo.orange.friendcircle.activity.OrangeCircleCommentAdapter;
import com.calvovo.orange.friendcircle.activity.OtherUserFileActivity;
import com.calvovo.orange.friendcircle.bean.CommentsBean;
import com.calvovo.orange.friendcircle.bean.OrangeCircleContentBean;
import com.calvovo.orange.friendcircle.model.OrangeCircleModel;
import com.calvovo.orange.information.adapter.InformationDetailViewHolder;
import com.calvovo.orange.information.domain.InformationBean;
import com.calvovo.orange.ui.main.activity.LoginActivity;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;
import com.calvovo.orange.ui.video.fragment.VideoCommentDetailFragment;
import com.calvovo.orange.ui.view.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资讯详情：正文、一级评论列表、发表评论（回复）
 */
public class InformationDetailActivity extends BaseActivity implements BaseCallBack<Object>,
        TextView.OnEditorActionListener, View.OnFocusChangeListener, XRecyclerView.LoadingListener,
        VideoCommentDetailFragment.CommentDetailCallback, LookAllCommentListener<CommentsBean.RowsBean>,
        OnItemClickListener<CommentsBean.RowsBean> {

    /**
     * Rows asked per page; a page with fewer rows is taken as the last one.
     */
    private static final int PAGE_SIZE = 15;

    private InformationDetailViewHolder mHolder;
    private OrangeCircleModel circleModel;
    private OrangeCircleCommentAdapter commentAdapter;
    private List<CommentsBean.RowsBean> mComments = new ArrayList<>();
    private InformationBean informationBean;
    private CommentsBean.RowsBean mRowsBean; //被回复的评论
    /**
     * Replying needs both this flag and mRowsBean; submitComment adds the reply fields only when
     * both are set.
     */
    private boolean isReply = false;
    /**
     * True only after a full page arrives, and it gates onLoadMore.
     */
    private boolean hasMore = false;
    /**
     * One-based page number sent as "page"; 1 means replace the list and higher values append.
     */
    private int page = 1;

    /**
     * The bean travels as a Serializable extra; without it informationBean stays null and loading,
     * liking and commenting all return early.
     */
    public static void newInstance(Context context, InformationBean bean) {
        Intent intent = new Intent(context, InformationDetailActivity.class);
        intent.putExtra(Constants.EXTRA_BEAN, bean);
        context.startActivity(intent);
    }

    private void getIntentValue() {
        Intent intent = getIntent();
        if (intent != null) {
            informationBean = (InformationBean) intent.getSerializableExtra(Constants.EXTRA_BEAN);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The bean is read before setContentView, which runs initView and initData.
        getIntentValue();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_detail);
    }

    @Override
    protected void initView() {
        circleModel = new OrangeCircleModel(mContext, this);
        mHolder = new InformationDetailViewHolder(mRootView, mContext);

        commentAdapter = new OrangeCircleCommentAdapter(mContext);
        commentAdapter.setComments(mComments);
        commentAdapter.setOnItemClickListener(this);
        commentAdapter.setLookAllCommentListener(this);
        mHolder.commentList.setAdapter(commentAdapter);
        // The list scrolls with the outer scroll view; paging is driven by reaching its bottom.
        mHolder.commentList.setNestedScrollingEnabled(false);
        // Calls from the list's own load-more gesture go through the same hasMore gate as the
        // scroll listener below.
        mHolder.commentList.setLoadingListener(this);
        mHolder.scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (view, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // Fires when the scroll view reaches its end: with content 3000 and viewport 1800
            // tall, that is scrollY 1200. It can fire on every scroll at the end, so onLoadMore
            // must ignore calls while hasMore is false.
            if (scrollY == view.getChildAt(0).getMeasuredHeight() - view.getMeasuredHeight()) {
                onLoadMore();
            }
        });

        mHolder.commentEt.setImeOptions(EditorInfo.IME_ACTION_SEND);
        mHolder.commentEt.setOnEditorActionListener(this);
        mHolder.commentEt.setOnFocusChangeListener(this);
        // Tapping the input closes the emoji panel so the keyboard and panel never show together.
        mHolder.commentEt.setOnClickListener(v -> {
            showKeyboard(v);
            mHolder.faceContainerBox.setVisibility(View.GONE);
        });
        mHolder.emojiBtn.setOnClickListener(v -> {
            // The keyboard is hidden so the panel does not open under it.
            hideKeyboard();
            mHolder.faceContainerBox.setVisibility(
                    mHolder.faceContainerBox.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        });
        mHolder.likeCountBtn.setOnClickListener(v -> upvote());
        mHolder.publishUserHeader.setOnClickListener(v -> {
            if (informationBean != null) {
                // Opens the publisher's profile by publisher code.
                OtherUserFileActivity.newInstance(mContext, informationBean.moPublisherCode);
            }
        });
    }

    @Override
    protected void initData() {
        // The passed bean is drawn first so the screen is not blank while the detail request runs.
        setViewData(informationBean);
        getDetail();
        getComments();
    }

    /**
     * The list items carry only part of the post, so the full one is fetched by its id.
     */
    private void getDetail() {
        if (informationBean == null) {
            return;
        }
        BaseApplication.getHttpManager().executNetworkRequests(OrangeCircleImpl.getInstance().getMoment(mContext,
                informationBean.pkId, new HttpOnNextListener<InformationBean>() {
                    @Override
                    public void onNext(InformationBean bean, String msg) {
                        // On success the fetched bean replaces informationBean, so later likes and
                        // comments use its fields; on failure the passed bean stays.
                        if (bean != null) {
                            informationBean = bean;
                            setViewData(bean);
                        }
                    }

                    @Override
                    public void onError(String code, Throwable e, String msg) {
                    }
                }));
    }

    private void setViewData(InformationBean bean) {
        if (bean == null) {
            return;
        }
        OrangeCircleContentBean contentBean = bean.contentBean;
        // With no content bean the title is empty and the body is not loaded.
        mHolder.titleTv.setText(contentBean == null ? "" : contentBean.getTitle());
        mHolder.publishUser.setText(bean.moPublisherName);
        ImageLoader.load(mContext, mHolder.publishUserHeader, Utils.getHeadPaht(bean.moPublisherCode), ImageLoader.headerConfig, null);
        // The server time is parsed with this pattern and shown as relative time.
        mHolder.publishDate.setText(DateUtils.friendlyTime(bean.moDatetime, "yyyy-MM-dd HH:mm:ss"));
        mHolder.showCountTv.setText(String.valueOf(bean.moShowCount) + "阅读");
        // A negative like count is shown as 0.
        mHolder.likeCountBtn.setText(Utils.formatNum(bean.moLikeCount < 0 ? 0 : bean.moLikeCount));
        mHolder.likeCountBtn.setSelected(bean.viHasUpvote);
        if (contentBean != null) {
            // The body is Base64-encoded html when present, otherwise the plain content.
            if (!TextUtils.isEmpty(contentBean.getHtmlStr())) {
                // The decoded bytes become text through the platform default charset.
                mHolder.webView.loadAutoFill(new String(Base64.decodeBase64(contentBean.getHtmlStr())));
            } else if (!TextUtils.isEmpty(contentBean.getContent())) {
                mHolder.webView.loadAutoFill(contentBean.getContent());
            }
        }
        // setViewData runs for both the passed and the fetched bean, so both buttons are set up
        // again with the fetched one.
        mHolder.moreBtnClickener(mHolder.moreBtn, bean);
        mHolder.moreBtnClickener(mHolder.shareBtn, bean);
    }

    private void upvote() {
        if (informationBean == null) {
            return;
        }
        if (!MyApplication.getInstance().isLogined()) {
            LoginActivity.activityLauncher(mContext);
            return;
        }
        // The button's selected state stands for liked, so tapping a liked post removes the like
        // and tapping an unliked one adds it.
        final boolean isAdd = !mHolder.likeCountBtn.isSelected();
        OrangeCircleContentBean contentBean = informationBean.contentBean;
        String content = contentBean == null ? "" : contentBean.getContent();
        BaseApplication.getHttpManager().executNetworkRequests(OrangeCircleImpl.getInstance().upvote(mContext,
                content, informationBean.pkId, informationBean.moPublisherCode, isAdd, new HttpOnNextListener<String>() {
                    @Override
                    public void onNext(String s, String msg) {
                        // Nothing changes before the server answers, so a failed request leaves
                        // the button as it was. On success the count moves by one, for example 5
                        // unliked becomes 6 liked.
                        informationBean.viHasUpvote = isAdd;
                        informationBean.moLikeCount += isAdd ? 1 : -1;
                        mHolder.likeCountBtn.setSelected(isAdd);
                        mHolder.likeCountBtn.setText(Utils.formatNum(informationBean.moLikeCount < 0 ? 0 : informationBean.moLikeCount));
                    }

                    @Override
                    public void onError(String code, Throwable e, String msg) {
                    }
                }));
    }

    private void getComments() {
        if (informationBean == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // Paging parameters sent with the post id; page comes from the shared field, so onRefresh
        // and onLoadMore set it before calling here.
        map.put("page", page);
        map.put("rows", PAGE_SIZE);
        circleModel.getCommentList(map, informationBean.pkId);
    }

    private void setComments(List<CommentsBean.RowsBean> rows) {
        // Page 1 replaces the comments and later pages append. hasMore needs a full page: 15 rows
        // means more may follow, while 9 rows or a null list ends paging.
        if (page == 1) {
            mComments.clear();
        }
        if (rows != null) {
            mComments.addAll(rows);
        }
        hasMore = rows != null && rows.size() >= PAGE_SIZE;
        commentAdapter.notifyDataSetChanged();
        // Ends the list's loading state and shows its no-more footer once paging is over.
        mHolder.commentList.loadMoreComplete();
        mHolder.commentList.setNoMore(!hasMore);
    }

    private void submitComment() {
        // Checks come in order: logged in, post present, then non-empty text, with a toast only
        // for empty text.
        if (!MyApplication.getInstance().isLogined()) {
            LoginActivity.activityLauncher(mContext);
            return;
        }
        if (informationBean == null) {
            return;
        }
        String comment = mHolder.commentEt.getText().toString();
        if (TextUtils.isEmpty(comment)) {
            ToastUtils.showToast("请输入评论内容");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // Reply fields go in only while a target comment is set; otherwise this posts a top-level
        // comment.
        if (isReply && mRowsBean != null) {
            map.put("vcReplyedUserCode", mRowsBean.getVcUserCode());
            map.put("vcReplyedUserName", mRowsBean.getVcUserName());
            map.put("vcReplyTime", DateUtils.getCurrentDateYMD());
            map.put("vcReplyedPkId", mRowsBean.getPkId());
        }
        map.put("vcVideoPkId", informationBean.pkId);
        // A missing post type is sent as an empty string.
        map.put("vcCommType", TextUtils.isEmpty(informationBean.moType) ? "" : informationBean.moType);
        map.put("vcUserCode", AppUserInfoManager.getInstance().getUserId());
        map.put("vcUserName", AppUserInfoManager.getInstance().getUserName());
        map.put("vcContent", comment);
        circleModel.commentOrangeCircle(false, map, AppUserInfoManager.getInstance().getUserId(), comment,
                informationBean.pkId, informationBean.moPublisherCode);
    }

    @Override
    public void onSuccess(Object data) {
        if (data instanceof CommentsBean) {
            // Comment pages and the comment-sent marker share this callback; any other result is
            // ignored.
            setComments(((CommentsBean) data).getRows());
        } else if (OrangeCircleModel.RESULT_COMMENT.equals(data)) {
            // The new comment shows once the first page is loaded again.
            mHolder.commentEt.getText().clear();
            // After a send, the input, keyboard, emoji panel and reply target are all reset, then
            // page 1 is reloaded.
            mHolder.commentEt.setHint("说两句......");
            hideKeyboard();
            mHolder.faceContainerBox.setVisibility(View.GONE);
            isReply = false;
            mRowsBean = null;
            onRefresh();
        }
    }

    @Override
    public void onError(String error) {
        // A failed page only stops the loading state. hasMore stays false, so reaching the bottom
        // asks for nothing more until onRefresh reloads page 1.
        mHolder.commentList.loadMoreComplete();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the send action submits; returning false leaves the editor's default handling in
        // place.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            submitComment();
        }
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            // Only the hint is reset; isReply and mRowsBean stay, so a later send still goes as a
            // reply.
            mHolder.commentEt.setHint("说两句......");
        }
    }

    @Override
    public void onRefresh() {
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
        // page moves ahead before the request, so setComments appends the rows that come back.
        page++;
        getComments();
    }

    @Override
    public void onItemClick(View view, CommentsBean.RowsBean item) {
        if (item == null) {
            return;
        }
        // Sets the tapped comment as the reply target and opens the keyboard on the input with its
        // author's name as the hint.
        mRowsBean = item;
        isReply = true;
        mHolder.commentEt.requestFocus();
        mHolder.commentEt.setHint("回复：" + item.getVcUserName());
        showKeyboard(mHolder.commentEt);
    }

    @Override
    public void onLookAllCommentListener(CommentsBean.RowsBean item) {
        // Opens the reply overlay and also makes this comment the reply target, without showing
        // the keyboard.
        showCommentDetail(item);
        if (item != null) {
            mRowsBean = item;
            isReply = true;
            mHolder.commentEt.requestFocus();
            mHolder.commentEt.setHint("回复：" + item.getVcUserName());
        }
    }

    private void showCommentDetail(CommentsBean.RowsBean item) {
        mHolder.scrollView.setVisibility(View.GONE);
        mHolder.commentDetailBox.setVisibility(View.VISIBLE);
        // replace keeps at most one detail fragment in the container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_information_detail_comment_detail, VideoCommentDetailFragment.newInstance(item))
                .commit();
    }

    private void hideCommentDetail() {
        mHolder.scrollView.setVisibility(View.VISIBLE);
        mHolder.commentDetailBox.setVisibility(View.GONE);
        mHolder.commentEt.setHint("说两句......");
        // Closing the overlay also drops the reply target, so the next send is a top-level
        // comment.
        isReply = false;
        mRowsBean = null;
    }

    @Override
    public void onCommentDetailCallback(int type, Object o) {
        // Other callback types from the fragment are ignored.
        if (type == VideoCommentDetailFragment.TYPE_COLOSE) {
            hideCommentDetail();
        }
    }

    @Override
    public void onBackPressed() {
        // The overlay closes first, then the emoji panel, and only then does back leave the
        // screen.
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
            // The web view is destroyed before the base activity's own teardown.
            mHolder.webView.destroy();
        }
        super.onDestroy();
    }
}
