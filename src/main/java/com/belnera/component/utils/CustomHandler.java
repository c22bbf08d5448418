/*
 * A Handler that holds its target only through a weak reference and passes each message to a
 * callback together with that target, so pending messages do not keep the target alive.
 */
package com.belnera.component.utils;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 防止内存泄漏的Handler
 */
public class CustomHandler<T> extends Handler {

    private final WeakReference<T> mActivity;
    private HandlerClallback<T> mCallback;

    public CustomHandler(T activity, HandlerClallback<T> callback) {
        // 弱引用
        mActivity = new WeakReference<T>(activity);
        mCallback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // If the target has been garbage-collected, or there is no callback, the message is
        // dropped without notice.
        T activity_ = mActivity.get();
        if (activity_ != null) {
            if (mCallback != null) {
                mCallback.handleMessage(activity_, msg);
            }
        }
    }

    public interface HandlerClallback<T> {
        void handleMessage(T activity, Message msg);
    }
}
