/*
 * Lazily created singleton whose only method is the hook for setting up SDKs at Application start.
 * The hook's body is empty, so calling it has no side effects.
 */
package com.belnera.component.appmanager;

/**
 * 第三方SDK的初始化入口，在 Application 启动时调用。
 */
public class AppSDKManager {

    private static AppSDKManager mInstance;

    private AppSDKManager() {
    }

    public static AppSDKManager getInstance() {
        if (mInstance == null) {
            synchronized (AppSDKManager.class) {
                if (mInstance == null) {
                    mInstance = new AppSDKManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 在 Application 中初始化库需要的SDK。
     * The library's own pieces need nothing here: nothing navigates through ARouter, Glide is set up
     * by its module, and the analytics/share SDKs take keys this build does not have.
     */
    public void initInApplication() {
    }
}
