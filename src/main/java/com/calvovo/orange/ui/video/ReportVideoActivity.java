/*
 * Lets the user report a video. newInstance packs the reported user's code and name, the video
 * name, its pkId and a report type into extras, and onCreate copies them into fields. Tapping one
 * of five cause buttons stores that button's label as reCause, and only the Other cause reveals a
 * free-text box. The title-bar button checks the free text when Other is checked, then
 * submitReport sends all fields plus the current user's id and name through
 * OrangeVideoImpl.reportVideo and closes the screen on success.
 */
package com.calvovo.orange.ui.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.belnera.component.BaseApplication;
import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.network.retrofit_rx.api.BaseApi;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.widget.CustomButtons;
import com.belnera.component.widget.dialog.CustomWidthAlertDialog;
import com.belnera.component.widget.dialog.DialogUtils;
import com.belnera.component.widget.textview.base.CustomTextView;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeVideoImpl;
import com.calvovo.orange.comm.Constants;

import java.util.HashMap;
import java.util.Map;

public class ReportVideoActivity extends BaseActivity implements View.OnClickListener {

    private RadioButton mAboutSexyBtn, mCopyrightBtn, mAccuseBtn, mMoralBtn, mOtherBtn;

    private View mOtherRootView;

    private EditText mReContent;

    private String reReportUCode;

    private String reReportUName;

    private String reReportVName;

    private String pkId;

    /**
     * Holds the label text of the last tapped cause button; it stays null until a button is tapped
     * and is sent unchanged.
     */
    private String reCause;

    private String reportType;

    /**
     * Set only by the submit check when Other is checked, so for any other cause it carries null
     * or the text from an earlier Other attempt.
     */
    private String reContent;

    /**
     * Reads each extra under the same Constants key that newInstance wrote; an extra that is
     * missing leaves its field null.
     */
    private void getIntentValue() {
        Intent intent = getIntent();
        reReportUCode = intent.getStringExtra(Constants.EXTRA_REREPORTEDUSERCODE);
        reReportUName = intent.getStringExtra(Constants.EXTRA_REREPORTEDUSERNAME);
        reReportVName = intent.getStringExtra(Constants.EXTRA_REREPORTEDVIDEONAME);
        pkId = intent.getStringExtra(Constants.EXTRA_REREPORTEDVIDEOPKID);
        reportType = intent.getStringExtra(Constants.EXTRA_REREPORTEDTYPE);
    }

    public static void newInstance(Activity activity, String reReportUCode, String reReportUName, String reReportVName, String pkId, String reportType) {
        Intent intent = new Intent();
        intent.setClass(activity, ReportVideoActivity.class);
        intent.putExtra(Constants.EXTRA_REREPORTEDUSERCODE, reReportUCode);
        intent.putExtra(Constants.EXTRA_REREPORTEDUSERNAME, reReportUName);
        intent.putExtra(Constants.EXTRA_REREPORTEDVIDEONAME, reReportVName);
        intent.putExtra(Constants.EXTRA_REREPORTEDVIDEOPKID, pkId);
        intent.putExtra(Constants.EXTRA_REREPORTEDTYPE, reportType);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentValue();
        setContentView(R.layout.activity_report_video);
    }


    @Override
    protected void initView() {
        initTitle();
        mAboutSexyBtn = findViewById(R.id.activity_report_about_sexy);
        mCopyrightBtn = findViewById(R.id.activity_report_about_copyright);
        mAccuseBtn = findViewById(R.id.activity_report_about_accuse);
        mMoralBtn = findViewById(R.id.activity_report_about_moral);
        mOtherBtn = findViewById(R.id.activity_report_about_other);
        mOtherRootView = findViewById(R.id.activity_report_video_other_rootview);
        mReContent = findViewById(R.id.activity_report_video_other_content);

        mAboutSexyBtn.setOnClickListener(this);
        mCopyrightBtn.setOnClickListener(this);
        mAccuseBtn.setOnClickListener(this);
        mMoralBtn.setOnClickListener(this);
        mOtherBtn.setOnClickListener(this);

    }

    private void initTitle() {
        // The title bar gets a back button and a black 举报 text button on the right, which
        // validates the input and submits the report.
        TitleBarViewHolder titleBarViewHolder = new TitleBarViewHolder(mContext, mRootView);
        titleBarViewHolder.addTitleBarBackBtn(mContext);
        titleBarViewHolder.setTitleText(getIntent().getStringExtra("videoName"));

        CustomTextView rightBtn = CustomButtons.getTitleBarNoIconBtn(mContext, "举报");
        titleBarViewHolder.addBtnToTitleBar(rightBtn, false);
        rightBtn.setTextColor(mContext.getResources().getColor(R.color.black));
        rightBtn.setOnClickListener(v -> {
            // Free text is checked only for the Other cause: empty text or text under 5 characters
            // shows the hint dialog and stops. For example, "abcd" (4 characters) is rejected and
            // "abcde" (5) passes. All other causes go straight to submitReport.
            if (mOtherBtn.isChecked()) {
                reContent = mReContent.getText().toString();
                if (TextUtils.isEmpty(reContent)) {
                    showHintDialog();
                    return;
                }
                if (reContent.length() < 5) {
                    showHintDialog();
                    return;
                }
            }
            submitReport();

        });
    }

    /**
     * Shows a single-button alert whose button only dismisses it, so the typed text stays in place
     * for correction.
     */
    private void showHintDialog() {
        CustomWidthAlertDialog dialog = DialogUtils.createAlertDialog(this, "温馨提示",
                "输入的举报内容在5到100字之间",
                new CustomWidthAlertDialog.OnBtnClickListener("确定") {
                    @Override
                    public void onClick(CustomWidthAlertDialog dialog, View v) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    private void submitReport(){
        // Pairs the current user's id and name from AppUserInfoManager with the reported fields;
        // pkId also goes to reportVideo as its own argument.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("reUserCode", AppUserInfoManager.getInstance().getUserId());
        hashMap.put("reUserName", AppUserInfoManager.getInstance().getUserName());
        hashMap.put("reReportedUserCode", reReportUCode);
        hashMap.put("reReportedUserName", reReportUName);
        hashMap.put("reReportedVideoPkId", pkId);
        hashMap.put("reReportedVideoName", reReportVName);
        hashMap.put("reContent", reContent);
        hashMap.put("reCause", reCause);
        hashMap.put("reReprotedType", reportType);
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeVideoImpl(this)
                .reportVideo(hashMap, pkId, new HttpOnNextListener<BaseApi.ResponseResult>() {
                    @Override
                    public void onNext(BaseApi.ResponseResult responseResult, String method) {
                        // Only a non-null success result closes the screen. A failed result shows
                        // the server's errorMessage when errorInfo is present; otherwise the
                        // screen stays open with no message.
                        if (responseResult != null) {
                            if (responseResult.success) {
                                ToastUtils.showToast("举报成功");
                                finish();
                            }else{
                                BaseApi.ResponseResult.ErrorInfoBean errorInfo = responseResult.errorInfo;
                                if (errorInfo != null){
                                    ToastUtils.showToast(errorInfo.errorMessage);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(String body, Throwable e, String method) {

                    }
                }));
    }
    @Override
    public void onClick(View v) {
        // Each cause button overwrites reCause with its own label, so the last one tapped wins.
        // Other is the only case that shows the free-text area, and every other cause hides it
        // again.
        switch (v.getId()) {
            case R.id.activity_report_about_accuse:
                mOtherRootView.setVisibility(View.GONE);
                reCause = mAccuseBtn.getText().toString();
                break;
            case R.id.activity_report_about_copyright:
                mOtherRootView.setVisibility(View.GONE);
                reCause = mCopyrightBtn.getText().toString();
                break;
            case R.id.activity_report_about_moral:
                mOtherRootView.setVisibility(View.GONE);
                reCause = mMoralBtn.getText().toString();
                break;
            case R.id.activity_report_about_other:
                mOtherRootView.setVisibility(View.VISIBLE);
                reCause = mOtherBtn.getText().toString();
                break;
            case R.id.activity_report_about_sexy:
                mOtherRootView.setVisibility(View.GONE);
                reCause = mAboutSexyBtn.getText().toString();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {

    }
}
