/*
 * Decides, when a request is subscribed, whether it may run. With a network it does nothing.
 * Offline, it either serves the BaseApi's cached value to the ProgressSubscriber on the main
 * thread and disposes the request, or it throws a ClientException. The BaseApi supplies both the
 * get-cache flag and the cached value, which the subscriber receives wrapped in an Optional.
 */
package com.belnera.component.network.retrofit_rx.cache;

import android.os.Handler;
import android.os.Looper;

import com.belnera.component.BaseApplication;
import com.belnera.component.R;
import com.belnera.component.apputils.NetWorkUtils;
import com.belnera.component.logger.LogUtils;
import com.belnera.component.network.retrofit_rx.api.BaseApi;
import com.belnera.component.network.retrofit_rx.exception.ClientException;
import com.belnera.component.network.retrofit_rx.exception.ErrorCode;
import com.belnera.component.network.retrofit_rx.subscribers.ProgressSubscriber;
import com.belnera.component.threadutils.Optional;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class GetCache<T, E> implements Consumer<Disposable> {

    private Listener listener;
    /**
     * Holds the cached value from the moment it is loaded here until the posted Runnable reads it
     * on the main thread.
     */
    private T result;
    private BaseApi<T, E> baseApi;
    private ProgressSubscriber<T> subscriber;


    public GetCache(BaseApi<T, E> baseApi, ProgressSubscriber<T> subscriber) {
        this.baseApi = baseApi;
        this.subscriber = subscriber;
    }

    /**
     * 获取缓存到结果集
     */
    @Override
    public void accept(Disposable disposable) throws Exception {
        // When a network is available the method returns without touching the disposable, so the
        // request goes ahead.
        if (!NetWorkUtils.isNetworkAvailable()) {//无网络连接

            if (this.baseApi.isGetCache()) {//加载缓存
                result = baseApi.getCache();
                // Delivery is posted to the main looper, so onNext and onComplete run on the UI
                // thread after accept returns, whatever thread accept ran on.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        subscriber.onNext(new Optional<T>(result));
                        subscriber.onComplete();
                    }
                });

                if (!disposable.isDisposed()) {//已从缓存取得结果，取消网络请求
                    disposable.dispose();
                }
                return;
            }
            // When no cache is served, this throws, so the offline path without cache
            // ends in a NETWORD_ERROR ClientException.
            LogUtils.myI("LZ_HTTP","网络异常，请求结束");
            throw new ClientException(BaseApplication.getInstance().getResources().getString(R.string.error_network_tips), ErrorCode.NETWORD_ERROR);
        }

    }

    public interface Listener {
        void listener();
    }

}
