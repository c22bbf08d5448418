/*
 * Wraps the shared title-bar views found in an activity's root view. It sets the title, adds
 * buttons to the left or right container and then limits the title's width so it does not overlap
 * them. Views missing from the layout stay null, and most methods check for that before use. The
 * back and cancel helpers build buttons through CustomButtons and place them with the same
 * add-and-measure logic.
 */
package com.belnera.component.base.activity;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnera.component.R;
import com.belnera.component.apputils.DensityUtil;
import com.belnera.component.widget.CustomButtons;
import com.belnera.component.widget.textview.CustomDefaultTextView;
import com.belnera.component.widget.textview.base.CustomTextView;

public class TitleBarViewHolder {

    private View rootView;
    private Context context;
    private CustomDefaultTextView tv_title_bar_title;
    private LinearLayout ll_title_bar_left, ll_title_bar_right;
    private RelativeLayout rl_activity_titlebar;

    public ImageView iv_title_bar_right_btn;

    public TitleBarViewHolder(@NonNull Context context, @NonNull View rootView) {
        this.rootView = rootView;
        this.context = context;
        // A failing lookup or cast is printed; views not yet assigned at that point stay null.
        try {
            ll_title_bar_left = (LinearLayout) rootView.findViewById(R.id.ll_title_bar_left);
            tv_title_bar_title = (CustomDefaultTextView) rootView.findViewById(R.id.tv_title_bar_title);
            ll_title_bar_right = (LinearLayout) rootView.findViewById(R.id.ll_title_bar_right);
            rl_activity_titlebar = (RelativeLayout) rootView.findViewById(R.id.rl_activity_titlebar);
            iv_title_bar_right_btn = (ImageView) rootView.findViewById(R.id.iv_title_bar_right_btn);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Expects the layout to contain the right button image; no null check is made here.
     */
    public void setRightBtnIv(int res) {
        iv_title_bar_right_btn.setImageDrawable(context.getResources().getDrawable(res));
    }

    /**
     * A String is shown as it is and an Integer is treated as a string resource id. Values of any
     * other type are ignored.
     */
    public void setTitleText(Object title) {
        if (tv_title_bar_title != null && title != null) {
            try {
                if (title instanceof String) {
                    tv_title_bar_title.setText((String) title);
                }
                if (title instanceof Integer) {
                    tv_title_bar_title.setText((int) title);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void addBtnToTitleBar(@NonNull View btn, boolean isLeft) {
        int titlebarWidth = 0;
        // If the left container is missing, the button goes to the right container even when
        // isLeft is true.
        if (isLeft && ll_title_bar_left != null) {
            ll_title_bar_left.addView(btn);
            titlebarWidth = getMeasuredWidth(ll_title_bar_left);
            if (titlebarWidth <= 0) {
                titlebarWidth = 0;
            }
        } else {
            if (ll_title_bar_right != null) {
                ll_title_bar_right.addView(btn);
                titlebarWidth = getMeasuredWidth(ll_title_bar_right);
                if (titlebarWidth <= 0) {
                    titlebarWidth = 0;
                }
            }
        }
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        // Keeps the measured container width clear on both sides plus 8 dp. Example: a 1080 px
        // screen, 150 px of buttons and 8 dp = 24 px gives 1080 - 300 - 24 = 756 px.
        int widthDpMax = (metric.widthPixels - titlebarWidth * 2 - DensityUtil.dp2px(8.0F));
        if (tv_title_bar_title != null)
            tv_title_bar_title.setMaxWidth(widthDpMax);
    }

    public TextView getTv_title_bar_title() {
        return tv_title_bar_title;
    }

    public LinearLayout getLl_title_bar_left() {
        return ll_title_bar_left;
    }

    public LinearLayout getLl_title_bar_right() {
        return ll_title_bar_right;
    }

    public RelativeLayout getRl_activity_titlebar() {
        return rl_activity_titlebar;
    }

    public CustomTextView titleBarBackBtn;

    /**
     * Adds a back button on the left that finishes the given activity when tapped.
     */
    public void addTitleBarBackBtn(@NonNull final Activity activity) {
        titleBarBackBtn = CustomButtons.getTitleBarBackBtn(activity);
        titleBarBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(activity != null) {
                    activity.finish();
                }
            }
        });
        addBtnToTitleBar(titleBarBackBtn, true);
    }

    public void addTitleBarCancelBtn(@NonNull String title) {
        // A null title falls back to the default cancel text.
        if (title == null) {
            title = "取消";
        }
        addBtnToTitleBar(CustomButtons.
                getTitleBarBackBtn(context, title), true);
    }

    /**
     * 获取宽度
     *
     * @param mLinearLayout
     * @return
     */
    private int getMeasuredWidth(LinearLayout mLinearLayout) {

        // Forces a measure pass so children that have not been laid out yet have measured widths.
        mLinearLayout.measure(-1, -1);

        int width = 0;
        for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
            View view = mLinearLayout.getChildAt(i);
            //如果view 是imageview 看是否有明确的宽度
            if (view instanceof ImageView) {
                // ImageViews add their declared layout width, which is negative for MATCH_PARENT
                // or WRAP_CONTENT; the caller raises a negative total to 0.
                int LayoutParamsWidth = view.getLayoutParams().width;
                width += LayoutParamsWidth;
            } else {
                width += view.getMeasuredWidth();
            }
        }
        return width;
    }

    /**
     * Returns a listener that finishes the activity, for callers to attach to their own views.
     */
    public View.OnClickListener getBackClick(@NonNull final Activity activity) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(activity !=null ){
                    activity.finish();
                }
            }
        };
    }
}
