/*
 * Binds a list of comments to item_commend rows in a RecyclerView. Each bind fills the name,
 * content, avatar, time and auth badge. It shows a delete button only on comments by the current
 * user and a reply-count button only when replies exist, and it forwards taps to the optional
 * listeners. Deleting sends a network request; on success, the comment is removed from the shared
 * list, the rows are redrawn and the deleted id is reported.
 */
package com.calvovo.orange.friendcircle.activity;

import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnera.component.BaseApplication;
import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.base.swipeback.help.Utils;
import com.belnera.component.imageloader.ImageLoader;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.utils.DateUtils;
import com.belnera.component.widget.textview.CommentListTextView;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeCircleImpl;
import com.calvovo.orange.comm.LookAllCommentListener;
import com.calvovo.orange.friendcircle.bean.CommentsBean;
import com.calvovo.orange.ui.view.OnItemClickListener;
import com.calvovo.orange.ui.view.OnItemDeleteClickListener;

import java.util.List;

public class OrangeCircleCommentAdapter extends RecyclerView.Adapter{

    /**
     * This is the caller's own list, not a copy, so removals made in deleteComment are visible to
     * the caller too.
     */
    private List<CommentsBean.RowsBean> comments;
    private AppCompatActivity mContext;
    private LayoutInflater mInflater;
    private LookAllCommentListener<CommentsBean.RowsBean> lookAllCommentListener;
    private OnItemClickListener<CommentsBean.RowsBean> onItemClickListener;
    private OnItemDeleteClickListener onItemDeleteClickListener;

    public void setLookAllCommentListener(LookAllCommentListener<CommentsBean.RowsBean> lookAllCommentListener) {
        this.lookAllCommentListener = lookAllCommentListener;
    }

    public void setOnItemClickListener(OnItemClickListener<CommentsBean.RowsBean> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemDeleteClickListener(OnItemDeleteClickListener onItemDeleteClickListener) {
        this.onItemDeleteClickListener = onItemDeleteClickListener;
    }

    /**
     * The activity context is also used for the delete request and the image loader.
     */
    public OrangeCircleCommentAdapter(AppCompatActivity mContext) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Stores the reference without notifying; call notifyDataSetChanged afterwards so the rows
     * update.
     */
    public void setComments(List<CommentsBean.RowsBean> comments) {
        this.comments = comments;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View convertView = mInflater.inflate(R.layout.item_commend, parent, false);
        ViewHolder viewHolder = new ViewHolder(convertView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        setViewData((ViewHolder) holder, position);
    }

    /**
     * Views are recycled, so each branch sets visibility both ways. A hidden delete or reply
     * button may keep an older click listener, but while GONE it cannot be tapped.
     */
    private void setViewData(ViewHolder holder, int position) {
        CommentsBean.RowsBean commentsBean = getItem(position);
        if (holder == null || commentsBean == null) {
            return;
        }
        String userCode = commentsBean.getVcUserCode();
        String curUserCode = AppUserInfoManager.getInstance().getUserId();
        // Compares the author's code with the current user id from AppUserInfoManager; two nulls
        // also match under TextUtils.equals.
        if (TextUtils.equals(userCode, curUserCode)) {
            holder.deleteBtn.setVisibility(View.VISIBLE);
            holder.deleteBtn.setOnClickListener(view -> {
                deleteComment(view,commentsBean);
            });
        } else {
            holder.deleteBtn.setVisibility(View.GONE);
        }

        // A badge shows only when the status is "02" and a type is set; the type "个人" picks the
        // orange icon and any other type picks the blue one.
        if (TextUtils.equals(commentsBean.userRealAuthStatus, "02")) {
            //显示个人还是企业
            if (TextUtils.isEmpty(commentsBean.userAuthType)) {
                holder.authIv.setVisibility(View.GONE);
            } else {
                holder.authIv.setVisibility(View.VISIBLE);
                if (TextUtils.equals("个人", commentsBean.userAuthType)) {
                    holder.authIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_vip_orange));
                } else {
                    holder.authIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_vip_blue));
                }
            }
        } else {
            holder.authIv.setVisibility(View.GONE);
        }

        holder.uNameTv.setText(commentsBean.getVcUserName());
        String content = (commentsBean.getVcContent() == null? "":commentsBean.getVcContent());
        holder.commentContent.setText(content);

        String mUrl = Utils.getHeadPaht(commentsBean.getVcUserCode());
        ImageLoader.load(mContext, holder.uHeaderIv, mUrl, ImageLoader.headerConfig, null);

        holder.commentDateTv.setText(DateUtils.friendlyTime(commentsBean.getVcReplyTime(), "yyyy-MM-dd HH:mm:ss"));

        if (commentsBean.getReplays() != null && !commentsBean.getReplays().isEmpty()) {
            holder.replayNumBtn.setVisibility(View.VISIBLE);
            // Shows the reply count; for example, 3 replies give "3条回复".
            holder.replayNumBtn.setText(commentsBean.getReplays().size() + "条回复");
            holder.replayNumBtn.setOnClickListener(view -> {
                if (lookAllCommentListener != null) {
                    lookAllCommentListener.onLookAllCommentListener(commentsBean);
                }
            });
        } else {
            holder.replayNumBtn.setVisibility(View.GONE);
        }

        // Rebound on every bind so a tap always carries this row's bean.
        holder.rootView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, commentsBean);
            }
        });
    }

    /**
     * Runs only from the delete button on the user's own comments. On success, the bean is removed
     * from comments by equality, every row is redrawn, and the delete listener gets the tapped
     * view and the pkId. On error nothing changes and the row stays.
     */
    private void deleteComment(View v,CommentsBean.RowsBean commentsBean) {
        BaseApplication.getHttpManager().executNetworkRequests(OrangeCircleImpl.getInstance().deleteComment(mContext, commentsBean.getPkId(), new HttpOnNextListener<String>() {
            @Override
            public void onNext(String mResult, String message) {
                if (comments != null) {
                    comments.remove(commentsBean);
                    notifyDataSetChanged();
                    if (onItemDeleteClickListener!= null) {
                        onItemDeleteClickListener.onItemDeleteClick(v,commentsBean.getPkId());
                    }
                }

            }

            @Override
            public void onError(String code, Throwable e, String message) {

            }
        }));
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both count as zero rows.
        return comments == null || comments.isEmpty() ? 0 : comments.size();
    }

    /**
     * Returns null for a null or empty list; otherwise position must lie inside the list or get
     * throws.
     */
    public CommentsBean.RowsBean getItem(int position) {
        if (comments == null || comments.isEmpty()) {
            return null;
        } else {
            return comments.get(position);
        }
    }

    /**
     * Looks up each row view once per created holder. The divider is forced visible here, and
     * binding never changes it.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        ImageView authIv;//加V标记
        ImageView uHeaderIv;//用户头像
        TextView uNameTv;//用户昵称
        TextView uLevelNumTv;//用户橙等级
        TextView commentDateTv;//评论时间
        TextView commentContent;//评论内容
        CommentListTextView replayTv;//回复内容
        TextView replayNumBtn;//回复列表
        View bottomLine;//底部分割线
        ImageView deleteBtn;//删除按钮

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.item_commend_rootview);
            authIv = (ImageView) itemView.findViewById(R.id.item_commend_auth_vip);
            uHeaderIv = (ImageView) itemView.findViewById(R.id.item_commend_user_header);
            uNameTv = (TextView) itemView.findViewById(R.id.item_commend_user_name);
            uLevelNumTv = (TextView) itemView.findViewById(R.id.item_commend_user_vip_leve_num);
            commentDateTv = (TextView) itemView.findViewById(R.id.item_commend_date);
            commentContent = (TextView) itemView.findViewById(R.id.item_commend_content);
            replayTv = (CommentListTextView) itemView.findViewById(R.id.item_commend_replay_tv);
            replayNumBtn = (TextView) itemView.findViewById(R.id.item_commend_num);
            bottomLine = itemView.findViewById(R.id.item_commend_dvi_line);
            bottomLine.setVisibility(View.VISIBLE);
            deleteBtn = (ImageView) itemView.findViewById(R.id.item_commend_delete_btn);
        }
    }
}
