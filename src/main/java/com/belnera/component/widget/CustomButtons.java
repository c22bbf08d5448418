/*
 * Static factories that return ready-styled, unattached buttons for title bars and dialogs, each
 * given an id from AppUtils.generateViewId(). getTitleBarTvBtn is the common base: the back, close
 * and no-icon variants call it and only change the label or add a left drawable. The image button,
 * dialog button and pop-up item are built separately. The caller is responsible for adding the
 * returned view to a parent.
 */
package com.belnera.component.widget;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnera.component.R;
import com.belnera.component.apputils.AppUtils;
import com.belnera.component.apputils.DensityUtil;
import com.belnera.component.viewutils.ViewUtils;
import com.belnera.component.widget.textview.CustomDefaultTextView;
import com.belnera.component.widget.textview.base.CustomTextView;

/**
 * @Description 创建标题栏及对话框使用的自定义按钮
 */
public class CustomButtons {

    /**
     * @Description 返回文本按钮
     */
    public static CustomTextView getTitleBarTvBtn(Context context, String text) {
        // Title bar buttons use CustomDefaultTextView, while the dialog factories below use plain
        // CustomTextView.
        CustomTextView custom_TextView = new CustomDefaultTextView(context);
        // Null or empty text becomes "", so setText always receives a non-null string.
        if (TextUtils.isEmpty(text)) text = "";
        custom_TextView.setText(text);
        // The minimum width and the fixed height are both the title bar height, so an empty or
        // short label still gives a square button as tall as the bar. Longer text widens it.
        custom_TextView.setMinWidth(context.getResources().getDimensionPixelOffset(R.dimen.title_bar_height));
        custom_TextView.setHeight(context.getResources().getDimensionPixelOffset(R.dimen.title_bar_height));
        int pandding = context.getResources().getDimensionPixelOffset(R.dimen.title_bar_tvbtn_padding);
        custom_TextView.setPadding(pandding, 0, pandding, 0);
        custom_TextView.setGravity(Gravity.CENTER);
        custom_TextView.setTextColor(context.getResources().getColorStateList(R.color.selector_text_color));
        // COMPLEX_UNIT_PX is used because getDimension already returns pixels, and another unit
        // would scale the value a second time.
        custom_TextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.title_bar_tvbtn_size));
        // Sets the gap between a side drawable, such as the back icon, and the label.
        custom_TextView.setCompoundDrawablePadding(context.getResources().getDimensionPixelOffset(R.dimen.title_bar_tvbtn_drawable_padding));
        custom_TextView.setId(AppUtils.generateViewId());
        return custom_TextView;
    }

    /**
     * @Description 标题栏返回按钮
     */
    public static CustomTextView getTitleBarBackBtn(Context context) {
        // Gives a back button with only the icon and no label, keeping the square minimum size.
        return getTitleBarBackBtn(context, "");
    }

    /**
     * @Description 标题栏返回按钮
     */
    public static CustomTextView getTitleBarBackBtn(Context context, String text) {
        CustomTextView textView = getTitleBarTvBtn(context, text);
        // Type 1 places the back icon on the left side of the label.
        ViewUtils.addDrawable2TvById(textView, R.mipmap.icon_back_btn, 1);
        return textView;
    }

    /**
     * @Description 关闭按钮
     */
    public static CustomTextView getCloseBtn(Context context) {
        return getTitleBarTvBtn(context, "关闭");
    }

    /**
     * @Description 标题栏无icon按钮
     */
    public static CustomTextView getTitleBarNoIconBtn(Context context, String text) {
        // Behaves exactly like getTitleBarTvBtn.
        return getTitleBarTvBtn(context, text);
    }

    /**
     * @Description 标题栏icon按钮
     */
    public static ImageView getTitleBarIvBtn(Context context, int image_res) {
        ImageView iv_btn = new ImageView(context);
        int dimension = context.getResources().getDimensionPixelOffset(R.dimen.title_bar_height);
        iv_btn.setScaleType(ImageView.ScaleType.CENTER);
        // The icon fills a square the height of the bar, and ScaleType.CENTER shows the image
        // unscaled in its middle.
        iv_btn.setLayoutParams(new ViewGroup.LayoutParams(dimension, dimension));
        iv_btn.setImageResource(image_res);
        iv_btn.setId(AppUtils.generateViewId());
        return iv_btn;
    }

    /**
     * @Description 对话框文本按钮
     */
    public static CustomTextView getDialogTvBtn(Context context, String text) {
        CustomTextView custom_TextView = new CustomTextView(context);
        // Width 0 with weight 1 lets dialog buttons in one horizontal LinearLayout split its width
        // equally, for example two buttons at half each.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        custom_TextView.setLayoutParams(layoutParams);
        // 10 dp is converted to pixels and truncated to an int, then used on all four sides.
        int pandding = (int) DensityUtil.applyDimension(context, TypedValue.COMPLEX_UNIT_DIP, 10);
        custom_TextView.setPadding(pandding, pandding, pandding, pandding);
        custom_TextView.setGravity(Gravity.CENTER);
        // setLines(1) fixes the height at one line of text.
        custom_TextView.setLines(1);
        custom_TextView.setTextColor(context.getResources().getColor(R.color.dialog_text_blue));
        // Null or empty text leaves the button blank instead of calling setText.
        if (!TextUtils.isEmpty(text)) {
            custom_TextView.setText(text);
        }
        custom_TextView.setId(AppUtils.generateViewId());
        return custom_TextView;
    }

    /**
     * @param resId R.color..
     * @Description Dialog的Item
     */
    public static CustomTextView getPopTvItem(Context context, String text, int resId) {
        CustomTextView custom_TextView = new CustomTextView(context);

        // Full width with a fixed height taken from the dialog_item_heghit dimension, plus weight
        // 1.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) context.getResources().getDimension(R.dimen.dialog_item_heghit), 1);

        custom_TextView.setLayoutParams(layoutParams);
        custom_TextView.setGravity(Gravity.CENTER);
        custom_TextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dialog_text_title));
        custom_TextView.setBackgroundResource(R.drawable.selector_dialog_item_bg_white_gray);
        custom_TextView.setLines(1);
        try {
            // -1 selects the default dialog blue. Any other value is used as a color resource id.
            if (resId != -1) {
                custom_TextView.setTextColor(context.getResources().getColor(resId));
            } else {
                custom_TextView.setTextColor(context.getResources().getColor(R.color.dialog_text_blue));
            }
            if (!TextUtils.isEmpty(text)) {
                custom_TextView.setText(text);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        custom_TextView.setId(AppUtils.generateViewId());
        return custom_TextView;
    }

}
