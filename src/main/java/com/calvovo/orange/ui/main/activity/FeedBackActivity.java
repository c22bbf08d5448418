/*
 * Collects feedback text and hands it to a mail app as a message to the service address held in
 * resources, closing the screen once the mail app has started. initView binds the title bar and
 * the two views, and initData wires the submit button to submit.
 */
package com.calvovo.orange.ui.main.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.widget.textview.base.CustomEditText;
import com.belnera.component.widget.textview.base.CustomTextView;
import com.calvovo.orange.R;

/**
 * 意见反馈。The API has no feedback endpoint, so the text is handed to the user's mail app,
 * addressed to the service mailbox that the about page shows.
 */
public class FeedBackActivity extends BaseActivity {

    private CustomEditText mContentEt;
    private CustomTextView mSubmitBtn;

    /**
     * Opens the screen from the given activity with no extras.
     */
    public static void newInstance(Activity activity) {
        Intent intent = new Intent(activity, FeedBackActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
    }

    @Override
    protected void initView() {
        TitleBarViewHolder titleBarViewHolder = new TitleBarViewHolder(mContext, mRootView);
        titleBarViewHolder.setTitleText("意见反馈");
        titleBarViewHolder.addTitleBarBackBtn(this);
        mContentEt = findViewById(R.id.activity_feed_back_content);
        mSubmitBtn = findViewById(R.id.activity_feed_back_submit_btn);
    }

    @Override
    protected void initData() {
        mSubmitBtn.setOnClickListener(view -> submit());
    }

    private void submit() {
        String content = mContentEt.getText().toString().trim();
        // Input that is only whitespace counts as empty; a toast is shown and the screen stays
        // open.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast("请输入反馈内容");
            return;
        }
        // ACTION_SENDTO with a mailto: URI lets only apps that handle mail addresses answer; the
        // subject and body travel as extras.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.service_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, "意见反馈");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        try {
            startActivity(intent);
            // The screen finishes only after startActivity succeeds; when no mail app exists, the
            // exception leaves the screen open with the typed text intact.
            finish();
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast("未找到邮件应用");
        }
    }
}
