package com.calronor.videoedit_lib.clip;

/*
 *@描述：视频裁剪的时长限制
 */
public class TrimVideoUtil {
    /**
     * Longest range, in seconds, shown to the user in the trimmer. Callers set it to the time
     * still left for recording.
     */
    public static int VIDEO_MAX_TIME = 180;
    /**
     * Longest range, in milliseconds, the trimmer lets the two handles span.
     */
    public static long MAX_SHOOT_DURATION = VIDEO_MAX_TIME * 1000L;
}
