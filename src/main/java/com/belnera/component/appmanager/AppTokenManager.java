/*
 * Reads and writes the access token through a new SPUtils(false) store on every call. Nothing is
 * cached in the singleton, so a write is visible to the next read. Expiry is judged only by
 * presence: a null or empty stored value counts as expired.
 */
package com.belnera.component.appmanager;

import android.text.TextUtils;

import com.belnera.component.fileutils.SPUtils;

/**
 * 接口访问令牌(access token)的保存与判断。令牌保存在设置配置的 "ac" 键下，
 * 与登录时写入、发帖时读取的是同一个值。
 */
public class AppTokenManager {

    private static final String KEY_ACCESS_TOKEN = "ac";

    private static AppTokenManager mInstance;

    private AppTokenManager() {
    }

    public static AppTokenManager getInstance() {
        if (mInstance == null) {
            synchronized (AppTokenManager.class) {
                if (mInstance == null) {
                    mInstance = new AppTokenManager();
                }
            }
        }
        return mInstance;
    }

    public String getAccessToken() {
        return new SPUtils(false).getString(KEY_ACCESS_TOKEN);
    }

    public void setAccessToken(String accessToken) {
        new SPUtils(false).putString(KEY_ACCESS_TOKEN, accessToken);
    }

    /**
     * 令牌是否失效：没有保存令牌时视为失效，需要重新获取
     */
    public boolean isTokenExpire() {
        return TextUtils.isEmpty(getAccessToken());
    }
}
