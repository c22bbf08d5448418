/*
 * A compose screen for posting a text-and-picture entry in one of three modes, picked by the
 * page-type extra. The mode sets whether the title box shows, the title text, and which fields
 * saveComment requires. Image paths live in mImagDatas, which the ImageSelectAdapter also holds;
 * picker, camera and location results come back through onActivityResult, which updates that list
 * or the location fields. At publish, saveComment builds a field map and hands it with the images
 * to PublishModel, whose callbacks either finish the screen or log the error. setPhotoView uses
 * mRecyclerView found in initView, so initView must run before initData.
 */
package com.calvovo.orange.friendcircle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.jcodecraeer.xrecyclerview.MeasuredLinearLayoutManager;
import com.belnera.component.apputils.DensityUtil;
import com.belnera.component.apputils.HideSoftKeyBoard;
import com.belnera.component.apputils.ToastUtils;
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

/*
 *
 * 新增图文，话题，剧组信息
 */

public class PublisPicAndTextActivity extends BaseActivity implements OnRecyclerViewItemClickListener, OnItemDeleteClickListener, OnItemShowClickListener<Integer>, BaseCallBack<Object> {
    /**
     * Constants
     */
    public static final int PAGE_TYPE_ALBUM_TXT = 289;//图文
    public static final int PAGE_TYPE_ZUXUN = 290;//组训
    public static final int PAGE_TYPE_TALK_SUBJECT = 291;//话题
    /**
     * Request codes given to the album picker and the camera, and matched again in
     * onActivityResult to tell the results apart.
     */
    public static final int REQUEST_TAKE_PHOTO_CODE_FOR_WALL = 291;//从相册选择图片
    public static final int REQUEST_CAMERA_CODE_FOR_WALL = 292;//直接去拍照
    /**
     * Request code for the location-picking activity launched from locationTv.
     */
    public static final int REQUEST_CODE = 296;//选择地址


    private EditText editText;
    private EditText titleEdit;
    private RecyclerView mRecyclerView;
    private TextView locationTv;
    private ImageSelectAdapter mImgAdapter;
    /**
     * Image paths shown by the adapter, which gets this same list. An album result replaces the
     * contents, a camera result appends one path, and a delete removes one.
     */
    private List<String> mImagDatas;
    private LinearLayout inputBox;

    /**
     * Defaults to PAGE_TYPE_ALBUM_TXT when the extra is missing. A value outside the three
     * constants falls to the crew-info checks in saveComment.
     */
    private int pageType;
    private PublishModel model;
    //记录地址
    private PoiItem poiItem;
    /**
     * Zero means no coordinates: a cleared or name-only location sets both back to 0, and
     * saveComment then leaves them out.
     */
    private double lon;    //经度
    private double lat; //纬度
    private String cityStr;
    private String provinceStr;


    /**
     * 跳转页面
     */
    public static void newInstance(Activity activity, int pageType) {
        // Started with startActivity, so no result comes back to the caller.
        Intent intent = new Intent(activity, PublisPicAndTextActivity.class);
        intent.putExtra(Constants.EXTRA_PAGE_TYPE, pageType);
        activity.startActivity(intent);
    }

    /**
     * 接受参数
     */
    private void getIntentValue() {
        Intent intent = getIntent();
        if (intent != null) {
            pageType = intent.getIntExtra(Constants.EXTRA_PAGE_TYPE, PAGE_TYPE_ALBUM_TXT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads pageType before the layout is set up, so later setup that switches on it sees the
        // real mode.
        getIntentValue();
        setContentView(R.layout.activity_comment_organize_orange);
        // The activity is passed as the callback too, so the upload outcome arrives in onSuccess
        // or onError.
        model = new PublishModel(this, this);
    }

    /**
     * desc : 标题栏
     */
    @Override
    protected void initView() {
        TitleBarViewHolder holder = new TitleBarViewHolder(mContext, mRootView);
        holder.addTitleBarBackBtn(this);
        // Routes the title-bar back button through onBackPressed so it shows the same discard
        // prompt as the system back key.
        holder.titleBarBackBtn.setOnClickListener(view -> onBackPressed());
        CustomTextView mPublishBtn = CustomButtons.getTitleBarNoIconBtn(this, "发布");
        mPublishBtn.setBackground(getResources().getDrawable(R.drawable.select_orange_fb7d28_radius_360));
        mPublishBtn.setHeight(DensityUtil.dp2px(20));
        mPublishBtn.setTextColor(getResources().getColor(R.color.white));
        holder.addBtnToTitleBar(mPublishBtn, false);
        mPublishBtn.setOnClickListener((view -> saveComment()));
        inputBox = findViewById(R.id.activity_comment_organize_orange_title_box);
        titleEdit = findViewById(R.id.activity_comment_organize_orange_title_et);
        editText = findViewById(R.id.activity_comment_organize_orange_et);
        mRecyclerView = findViewById(R.id.activity_comment_organize_orange_img_recyclerview);
        locationTv = findViewById(R.id.activity_comment_organize_orange_location);
        // Passes the current poiItem, which is null until a location has been chosen. The answer
        // returns under REQUEST_CODE.
        locationTv.setOnClickListener(view -> PublishAboutSelectLocationActivity.launchActivity(mContext, REQUEST_CODE, poiItem));
        intTitleInput(holder);
    }

    /**
     * 根据类型设置标题标题
     */
    private void intTitleInput(TitleBarViewHolder holder) {
        // Only the crew-info mode shows the title box. There is no default branch, so any other
        // value leaves the layout's visibility and title unchanged.
        switch (pageType) {
            case PAGE_TYPE_ALBUM_TXT:
                inputBox.setVisibility(View.GONE);
                holder.setTitleText("发布图文");
                break;
            case PAGE_TYPE_ZUXUN:
                inputBox.setVisibility(View.VISIBLE);
                holder.setTitleText("发布组训");
                break;
            case PAGE_TYPE_TALK_SUBJECT:
                inputBox.setVisibility(View.GONE);
                holder.setTitleText("发布话题");
                break;
        }
    }

    private void saveComment() {
        String title = titleEdit.getText().toString();
        String content = editText.getText().toString();
        OrangeCircleContentBean bean = new OrangeCircleContentBean();
        // Extra fields sent with the upload. moType names the kind of post, and location keys are
        // added below only when they have values.
        Map<Object, Object> map = new HashMap<>();
        if (pageType == PAGE_TYPE_ALBUM_TXT) {
            // The check fails only when the text and the image list are both empty. For example,
            // empty text with one image passes.
            if (TextUtils.isEmpty(content) && (mImagDatas == null || mImagDatas.isEmpty())) {
                ToastUtils.showToast("请输入文字，或者添加图片");
                return;
            }
            bean.setContent(content);
            map.put("moType", "图文");
        } else if (pageType == PAGE_TYPE_TALK_SUBJECT) {
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showToast("请输入话题内容");
                return;
            } else {
                // Sends whatever titleEdit holds, even though its box is hidden in this mode.
                bean.setTitle(title);
                bean.setContent(content);
                map.put("moType", "话题");
            }
        } else {
            // Covers crew info and any unknown pageType. The title is checked before the content,
            // so only the first missing field is reported.
            if (TextUtils.isEmpty(title)) {
                ToastUtils.showToast("请输入项目名称");
                return;
            } else if (TextUtils.isEmpty(content)) {
                ToastUtils.showToast("请输入项目描述");
                return;
            } else {
                bean.setTitle(title);
                bean.setContent(content);
                map.put("moType", "剧组信息");
            }

        }
        // Coordinates are sent only when both are nonzero. For example, lat 31.2 with lon 0 sends
        // neither.
        if (lat != 0 && lon != 0) {
            map.put("moLong", lon);
            map.put("moLat", lat);
        }
        // Reads the shown text, not the hint, so a view that only shows the hint adds no location
        // name.
        if (!TextUtils.isEmpty(locationTv.getText().toString())) {
            map.put("moLocationName", locationTv.getText().toString());
        }
        if (!TextUtils.isEmpty(cityStr)) {
            map.put("moCity", cityStr);
        }
        if (!TextUtils.isEmpty(provinceStr)) {
            map.put("moProvince", provinceStr);
        }
        // The image list may be empty here, as in a text-only post or a topic.
        model.uploadImage(mImagDatas, map, bean);
    }

    @Override
    protected void initData() {
        setPhotoView();
    }

    /**
     * dec: 加载视图
     */
    private void setPhotoView() {
        // Keeps any existing list so paths already chosen are not lost.
        if (mImagDatas == null) {
            mImagDatas = new ArrayList<>();
        }
        MeasuredLinearLayoutManager layoutManager = new MeasuredLinearLayoutManager(this, 3);
        layoutManager.setScrollEnabled(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);

        mImgAdapter = new ImageSelectAdapter(this, mImagDatas);
        mRecyclerView.setAdapter(mImgAdapter);
        mImgAdapter.setmOnItemClickListener(this);
        mImgAdapter.setmOnItemDeleteClickListener(this);
        mImgAdapter.setmOnItemShowClickListener(this);
        mImgAdapter.setRemove(true);
        // Connects drag and swipe gestures to the adapter through SimpleItemTouchHelperCallback.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mImgAdapter);

        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(mRecyclerView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_TAKE_PHOTO_CODE_FOR_WALL) {
                // The picker is opened with the current paths preselected, so its result is the
                // full selection and replaces the list. A null result leaves the list unchanged,
                // but the view is still refreshed.
                List<String> path = PhotoPickerManager.getAlbmPhotoPathResult(resultCode, data);
                if (path != null) {
                    mImagDatas.clear();
                    mImagDatas.addAll(path);
                }
                updatePhotoView();
            } else if (requestCode == REQUEST_CAMERA_CODE_FOR_WALL) {
                String path = PhotoPickerManager.getCameraPhotoPathResult(mContext, resultCode);
                // A camera shot appends one path to whatever is already selected.
                mImagDatas.add(path);
                updatePhotoView();
            } else if (requestCode == REQUEST_CODE) {

                if (data != null) {
                    // The flag defaults to true when the extra is missing. False means no location
                    // should be shown, so every location field is reset and the hint is restored.
                    boolean isShow = data.getBooleanExtra(com.calronor.videoedit_lib.common.Constants.EXTRA_IS_SHOW_ADNAME, true);

                    if (isShow) {

                        // When poiItem is null or has an empty title, only the hint is set and the
                        // text is not touched.
                        poiItem = data.getParcelableExtra(Constants.EXTRA_BEAN);
                        if (poiItem == null) {
                            locationTv.setHint("所在位置");
                        } else if (TextUtils.isEmpty(poiItem.getTitle())) {
                            locationTv.setHint("所在位置");
                        } else {
                            locationTv.setText(poiItem.getTitle());
                        }

                        if (poiItem!=null){
                            cityStr = poiItem.getCityName();
                            provinceStr = poiItem.getProvinceName();

                            LatLonPoint latLonPoint = poiItem.getLatLonPoint();
                            // A missing LatLonPoint gives 0 for both values, which saveComment
                            // treats as no coordinates.
                            lat = latLonPoint == null?0:latLonPoint.getLatitude();
                            lon = latLonPoint == null?0:latLonPoint.getLongitude();
                        }

                    } else {
                        poiItem = null;
                        cityStr = "";
                        provinceStr = "";
                        lat = 0;
                        lon = 0;

                        locationTv.setText("");
                        locationTv.setHint("所在位置");
                    }
                }

            }
        } else if (resultCode == 123) {
            if (requestCode == REQUEST_CODE && data != null) {
                locationTv.setText(data.getStringExtra(Constants.EXTRA_ADD_NAME));
                cityStr = data.getStringExtra(Constants.EXTRA_CITY);
                provinceStr = "";
                lat = 0;
                lon = 0;
                if (poiItem != null) {
                    poiItem = null;
                }
            }
        }

    }

    /**
     * The adapter is normally built in setPhotoView. setmDatas passes the same list back, and
     * notifyDataSetChanged redraws every item, including after a drag has changed the order.
     */
    private void updatePhotoView() {
        if (mImgAdapter == null) {
            mImgAdapter = new ImageSelectAdapter(this, mImagDatas);
        } else {
            mImgAdapter.setmDatas(mImagDatas);
        }
        mImgAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemDeleteClick(View v, String data) {
        if (data != null) {
            // remove(Object) drops only the first entry equal to the path, so one duplicate path
            // is removed per delete.
            mImagDatas.remove(data);
            updatePhotoView();
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        // Hides the soft keyboard before the bottom popup opens.
        HideSoftKeyBoard.hideSoftKeyboard(mContext);

        DialogUtils.createPopwindow(mContext,
                "选取图片",
                "取消",
                new CustomPopwindow.OnBtnClickListener("拍照") {
                    @Override
                    public void onClick(CustomPopwindow popwindow, View view) {
                        PhotoPickerManager.pickPhotoByCustomCamera(mContext, REQUEST_CAMERA_CODE_FOR_WALL);
                    }
                },
                new CustomPopwindow.OnBtnClickListener("从相册选择") {
                    @Override
                    public void onClick(CustomPopwindow popwindow, View view) {
                        PhotoPickerConfig config = new PhotoPickerConfig(mContext);
                        config.setSelectModel(SelectModel.MULTI);
                        // The cast holds because setPhotoView creates the list as an ArrayList.
                        config.setSelectedPaths((ArrayList<String>) mImagDatas);
                        config.setShowCarema(false);
                        // Caps the total selection at 9 images, counting the preselected paths.
                        config.setMaxTotal(9);
                        config.setRequestCode(REQUEST_TAKE_PHOTO_CODE_FOR_WALL);
                        ImageConfig imageConfig = new ImageConfig();
                        imageConfig.mimeType = new String[]{"image/jpeg", "image/png"};
                        config.setImageConfig(imageConfig);
                        PhotoPickerManager.pickPhotoByCustomAlbm(config);
                    }
                }
        ).showAtBottom(mRootView);

    }

    @Override
    public void onItemShowClick(View v, Integer data) {
        // data is the tapped position. The preview receives the whole path list starting at that
        // index.
        ImagePreviewActivity.intentActivity(mContext, (ArrayList<String>) mImagDatas, data);
    }

    @Override
    public void onSuccess(Object data) {
        // Closes the screen only after the model reports success. On error the screen stays open
        // with its input, and the message is only logged.
        finish();
    }

    @Override
    public void onError(String errMsg) {
        Log.e("orange---publish-er---", errMsg);
    }

    @Override
    public void onBackPressed() {
        // Every back press asks first. Confirming finishes without publishing, and cancelling
        // keeps the edit.
        DialogUtils.createAlertDialog(mContext,
                "温馨提醒", "是否放弃此次编辑？",
                new CustomWidthAlertDialog.OnCancelBtnClick("取消"),
                new CustomWidthAlertDialog.OnBtnClickListener("确定") {
                    @Override
                    public void onClick(CustomWidthAlertDialog dialog, View view) {
                        finish();
                    }
                }).show();
    }
}
