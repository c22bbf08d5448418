/*
 * Base for every app activity. Its lifecycle methods register the activity with the application's
 * activity list, set up an in-app toast, report page and session events to the Umeng and Testin
 * analytics SDKs, and subscribe to EventBus. onDestroy undoes each of these in reverse. It
 * declares the init hooks that subclasses fill in, finds the layout's root view with initRootView,
 * and can route activity results to one remembered fragment. A window-focus callback, the keyboard
 * listener and network calls are also offered to subclasses.
 */
package com.belnera.component.base.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.testin.analysis.bug.BugOutApi;

import com.belnera.component.BaseApplication;
import com.belnera.component.apputils.FixKeyboardMemoryLeak;
import com.belnera.component.apputils.HideSoftKeyBoard;
import com.belnera.component.base.swipeback.ui.SwipeBackActivity;
import com.belnera.component.listener.KeyboardChangeListener;
import com.belnera.component.listener.OnWindowCreatedFinishListener;
import com.belnera.component.network.retrofit_rx.api.BaseApi;
import com.belnera.component.widget.dialog.AppDownToast;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class CustomBaseActivity extends SwipeBackActivity {

    /**
     * Set to this before super.onCreate, so code run from the superclass's onCreate can already
     * use it.
     */
    protected CustomBaseActivity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);
        // Adds the activity to the application's list; onDestroy removes it again.
        BaseApplication.getInstance().addActivity2Manager(this);
        if (Build.VERSION.SDK_INT <= 100 || Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            setSwipeBackEnable(false);
        }
        appDownToast = new AppDownToast(this);
        // EventBus throws if an object is registered twice, hence the check. Registration works
        // because onScaleConfigChanged is a @Subscribe method.
        if (!EventBus.getDefault().isRegistered(this))//加上判断
        {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // The toast's content view is shown again before the rest of onResume runs.
        if (appDownToast != null) {
            appDownToast.onResumeShowContentView();
        }
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getName()); //统计页面
        MobclickAgent.onResume(this);          //统计时长
        BugOutApi.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        if (appDownToast != null) {
            appDownToast.onPauseHideContentView();
        }
        // Hides any open keyboard so it does not remain on screen after the activity leaves the
        // foreground.
        HideSoftKeyBoard.hideSoftKeyboard(this);
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName()); // 保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(this);
        BugOutApi.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Hands each touch to the Testin SDK before normal dispatch; the dispatch result is
        // unchanged.
        BugOutApi.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Every registration made in onCreate and onResume is undone before super.onDestroy.
        BaseApplication.getInstance().removeActivity(this);
        if (null != appDownToast) {
            appDownToast.removeView();
        }
        if (keyboardChangeListener != null) {
            keyboardChangeListener.destroy();
        }
        if (EventBus.getDefault().isRegistered(this))//加上判断
        {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        // 解决输入法内存泄露的问题
        FixKeyboardMemoryLeak.fixInputMethodManagerLeak(getApplication());
    }

    private TitleBarViewHolder titleBarViewHolder;
    /**
     * Class name of the fragment that should receive activity results. It is set by setFragmentTag
     * and is not cleared in the code shown.
     */
    private String fragmentTag = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // While a tag is set, results go only to that fragment and super is skipped. If no
        // fragment has that tag, the result is dropped.
        if (!TextUtils.isEmpty(fragmentTag)) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private OnWindowCreatedFinishListener onWindowCreatedFinishListener;
    /**
     * Keeps the first-time flag even when focus changes happen before a listener is set, because
     * it only flips after being delivered.
     */
    private boolean isFirstCreatedFinish = true;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (null != onWindowCreatedFinishListener) {
            // The listener gets true on the first focus change after it is set and false on every
            // later one.
            onWindowCreatedFinishListener.onWindCreatedFinish(isFirstCreatedFinish);
            isFirstCreatedFinish = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScaleConfigChanged(String str) {
        // Posting the string "recreate" on EventBus restarts every registered activity on the main
        // thread; other strings are ignored.
        if ("recreate".equals(str)) {
            recreate();
        }
    }


    /**
     * 初始化全局变量
     */
    protected void initConstans() {
    }

    /**
     * 初始化控件
     */
    protected abstract void initView();

    /**
     * 初始化部件
     */
    protected void initWidget() {
    }

    /**
     * 初始化数据
     */
    protected abstract void initData();


    protected View mRootView;
    private AppDownToast appDownToast;
    private KeyboardChangeListener keyboardChangeListener;

    /**
     * Returns the first child of the content frame, which is the root of the layout given to
     * setContentView. If the lookup throws, the window's decor view is used instead.
     */
    protected View initRootView() {
        try {

            this.mRootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        } catch (Exception e) {
            e.printStackTrace();
            this.mRootView = this.getWindow().getDecorView();
        }
        return mRootView;
    }

    @Override
    public void recreate() {
        super.recreate();
    }

    /**
     * 当前任务fragment tag值
     *
     * @param fragment
     */
    public void setFragmentTag(Fragment fragment) {
        // Uses the class name as the tag, so the fragment must have been added under that same
        // name for onActivityResult to find it.
        if (fragment != null)
            fragmentTag = fragment.getClass().getName();
    }


    /**
     * Creates the keyboard listener on mRootView the first time, so the root view must be
     * initialised before this call. Later calls reuse the same instance.
     */
    public void setKeyboardLisener(KeyboardChangeListener.KeyboardListener listener) {
        if (keyboardChangeListener == null) {
            keyboardChangeListener = new KeyboardChangeListener(mRootView);
        }
        keyboardChangeListener.setKeyboardLisener(listener);
    }

    public AppDownToast getAppDownToast() {
        return appDownToast;
    }

    public void setOnWindowCreatedFinishListener(OnWindowCreatedFinishListener listener) {
        this.onWindowCreatedFinishListener = listener;
    }

    protected void setTitleBarViewHolder(TitleBarViewHolder titleBarViewHolder) {
        this.titleBarViewHolder = titleBarViewHolder;
    }

    public TitleBarViewHolder getTitleBarViewHolder() {
        return titleBarViewHolder;
    }

    /**
     * A null request is ignored; any other is passed to the application's shared HTTP manager.
     */
    public <T, E> void executNetworkRequests(BaseApi<T, E> baseApi) {
        if (null != baseApi) {
            BaseApplication.getHttpManager().executNetworkRequests(baseApi);
        }
    }
}
