/*
 * Edits and posts a reply to a comment. activityLauncher passes the target CommentsBean.RowsBean
 * and a character limit as extras and starts the screen for a result under REQUEST_CODE. initView
 * builds the title bar with a 完成 button, binds the input views through ViewHolder, and attaches a
 * MonitorTextWatcher that keeps a remaining-characters label current. Pressing 完成 posts the
 * trimmed text through OrangeVideoImpl.addComment and closes the screen when the response arrives.
 */
package com.calvovo.orange.ui.video.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.belnera.component.BaseApplication;
import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.widget.CustomButtons;
import com.belnera.component.widget.textview.base.CustomEditText;
import com.belnera.component.widget.textview.base.CustomTextView;
import com.belnera.component.widget.textwatcher.MonitorTextWatcher;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeVideoImpl;
import com.calvovo.orange.domain.CommentsBean;

public class EditCommentActivity extends BaseActivity {

    public static final int REQUEST_CODE = 100;

    private ViewHolder viewHolder;

    public static void activityLauncher(Activity activity, int maxLength, CommentsBean.RowsBean data) {
        Intent intent = new Intent(activity, EditCommentActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("maxLength", maxLength);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_input);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        TitleBarViewHolder titleBarViewHolder = new TitleBarViewHolder(mContext, mRootView);
        titleBarViewHolder.setTitleText("编辑");
        titleBarViewHolder.addTitleBarBackBtn(mContext);

        CustomTextView rightBtn = CustomButtons.getTitleBarNoIconBtn(mContext, "完成");
        titleBarViewHolder.addBtnToTitleBar(rightBtn, false);

        // The listener reads viewHolder only when the button is tapped, and by then viewHolder has
        // been assigned further down in initView.
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = viewHolder.et_content.getText().toString().trim();
                // Blank or whitespace-only input does nothing, because trim reduces it to an empty
                // string.
                if (!TextUtils.isEmpty(content)) {
                    CommentsBean.RowsBean comment = (CommentsBean.RowsBean) getIntent().getSerializableExtra("data");
                    String username = AppUserInfoManager.getInstance().getUserName();
                    // The video id, user name, user code and replied-to id come from the passed
                    // comment, while the poster's name and id come from AppUserInfoManager.
                    BaseApplication.getHttpManager().executNetworkRequests(new OrangeVideoImpl(mContext).addComment(comment.vcVideoPkId,
                            content, comment.vcUserName, comment.vcUserCode,
                            comment.vcReplyedPkId, username, AppUserInfoManager.getInstance().getUserId(),
                            new HttpOnNextListener<String>() {
                                @Override
                                public void onNext(String responseResult, String method) {
                                    finish();
                                }

                                @Override
                                public void onError(String body, Throwable e, String method) {

                                }
                            }));
                }
            }
        });
        viewHolder = new ViewHolder(mRootView);

        // The limit is 50 when no maxLength extra was given.
        MonitorTextWatcher limitTextWatcher = new MonitorTextWatcher(viewHolder.et_content, getIntent().getIntExtra("maxLength", 50));
        limitTextWatcher.setTextLengthListener(new MonitorTextWatcher.TextLengthListener() {
            @Override
            public void afterTextChanged(int length, int maxLength) {
                // With maxLength 50 and 12 characters typed, the label reads 您还可以输入38个字.
                viewHolder.tv_total_count.setText("您还可以输入" + (maxLength - length) + "个字");
            }

            @Override
            public void onTextError(int errorType, int maxLength) {
            }
        });
        viewHolder.et_content.addTextChangedListener(limitTextWatcher);
    }

    /**
     * Finds the edit box and the counter label under the given root view; both fields are public
     * so initView can use them directly.
     */
    public static class ViewHolder {

        public View rootView;
        public CustomEditText et_content;
        public CustomTextView tv_total_count;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.et_content = rootView.findViewById(R.id.et_content);
            this.tv_total_count = rootView.findViewById(R.id.tv_total_count);
        }

    }
}
