package com.calronor.videoedit_lib.utils;

import java.util.Locale;

/*
 *@描述：时间格式化
 */
public class TimeFormatUtils {

    /**
     * Milliseconds as "hh:mm:ss", e.g. 65000 gives "00:01:05".
     */
    public static String getFormatHMS(int time) {
        int seconds = time / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * Milliseconds as "mm:ss", e.g. 65000 gives "01:05"; minutes go past 59 for long videos.
     */
    public static String formatMillisec(long millisec) {
        long seconds = millisec / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }
}
