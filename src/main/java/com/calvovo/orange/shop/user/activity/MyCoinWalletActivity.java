/*
 * Shows the user's coin balance and a single bill-history tab. The balance passed by the caller is
 * shown at once and then replaced by pay_points from the server when getBanlance answers. The same
 * reload runs when BillFragment asks for a refresh through OnRefreshCallback. A "mall" title-bar
 * button is built with its click handler but then hidden.
 */
package com.calvovo.orange.shop.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.widget.CustomButtons;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.shop.activity.OrangeMallActivity;
import com.calvovo.orange.shop.task.activity.CoinTaskActivity;
import com.calvovo.orange.shop.user.domain.BalanceBean;
import com.calvovo.orange.shop.user.fragment.BillFragment;
import com.calvovo.orange.shop.user.model.UserModel;
import com.calvovo.orange.ui.main.adapter.ViewpagerAdapter;
import com.calvovo.orange.ui.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的橘瓣
 */
public class MyCoinWalletActivity extends BaseActivity implements BillFragment.OnRefreshCallback {

    private TabLayout tabLayout;

    private CustomViewPager viewPager;

    private TextView coinBanlance;

    /**
     * Default only; getStringExtra returns null when the extra is missing and overwrites it,
     * leaving the label empty until the server answers.
     */
    private String mBanlance = "0";

    private ImageView toTaskBtn;

    public static void newInstance(Activity context, String balance) {
        Intent intent = new Intent(context, MyCoinWalletActivity.class);
        intent.putExtra(Constants.EXTRA_BEAN, balance);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, which is allowed because getIntent already holds the
        // launching Intent.
        getIntentValue();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycoin_wallet);

    }

    private void getIntentValue() {
        Intent intent = getIntent();
        if (intent != null) {
            mBanlance = intent.getStringExtra(Constants.EXTRA_BEAN);
        }

    }

    @Override
    protected void initView() {
        initTitle();
        coinBanlance = findViewById(R.id.activity_my_coin_wallet_balance);
        tabLayout = findViewById(R.id.activity_my_coin_wallet_tablayout);
        viewPager = findViewById(R.id.activity_my_coin_wallet_viewpage);
        toTaskBtn = findViewById(R.id.activity_mycoin_wallt_to_task);
        toTaskBtn.setOnClickListener(view -> CoinTaskActivity.newInstance(mContext));
        // Shows the passed-in value immediately; getUserBalance below overwrites it once the
        // request succeeds.
        coinBanlance.setText(mBanlance);
        initFragment();
        getUserBalance();
    }

    private void initFragment() {
        List<Fragment> fragments = new ArrayList<>();
        BillFragment fragment = BillFragment.newInstance(0);
        fragments.add(fragment);
        ViewpagerAdapter adapter = new ViewpagerAdapter(getSupportFragmentManager(), fragments, new String[]{"橘瓣收支明细"});
        // Swiping is disabled, and there is only one page. setupWithViewPager comes after
        // setAdapter so that the tab reflects the adapter's single page and its title.
        viewPager.setCanScroll(false);
        viewPager.setCurrentItem(0);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

    }

    @Override
    protected void initData() {

    }

    /**
     * 获取余额
     */
    private void getUserBalance() {
        UserModel.getInstance().getBanlance(mContext, new HttpOnNextListener<BalanceBean>() {
            @Override
            public void onNext(BalanceBean data, String key) {
                if (data != null) {
                    // A null body keeps whatever is shown; errors are ignored the same way.
                    coinBanlance.setText(data.pay_points);
                }
            }

            @Override
            public void onError(String e, Throwable o, String key) {

            }
        });
    }

    private void initTitle() {
        TitleBarViewHolder vh = new TitleBarViewHolder(mContext, mRootView);
        vh.setTitleText("赚橘瓣");
        vh.addTitleBarBackBtn(this);
        TextView t = CustomButtons.getTitleBarTvBtn(mContext, "商城");
        t.setTextColor(mContext.getResources().getColor(R.color.gray_333333));
        vh.addBtnToTitleBar(t, false);
        t.setOnClickListener(view -> {
            OrangeMallActivity.newInstance(mContext);
        });
        // Hidden right after setup; its listener stays attached, so showing it again is enough to
        // enable the mall jump.
        t.setVisibility(View.GONE);

    }


    @Override
    public void onRefreshCallback() {
        getUserBalance();
    }

}
