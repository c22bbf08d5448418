/*
 * Shows the wallet screen: it inflates `activity_wallet`, titles it "我的钱包" and gives the title bar
 * a back button that goes through `onBackPressed`. It is started with no extras and loads no data.
 */
package com.calvovo.orange.ui.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.calvovo.orange.R;

public class WalletActivity extends BaseActivity {

    private static final String TAG = "WalletActivity";
    public static void newInstance(AppCompatActivity activity) {
        Intent intent = new Intent(activity, WalletActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
    }

    @Override
    protected void initView() {
        // The title bar is built on the root view that the base class provides after
        // `setContentView`.
        TitleBarViewHolder titleBarViewHolder = new TitleBarViewHolder(mContext, mRootView);
        titleBarViewHolder.setTitleText("我的钱包");
        titleBarViewHolder.addTitleBarBackBtn(this);
        // The click listener replaces whatever handler `addTitleBarBackBtn` installed, so back
        // goes through `onBackPressed`.
        titleBarViewHolder.titleBarBackBtn.setOnClickListener(v -> {
            onBackPressed();
        });
        Log.d(TAG, "initView: init successful");
        setUpView();
    }

    @Override
    protected void initData() {

    }

    private void getIntentValue() {
        Intent intent = getIntent();
        if (intent != null) {

        }
    }

    private void setUpView(){

    }
}
