/*
 * Shows one film's details above a paged comment list, and lets the user post new comments or
 * replies to existing ones. The FilmBean comes from the launching intent before the base onCreate
 * runs. Film info and comment pages are requested through circleModel, and its results come back
 * to onSuccess, which acts on the result's type: a FilmBean fills the header, a CommentsBean fills
 * the list, and the "result_comment" string resets the input and reloads page 1. The page, isReply
 * and mRowsBean fields decide what the next comment request or submission sends.
 */
package com.calvovo.orange.film.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.utils.DateUtils;
import com.belnera.component.utils.StatusBarUtil;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.comm.LookAllCommentListener;
import com.calvovo.orange.film.adapter.FilmDetailViewHolder;
import com.calvovo.orange.friendcircle.activity.OrangeCircleCommentAdapter;
import com.calvovo.orange.friendcircle.bean.CommentsBean;
import com.calvovo.orange.friendcircle.model.OrangeCircleModel;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;
import com.calvovo.orange.ui.organizeorange.model.FilmBean;
import com.calvovo.orange.ui.video.fragment.VideoCommentDetailFragment;
import com.calvovo.orange.ui.view.OnItemClickListener;
import com.calvovo.orange.ui.view.OnItemDeleteClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilmDetailActivity extends BaseActivity implements BaseCallBack<Object>,
        TextView.OnEditorActionListener, View.OnFocusChangeListener, VideoCommentDetailFragment.CommentDetailCallback,
        LookAllCommentListener<CommentsBean.RowsBean>, OnItemClickListener<CommentsBean.RowsBean>, XRecyclerView.LoadingListener,
        OnItemDeleteClickListener {

    /**
     * Built with this activity as its callback, so every request's result arrives in onSuccess or
     * onError.
     */
    private OrangeCircleModel circleModel;
    private FilmDetailViewHolder mHolder;
    private OrangeCircleCommentAdapter commentAdapter;
    private String userCode;
    private String contentStr;
    /**
     * Current comment page, starting at 1. onRefresh resets it to 1 and onLoadMore adds one;
     * setComment clears mDatas only when it is 1.
     */
    private int page = 1;
    /**
     * Rows gathered across every loaded page, handed whole to the adapter each time.
     */
    private List<CommentsBean.RowsBean> mDatas = new ArrayList<>();
    /**
     * Comment being replied to. It is used only while isReply is true.
     */
    private CommentsBean.RowsBean mRowsBean;
    /**
     * Set by onItemClick and onLookAllCommentListener. It is cleared after a successful post, on
     * leaving the detail view, and by the type 35 callback.
     */
    private boolean isReply = false;
    private FilmBean filmBean;
    private String filmPkId;
    private String moType = "电影";
    private VideoCommentDetailFragment commentDetailFragment;

    /**
     * Puts the bean in the intent as a serializable extra, which getIntentValue reads back under
     * the same key.
     */
    public static void newInstance(AppCompatActivity activity, FilmBean bean) {
        Intent intent = new Intent(activity, FilmDetailActivity.class);
        intent.putExtra(Constants.EXTRA_BEAN, bean);
        activity.startActivity(intent);
    }

    /**
     * filmBean stays null if the extra is missing; getCommentDatas and getFilmData both allow for
     * that.
     */
    private void getIntentValue() {
        Intent intent = getIntent();
        if (intent != null) {
            filmBean = (FilmBean) intent.getSerializableExtra(Constants.EXTRA_BEAN);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so filmBean is already set when the base class's creation
        // steps run.
        getIntentValue();
        super.onCreate(savedInstanceState);
        setImmerseLayout();
        setContentView(R.layout.activity_film_detail_main);

        StatusBarUtil.setLightMode(mContext);

        //设置评论
        setCommentView();
    }

    /**
     * Wires the input box, emoji panel and comment list to this activity. mHolder must exist by
     * this point, because every line here goes through it.
     */
    private void setCommentView() {
        mHolder.commentEt.setOnEditorActionListener(this);
        mHolder.commentEt.setOnFocusChangeListener(this);

        commentAdapter = new OrangeCircleCommentAdapter(mContext);
        mHolder.commentRecyclerView.setAdapter(commentAdapter);
        commentAdapter.setOnItemDeleteClickListener(this);
        commentAdapter.setLookAllCommentListener(this);
        // 设置滚动条始终在默认位置
        mHolder.commentRecyclerView.setNestedScrollingEnabled(false);
        mHolder.commentRecyclerView.setLoadingListener(this);
        commentAdapter.setOnItemClickListener(this);

        // 点击输入栏
        mHolder.commentEt.setOnClickListener(v -> {
            showKeyboard(v);
            //点击输入框的时候，一定得隐藏表情
            mHolder.faceContainerBox.setVisibility(View.GONE);
        });
        // 点击表情按钮
        mHolder.emojiBtn.setOnClickListener(v -> {
            // The keyboard is hidden first so that the keyboard and the emoji panel are never
            // shown together.
            hideKeyboard();
            if (mHolder.faceContainerBox.getVisibility() == View.VISIBLE) {
                mHolder.faceContainerBox.setVisibility(View.GONE);
            } else {
                mHolder.faceContainerBox.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Asks for 15 rows of the current page. Without a bean an empty id is sent. The reply reaches
     * onSuccess as a CommentsBean.
     */
    private void getCommentDatas() {
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("rows", 15);

        circleModel.getCommentList(map, filmBean == null ? "" : filmBean.getPkId());
    }

    /**
     * Swaps the list for the detail box, then adds a new VideoCommentDetailFragment for the row
     * into the detail container.
     */
    private void initCommentDetail(CommentsBean.RowsBean rowsBean) {
        mHolder.commentRecyclerView.setVisibility(View.GONE);
        mHolder.commentDetailBox.setVisibility(View.VISIBLE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        commentDetailFragment = VideoCommentDetailFragment.newInstance(rowsBean);
        transaction.add(R.id.activity_film_detail_comment_detail, commentDetailFragment)
                .commit();
    }

    @Override
    protected void initView() {
        // Created before getFilmData and getCommentDatas, both of which send requests through it.
        circleModel = new OrangeCircleModel(mContext, this);
        mHolder = new FilmDetailViewHolder(mRootView, mContext);
        //设置电影基础数据
        getFilmData();
        //获取评论数据
        getCommentDatas();
    }

    /**
     * With a bean, full film info is fetched by pkId and the holder is filled once the FilmBean
     * result reaches onSuccess. Without one, the holder is filled at once with null.
     */
    private void getFilmData() {
        if (filmBean != null) {
            filmPkId = filmBean.getPkId();
            circleModel.getFilmInfo(filmBean.getPkId());
        } else {
            setDataForHolder();
        }
    }

    /**
     * filmPkId is refreshed here because submitComment sends it as the video id.
     */
    private void setDataForHolder(){
        if (filmBean != null) {
            filmPkId = filmBean.getPkId();
        }
        mHolder.setViewData(filmBean);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onSuccess(Object s) {
        if (s instanceof FilmBean) {
            this.filmBean = (FilmBean) s;
            setDataForHolder();
        } else if (s instanceof CommentsBean) {

            CommentsBean commentsBean = (CommentsBean) s;
            setComment(commentsBean.getRows());
        } else if (s instanceof String) {
            String flag = (String) s;
            Map<String, Object> map = new HashMap<>();
            map.put("page", 1);
            map.put("rows", 15);
            switch (flag) {
                // After a comment is posted, clears the text, restores the hint, hides the
                // keyboard, leaves reply mode and reloads from page 1.
                case "result_comment":
                    mHolder.commentEt.getText().clear();
                    mHolder.commentEt.setHint("说两句......");
                    hideKeyboard();
                    isReply = false;
                    onRefresh();
                    break;
            }
        }
    }

    /**
     * Page 1 replaces the list and later pages append to it; a null batch adds nothing. Example:
     * page 2 returns 15 rows, so mDatas grows from 15 to 30 and setNoMore(false); page 3 returns 0
     * rows, so setNoMore(true) stops further loading.
     */
    private void setComment(List<CommentsBean.RowsBean> commentsBeanRows) {
        if (page == 1) {
            mDatas.clear();
        }
        if (commentsBeanRows != null) {
            mDatas.addAll(commentsBeanRows);
        }

        if (commentAdapter == null) {
            commentAdapter = new OrangeCircleCommentAdapter(mContext);
        }
        commentAdapter.setComments(mDatas);
        commentAdapter.notifyDataSetChanged();
        mHolder.commentRecyclerView.setNoMore(commentsBeanRows == null || commentsBeanRows.isEmpty());
        // The comment box is hidden whenever the adapter holds no rows.
        if (commentAdapter.getItemCount() <= 0) {
            mHolder.commentBox.setVisibility(View.GONE);
        } else {
            mHolder.commentBox.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(String error) {
        // Any failure hides the comment box, including a failed film-info request.
        mHolder.commentBox.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        this.page = 1;
        getCommentDatas();
    }

    @Override
    public void onLoadMore() {
        this.page++;
        getCommentDatas();

    }

    @Override
    public void onItemClick(View view, CommentsBean.RowsBean rowsBean) {
        if (rowsBean == null) {
            return;
        } else {
            mRowsBean = rowsBean;
        }
        mHolder.commentEt.requestFocus();
        mHolder.commentEt.setHint("回复：" + rowsBean.getVcUserName());
        showKeyboard(mHolder.commentBox);
        isReply = true;

    }

    @Override
    public void onFocusChange(View view, boolean b) {
        if (!b) {
            //没有输入内容，恢复初始状态
            mHolder.commentEt.setHint("说两句......");
        }
    }

    @Override
    public void onCommentDetailCallback(int type, Object o) {

        // 从评论详情返回评论列表
        if (type == 35) {
            mHolder.commentRecyclerView.setVisibility(View.VISIBLE);
            mHolder.commentDetailBox.setVisibility(View.GONE);
            mHolder.commentEt.setHint("说两句......");
            isReply = false;
        }

    }

    @Override
    public void onBackPressed() {
        if (JZVideoPlayer.backPress()) {
            return;
        }
        if (mHolder.commentRecyclerView.getVisibility() == View.VISIBLE) {
            this.finish();
        } else {
            mHolder.commentRecyclerView.setVisibility(View.VISIBLE);
            mHolder.commentDetailBox.setVisibility(View.GONE);
            mHolder.commentEt.setHint("说两句......");
            isReply = false;
        }
    }

    @Override
    public void onLookAllCommentListener(CommentsBean.RowsBean rowsBean) {
        initCommentDetail(rowsBean);

        if (rowsBean == null) {
            return;
        } else {
            mRowsBean = rowsBean;
        }
        mHolder.commentEt.requestFocus();
        mHolder.commentEt.setHint("回复：" + rowsBean.getVcUserName());
        isReply = true;
        mHolder.scrollView.scrollTo(0, mHolder.commentBox.getBottom());
    }

    /**
     * Empty text only shows a toast and sends nothing. The four reply fields are added only when
     * isReply is set and a target row exists.
     */
    private void submitComment() {
        String commentStr = mHolder.commentEt.getText().toString();
        if (TextUtils.isEmpty(commentStr)) {
            ToastUtils.showToast("请输入评论内容");
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("vcVideoPkId", filmPkId);
        if (TextUtils.isEmpty(moType)) {
            moType = "";
        }
        map.put("vcCommType", moType);

        map.put("vcUserCode", AppUserInfoManager.getInstance().getUserId());
        map.put("vcUserName", AppUserInfoManager.getInstance().getUserName());

        if (isReply && (mRowsBean != null)) {
            map.put("vcReplyedUserCode", mRowsBean.getVcUserCode());
            map.put("vcReplyedUserName", mRowsBean.getVcUserName());
            map.put("vcReplyTime", DateUtils.getCurrentDateYMD());
            map.put("vcReplyedPkId", mRowsBean.getPkId());
        }
        map.put("vcContent", commentStr);

        circleModel.commentOrangeCircle(false, map, filmPkId, userCode, contentStr, commentStr);
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            //调用发送评论接口
            submitComment();
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every player is released on pause, so playback stops when the screen is left.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onItemDeleteClick(View view, String inDate) {
        if (commentAdapter.getItemCount() <= 0) {
            mHolder.commentBox.setVisibility(View.GONE);
        } else {
            mHolder.commentBox.setVisibility(View.VISIBLE);
        }
    }


}
