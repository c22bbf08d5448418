/*
 * Adds a new delivery address or edits an existing one, then sends it to the server through
 * UserModel. The caller passes an existing address bean to edit it, or null to add a new one.
 * getIntentValue stores that bean, and initDataView uses it to fill the form and set isAddNew. On
 * save, saveInfo checks the fields and sends either an add or a modify request. When the default
 * box is checked, a successful request is followed by setDefaultAddress, and then the screen
 * finishes.
 */
package com.calvovo.orange.shop.address.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.network.retrofit_rx.api.BaseApi;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.shop.user.model.UserModel;
import com.mivono.view.seletaddress.AddressBean;
import com.mivono.view.seletaddress.AddressModel;
import com.mivono.view.seletaddress.AreaPickerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditAddressActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    /**
     * Stays true unless initDataView finds an incoming bean, so a null extra means add mode.
     */
    private boolean isAddNew = true;
    private EditText receiverEt;
    private EditText receiverPhoneEt;
    private TextView receiverCity;
    private TextView receiverStreet;
    private EditText addressDetail;
    private CheckBox setDefaultBtn;
    private CheckedTextView saveBtn;
    /**
     * Written fully qualified because the imported AddressBean is the region-picker type, a
     * different class; this one holds the server-side address being edited.
     */
    private com.calvovo.orange.shop.domain.user.AddressBean bean;

    public static void newInstance(Activity activity, com.calvovo.orange.shop.domain.user.AddressBean bean) {
        Intent intent = new Intent(activity, EditAddressActivity.class);
        intent.putExtra(Constants.EXTRA_BEAN, bean);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bean must be read before initView runs, because initDataView uses it to choose
        // between add and modify mode.
        getIntentValue();
        setContentView(R.layout.activity_edit_address);
    }

    private void getIntentValue() {
        Intent i = getIntent();
        if (i != null) {
            bean = (com.calvovo.orange.shop.domain.user.AddressBean) i.getSerializableExtra(Constants.EXTRA_BEAN);
        }
    }

    @Override
    protected void initView() {
        initTitle();
        receiverEt = (EditText) findViewById(R.id.activity_edit_address_username);
        receiverPhoneEt = (EditText) findViewById(R.id.activity_edit_address_phone_num);
        receiverCity = (TextView) findViewById(R.id.activity_edit_address_city);
        receiverStreet = (TextView) findViewById(R.id.activity_edit_address_street);
        addressDetail = (EditText) findViewById(R.id.activity_edit_address_detail);
        setDefaultBtn = (CheckBox) findViewById(R.id.activity_edit_address_setting_default);
        saveBtn = (CheckedTextView) findViewById(R.id.activity_edit_address_save);
        // Must be created before initAreaPickerView, which reads its region list through
        // getDatas().
        mAddressModel = new AddressModel(this);
        addressDetail.addTextChangedListener(this);
        initAreaPickerView();
        setOnClickListener();
        initDataView();
    }

    private void initDataView() {
        if (bean != null) {
            receiverEt.setText(bean.getConsignee());
            addressDetail.setText(bean.getAddress());
            receiverPhoneEt.setText(bean.getMobile());
            // The server flag is a string, so only the exact value "1" ticks the default box.
            setDefaultBtn.setChecked(TextUtils.equals("1", bean.getIs_default()));
            isAddNew = false;
        }
    }

    @Override
    protected void initData() {
    }

    private AreaPickerView areaPickerView;
    /**
     * Last region selection as indexes into addressBeans, one per level; null until the picker
     * first reports a choice.
     */
    private int[] selectPos;
    private List<AddressBean> addressBeans;

    private void initAreaPickerView() {
        addressBeans = mAddressModel.getDatas();
        areaPickerView = new AreaPickerView(this, R.style.Dialog, addressBeans);
        areaPickerView.setAreaPickerViewCallback(selectPos -> {
            EditAddressActivity.this.selectPos = selectPos;
            // With three indexes the label is province, city and district joined by "-"; for
            // example {2,0,5} gives the label of addressBeans[2], then its child 0, then that
            // child's child 5.
            if (selectPos.length == 3) {
                receiverCity.setText(addressBeans.get(selectPos[0]).getLabel() + "-" + addressBeans.get(selectPos[0]).getChildren().get(selectPos[1])
                        .getLabel() + "-" + addressBeans.get(selectPos[0]).getChildren().get(selectPos[1])
                        .getChildren().get(selectPos[2]).getLabel());
            } else {
                // Any other length is treated as two levels, so only the first two indexes are
                // read.
                receiverCity.setText(addressBeans.get(selectPos[0]).getLabel() + "-" + addressBeans.get(selectPos[0]).getChildren().get(selectPos[1]).getLabel());
            }
        });
    }

    private void setOnClickListener() {
        receiverCity.setOnClickListener(v1 -> selectCity());
        receiverStreet.setOnClickListener(v1 -> selectStreet());
        saveBtn.setOnClickListener(v1 -> saveInfo());
    }

    /**
     * Checks run in order and stop at the first failure with a toast: name, phone present, phone
     * length, detail. Only the length of the phone is checked, so "1380000" (7 characters) fails,
     * while any 11 characters pass.
     */
    private void saveInfo() {
        if (TextUtils.isEmpty(receiverEt.getText().toString())) {
            ToastUtils.showToast("请填写收货人姓名");
            return;
        }
        if (TextUtils.isEmpty(receiverPhoneEt.getText().toString())) {
            ToastUtils.showToast("请填写收货人手机号");
            return;
        }
        if (receiverPhoneEt.getText().toString().length() != 11) {
            ToastUtils.showToast("请填写正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(addressDetail.getText().toString())) {
            ToastUtils.showToast("请填写详细地址");
            return;
        }
        if (isAddNew)
            addNewAddress(receiverEt.getText().toString(), receiverPhoneEt.getText().toString(), addressDetail.getText().toString());
        else
            modifyAddress(receiverEt.getText().toString(), receiverPhoneEt.getText().toString(), addressDetail.getText().toString());
    }

    private void modifyAddress(String userName,String phoneNumber, String address) {
        Map<String, String> params = new HashMap<>();
        params.put("consignee", userName);
        params.put("address", address);
        params.put("mobile", phoneNumber);
        // Editing reuses the incoming bean's id. This path only runs when bean is non-null,
        // because isAddNew is false only then.
        params.put("address_id", bean.getAddress_id());
        // The checkbox is sent as "1" or "0".
        params.put("is_default", String.valueOf(setDefaultBtn.isChecked() ? 1 : 0));
        UserModel.getInstance().modifyAddress(mContext, params, new HttpOnNextListener<BaseApi.ResponseResult>() {
            @Override
            public void onNext(BaseApi.ResponseResult result, String callbackTag) {
                // finish() is called right after the default request is sent, without waiting for
                // its reply. If the modify request fails, finish is never called, so the screen
                // stays open.
                if (setDefaultBtn.isChecked()) {
                    setDefaultAddress(bean.getAddress_id());
                }
                finish();
            }

            @Override
            public void onError(String callbackTag, Throwable e, String flag) {

            }
        });
    }

    /**
     * The parameter addressDetail hides the EditText field of the same name. Inside this method,
     * the name means the String.
     */
    private void addNewAddress(String userName, String phone, String addressDetail) {
        Map<String, String> params = new HashMap<>();
        params.put("consignee", userName);
        params.put("address", addressDetail);
        params.put("mobile", phone);
        params.put("is_default", String.valueOf(setDefaultBtn.isChecked() ? 1 : 0));
        UserModel.getInstance().addAddress(mContext, params, new HttpOnNextListener<BaseApi.ResponseResult>() {
            @Override
            public void onError(String callbackTag, Throwable e, String flag) {

            }

            @Override
            public void onNext(BaseApi.ResponseResult result, String callbackTag) {
                // The new address id comes only from the JSON body of the add response.
                // setDefaultAddress needs it when the default box is checked.
                String json = result.result;
                try {
                    JSONObject j = new JSONObject(json);
                    String address_id = j.optString("address_id");
                    if (setDefaultBtn.isChecked()) {
                        setDefaultAddress(address_id);
                    }
                } catch (JSONException e) {
                    // If the body is not valid JSON, the default is not set, but the screen still
                    // finishes below.
                    e.printStackTrace();
                }
                finish();
            }
        });
    }

    /**
     * Sends a request with no follow-up. Both callbacks are empty, so success and failure look the
     * same to the user.
     */
    private void setDefaultAddress(String addressId) {
        Map<String, String> params = new HashMap<>();
        params.put("address_id", addressId);
        UserModel.getInstance().setDefaultAddress(mContext, params, new HttpOnNextListener<BaseApi.ResponseResult>() {
            @Override
            public void onNext(BaseApi.ResponseResult result, String callbackTag) {
            }

            @Override
            public void onError(String callbackTag, Throwable e, String flag) {

            }
        });
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This only enables the button and never disables it. If the detail text is cleared later,
        // saveInfo's emptiness check still blocks the save.
        if (s.length() > 0) {
            saveBtn.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void selectStreet() {

    }

    private AddressModel mAddressModel;

    private void selectCity() {
        // Restores the previous selection (null before the first pick) so the picker reopens where
        // the user left it.
        areaPickerView.setSelect(selectPos);
        areaPickerView.show();
    }

    private void initTitle() {
        TitleBarViewHolder vh = new TitleBarViewHolder(mContext, mRootView);
        vh.setTitleText("编辑地址");
        vh.addTitleBarBackBtn(this);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
}
