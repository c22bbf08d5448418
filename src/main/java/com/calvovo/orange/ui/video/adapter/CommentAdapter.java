/*
 * Binds comment rows to item_commend views in a RecyclerView, showing avatar, name, text, relative
 * time and, for replies, a collapsible reply view. Callers supply the rows through setComments and
 * two optional listeners through setters. onBindViewHolder casts the holder and passes it with the
 * position to setViewData. setViewData fetches the row with getItem, fills the views and wires
 * item clicks and the reply view's more-link to those listeners. The listener fields are read at
 * click time, so they can be set after rows are bound.
 */
package com.calvovo.orange.ui.video.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnera.component.imageloader.ImageLoader;
import com.belnera.component.network.alioss.AliCloudOSS;
import com.belnera.component.utils.DateUtils;
import com.belnera.component.widget.textview.CommentListTextView;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.LookAllCommentListener;
import com.calvovo.orange.domain.CommentsBean;
import com.calvovo.orange.ui.view.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends the raw RecyclerView.Adapter, so binding has to cast the holder back to this file's
 * ViewHolder.
 */
public class CommentAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Receives the whole row when the reply view's more-link is tapped.
     */
    private LookAllCommentListener<CommentsBean.RowsBean> lookAllCommentListener;

    public void setLookAllCommentListener(LookAllCommentListener<CommentsBean.RowsBean> lookAllCommentListener) {
        this.lookAllCommentListener = lookAllCommentListener;
    }

    public void setOnItemClickListener(OnItemClickListener<CommentsBean.RowsBean> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemClickListener<CommentsBean.RowsBean> onItemClickListener;

    public CommentAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(this.mContext);
    }

    /**
     * Stores the caller's list by reference and does not notify, so the caller must call
     * notifyDataSetChanged for the change to show.
     */
    public void setComments(List<CommentsBean.RowsBean> comments) {
        this.comments = comments;
    }

    private List<CommentsBean.RowsBean> comments;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_commend, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates this ViewHolder type.
        ViewHolder viewHolder = (ViewHolder) holder;
        setViewData(viewHolder, position);
    }

    private void setViewData(final ViewHolder viewHolder, int position) {
        CommentsBean.RowsBean bean = getItem(position);
        // A null row returns before any view is touched, so the holder keeps what it showed
        // before.
        if (viewHolder == null || bean == null) return;
        final CommentsBean.RowsBean rowsBean = bean;
        viewHolder.uNameTv.setText(rowsBean.vcUserName);
        viewHolder.commentContent.setText(rowsBean.vcContent);
        // The avatar location is derived from the commenter's user code rather than stored on the
        // row.
        String headerImg = AliCloudOSS.getHeaderPath(rowsBean.vcUserCode);
        String headUrl = AliCloudOSS.getFileUrl(headerImg);
        ImageLoader.loadImageNoCache(mContext, viewHolder.uHeaderIv, headUrl);

        // Parses the reply time with this pattern and shows it as a relative time.
        viewHolder.commentDateTv.setText(DateUtils.friendlyTime(rowsBean.vcReplyTime, "yyyy-MM-dd HH:mm:ss"));
        // The reply view is shown only for rows that name a replied user. Otherwise it is set to
        // GONE so a recycled holder does not keep the previous row's reply view.
        if (!TextUtils.isEmpty(rowsBean.vcReplyedUserName)) {
            viewHolder.replayTv.setVisibility(View.VISIBLE);
            viewHolder.replayTv.setMaxlines(2);
            viewHolder.replayTv.setNameColor(mContext.getResources().getColor(R.color.replay_2665CE));
            List<CommentListTextView.CommentInfo> datas = new ArrayList<CommentListTextView.CommentInfo>();
            // Adds ten entries, all copied from this same row. The more-label built from
            // datas.size() therefore reads 10.
            for (int i = 0; i < 10; i++) {
                CommentListTextView.CommentInfo commentInfo = new CommentListTextView.CommentInfo();
                commentInfo.setComment(rowsBean.vcContent);
                commentInfo.setID(rowsBean.vcReplyedUserCode);
                commentInfo.setNickname(rowsBean.vcReplyedUserName);
                datas.add(commentInfo);
            }
            viewHolder.replayTv.setMoreStr(mContext.getString(R.string.view_more_comment, String.valueOf(datas.size())));
            viewHolder.replayTv.setData(datas);
            // The listener is replaced on every bind, so its callbacks always refer to the row
            // bound last.
            viewHolder.replayTv.setonCommentListener(new CommentListTextView.onCommentListener() {
                @Override
                public void onNickNameClick(int position, CommentListTextView.CommentInfo info) {
                    Log.e("onNickNameClick", "" + position);
                }

                @Override
                public void onToNickNameClick(int position, CommentListTextView.CommentInfo info) {
                    Log.e("onToNickNameClick", "" + position);
                }

                @Override
                public void onCommentItemClick(int position, CommentListTextView.CommentInfo info) {
                    Log.e("onCommentItemClick", "" + position);
                }

                @Override
                public void onOtherClick() {
                    // If the listener is set, the more-link hands it the whole row; the other
                    // three callbacks only log the position.
                    if (lookAllCommentListener != null) {
                        lookAllCommentListener.onLookAllCommentListener(bean);
                    }
                }
            });
        } else {
            viewHolder.replayTv.setVisibility(View.GONE);
        }
        // The click listener is replaced on every bind so a recycled view reports its current row.
        viewHolder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, bean);
            }
        });
    }

    /**
     * Returns null for a null or empty list. Any other out-of-range position throws from List.get.
     */
    public CommentsBean.RowsBean getItem(int position) {
        if (comments == null || comments.isEmpty()) return null;
        return comments.get(position);
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before setComments.
        return comments == null || comments.isEmpty() ? 0 : comments.size();
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView uHeaderIv;
        TextView uNameTv;
        TextView uLevelNumTv;
        TextView commentDateTv;
        TextView commentContent;
        CommentListTextView replayTv;
        View bottomLine;

        public ViewHolder(View itemView) {
            super(itemView);
            uHeaderIv = (ImageView) itemView.findViewById(R.id.item_commend_user_header);
            uNameTv = (TextView) itemView.findViewById(R.id.item_commend_user_name);
            uLevelNumTv = (TextView) itemView.findViewById(R.id.item_commend_user_vip_leve_num);
            commentDateTv = (TextView) itemView.findViewById(R.id.item_commend_date);
            commentContent = (TextView) itemView.findViewById(R.id.item_commend_content);
            replayTv = (CommentListTextView) itemView.findViewById(R.id.item_commend_replay_tv);
            bottomLine = itemView.findViewById(R.id.item_commend_dvi_line);
            // Every row shows its divider; it is forced visible when the holder is created.
            bottomLine.setVisibility(View.VISIBLE);
        }
    }
}
