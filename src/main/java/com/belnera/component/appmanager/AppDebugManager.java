/*
 * Lazily created singleton that holds a single debug flag. The flag starts false, and setDebug
 * overwrites it; this class attaches no other logic to it.
 */
package com.belnera.component.appmanager;

/**
 * 全局的调试开关，由 BaseApplication 启动时设置。
 */
public class AppDebugManager {

    private static AppDebugManager mInstance;

    private boolean isDebug;

    private AppDebugManager() {
    }

    public static AppDebugManager getInstance() {
        if (mInstance == null) {
            synchronized (AppDebugManager.class) {
                if (mInstance == null) {
                    mInstance = new AppDebugManager();
                }
            }
        }
        return mInstance;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }
}
