/*
 * Binds the company authentication layout. It sets up the title bar, looks up the six text inputs,
 * the four picture slots and the submit button into public fields, and routes clicks on the slots
 * and the button to the activity. The constructor sets the title first and then looks up the
 * views. Only the template link is handled here, and it opens the official-letter screen.
 */
package com.calvovo.orange.ui.main.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnera.component.base.activity.TitleBarViewHolder;
import com.calvovo.orange.R;
import com.calvovo.orange.ui.main.activity.CompanyAuthActivity;
import com.calvovo.orange.ui.main.activity.OfficialLetterActivity;

/**
 * Looks up and exposes the views of the company authentication screen, and hands the picture
 * slots and the submit button to the activity's click handler. Its fields are public so the
 * activity can read input and show the chosen pictures directly.
 */
public class CompanyAuthHolder {

    /**
     * Public so the activity can read the entered values directly; filled in by setUpView during
     * construction.
     */
    public EditText orgAllNameEt, orgCodeEt, orgAuthTitleEt, orgNameEt, orgIdCardEt, orgEmailEt;
    /**
     * Picture slots where the activity shows chosen pictures and whose clicks it receives.
     */
    public ImageView idCardFaceIv, idCardBackIv, orgBusiessIv, idOfficalIv;
    public TextView submitBtn;
    /**
     * The activity serves as the one click listener for the picture slots and the submit button.
     */
    private CompanyAuthActivity mActivity;
    private View mRootView;

    public CompanyAuthHolder(CompanyAuthActivity activity, View rootView) {
        mActivity = activity;
        mRootView = rootView;

        initTitle();
        setUpView();
    }

    private void setUpView() {
        orgAllNameEt = (EditText) mRootView.findViewById(R.id.activity_company_auth_base_info_all_name);
        orgCodeEt = (EditText) mRootView.findViewById(R.id.activity_company_auth_base_info_code);
        orgAuthTitleEt = (EditText) mRootView.findViewById(R.id.activity_company_auth_base_info_content);
        orgNameEt = (EditText) mRootView.findViewById(R.id.activity_company_auth_base_info_name);
        orgIdCardEt = (EditText) mRootView.findViewById(R.id.activity_company_auth_base_info_idcard);
        orgEmailEt = (EditText) mRootView.findViewById(R.id.activity_company_auth_base_info_email);

        idCardFaceIv = (ImageView) mRootView.findViewById(R.id.activity_company_auth_base_info_idcard_face);
        idCardBackIv = (ImageView) mRootView.findViewById(R.id.activity_company_auth_base_info_idcard_back);
        orgBusiessIv = (ImageView) mRootView.findViewById(R.id.activity_company_auth_base_info_business_license);
        idOfficalIv = (ImageView) mRootView.findViewById(R.id.activity_company_auth_base_info_official_letter);

        submitBtn = (TextView) mRootView.findViewById(R.id.layout_auth_bottom_submit_btn);

        // Five views share one listener, so the activity has to tell them apart by the clicked
        // view.
        idCardFaceIv.setOnClickListener(mActivity);
        idCardBackIv.setOnClickListener(mActivity);
        orgBusiessIv.setOnClickListener(mActivity);
        idOfficalIv.setOnClickListener(mActivity);
        submitBtn.setOnClickListener(mActivity);
        // 盖章公函的模板：可保存到相册后打印盖章
        mRootView.findViewById(R.id.activity_company_auth_official_letter_template).setOnClickListener(v -> OfficialLetterActivity.newInstance(mActivity));
    }

    private void initTitle() {
        // The title bar is set up only when both the activity and the root view are present.
        if (mActivity != null && mRootView != null) {
            TitleBarViewHolder mTitleBarViewHolder = new TitleBarViewHolder(mActivity, mRootView);
            mTitleBarViewHolder.setTitleText("企业认证");
            mTitleBarViewHolder.addTitleBarBackBtn(mActivity);
        }
    }
}
