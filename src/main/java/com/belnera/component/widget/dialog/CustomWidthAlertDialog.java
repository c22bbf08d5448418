/*
 * Shows a centred dialog at a width given in dp, inflated from layout_dialog. It holds a title, a
 * message or custom content, and a row of buttons. Buttons come from OnBtnClickListener objects
 * and sit side by side with vertical dividers, with corner backgrounds chosen by position. Before
 * showing, show() rearranges the title and message: a lone message is promoted to the title, and
 * the title is fully centred when no message remains. When auto-dismiss is on, a button click
 * closes the dialog first and then calls the listener.
 */
package com.belnera.component.widget.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnera.component.R;
import com.belnera.component.apputils.DensityUtil;
import com.belnera.component.widget.CustomButtons;

/**
 * 自定义宽度Dialog
 */
public class CustomWidthAlertDialog extends AlertDialog {
    /**
     * Width in dp, applied in show(); 300 unless setWidth is called first.
     */
    private int width = 300;
    private Context context;
    private ViewHolder viewHolder;
    /**
     * When true, a button click dismisses the dialog before its listener runs.
     */
    private boolean isAutoDismiss = true;

    public CustomWidthAlertDialog(Context context) {
        super(context, R.style.DialogTheme);
        this.context = context;
        viewHolder = new ViewHolder(View.inflate(context, R.layout.layout_dialog, null));
        this.setView(viewHolder.rootView);

        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Null or empty hides the title row; show() may later fill it from the message.
        if (!TextUtils.isEmpty(title)) {
            viewHolder.tv_title.setText(title);
            viewHolder.tv_title.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_title.setVisibility(View.GONE);
        }

    }

    @Override
    public void setMessage(CharSequence message) {
        if (!TextUtils.isEmpty(message)) {
            viewHolder.tv_content.setText(message);
            viewHolder.tv_content.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_content.setVisibility(View.GONE);
        }
    }

    @Override
    public void setContentView(View view) {
        viewHolder.tv_content.setVisibility(View.GONE);
        viewHolder.rl_content.addView(view);
    }

    public void setTvBtnClickListener(final OnBtnClickListener[] clickListeners) {
        // The divider above the buttons appears only when at least one listener is given.
        viewHolder.divier.setVisibility((clickListeners == null || clickListeners.length == 0) ? View.GONE : View.VISIBLE);
        if (clickListeners == null) return;

        // 1 px wide and full height: vertical lines between side-by-side buttons.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < clickListeners.length; i++) {
            // The divider is added before the null check below, so {A, null, B} gives A, two
            // dividers, then B.
            if (i > 0) {
                //添加分割线
                View view = View.inflate(context, R.layout.layout_divider, null);
                view.setLayoutParams(params);
                viewHolder.ll_btn_content.addView(view);
            }
            final OnBtnClickListener clickListener = clickListeners[i];
            if (clickListener == null) {
                continue;
            }
            final TextView dialogTvBtn = CustomButtons.getDialogTvBtn(context, clickListener.getTvBtnText());
            dialogTvBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            dialogTvBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is already dismissed when the listener runs; a listener that
                    // needs it to stay open depends on setAutoDismiss(false).
                    if (isAutoDismiss && CustomWidthAlertDialog.this.isShowing()) {
                        CustomWidthAlertDialog.this.dismiss();
                    }
                    clickListener.onClick(CustomWidthAlertDialog.this, dialogTvBtn);
                }
            });
            //设置背景切换效果
            if (clickListeners.length == 1) {
                dialogTvBtn.setBackgroundResource(R.drawable.shape_dialog_btn_right_left);
            } else if (i == 0) {
                dialogTvBtn.setBackgroundResource(R.drawable.shape_dialog_btn_left);
            } else if (i == clickListeners.length - 1) {
                dialogTvBtn.setBackgroundResource(R.drawable.shape_dialog_btn_right);
            } else {
                dialogTvBtn.setBackgroundResource(R.drawable.selector_dialog_item_bg_white_gray);
            }
            viewHolder.ll_btn_content.addView(dialogTvBtn);
        }
    }

    public void setWidth(int width) {
        this.width = width;
    }


    @Override
    public void show() {
        try {
            // With no context, the dialog is not shown.
            if (context == null) return;
            // 没有设置标题时，把内容作为标题显示
            String contentText = viewHolder.tv_content.getText().toString().trim();
            // If only a message was set (for example, setMessage("Saved") with no title), the text
            // moves into the title and the message row is hidden.
            if (TextUtils.isEmpty(viewHolder.tv_title.getText().toString().trim()) && !TextUtils.isEmpty(contentText)) {
                viewHolder.tv_content.setText("");
                viewHolder.tv_content.setVisibility(View.GONE);
                viewHolder.tv_title.setText(contentText);
                viewHolder.tv_title.setVisibility(View.VISIBLE);
            }

            // 判断内容有没有被加上，没有加上的话，居中显示
            if (TextUtils.isEmpty(viewHolder.tv_content.getText().toString().trim())) {
                viewHolder.tv_title.setGravity(Gravity.CENTER);
            } else {
                viewHolder.tv_title.setGravity(Gravity.CENTER_HORIZONTAL);
            }
            // The title and message changes happen before super.show() so they are in place when
            // the dialog first draws.
            super.show();

            WindowManager.LayoutParams params = this.getWindow().getAttributes();
            // Applied after super.show(); the width is read as dp through COMPLEX_UNIT_DIP.
            params.width = (int) DensityUtil.applyDimension(context, TypedValue.COMPLEX_UNIT_DIP, width);
            this.getWindow().setAttributes(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public ViewHolder getViewHolder() {
        return viewHolder;
    }

    public boolean isAutoDismiss() {
        return isAutoDismiss;
    }

    public CustomWidthAlertDialog setAutoDismiss(boolean autoDismiss) {
        isAutoDismiss = autoDismiss;
        return this;
    }

    /**
     * Holds one button's label together with its click handler.
     */
    public abstract static class OnBtnClickListener {
        private String tvBtnText;

        public OnBtnClickListener(String tvBtnText) {
            this.tvBtnText = tvBtnText;
        }

        public String getTvBtnText() {
            return tvBtnText;
        }

        public abstract void onClick(CustomWidthAlertDialog dialog, View v);
    }

    /**
     * A button that does nothing itself: with auto-dismiss on, clicking it just closes the dialog.
     * The no-argument form labels it "取消".
     */
    public static class OnCancelBtnClick extends OnBtnClickListener {
        public OnCancelBtnClick(String cancelText) {
            super(cancelText);
        }

        public OnCancelBtnClick() {
            super("取消");
        }

        @Override
        public void onClick(CustomWidthAlertDialog dialog, View v) {
        }
    }


    /**
     * Looks up the dialog's views by id, once, in the constructor.
     */
    private class ViewHolder {
        public View rootView;
        public TextView tv_title, tv_content;
        public View divier;
        public LinearLayout ll_btn_content;
        public RelativeLayout rl_content;
        public LinearLayout linear_layout;

        public ViewHolder(View rootView) {
            this.rootView = rootView;

            tv_title = rootView.findViewById(R.id.tv_title);
            tv_content = rootView.findViewById(R.id.tv_content);
            divier = rootView.findViewById(R.id.divider);
            ll_btn_content = rootView.findViewById(R.id.ll_btn_content);
            linear_layout = rootView.findViewById(R.id.linear_layout);
            rl_content = rootView.findViewById(R.id.rl_content);
        }
    }
}
