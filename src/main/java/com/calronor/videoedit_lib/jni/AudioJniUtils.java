/*
 * Declares static native methods backed by the native-lib library, which the static block loads
 * when the class initializes.
 */
package com.calronor.videoedit_lib.jni;

/*
 *@描述：音频工具类
 */

public class AudioJniUtils {

    public native static String putString(String msg);

    //混音JNI接口
    public native static byte[] audioMix(byte[] data1, byte[] data2, byte[] content, float volume1, float volume2);

    static {
        System.loadLibrary("native-lib");
    }
}
