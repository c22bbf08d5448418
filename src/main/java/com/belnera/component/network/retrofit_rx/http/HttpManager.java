/*
 * Builds and runs one Retrofit and RxJava request for each BaseApi passed in, through a lazily
 * created singleton. executNetworkRequests first checks the base URL and the token through the
 * registered OnRequestListener, and it may hand the request back without sending it. Otherwise it
 * builds a new OkHttpClient with the thread, parameter, 202 and logging interceptors and creates
 * the service. It then chains retry, cache read, mapping, cache save and main-thread delivery onto
 * the BaseApi's Observable. Errors are converted by ExceptionEngine together with the shared
 * OnServerErrorListener and reach a ProgressSubscriber; both listeners are set once and read on
 * every request.
 */
package com.belnera.component.network.retrofit_rx.http;

import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.belnera.component.appmanager.AppTokenManager;
import com.belnera.component.logger.LogUtils;
import com.belnera.component.network.retrofit_rx.api.BaseApi;
import com.belnera.component.network.retrofit_rx.cache.GetCache;
import com.belnera.component.network.retrofit_rx.cache.SaveCache;
import com.belnera.component.network.retrofit_rx.exception.ApiException;
import com.belnera.component.network.retrofit_rx.exception.ExceptionEngine;
import com.belnera.component.network.retrofit_rx.exception.RetryWhenNetworkException;
import com.belnera.component.network.retrofit_rx.interceptor.ParametsIntercepter;
import com.belnera.component.network.retrofit_rx.interceptor.Response202Interceptor;
import com.belnera.component.network.retrofit_rx.interceptor.ThreadLifeIntercepter;
import com.belnera.component.network.retrofit_rx.subscribers.ProgressSubscriber;
import com.belnera.component.network.retrofit_rx.utils.HttpUtils;
import com.belnera.component.threadutils.Optional;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 网络请求统一管理类
 */
public class HttpManager {
    private static HttpManager mInstance;
    private HttpManager(){}
    /**
     * Double-checked creation: the outer test skips the lock once the instance exists, and the
     * inner test stops two threads that both passed the first test from creating two instances.
     */
    public static HttpManager getInstance(){
        if (mInstance == null) {
            synchronized (HttpManager.class) {
                if (mInstance == null) {
                    mInstance = new HttpManager();
                }
            }
        }
        return mInstance;
    }


    /*******************************
     * 请求框架异常，令牌过期，未开启线程自动回调，统一处理
     *****************************************************************************************/
    private OnRequestListener onRequestListener;//请求监听

    /**
     * The config and token checks run only while a listener is set; with none, both are skipped
     * and the request is sent as it is.
     */
    public void setOnRequestListener(OnRequestListener onRequestListener) {
        this.onRequestListener = onRequestListener;
    }

    public OnRequestListener getOnRequestListener() {
        return onRequestListener;
    }

    /**
     * Each callback receives the BaseApi that was held back, and executNetworkRequests returns
     * right after the call without sending it.
     */
    public interface OnRequestListener {
        void onRequestToken(Object baseApi);//回调获取access_token

        /**
         * executNetworkRequests calls this only with isSuccess false, when the base URL is empty.
         */
        void onRequestSystemConfig(Object baseApi, boolean isSuccess);//回调获取config配置
    }

    /**
     * 服务器或用户状态异常，提示信息统一处理
     */
    private OnServerErrorListener onServerErrorListener;

    /**
     * Read on every request and passed to ExceptionEngine whenever an error is translated.
     */
    public void setOnServerErrorListener(OnServerErrorListener onServerErrorListener) {
        this.onServerErrorListener = onServerErrorListener;
    }

    public OnServerErrorListener getOnServerErrorListener() {
        return onServerErrorListener;
    }

    public interface OnServerErrorListener {
        /**
         * 服务器或用户异常信息提示消息
         *
         * @param code    异常code
         * @param msg     主要信息
         * @param desc    次要信息
         * @return ture-回调，统一处理  false-不回调
         */
        boolean onServerError(String code, String msg, String desc);
    }

    /**
     * 加载网络数据
     * @param baseApi
     * @param <T>
     */
    public <T,E> void executNetworkRequests(BaseApi<T,E> baseApi) {
        // A null request is dropped and no callback fires.
        if (baseApi == null) {
            return;
        }
        // The config check comes before the token check, so a request with an empty base URL never
        // reaches the token test.
        if (onRequestListener!=null){
            /*检查系统配置*/
            if (TextUtils.isEmpty(baseApi.getBaseUrl())){
                onRequestListener.onRequestSystemConfig(baseApi,false);
                return;
            }
            /*检查token*/
            if (baseApi.isPutToken()&&AppTokenManager.getInstance().isTokenExpire()){
                // Only requests flagged by isPutToken wait for a token; other requests go out even
                // when the stored token has expired.
                if (onRequestListener != null)onRequestListener.onRequestToken(baseApi);
                return;
            }
        }
        /**************************
         * 构造请求客户端 OkHttpClient
         */
        try {
            // A new client and a new Retrofit are built on every call because the interceptors
            // each hold this BaseApi.
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // 设置超时
            builder.connectTimeout(baseApi.getConnectionTime(), TimeUnit.SECONDS);
            // The read timeout is fixed at 30 seconds for every request; only the connect timeout
            // comes from BaseApi.
            builder.readTimeout(30L, TimeUnit.SECONDS);
            // Application interceptors run in the order they are added: the thread check, then the
            // public parameters, then the 202 check, and the logger last, so it logs the request
            // after the parameters are added.
            builder.addInterceptor(new ThreadLifeIntercepter(baseApi));//线程生命探测拦截器
            builder.addInterceptor(new ParametsIntercepter(baseApi));//请求参数拦截器
            builder.addInterceptor(new Response202Interceptor());//服务器202异常拦截器
            /**
             * 日志拦截器
             */
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    LogUtils.myD("LZ_HTTP", message);
                }
            });
            // BODY level logs the headers and full bodies of both requests and responses.
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(httpLoggingInterceptor);
            //https认证
            String url=baseApi.getBaseUrl();
            // Only https URLs get the setup in HttpUtils.onHttps; a null URL skips it, but baseUrl
            // below then throws, and the catch at the end handles that.
            if (url!=null&&url.startsWith("https")){
                HttpUtils.onHttps(builder);
            }
            // Only the scalars converter is registered, so service methods yield String or raw
            // ResponseBody, and parsing is left to the map step that BaseApi supplies.
            Retrofit retrofit = new Retrofit.Builder()
                    .client(builder.build())
                    .addConverterFactory(ScalarsConverterFactory.create())//String格式返回
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .baseUrl(url)
                    .build();
            // The proxy for the interface from getServiceClazz is passed to getObservable, which
            // picks the call to make.
            E service = retrofit.create(baseApi.getServiceClazz());
            /**
             * 顺序： 1.创建Observable
             * 2. 方法内的Observable
             * subscribeOn()-observeOn()-subscribe()
             * 3. 方法外的Observable
             */
            // 用于绑定页面生命周期
            AppCompatActivity compatActivity=baseApi.getAppCompatActivity();
            //设置订阅者
            ProgressSubscriber subscriber = new ProgressSubscriber<>(baseApi, compatActivity);
            // The same io scheduler is used for subscribing and for disposing, so cancelling also
            // runs off the main thread.
            Scheduler scheduler = Schedulers.io();
            // retryWhen comes right after the source, so a resubscribe repeats only the network
            // call. GetCache runs when the subscriber attaches, map(baseApi) converts the raw
            // result, SaveCache stores each mapped value, and results move to the main thread
            // last.
            Observable observable = baseApi.getObservable(service)
                    .retryWhen(new RetryWhenNetworkException())  //请求失败重连
                    .doOnSubscribe(new GetCache<>(baseApi,subscriber))
                    .subscribeOn(scheduler)
                    .unsubscribeOn(scheduler) //取消订阅
                    .map(baseApi)
                    .doOnNext(new SaveCache<>(baseApi))
                    .observeOn(AndroidSchedulers.mainThread());

            // Only RxAppCompatActivity pages get this binding, which ends the stream on DESTROY;
            // for other activities, or none, the stream runs until it finishes.
            if (compatActivity!=null&&compatActivity instanceof RxAppCompatActivity){
                observable=observable.compose(((RxAppCompatActivity)compatActivity).bindUntilEvent(ActivityEvent.DESTROY));
            }
            // Every upstream error, interceptor failures included, is swapped for the ApiException
            // that ExceptionEngine builds with the OnServerErrorListener.
            Observable resultOb =observable.onErrorResumeNext(new Function<Throwable, ObservableSource<? extends Optional<T>>>() {
                @Override
                public ObservableSource<? extends Optional<T>> apply(Throwable throwable) throws Exception {
                    Log.e("TAG observable.onErrorResumeNext",baseApi.getUrl());
                    return Observable.error(ExceptionEngine.handleException(throwable,getOnServerErrorListener()));
                }
            });
            // safeSubscribe wraps the subscriber so that an exception thrown inside its callbacks
            // is routed to onError and not thrown upstream.
            resultOb.doOnError(new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    LogUtils.myD("LOG_WEB", "出现错误，进入回调并统一处理："+throwable.getMessage());
                }
            }).safeSubscribe(subscriber);
        } catch (Exception e) {
            // Failures while building the client, Retrofit or the Observable, such as a malformed
            // base URL, are only translated and printed; the subscriber is never told.
            ApiException baseException= ExceptionEngine.handleException(e,getOnServerErrorListener());
            if (baseException!=null)baseException.printStackTrace();
        }
    }
}
