/*
 * Provides static factories that build the project's alert dialog, bottom option popup and
 * progress dialog and fill in their texts and button listeners. None of them calls show on what it
 * builds.
 */
package com.belnera.component.widget.dialog;

import android.content.Context;

/**
 * 创建项目统一样式的对话框、底部弹窗和加载框
 */
public class DialogUtils {

    /**
     * 居中的提示框，按钮从左到右排列；点按钮后自动关闭
     */
    public static CustomWidthAlertDialog createAlertDialog(Context context, String title, String message,
                                                           CustomWidthAlertDialog.OnBtnClickListener... clickListeners) {
        CustomWidthAlertDialog dialog = new CustomWidthAlertDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        // The listeners arrive as varargs, so calling with none passes an empty array.
        dialog.setTvBtnClickListener(clickListeners);
        return dialog;
    }

    /**
     * 底部弹出的选项框，标题或取消文字为空时不显示对应的部分
     */
    public static CustomPopwindow createPopwindow(Context context, String title, String cancelText,
                                                  CustomPopwindow.OnBtnClickListener... clickListeners) {
        CustomPopwindow popwindow = new CustomPopwindow(context);
        popwindow.setTitle(title);
        popwindow.setCancel(cancelText);
        // Each listener passed in is handed on in the order given.
        popwindow.setTvBtnClickListener(clickListeners);
        return popwindow;
    }

    /**
     * 加载框，message 为空时显示默认的加载文字
     */
    public static CustomProgressDailog createProDialog(Context context, String title, String message) {
        CustomProgressDailog dialog = new CustomProgressDailog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        return dialog;
    }
}
