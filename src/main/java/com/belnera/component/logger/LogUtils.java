/*
 * Static logging front end for levels i, d, e, v, w, wtf and a print variant. Each shorter
 * overload supplies a default isShow of true and the LOG_SYSTEM tag, then forwards to the
 * three-argument form of the same level, whose body drops the message. Two private helpers split
 * text into pieces of at most 4096 characters and send each piece to android.util.Log, choosing
 * the method by an integer type code.
 */
package com.belnera.component.logger;

import android.util.Log;

/**
 * 日志工具类
 */

public class LogUtils {
    /**
     * Public, mutable, per-level switches shared by every caller.
     */
    public static boolean allowD = true;
    public static boolean allowE = true;
    public static boolean allowI = true;
    public static boolean allowV = true;
    public static boolean allowW = true;

    public static boolean allowWtf = true;

    /**
     * Tag constants that callers pass as TAG; LOG_SYSTEM is the default used by the overloads
     * without a tag.
     */
    public static final String LOG_SYSTEM = "LZ_SYSTEM";//系統輸出
    public static final String LOG_IMAGE = "LZ_IMAGE";
    public static final String LOG_IM = "LZ_IM";//im的相關輸出
    public static final String LOG_HTTP = "LZ_HTTP";//http的輸出
    public static final String LOG_ACTIVITY_MANAGER = "LZ_ACTIVITY_MANAGER";//activity的管理輸出
    public static final String LOG_WEB = "LOG_WEB";//web輸出
    public static final String LOG_ROUTER = "LOG_ROUTER";//router 輸出

    /**
     * Private constructor, so the class is only used through its static members.
     */
    private LogUtils() {
    }

    public static void myI(String msg) {
        myI(true, msg);
    }

    /**
     * Forwards with LOG_SYSTEM, so myI("x") ends up as myI(true, LOG_SYSTEM, "x").
     */
    public static void myI(boolean isShow, String msg) {
        myI(isShow, LOG_SYSTEM, msg);
    }

    public static void myI(String TAG, String msg) {
        myI(true, TAG, msg);
    }

    /**
     * Final overload of the i chain; the d, e, v, w, wtf and print chains below end the same way.
     */
    public static void myI(boolean isShow, String TAG, String msg) {
        // output disabled: messages are dropped
    }

    public static void myD(String TAG, String msg) {
        myD(true, TAG, msg);
    }

    public static void myD(String msg) {
        myD(true, msg);
    }

    public static void myD(boolean isShow, String msg) {
        myD(isShow, LOG_SYSTEM, msg);
    }

    public static void myD(boolean isShow, String TAG, String msg) {
        // output disabled: messages are dropped
    }

    public static void myE(String TAG, String msg) {
        myE(true, TAG, msg);
    }

    public static void myE(String msg) {
        myE(true, msg);
    }

    public static void myE(boolean isShow, String msg) {
        myE(isShow, LOG_SYSTEM, msg);
    }

    public static void myE(boolean isShow, String TAG, String msg) {
        // output disabled: messages are dropped
    }

    public static void myV(String TAG, String msg) {
        myV(true, TAG, msg);
    }

    public static void myV(String msg) {
        myV(true, msg);
    }

    public static void myV(boolean isShow, String msg) {
        myV(isShow, LOG_SYSTEM, msg);
    }

    public static void myV(boolean isShow, String TAG, String msg) {
        // output disabled: messages are dropped
    }

    public static void myW(String TAG, String msg) {
        myW(true, TAG, msg);
    }

    public static void myW(String msg) {
        myW(true, msg);
    }

    public static void myW(boolean isShow, String msg) {
        myW(isShow, LOG_SYSTEM, msg);
    }

    public static void myW(boolean isShow, String TAG, String msg) {
        // output disabled: messages are dropped
    }

    public static void myWtf(String TAG, String msg) {
        myWtf(true, TAG, msg);
    }

    public static void myWtf(String msg) {
        myWtf(true, msg);
    }

    public static void myWtf(boolean isShow, String msg) {
        myWtf(isShow, LOG_SYSTEM, msg);
    }

    public static void myWtf(boolean isShow, String TAG, String msg) {
        // output disabled: messages are dropped
    }


    public static void myLogByPrint(String TAG, String msg) {
        myLogByPrint(true, TAG, msg);
    }

    public static void myLogByPrint(String msg) {
        myLogByPrint(true, msg);
    }

    public static void myLogByPrint(boolean isShow, String msg) {
        myLogByPrint(isShow, LOG_SYSTEM, msg);
    }

    public static void myLogByPrint(boolean isShow, String TAG, String msg) {
        // output disabled: messages are dropped
    }

    /**
     * Splits msg into 4096-character pieces so that one logcat entry does not have to hold the
     * whole text.
     */
    private static void print(String tag, String msg, int type) {
        if (msg != null) {
            int length = msg.length();

            int end = 0;
            int start = 0;
            // The assignment computes each chunk end inside the condition. For length 9000 it
            // prints [0,4096) and [4096,8192), stops at end 12288, and the last call prints
            // [8192,9000). For length exactly 4096 the loop is skipped and one piece is printed.
            while (length > (end = ((start + (4 * 1024))))) {
                print2(tag, msg.substring(start, end), type);
                start = end;
            }
            // Always runs once for non-null text, so an empty string still produces one empty
            // entry.
            print2(tag, msg.substring(start, length), type);
        } else {
            // A null msg skips the length math, which would throw, and is passed on unchanged.
            print2(tag, msg, type);
        }
    }

    /**
     * Maps the type code to a Log method: 1 i, 2 e, 3 w, 4 wtf, 5 v, 6 d, 7 print. Any other code
     * does nothing.
     */
    private static void print2(String tag, String msg, int type) {
        switch (type) {
            case 1: //i
                Log.i(tag, msg);
                break;
            case 2: //e
                Log.e(tag, msg);
                break;
            case 3: //w
                Log.w(tag, msg);
                break;
            case 4: //wtf
                Log.wtf(tag, msg);
                break;
            case 5: //v
                Log.v(tag, msg);
                break;
            case 6: //d
                Log.d(tag, msg);
                break;
            // Code 7 joins tag and message into "tag:msg" and sends it through myWtf with the
            // default LOG_SYSTEM tag.
            case 7: //print
                myWtf(tag + ":" + msg);
        }
    }
}
