/*
 * Shows a caller-supplied view as a full-width floating window near the top of the screen, added
 * straight to the WindowManager rather than placed inside the activity's layout. The constructor
 * builds one set of layout params, and every later show reuses them. showFloatView replaces any
 * other view currently shown and checks overlay permission on API 23 and up. It then adds the view
 * and, when auto-dismiss is on, schedules removeView after showTime. The activity's onResume and
 * onPause are expected to call the two visibility methods, so the window is hidden while the app
 * is in the background.
 */
package com.belnera.component.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.belnera.component.R;
import com.belnera.component.apputils.DensityUtil;
import com.belnera.component.widget.textview.base.CustomTextView;

/**
 * 以顶部悬浮窗形式显示的Toast
 */
public class AppDownToast {
    /**
     * Built once in initWindowManager and passed to every addView call.
     */
    private WindowManager.LayoutParams wmParams;
    private WindowManager mWindowManager;
    /**
     * Held as an Activity; it supplies the window service, the permission check, and the context
     * for the settings dialog and intent.
     */
    private Activity context;
    /**
     * The view this toast currently owns; null when nothing has been handed over, and removeView
     * resets it to null.
     */
    private View contentView;
    private int locationX = 0;
    private int locationY = 0;
    /**
     * Milliseconds before auto-dismiss, so by default the view stays for two seconds.
     */
    private long showTime = 2000;
    private boolean isAutoDismiss = true;
    /**
     * handler and runnable hold the pending auto-dismiss so that removeView can cancel it.
     */
    private Handler handler;
    private Runnable runnable;

    public AppDownToast(Activity ctx) {
        this.context = ctx;
        // Default vertical offset from the top, passed through DensityUtil.dp2px; it has to be set
        // before initWindowManager copies it into wmParams.
        locationY = DensityUtil.dp2px(50);
        initWindowManager();

    }

    /**
     * 显示 顶部通知Toast
     */
    public void showFloatView(View contentView) {
        // A different view still on screen is removed first, which also cancels its pending
        // auto-dismiss; the same view passed again is handled by the removal step below.
        if (this.contentView != null && this.contentView != contentView) {
            removeView();
        }
        this.contentView = contentView;
        // Without overlay permission on API 23 and later, the view is stored but not added; after
        // the user grants permission in settings, showFloatView has to be called again to display
        // it.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context))) {
            DialogUtils.createAlertDialog(context, "需要取得权限以使用悬浮窗", "", new CustomWidthAlertDialog.OnCancelBtnClick("取消"),
                    new CustomWidthAlertDialog.OnBtnClickListener("去设置") {
                        @Override
                        public void onClick(CustomWidthAlertDialog alertDialog, View view) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                            context.startActivity(intent);
                        }
                    }).show();
        } else {
            // Detaches the view if it is already attached, so the addView below does not fail on a
            // view that already belongs to a window; when it is not attached, the exception is
            // caught and printed and the add still goes ahead.
            try {
                if (contentView != null) {
                    mWindowManager.removeView(contentView);
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception r) {
                    r.printStackTrace();
                    return;
                }
            }
            try {
                if (context != null && contentView != null) {
                    mWindowManager.addView(contentView, wmParams);
                    if (isAutoDismiss) {
                        // new Handler() binds to the calling thread's looper, so the timer fires
                        // on that thread; this is meant to be called on the UI thread.
                        handler = new Handler();
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                removeView();
                            }
                        };
                        // With the default showTime of 2000, removeView runs two seconds after the
                        // view is added unless removeView is called earlier.
                        handler.postDelayed(runnable, showTime);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Builds the params for an overlay window that spans the screen width, wraps its content's
     * height and never takes focus.
     */
    private void initWindowManager() {
        wmParams = new WindowManager.LayoutParams();
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The check is strictly greater than N, so API 24 itself still uses TYPE_TOAST,
        // TYPE_PHONE applies on API 25 and TYPE_APPLICATION_OVERLAY from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        // RGBA_8888 gives the window an alpha channel, so translucent colours in the content view
        // are drawn as such.
        wmParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE leaves key input and the soft keyboard with the activity underneath,
        // so the floating view does not block typing or the back key.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With LEFT|TOP gravity, x and y are pixel offsets from the top-left corner; because width
        // is MATCH_PARENT, y is the offset that visibly matters.
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;

        wmParams.x = locationX;
        wmParams.y = locationY;
        wmParams.windowAnimations = R.style.AnimationActivity2;
        wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * 移除浮动窗体
     */
    public void removeView() {
        try {
            if (contentView != null) {
                // Cancels the pending auto-dismiss so that a manual removal is not followed by a
                // second removeView later.
                if (handler != null) handler.removeCallbacks(runnable);
                mWindowManager.removeView(contentView);
                // Clearing the field makes repeated calls do nothing and lets showFloatView skip
                // its removal step.
                contentView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 只在前台显示,在后台时隐藏
    public void onResumeShowContentView() {
        // Only visibility changes and the window stays attached, so a pending auto-dismiss still
        // removes it on time.
        if (contentView != null) contentView.setVisibility(View.VISIBLE);
    }

    /**
     * Uses GONE rather than removing the view, so onResumeShowContentView can bring back the same
     * window.
     */
    public void onPauseHideContentView() {
        if (contentView != null) contentView.setVisibility(View.GONE);
    }

    public void setLocation(int x, int y) {
        locationX = x;
        locationY = y;
    }

    public View getContentView() {
        return contentView;
    }

    public void setAutoDismiss(boolean autoDismiss) {
        isAutoDismiss = autoDismiss;
    }

    public boolean isAutoDismiss() {
        return isAutoDismiss;
    }

    // 用代码创建一个默认的内容视图
    public static TextView createContentView(Context context, String text) {
        TextView tv_text = new CustomTextView(context);
        tv_text.setText(text);

        // 10 dp converted to pixels with the display density (for example, 30 px at density 3.0),
        // applied on all four sides.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        tv_text.setPadding(padding, padding, padding, padding);
        tv_text.setGravity(Gravity.CENTER);
        tv_text.setTextColor(Color.WHITE);
        // Centred white text on the bg_app_downtoast colour; the caller still has to pass the
        // result to showFloatView.
        tv_text.setBackgroundColor(context.getResources().getColor(R.color.bg_app_downtoast));
        return tv_text;
    }
}
