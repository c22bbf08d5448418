/*
 * Shows the user's saved addresses from the server and opens EditAddressActivity to add new ones.
 * It is started for a result, and tapping a row hands that AddressBean back to the caller. The
 * list reloads whenever the EventBus String "post_refresh_address" is posted. Returning from the
 * editor does not reload it directly.
 */
package com.calvovo.orange.shop.address.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.base.adapter.BaseAdapter;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.widget.CustomButtons;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.shop.address.adapter.MyAddressAdapter;
import com.calvovo.orange.shop.domain.user.AddressBean;
import com.calvovo.orange.shop.domain.user.AddressModel;
import com.calvovo.orange.shop.user.model.UserModel;
import com.calvovo.orange.ui.view.SwipeItemLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyAddressActivity extends BaseActivity implements BaseAdapter.OnItemClickListener {

    private XRecyclerView mXRecyclerView;
    private MyAddressAdapter mAdapter;
    private TextView newAddAddressBtn;
    /**
     * The request code the caller uses to recognise the picked address in onActivityResult.
     */
    public static final int REQUEST_CODE = 4128;

    public static void newInstance(Activity activity) {
        Intent intent = new Intent(activity, MyAddressActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to the screen, and EventBus throws if the same subscriber
        // is registered twice. The check prevents that.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_address);
    }

    @Override
    protected void initView() {
        initTitle();
        initRecyclerView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUserInfo(Object object) {
        if (object instanceof String) {
            String s = (String) object;
            switch (s) {
                case "post_refresh_address":
                    loadData();
                    break;
            }
        }
    }

    private void initRecyclerView() {
        mXRecyclerView = (XRecyclerView) findViewById(R.id.activity_my_address_recyclerview);
        newAddAddressBtn = (TextView) findViewById(R.id.activity_my_address_add_btn);
        // Both this button and the title-bar button pass null, which puts the editor into add
        // mode.
        newAddAddressBtn.setOnClickListener(v -> EditAddressActivity.newInstance(mContext, null));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mXRecyclerView.setLayoutManager(linearLayoutManager);
        // Pull-to-refresh and load-more are both turned off, because the whole list comes from one
        // request and reloads through the EventBus event.
        mXRecyclerView.setPullRefreshEnabled(false);
        mXRecyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
        mXRecyclerView.setLoadingMoreEnabled(false);
        mAdapter = new MyAddressAdapter(mContext, R.layout.item_address);
        mAdapter.setOnItemClickListener(this);
        mXRecyclerView.setAdapter(mAdapter);
    }

    private void initTitle() {
        TitleBarViewHolder vh = new TitleBarViewHolder(mContext, mRootView);
        vh.addTitleBarBackBtn(this);
        vh.setTitleText("地址管理");
        TextView addOrderBtn = CustomButtons.getTitleBarNoIconBtn(mContext, "新增地址");
        addOrderBtn.setTextColor(getResources().getColor(R.color.gray_333333));
        vh.addBtnToTitleBar(addOrderBtn, false);
        addOrderBtn.setOnClickListener(v -> EditAddressActivity.newInstance(mContext, null));
    }

    @Override
    protected void initData() {
        loadData();
    }

    private void loadData() {
        Map<String, String> params = new HashMap<>();
        // The request has no parameters. On error nothing happens, so the list keeps its previous
        // rows.
        UserModel.getInstance().addressList(mContext, params, new HttpOnNextListener<AddressModel>() {
            @Override
            public void onNext(AddressModel model, String callbackTag) {
                setDataView(model.data.rows);
            }

            @Override
            public void onError(String callbackTag, Throwable e, String flag) {

            }
        });
    }

    private void setDataView(List<AddressBean> beans) {
        // The adapter is normally created and attached in initRecyclerView before any data
        // arrives.
        if (mAdapter == null)
            mAdapter = new MyAddressAdapter(mContext, R.layout.item_address);
        mAdapter.notifyData(beans);
    }


    @Override
    public void onItemClickListener(Object object) {
        // Only AddressBean items are returned. The bean travels back under EXTRA_BEAN with
        // RESULT_OK, and the screen closes.
        if (object instanceof AddressBean) {
            Intent intent = new Intent();
            AddressBean bean = (AddressBean) object;
            intent.putExtra(Constants.EXTRA_BEAN, bean);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
