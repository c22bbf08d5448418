/*
 * Looks up and holds the views of the video detail content layout, and switches the description
 * text between collapsed and expanded. Construction finds every view from the given root and then
 * calls showDes once, so the description starts collapsed to two lines with the unfold icon. Each
 * later showDes call flips between two lines and no limit, updating the arrow icon to match.
 */
package com.calvovo.orange.ui.video.adapter;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belnera.component.widget.DefaultPageView;
import com.belnera.component.widget.listview.NoneReuseListView;
import com.calvovo.orange.R;

public class VideoDetailContentViewHolder {

    public NestedScrollView scrollView;

    public ImageView uHeaderIv;
    public ImageView authIv;
    public TextView uNameTv;
    public TextView levelNumTv;
    public CheckedTextView followBtn;

    public TextView descriTv;
    public ImageView showDescriBtn;
    public NoneReuseListView recommendList;

    public XRecyclerView commentRecyclerView;
    public DefaultPageView emptyView;

    private View mRootView;
    private Context mContext;
    /**
     * True means the next showDes call collapses. It starts true so the call from setUpView
     * collapses, which leaves it false.
     */
    private boolean isShow = true;

    /**
     * mContext must be set before setUpView runs, because showDes reads resources from it.
     */
    public VideoDetailContentViewHolder(Context context, View view) {
        mContext = context;
        mRootView = view;
        setUpView(mRootView);
    }

    private void setUpView(View view) {
        // With a null view every public field stays null and showDes is skipped, so callers must
        // not use those fields.
        if (view == null) return;
        scrollView = (NestedScrollView) view.findViewById(R.id.activity_video_detail_scrollView);
        uHeaderIv = (ImageView) view.findViewById(R.id.activity_video_detail_user_info_header);

        authIv = (ImageView) view.findViewById(R.id.activity_video_detail_auth_vip);
        uNameTv = (TextView) view.findViewById(R.id.activity_video_detail_user_info_name);
        levelNumTv = (TextView) view.findViewById(R.id.activity_video_detail_user_info_vip_leve_num);
        followBtn = (CheckedTextView) view.findViewById(R.id.activity_video_detail_user_info_follow_btn);

        descriTv = (TextView) view.findViewById(R.id.activity_video_detail_user_info_desc);
        showDescriBtn = (ImageView)
                view.findViewById(R.id.activity_video_detail_user_info_des_show_btn);
        recommendList = (NoneReuseListView) view.findViewById(R.id.fragment_video_detail_recomment_list);

        commentRecyclerView = (XRecyclerView) view.findViewById(R.id.fragment_video_detail_comment_recyclerview);
        emptyView = (DefaultPageView) view.findViewById(R.id.fragment_video_detail_comment_nodata);
        showDes();
    }

    /**
     * Collapsing sets max lines to 2 and shows the unfold arrow; expanding uses Integer.MAX_VALUE
     * lines, which means no limit, and shows the fold arrow. Call it only after setUpView has
     * found the views.
     */
    public void showDes() {
        if (isShow) {
            descriTv.setMaxLines(2);
            isShow = false;
            showDescriBtn.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_arrow_unfold));
        } else {
            descriTv.setMaxLines(Integer.MAX_VALUE);
            isShow = true;
            showDescriBtn.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_arrow_fold));
        }
    }
}
