/*
 * Hosts MallHomeFragment in one container and starts its first load by posting the shop refresh
 * event on EventBus once creation is done; initData does nothing.
 */
package com.calvovo.orange.shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belnera.component.base.activity.BaseActivity;
import com.calvovo.orange.R;
import com.calvovo.orange.shop.fragment.MallHomeFragment;
import com.calvovo.orange.shop.user.model.UserModel;

import org.greenrobot.eventbus.EventBus;

/**
 * 商城首页：只承载 MallHomeFragment
 */
public class MallHomeActivity extends BaseActivity {

    public static void newInstance(Activity activity) {
        Intent intent = new Intent(activity, MallHomeActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_home);
    }

    @Override
    protected void initView() {
        // The fragment is added only when the container is empty, so after recreation the restored
        // fragment is kept and no second copy is stacked on top.
        if (getSupportFragmentManager().findFragmentById(R.id.activity_mall_home_container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_mall_home_container, MallHomeFragment.newInstance())
                    .commit();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // MallHomeFragment 只在收到商城刷新事件时加载；它的视图在 onStart 里建好并已注册，这里通知它加载
        EventBus.getDefault().post(UserModel.POST_REFRESH_SHOP_DATA);
    }
}
