/*
 * Callbacks for one DecodeThread run, posted to the main thread: success with the result, failure
 * with the unreadable source, and possible finder points as they are found.
 */
package com.belnera.component.qrscan.decode;

import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

/**
 * DecodeThread 的结果回调，都在主线程调用
 */
public interface DecodeListener {

    /**
     * @param bitmap 被解码的灰度图
     */
    void onDecodeSuccess(Result result, LuminanceSource source, Bitmap bitmap);

    void onDecodeFailed(LuminanceSource source);

    /**
     * 解码过程中找到的疑似定位点
     */
    void foundPossibleResultPoint(ResultPoint point);
}
