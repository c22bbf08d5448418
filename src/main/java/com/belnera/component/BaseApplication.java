/*
 * Application subclass that keeps a process-wide instance, a list of live activities and shared
 * settings, and sets up app-level services. onCreate records the instance and creates the activity
 * list. initThreadServices, which onCreate does not call, loads the saved font-scale level, sets
 * debug mode, starts the directory, SDK and URL managers and configures the video-editing library.
 * Activities register through addActivity2Manager, which puts the newest at index 0, so
 * finshActivityToX and destoryAllActivity walk the list from the top of the stack down. Memory
 * callbacks go to Glide, and getResources pins the configuration to defaults.
 */
package com.belnera.component;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.bumptech.glide.Glide;
import com.calronor.videoedit_lib.common.Constants;
import com.calronor.videoedit_lib.utils.BaseUtils;
import com.belnera.component.appmanager.AppClassManager;
import com.belnera.component.appmanager.AppDebugManager;
import com.belnera.component.appmanager.AppDirManager;
import com.belnera.component.appmanager.AppSDKManager;
import com.belnera.component.appmanager.AppUrlManager;
import com.belnera.component.apputils.AppUtils;
import com.belnera.component.conmon.ScaleFontActivity;
import com.belnera.component.fileutils.SPUtils;
import com.belnera.component.logger.LogUtils;
import com.belnera.component.network.retrofit_rx.http.HttpManager;

import java.util.ArrayList;

public class BaseApplication extends Application {
    private String ALI_HOTFIX_AES_KEY = "";
    private String ALI_HOTFIX_APP_KEY = "";
    private String ALI_HOTFIX_APP_SECRET = "";
    private String ALI_HOTFIX_RSA = "";
    private static BaseApplication instance;
    private boolean isDebug = true;
    private boolean isFontScale = true;
    private float fontScale = 1.0f;
    private int fontScaleLevel = 1;
    /**
     * Tracked activities, newest first: addActivity2Manager inserts at index 0 and removeActivity
     * deletes by identity; null until onCreate creates it.
     */
    private ArrayList<Activity> activityManager;
    /**
     * Static and null until initThreadServices stores the shared HttpManager here; getHttpManager
     * returns whatever this holds.
     */
    private static HttpManager httpManager;

    public static BaseApplication getInstance() {
        if (instance == null) {
            instance = new BaseApplication();
        }
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        // Creates the list that the add, remove and finish methods use; before this it is null,
        // and those methods catch the resulting exception.
        activityManager = new ArrayList<Activity>();
        super.onCreate();
        instance = this;
    }

    /**
     * Must run after onCreate, because Constants.init below reads getInstance(), which holds this
     * object only once onCreate has assigned it.
     */
    public void initThreadServices() {
        //初始化组件
        //初始化RX网络相关的组件工具
        httpManager = HttpManager.getInstance();
        // SPUtils(false) returns the stored level or 1 when none is saved; the level is then
        // turned into the float scale kept in fontScale.
        fontScaleLevel = new SPUtils(false).getInt(ScaleFontActivity.FONT_SCALE_LEVEL, 1);
        fontScale = ScaleFontActivity.getFontScaleByLevel(fontScaleLevel);

        AppDebugManager.getInstance().setDebug(isDebug);

        //发起主设备的所有目录对应的文件SD卡里面的文件夹的创建请求
        AppDirManager.getInstance();

        //初始化第三方SDK服务
        AppSDKManager.getInstance().initInApplication();

        /**为本设备的所有URL服务器全局配置一个基础的BASE_URL*/
        AppUrlManager.getInstance().setBaseUrl(AppUrlManager.getInstance().getNavigationUrl());

        // 判断必须是在主进程中运行
        String processName = AppUtils.getAppProcessName(this, android.os.Process.myPid());
        // getAppProcessName can yield null, hence the check; only the process whose name equals
        // the package name runs initAppForMainProcess, so the app's other processes skip it.
        if (processName != null && processName.equals(getPackageName())) {
            initAppForMainProcess();
        }

        //为短视频初始化配置
        Constants.init(BaseApplication.getInstance());
        Constants.setContext(this);
        BaseUtils.init(this);
    }

    private void initAppForMainProcess() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 防止系统把字体放大/缩小
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // A fresh Configuration after setToDefaults has fontScale 1.0; applying it on every call
        // overrides whatever font size the system set, so text renders at the default scale.
        Configuration configuration = new Configuration();
        configuration.setToDefaults();

        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Lets Glide release its in-memory caches when the system reports low memory.
        Glide.get(this).onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        // Glide trims its caches according to the same level the system passed in.
        super.onTrimMemory(level);
        //当切换到后台时，回调onTrimMemory，然后清除内存
        Glide.get(this).onTrimMemory(level);
    }

    /**
     * 关闭系统栈中activity到X，X不被关闭
     */
    public void finshActivityToX(Class activityClass, boolean isReserveUntilHomeActivity) {
        // Delegates with excludeAppHomeActivity false, so the main activity is kept open.
        finshActivityToX(activityClass, isReserveUntilHomeActivity, false);
    }

    public void finshActivityToX(Class activityClass, boolean isReserveUntilHomeActivity,
                                 boolean excludeAppHomeActivity) {
        // A null target returns without closing anything.
        if (activityClass == null) {
            return;
        }

        try {
            ArrayList<Activity> activityManager1 = BaseApplication.getInstance().getActivityManager();
            // Iterates over a copy because entries are removed from the live list inside the loop;
            // indexing the original while removing would shift later entries and skip some.
            ArrayList<Activity> copyActivityManager = new ArrayList<>();
            copyActivityManager.addAll(activityManager1);
            // Walks from index 0, the newest activity, toward the oldest. Example with list [C, B,
            // A, Home] and target A: C and B are finished and removed; at A the loop stops if
            // isReserveUntilHomeActivity is false, otherwise A is kept, Home is kept unless
            // excludeAppHomeActivity is true, and any other activity below is closed.
            for (int i = 0; i < copyActivityManager.size(); i++) {
                Activity activity1 = copyActivityManager.get(i);
                if (activityClass.getName()
                        .equals(activity1.getClass().getName())) {
                    if (isReserveUntilHomeActivity == false) {
                        break;
                    }
                }
                else {
                    ///是否包含app home的关闭
                    if (!excludeAppHomeActivity && activity1.getClass()
                            .getName()
                            .equals(AppClassManager.getInstance()
                                    .getMainActivityClass()
                                    .getName())) {
                        continue;
                    }

                    // finish is called only if the activity is not already finishing, but the
                    // entry is removed from the live list either way; the log records whether
                    // removal found it.
                    if (!activity1.isFinishing()) {
                        activity1.finish();
                    }
                    boolean removeResult = activityManager1.remove(activity1);
                    LogUtils.myI(true,
                            "LZ_ACTIVITY_MANAGER",
                            "关闭activity1" + (removeResult ? "成功" : "失败") + "---->" + activity1.hashCode() + ":" +
                                    activity1.getClass()
                                            .getName());
                }
            }

            copyActivityManager.clear();
        }
        catch (Exception e) {
            // An exception stops the walk part way; activities already closed stay closed and
            // removed.
            e.printStackTrace();
        }
    }

    /**
     * 将该activity 加入到application管理类中去
     */
    public void addActivity2Manager(Activity activity) {
        // Index 0 must hold the newest activity because finshActivityToX closes from index 0
        // onward.
        try {
            LogUtils.myI(true,
                    "LZ_ACTIVITY_MANAGER",
                    "启动activity---->" + activity.hashCode() + ":" + activity.getClass()
                            .getName());
            //当前这里要注意得加在运行栈的顶部
            activityManager.add(0, activity);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将该activity 从application管理类中移除
     */
    public void removeActivity(Activity activity) {
        try {
            // remove drops the first entry equal to the activity and returns false when it was not
            // tracked, which is only logged.
            boolean removeResult = activityManager.remove(activity);
            LogUtils.myI(true,
                    "LZ_ACTIVITY_MANAGER",
                    "关闭activity2" + (removeResult ? "成功" : "失败") + "---->" + activity.hashCode() + ":" +
                            activity.getClass()
                                    .getName());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 销毁掉所有的已经创建的Activity
     */

    public void destoryAllActivity() {
        try {
            // Finishes every tracked activity in index order, then empties the list once rather
            // than removing entries inside the loop.
            for (int i = 0; i < activityManager.size(); i++) {
                activityManager.get(i)
                        .finish();
            }

            //重复利用之前创建的list,clear中的所有元素
            activityManager.clear();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static HttpManager getHttpManager() {
        return httpManager;
    }

    public ArrayList<Activity> getActivityManager() {
        return activityManager;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    public float getFontScale() {
        return fontScale;
    }

    public void setFontScale(float fontScale) {
        this.fontScale = fontScale;
    }

    public int getFontScaleLevel() {
        return fontScaleLevel;
    }

    public void setFontScaleLevel(int fontScaleLevel) {
        this.fontScaleLevel = fontScaleLevel;
    }

    /**
     * isFontScale is never reassigned in this class, so this returns its initial value, true.
     */
    public boolean isFontScale() {
        return isFontScale;
    }
}
