/*
 * Collects options for the custom photo picker as extras on a single Intent, along with the
 * launching Activity and a request code. Each setter writes one extra and returns this, so calls
 * can be chained. PhotoPickerManager copies these extras into the Intent that starts
 * PhotoPickerActivity and passes getRequestCode to startActivityForResult. The request code starts
 * at REQUEST_TAKE_PHOTO_CODE unless setRequestCode changes it.
 */
package com.belnera.component.photopicker.intent;

import android.app.Activity;
import android.content.Intent;

import com.belnera.component.photopicker.ImageConfig;
import com.belnera.component.photopicker.SelectModel;

import java.util.ArrayList;

/**
 * 相册挑选结果回调配置类．
 */
public class PhotoPickerConfig {

    /**
     * 系统拍照请求码.
     */
    public static final int REQUEST_TAKE_PHOTO_CODE = 11;

    /**
     * Default request code that PhotoPickerManager uses when the camera is started without an
     * explicit code.
     */
    public static final int REQUEST_CAMERA_CODE = 15;

    private int requestCode = 0;

    private final Intent bundle;

    private Activity activity;

    {
        // Built in an instance initializer, so the extras holder exists before the constructor
        // body runs; every setter writes into this one final Intent.
        bundle = new Intent();
    }


    public PhotoPickerConfig(Activity activity) {
        // Replaces the field's initial 0, so a caller that never calls setRequestCode gets 11.
        requestCode = REQUEST_TAKE_PHOTO_CODE; //需要回调时给定默认值
        this.activity = activity;
    }

    // 设置是否显示拍照按钮
    public PhotoPickerConfig setShowCarema(boolean isShowCarema) {
        bundle.putExtra("show_camera", isShowCarema);
        return this;
    }

    // 设置最多选择图片的数量
    public PhotoPickerConfig setMaxTotal(int maxCount) {
        bundle.putExtra("max_select_count", maxCount);
        return this;
    }

    // 设置图片选择的模式
    public PhotoPickerConfig setSelectModel(SelectModel selectModel) {
        // Stores the mode as an int parsed from SelectModel.toString(), so that string must be a
        // decimal number or parseInt throws NumberFormatException.
        bundle.putExtra("select_count_mode", Integer.parseInt(selectModel.toString()));
        return this;
    }

    // 默认选择的图片
    public PhotoPickerConfig setSelectedPaths(ArrayList<String> selectedPaths) {
        bundle.putStringArrayListExtra("default_result", selectedPaths);
        return this;
    }


    public PhotoPickerConfig setImageConfig(ImageConfig config) {
        bundle.putExtra("image_config", config);
        return this;
    }

    public PhotoPickerConfig setClickImage(boolean click){
        bundle.putExtra("click_image",click);
        return this;
    }

    /**
     * Returns the live Intent field itself, so setter calls made afterwards still change what the
     * caller holds.
     */
    public Intent getBundle() {
        return bundle;
    }

    public Activity getActivity() {
        return activity;
    }


    public int getRequestCode() {
        return requestCode;
    }

    public PhotoPickerConfig setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }
}
