/*
 * Thin accessors over the user preferences file named by SPUtil.UserXml.XML_NAME. Each getter or
 * setter reads or writes one key through SPUtil, using the application instance as context, so
 * nothing is held in memory. The private getString and setString pair takes a SPUtil.KEY and uses
 * its key name and default. The primary-key and WeChat first-start values bypass that pair because
 * they use a raw key name or the settings file. Login state is derived from the stored user code.
 */
package com.belnera.component.appmanager;

import android.text.TextUtils;

import com.belnera.component.BaseApplication;
import com.belnera.component.conmon.SPUtil;

/**
 * 当前登录用户的信息，保存在用户配置(orange_user_config)中。
 */
public class AppUserInfoManager {

    /**
     * 用户主键，SPUtil.UserXml 中没有对应的键
     */
    private static final String KEY_USER_PK_ID = "user_pk_id";

    private static AppUserInfoManager mInstance;

    private AppUserInfoManager() {
    }

    public static AppUserInfoManager getInstance() {
        if (mInstance == null) {
            synchronized (AppUserInfoManager.class) {
                if (mInstance == null) {
                    mInstance = new AppUserInfoManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 聊天服务使用的用户名：即用户编码
     */
    public static String getUserName(String userCode) {
        return userCode;
    }

    /**
     * Falls back to key.defaultValue when the key has never been written.
     */
    private String getString(SPUtil.KEY<String> key) {
        return SPUtil.getString(BaseApplication.getInstance(), SPUtil.UserXml.XML_NAME, key.key, key.defaultValue);
    }

    private void setString(SPUtil.KEY<String> key, String value) {
        SPUtil.setString(BaseApplication.getInstance(), SPUtil.UserXml.XML_NAME, key.key, value);
    }

    /**
     * 用户编码(userCode)
     */
    public String getUserId() {
        return getString(SPUtil.UserXml.USER_CODE);
    }

    public void setUserId(String userId) {
        setString(SPUtil.UserXml.USER_CODE, userId);
    }

    /**
     * The default is a literal "" because this key has no KEY entry to supply one.
     */
    public String getUserPkId() {
        return SPUtil.getString(BaseApplication.getInstance(), SPUtil.UserXml.XML_NAME, KEY_USER_PK_ID, "");
    }

    public void setUserPkId(String userPkId) {
        SPUtil.setString(BaseApplication.getInstance(), SPUtil.UserXml.XML_NAME, KEY_USER_PK_ID, userPkId);
    }

    public String getUserName() {
        return getString(SPUtil.UserXml.USER_NAME);
    }

    public void setUserName(String userName) {
        setString(SPUtil.UserXml.USER_NAME, userName);
    }

    /**
     * 头像地址
     */
    public String getUserPortart() {
        return getString(SPUtil.UserXml.USER_HEADER);
    }

    public void setUserPortart(String userPortart) {
        setString(SPUtil.UserXml.USER_HEADER, userPortart);
    }

    public String getPhoneNo() {
        return getString(SPUtil.UserXml.USER_PHONE);
    }

    public void setPhoneNo(String phoneNo) {
        setString(SPUtil.UserXml.USER_PHONE, phoneNo);
    }

    /**
     * 保存了用户编码即为已登录
     */
    public boolean isLogin() {
        // Login is inferred only from a non-empty user code; clearing USER_CODE is enough for this
        // check to report logged out.
        return !TextUtils.isEmpty(getUserId());
    }

    /**
     * 商城的 OAuth token，商城请求从同一个键读取
     */
    public void setOAuthToken(String oAuthToken) {
        setString(SPUtil.UserXml.OAUTH_TOKEN, oAuthToken);
    }

    public void setClientId(String clientId) {
        setString(SPUtil.UserXml.USER_CLIENT_ID, clientId);
    }

    /**
     * 商城的用户id，商城请求作为 uid 读取
     */
    public void setUserIdForShop(String userIdForShop) {
        setString(SPUtil.UserXml.USER_CODE_FOR_SHOP, userIdForShop);
    }

    /**
     * 是否是微信登录后的第一次启动（还未提示绑定手机）
     */
    public boolean IsFristStartForWX() {
        // Reads from the settings file, not the user file, and falls back to the key's declared
        // default when the value is unset.
        return SPUtil.getBoolean(BaseApplication.getInstance(), SPUtil.SettingXml.XML_NAME,
                SPUtil.SettingXml.SETTING_IS_FIRST_FORWX.key, SPUtil.SettingXml.SETTING_IS_FIRST_FORWX.defaultValue);
    }

    /**
     * Only ever writes false; nothing in this class sets the flag back to true.
     */
    public void setIsFristStartForWX() {
        SPUtil.setBoolean(BaseApplication.getInstance(), SPUtil.SettingXml.XML_NAME,
                SPUtil.SettingXml.SETTING_IS_FIRST_FORWX.key, false);
    }
}
