/*
 * Instance wrapper that fixes which preference file SPUtil reads and writes, chosen once in the
 * constructor, and always passes the application instance as the context.
 */
package com.belnera.component.fileutils;

import com.belnera.component.BaseApplication;
import com.belnera.component.conmon.SPUtil;

/**
 * SPUtil的实例封装：true-用户配置(orange_user_config)，false-设置配置(setting_config)
 */
public class SPUtils {

    private String xmlName;

    public SPUtils(boolean isUserXml) {
        // true selects the user file and false the settings file; the choice cannot change
        // afterwards.
        this.xmlName = isUserXml ? SPUtil.UserXml.XML_NAME : SPUtil.SettingXml.XML_NAME;
    }

    public int getInt(String key, int defValue) {
        return SPUtil.getInt(BaseApplication.getInstance(), xmlName, key, defValue);
    }

    public String getString(String key) {
        return SPUtil.getString(BaseApplication.getInstance(), xmlName, key, "");
    }

    public void putString(String key, String value) {
        SPUtil.setString(BaseApplication.getInstance(), xmlName, key, value);
    }
}
