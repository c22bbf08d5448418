/*
 * Holds small stateless string helpers for null defaults, comma splitting, joining two ids,
 * two-decimal money formatting, masking a phone number and detecting Chinese characters.
 */
package com.belnera.component.stringutils;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {

    private static final Pattern CHINESE_CHAR = Pattern.compile("[\u4e00-\u9fa5]");

    /**
     * null 转为 ""
     */
    public static String getNoEmptyStr(String str) {
        return str == null ? "" : str;
    }

    /**
     * 逗号分隔的字符串转为数组，空字符串返回null
     */
    public static String[] stringToStringArray(String str) {
        if (TextUtils.isEmpty(str)) return null;
        // String.split drops trailing empty parts but keeps inner ones, so "a,,b" gives [a, , b]
        // and "a,b," gives [a, b].
        return str.split(",");
    }

    /**
     * 两个用户之间的推送群组名
     */
    public static String getPushName(String targetUserId, String userId) {
        // The order of the ids matters: ("A", "B") gives "A_B", which is different from ("B",
        // "A").
        return targetUserId + "_" + userId;
    }

    /**
     * 保留两位小数，如 12.5 -> "12.50"
     */
    public static String formatMoneyByDecimalFormat(double money) {
        // DecimalFormat uses the default locale's symbols and half-even rounding, so the decimal
        // separator depends on the locale.
        return new DecimalFormat("0.00").format(money);
    }

    /**
     * 手机号中间四位隐藏，如 13812345678 -> 138****5678
     */
    public static String formatString2Secret(String str) {
        if (str == null || str.length() < 11) return getNoEmptyStr(str);
        // Keeps the first 3 and last 4 characters of any string of 11 or more characters; a
        // 12-character string loses 5 middle characters behind the four stars.
        return str.substring(0, 3) + "****" + str.substring(str.length() - 4);
    }

    /**
     * 是否为汉字
     */
    public static boolean isChineseChar(String str) {
        // find succeeds on any single character in the range anywhere in the string, so "abc中"
        // returns true.
        return str != null && CHINESE_CHAR.matcher(str).find();
    }
}
