/*
 * Edits a list of image paths before upload: the paths appear in a four-column grid where items
 * can be dragged to reorder, deleted, previewed, or added from the camera or album. mImagDatas is
 * the one list that the adapter, the album picker's preselection, the preview screen and the
 * upload all read. An album result replaces its contents, while a camera result appends one path.
 * Submitting sends the list to ImageUpLoadModel; on success the screen posts "refresh_user_info"
 * on EventBus and closes.
 */
package com.calvovo.orange.ui.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.jcodecraeer.xrecyclerview.MeasuredLinearLayoutManager;
import com.belnera.component.apputils.HideSoftKeyBoard;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.photopicker.ImageConfig;
import com.belnera.component.photopicker.SelectModel;
import com.belnera.component.photopicker.intent.PhotoPickerConfig;
import com.belnera.component.photopicker.intent.PhotoPickerManager;
import com.belnera.component.widget.CustomButtons;
import com.belnera.component.widget.dialog.CustomPopwindow;
import com.belnera.component.widget.dialog.DialogUtils;
import com.belnera.component.widget.recyclerview.SimpleItemTouchHelperCallback;
import com.belnera.component.widget.textview.base.CustomTextView;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.ui.main.interfaces.ImageUploadCallback;
import com.calvovo.orange.ui.main.model.ImageUpLoadModel;
import com.calvovo.orange.ui.view.ImageSelectAdapter;
import com.calvovo.orange.ui.view.OnItemDeleteClickListener;
import com.calvovo.orange.ui.view.OnItemShowClickListener;
import com.calvovo.orange.ui.view.OnRecyclerViewItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ImageSelectActivity extends BaseActivity implements OnItemDeleteClickListener,
        OnRecyclerViewItemClickListener, ImageUploadCallback, OnItemShowClickListener<Integer> {

    private RecyclerView mRecyclerView;
    /**
     * Album results clear and refill this list in place, and camera results append to it, so the
     * instance given to the adapter stays the same.
     */
    private List<String> mImagDatas;
    private ImageSelectAdapter mImgAdapter;
    private ImageUpLoadModel mModel;

    /**
     * 从相册中选择的照片
     */
    public static final int REQUEST_TAKE_PHOTO_CODE_FOR_WALL = 0x123;

    /**
     * 通过相机拍摄照片
     */
    public static final int REQUEST_CAMERA_CODE_FOR_WALL = 0x124;

    /**
     * 跳转界面
     */
    public static void newInstance(Activity activity, ArrayList<String> paths) {
        Intent intent = new Intent(activity, ImageSelectActivity.class);
        intent.putExtra(Constants.EXTRA_BEAN, paths);
        activity.startActivity(intent);
    }

    private void getIntentValue() {
        Intent intent = getIntent();
        if (intent != null) {
            mImagDatas = intent.getStringArrayListExtra(Constants.EXTRA_BEAN);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_grid_view);
    }

    @Override
    protected void initView() {
        // The extras are read here, before setPhotoView, because the grid is built from the passed
        // list.
        getIntentValue();

        mRecyclerView = (RecyclerView) findViewById(R.id.activity_photo_grid_view);
        //设置标题栏
        setTitleBar();
        //设置图片展示
        setPhotoView();
    }

    private void setTitleBar() {
        TitleBarViewHolder mHolder = new TitleBarViewHolder(mContext, mRootView);
        mHolder.setTitleText("选择图片");
        mHolder.addTitleBarBackBtn(mContext);
        //添加提交图片
        CustomTextView btn = CustomButtons.getTitleBarNoIconBtn(mContext, "提交");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPhotos();
            }
        });
        mHolder.addBtnToTitleBar(btn, false);
    }

    /**
     * 提交图片到网络
     */
    private void submitPhotos() {
        // The whole current list is uploaded, in its dragged order; the result comes back through
        // onSuccess or onError.
        mModel.uploadImage(mImagDatas);
    }

    @Override
    protected void initData() {
        //获取图片上传model
        mModel = new ImageUpLoadModel(this, this);
    }

    //根据image的个数设置显示行数等属性
    private void setPhotoView() {
        if (mImagDatas == null) {
            // A missing extra gives an empty list, so the grid, the picker and the preview still
            // have a list to work on.
            mImagDatas = new ArrayList<>();
        }
        int column = 4;
        MeasuredLinearLayoutManager mgr = new MeasuredLinearLayoutManager(this, column);
        mgr.setScrollEnabled(true);
        mRecyclerView.setLayoutManager(mgr);
        mRecyclerView.setHasFixedSize(true);
        mImgAdapter = new ImageSelectAdapter(this, mImagDatas);
        mRecyclerView.setAdapter(mImgAdapter);
        mImgAdapter.setmOnItemClickListener(this);
        mImgAdapter.setmOnItemDeleteClickListener(this);
        mImgAdapter.setmOnItemShowClickListener(this);
        // Enables long-press dragging in the adapter; the ItemTouchHelper below, built on a
        // callback that wraps the adapter, carries out the moves.
        mImgAdapter.setRemove(true);//设置可以长按后拖动的界面

        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mImgAdapter);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(mRecyclerView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored and the list stays as it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_TAKE_PHOTO_CODE_FOR_WALL) {
                //从相册中选取的图片
                List<String> photoPaths = PhotoPickerManager.getAlbmPhotoPathResult(resultCode, data);
                // The album was opened with the current paths preselected, so its result replaces
                // the list rather than being added to it.
                if (photoPaths != null) {//设置图片显示
                    mImagDatas.clear();
                    mImagDatas.addAll(photoPaths);
                }
                updatePhotoView();
            } else if (requestCode == REQUEST_CAMERA_CODE_FOR_WALL) {
                String path = PhotoPickerManager.getCameraPhotoPathResult(mContext, resultCode);
                // A camera shot is appended after the existing paths.
                mImagDatas.add(path);
                updatePhotoView();
            }
        }
    }

    private void updatePhotoView() {
        // The adapter is reused when present and pointed at the current list before it is redrawn.
        if (mImgAdapter == null) {
            mImgAdapter = new ImageSelectAdapter(this, mImagDatas);
        } else {
            mImgAdapter.setmDatas(mImagDatas);
        }
        mImgAdapter.notifyDataSetChanged();//更新完成
    }

    @Override
    public void onItemDeleteClick(View view, String url) {
        if (url != null) {
            // Removing by value drops only the first equal path, so one duplicate stays when the
            // same path appears twice.
            mImagDatas.remove(url);
            updatePhotoView();
        }
    }

    @Override
    public void onItemClick(View view, int postion) {
        //隐藏软键盘
        HideSoftKeyBoard.hideSoftKeyboard(mContext);
        DialogUtils.createPopwindow(mContext, "选取图片", "取消",
                new CustomPopwindow.OnBtnClickListener("拍照") {
                    @Override
                    public void onClick(CustomPopwindow mWindow, View v) {
                        PhotoPickerManager.pickPhotoByCustomCamera(mContext, REQUEST_CAMERA_CODE_FOR_WALL);
                    }
                }, new CustomPopwindow.OnBtnClickListener("从相册选择") {
                    @Override
                    public void onClick(CustomPopwindow mWindow, View v) {
                        PhotoPickerConfig config = new PhotoPickerConfig(mContext);
                        config.setSelectModel(SelectModel.MULTI);
                        // The current paths are passed in as preselected, so the user edits the
                        // existing selection instead of starting over.
                        config.setSelectedPaths((ArrayList<String>) mImagDatas);
                        config.setShowCarema(false);
                        // At most 32 images can be picked from the album, counting the preselected
                        // ones.
                        config.setMaxTotal(32);
                        config.setRequestCode(REQUEST_TAKE_PHOTO_CODE_FOR_WALL);
                        ImageConfig imageConfig = new ImageConfig();
                        // Only JPEG and PNG files are offered.
                        imageConfig.mimeType = new String[]{"image/jpeg", "image/png"};
                        //设置imageconfig
                        config.setImageConfig(imageConfig);
                        PhotoPickerManager.pickPhotoByCustomAlbm(config);
                    }
                }).showAtBottom(mRootView);
    }

    /**
     * 上传完成回调
     */
    @Override
    public void onSuccess(Object photo) {
        // Other screens listening for this string event can reload user info; this screen then
        // closes.
        EventBus.getDefault().post("refresh_user_info");
        finish();
    }

    @Override
    public void onError(String msg) {
    }

    //显示图片
    @Override
    public void onItemShowClick(View view, Integer postion) {
        // The preview gets the same path list and the tapped index, so it opens on the image that
        // was tapped.
        ImagePreviewActivity.intentActivity(mContext, (ArrayList<String>) mImagDatas, postion);
    }
}
