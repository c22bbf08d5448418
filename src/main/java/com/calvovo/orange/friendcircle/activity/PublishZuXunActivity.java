/*
 * Lets the user compose a post with up to nine images and an optional location, then submit it.
 * `initView` builds the view holder, a `PublishModel` that reports back through this class's
 * `onSuccess`/`onError`, and the title bar whose release button calls `saveComment`. `initData`
 * then binds the shared `mImagDatas` list to the image grid; `setPhotoView` reads `viewHolder`, so
 * it depends on `initView` having run first. The camera, album and location screens all return
 * through `onActivityResult`, which updates the image list or the location fields. `saveComment`
 * later reads those location fields into the request.
 */
package com.calvovo.orange.friendcircle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.jcodecraeer.xrecyclerview.MeasuredLinearLayoutManager;
import com.belnera.component.apputils.DensityUtil;
import com.belnera.component.apputils.HideSoftKeyBoard;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.photopicker.ImageConfig;
import com.belnera.component.photopicker.SelectModel;
import com.belnera.component.photopicker.intent.PhotoPickerConfig;
import com.belnera.component.photopicker.intent.PhotoPickerManager;
import com.belnera.component.widget.CustomButtons;
import com.belnera.component.widget.dialog.CustomPopwindow;
import com.belnera.component.widget.dialog.CustomWidthAlertDialog;
import com.belnera.component.widget.dialog.DialogUtils;
import com.belnera.component.widget.recyclerview.SimpleItemTouchHelperCallback;
import com.belnera.component.widget.textview.base.CustomTextView;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.friendcircle.adapter.PublishZuXunViewHolder;
import com.calvovo.orange.friendcircle.bean.OrangeCircleContentBean;
import com.calvovo.orange.friendcircle.model.PublishModel;
import com.calvovo.orange.ui.main.activity.ImagePreviewActivity;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;
import com.calvovo.orange.ui.view.ImageSelectAdapter;
import com.calvovo.orange.ui.view.OnItemDeleteClickListener;
import com.calvovo.orange.ui.view.OnItemShowClickListener;
import com.calvovo.orange.ui.view.OnRecyclerViewItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublishZuXunActivity extends BaseActivity implements OnRecyclerViewItemClickListener,
        OnItemDeleteClickListener, OnItemShowClickListener<Integer>, BaseCallBack<Object> {
    /**
     * Request code for the location-selection screen. Its result is handled under both `RESULT_OK`
     * and the custom result code 123.
     */
    public static final int REQUEST_CODE = 0x0128;

    //图片选择
    private ImageSelectAdapter mImgAdapter;//图片适配器
    /**
     * The same list object is shared with the adapter, the album picker and the preview screen.
     * Casting it to `ArrayList` works because `setPhotoView` always creates it as an `ArrayList`.
     */
    private List<String> mImagDatas;//数据源
    /**
     * Request codes that tell album results (`_TAKE_PHOTO_`) apart from camera results
     * (`_CAMERA_`) in `onActivityResult`.
     */
    public static final int REQUEST_TAKE_PHOTO_CODE_FOR_WALL = 0x0123;
    public static final int REQUEST_CAMERA_CODE_FOR_WALL = 0x0124;
    //位置
    private PoiItem poiItem;
    /**
     * Location state taken from the chosen place. A value of 0 for `lat` or `lon` means "no
     * coordinates", and `saveComment` then leaves both out.
     */
    private String cityStr; //获取的城市
    private String provinceStr; //省
    private double lat; //获取定位的纬度
    private double lon; //经度

    public static final int PAGE_TYPE_ZUXUN = 0x0122;
    private int pageType;

    /**
     * Starts the screen with a page type extra. `getIntentValue` reads it back, defaulting to
     * `PAGE_TYPE_ZUXUN`.
     */
    public static void newInsatnce(Activity activity, int pageType) {
        Intent intent = new Intent(activity, PublishZuXunActivity.class);
        intent.putExtra(Constants.EXTRA_PAGE_TYPE, pageType);
        activity.startActivity(intent);
    }

    private void getIntentValue() {
        Intent intent = getIntent();
        if (intent != null) {
            pageType = intent.getIntExtra(Constants.EXTRA_PAGE_TYPE, PAGE_TYPE_ZUXUN);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentValue();
        setContentView(R.layout.activity_publish_zuxun);
    }

    private PublishZuXunViewHolder viewHolder;
    private PublishModel model;

    @Override
    protected void initView() {
        viewHolder = new PublishZuXunViewHolder(mRootView, mContext);
        model = new PublishModel(this, this);


        //初始化
        initTitle();
        // Passes the current `poiItem` to the selection screen. Its reply arrives in
        // `onActivityResult` under `REQUEST_CODE`.
        viewHolder.locationTv.setOnClickListener(v ->
                PublishAboutSelectLocationActivity.launchActivity(mContext, REQUEST_CODE, poiItem));
    }

    private void initTitle() {
        TitleBarViewHolder titleBarHolder = new TitleBarViewHolder(mContext, mRootView);
        titleBarHolder.addTitleBarBackBtn(this);
        titleBarHolder.titleBarBackBtn.setOnClickListener(v -> onBackPressed());
        //发布
        CustomTextView titleBarReleaseBtn = CustomButtons.getTitleBarNoIconBtn(this, "发布");
        titleBarReleaseBtn.setBackground(getResources().getDrawable(R.drawable.select_orange_fb7d28_radius_360));
        titleBarReleaseBtn.setHeight(DensityUtil.dp2px(20f));
        titleBarReleaseBtn.setTextColor(getResources().getColor(R.color.white));
        titleBarHolder.addBtnToTitleBar(titleBarReleaseBtn, false);
        titleBarReleaseBtn.setOnClickListener(v -> saveComment());
        intTitleInput(titleBarHolder);
    }

    private void intTitleInput(TitleBarViewHolder titleBarHolder) {
        String title = "发布组训";
        titleBarHolder.setTitleText(title);
    }

    /**
     * Returns without sending anything when `isSubmitInfo` is false. Otherwise it builds the
     * parameter map from the fixed type plus whichever location fields are set. It then hands the
     * images, map and content bean to `uploadImage`, whose outcome arrives through `onSuccess` or
     * `onError`.
     */
    private void saveComment() {
        if (!viewHolder.isSubmitInfo()) {
            return;
        }
        OrangeCircleContentBean contentBean = viewHolder.contentBean;
        //选择位置信息
        Map<String, Object> param = new HashMap();
        String type = "剧组信息";
        param.put("moType", type);
        // Both coordinates must be non-zero. For example, lat 30.5 with lon 0 sends neither.
        if (lat != 0 && lon != 0) {
            param.put("moLong", lon);
            param.put("moLat", lat);
        }
        // Only real text is sent. The "所在位置" placeholder is set as a hint, so it is not returned
        // by `getText` and never becomes the location name.
        if (!TextUtils.isEmpty(viewHolder.locationTv.getText().toString())) {
            param.put("moLocationName", viewHolder.locationTv.getText().toString());
        }
        if (!TextUtils.isEmpty(cityStr)) {
            param.put("moCity", cityStr);
        }
        if (!TextUtils.isEmpty(provinceStr)) {
            param.put("moProvince", provinceStr);
        }
        model.uploadImage(mImagDatas, param, contentBean);
    }

    @Override
    protected void initData() {
        setPhotoView();
    }

    /**
     * 设置图片
     */
    private void setPhotoView() {
        // Keeps an existing list, so the selection survives if this runs again.
        if (mImagDatas == null) {
            mImagDatas = new ArrayList<>();
        }
        MeasuredLinearLayoutManager manager = new MeasuredLinearLayoutManager(this, 4);
        manager.setScrollEnabled(true);
        viewHolder.mRecyclerView.setLayoutManager(manager);
        viewHolder.mRecyclerView.setHasFixedSize(true);
        mImgAdapter = new ImageSelectAdapter(this, mImagDatas);
        viewHolder.mRecyclerView.setAdapter(mImgAdapter);
        //添加点击事件
        mImgAdapter.setmOnItemClickListener(this);
        mImgAdapter.setmOnItemDeleteClickListener(this);
        mImgAdapter.setmOnItemShowClickListener(this);
        //添加删除功能
        mImgAdapter.setRemove(true);
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mImgAdapter);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(viewHolder.mRecyclerView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only `RESULT_OK` and the custom code 123 are handled. Any other result, such as a
        // cancel, leaves all state unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TAKE_PHOTO_CODE_FOR_WALL:
                    //相册选完后返回的图片路径
                    List<String> paths = PhotoPickerManager.getAlbmPhotoPathResult(resultCode, data);
                    // The album picker was given the current selection, so its result is the full
                    // new selection. That is why the list is replaced rather than appended. A null
                    // result keeps the old list.
                    if (paths != null) {
                        mImagDatas.clear();
                        mImagDatas.addAll(paths);
                    }
                    updatePhotoView();
                    break;
                case REQUEST_CAMERA_CODE_FOR_WALL:
                    // A camera shot adds one path to the existing selection.
                    String cameraPhotoPath = PhotoPickerManager.getCameraPhotoPathResult(mContext, resultCode);
                    mImagDatas.add(cameraPhotoPath);
                    updatePhotoView();
                    break;
                case REQUEST_CODE:
                    if (data != null) {
                        //获取选择的位置
                        boolean isShowAdName
                                = data.getBooleanExtra(com.calronor.videoedit_lib.common.Constants.EXTRA_IS_SHOW_ADNAME, true);
                        if (isShowAdName) {
                            poiItem = data.getParcelableExtra(Constants.EXTRA_BEAN);
                            if (poiItem == null) {
                                viewHolder.locationTv.setHint("所在位置");
                            } else {
                                if (TextUtils.isEmpty(poiItem.getTitle())) {
                                    viewHolder.locationTv.setHint("所在位置");
                                } else {
                                    viewHolder.locationTv.setText(poiItem.getTitle());
                                }
                            }
                            if (poiItem != null) {
                                cityStr = poiItem.getCityName();
                                provinceStr = poiItem.getProvinceName();
                                LatLonPoint point = poiItem.getLatLonPoint();
                                // A place without a point gets 0/0, so `saveComment` sends its
                                // name, city and province but no coordinates.
                                lat = point == null ? 0d : point.getLatitude();
                                lon = point == null ? 0d : point.getLongitude();
                            }
                        } else {
                            poiItem = null;
                            cityStr = "";
                            provinceStr = "";
                            lat = 0d;
                            lon = 0d;
                            viewHolder.locationTv.setText("");
                            viewHolder.locationTv.setHint("所在位置");
                        }
                    }
                    break;
            }
        } else if (resultCode == 123) {
            switch (requestCode) {
                case REQUEST_CODE:
                    if (data != null) {
                        viewHolder.locationTv.setText(data.getStringExtra(Constants.EXTRA_ADD_NAME));
                        cityStr = data.getStringExtra(Constants.EXTRA_CITY);
                        provinceStr = "";
                        lat = 0d;
                        lon = 0d;
                        if (poiItem != null) {
                            poiItem = null;
                        }
                    }
                    break;
            }
        }
    }

    /* 刷新已选图片列表 */
    private void updatePhotoView() {
        // Points the adapter at the current list and redraws it. The adapter normally already
        // exists from `setPhotoView`.
        if (mImgAdapter == null) {
            mImgAdapter = new ImageSelectAdapter(this, mImagDatas);
        } else {
            mImgAdapter.setmDatas(mImagDatas);
        }
        mImgAdapter.notifyDataSetChanged();
    }

    /**
     * 删除图片
     *
     * @param view
     * @param path
     */
    @Override
    public void onItemDeleteClick(View view, String path) {
        // `List.remove` by value drops the first entry equal to the path.
        if (path == null)
            return;
        mImagDatas.remove(path);
        updatePhotoView();

    }

    @Override
    public void onItemClick(View view, int postion) {
        HideSoftKeyBoard.hideSoftKeyboard(mContext);
        //添加选项
        DialogUtils.createPopwindow(mContext, "选取图片", "取消"
                , new CustomPopwindow.OnBtnClickListener("拍照") {
                    @Override
                    public void onClick(CustomPopwindow customPopwindow, View view) {
                        // 启动拍照界面
                        PhotoPickerManager.pickPhotoByCustomCamera(mContext, REQUEST_CAMERA_CODE_FOR_WALL);
                    }
                }, new CustomPopwindow.OnBtnClickListener("从相册选择") {
                    @Override
                    public void onClick(CustomPopwindow customPopwindow, View view) {
                        // 启动相册界面
                        PhotoPickerConfig config = new PhotoPickerConfig(mContext);
                        config.setSelectModel(SelectModel.MULTI);
                        // Preselects the current images so the picker returns the complete
                        // selection.
                        config.setSelectedPaths((ArrayList<String>) mImagDatas);
                        config.setShowCarema(false);
                        // The cap of 9 counts the already-selected images too, because they are
                        // passed in as selected paths.
                        config.setMaxTotal(9);
                        config.setRequestCode(REQUEST_TAKE_PHOTO_CODE_FOR_WALL);
                        ImageConfig imageconfig = new ImageConfig();
                        // Restricts the album to JPEG and PNG files.
                        imageconfig.mimeType = new String[]{"image/jpeg", "image/png"};
                        config.setImageConfig(imageconfig);

                        // 启动照片选择界面，并传入已选的图片
                        PhotoPickerManager.pickPhotoByCustomAlbm(config);
                    }
                }).showAtBottom(mRootView);
    }

    @Override
    public void onItemShowClick(View view, Integer postion) {
        //查看大图
        ImagePreviewActivity.intentActivity(mContext, (ArrayList<String>) mImagDatas, postion);
    }


    @Override
    public void onSuccess(Object bean) {
        // Closes the screen once the model reports a successful publish.
        this.finish();
    }

    @Override
    public void onError(String errorMsg) {
        Log.e("orange---publish-er---", errorMsg);
    }

    @Override
    public void onBackPressed() {
        // Every back press, including the title-bar back button, asks for confirmation. Only "确定"
        // closes the screen; "取消" keeps the edit.
        DialogUtils.createAlertDialog(mContext, "温馨提醒", "是否放弃此次编辑？",
                new CustomWidthAlertDialog.OnCancelBtnClick("取消"),
                new CustomWidthAlertDialog.OnBtnClickListener("确定") {
                    @Override
                    public void onClick(CustomWidthAlertDialog customWidthAlertDialog, View view) {
                        PublishZuXunActivity.this.finish();
                    }
                }).show();
    }
}
