/*
 * Extends the progress dialog with constructors that set the tip text, cancelability or a title,
 * and records whether a non-empty title was given.
 */
package com.belnera.component.widget.dialog;

import android.content.Context;
import android.text.TextUtils;

/**
 * 加载中对话框（旋转图标加提示文字），可带标题
 */
public class LoadingDialog extends CustomProgressDailog {

    private boolean withTitle;

    public LoadingDialog(Context context) {
        super(context);
        // Passes null explicitly; setTips documents that empty text shows the default loading
        // text.
        setMessage(null);
    }

    public LoadingDialog(Context context, String tips, boolean cancelable) {
        super(context);
        setMessage(tips);
        setCancelable(cancelable);
    }

    public LoadingDialog(Context context, String tips, String title) {
        super(context);
        setMessage(tips);
        setTitle(title);
        // Only this constructor can set the flag, and it is true only for a non-empty title.
        withTitle = !TextUtils.isEmpty(title);
    }

    /**
     * 提示文字为空时显示默认的加载文字
     */
    public void setTips(String tips) {
        setMessage(tips);
    }

    public boolean isWithTitle() {
        return withTitle;
    }
}
