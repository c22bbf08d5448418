/*
 * Collects a personal verification request. The user types a real name, ID number, title and email
 * into fields owned by PersonalAuthHolder, and picks ID-card front and back photos from the
 * gallery or camera. A click on an image view records the slot being filled in type and then opens
 * the picker; onActivityResult routes the chosen image into that slot's path field and preview.
 * submitInfo checks the required inputs and hands the two photo paths and the text fields to
 * OfficialAuthModel, whose results come back through BaseCallBack. On success the page returns
 * RESULT_OK to the caller that started it with REQUEST_CODE.
 */
package com.calvovo.orange.ui.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bumptech.glide.Glide;
import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.base.activity.BaseActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.calvovo.orange.R;
import com.calvovo.orange.ui.main.adapter.PersonalAuthHolder;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;
import com.calvovo.orange.ui.main.model.OfficialAuthModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Class：PersonalAuthActivity
 */
public class PersonalAuthActivity extends BaseActivity implements View.OnClickListener , BaseCallBack {
    /**
     * Callers match this code in their own onActivityResult to learn that a verification was
     * submitted.
     */
    public static final int REQUEST_CODE = 0x98;

    private PersonalAuthHolder mHolder;

    /**
     * Original-file paths for the three slots, each null until an image is picked. submitInfo
     * requires the front and back paths; the work-proof path is stored and previewed but not added
     * to the upload.
     */
    private String idCardFacePath;
    private String idCardBackPath;
    private String workPorvPaht;
    /**
     * Created with this activity as both context and callback, so the model's results arrive in
     * onSuccess and onError.
     */
    private OfficialAuthModel model;

    /**
     * Slot for the next picked image: 0 is the front, 1 the back, 2 the work proof. onClick sets
     * it just before the picker opens, and onActivityResult reads it.
     */
    private int type;

    public static void newInstance(Activity activity){
        activity.startActivityForResult(new Intent(activity , PersonalAuthActivity.class) , REQUEST_CODE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_auth);
    }

    @Override
    protected void initView() {
        mHolder = new PersonalAuthHolder(this, mRootView);
        model = new OfficialAuthModel(this,this);
    }

    @Override
    protected void initData() {
        mHolder.submitBtn.setOnClickListener(this);
        mHolder.idCardFaceIv.setOnClickListener(this);
        mHolder.idCardBackIv.setOnClickListener(this);
        mHolder.workProveIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_auth_bottom_submit_btn:
                submitInfo();
                break;
            case R.id.activity_personal_auth_base_info_idcard_face://身份证正面照
                type = 0;
                selectPhoto();
                break;
            case R.id.activity_personal_auth_base_info_idcard_back://身份证反面照
                type = 1;
                selectPhoto();
                break;
            case R.id.activity_personal_auth_base_info_business_license://工作证明
                type = 2;
                selectPhoto();
                break;
        }
    }

    private void selectPhoto(){
        // Single image with camera, 4:3 crop and compression. Request code 188 is the one matched
        // in onActivityResult.
        PictureSelector.create(mContext)
                .openGallery(PictureMimeType.ofImage())
                .isCamera(true)
                .previewImage(false)
                .compress(true)
                .enableCrop(true)
                .withAspectRatio(4, 3)
                .maxSelectNum(1)
                .minimumCompressSize(70)
                .forResult(188);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns without touching any slot.
        if (resultCode ==RESULT_OK ){
            switch (requestCode){
                case 188:
                    List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                    // Only the first item is used, in line with maxSelectNum(1); an empty list
                    // changes nothing.
                    if (list != null && list.size() > 0){
                        LocalMedia localMedia = list.get(0);
                        String fileType = localMedia.getPictureType();
                        // A result that is not an image is ignored, so the slot keeps its previous
                        // path.
                        if (!TextUtils.isEmpty(fileType) && fileType.contains("image")){
                            switch (type){
                                case 0:
                                    // The original path is kept for upload, while the cropped file
                                    // is shown as the preview; the same holds for the other two
                                    // slots.
                                    idCardFacePath = localMedia.getPath();
                                    Glide.with(mContext).load(localMedia.getCutPath()).into(mHolder.idCardFaceIv);
                                    break;
                                case 1:
                                    idCardBackPath = localMedia.getPath();
                                    Glide.with(mContext).load(localMedia.getCutPath()).into(mHolder.idCardBackIv);
                                    break;
                                case 2:
                                    workPorvPaht = localMedia.getPath();
                                    Glide.with(mContext).load(localMedia.getCutPath()).into(mHolder.workProveIv);
                                    break;
                            }
                        }
                    }
                    break;
            }
        }
    }

    private void submitInfo() {
        // Checks run in screen order and stop at the first missing value with a toast. For
        // example, an empty name stops here before the ID number is looked at. Whitespace-only
        // text counts as filled.
        String realname = mHolder.realNameEt.getText().toString();
        String idcard = mHolder.idCardNumEt.getText().toString();
        String company = mHolder.authTitleEt.getText().toString();
        String email = mHolder.emailEt.getText().toString();

        if (TextUtils.isEmpty(realname)){
            ToastUtils.showToast("请输入真实姓名");
            return;
        }if (TextUtils.isEmpty(idcard)){
            ToastUtils.showToast("请输入身份证号");
            return;
        }if (TextUtils.isEmpty(company)){
            ToastUtils.showToast("请输入认证头衔");
            return;
        }if (TextUtils.isEmpty(email)){
            ToastUtils.showToast("请输入您的邮箱");
            return;
        }
        if (TextUtils.isEmpty(idCardFacePath)){
            ToastUtils.showToast("请上传身份证正面照");
            return;
        }if (TextUtils.isEmpty(idCardBackPath )){
            ToastUtils.showToast("请上传身份证反面照");
            return;
        }
        // The user code and primary key come from the signed-in user held by AppUserInfoManager.
        // The photo list is ordered front, then back.
        Map<String, Object> params = new HashMap<>();
        params.put("paName", realname);
        params.put("paCode",idcard);
        params.put("paTitle",company);
        params.put("paEmail",email);
        params.put("userCode", AppUserInfoManager.getInstance().getUserId());
        params.put("userPkId", AppUserInfoManager.getInstance().getUserPkId());
        List<String> photoList=new ArrayList<>();
        photoList.add(idCardFacePath);
        photoList.add(idCardBackPath);
        model.uploadImage(photoList, 289,params);
    }

    @Override
    public void onSuccess(Object o) {
        // Reports success to the launching activity before closing. The log call still runs
        // because finish only schedules the close.
        setResult(RESULT_OK);
        finish();
        Log.e("upload---company",o.toString());
    }

    @Override
    public void onError(String message) {
        // Failures are only logged, and the page stays open with its inputs, so the user can
        // submit again.
        Log.e("upload---company",message);
    }
}
