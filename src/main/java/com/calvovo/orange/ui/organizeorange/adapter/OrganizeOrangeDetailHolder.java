/*
 * Collects the views of the activity detail screen from a root view into public fields, which the
 * owning screen fills with data and wires up. The constructor first sets up the title bar, with
 * fixed title text and a back button that calls the activity's onBackPressed. It then looks up
 * each content view by id. Every field is assigned once, during construction. The poster image is
 * sized from the screen width in the same way as the list rows.
 */
package com.calvovo.orange.ui.organizeorange.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnera.component.base.activity.TitleBarViewHolder;
import com.calronor.videoedit_lib.common.Constants;
import com.calvovo.orange.R;
import com.calvovo.orange.ui.view.CustomViewPager;

public class OrganizeOrangeDetailHolder {
    /**
     * Used to build the title bar and to handle the back action.
     */
    private Activity mContext;
    private View mRootView;

    public CustomViewPager viewPager;
    public TitleBarViewHolder titleBarViewHolder;
    public TextView oONameTv;
    public ImageView oOVideoImageIv;
    public TextView isFreeBtn;
    public TextView oOVieoTitleTv;
    /**
     * These are plain view references with no behavior of their own; the owner sets their text,
     * visibility and click handling.
     */
    public TextView videoSummary, label1Tv, label2Tv, label3Tv, countryAndDur,
            saleStatus, detailDay, showTime, showAddress, mapNavitBtn;
    public ProgressBar salePro;
    public View registerForRootView;
    public TextView saleStatusHint, commentBtn, exchangeCommentBtn, myPosterBtn;
    public CheckedTextView registerForBtn;

    /**
     * Both arguments must be non-null: the title bar is built from them and every lookup calls
     * findViewById on the root view. Each field is null until this constructor returns.
     */
    public OrganizeOrangeDetailHolder(Activity mContext, View mRootView) {
        this.mContext = mContext;
        this.mRootView = mRootView;

        initTitle();
        setUpView();
    }

    private void initTitle() {
        titleBarViewHolder = new TitleBarViewHolder(mContext, mRootView);
        titleBarViewHolder.setTitleText("活动详情");
        titleBarViewHolder.addTitleBarBackBtn(mContext);
        // The back button triggers the same path as the system back key, so the activity's own
        // back handling applies.
        titleBarViewHolder.titleBarBackBtn.setOnClickListener(v ->
        {
            mContext.onBackPressed();
        });
    }

    private void setUpView() {
        oONameTv = mRootView.findViewById(R.id.activity_organize_orange_detail_name);
        oOVideoImageIv = mRootView.findViewById(R.id.activity_organize_orange_detail_img);
        // The image's parent must be a RelativeLayout, or this cast throws. The width is 28% of
        // the screen width and the height is 7/5 of it, so a width of 1080 gives 302 by 422.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) oOVideoImageIv.getLayoutParams();
        layoutParams.width = (int) (Constants.screenWidth * 0.28);
        layoutParams.height = layoutParams.width * 7 / 5;
        oOVideoImageIv.setLayoutParams(layoutParams);

        isFreeBtn = mRootView.findViewById(R.id.activity_organize_orange_detail_freetv);
        oOVieoTitleTv = mRootView.findViewById(R.id.activity_organize_orange_detail_video_name);
        videoSummary = mRootView.findViewById(R.id.activity_organize_orange_detail_video_des);

        label1Tv = mRootView.findViewById(R.id.activity_organize_orange_detail_flag1);
        label2Tv = mRootView.findViewById(R.id.activity_organize_orange_detail_flag2);
        label3Tv = mRootView.findViewById(R.id.activity_organize_orange_detail_flag3);

        countryAndDur = mRootView.findViewById(R.id.activity_organize_orange_detail_address_dur);

        salePro = mRootView.findViewById(R.id.activity_organize_orange_detail_sale_pro);
        saleStatus = mRootView.findViewById(R.id.activity_organize_orange_detail_sale_status);
        saleStatusHint = mRootView.findViewById(R.id.activity_organize_orange_detail_sale_status_hint);
        detailDay = mRootView.findViewById(R.id.activity_organize_orange_detail_day);

        showTime = mRootView.findViewById(R.id.activity_organize_orange_detail_show_time);
        showAddress = mRootView.findViewById(R.id.activity_organize_orange_detail_show_address);
        mapNavitBtn = mRootView.findViewById(R.id.activity_organize_orange_detail_show_address_nav);

        exchangeCommentBtn = mRootView.findViewById(R.id.activity_organize_orange_detail_exchange_comment_btn);
        myPosterBtn = mRootView.findViewById(R.id.activity_organize_orange_detail_my_poster_btn);
        // This field is looked up from the comment_box id; the owner can show or hide this area as
        // one view.
        registerForRootView = mRootView.findViewById(R.id.activity_organize_orange_detail_comment_box);

        commentBtn = mRootView.findViewById(R.id.activity_organize_orange_detail_comment_edit);
        registerForBtn = mRootView.findViewById(R.id.activity_organize_orange_detail_join_btn);


        // Assigned last; the owner attaches its pages.
        viewPager = mRootView.findViewById(R.id.activity_organize_orange_detail_viewpager);
    }
}
