/*
 * Two-tab shop screen: home and cart fragments share one container and are switched with show and
 * hide, so each keeps its state. Both are looked up by tag first, so fragments restored after
 * recreation are reused. MallCartFragment reports its item count through onCartNumCallback, which
 * drives the badge, and the home tab loads on the refresh event posted after creation.
 */
package com.calvovo.orange.shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belnera.component.base.activity.BaseActivity;
import com.calvovo.orange.R;
import com.calvovo.orange.shop.fragment.MallCartFragment;
import com.calvovo.orange.shop.fragment.MallHomeFragment;
import com.calvovo.orange.shop.user.model.UserModel;

import org.greenrobot.eventbus.EventBus;

/**
 * 橙子商城：底部两个标签，商城首页和购物车；购物车标签上显示购物车里的商品数
 */
public class OrangeMallActivity extends BaseActivity implements MallCartFragment.OnCartNumCallback {

    /**
     * Tags are used both to add the fragments and to find them again after recreation.
     */
    private static final String TAG_HOME = "mall_home";
    private static final String TAG_CART = "mall_cart";

    private RadioGroup tabGroup;
    private TextView cartNumTv;
    private Fragment homeFragment;
    private Fragment cartFragment;

    public static void newInstance(Activity activity) {
        Intent intent = new Intent(activity, OrangeMallActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orange_mall);
    }

    @Override
    protected void initView() {
        cartNumTv = findViewById(R.id.activity_orange_mall_cart_num);
        tabGroup = findViewById(R.id.activity_orange_mall_tab_group);

        // Either lookup returns null on a fresh start, so only missing fragments are added below.
        homeFragment = getSupportFragmentManager().findFragmentByTag(TAG_HOME);
        cartFragment = getSupportFragmentManager().findFragmentByTag(TAG_CART);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (homeFragment == null) {
            homeFragment = MallHomeFragment.newInstance();
            transaction.add(R.id.activity_orange_mall_container, homeFragment, TAG_HOME);
        }
        // 购物车页一开始就加进来（隐藏），这样进商城就能拿到购物车数量
        if (cartFragment == null) {
            cartFragment = MallCartFragment.newInstance();
            transaction.add(R.id.activity_orange_mall_container, cartFragment, TAG_CART);
        }
        // Both adds and the first show and hide go in one commit, so home is visible and cart
        // hidden from the start.
        transaction.show(homeFragment).hide(cartFragment).commit();

        // Any checked id other than the cart tab shows home.
        tabGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.activity_orange_mall_tab_cart) {
                showTab(cartFragment, homeFragment);
            } else {
                showTab(homeFragment, cartFragment);
            }
        });
    }

    private void showTab(Fragment show, Fragment hide) {
        // Both fragments stay added; only their visibility swaps.
        getSupportFragmentManager().beginTransaction().show(show).hide(hide).commit();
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

    @Override
    public void onCartNumCallback(int num) {
        // Zero or a negative count hides the badge; a count of 3 shows "3".
        if (num > 0) {
            cartNumTv.setText(String.valueOf(num));
            cartNumTv.setVisibility(View.VISIBLE);
        } else {
            cartNumTv.setVisibility(View.GONE);
        }
    }
}
