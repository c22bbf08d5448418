/*
 * Lets the user choose profile labels across three flow layouts: presets parsed from a string
 * resource, a custom row whose first entry is the add-label entry, and the selected row.
 * mSelectedLabels is kept in index step with the children of mSelectedFl, and mCustomLabels with
 * those of mCustomLabelFl, so each removal at index i is applied to both the list and the layout.
 * The caller passes the current labels and an optional UserInfo. On save, without a UserInfo it
 * posts a LabelModel on EventBus at once; with one it first saves the labels to the server.
 * initData relies on the intent values and views that initView sets up.
 */
package com.calvovo.orange.ui.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belnera.component.BaseApplication;
import com.belnera.component.apputils.DensityUtil;
import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.calronor.videoedit_lib.common.Constants;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.stringutils.StringUtils;
import com.belnera.component.widget.dialog.CustomInputDialog;
import com.belnera.component.widget.dialog.CustomWidthAlertDialog;
import com.belnera.component.widget.dialog.DialogUtils;
import com.belnera.component.widget.textview.FlowLayout;
import com.belnera.component.widget.textview.base.CustomTextView;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeUserApiImpl;
import com.calvovo.orange.domain.LabelModel;
import com.calvovo.orange.domain.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LabelActivity extends BaseActivity {

    private TextView mSelectedTv;
    private FlowLayout mSelectedFl, mSelectingFl, mCustomLabelFl;
    private ArrayList<String> mSelectedLabels, mCustomLabels;
    /**
     * Request code passed to startActivityForResult by newInstance.
     */
    public static final int REQUEST_CODE = 0x1010;

    private UserInfo userInfo;

    /**
     * Starts this screen for a result, so the caller must be an activity. A null labels list
     * leaves mSelectedLabels null until the first pick creates it.
     */
    public static void newInstance(AppCompatActivity mActivity, UserInfo userInfo, ArrayList<String> labels) {
        Intent intent = new Intent(mActivity, LabelActivity.class);
        intent.putExtra(Constants.EXTRA_LABS, labels);
        intent.putExtra(Constants.EXTRA_BEAN, userInfo);
        mActivity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * A missing UserInfo extra leaves userInfo null, which later selects the local-only save path
     * in saveLabels.
     */
    private void getIntentValue() {
        Intent intent = getIntent();
        if (intent != null) {
            mSelectedLabels = intent.getStringArrayListExtra(Constants.EXTRA_LABS);
            userInfo = (UserInfo) intent.getSerializableExtra(Constants.EXTRA_BEAN);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label);
    }

    @Override
    protected void initView() {
        getIntentValue();
        setTitleView();
        mSelectedTv = (TextView) findViewById(R.id.activity_label_seleted_tv);
        mSelectedFl = (FlowLayout) findViewById(R.id.activity_label_seleted_flowlayout);
        mSelectingFl = (FlowLayout) findViewById(R.id.activity_label_seleting_flowlayout);
        mCustomLabelFl = (FlowLayout) findViewById(R.id.activity_label_custom_flowlayout);
    }

    /**
     * Toggles a label. With isInit true the label is already in mSelectedLabels, so only its view
     * is added. Otherwise a label that is present is removed from both list and layout at the same
     * index, and a new one is appended to both. Example: with selected ["a","b"], tapping "a"
     * leaves ["b"] and the count shows 1. Tapping "c" then gives ["b","c"] and the count shows 2.
     */
    private void setSelectedLabel(String label, boolean isInit) {
        if (TextUtils.isEmpty(label)) {
            return;
        }
        if (!isInit) {
            boolean isAdd = true;
            if (mSelectedLabels != null) {
                for (int i = 0; i < mSelectedLabels.size(); i++) {
                    if (TextUtils.equals(label, mSelectedLabels.get(i))) {
                        isAdd = false;
                        if (mSelectedFl.getChildAt(i) != null) {
                            mSelectedFl.removeViewAt(i);
                        }
                        mSelectedLabels.remove(i);
                    }
                }
            } else {
                mSelectedLabels = new ArrayList<>();
            }
            if (isAdd) {
                mSelectedLabels.add(label);
                addSelectedLab(label);
            }
        } else {
            addSelectedLab(label);
        }
        // Refreshes the counter through the label_num format with the current list size.
        mSelectedTv.setText(getString(R.string.label_num, mSelectedLabels.size()));
    }

    /**
     * Tapping a chip in the selected row first offers to delete a matching custom label, then
     * drops the chip from both list and layout.
     */
    private void addSelectedLab(String label) {
        mSelectedFl.addView(label, selectedLabel -> {
            removeCustom(selectedLabel);
            for (int i = 0; i < mSelectedLabels.size(); i++) {
                if (TextUtils.equals(selectedLabel, mSelectedLabels.get(i))) {
                    mSelectedLabels.remove(i);
                    mSelectedFl.removeViewAt(i);
                }
            }
            mSelectedTv.setText(getString(R.string.label_num, mSelectedLabels.size()));
        });
    }

    /**
     * Only labels found in the custom row trigger the delete prompt; preset labels pass through
     * with no dialog.
     */
    private void removeCustom(String label) {
        if (TextUtils.isEmpty(label)) return;
        for (int i = 0; i < mCustomLabels.size(); i++) {
            if (TextUtils.equals(label, mCustomLabels.get(i))) {
                showreMoveCustomLab(i);
            }
        }
    }

    /**
     * Index i is captured when the dialog is built, and the confirm button removes the view and
     * the list entry at that same index so the two stay aligned.
     */
    private void showreMoveCustomLab(int i) {
        DialogUtils.createAlertDialog(this, "是否删除此标签", "",
                new CustomWidthAlertDialog.OnBtnClickListener("确定") {
                    @Override
                    public void onClick(CustomWidthAlertDialog dialog, View view) {
                        mCustomLabelFl.removeViewAt(i);
                        mCustomLabels.remove(i);
                    }
                }).show();
    }

    private void setSelectingLabel() {
        // The preset labels come from a single string resource split into an array; tapping one
        // toggles it in the selected row.
        String[] labels = StringUtils.stringToStringArray(getString(R.string.user_person_lab));
        List<String> labelList = Arrays.asList(labels);
        mSelectingFl.setViews(labelList, label -> {
            setSelectedLabel(label, false);
        });
    }

    /**
     * Builds the title bar with a back button and a save button that calls saveLabels.
     */
    private void setTitleView() {
        TitleBarViewHolder titleBarViewHolder = new TitleBarViewHolder(this, mRootView);
        titleBarViewHolder.setTitleText("我的标签");
        titleBarViewHolder.addTitleBarBackBtn(this);
        CustomTextView ctvBtn = new CustomTextView(this);
        ctvBtn.setText("保存");
        titleBarViewHolder.addBtnToTitleBar(ctvBtn, false);
        ctvBtn.setOnClickListener(v -> saveLabels());
    }

    private void saveLabels() {
        // With no UserInfo, nothing is sent to the server; the selection is only broadcast before
        // the screen closes.
        if (userInfo == null) {
            LabelModel labelModel = new LabelModel();
            labelModel.setLabels(mSelectedLabels);
            EventBus.getDefault().post(labelModel);
            finish();
        } else {
            // Joins the selected labels with commas and skips the add-label entry. A comma follows
            // every label except the one at the last index, so ["a","b"] becomes "a,b".
            StringBuffer labelBuffer = new StringBuffer();
            for (int i = 0; mSelectedLabels != null && i < mSelectedLabels.size(); i++) {
                String labelNmae = mSelectedLabels.get(i);
                if (!TextUtils.equals(labelNmae, getString(R.string.add_label))) {
                    if (i == mSelectedLabels.size() - 1) {
                        labelBuffer.append(labelNmae);
                    } else {
                        labelBuffer.append(labelNmae).append(",");
                    }
                }
            }

            // Every profile field except the labels is sent back unchanged from userInfo, so this
            // request only changes the label string.
            BaseApplication.getHttpManager().executNetworkRequests(new OrangeUserApiImpl(mContext)
                    .saveData(userInfo.getUserName(),
                            userInfo.getUserSex(),
                            userInfo.getUserHeadImgUrl(),
                            userInfo.getUserBirthday(),
                            userInfo.getUserLocation(),
                            userInfo.getUserJob(),
                            labelBuffer.toString(),
                            null,
                            userInfo.getUserSign(),
                            userInfo.getUserAge(),
                            userInfo.getUserRemark(),
                            new HttpOnNextListener<String>() {
                        @Override
                        public void onNext(String response, String method) {
                            ToastUtils.showToast("修改成功");
                            LabelModel labelModel = new LabelModel();
                            labelModel.setLabels(mSelectedLabels);
                            EventBus.getDefault().post(labelModel);
                            finish();
                        }

                        @Override
                        public void onError(String e, Throwable throwable, String method) {
                            ToastUtils.showToast("修改失败");
                        }
                    }));
        }

    }

    @Override
    protected void initData() {
        // Order matters: presets first, then the initial selection, then the custom row seeded
        // with the add-label entry, which lands at index 0 of mCustomLabels.
        setSelectingLabel();
        initSelectedLabel();
        setCustomLabel(getString(R.string.add_label));
    }


    /**
     * Appends to mCustomLabels and mCustomLabelFl together so their indices match. Tapping the
     * add-label entry opens the input dialog; any other custom label toggles its selection.
     */
    private void setCustomLabel(String label) {
        if (mCustomLabels == null) {
            mCustomLabels = new ArrayList<>();
        }
        mCustomLabels.add(label);
        mCustomLabelFl.addView(label, customLabel -> {
            if (TextUtils.equals(customLabel, getString(R.string.add_label))) {
                showAddCustomLabel();
            } else {
                setSelectedLabel(customLabel, false);
            }
        });
    }

    private void showAddCustomLabel() {
        CustomInputDialog dialog = new CustomInputDialog(this);
        dialog.setEditHint("请输入标签");
        // Confirmed text is added to the custom row and selected in one step.
        dialog.setConfirmOnClickListener((view, string) -> {
            setCustomLabel(string);
            setSelectedLabel(string, false);
        });
        // The dialog width is the screen width less 55 dp, converted by the DensityUtil helpers
        // before it is applied.
        dialog.setWidth(DensityUtil.px2dp(Constants.screenWidth
                - DensityUtil.dp2px(55)));
        dialog.show();
    }

    /**
     * Uses isInit true so setSelectedLabel only draws views. The toggle path would add to or
     * remove from mSelectedLabels while this loop iterates over it. With no labels, a plain
     * heading replaces the count.
     */
    private void initSelectedLabel() {
        if (mSelectedLabels != null && !mSelectedLabels.isEmpty()) {
            for (String selectedLabel : mSelectedLabels) {
                setSelectedLabel(selectedLabel, true);
            }
            mSelectedTv.setText(getString(R.string.label_num, mSelectedLabels.size()));
        } else {
            mSelectedTv.setText("已选择的标签");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties and drops both label lists when the screen is destroyed.
        if (mSelectedLabels != null) {
            mSelectedLabels.clear();
            mSelectedLabels = null;
        }
        if (mCustomLabels != null) {
            mCustomLabels.clear();
            mCustomLabels = null;
        }
    }
}
