/*
 * Holds the main screen's upload-progress views and starts a video upload. notifyUploadInfo keeps
 * the given upload record and marks it in progress through setUploadStatus, which also saves it.
 * It then shows the box with the cover image and passes the bean and both file paths to a
 * VideoUploadModel. That model is created on the first upload and reused after. The static
 * isUploadFinish flag is shared by all instances and cleared when an upload starts.
 */
package com.calvovo.orange.ui.main;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.belnera.component.imageloader.ImageLoader;
import com.calvovo.orange.R;
import com.calvovo.orange.domain.UploadVideoBean;
import com.calvovo.orange.ui.main.interfaces.VideoEditCallback;
import com.calvovo.orange.videoedit.model.VideoUploadModel;
import com.mivono.base.BaseViewHolder;
import com.mivono.imgupload.bean.UploadVideoInfo;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class MainViewHolder extends BaseViewHolder {

    public View uploadProBox;
    public ImageView uploadImage;
    public ProgressBar uploadProgress;

    private VideoUploadModel videoUploadModel;
    private UploadVideoInfo videoInfo;
    /**
     * Static, so every MainViewHolder and any other reader sees the same flag.
     */
    public static boolean isUploadFinish = true;

    public MainViewHolder(View rootView, Activity activity) {
        super(rootView, activity);
        setUpView();
    }

    private void setUpView() {
        uploadProBox = getView(R.id.activity_main_layout_upload_progress);
        uploadProBox.setEnabled(false);
        uploadImage = getView(R.id.layout_upload_progress_img);
        uploadProgress = getView(R.id.layout_upload_progress_bar);
    }

    public void setUploadBoxVisib(boolean isVisib) {
        uploadProBox.setVisibility(isVisib ? View.VISIBLE : View.GONE);
    }

    public void notifyUploadInfo(UploadVideoInfo videoInfo) {
        // A null record does nothing: the box, the flag and the stored record stay as they were.
        if (videoInfo != null) {
            isUploadFinish = false;
            this.videoInfo = videoInfo;
            setUploadStatus(UploadVideoInfo.UPLOAD_ING);
            // The host activity is cast to both AppCompatActivity and VideoEditCallback, so it
            // must be both, or this throws ClassCastException on the first upload.
            if (videoUploadModel == null)
                videoUploadModel = new VideoUploadModel((AppCompatActivity)mActivity, (VideoEditCallback)mActivity);
            UploadVideoBean videoBean = videoUploadModel.getVideoBean(videoInfo);
            String videoPath = videoInfo.getVideoPath();
            String imagePath = videoInfo.getImagePath();
            uploadProBox.setVisibility(View.VISIBLE);
            ImageLoader.loadImageNoCache(mActivity,uploadImage,imagePath);
            videoUploadModel.asyncUpload(videoBean, videoPath, imagePath);
        }
    }

    /**
     * Keeps the state of the current upload in the xUtils table video_upload, where the upload
     * manager lists it and from where a failed one is posted again.
     */
    public void setUploadStatus(String status) {
        // Nothing to save until notifyUploadInfo has stored a record.
        if (videoInfo == null) {
            return;
        }
        videoInfo.setUploadStatus(status);
        // isUpload becomes true only for UPLOAD_SUCCESS. Any other status, UPLOAD_ING included,
        // sets it false.
        videoInfo.setUpload(UploadVideoInfo.UPLOAD_SUCCESS.equals(status));
        if (videoInfo.isUpload()) {
            // A finished upload is saved at 100 so it never shows partial progress.
            videoInfo.setProgress(100);
        }
        try {
            // saveOrUpdate inserts the record the first time and updates it afterwards. Database
            // errors are only printed, so the upload flow goes on without the saved row.
            x.getDb(new DbManager.DaoConfig()).saveOrUpdate(videoInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
