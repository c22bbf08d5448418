/*
 * Observes one BaseApi request as an RxJava observer. The constructor copies the listeners from
 * the api, builds a progress dialog if the api asks for one, and installs a CancelRequest on the
 * api so outside code can cancel through it. The dialog is shown in onStart and dismissed at the
 * first onNext, error, completion or cancel. Each event is forwarded to the listeners with
 * api.getMethod() as the url, and the outcome and elapsed time are then reported through
 * HttpUtils.uploadNetInfo. Every handler catches and prints its own exceptions, so a failing
 * listener never reaches the Rx chain.
 */
package com.belnera.component.network.retrofit_rx.subscribers;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.belnera.component.logger.LogUtils;
import com.belnera.component.network.retrofit_rx.api.BaseApi;
import com.belnera.component.network.retrofit_rx.exception.ApiException;
import com.belnera.component.network.retrofit_rx.exception.ExceptionEngine;
import com.belnera.component.network.retrofit_rx.listener.HttpOnApiCallback;
import com.belnera.component.network.retrofit_rx.listener.HttpOnBeforeNextListener;
import com.belnera.component.network.retrofit_rx.listener.HttpOnCompletedListener;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.network.retrofit_rx.utils.HttpUtils;
import com.belnera.component.threadutils.Optional;
import com.belnera.component.widget.dialog.CustomProgressDailog;
import com.belnera.component.widget.dialog.DialogUtils;

import io.reactivex.observers.DefaultObserver;

import java.lang.ref.WeakReference;

/**
 * ProgressSubscriber
 */

public class ProgressSubscriber<T> extends DefaultObserver<Optional<T>> {
    /**
     * The api supplies the listeners, the method name passed to callbacks as url, the reported url
     * and the dialog message.
     */
    private BaseApi api;

    /**
     * Held weakly so a pending request does not keep the activity alive; get() returns null once
     * it is collected, and then no dialog is shown.
     */
    private WeakReference<AppCompatActivity> mActivity;

    private HttpOnNextListener<T> onNextListener;
    private HttpOnCompletedListener<T> onCompletedListener;
    private HttpOnBeforeNextListener<T> onBeforeNextListener;
    private HttpOnApiCallback<T> httpApiCallback;
    private CustomProgressDailog progressDialog;
    /**
     * Defaults to true but the constructor always overwrites it from api.isShowProgress().
     */
    private boolean showPorgress = true;
    /**
     * Set in onStart; the duration reported to uploadNetInfo is measured from here.
     */
    private long startRequestTime;

    /**
     * 使用默认进度条显示
     *
     * @param api
     * @param mActivity
     */
    public <E> ProgressSubscriber(BaseApi<T, E> api, AppCompatActivity mActivity) {
        this.api = api;
        this.mActivity = new WeakReference<>(mActivity);

        this.onNextListener = api.getOnNextListener();
        this.httpApiCallback = api.getOnApiCallback();
        this.onCompletedListener = api.getOnCompletedListener();
        this.onBeforeNextListener = api.getOnBeforeNextListener();
        this.setShowPorgress(api.isShowProgress());
        // The dialog is built only here, once, so showProgressDialog has nothing to show when
        // progress is off.
        if (api.isShowProgress()) {
            initProgressDialog(api.isCancelDialog());
        }
        // Lets callers cancel through the api: api's CancelRequest.cancel() runs onCancelProgress
        // on this subscriber.
        api.setCancelRequest(new CancelRequest() {
            @Override
            public void cancel() {
                onCancelProgress();
            }
        });
    }

    /**
     * With no activity, the weak reference yields null, so no dialog is ever created.
     */
    public <E> ProgressSubscriber(BaseApi<T, E> api) {
        this(api, null);
    }

    /**
     * 初始化loading
     */
    private void initProgressDialog(boolean cancelable) {
        try {
            if (mActivity == null) return;
            Context context = mActivity.get();

            // Skips creation if a dialog already exists or the activity has been collected.
            if (progressDialog == null && context != null) {
                progressDialog = DialogUtils.createProDialog(context, null, null);
                progressDialog.setCancelable(cancelable);

                // A null or empty message clears the dialog text instead of passing an empty
                // string.
                if (!TextUtils.isEmpty(api.getProMsg())) {
                    progressDialog.setMessage(api.getProMsg());
                } else {
                    progressDialog.setMessage(null);
                }
                // Only a cancelable dialog gets this listener, so backing out of it cancels the
                // request as if cancelled through the api.
                if (cancelable) {
                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            onCancelProgress();
                        }
                    });
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 订阅开始时调用
     * 显示Dialog
     */
    @Override
    public void onStart() {
        try {
            // Recorded before the dialog is shown, so the reported duration includes dialog setup.
            startRequestTime = System.currentTimeMillis();

            showProgressDialog();

            if (httpApiCallback != null) {
                httpApiCallback.onStart(api.getMethod());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNext(Optional<T> t) {
        try {
            if (onBeforeNextListener != null) {
                // Runs before the dialog is dismissed and before the other listeners see the same
                // value.
                onBeforeNextListener.onBeforeNext(t.getIncludeNull());
            }

            dismissProgressDialog();

            if (onNextListener != null) {
                onNextListener.onNext(t.getIncludeNull(), api.getMethod());
            }

            if (httpApiCallback != null) {
                httpApiCallback.onNext(t.getIncludeNull(), api.getMethod());
            }

            // Reported on each onNext, so a stream that emits twice produces two "success"
            // reports.
            HttpUtils.uploadNetInfo(api.getUrl(), "success", startRequestTime);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 取消订阅
     */
    private void onCancelProgress() {
        try {
            dismissProgressDialog();

            if (progressDialog != null) {
                // Detaches the cancel listener so later cancel events from this dialog no longer
                // re-enter this method.
                progressDialog.setOnCancelListener(null);
            }

            if (httpApiCallback != null) {
                httpApiCallback.onCancel(api.getMethod());
            }

            // DefaultObserver.cancel() disposes the upstream subscription, so no further onNext,
            // onError or onComplete arrive after a cancel.
            cancel();

            HttpUtils.uploadNetInfo(api.getUrl(), "cancel", startRequestTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 错误回调
     * 隐藏Dialog
     */
    @Override
    public void onError(Throwable e) {
        try {
            dismissProgressDialog();

            // Completion callbacks run before the error callbacks, so listeners receive
            // onCompleted and then onError for a failed request.
            onComplete();

            // A Throwable that is not an Exception, such as an Error, skips conversion and is
            // reported with the fixed code "2000".
            if (e instanceof Exception) {
                ApiException apiException;

                if (e instanceof ApiException) {
                    apiException = (ApiException) e;
                } else {
                    LogUtils.myI("出现未捕获非ApiException网络请求异常");

                    // Any other exception is converted by ExceptionEngine so that a code can still
                    // be passed to the listeners.
                    apiException = ExceptionEngine.handleException(e, null);
                }
                if (onNextListener != null) {
                    onNextListener.onError(apiException.getCode(), e, api.getMethod());
                }

                if (httpApiCallback != null) {
                    httpApiCallback.onError(apiException.getCode(), e, api.getMethod());
                }
            } else {
                if (onNextListener != null) {
                    onNextListener.onError(String.valueOf(2000), e, api.getMethod());
                }

                if (httpApiCallback != null) {
                    httpApiCallback.onError(String.valueOf(2000), e, api.getMethod());
                }
            }

            // The result is "error:" plus the message, for example "error:timeout"; a null message
            // becomes "error:null" through string concatenation.
            HttpUtils.uploadNetInfo(api.getUrl(), HttpUtils.ERROR + ":" + e.getMessage(), startRequestTime);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onComplete() {
        try {
            // Runs both on normal completion and from onError, and the isShowing check makes a
            // second dismissal harmless.
            dismissProgressDialog();

            if (onCompletedListener != null) {
                onCompletedListener.onCompleted(api.getMethod());
            }

            if (httpApiCallback != null) {
                httpApiCallback.onCompleted(api.getMethod());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isShowPorgress() {
        return showPorgress;
    }

    private void setShowPorgress(boolean showPorgress) {
        this.showPorgress = showPorgress;
    }

    private void showProgressDialog() {
        try {
            // With progress off, no dialog exists, so both show and dismiss return early.
            if (!isShowPorgress()) return;

            if (mActivity != null) {
                Context context = mActivity.get();
                // No dialog is shown if none was built or the activity is gone.
                if ((progressDialog == null) || context == null) return;
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissProgressDialog() {
        try {
            if (!isShowPorgress()) return;

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
