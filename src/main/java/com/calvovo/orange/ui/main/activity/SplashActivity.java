/*
 * Routes the launch into one of two splash screens and sets no layout of its own here. onCreate
 * fires the ad-status request, and its reply or failure picks a path. Each path starts the next
 * activity and finishes this one, so pressing back does not return here. The AdActivity path needs
 * a second request for the banner, so two network calls finish before that screen opens.
 */
package com.calvovo.orange.ui.main.activity;

import android.os.Bundle;

import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.calvovo.orange.api.OrangeUserApiImpl;
import com.calvovo.orange.domain.SplashAdStatusModel;
import com.calvovo.orange.shop.domain.ad.BannerBean;
import com.calvovo.orange.shop.domain.ad.BannerModel;
import com.calvovo.orange.shop.user.model.GoodsApiImpl;

import java.util.List;

/**
 * Launcher: asks the server which splash ad to show. With the ByteDance ad switched on, or when
 * the request fails, ByteDanceSplashActivity follows; otherwise AdActivity with the first banner
 * of the splash ad position. Both go on to the main or the login screen.
 */
public class SplashActivity extends BaseActivity {

    /**
     * SplashAdStatusModel.status value that switches the ByteDance splash ad on.
     */
    private static final String CSJ_AD_ON = "1";

    /**
     * Shop ad position of the splash banner (the mall home's banners are position 67).
     */
    private static final String SPLASH_AD_POSITION_ID = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request starts straight from onCreate; initView and initData are empty, so nothing
        // else runs here.
        executNetworkRequests(new OrangeUserApiImpl(this).getCSJSplashAdStatus(new HttpOnNextListener<SplashAdStatusModel>() {
            @Override
            public void onNext(SplashAdStatusModel model, String message) {
                // The constant comes first, so a null status does not throw. A null model, or any
                // status other than "1", takes the AdActivity path.
                if (model != null && CSJ_AD_ON.equals(model.status)) {
                    openByteDanceSplash();
                } else {
                    openAdSplash();
                }
            }

            @Override
            public void onError(String errorCode, Throwable e, String errorMsg) {
                // A failed status request falls back to the ByteDance splash rather than the
                // banner path.
                openByteDanceSplash();
            }
        }));
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }

    private void openByteDanceSplash() {
        ByteDanceSplashActivity.newInstance(this);
        finish();
    }

    /**
     * A failed or empty banner request hands AdActivity no bean, and it goes on at once.
     */
    private void openAdSplash() {
        // The banner request goes through the GoodsApiImpl singleton, with this activity as
        // context, rather than through executNetworkRequests.
        GoodsApiImpl.getInstance().getBannerList(this, SPLASH_AD_POSITION_ID, new HttpOnNextListener<BannerModel>() {
            @Override
            public void onNext(BannerModel model, String message) {
                BannerBean bannerBean = null;
                if (model != null && model.getData() != null) {
                    List<BannerBean> rows = model.getData().rows;
                    if (rows != null && !rows.isEmpty()) {
                        // Only the first row is used: with three banners, rows 1 and 2 are
                        // ignored.
                        bannerBean = rows.get(0);
                    }
                }
                AdActivity.newInstance(SplashActivity.this, bannerBean);
                finish();
            }

            @Override
            public void onError(String errorCode, Throwable e, String errorMsg) {
                // Both an error and an empty reply end in finish, so the launcher never stays on
                // screen.
                AdActivity.newInstance(SplashActivity.this, null);
                finish();
            }
        });
    }
}
