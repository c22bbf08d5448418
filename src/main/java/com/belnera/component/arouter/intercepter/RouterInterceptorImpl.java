/*
 * Interceptor that ARouter runs on each navigation before it completes. process passes every
 * postcard straight on, and init only keeps the context and logs that it ran.
 */
package com.belnera.component.arouter.intercepter;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.belnera.component.logger.LogUtils;

/**
 * 拦截器，当前直接放行所有路由
 */

// @Interceptor <--- 与注册到arouter有关系
// priority 优先级100以内，数字越小拦截器优先级越高
@Interceptor(name = "基础组件层路由拦截器", priority = 100)
public class RouterInterceptorImpl implements IInterceptor {

    /**
     * Context handed over by ARouter in init.
     */
    private Context mContext;

    /**
     * ARouter waits for this callback before continuing or aborting the navigation.
     */
    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {

        // Continuing at once with the unchanged postcard lets every route through.
        callback.onContinue(postcard);

    }

    /**
     * 初始化
     *  传递上下文，路由初始化的时候掉了
     */
    @Override
    public void init(Context context) {
        // Kept for the interceptor's lifetime.
        mContext = context;
        // Logs under the router tag so the registration can be confirmed at startup.
        LogUtils.myD("LOG_ROUTER", RouterInterceptorImpl.class.getName() +
                "初始化了");
    }

}
