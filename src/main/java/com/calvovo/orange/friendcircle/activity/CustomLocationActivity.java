/*
 * Lets the user type a place name, a city and address detail, and hands them back to the screen
 * that opened it. newInstance starts this screen for a result with REQUEST_CODE. The title bar's
 * done button calls finishSeleect, which returns the three texts as extras with RESULT_OK and
 * closes the screen.
 */
package com.calvovo.orange.friendcircle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.widget.CustomButtons;
import com.belnera.component.widget.textview.base.CustomTextView;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;

public class CustomLocationActivity extends BaseActivity {

    private EditText addName,cityEt,addDetail;

    @Override
    protected void initData() { }

    /**
     * The opening screen matches this code in onActivityResult to pick out the result set by
     * finishSeleect.
     */
    public static final int REQUEST_CODE = 0x1032;
    public static void newInstance(Activity reference){
        reference.startActivityForResult(
                new Intent(reference, CustomLocationActivity.class),REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_location);

    }

    @Override
    protected void initView() {
        TitleBarViewHolder titleBarViewHolder = new TitleBarViewHolder(mContext, mRootView);
        titleBarViewHolder.setTitleText("自定义位置");
        titleBarViewHolder.addTitleBarBackBtn(this);
        CustomTextView doneBtn = CustomButtons.getTitleBarNoIconBtn(mContext, "完成");
        doneBtn.setTextColor(mContext.getResources().getColor(R.color.black));
        doneBtn.setOnClickListener(v -> {
            finishSeleect();
        });
        titleBarViewHolder.addBtnToTitleBar(doneBtn,false);

        // The fields are assigned only here, and the done button is created in the same method, so
        // finishSeleect never runs before these lookups.
        addName = (EditText) findViewById(R.id.activity_custom_location_add_name);
        cityEt = (EditText) findViewById(R.id.activity_custom_location_city);
        addDetail = (EditText) findViewById(R.id.activity_custom_location_add_detail);
    }

    private void finishSeleect() {
        // Texts are returned as typed, empty strings included; no field is checked.
        String name = addName.getText().toString();
        String city = cityEt.getText().toString();
        String detail = addDetail.getText().toString();

        Intent intent = new Intent();
        intent.putExtra(Constants.EXTRA_ADD_NAME,name);
        intent.putExtra(Constants.EXTRA_CITY,city);
        intent.putExtra(Constants.EXTRA_ADD_DETAIL,detail);
        // Leaving by the back button instead gives the caller RESULT_CANCELED and no extras.
        setResult(RESULT_OK,intent);
        finish();
    }

}
