/*
 * Shows the coin task screen. onCreate sets the layout. initView then uses mRootView and mContext
 * from BaseActivity to add the title bar with a back button, wire the shop button and build a
 * CoinTaskViewHolder that fills in every task row. Activity results and teardown are passed to the
 * Umeng share SDK, so share flows started from this screen can finish and its resources are freed.
 */
package com.calvovo.orange.shop.task.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;

import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.calvovo.orange.R;
import com.calvovo.orange.shop.activity.OrangeMallActivity;
import com.calvovo.orange.shop.task.adapter.CoinTaskViewHolder;
import com.umeng.socialize.UMShareAPI;

public class CoinTaskActivity extends BaseActivity {

    private CoinTaskViewHolder holder;

    public static void newInstance(Activity activity) {
        Intent intent = new Intent(activity, CoinTaskActivity.class);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin_task);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        initTitle();
        initToShopBtn();
        holder = new CoinTaskViewHolder(mRootView,mContext);
    }

    private void initTitle(){
        TitleBarViewHolder holder=new TitleBarViewHolder(mContext,mRootView);
        holder.setTitleText("橘瓣任务");
        holder.addTitleBarBackBtn(this);
    }

    private CheckedTextView toShopBtn;
    private void initToShopBtn(){
        toShopBtn=(CheckedTextView)findViewById(R.id.activity_coin_task_to_shop_btn);
        toShopBtn.setOnClickListener(p->{
            OrangeMallActivity.newInstance(mContext);
        });
        toShopBtn.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding here lets the Umeng share SDK receive the result of a share flow that returns
        // to this activity, such as the invitation shared from the task rows.
        UMShareAPI.get(mContext).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, after BaseActivity's own teardown.
        UMShareAPI.get(mContext).release();
    }
}
