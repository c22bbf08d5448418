/*
 * Collects the views of a personal authentication form, with name, ID number, title and email
 * inputs, three image slots and submit and hint views, and exposes them to the activity as public
 * fields. The constructor sets up the title bar first and then looks up each view once, against
 * the root view passed in. The activity does all input handling and submission through these
 * fields.
 */
package com.calvovo.orange.ui.main.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnera.component.base.activity.TitleBarViewHolder;
import com.calvovo.orange.R;
import com.calvovo.orange.ui.main.activity.PersonalAuthActivity;

public class PersonalAuthHolder {

    public EditText realNameEt, idCardNumEt, authTitleEt, emailEt;
    public ImageView  idCardFaceIv, idCardBackIv, workProveIv;
    public TextView submitBtn, submitHintBtn;
    private PersonalAuthActivity mActivity;
    private View mRootView;

    public PersonalAuthHolder(PersonalAuthActivity activity, View rootView) {
        mActivity = activity;
        mRootView = rootView;

        // initTitle skips a null activity or root, but setUpView has no such check and needs a
        // non-null root.
        initTitle();
        setUpView();
    }

    private void setUpView() {
        realNameEt = (EditText) mRootView.findViewById(R.id.activity_personal_auth_base_info_name);
        idCardNumEt = (EditText) mRootView.findViewById(R.id.activity_personal_auth_base_info_idcard);
        authTitleEt = (EditText) mRootView.findViewById(R.id.activity_personal_auth_base_info_content);
        emailEt = (EditText) mRootView.findViewById(R.id.activity_personal_auth_base_info_email);

        idCardFaceIv = (ImageView) mRootView.findViewById(R.id.activity_personal_auth_base_info_idcard_face);
        idCardBackIv = (ImageView) mRootView.findViewById(R.id.activity_personal_auth_base_info_idcard_back);
        workProveIv = (ImageView) mRootView.findViewById(R.id.activity_personal_auth_base_info_business_license);

        submitBtn = (TextView) mRootView.findViewById(R.id.layout_auth_bottom_submit_btn);
        submitHintBtn = (TextView) mRootView.findViewById(R.id.layout_auth_bottom_submit_hint);
    }


    private void initTitle() {
        if (mActivity != null && mRootView != null) {
            TitleBarViewHolder mTitleBarViewHolder = new TitleBarViewHolder(mActivity, mRootView);
            mTitleBarViewHolder.setTitleText("个人认证");
            // The back button is tied to the activity passed in.
            mTitleBarViewHolder.addTitleBarBackBtn(mActivity);
        }
    }
}
