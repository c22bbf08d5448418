/*
 * Shows the about screen: a title bar, a website row and email, Weibo and WeChat rows. Tapping the
 * website row opens the shown address in WebViewActivity. Each copy button puts the text of its
 * row on the system clipboard. The texts are read from the layout's TextViews at the moment of the
 * tap, so whatever the layout displays is exactly what is opened or copied. initView uses views
 * from the layout that onCreate sets, so it needs that layout in place first.
 */
package com.calvovo.orange.ui.main.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.calvovo.orange.R;

public class AboutOrangeActivity extends BaseActivity {

    private TextView orangeNetTv,orangeEmailTv,orangeWeiboTv,orangeWechatTv;
    private TextView orangeEmailCopyBtn,orangeWeiboCopyBtn,orangeWechatCopyBtn;
    private View orangeNetBox;

    public static void newInstance(Activity activity){
        Intent intent = new Intent(activity,AboutOrangeActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_orange);
    }

    @Override
    protected void initView() {
        TitleBarViewHolder titleBarViewHolder = new TitleBarViewHolder(mContext, mRootView);
        titleBarViewHolder.setTitleText("关于丑橘");
        titleBarViewHolder.addTitleBarBackBtn(this);
        orangeNetTv = findViewById(R.id.activity_about_orange_net_address);
        orangeNetBox = findViewById(R.id.activity_about_orange_net_box);
        orangeNetBox.setOnClickListener(view -> {
                // The address is read at click time, not cached, so a changed TextView value is
                // picked up.
                WebViewActivity.activityLauncher(mContext,orangeNetTv.getText().toString());
        });
        orangeEmailTv = findViewById(R.id.activity_about_orange_email_num);
        orangeEmailCopyBtn = findViewById(R.id.activity_about_orange_email_num_copy_btn);
        orangeEmailCopyBtn.setOnClickListener(view -> {
                // Each copy button copies only the TextView beside it: email here, then Weibo and
                // WeChat below.
                copyTv(orangeEmailTv.getText().toString());
        });
        orangeWeiboTv = findViewById(R.id.activity_about_orange_weibo_num);
        orangeWeiboCopyBtn = findViewById(R.id.activity_about_orange_weibo_num_copy_btn);
        orangeWeiboCopyBtn.setOnClickListener(view -> {
                copyTv(orangeWeiboTv.getText().toString());
        });
        orangeWechatTv = findViewById(R.id.activity_about_orange_wechat_num);
        orangeWechatCopyBtn = findViewById(R.id.activity_about_orange_wechat_num_copy_btn);
        orangeWechatCopyBtn.setOnClickListener(view -> {
                copyTv(orangeWechatTv.getText().toString());
        });
    }

    /**
     * Replaces the current primary clip with a plain-text clip labelled "text" and shows a success
     * toast. If the clipboard service comes back null, it only shows the failure toast instead of
     * throwing.
     */
    private void copyTv(String text) {
        ClipboardManager myClipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);//剪切板管理器
        ClipData myClip;
        String text2 = text;
        if (myClipboard != null) {
            myClip = ClipData.newPlainText("text", text2);//创建剪切板实例
            myClipboard.setPrimaryClip(myClip);//将文本传入剪切板
            ToastUtils.showToast("复制成功");
        } else {
            ToastUtils.showToast("复制失败");
        }
    }

    /**
     * The screen's content comes from the layout, so there is nothing to load here.
     */
    @Override
    protected void initData() {

    }
}
