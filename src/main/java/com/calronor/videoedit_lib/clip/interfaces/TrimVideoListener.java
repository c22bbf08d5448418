/*
 * In VideoTrimmerView a trim calls onStartTrim, then onProgress updates, then onFinishTrim with
 * the output file path or onError.
 */
package com.calronor.videoedit_lib.clip.interfaces;

/**
 * Reports a trim started from VideoTrimmerView. onProgress gets a fraction from 0 to 1; all
 * callbacks come on the UI thread.
 */
public interface TrimVideoListener {

    void onStartTrim();

    void onProgress(float progress);

    void onFinishTrim(String url);

    void onCancel();

    void onError(String message);
}
