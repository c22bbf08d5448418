/*
 * Shows one comment as a header row with its replies listed below it, and reports a close tap to
 * the host activity. The comment arrives as a Serializable argument; onCreateView unpacks it into
 * rowsBean and pkid before inflating, and both the header (setHeadViewData) and the reply request
 * (getData) read those two fields. Replies are fetched once, page 1 only, and each response
 * replaces the whole adapter list. The host is reached only through commentDetailCallback, which
 * onAttach sets for four detail activity types and leaves null for any other.
 */
package com.calvovo.orange.ui.video.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belnera.component.BaseApplication;
import com.belnera.component.apputils.DensityUtil;
import com.belnera.component.base.fragment.BaseFragment;
import com.belnera.component.base.swipeback.help.Utils;
import com.belnera.component.imageloader.ImageLoader;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.utils.DateUtils;
import com.belnera.component.widget.textview.CommentListTextView;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeCircleImpl;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.film.activity.FilmDetailActivity;
import com.calvovo.orange.friendcircle.activity.OrangeCircleCommentAdapter;
import com.calvovo.orange.friendcircle.activity.OrangeCircleDetailActivity;
import com.calvovo.orange.friendcircle.bean.CommentsBean;
import com.calvovo.orange.information.activity.InformationDetailActivity;
import com.calvovo.orange.ui.video.activity.VideoDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VideoCommentDetailFragment extends BaseFragment {
    /**
     * Type code sent to the host when the close button is tapped; it always goes with a null
     * payload, so the host tells events apart by this value alone.
     */
    public static final int TYPE_COLOSE = 0x23;
    private XRecyclerView mXRecyclerView;
    private OrangeCircleCommentAdapter commentAdapter;
    /**
     * Empty list handed to the adapter at setup so the list has data before the reply arrives; the
     * adapter is later given the response's rows instead.
     */
    private ArrayList<CommentsBean.RowsBean> mDatas ;
    /**
     * The parent comment from the arguments; null when there are no arguments or no bean, and then
     * the header stays blank.
     */
    private CommentsBean.RowsBean rowsBean;
    /**
     * Stays null unless the host is one of the activity types checked in onAttach; each use checks
     * for null first.
     */
    private CommentDetailCallback commentDetailCallback;
    private View detailHintBox;
    private ImageView uHHeaderIv;
    private TextView uHNameTv,uLevelNumTv,commentDateTv,commentContent;
    private CommentListTextView replayTv;
    private View bottomLine;
    private ImageView deleteBtn,closeBtn;

    /**
     * Id of the parent comment, sent as the key for its replies; null if no bean was passed.
     */
    private String pkid;

    /**
     * Only arguments set here are read back by getArguementsValues under the same
     * Constants.EXTRA_BEAN key, so creating the fragment with the bare constructor leaves the
     * header empty and pkid null.
     */
    public static VideoCommentDetailFragment newInstance(CommentsBean.RowsBean bean) {
        VideoCommentDetailFragment fragment = new VideoCommentDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(Constants.EXTRA_BEAN,bean);
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Leaves rowsBean and pkid null when the bundle or the bean is missing, instead of throwing.
     */
    private void getArguementsValues() {
        Bundle bundle = getArguments();
        if (bundle != null){
           rowsBean = (CommentsBean.RowsBean) bundle.getSerializable(Constants.EXTRA_BEAN);
           if (rowsBean != null){
               pkid = rowsBean.getPkId();
           }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments are read before anything else so rowsBean and pkid are set before the header
        // and the request use them.
        getArguementsValues();
        return inflater.inflate(R.layout.fragment_comment_detail,container,false);
    }

    @Override
    public void initView() {
        closeBtn  = (ImageView) findViewById(R.id.fragment_comment_detail_close);
        // The fragment does not remove itself; closing is left to the host that handles
        // TYPE_COLOSE.
        closeBtn.setOnClickListener(view -> {
            if (commentDetailCallback != null){
                commentDetailCallback.onCommentDetailCallback(TYPE_COLOSE,null);
            }
        });

        mXRecyclerView = (XRecyclerView) findViewById(R.id.fragment_comment_detail_recyclerview);
        initRecyclerView();
    }

    private void initRecyclerView() {
        mXRecyclerView.setNestedScrollingEnabled(false);
        mXRecyclerView.setHasFixedSize(true);
        mXRecyclerView.setFocusable(false);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mXRecyclerView.setLayoutManager(manager);
        // Pull-to-refresh is off because getData only ever loads page 1.
        mXRecyclerView.setPullRefreshEnabled(false);
        // The parent comment becomes a header row of the list, so it scrolls together with the
        // replies.
        initHeadView();

        commentAdapter = new OrangeCircleCommentAdapter(mContext);
        mDatas = new ArrayList<>();
        commentAdapter.setComments(mDatas);
        mXRecyclerView.setAdapter(commentAdapter);
    }

    /**
     * The header reuses the list-row layout but is inflated with no parent, so width, wrap height
     * and the 10dp start and end margins are set by hand.
     */
    private void initHeadView() {
        //添加头部
        View headView = LayoutInflater.from(mContext).inflate(R.layout.item_commend, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMarginStart(DensityUtil.dp2px(10));
        layoutParams.setMarginEnd(DensityUtil.dp2px(10));
        headView.setLayoutParams(layoutParams);
        setHeadView(headView);
        mXRecyclerView.addHeaderView(headView);
    }

    /**
     * Turns the row layout into its detail form by showing the hint box and hiding the bottom
     * divider, then caches the views and fills them.
     */
    private void setHeadView(View headView) {
        detailHintBox = headView.findViewById(R.id.item_commend_detail_hint_box);
        detailHintBox.setVisibility(View.VISIBLE);
        uHHeaderIv = (ImageView) headView.findViewById(R.id.item_commend_user_header);
        uHNameTv = (TextView) headView.findViewById(R.id.item_commend_user_name);
        uLevelNumTv = (TextView) headView.findViewById(R.id.item_commend_user_vip_leve_num);
        commentDateTv = (TextView) headView.findViewById(R.id.item_commend_date);
        commentContent = (TextView) headView.findViewById(R.id.item_commend_content);
        replayTv = (CommentListTextView) headView.findViewById(R.id.item_commend_replay_tv);
        bottomLine = headView.findViewById(R.id.item_commend_dvi_line);
        bottomLine.setVisibility(View.GONE);
        deleteBtn = (ImageView) headView.findViewById(R.id.item_commend_delete_btn);
        setHeadViewData();
    }

    /**
     * Nothing is filled when no bean was passed; a null content becomes an empty string, and the
     * reply time is parsed with the pattern yyyy-MM-dd HH:mm:ss before friendlyTime formats it.
     */
    private void setHeadViewData() {
        if (rowsBean == null)
            return;

        uHNameTv.setText(rowsBean.getVcUserName());
        uHNameTv.setVisibility(View.VISIBLE);
        commentContent.setText(rowsBean.getVcContent()==null?"":rowsBean.getVcContent());
        // The avatar path is derived from the user code, not from a URL stored in the bean.
        String headPaht = Utils.getHeadPaht(rowsBean.getVcUserCode());
        ImageLoader.load(mContext,uHHeaderIv,headPaht, ImageLoader.headerConfig, null);
        commentDateTv.setText(DateUtils.friendlyTime(rowsBean.getVcReplyTime(),"yyyy-MM-dd HH:mm:ss"));
    }

    @Override
    public void initData() {
        getData();
    }

    /**
     * Requests page 1 of the replies to pkid; a null response is skipped and the error callback
     * does nothing, so the list then stays as it was.
     */
    private void getData() {
        Map<String, Object> params = new HashMap<>();
        params.put("page", 1);
        BaseApplication.getHttpManager().executNetworkRequests(
                OrangeCircleImpl.getInstance().getSecondCommentList(mContext, pkid, params,
                        new HttpOnNextListener<CommentsBean>() {
                            @Override
                            public void onNext(CommentsBean commentsBean, String tag) {
                                if (commentsBean != null) {
                                    setComment(commentsBean);
                                }
                            }

                            @Override
                            public void onError(String rspCode, Throwable e, String tag) {

                            }
                        }));
    }


    /**
     * Replaces the adapter's list with the rows of this response and redraws every row; earlier
     * rows are not kept.
     */
    private void setComment(CommentsBean commentsBean) {
        if (commentAdapter == null) {
            commentAdapter = new OrangeCircleCommentAdapter(mContext);
        }
        commentAdapter.setComments(commentsBean.getRows());
        commentAdapter.notifyDataSetChanged();

    }


    /**
     * Each accepted host is cast to CommentDetailCallback, so each of these activities must
     * implement it or the cast throws ClassCastException; any other host leaves the callback null
     * and close taps are dropped.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof VideoDetailActivity) {
            commentDetailCallback = (CommentDetailCallback) activity;
        }else if ( activity instanceof OrangeCircleDetailActivity){
            commentDetailCallback = (CommentDetailCallback) activity;
        }else if (activity instanceof InformationDetailActivity){
            commentDetailCallback = (CommentDetailCallback) activity;
        }else if (activity instanceof FilmDetailActivity){
            commentDetailCallback = (CommentDetailCallback) activity;
        }
    }




    /**
     * T is the event payload; this fragment only ever sends null with TYPE_COLOSE.
     */
    public interface CommentDetailCallback<T>{
       void onCommentDetailCallback(int type,T  t);
    }
}
