/*
 * Builds every popup through one shared createPopup, then places it centred, at the bottom, or as
 * a drop-down. The new PopupWindow is returned so the caller can keep it and pass it back as
 * oldPop next time. Dimming is split in two: callers lower the alpha with setBackgroundAlpha, and
 * each popup's dismiss listener raises it again. The file also offers a tab-indicator inset,
 * status-bar colouring with icon contrast, and byte-to-bitmap decoding.
 */
package com.mivono.utils.uiutils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.graphics.ColorUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * Popup and window helpers. Every popup shown here is focusable, closes on a touch outside and
 * gives the window its full alpha back when it closes, so callers may dim the window with
 * setBackgroundAlpha just before showing one. The popup passed in as the old one is closed first.
 */
public class UIUtils {

    /**
     * Dims (alpha below 1) or restores (alpha 1) the window behind popups.
     */
    public static void setBackgroundAlpha(Window window, float alpha) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        // Alpha 1 also clears FLAG_DIM_BEHIND, so a restore fully undoes a dim.
        if (alpha >= 1f) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        window.setAttributes(lp);
    }

    /**
     * Shows contentView in the middle of the window that holds parent.
     */
    public static PopupWindow showCenterPopup(Activity activity, int width, int height, View contentView, View parent, PopupWindow oldPop) {
        PopupWindow pop = createPopup(activity, contentView, width, height, oldPop);
        // Zero offsets put the popup exactly at the window centre; width and height come from the
        // caller and may be LayoutParams constants.
        pop.showAtLocation(parent, Gravity.CENTER, 0, 0);
        return pop;
    }

    /**
     * Shows contentView just below anchor, its right edge lined up with the anchor's.
     */
    public static PopupWindow showLocaionPopup(Activity activity, View contentView, View anchor, PopupWindow oldPop) {
        PopupWindow pop = createPopup(activity, contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, oldPop);
        pop.showAsDropDown(anchor, 0, 0, Gravity.END);
        return pop;
    }

    /**
     * Shows contentView across the bottom of the window that holds parent.
     */
    public static PopupWindow showBottomPopup(Activity activity, View contentView, View parent, PopupWindow oldPop) {
        PopupWindow pop = createPopup(activity, contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, oldPop);
        pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        return pop;
    }

    /**
     * Shows the items as a list under anchor, as wide as anchor; a tap reports the item and its
     * position to the listener, which decides when to close the popup.
     */
    public static <T> PopupWindow showPopList(Activity activity, final List<T> items, View anchor, PopupWindow oldPop,
                                              final PopAdapter.OnItemClickListener<T> listener) {
        ListView listView = new ListView(activity);
        listView.setBackgroundColor(Color.WHITE);
        final PopAdapter<T> adapter = new PopAdapter<>(activity, items);
        listView.setAdapter(adapter);
        // The popup is not dismissed here; the listener has to close it, for example through the
        // returned PopupWindow.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onItemClickListener(adapter.getItem(position), position);
            }
        });
        // Before layout the anchor's width is 0, so the list falls back to full width.
        int width = anchor.getWidth() > 0 ? anchor.getWidth() : ViewGroup.LayoutParams.MATCH_PARENT;
        PopupWindow pop = createPopup(activity, listView, width, ViewGroup.LayoutParams.WRAP_CONTENT, oldPop);
        pop.showAsDropDown(anchor);
        return pop;
    }

    private static PopupWindow createPopup(final Activity activity, View contentView, int width, int height, PopupWindow oldPop) {
        if (oldPop != null) {
            // The old popup must not restore the alpha the caller has just set for the new one.
            oldPop.setOnDismissListener(null);
            if (oldPop.isShowing()) {
                oldPop.dismiss();
            }
        }
        // A view can have only one parent, so a contentView reused from an earlier popup is
        // detached from its old container first; adding a view that still has a parent would
        // throw.
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        // The last argument makes the popup focusable, so it takes key events such as back.
        PopupWindow pop = new PopupWindow(contentView, width, height, true);
        // A non-null background is what lets outside touches dismiss the popup on older platform
        // versions; a transparent one keeps it invisible.
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pop.setOutsideTouchable(true);
        pop.setOnDismissListener(() -> setBackgroundAlpha(activity.getWindow(), 1f));
        return pop;
    }

    /**
     * Narrows the indicator drawn under the selected tab by marginDp at each end; the tabs keep
     * their width, so their titles keep the room they need.
     */
    public static void setIndicator(final Context context, final TabLayout tabLayout, final int marginDp) {
        // Example: marginDp 10 on a screen of density 3 cuts 30 px from each end of the indicator.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginDp,
                context.getResources().getDisplayMetrics());
        GradientDrawable line = new GradientDrawable();
        line.setColor(Color.BLACK); // the tab layout tints it with its indicator colour
        // The intrinsic height, 2 dp, sets the indicator's thickness; width 0 leaves the width to
        // the tab layout.
        line.setSize(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                context.getResources().getDisplayMetrics()));
        tabLayout.setSelectedTabIndicator(new InsetDrawable(line, margin, 0, margin, 0));
    }

    /**
     * Colours the status bar; on a light colour the status bar icons turn dark.
     */
    public static void setStatusBar(Activity activity, int color) {
        // Status bar colour needs Lollipop; on earlier versions the window is left as it is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // The translucent flag must be cleared and the draws-background flag set, or
        // setStatusBarColor has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            // Example: white has luminance 1.0, so the icons turn dark; 0xFF2196F3 is about 0.29,
            // so the icons stay light.
            if (ColorUtils.calculateLuminance(color) > 0.5) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                // Clearing the bit matters when a light colour was set earlier on the same window.
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    public static Bitmap getByteToBitmap(byte[] bytes) {
        // Null or empty input returns null without calling the decoder, which also returns null
        // for bytes it cannot decode.
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
