/*
 * Reads and writes typed values in named SharedPreferences files through static helpers that take
 * a context, a file name, a key and a default. Every accessor opens the file with
 * MODE_MULTI_PROCESS on Honeycomb and above and MODE_PRIVATE below it. A null context gives back
 * the default on reads and does nothing on writes. Each write commits right away. KEY pairs a key
 * name with its default, and the nested classes UserXml and SettingXml each group one file name
 * with the keys kept in that file. String sets are stored natively on newer platforms and as one
 * ";;"-joined string on older ones.
 */
package com.belnera.component.conmon;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 功能描述: 项目的所有sharedpreference保存都通过此工具类<br>
 */
public class SPUtil {

    /**
     * A preference file name for callers to pass as xmlname.
     */
    public static final String ORANGE_CHAT_XML = "orange_chat_xml";

    /**
     * Set<String>形式的数据以此分隔拼接保存，取出后split成Set<String>
     */
    public static final String STRING_SPLITER = ";;";

    /**
     * Holds a key name and the value to assume when it is absent; both fields are final, so each
     * constant stays fixed once created.
     */
    public static class KEY<T>{
        public final String key;
        public final T defaultValue;

        public KEY(String key, T defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
        }
    }


    /**
     * Keys for the user file named by XML_NAME. Every key here holds a String defaulting to "",
     * except FANS_NUM, which defaults to "0".
     */
    public static class UserXml{
        public static final String XML_NAME = "orange_user_config";

        /**
         * 用户名
         */
        public static final KEY<String> USER_NAME = new KEY<>(
                "user_name", "");
        /**
         * 头像
         */
        public static final KEY<String> USER_HEADER = new KEY<>(
                "user_header", "");
        /**
         * 邀请码
         */
        public static final KEY<String> USER_CODE = new KEY<>(
                "user_code", "");
        /**
         * 电话
         */
        public static final KEY<String> USER_PHONE = new KEY<>(
                "user_phone", "");
        /**
         * 粉丝数
         */
        public static final KEY<String> FANS_NUM = new KEY<>(
                "fans_num", "0");
        /**
         * 认证标题
         */
        public static final KEY<String> AUTH_TITLE = new KEY<>(
                "auth_title", "");

        /**
         * 登陆后
         */
        public static final KEY<String> OAUTH_TOKEN = new KEY<>(
                "orange_auth_token", "");

        /**
         * 用户clientId
         */
        public static final KEY<String> USER_CLIENT_ID = new KEY<>(
                "user_client_id", "");

        /**
         * c端第一段邀请码Code
         */
        public static final KEY<String> USER_CODE_FOR_SHOP = new KEY<>(
                "user_code_for_shop", "");

        /**
         * 当前选中的购物车din
         */
        public static final KEY<String> SELECTED_CART = new KEY<>(
                "selected_cart", "");
        /**
         * 搜索历史
         */
        public static final KEY<String> SEARCH_HISTORY = new KEY<>(
                "SEARCH_HISTORY", "");

        /**
         * 当前选择的城市
         */
        public static final KEY<String> USER_CITY = new KEY<>(
                "selected_city", "");

        /**
         * Stored beside USER_CITY under its own key in the same file.
         */
        public static final KEY<String> USER_CITY_ID = new KEY<>(
                "selected_city_id", "");

    }
    /**
     * Keys for the settings file. The Boolean keys default to false except SETTING_IS_FIRST_FORWX,
     * which defaults to true.
     */
    public static class SettingXml{
        public static final String XML_NAME = "setting_config";

        /**
         * Stored as a Boolean, with false when absent.
         */
        public static final KEY<Boolean> UMENG_DEVICE_TOKEN = new KEY<>("umeng_device_token", false);

        /**
         * 观看视频 自动播放设置
         */
        public static final KEY<String> SEETING_AUTO_PLAY_VIDEO = new KEY<String>("seeting_auto_play_video","");


        /**
         * Kept as a String, not a number, so it is read through getString.
         */
        public static final KEY<String> APP_START_TIME = new KEY<>(
                "app_start_time","");

        /**
         * 获取看视频的总时长
         */
        public static final KEY<String>LOOK_VIDEO_TIME = new KEY<>(
                "look_video_time","");

        /**
         * 是否屏蔽服务器消息
         */
        public static final KEY<Boolean> SEETING_IS_RECEIVER_MSG = new KEY<Boolean>("seeting_is_receiver_msg",false);

        /**
         * 保存开屏广告信息
         */
        public static final KEY<String> SETTING_AD_CACHE = new KEY<String>("setting_ad_cache","");

        /**
         * 保存开屏广告图片路径
         */
        public static final KEY<String> SETTING_AD_IMGPATH = new KEY<String>("setting_ad_imgpath","");


        /**
         * 保存是否是第一次安装转发微信
         */
        public static final KEY<Boolean> SETTING_IS_FIRST_FORWX = new KEY<>("setting_is_first_forwx", true);

    }


    /**
     * 获取保存的boolean类型值
     *
     * @param context
     * @param xmlname 保存值的文件名
     * @param name    值的key
     * @param def     默认值
     * @return
     */
    @SuppressLint("InlinedApi")
    public static boolean getBoolean(Context context, String xmlname,
                                     String name, boolean def) {
        // getShareModeRead returns null only for a null context, in which case def comes back
        // unchanged.
        SharedPreferences prefs = getShareModeRead(context, xmlname);
        return prefs != null
                ? prefs.getBoolean(name, def)
                : def;
    }

    /**
     * 保存boolean类型的值
     *
     * @param context
     * @param xmlname
     * @param name
     * @param value
     */
    @SuppressLint("InlinedApi")
    public static void setBoolean(Context context, String xmlname,
                                  String name, boolean value) {
        SharedPreferences prefs = getShareModeWrite(context, xmlname);
        if (prefs != null) {
            // commit writes synchronously; its success flag is not checked.
            prefs.edit().putBoolean(name, value).commit();
        }
    }

    /**
     * 获取保存的int类型值
     *
     * @param context
     * @param xmlname 保存值的文件名
     * @param name    值的key
     * @param value   默认值
     * @return
     */
    @SuppressLint("InlinedApi")
    public static int getInt(Context context, String xmlname, String name,
                             int value) {
        // Same pattern as getBoolean: def is returned for a null context or a missing key.
        SharedPreferences prefs = getShareModeRead(context, xmlname);
        return prefs != null
                ? prefs.getInt(name, value)
                : value;
    }

    /**
     * 保存int类型的值
     *
     * @param context
     * @param xmlname
     * @param name
     * @param value
     */
    @SuppressLint("InlinedApi")
    public static void setInt(Context context, String xmlname, String name,
                              int value) {
        // Same null-context no-op and synchronous commit as setBoolean.
        SharedPreferences prefs = getShareModeWrite(context, xmlname);
        if (prefs != null) {
            prefs.edit().putInt(name, value).commit();
        }
    }

    /**
     * 获取保存的long类型值
     *
     * @param context
     * @param xmlname 保存值的文件名
     * @param name    值的key
     * @param value   默认值
     * @return
     */
    @SuppressLint("InlinedApi")
    public static long getLong(Context context, String xmlname, String name, long value) {
        // Falls back to value when the context is null or the key is absent.
        SharedPreferences prefs = getShareModeRead(context, xmlname);
        return prefs != null
                ? prefs.getLong(name, value)
                : value;
    }

    /**
     * 保存long类型的值
     *
     * @param context
     * @param xmlname
     * @param name
     * @param value
     */
    @SuppressLint("InlinedApi")
    public static void setLong(Context context, String xmlname, String name, long value) {
        // Stored with putLong, so it must be read back with getLong.
        SharedPreferences prefs = getShareModeWrite(context, xmlname);
        if (prefs != null) {
            prefs.edit().putLong(name, value).commit();
        }
    }


    /**
     * 获取保存的String类型值
     *
     * @param context
     * @param xmlname 保存值的文件名
     * @param defaultKey    值的key
     * @param value     默认值
     * @return
     */
    @SuppressLint("InlinedApi")
    public static String getString(Context context, String xmlname, String defaultKey,
                                   String value) {
        // The key is looked up by the defaultKey argument, and value is the fallback.
        SharedPreferences prefs = getShareModeRead(context, xmlname);
        return prefs != null
                ? prefs.getString(defaultKey, value)
                : value;
    }

    /**
     * 保存String类型的值
     *
     * @param context
     * @param xmlname
     * @param defaultKey
     * @param value
     */
    @SuppressLint("InlinedApi")
    public static void setString(Context context, String xmlname, String defaultKey,
                                 String value) {
        // A null value is passed through to putString as it stands.
        SharedPreferences prefs = getShareModeWrite(context, xmlname);
        if (prefs != null) {
            prefs.edit().putString(defaultKey, value).commit();
        }
    }

    /**
     * 获取float类型的值
     *
     * @param context
     * @param xmlname
     * @param defaultKey
     * @param value
     * @return
     */
    @SuppressLint("InlinedApi")
    public static Float getFloat(Context context, String xmlname,
                                 String defaultKey, Float value) {
        // The ternary is written the other way round but behaves like the other getters; value is
        // unboxed for the lookup.
        SharedPreferences prefs = getShareModeRead(context, xmlname);
        return prefs == null
                ? value
                : prefs.getFloat(defaultKey, value);
    }

    /**
     * 保存float类型的值
     *
     * @param context
     * @param xmlname
     * @param defaultKey
     * @param value
     */
    @SuppressLint("InlinedApi")
    public static void setFloat(Context context, String xmlname,
                                String defaultKey, Float value) {
        // The Float argument is unboxed for putFloat.
        SharedPreferences prefs = getShareModeWrite(context, xmlname);
        if (prefs != null) {
            prefs.edit().putFloat(defaultKey, value).commit();
        }
    }

    /**
     * 获取存储的Set<String>
     *
     * @param context
     * @param xmlname 存储的路径
     * @param key     key值
     * @param value   defaultValue
     * @return
     */
    @SuppressLint({"NewApi", "InlinedApi"})
    public static Set<String> getStringSet(Context context, String xmlname, String key,
                                           Set<String> value) {
        // A null context returns the given default as it is.
        if (context == null) return value;
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            SharedPreferences pre = context.getSharedPreferences(xmlname,
                    Context.MODE_MULTI_PROCESS);
            // The native set lookup returns value when the key is absent.
            return pre.getStringSet(key, value);
        } else {
            SharedPreferences pre = context.getSharedPreferences(xmlname,
                    Context.MODE_PRIVATE);
            // Older platforms keep the set as one joined string.
            String text = pre.getString(key, null);
            if (!TextUtils.isEmpty(text)) {
                // The caller's default set is reused, so it is cleared and refilled in place; a
                // new HashSet is made only when none was given.
                if (value == null) {
                    value = new HashSet<String>();
                }
                value.clear();
                // split drops trailing empty parts, e.g. "a;;b;;" becomes {"a", "b"}.
                Collections.addAll(value, text.split(STRING_SPLITER));
            }
            // When nothing was stored, value comes back untouched, which may be null.
            return value;
        }
    }

    /**
     * 保存Set<String>类型的值
     *
     * @param context
     * @param xmlname
     * @param key
     * @param value
     */
    @SuppressLint({"NewApi", "InlinedApi"})
    public static void setStringSet(Context context, String xmlname, String key,
                                    Set<String> value) {
        // A null context writes nothing.
        if (context == null) return;
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            SharedPreferences prefs = context.getSharedPreferences(xmlname,
                    Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = prefs.edit();
            // Only this key is replaced; other keys in this preference file are kept.
            editor.putStringSet(key, value).commit();
        } else {
            SharedPreferences pre = context.getSharedPreferences(xmlname,
                    Context.MODE_PRIVATE);
            // Each element is followed by the separator, e.g. {"a", "b"} becomes "a;;b;;".
            // Elements that contain ";;" would split apart on reading.
            StringBuilder sb = new StringBuilder();
            if (value != null && !value.isEmpty()) {
                for (String s : value) {
                    sb.append(s).append(STRING_SPLITER);
                }
            }
            // A null or empty set stores "", which getStringSet then treats as absent and answers
            // with the default.
            pre.edit().putString(key, sb.toString()).commit();
        }
    }

    /**
     * 删除SP中指定key的值
     *
     * @param context
     * @param xmlname
     * @param key
     */
    @SuppressLint("InlinedApi")
    public static void remove(Context context, String xmlname, String key) {
        // Deletes one key; later reads return their default.
        SharedPreferences prefs = getShareModeWrite(context, xmlname);
        if (prefs != null) {
            prefs.edit().remove(key).commit();
        }
    }

    /**
     * 清空一个xml
     *
     * @param context
     * @param xmlname
     */
    @SuppressLint("InlinedApi")
    public static void deleteXML(Context context, String xmlname) {
        // Clears every key in the file in one commit.
        SharedPreferences prefs = getShareModeWrite(context, xmlname);
        if (prefs != null) {
            prefs.edit().clear().commit();
        }
    }

    /**
     * 获取XML中所有的键值对
     *
     * @param context
     * @param xmlname
     * @return
     */
    @SuppressLint("InlinedApi")
    public static Map<String, ?> getAll(Context context, String xmlname) {
        // Returns null rather than an empty map when the context is null.
        SharedPreferences prefs = getShareModeRead(context, xmlname);
        if (prefs == null) {
            return null;
        }
        return prefs.getAll();
    }

    /**
     * 保存存入键值对
     *
     * @param context
     * @param xmlname
     * @param value
     */
    @SuppressLint("InlinedApi")
    public static void putAll(Context context, String xmlname, Map<String, String> value) {
        // A null context or map writes nothing.
        if (context == null) {
            return;
        }
        if (value == null) {
            return;
        }
        SharedPreferences prefs;
        // Same mode choice as getShareModeWrite, made inline.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            prefs = context.getSharedPreferences(xmlname, Context.MODE_MULTI_PROCESS);
        } else {
            prefs = context.getSharedPreferences(xmlname, Context.MODE_PRIVATE);
        }

        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, String> entry : value.entrySet()) {
            // Entries with an empty key or value are skipped, so the stored value for that key is
            // left as it was.
            if (entry != null && !TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue()))
                editor.putString(entry.getKey(), entry.getValue());
        }
        // All accepted entries are written in a single commit.
        editor.commit();
    }


    /**
     * 获取SP对象的兼容方法
     *
     * @param content
     * @return
     */
    private static SharedPreferences getShareModeRead(Context content, String xmlname) {
        // Stays null only when the context is null; callers use that to fall back to defaults.
        SharedPreferences prefs = null;
        if (content != null) {
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                prefs = content.getSharedPreferences(xmlname, Context.MODE_MULTI_PROCESS);
            } else {
                prefs = content.getSharedPreferences(xmlname, Context.MODE_PRIVATE);
            }
        }
        return prefs;
    }

    /**
     * 获取SP对象的兼容方法
     *
     * @param content
     * @return
     */
    private static SharedPreferences getShareModeWrite(Context content, String xmlname) {
        // Same mode choice as getShareModeRead, so readers and writers open the same file in the
        // same mode.
        SharedPreferences prefs = null;
        if (content != null) {
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                prefs = content.getSharedPreferences(xmlname, Context.MODE_MULTI_PROCESS);
            } else {
                // Before Honeycomb the writer and the reader both use private mode. The file name
                // is the same in both cases.
                prefs = content.getSharedPreferences(xmlname, Context.MODE_PRIVATE);
            }
        }
        return prefs;
    }
}
