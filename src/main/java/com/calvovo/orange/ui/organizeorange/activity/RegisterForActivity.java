/*
 * Runs the sign-up screen for one organised activity, which is opened through newInstance with an
 * activity id and an optional film id. Setup wires the buttons and asks OrangeCircleModel for the
 * activity detail and, when a film id exists, the film info. Both results come back through
 * onSuccess, which fills the title, time, address, seat counter and cover image. The party size
 * lives in personNum and is kept between one and two by the add and reduce buttons and by the text
 * watcher on the count field. Submitting checks the form, sends the enrolment, broadcasts an
 * EventBus event and closes the screen.
 */
package com.calvovo.orange.ui.organizeorange.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;

import com.belnera.component.BaseApplication;
import com.belnera.component.amaplocation.activity.ShowLocationActivity;
import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.imageloader.ImageLoader;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.utils.DateUtils;
import com.belnera.component.widget.dialog.CustomWidthAlertDialog;
import com.belnera.component.widget.dialog.DialogUtils;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeCircleImpl;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.domain.ImageInfoBean;
import com.calvovo.orange.friendcircle.model.OrangeCircleModel;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;
import com.calvovo.orange.ui.organizeorange.adapter.RegisterForViewHolder;
import com.calvovo.orange.ui.organizeorange.model.ActivityBean;
import com.calvovo.orange.ui.organizeorange.model.FilmBean;
import com.calvovo.orange.ui.organizeorange.model.PicJsonListBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>
 * 创建一个活动报名界面
 */

public class RegisterForActivity extends BaseActivity implements View.OnClickListener, TextWatcher, BaseCallBack {
    /**
     * Party size sent as aeNumber; the buttons and afterTextChanged keep it within 1..2.
     */
    private int personNum = 1;
    private String mFilmId;
    private String mActivityId;
    private RegisterForViewHolder mHolder;
    private OrangeCircleModel circleModel;
    /**
     * lat, lon and address are only filled once the activity detail arrives; until then the map
     * button passes zeros and a null address.
     */
    private double lat;
    private double lon;
    private String address;
    public static final String ACTIVITY_REGISTFOR = "activity_registfor";

    /**
     * The film id may be null or empty, which hides the film request and lets the activity's own
     * picture become the cover.
     */
    public static void newInstance(Activity activity, String activityId, String filmId) {
        Intent intent = new Intent(activity, RegisterForActivity.class);
        intent.putExtra(Constants.EXTRA_ID, activityId);
        intent.putExtra(Constants.EXTRA_FILM_ID, filmId);
        activity.startActivity(intent);
    }


    private void getIntentValue() {
        Intent intent = getIntent();
        if (intent != null) {
            mActivityId = intent.getStringExtra(Constants.EXTRA_ID);
            mFilmId = intent.getStringExtra(Constants.EXTRA_FILM_ID);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the extras before super.onCreate, so mActivityId and mFilmId are already set
        // before the base class runs its own creation steps.
        getIntentValue();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_for_main);
    }

    @Override
    protected void initView() {
        mHolder = new RegisterForViewHolder(this, mRootView);
        // Seeds personNum from the count field's initial text before the watcher is attached, so
        // this first read does not go through afterTextChanged.
        personNum = Integer.valueOf(mHolder.personNumEt.getText().toString());
        mHolder.personNumEt.addTextChangedListener(this);
    }

    @Override
    protected void initData() {
        mHolder.addBtn.setOnClickListener(this);
        mHolder.reduceBtn.setOnClickListener(this);
        mHolder.submitBtn.setOnClickListener(this);
        mHolder.mapNavitBtn.setOnClickListener(this);
        circleModel = new OrangeCircleModel(this, this);
        // Both requests report back to this screen's onSuccess or onError, because the model was
        // built with this as its callback.
        circleModel.getOrganizeActivityDetail(mActivityId);
        if (!TextUtils.isEmpty(mFilmId)) {
            circleModel.getFilmInfo(mFilmId);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_register_for_add:
                // 人数加一，最多两人
                if (personNum >= 2) {
                    ToastUtils.showToast("最多两人");
                    return;
                }
                personNum = personNum + 1;
                mHolder.personNumEt.setText(String.valueOf(personNum));

                break;
            case R.id.activity_register_for_reduce:
                // 人数减一，最少一人
                if (personNum <= 1) {
                    ToastUtils.showToast("最少一人");
                    return;
                }
                personNum = personNum - 1;
                mHolder.personNumEt.setText(String.valueOf(personNum));
                break;
            case R.id.activity_register_for_submit_btn:
                submitInfo();
                break;
            case R.id.activity_register_for_show_address_nav:
                // The address is passed twice, once for each of the two text parameters of the map
                // screen.
                ShowLocationActivity.newInstance(mContext, lat, lon, address, address);
                break;
            default:
                break;
        }
    }

    /**
     * 提交本次活动申请
     */
    private void submitInfo() {
        String userName = mHolder.registorName.getText().toString();
        String userPhone = mHolder.registorPhone.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.showToast("请输入姓名");
            return;
        }
        if (TextUtils.isEmpty(userPhone)) {
            ToastUtils.showToast("请输入手机号");
            return;
        }
        // Accepts only phone text of exactly 11 characters; 10 or 12 characters both reach the
        // error toast.
        if (userPhone.length() >= 11 && userPhone.length() <= 11) {
        } else {
            ToastUtils.showToast("请输入正确的手机号");
            return;
        }
        if (personNum < 1) {
            ToastUtils.showToast("最少一人");
            return;
        }
        // Request body for the enrolment: the activity id, the current user id, the submit time
        // formatted as yyyy-MM-dd HH:mm:ss, the party size and the contact name and phone.
        Map<String, Object> params = new HashMap<>();
        params.put("aeActivityPkId", mActivityId);
        params.put("aeUserCode", AppUserInfoManager.getInstance().getUserId());
        params.put("aeTime", DateUtils.formatByMilliseconds2Str(System.currentTimeMillis(),
                "yyyy-MM-dd HH:mm:ss"));
        params.put("aeNumber", personNum);
        params.put("aeLinkman", userName);
        params.put("aeTel", userPhone);

        BaseApplication.getHttpManager().executNetworkRequests(OrangeCircleImpl.getInstance().addActivityEnroll(this, params, new HttpOnNextListener<String>() {
            @Override
            public void onNext(String o, String msg) {
                Log.e("orange----registor-", o);

                // Posts the plain string constant, so EventBus subscribers for String can tell
                // that a sign-up happened and refresh before this screen closes.
                EventBus.getDefault().post(ACTIVITY_REGISTFOR);
                RegisterForActivity.this.finish();
            }

            @Override
            public void onError(String msg, Throwable e, String errorCode) {
                Log.e("orange----registor-", String.valueOf(msg), e);
                // Shows the server message when there is one, otherwise a generic failure text.
                ToastUtils.showToast(TextUtils.isEmpty(msg) ? "报名失败" : msg);
            }
        }));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // 输入框被清空时不做校验
        if (TextUtils.isEmpty(s)) {
            return;
        }
        // Typing 5 shows the too-many toast and writes "2"; that write re-enters here and sets
        // personNum to 2. Typing 0 writes "1" the same way.
        int persons = Integer.valueOf(s.toString());
        if (persons > 2) {
            ToastUtils.showToast("最多两人");
            // personNum is updated when the clamped text passes through here again.
            mHolder.personNumEt.setText("2");
        } else if (persons <= 0) {
            ToastUtils.showToast("最少一人");
            mHolder.personNumEt.setText("1");
        } else {
            personNum = persons;
        }
    }

    @Override
    public void onSuccess(Object o) {
        // The activity detail and the film info arrive on this one callback in either order, so
        // the result is routed by its runtime type.
        if (o instanceof ActivityBean) {
            setViewData((ActivityBean) o);
        }
        if (o instanceof FilmBean) {
            setFimeViewDate((FilmBean) o);
        }
    }

    @Override
    public void onError(String error) {

    }

    /**
     * Uses the first image of the film's picture list as the cover; a missing list, an empty list
     * or a null first entry leaves the current image or loads an empty URL.
     */
    private void setFimeViewDate(FilmBean filmBean) {
        if (filmBean != null) {
            PicJsonListBean picListBean = filmBean.getPicJsonListBean();
            List<ImageInfoBean> images = picListBean == null ? null : picListBean.getImageList();
            if (images != null && !images.isEmpty()) {
                ImageInfoBean imageInfoBean = images.get(0);
                ImageLoader.load(mContext, mHolder.oOVideoImageIv, imageInfoBean == null ? "" : imageInfoBean.upUrl, ImageLoader.defVideoConfig,
                        null);
            }
        }
    }

    private void setViewData(ActivityBean activityBean) {
        if (activityBean == null) {
            return;
        }

        lat = activityBean.getAcLat();
        lon = activityBean.getAcLong();
        address = activityBean.getAcAddress();
        mHolder.oOVieoTitleTv.setText(activityBean.getAcName());
        // The text shows the activity's minimum attendance, which is the number of seats needed
        // for the activity to go ahead.
        mHolder.saleStatusHint.setText("超过" + activityBean.getAcMinPerson() + "席即成功");

        String hm = DateUtils.getHM(activityBean.getAcEndTime());
        mHolder.showTime.setText(DateUtils.getMDWHM(activityBean.getAcStartTime()) + "-" + hm);
        mHolder.showAddress.setText(activityBean.getAcAddress());

        long day = DateUtils.dateDiffOfToday(activityBean.getAcJoinEndTime());
        // Hides the days-left badge when the sign-up deadline is zero days from today; otherwise
        // shows the same difference, for example "仅剩3天".
        if (day == 0) {
            mHolder.detailDay.setVisibility(View.GONE);
        } else {
            mHolder.detailDay.setVisibility(View.VISIBLE);
            mHolder.detailDay.setText("仅剩" + DateUtils.dateDiffOfToday(activityBean.getAcJoinEndTime()) + "天");
        }
        // The progress bar's maximum is the seat cap and its progress is the bean's remainder
        // value.
        mHolder.salePro.setMax(activityBean.getAcMaxPerson());
        mHolder.salePro.setProgress(activityBean.getRemainder());
        // With 20 seats and 15 joined, the text reads "仅剩5/20席"; with 20 of 20 joined, it reads as
        // sold out.
        if (activityBean.getAcMaxPerson() == activityBean.getAcHasJoinPerson()) {
            mHolder.saleStatus.setText("已售罄");
        } else {
            mHolder.saleStatus.setText("仅剩" + (activityBean.getAcMaxPerson() - activityBean.getAcHasJoinPerson()) + "/" + activityBean.getAcMaxPerson() + "席");
        }

        // The activity's picture is used as the cover only when no film id was given, so a film
        // poster is never replaced, whichever response comes first.
        if (TextUtils.isEmpty(mFilmId)) {
            PicJsonListBean picListBean = activityBean.getPicListBean();
            if (picListBean != null) {
                List<ImageInfoBean> images = picListBean.getImageList();
                if (images != null && images.size() > 0) {
                    ImageLoader.load(mContext, mHolder.oOVideoImageIv, images.get(0).upUrl, ImageLoader.defVideoConfig,
                            null);
                }
            }
        }
    }

    /**
     * 活动报名  返回键    提示状态
     */
    @Override
    public void onBackPressed() {
        // Back press never leaves directly; the screen closes only when the confirm button of the
        // dialog is tapped, and cancel keeps the form as it is.
        DialogUtils.createAlertDialog(mContext, "温馨提醒", "是否放弃此次编辑？",
                new CustomWidthAlertDialog.OnCancelBtnClick("取消"), new CustomWidthAlertDialog.OnBtnClickListener("确定") {
                    @Override
                    public void onClick(CustomWidthAlertDialog customDialog, View view) {
                        RegisterForActivity.this.finish();
                    }
                }).show();
    }
}
