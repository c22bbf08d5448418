/*
 * Shows a full-screen popup whose content panel slides up from the bottom. The panel holds an
 * optional title, a stack of buttons separated by thin dividers, and a cancel row. Buttons come
 * either from self-describing OnBtnClickListener objects or from parallel text and colour arrays
 * that share one listener. showAtBottom and showAsDropDown start the slide-up animation on the
 * root view before showing; dismissPop plays the slide-down animation and calls dismiss only when
 * it ends. Tapping the cancel row or the backdrop closes the popup and then notifies the
 * OnCancelListener, and when auto-dismiss is on, button taps also close it first.
 */
package com.belnera.component.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnera.component.R;
import com.belnera.component.widget.CustomButtons;

/**
 * 高仿IOS底部弹出式Popwindow
 */
public class CustomPopwindow extends PopupWindow {

    /**
     * Loaded once in the constructor and reused for every show and dismiss.
     */
    private final Animation animationUp;
    private final Animation animationDown;
    private OnCancelListener cancelListener;
    private ViewHolder viewHolder;
    private Context context;
    /**
     * When true, a button click starts closing the popup before its listener runs; cancel clicks
     * always close it.
     */
    private boolean isAutoDismiss = true;

    public CustomPopwindow(Context context) {
        super(context);
        this.context = context;
        viewHolder = new ViewHolder(View.inflate(context, R.layout.layout_pop_base_content, null));
        //设置弹出窗体的背景
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.pop_bg_gray)));
        //设置弹出窗体的View
        this.setContentView(viewHolder.rootView);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Being focusable lets the popup take key input, so the back key closes it through
        // PopupWindow's own dismiss(), which skips the slide-down animation and the cancel
        // listener.
        this.setOutsideTouchable(true);
        this.setFocusable(true);

        animationUp = AnimationUtils.loadAnimation(context, R.anim.translate_up);
        animationDown = AnimationUtils.loadAnimation(context, R.anim.translate_down);

        // This local variable shadows the field of the same name, which is why the body reaches
        // the field through CustomPopwindow.this.
        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close animation starts first and the cancel callback runs right away, while
                // the popup stays on screen until the animation ends.
                dismissPop();
                if (CustomPopwindow.this.cancelListener != null) {
                    CustomPopwindow.this.cancelListener.onCancel();
                }
            }
        };
        viewHolder.tv_cancel.setOnClickListener(cancelListener);
        // Any tap on the root view that no child consumes, such as one on the gray backdrop,
        // counts as cancel.
        viewHolder.rootView.setOnClickListener(cancelListener);
        update();
    }

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
    }

    /**
     * Appends after whatever buttons or views ll_btn_content already holds, and returns this so
     * calls can be chained.
     */
    public CustomPopwindow addContentView(View contentView) {
        viewHolder.ll_btn_content.addView(contentView);
        return this;
    }

    public CustomPopwindow setTitle(String title) {
        // A null or empty title hides the title row instead of showing blank text; setCancel
        // follows the same rule.
        if (!TextUtils.isEmpty(title)) {
            viewHolder.tv_title.setText(title);
            viewHolder.tv_title.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_title.setVisibility(View.GONE);
        }
        return this;
    }

    public CustomPopwindow setCancel(String cancelText) {
        if (!TextUtils.isEmpty(cancelText)) {
            viewHolder.tv_cancel.setText(cancelText);
            viewHolder.tv_cancel.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_cancel.setVisibility(View.GONE);
        }
        return this;
    }


    public void showAtBottom(View parent) {
        // The animation starts before showAtLocation so that the panel slides up as the window
        // appears.
        viewHolder.rootView.startAnimation(animationUp);
        this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        // Same slide-up as showAtBottom, for callers that anchor the popup to a view.
        viewHolder.rootView.startAnimation(animationUp);
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    /**
     * Each call appends more buttons; nothing already in ll_btn_content is cleared.
     */
    public void setTvBtnClickListener(OnBtnClickListener[] clickListeners) {
        try {
            // The divider above the list shows only when there is at least one button. A null
            // array throws here; the exception is caught and printed, and nothing is added.
            viewHolder.divier.setVisibility(clickListeners.length == 0 ? View.GONE : View.VISIBLE);
            // Full width and 1 px tall: horizontal lines between stacked rows.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            for (int i = 0; i < clickListeners.length; i++) {
                // Dividers go only between buttons, so three listeners give three buttons and two
                // dividers.
                if (i > 0) {
                    //添加分割线
                    View view = View.inflate(context, R.layout.layout_divider, null);
                    view.setLayoutParams(params);
                    viewHolder.ll_btn_content.addView(view);
                }
                // A null element throws on the next line; the exception is caught, so buttons
                // added before it remain and the later ones are skipped.
                final OnBtnClickListener clickListener = clickListeners[i];
                // A listener built with the no-argument constructor carries a null label and
                // colour 0.
                final TextView dialogTvBtn = CustomButtons.getPopTvItem(context, clickListener.getTvBtnText(), clickListener.textColor);
                dialogTvBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener runs right after the close animation starts, while the
                        // popup is still showing.
                        if (isAutoDismiss && CustomPopwindow.this.isShowing()) {
                            CustomPopwindow.this.dismissPop();
                        }
                        clickListener.onClick(CustomPopwindow.this, dialogTvBtn);

                    }
                });
                viewHolder.ll_btn_content.addView(dialogTvBtn);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setBtnsClickListener(String[] textBtns, final int[] textColors, final OnBtnClickListener listener) {
        try {
            viewHolder.divier.setVisibility(textBtns.length == 0 ? View.GONE : View.VISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            for (int i = 0; i < textBtns.length; i++) {
                if (i > 0) {
                    //添加分割线
                    View view = View.inflate(context, R.layout.layout_divider, null);
                    view.setLayoutParams(params);
                    viewHolder.ll_btn_content.addView(view);
                }
                // Missing colours fall back to white: with three texts and a textColors array of
                // length one, the second and third buttons are white.
                final TextView dialogTvBtn = CustomButtons.getPopTvItem(context, textBtns[i], textColors == null || textColors.length <= i ? Color.WHITE : textColors[i]);
                // The index is stored as the tag so that the one shared listener can tell which
                // button was tapped, through v.getTag().
                dialogTvBtn.setTag(i);
                dialogTvBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isAutoDismiss && CustomPopwindow.this.isShowing()) {
                            CustomPopwindow.this.dismissPop();
                        }
                        listener.onClick(CustomPopwindow.this, dialogTvBtn);

                    }
                });
                viewHolder.ll_btn_content.addView(dialogTvBtn);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    public CustomPopwindow setCancelListener(OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public boolean isAutoDismiss() {
        return isAutoDismiss;
    }

    public CustomPopwindow setAutoDismiss(boolean autoDismiss) {
        isAutoDismiss = autoDismiss;
        return this;
    }

    public ViewHolder getViewHolder() {
        return viewHolder;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void dismissPop() {
        // A fresh listener replaces any earlier one on the shared animation, so only the hook from
        // the latest call is attached.
        animationDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                CustomPopwindow.this.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // dismiss runs only when this animation ends, so the popup keeps showing for the length of
        // the animation.
        viewHolder.rootView.startAnimation(animationDown);
    }

    public interface OnCancelListener {
        void onCancel();
    }

    /**
     * Carries a button's label and text colour together with its click handler;
     * setTvBtnClickListener reads all three, while setBtnsClickListener uses only onClick.
     */
    public static abstract class OnBtnClickListener {
        private String tvBtnText;
        private int textColor;

        public OnBtnClickListener() {
        }

        public OnBtnClickListener(String tvBtnText) {
            // The one-argument form defaults the text colour to white.
            this(tvBtnText, Color.WHITE);
        }

        public OnBtnClickListener(String tvBtnText, int textColor) {
            this.tvBtnText = tvBtnText;
            this.textColor = textColor;
        }

        public String getTvBtnText() {
            return tvBtnText;
        }

        public abstract void onClick(CustomPopwindow dialog, View v);
    }

    /**
     * Exposed through getViewHolder so callers can adjust the title, the cancel row or the button
     * area directly.
     */
    public class ViewHolder {
        public View rootView;
        public TextView tv_title;
        public TextView tv_cancel;
        public View divier;
        public LinearLayout ll_btn_content;

        public ViewHolder(View rootView) {
            this.rootView = rootView;

            tv_title = rootView.findViewById(R.id.tv_title);
            tv_cancel = rootView.findViewById(R.id.tv_cancel);
            divier = rootView.findViewById(R.id.divider);
            ll_btn_content = rootView.findViewById(R.id.ll_btn_content);
        }
    }
}
