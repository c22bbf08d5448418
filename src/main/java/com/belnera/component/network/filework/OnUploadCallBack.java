/*
 * Per-file result listener; the file helpers call it on the main thread.
 */
package com.belnera.component.network.filework;

public interface OnUploadCallBack<T> {
    void onSuccess(T t, String path);

    void onError(String path,T t);
    void onCancel(String path);
}
