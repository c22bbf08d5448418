package com.calronor.videoedit_lib.clip.interfaces;

/**
 * Reports a trim started from VideoTrimmerView. onProgress may come from a worker thread and
 * gets a fraction from 0 to 1; onFinishTrim, onCancel and onError come on the UI thread.
 */
public interface TrimVideoListener {

    void onStartTrim();

    void onProgress(float progress);

    void onFinishTrim(String url);

    void onCancel();

    void onError(String message);
}
