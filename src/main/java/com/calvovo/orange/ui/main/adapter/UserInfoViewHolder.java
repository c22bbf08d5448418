/*
 * Looks up the user-info layout's views once, in the constructor, and exposes them as public
 * fields for the owning screen to fill. The labels area is a FlowLayout, and the personal album is
 * a RecyclerView with a separate empty-state text view.
 */
package com.calvovo.orange.ui.main.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belnera.component.widget.textview.FlowLayout;
import com.calvovo.orange.R;

public class UserInfoViewHolder {
    public TextView levelTv;
    public TextView levelHint;
    public TextView jobTv;
    public TextView birthdayTv;
    public TextView registDateTv;
    public FlowLayout flowLayout;
    public TextView lableBtn;
    public TextView albumEmpty;
    public TextView summaryTv;

    public RecyclerView recyclerView;

    private View mRootView;
    private Activity mContext;

    public UserInfoViewHolder(Activity context, View rootView) {
        mContext = context;
        mRootView = rootView;
        setUpView();
    }

    private void setUpView() {
        // With a null root nothing is looked up, and every public field stays null.
        if (mRootView == null) {
            return;
        }
        levelTv = (TextView) mRootView.findViewById(R.id.fragment_userinfo_account_level);
        levelHint = (TextView) mRootView.findViewById(R.id.fragment_userinfo_account_level_hint);
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.fragment_userinfo_personal_album_xrecyclerview);
        jobTv = (TextView) mRootView.findViewById(R.id.fragment_user_info_job);
        birthdayTv = (TextView) mRootView.findViewById(R.id.fragment_user_info_birthday);
        registDateTv = (TextView) mRootView.findViewById(R.id.fragment_user_info_regist_date);
        lableBtn = (TextView) mRootView.findViewById(R.id.fragment_userinfo_label_btn);
        flowLayout = (FlowLayout) mRootView.findViewById(R.id.fragment_userinfo_label_flowlayout);
        summaryTv = (TextView) mRootView.findViewById(R.id.fragment_userinfo_summary_tv);
        albumEmpty = (TextView) mRootView.findViewById(R.id.fragment_userinfo_personal_album_empty);
    }
}
