/*
 * Contract for paying an order through Alipay from an activity, reporting the outcome to a
 * listener.
 */
package com.belnera.component.alibaba.api;

import android.support.v7.app.AppCompatActivity;

import com.belnera.component.listener.OnResultOkOrErrorListener;

/**
 * 支付宝支付的接口
 *
 */
public interface AliPayApi {

    void payOrderByAliPay(AppCompatActivity appCompatActivity, String payInfo, OnResultOkOrErrorListener listener);

}
