/*
 * Lets the user write a comment with up to nine pictures and publish it through PublishModel,
 * closing the screen once publishing succeeds. The picture list mImagDatas is shared state. The
 * grid adapter shows it, picker and camera results and delete taps change it, updatePhotoView
 * redraws the grid after each change, and saveComment hands it to the model. Tapping a grid cell
 * opens a camera-or-album chooser, and its results come back in onActivityResult under the two
 * request codes. A back press asks before discarding typed text or picked pictures.
 */
package com.calvovo.orange.ui.organizeorange.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

/**
 * 评论观影活动：发布一条转发该活动的图文动态（moForwardPkId 为活动 id），显示在活动详情的评论页
 */
public class CommentOrganizeOrangeActivity extends BaseActivity implements OnRecyclerViewItemClickListener,
        OnItemDeleteClickListener, OnItemShowClickListener<Integer>, BaseCallBack<Object> {

    /**
     * onActivityResult matches both request codes to tell an album result from a camera result, so
     * the two values must stay distinct.
     */
    public static final int REQUEST_TAKE_PHOTO_CODE_FOR_WALL = 0x0291;//从相册选择图片
    public static final int REQUEST_CAMERA_CODE_FOR_WALL = 0x0292;//直接去拍照
    /**
     * Passed to the album picker as its total, so that picker never returns more than nine paths.
     */
    private static final int MAX_IMAGES = 9;

    /**
     * Event id read from the launching intent and sent as moForwardPkId when publishing.
     */
    private String activityId;
    private EditText editText;
    private RecyclerView mRecyclerView;
    private ImageSelectAdapter mImgAdapter;
    /**
     * Paths of the chosen pictures. This one ArrayList instance is created here, never reassigned,
     * and handed to the adapter, the picker and the preview, which is why the casts to ArrayList
     * further down hold.
     */
    private List<String> mImagDatas = new ArrayList<>();
    private PublishModel model;

    /**
     * Puts the event id under Constants.EXTRA_ID, the key getIntentValue reads it back from.
     */
    public static void newInstance(Activity activity, String activityId) {
        Intent intent = new Intent(activity, CommentOrganizeOrangeActivity.class);
        intent.putExtra(Constants.EXTRA_ID, activityId);
        activity.startActivity(intent);
    }

    private void getIntentValue() {
        Intent intent = getIntent();
        if (intent != null) {
            activityId = intent.getStringExtra(Constants.EXTRA_ID);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The id is read before super.onCreate, so it is already set during whatever the base
        // class runs while creating the screen.
        getIntentValue();
        super.onCreate(savedInstanceState);
        // The activity goes in as both arguments; onSuccess and onError are the BaseCallBack
        // methods it offers for the publish outcome.
        model = new PublishModel(this, this);
        setContentView(R.layout.activity_comment_organize_orange);
    }

    @Override
    protected void initView() {
        TitleBarViewHolder holder = new TitleBarViewHolder(mContext, mRootView);
        holder.setTitleText("发表评论");
        holder.addTitleBarBackBtn(this);
        // The back arrow goes through onBackPressed, so it shows the same discard prompt as the
        // system back key.
        holder.titleBarBackBtn.setOnClickListener(view -> onBackPressed());
        CustomTextView mPublishBtn = CustomButtons.getTitleBarNoIconBtn(this, "发布");
        mPublishBtn.setBackground(getResources().getDrawable(R.drawable.select_orange_fb7d28_radius_360));
        mPublishBtn.setHeight(DensityUtil.dp2px(20));
        mPublishBtn.setTextColor(getResources().getColor(R.color.white));
        holder.addBtnToTitleBar(mPublishBtn, false);
        mPublishBtn.setOnClickListener(view -> saveComment());

        // A comment has neither a title nor a place.
        View titleBox = findViewById(R.id.activity_comment_organize_orange_title_box);
        titleBox.setVisibility(View.GONE);
        TextView locationTv = (TextView) findViewById(R.id.activity_comment_organize_orange_location);
        locationTv.setVisibility(View.GONE);
        editText = (EditText) findViewById(R.id.activity_comment_organize_orange_et);
        editText.setHint("说说你对这次活动的看法吧");
        mRecyclerView = (RecyclerView) findViewById(R.id.activity_comment_organize_orange_img_recyclerview);
    }

    @Override
    protected void initData() {
        MeasuredLinearLayoutManager layoutManager = new MeasuredLinearLayoutManager(this, 3);
        layoutManager.setScrollEnabled(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        // The adapter is built on mImagDatas itself, so later edits to the list show up once
        // notifyDataSetChanged runs.
        mImgAdapter = new ImageSelectAdapter(this, mImagDatas);
        mRecyclerView.setAdapter(mImgAdapter);
        mImgAdapter.setmOnItemClickListener(this);
        mImgAdapter.setmOnItemDeleteClickListener(this);
        mImgAdapter.setmOnItemShowClickListener(this);
        mImgAdapter.setRemove(true);
        // ItemTouchHelper routes drag and swipe gestures on the picture grid to the adapter
        // through the callback.
        new ItemTouchHelper(new SimpleItemTouchHelperCallback(mImgAdapter)).attachToRecyclerView(mRecyclerView);
    }

    private void saveComment() {
        // Empty text stops the publish with a toast even when pictures are chosen. Text made only
        // of spaces passes, because TextUtils.isEmpty checks length only. Pictures are optional,
        // and an empty list is handed on as it is.
        String content = editText.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast("请输入评论内容");
            return;
        }
        OrangeCircleContentBean bean = new OrangeCircleContentBean();
        bean.setContent(content);
        Map<Object, Object> map = new HashMap<>();
        map.put("moType", "图文");
        // The event's comments tab lists the moments that forward the event.
        map.put("moForwardPkId", activityId);
        // The model gets the picture paths, the extra fields and the text together; the outcome is
        // handled in onSuccess or onError.
        model.uploadImage(mImagDatas, map, bean);
    }

    private void updatePhotoView() {
        // The same list instance is handed over again, and then the whole grid is redrawn rather
        // than single cells.
        mImgAdapter.setmDatas(mImagDatas);
        mImgAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or camera leaves the picture list untouched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_TAKE_PHOTO_CODE_FOR_WALL) {
            // Example: with two pictures shown, the album opens with both ticked; if the user ends
            // with four, the list is cleared and refilled with those four. A null result keeps the
            // old list but still redraws.
            List<String> path = PhotoPickerManager.getAlbmPhotoPathResult(resultCode, data);
            if (path != null) {
                // The picker starts with the current images selected, so its result is the whole
                // selection.
                mImagDatas.clear();
                mImagDatas.addAll(path);
            }
            updatePhotoView();
        } else if (requestCode == REQUEST_CAMERA_CODE_FOR_WALL) {
            // A camera shot is appended to the pictures already there; an empty path adds nothing.
            String path = PhotoPickerManager.getCameraPhotoPathResult(mContext, resultCode);
            if (!TextUtils.isEmpty(path)) {
                mImagDatas.add(path);
            }
            updatePhotoView();
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        // The keyboard is hidden before the chooser pops up at the bottom of the root view; every
        // cell click leads to the same chooser.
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
                        // Passing the current paths preselects them, which is what lets the album
                        // result replace the whole list.
                        config.setSelectedPaths((ArrayList<String>) mImagDatas);
                        config.setShowCarema(false);
                        config.setMaxTotal(MAX_IMAGES);
                        config.setRequestCode(REQUEST_TAKE_PHOTO_CODE_FOR_WALL);
                        ImageConfig imageConfig = new ImageConfig();
                        // Only JPEG and PNG files are offered.
                        imageConfig.mimeType = new String[]{"image/jpeg", "image/png"};
                        config.setImageConfig(imageConfig);
                        PhotoPickerManager.pickPhotoByCustomAlbm(config);
                    }
                }
        ).showAtBottom(mRootView);
    }

    @Override
    public void onItemDeleteClick(View v, String data) {
        // Removal is by path, so if the same path were listed twice only the first copy would go;
        // a null path changes nothing.
        if (data != null) {
            mImagDatas.remove(data);
            updatePhotoView();
        }
    }

    @Override
    public void onItemShowClick(View v, Integer data) {
        // data is the tapped picture's position and becomes the preview's starting index.
        ImagePreviewActivity.intentActivity(mContext, (ArrayList<String>) mImagDatas, data);
    }

    @Override
    public void onSuccess(Object data) {
        ToastUtils.showToast("发布成功");
        finish();
    }

    @Override
    public void onError(String errMsg) {
        // The page stays open with the input kept, so the user can try again.
        Log.e("orange---comment-activity---", String.valueOf(errMsg));
    }

    @Override
    public void onBackPressed() {
        // With nothing typed and no pictures, the screen closes at once. Otherwise a dialog asks
        // first: cancel only dismisses it, and confirm finishes the screen without publishing.
        if (TextUtils.isEmpty(editText.getText().toString()) && mImagDatas.isEmpty()) {
            finish();
            return;
        }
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
