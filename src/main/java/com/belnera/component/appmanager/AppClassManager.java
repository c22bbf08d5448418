/*
 * Lazily created singleton that holds one Class reference registered by the app at startup. This
 * lets library code refer to the main Activity type without depending on it at compile time. The
 * getter returns null until setMainActivityClass has been called.
 */
package com.belnera.component.appmanager;

/**
 * 记录库里无法直接引用的 app 类（主页 Activity），由 app 启动时注册。
 */
public class AppClassManager {

    private static AppClassManager mInstance;

    private Class<?> mainActivityClass;

    private AppClassManager() {
    }

    public static AppClassManager getInstance() {
        if (mInstance == null) {
            synchronized (AppClassManager.class) {
                if (mInstance == null) {
                    mInstance = new AppClassManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * app 的主页 Activity，BaseApplication 关闭页面栈时保留它
     */
    public void setMainActivityClass(Class<?> mainActivityClass) {
        this.mainActivityClass = mainActivityClass;
    }

    public Class<?> getMainActivityClass() {
        return mainActivityClass;
    }
}
