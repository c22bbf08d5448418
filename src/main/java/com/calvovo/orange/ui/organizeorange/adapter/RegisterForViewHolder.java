/*
 * Looks up every view of the sign-up form inside a supplied root view and exposes them as public
 * fields, so the owning activity can fill them with event data and attach listeners itself. The
 * constructor runs the lookups first and then builds a title bar on the same root view. The title
 * bar is titled 报名 and has a back button that routes to the activity's onBackPressed. Nothing here
 * holds state beyond the two constructor arguments.
 */
package com.calvovo.orange.ui.organizeorange.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnera.component.base.activity.TitleBarViewHolder;
import com.calvovo.orange.R;

public class RegisterForViewHolder {

    /**
     * The activity is read during setup and again later, each time the title bar's back button is
     * tapped.
     */
    private Activity mActivity;
    private View mRootView;

    public ImageView oOVideoImageIv;
    public TextView isFreeBtn;
    public TextView oOVieoTitleTv;
    public ProgressBar salePro;
    public TextView saleStatus;
    public TextView saleStatusHint;
    public TextView detailDay;
    public TextView showTime;
    public TextView showAddress;
    public TextView mapNavitBtn;
    public TextView addBtn;
    public TextView reduceBtn;
    public EditText personNumEt;
    public EditText registorName;
    public EditText registorPhone;
    public TextView submitBtn;

    public RegisterForViewHolder(Activity activity, View rootView) {
        this.mActivity = activity;
        this.mRootView = rootView;
        // Lookups run first, so every public field has been assigned by the time the constructor
        // returns.
        setUpView();
        initTitleBar();
    }

    private void initTitleBar() {
        TitleBarViewHolder titleBarViewHolder = new TitleBarViewHolder(mActivity, mRootView);
        titleBarViewHolder.setTitleText("报名");
        titleBarViewHolder.addTitleBarBackBtn(mActivity);
        // The back button calls onBackPressed, so it behaves the same as the system back key.
        titleBarViewHolder.titleBarBackBtn.setOnClickListener(v -> {
            mActivity.onBackPressed();
        });
    }

    /**
     * Every field comes from findViewById on the root view, so an id missing from the inflated
     * layout leaves that field null rather than failing here.
     */
    private void setUpView() {
        oOVideoImageIv = mRootView.findViewById(R.id.activity_register_for_img);
        isFreeBtn = mRootView.findViewById(R.id.activity_register_for_freetv);
        oOVieoTitleTv = mRootView.findViewById(R.id.activity_register_for_video_name);
        salePro = mRootView.findViewById(R.id.activity_register_for_sale_pro);
        saleStatus = mRootView.findViewById(R.id.activity_register_for_sale_status);
        saleStatusHint = mRootView.findViewById(R.id.activity_register_for_sale_status_hint);
        detailDay = mRootView.findViewById(R.id.activity_register_for_saledats);
        showTime = mRootView.findViewById(R.id.activity_register_for_show_time);
        showAddress = mRootView.findViewById(R.id.activity_register_for_show_address);
        mapNavitBtn = mRootView.findViewById(R.id.activity_register_for_show_address_nav);
        addBtn = mRootView.findViewById(R.id.activity_register_for_add);
        reduceBtn = mRootView.findViewById(R.id.activity_register_for_reduce);
        personNumEt = mRootView.findViewById(R.id.activity_register_for_edit);
        registorName = mRootView.findViewById(R.id.activity_register_for_name);
        registorPhone = mRootView.findViewById(R.id.activity_register_for_phone);
        submitBtn = mRootView.findViewById(R.id.activity_register_for_submit_btn);

    }
}
