/*
 * Fills ListView rows from a comment list given at construction, showing avatar, name, relative
 * time and text. Replies get a prefix with the replied user's name. getView reuses convertView
 * through a tagged ViewHolder and then wires three icons for each row. The delete icon appears
 * only on the signed-in user's own comments and sends a delete request. The edit icon opens the
 * edit screen, and the avatar opens the commenter's profile. The context must be an Activity,
 * because the click handlers cast it.
 */
package com.calvovo.orange.ui.video.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnera.component.BaseApplication;
import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.base.adapter.MyBaseAdapter;
import com.belnera.component.imageloader.ImageLoader;
import com.belnera.component.network.alioss.AliCloudOSS;
import com.belnera.component.utils.DateUtils;
import com.belnera.component.widget.image.CircleImageView;
import com.belnera.component.widget.textview.base.CustomTextView;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeVideoImpl;
import com.calvovo.orange.domain.CommentsBean;
import com.calvovo.orange.domain.OtherUserInfo;
import com.calvovo.orange.domain.VideoDetailBean;
import com.calvovo.orange.friendcircle.activity.OtherUserFileActivity;
import com.calvovo.orange.ui.video.activity.EditCommentActivity;

import java.util.List;

public class CommentsAdapter extends MyBaseAdapter {

    private List<CommentsBean.RowsBean> comments;
    private OtherUserInfo userInfo;
    private VideoDetailBean videoDetailBean;

    /**
     * Keeps the caller's list by reference, so later changes to it show after
     * notifyDataSetChanged.
     */
    public CommentsAdapter(Context context, List<CommentsBean.RowsBean> comments) {
        super(context);
        this.context = context;
        this.comments = comments;
    }

    public void setUserInfo(OtherUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setVideoDetailBean(VideoDetailBean videoDetailBean) {
        this.videoDetailBean = videoDetailBean;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return comments == null ? 0 : comments.size();
    }

    @Override
    public CommentsBean.RowsBean getItem(int position) {
        // Reads the list directly, so only positions below getCount are valid.
        return comments.get(position);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // The first inflation tags the new view with its holder; later calls reuse the view and
        // skip the view lookups.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.list_item_comment, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CommentsBean.RowsBean item = getItem(i);
        // Rows with no user code skip all binding, so a reused view keeps its previous content and
        // listeners.
        if (item != null && !TextUtils.isEmpty(item.vcUserCode)) {

            String headerImg = AliCloudOSS.getHeaderPath(item.vcUserCode);
            String headUrl = AliCloudOSS.getFileUrl(headerImg);
            ImageLoader.loadImageNoCache(context, viewHolder.iv_header, headUrl);

            viewHolder.tv_user_name.setText(item.vcUserName);
            viewHolder.tv_time.setText(DateUtils.friendlyTime(item.vcReplyTime, "yyyy-MM-dd HH:mm:ss"));

            // Example: a reply to user X shows the reply prefix, X, a colon and then the text; a
            // plain comment shows only the text.
            String replayUserName = !TextUtils.isEmpty(item.vcReplyedUserName) ? "回复" + item.vcReplyedUserName + ":" : "";
            viewHolder.tv_content.setText(replayUserName + item.vcContent);

            // vcUserCode is non-empty here, so calling equals on it cannot throw.
            if (item.vcUserCode.equals(AppUserInfoManager.getInstance().getUserId())) {
                // The delete request sends the comment's fields and passes null as its context and
                // final argument. Nothing here removes the row from comments.
                viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 删除评论
                        BaseApplication.getHttpManager().executNetworkRequests(
                                new OrangeVideoImpl(null).deleteComment(
                                        item.pkId, item.vcVideoPkId, item.vcContent,
                                        item.vcUserName, item.vcUserCode,
                                        item.vcReplyedUserName, item.vcReplyedUserCode,
                                        item.vcReplyedPkId,
                                        null)
                        );
                    }
                });
                // Both branches set visibility because a recycled view may come from another
                // user's row.
                viewHolder.iv_delete.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_delete.setVisibility(View.GONE);
            }

            // Casts context to Activity to launch the edit screen with this row.
            viewHolder.iv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 打开编辑页
                    EditCommentActivity.activityLauncher(((Activity) context), 50, item);
                }
            });

            // Opens the commenter's profile by user code; this also needs an Activity context.
            viewHolder.iv_header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 打开评论人的个人主页
                    OtherUserFileActivity.newInstance(((Activity) context), item.vcUserCode);
                }
            });
        }

        return convertView;
    }

    /**
     * Holds the views of one list_item_comment row so getView finds them once per inflated view.
     */
    public static class ViewHolder {

        public View rootView;
        public CircleImageView iv_header;
        public CustomTextView tv_user_name;
        public CustomTextView tv_content;
        public CustomTextView tv_time;
        public ImageView iv_edit;
        public ImageView iv_delete;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.iv_header = rootView.findViewById(R.id.iv_header);
            this.tv_user_name = rootView.findViewById(R.id.tv_user_name);
            this.tv_content = rootView.findViewById(R.id.tv_content);
            this.tv_time = rootView.findViewById(R.id.tv_time);
            this.iv_edit = rootView.findViewById(R.id.iv_edit);
            this.iv_delete = rootView.findViewById(R.id.iv_delete);
        }

    }
}
