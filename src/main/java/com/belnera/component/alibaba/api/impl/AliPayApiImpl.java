/*
 * Runs an Alipay payment off the main thread and reports the outcome to a listener.
 * payOrderByAliPay builds an RxThread whose background step calls PayTask.payV2 with the order
 * string and wraps the returned map in a PayResult. onSuccess then maps status "9000" to
 * listener.onSuccess and any other status to listener.onError, while a thrown error reaches
 * onError with an empty status. When the passed activity is an RxAppCompatActivity, the work is
 * bound to its lifecycle through composeActivity.
 */
package com.belnera.component.alibaba.api.impl;

import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.belnera.component.alibaba.api.AliPayApi;
import com.belnera.component.alibaba.bean.PayResult;
import com.belnera.component.listener.OnResultOkOrErrorListener;
import com.belnera.component.logger.LogUtils;
import com.belnera.component.threadutils.Optional;
import com.belnera.component.threadutils.RxThread;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.Map;

/**
 * 支付宝支付的实现
 *
 */
public class AliPayApiImpl implements AliPayApi {

    private AppCompatActivity appCompatActivity;

    public AliPayApiImpl(AppCompatActivity appCompatActivity) {
        this.appCompatActivity = appCompatActivity;
    }

    @Override
    public void payOrderByAliPay(final AppCompatActivity appCompatActivity, final String orderInfo, final OnResultOkOrErrorListener listener) {
        //绑定activity的生命周期、防止activity销毁的资源泄漏问题
        RxAppCompatActivity rxAppCompatActivity;
        // Lifecycle binding needs an RxAppCompatActivity; any other activity leads to null being
        // passed to composeActivity.
        if (!(appCompatActivity instanceof RxAppCompatActivity)) {
            rxAppCompatActivity = null;
        } else {
            rxAppCompatActivity = (RxAppCompatActivity) appCompatActivity;
        }

        new RxThread<PayResult>(new RxThread.ThreadCallback<PayResult>() {

            @Override
            public void doOnPrepare() {

            }

            @Override
            public PayResult doOnBackground() {
                // PayTask is built from the method's activity argument; payV2 blocks until the
                // Alipay flow ends, which is why it runs in doOnBackground, and true asks the SDK
                // to show its loading view.
                PayTask alipay = new PayTask(appCompatActivity);
                //接口调用的结果 返回的结果是一个Map集合
                Map<String, String> resultfromAlipay = alipay.payV2(orderInfo, true);
                PayResult payResult = new PayResult(resultfromAlipay);

                return payResult;
            }

            @Override
            public void onSuccess(Optional<PayResult> payResultOptional) {

                PayResult payResult = payResultOptional.getIncludeNull();
                /*
                对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                LogUtils.myI(payResult.toString());
                String result = payResult.getResult();//同步返回需要验证的信息
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为"9000"则代表 支付成功，具体状态码代表含义可参考接口文档
                if (listener != null) {
                    // TextUtils.equals is null-safe, so a missing status falls into the error
                    // branch with every other code; onError gets the status and the SDK result
                    // text, onSuccess only the result text.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        listener.onSuccess(result);
                    } else {
                        listener.onError(resultStatus, payResult.getResult());
                    }

                }
            }

            // Errors from the background work are passed to the listener with an empty status.
            @Override
            public void onError(Throwable e) {
                if (listener != null) {
                    listener.onError("", e.getMessage());
                }
            }
        }).doOnPrepare()
                .composeActivity(rxAppCompatActivity)
                .subscribe();


    }

}
