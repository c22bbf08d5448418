/*
 * Adds page setup, loading dialogs, keyboard handling and an empty-state view to every activity
 * that extends it. Once onCreate has run, each setContentView call finds the layout's root view
 * and then runs the title-bar setup followed by initConstans, initWidget, initView and initData,
 * in that order. A single LoadingDialog field is shared by all the loading methods, which dismiss
 * or replace it as needed. The empty-state helpers rely on a ViewStub that the subclass assigns to
 * emptyView; the views inflated from it stay in public fields that later setters update.
 */
package com.belnera.component.base.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.LayoutRes;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnera.component.R;
import com.belnera.component.apputils.HideSoftKeyBoard;
import com.belnera.component.listener.OnViewChangedListener;
import com.belnera.component.widget.dialog.LoadingDialog;
import com.luck.picture.lib.tools.LightStatusBarUtils;

public abstract class BaseActivity extends CustomBaseActivity {

    /**
     * Lays the content out under a transparent status bar on Lollipop and later; on older versions
     * nothing changes.
     */
    protected void setImmerseLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Created at the end of onCreate, so setContentView calls made before that point do not start
     * the init sequence.
     */
    private OnViewChangedListener onViewChangedListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass onCreate runs first, so mContext is already set when the listener and the
        // status-bar call use it.
        super.onCreate(savedInstanceState);
        Log.d(BaseActivity.class.getSimpleName(), toString());
        // The view argument is ignored; the title bar is built from mRootView, which initRootView
        // has just set.
        onViewChangedListener = new OnViewChangedListener() {
            @Override
            public void onViewChanged(View view) {
                // Each step sits in its own try block, so an exception in one is printed and the
                // later steps still run.
                try {
                    setTitleBarViewHolder(new TitleBarViewHolder(mContext, mRootView));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {

                    initConstans();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {

                    initWidget();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {

                    initView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {

                    initData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        //开启沉浸式状态栏 黑色字体表示
        LightStatusBarUtils.setLightStatusBar(mContext, true);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // The layout must be attached before initRootView can find its root in the content frame.
        super.setContentView(layoutResID);
        if (null != onViewChangedListener) {
            onViewChangedListener.onViewChanged(initRootView());
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        if (null != onViewChangedListener) {
            onViewChangedListener.onViewChanged(initRootView());
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        if (null != onViewChangedListener) {
            onViewChangedListener.onViewChanged(initRootView());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still open so it does not outlive the window it belongs to.
        if (loading != null) {
            loading.dismiss();
        }
    }

    /**
     * The one dialog shared by all loading methods. It stays referenced after dismissal and is
     * reused or replaced later.
     */
    public LoadingDialog loading;

    /**
     * Creates and shows a dialog only if none exists yet. An existing dialog just gets its text
     * updated and is not shown again by this method.
     */
    public void setLoading(String loadingTips) {
        if (loading == null) {
            loading = new LoadingDialog(this);
            loading.setTips(loadingTips);
            loading.show();
        } else {
            loading.setTips(loadingTips);
        }
    }

    public void showLoading(final String loadingTips) {
        // A titled dialog is never reused for a plain message; it is dismissed and replaced with
        // an untitled one.
        if (loading == null || loading.isWithTitle()) {
            endLoading();
            loading = new LoadingDialog(this);
        }
        // Comparing with the main looper's thread decides whether the dialog can be touched
        // directly or must be posted to the UI thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            loading.setTips(loadingTips);
            loading.show();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loading.setTips(loadingTips);
                    loading.show();
                }
            });
        }
    }

    /**
     * 显示loading
     *
     * @param loadingTips
     * @param cancelable  是否需要点击手机的返回键返回取消
     */
    public void showLoading(final String loadingTips, final boolean cancelable) {
        // Once the activity is destroyed, a new dialog would have no window to attach to, so the
        // call is ignored.
        if (isDestroyed()) {
            return;
        }
        // The old dialog is always dismissed before being replaced, so at most one stays on
        // screen.
        endLoading();
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            loading = new LoadingDialog(this, loadingTips, cancelable);
            loading.show();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loading = new LoadingDialog(BaseActivity.this, loadingTips, cancelable);
                    loading.show();
                }
            });
        }
    }


    /**
     * @param loadingTips
     * @param title
     */
    public void showLoading(final String loadingTips, final String title) {
        endLoading();
        loading = new LoadingDialog(this, loadingTips, title);
        loading.show();
    }

    /**
     * 设置是否需要返回按钮取消loading
     *
     * @param cancelable
     */
    public void setLoadingCancelable(final boolean cancelable) {
        if (loading != null) {
            loading.setCancelable(cancelable);
        }
    }

    /**
     * Dismisses the dialog but keeps the reference, so isLoading then reports false through
     * isShowing.
     */
    public void endLoading() {
        if (loading != null) {
            loading.dismiss();
        }
    }

    public boolean isLoading() {
        return loading != null && loading.isShowing();
    }

    /**
     * Reached only for touches that no view consumed, such as taps on empty space. If a view has
     * focus, the soft keyboard is hidden and the touch is not passed to super.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCurrentFocus() != null) {
            // Hides the cursor in the focused field, then adds a touch listener that shows it
            // again once the field itself is touched.
            if (getCurrentFocus() instanceof EditText) {
                ((EditText) getCurrentFocus()).setCursorVisible(false);
                getCurrentFocus().setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View touchedView, MotionEvent touchEvent) {
                        ((EditText) touchedView).setCursorVisible(true);
                        // Returning false lets the EditText handle the touch normally after the
                        // cursor is restored.
                        return false;
                    }
                });
            }
            // The return value is whether the keyboard was actually hidden.
            return ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

        }
        return super.onTouchEvent(event);
    }

    public void hideKeyboard() {
        HideSoftKeyBoard.hideSoftKeyboard(mContext);
    }

    /**
     * 显示键盘,同时获取焦点
     */
    public void showKeyboard(View view) {
        try {
            // Any failure while asking the input method service to show the keyboard is printed
            // and ignored.
            InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(view, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These four views are filled from the inflated empty layout in getEmptyView and stay null
     * until it has run.
     */
    public ImageView nodataImg;
    public TextView contentTv;
    public TextView hintTv;
    public CheckedTextView nodataBtn;
    /**
     * Must be assigned by the subclass before getEmptyView is called.
     */
    public ViewStub emptyView;

    /**
     * 获取一个空的view
     *
     * @param content 内容
     * @param hint    说明
     * @param isNet   是否是网络提示
     * @return
     */
    public ViewStub getEmptyView(String content, String hint, boolean isNet) {
        // Passes null as the container, which the overload below replaces with mRootView.
        return getEmptyView(null, content, hint, isNet);
    }

    public ViewStub getEmptyView(View emptyView, String content, String hint, boolean isNet) {
        if (emptyView == null) {
            emptyView = mRootView;
        }
        try {
            // A ViewStub can be inflated only once. On a second call inflate throws, and the catch
            // makes the already inflated layout visible through the stub, reusing the views found
            // the first time.
            View realViewContainer = this.emptyView.inflate();
            nodataImg = realViewContainer.findViewById(R.id.layout_nodata_icon);
            nodataImg.setVisibility(View.VISIBLE);
            contentTv = realViewContainer.findViewById(R.id.layout_nodata_content);
            hintTv = realViewContainer.findViewById(R.id.layout_nodata_hint);
            nodataBtn = realViewContainer.findViewById(R.id.layout_nodata_btn);
        } catch (Exception e) {
            this.emptyView.setVisibility(View.VISIBLE);
        }
        // Both texts are set on every call, including when the layout was inflated earlier.
        contentTv.setText(content);
        hintTv.setText(hint);
        return this.emptyView;
    }

    /**
     * 设置空车根据是否是网络 做相应的修改
     *
     * @param isNet
     */
    public void setIsNetView(boolean isNet) {
        // Without an inflated empty layout there is no button or icon to update.
        if (nodataBtn == null) {
            return; // the activity made no empty view
        }
        if (isNet) {
            nodataBtn.setVisibility(View.VISIBLE);
            nodataImg.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_no_net));//没网了
        } else {
            nodataBtn.setVisibility(View.GONE);
            nodataImg.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_no_order));//没内容
        }
    }

    /**
     * 设置内容
     *
     * @param content
     */
    public void setContentTv(String content) {
        if (contentTv != null) {
            contentTv.setText(content);
        }
    }

    /**
     * 显示空页面，并设置内容
     *
     * @param content
     * @param isNet
     */
    public void setEmptyView(String content, boolean isNet) {
        // Text and icon are set before the stub is made visible, so the content is already in
        // place when it appears.
        setContentTv(content);
        setIsNetView(isNet);
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void setHintTv(String hint) {
        if (hintTv != null) {
            hintTv.setText(hint);
        }
    }

    /**
     * dataView 内容View isEmptyData  是否是空数据
     * isNet 是否是是网络  isEmptyData为true 有效
     */
    public void setPageStatus(View dataView, boolean isEmptyData, String content, boolean isNet) {
        // With no data view there is nothing to toggle, so neither view changes.
        if (dataView == null)
            return;
        if (isEmptyData) {
            setEmptyView(content, isNet);
            dataView.setVisibility(View.GONE);
        } else {

            if (emptyView != null) {
                // The data view is shown at once, while the empty view is hidden 200 ms later
                // through its own message queue.
                emptyView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        emptyView.setVisibility(View.GONE);
                    }
                }, 200);
            }
            dataView.setVisibility(View.VISIBLE);
        }
    }

}
