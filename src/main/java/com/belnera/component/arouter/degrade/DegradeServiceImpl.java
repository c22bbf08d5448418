/*
 * Global fallback that ARouter calls when a route cannot be found. Both callbacks are empty, so a
 * missing route produces no prompt and no fallback page.
 */
package com.belnera.component.arouter.degrade;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.DegradeService;

/**
 * 降级Service
 * <p>
 * 路由找不到:
 * DegradeService，实现这个接口，可以定义一个全局降级策略(比如找不到配置的路由的跳转，提示语，页面跳转)
 *
 * @Route 必须设置，ARouter注册路由必须，之后才能进行服务查找
 */
@Route(path = "/xxx/xxx")
public class DegradeServiceImpl implements DegradeService {
    /**
     * Called with the postcard of the unresolved route; returning without action means the failed
     * navigation is silently dropped.
     */
    @Override
    public void onLost(Context context, final Postcard postcard) {
    }

    /**
     * Service initialisation hook from ARouter; nothing needs setting up here.
     */
    @Override
    public void init(Context context) {

    }
}
