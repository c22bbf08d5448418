/*
 * Lists a film's comments, each with the author's avatar, name, reply time and text, and lets the
 * current user delete their own comments. Rows come from the list passed to setmDatas. A row tap
 * hands its comment bean to the listener set through setOnItemClickListener. The delete button
 * asks for confirmation, then calls deleteComment on the hosting FilmDetailActivity_V2; the
 * adapter itself never edits mDatas and only calls notifyDataSetChanged.
 */
package com.calvovo.orange.film.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.base.swipeback.help.Utils;
import com.belnera.component.imageloader.ImageLoader;
import com.belnera.component.widget.dialog.CustomWidthAlertDialog;
import com.belnera.component.widget.dialog.DialogUtils;
import com.calvovo.orange.R;
import com.calvovo.orange.film.activity.FilmDetailActivity_V2;
import com.calvovo.orange.film.model.MovieCommentBean;
import com.calvovo.orange.ui.view.OnItemClickListener;

import java.util.List;

public class FilmDetailMovieCommentAdapter extends RecyclerView.Adapter {
    private LayoutInflater mInflater;
    private List<MovieCommentBean> mDatas;
    Context mContext;
    /**
     * Fetched in the constructor and fetched again during binding if it is null; supplies the user
     * id that each comment's author code is compared with.
     */
    private AppUserInfoManager appUserInfoManager;

    public FilmDetailMovieCommentAdapter(Context mContext) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        appUserInfoManager = AppUserInfoManager.getInstance();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_film_detail_comment, parent, false));
    }

    /**
     * Returns null for a missing or empty list; any other out-of-range position throws from
     * List.get.
     */
    private MovieCommentBean getItem(int position) {
        if (mDatas == null || mDatas.isEmpty())
            return null;

        return mDatas.get(position);
    }

    /**
     * Keeps the caller's list reference without notifying, so callers refresh the RecyclerView
     * themselves.
     */
    public void setmDatas(List<MovieCommentBean> datas ) {
        this.mDatas = datas;
    }

    private void setViewData(ViewHolder viewHolder, final int position) {
        final MovieCommentBean movieCommentBean = getItem(position);
        if (viewHolder == null || movieCommentBean == null) {
            return;
        }

        if(appUserInfoManager == null) {
            appUserInfoManager = AppUserInfoManager.getInstance();
        }
        viewHolder.uNameTv.setText(movieCommentBean.getVcUserName());
        viewHolder.dateTv.setText(movieCommentBean.getVcReplyTime());

        // The head picture url passes through Utils.getHeadPaht before it is loaded with the
        // header config.
        ImageLoader.load(mContext, viewHolder.uHeaderIv, Utils.getHeadPaht(movieCommentBean.getUserHeadPicUrl()), ImageLoader.headerConfig, null);
        viewHolder.contentTv.setText(movieCommentBean.getVcContent());


        // The listener field is read at tap time, so one set after binding still receives clicks;
        // while it is null, taps are ignored.
        viewHolder.itemView.setOnClickListener(view -> {
            if (onItemClickListener != null)
                onItemClickListener.onItemClick(view, movieCommentBean);
        });

        // getVcUserCode must not be null, since equals is called on it; a match with the current
        // user's id shows the delete button.
        if (movieCommentBean.getVcUserCode().equals(appUserInfoManager.getUserId())) {
            viewHolder.deleteBtn.setVisibility(View.VISIBLE);
        } else {
            // recycled rows must not keep the delete button of another user's comment
            viewHolder.deleteBtn.setVisibility(View.GONE);
        }
        // On confirm, deleteComment gets the comment's pkId only when the context is
        // FilmDetailActivity_V2, and every row is refreshed either way.
        viewHolder.deleteBtn.setOnClickListener(view ->
                DialogUtils.createAlertDialog(mContext,
                        "删除评论",
                        "确定删除该条评论吗？",
                        new CustomWidthAlertDialog.OnCancelBtnClick("取消"),
                        new CustomWidthAlertDialog.OnBtnClickListener("确定"){
                            @Override
                            public void onClick(CustomWidthAlertDialog alertDialog, View view) {
                                if (mContext instanceof FilmDetailActivity_V2) {
                                    ((FilmDetailActivity_V2)mContext).deleteComment(movieCommentBean.getPkId());
                                }
                                notifyDataSetChanged();
                            }
                        }).show());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        this.setViewData((ViewHolder) viewHolder, position);
    }

    @Override
    public int getItemCount() {
        // Null and empty lists both report zero rows.
        if (mDatas == null || mDatas.isEmpty())
            return 0;

        return mDatas.size();
    }

    /**
     * Caches the row's views from item_film_detail_comment by id, once per inflated row.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView uHeaderIv;
        TextView uNameTv;
        TextView dateTv;
        TextView contentTv;
        View commentBox;
        EditText commentEdit;
        TextView deleteBtn;

        public ViewHolder(View itemView) {
            super(itemView);

            uHeaderIv = (ImageView) itemView.findViewById(R.id.item_film_detail_comment_uheader);
            uNameTv = (TextView) itemView.findViewById(R.id.item_film_detail_comment_uname);
            contentTv = (TextView) itemView.findViewById(R.id.item_film_detail_comment_content);
            dateTv = (TextView) itemView.findViewById(R.id.item_film_detail_comment_date);
            deleteBtn = (TextView) itemView.findViewById(R.id.item_film_detail_comment_delete_btn);
            commentBox = itemView.findViewById(R.id.layout_comment_edit_rootview);
            commentEdit = (EditText) itemView.findViewById(R.id.activity_film_detail_comment_edit);
        }
    }

    /**
     * Receives the tapped comment bean; declared after the holder but read by the row click set in
     * setViewData.
     */
    private OnItemClickListener<MovieCommentBean> onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener<MovieCommentBean> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
