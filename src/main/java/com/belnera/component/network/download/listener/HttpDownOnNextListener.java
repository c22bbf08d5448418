/*
 * Callback base for one download: start, result, completion and progress must be implemented,
 * while error, pause and stop default to doing nothing.
 */
package com.belnera.component.network.download.listener;

/**
 * <p>结果回调,下载监听
 */
public abstract class HttpDownOnNextListener<T> {

    public abstract void onStart();

    public void onError(Throwable e) {
    }

    public void onPuase() {
    }

    public void onStop() {
    }

    public abstract void onNext(T result);

    public abstract void onComplete();

    public abstract void updateProgress(long readLength, long countLength);
}
