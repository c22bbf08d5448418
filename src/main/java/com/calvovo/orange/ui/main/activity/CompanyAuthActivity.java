/*
 * Collects a company verification request of six text fields and four document photos, then
 * uploads them together. Tapping a photo slot records its index in type and opens the image
 * picker; onActivityResult uses that index to store the picked file's path and show a cropped
 * preview. submitInfo checks every field and photo in a fixed order, stops at the first gap with a
 * toast, and otherwise hands the paths and the form map to OfficialAuthModel. The activity is also
 * the BaseCallBack for that upload, and success returns RESULT_OK to the caller that used
 * REQUEST_CODE.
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
import com.calvovo.orange.ui.main.adapter.CompanyAuthHolder;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;
import com.calvovo.orange.ui.main.model.OfficialAuthModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 企业认证
 */

public class CompanyAuthActivity extends BaseActivity implements View.OnClickListener,BaseCallBack {

    /**
     * Request code used by newInstance; the caller sees RESULT_OK with it only after a successful
     * upload.
     */
    public static final int REQUEST_CODE = 151;
    private CompanyAuthHolder mHolder;
    /**
     * Index of the photo slot being picked (0 face, 1 back, 2 licence, 3 official letter); set in
     * onClick and read when the picker returns, so only one pick can be pending at a time.
     */
    private int type;
    /**
     * Paths of the original picked files, one per slot; a null or empty value means that slot has
     * no photo yet.
     */
    private String idCardFacePath ,idCardBackPath ,businessPaht,officalPath;
    private OfficialAuthModel model;
    public static void newInstance(Activity activity) {
        Intent intent = new Intent(activity, CompanyAuthActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_auth);
    }

    @Override
    protected void initView() {
        mHolder = new CompanyAuthHolder(this, mRootView);
        // The activity is passed twice; it also implements BaseCallBack, whose onSuccess and
        // onError appear below.
        model = new OfficialAuthModel(this,this);
    }

    @Override
    protected void initData() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_company_auth_base_info_idcard_face: //证件正面照点击
                type = 0;
                selectPhoto();
                break;
            case R.id.activity_company_auth_base_info_idcard_back: //证件反面照点击
                type = 1;
                selectPhoto();
                break;
            case R.id.activity_company_auth_base_info_business_license: //营业执照
                type = 2;
                selectPhoto();
                break;
            case R.id.activity_company_auth_base_info_official_letter: //公章公函
                type = 3;
                selectPhoto();
                break;
            case R.id.layout_auth_bottom_submit_btn: //提交
                submitInfo();
                break;
        }
    }


    /**
     * Opens the gallery with the camera allowed, a single image, 4:3 crop and compression; the
     * result comes back under request code 188, which onActivityResult checks.
     */
    private void selectPhoto(){
        PictureSelector.create(mContext)
                .openGallery(PictureMimeType.ofImage())
                .isCamera(true)
                .previewImage(false)
                .compress(true)
                .enableCrop(true)
                .withAspectRatio(4, 3)
                .maxSelectNum(1)
                .minimumCompressSize(70)// 小于70kb的图片不压缩
                .forResult(188);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the picker is handled; a cancelled pick leaves the slot's
        // previous path unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 188){
            List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
            if (list!=null && list.size()>0){
                LocalMedia localMedia = list.get(0);
                String mimeType = localMedia.getPictureType();
                // A result whose picture type is empty or lacks "image" is ignored, so the slot
                // keeps its old value.
                if (!TextUtils.isEmpty(mimeType) && mimeType.contains("image")){//图片
                    switch (type){
                        case 0: //上传身份证正面照
                            // The original path is kept for upload while the preview loads the
                            // cropped copy; picking again for the same slot replaces both.
                            idCardFacePath = localMedia.getPath();
                            Glide.with(mContext).load(localMedia.getCutPath()).into(mHolder.idCardFaceIv);
                            break;
                        case 1: //上传身份证反面照
                            idCardBackPath = localMedia.getPath();
                            Glide.with(mContext).load(localMedia.getCutPath()).into(mHolder.idCardBackIv);
                            break;
                        case 2: //上传营业执照
                            businessPaht = localMedia.getPath();
                            Glide.with(mContext).load(localMedia.getCutPath()).into(mHolder.orgBusiessIv);
                            break;
                        case 3: //上传公函
                            officalPath = localMedia.getPath();
                            Glide.with(mContext).load(localMedia.getCutPath()).into(mHolder.idOfficalIv);
                            break;
                    }
                }
            }
        }
    }


    private void submitInfo(){
        String orgAllName = mHolder.orgAllNameEt.getText().toString();
        String orgCode = mHolder.orgCodeEt.getText().toString();
        String orgAuthTitle = mHolder.orgAuthTitleEt.getText().toString();
        String approvalName = mHolder.orgNameEt.getText().toString();
        String approvalIdCard = mHolder.orgIdCardEt.getText().toString();
        String orgEmail = mHolder.orgEmailEt.getText().toString();
        // Text fields are checked first in on-screen order, then the four photos; the first
        // missing one is toasted and nothing is sent. Values are not trimmed, so a field holding
        // only spaces passes.
        if(TextUtils.isEmpty(orgAllName)){
            ToastUtils.showToast("请输入企业全称");
            return;
        }

        if(TextUtils.isEmpty(orgCode)){
            ToastUtils.showToast("请输入企业统一信用代码");
            return;
        }

        if(TextUtils.isEmpty(orgAuthTitle)){
            ToastUtils.showToast("请输入认证内容");
            return;
        }

        if(TextUtils.isEmpty(approvalName)){
            ToastUtils.showToast("请输入申请人姓名");
            return;
        }
        if(TextUtils.isEmpty(approvalIdCard)){
            ToastUtils.showToast("请输入身份证号");
            return;
        }
        if (TextUtils.isEmpty(orgEmail)){
            ToastUtils.showToast("请输入邮箱");
            return;
        }


        if (TextUtils.isEmpty(idCardFacePath)){
            ToastUtils.showToast("请上传身份证正面照");
            return;
        }
        if (TextUtils.isEmpty(idCardBackPath)){
            ToastUtils.showToast("请上传身份证反面照");
            return;
        }
        if (TextUtils.isEmpty(businessPaht)){
            ToastUtils.showToast("请上传营业执照");
            return;
        }
        if (TextUtils.isEmpty(officalPath)){
            ToastUtils.showToast("请上传盖章公函");
            return;
        }

        Map<String,String> map = new HashMap<String, String>();
        map.put("oaName",orgAllName);
        map.put("oaCode",orgCode);
        map.put("oaTitle",orgAuthTitle);
        map.put("oaApplayName",approvalName);
        map.put("oaApplyId",approvalIdCard);
        map.put("oaEmail",orgEmail);
        // The user id and primary-key id from AppUserInfoManager are added to the form alongside
        // the typed values.
        map.put("userCode", AppUserInfoManager.getInstance().getUserId());
        map.put("userPkId", AppUserInfoManager.getInstance().getUserPkId());

        // Files are listed in slot order 0 to 3: face, back, licence, letter.
        List<String> uploadList = new ArrayList<>();
        uploadList.add(idCardFacePath);
        uploadList.add(idCardBackPath);
        uploadList.add(businessPaht);
        uploadList.add(officalPath);
        model.uploadImage(uploadList,290,map);
    }

    @Override
    public void onSuccess(Object o) {
        // RESULT_OK is set before finish so the launching screen receives it in onActivityResult.
        setResult(Activity.RESULT_OK);
        finish();
        Log.e("upload---company",o.toString());
    }

    @Override
    public void onError(String error) {
        // Failures are only logged; the screen stays open with its inputs so the user can submit
        // again.
        Log.e("upload---company",error);
    }
}
