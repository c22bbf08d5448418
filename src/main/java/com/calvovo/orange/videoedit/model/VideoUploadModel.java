/*
 * Uploads a cover image and a video file through AliCloudOSS, then registers the video with
 * addVideo. It reports progress, success and errors to a VideoEditCallback and deletes local draft
 * and recording files once the server accepts the record. uploadVideo does both file uploads in
 * one background task behind a progress dialog, asyncUpload chains them through asynchronous
 * callbacks with progress split into halves, and noticeUpload only posts the data on EventBus. The
 * two URL fields are shared by these paths: uploadVideo skips any upload whose URL is already set,
 * so a retry on the same instance does not resend a finished file.
 */
package com.calvovo.orange.videoedit.model;

import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.belnera.component.BaseApplication;
import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.fileutils.FileUtils;
import com.belnera.component.network.alioss.AliCloudOSS;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.threadutils.Optional;
import com.belnera.component.threadutils.RxThread;
import com.belnera.component.widget.dialog.CustomProgressDailog;
import com.belnera.component.widget.dialog.DialogUtils;
import com.calvovo.orange.api.OrangeVideoImpl;
import com.calvovo.orange.domain.UploadVideoBean;
import com.calvovo.orange.ui.MainActivity;
import com.calvovo.orange.ui.main.interfaces.VideoEditCallback;
import com.mivono.imgupload.bean.UploadVideoInfo;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class VideoUploadModel {
    private AppCompatActivity mContext;
    private CustomProgressDailog proDialog;
    private VideoEditCallback<String> mCallback;
    private String video_image_url;
    private String video_url;

    public VideoUploadModel(AppCompatActivity mContext, VideoEditCallback<String> mCallback) {
        this.mContext = mContext;
        this.mCallback = mCallback;
        // One dialog is created per instance and reused across calls; uploadVideoInfo dismisses it
        // in both outcomes.
        proDialog = DialogUtils.createProDialog(mContext, "", "正在上传");
    }

    /**
     * 上传视屏
     */
    public void uploadVideo(UploadVideoBean uploadVideoBean, String videoPath, String imagePath) {
        // Prepare shows a dialog the user cannot cancel, and the background step performs the
        // blocking uploads. Success hands over to uploadVideoInfo, which keeps the dialog up until
        // the server replies.
        RxThread<Object> thread = new RxThread<>(new RxThread.ThreadCallback<Object>() {
            @Override
            public void doOnPrepare() {
                proDialog.setCancelable(false);
                proDialog.show();
            }

            @Override
            public Object doOnBackground() throws Exception {
                // Each upload runs only while its URL is still null. If the video upload fails
                // after the cover succeeded, calling again reuses the stored cover URL and uploads
                // only the video.
                if (video_image_url == null) {
                    //上传封面图
                    video_image_url = AliCloudOSS.getInstance().syncUploadFile(AliCloudOSS.buildUploadData(new File(imagePath), 0));
                    uploadVideoBean.viFirstPhotoUrl = video_image_url;

                    //视频集合
                    uploadVideoBean.videoPhoto = new ArrayList<>();
                    // The photo list is replaced, not appended, so it holds one entry describing
                    // the cover: index 1, type "01", the local file size and the uploaded URL.
                    UploadVideoBean.VideoPhotoBean vp = new UploadVideoBean.VideoPhotoBean();
                    vp.spFileSize = new File(imagePath).length();
                    vp.spIndex = 1;
                    vp.spType = "01";
                    vp.spUrl = video_image_url;

                    uploadVideoBean.videoPhoto.add(vp);
                }
                if (video_url == null) {
                    //上传视频
                    video_url = AliCloudOSS.getInstance().syncUploadFile(AliCloudOSS.buildUploadData(new File(videoPath), 2));
                    uploadVideoBean.viUrl = video_url;
                }
                // The returned value is not used; onSuccess ignores its argument.
                return super.doOnBackground();
            }

            @Override
            public void onSuccess(Optional<Object> object) {
                uploadVideoInfo(uploadVideoBean);
            }

            @Override
            public void onError(Throwable e) {
                // The dialog is closed and the exception message shown; any URL stored before the
                // failure is kept for a retry.
                ToastUtils.showToast(e.getMessage());
                proDialog.dismiss();
            }
        });
        thread.doOnPrepare().subscribe();
    }

    /**
     * 通知栏上传视屏
     */
    public void noticeUpload(UploadVideoBean uploadVideoBean, String videoPath, String imagePath) {
        // Does nothing unless the bean is non-null and both paths are non-empty. The bean's URL
        // fields are copied as they stand, whether or not they have been set.
        if (uploadVideoBean != null && !TextUtils.isEmpty(videoPath) && !TextUtils.isEmpty(imagePath)) {
            UploadVideoInfo info = new UploadVideoInfo();
            info.setUploadVideoBean(uploadVideoBean.viLong, uploadVideoBean.viType,
                    uploadVideoBean.viUserName, uploadVideoBean.viLat,
                    uploadVideoBean.viUserCode, uploadVideoBean.viCity,
                    uploadVideoBean.viProvince, uploadVideoBean.viRemark,
                    uploadVideoBean.viUserHeadImg, uploadVideoBean.viName,
                    uploadVideoBean.viFirstPhotoUrl, uploadVideoBean.viUrl);
            info.setVideoPath(videoPath);
            info.setImagePath(imagePath);
            info.setDraftPath(uploadVideoBean.draftPath);
            EventBus.getDefault().post(info);
        }
    }

    /**
     * 后台上传
     */
    public void asyncUpload(UploadVideoBean uploadVideoBean, String videoPath, String imagePath) {
        if (uploadVideoBean != null && !TextUtils.isEmpty(videoPath) && !TextUtils.isEmpty(imagePath)) {
            // Runs before the upload chain starts, behind the same guard as noticeUpload; if an
            // argument is invalid, neither step runs.
            BaseApplication.getInstance().finshActivityToX(MainActivity.class, true);
            asyncUploadImg(uploadVideoBean, videoPath, imagePath);
        }
    }


    private void asyncUploadImg(UploadVideoBean uploadVideoBean, String videoPath, String imagePath) {
        AliCloudOSS.getInstance().asyncUploadFile(mContext, AliCloudOSS.buildUploadData(new File(imagePath), 0), new AliCloudOSS.OnUploadFileCallback() {
            @Override
            public void onProgress(long iCurrentProgress, long iMaxProgress) {
                if (mCallback != null) {
                    // The cover fills the first half of the bar, so 300 of 600 bytes gives 0.5 ×
                    // 100 / 2 = 25. With a maximum of 0, the double division gives NaN or infinity
                    // instead of throwing.
                    float progress = (float) (((iCurrentProgress * 1.0) / (iMaxProgress) * 100) / 2);
                    Log.e("upload_image----", "" + progress);
                    mCallback.onProgress(progress);
                }
            }

            @Override
            public void onComplete(String key, String bucket, String imgUrl) {
                video_image_url = imgUrl;
                uploadVideoBean.viFirstPhotoUrl = video_image_url;
                //视频集合
                uploadVideoBean.videoPhoto = new ArrayList<>();
                UploadVideoBean.VideoPhotoBean vp = new UploadVideoBean.VideoPhotoBean();
                vp.spFileSize = new File(imagePath).length();
                vp.spIndex = 1;
                vp.spType = "01";
                vp.spUrl = video_image_url;

                uploadVideoBean.videoPhoto.add(vp);
                // The video upload starts only after the cover succeeds, so the 50–100 half
                // follows the 0–50 half.
                asyncUploadVideo(uploadVideoBean, videoPath);
            }

            @Override
            public void onError(String msg) {
                if (mCallback != null) {
                    // A failed cover upload ends the chain here: the video is not uploaded and
                    // only the message reaches the callback.
                    mCallback.onError(msg);
                }
            }
        });
    }

    private void asyncUploadVideo(UploadVideoBean uploadVideoBean, String videoPath) {
        AliCloudOSS.getInstance().asyncUploadFile(mContext, AliCloudOSS.buildUploadData(new File(videoPath), 2), new AliCloudOSS.OnUploadFileCallback() {
            @Override
            public void onProgress(long iCurrentProgress, long iMaxProgress) {
                if (mCallback != null) {
                    // The video fills the second half by adding 50, so 300 of 600 bytes gives 25 +
                    // 50 = 75 and a finished upload gives 100.
                    double progress = (((iCurrentProgress * 1.0) / (iMaxProgress) * 100) / 2) + 50;
                    Log.e("upload_video----", "" + progress);
                    mCallback.onProgress((float) progress);
                }
            }

            @Override
            public void onComplete(String key, String bucket, String url) {
                video_url = url;
                uploadVideoBean.viUrl = video_url;
                // Both URLs are now set on the bean, so the server record carries the cover and
                // video addresses.
                uploadVideoInfo(uploadVideoBean);
            }

            @Override
            public void onError(String msg) {
                if (mCallback != null) {
                    mCallback.onError(msg);
                }
            }
        });
    }

    /**
     * 上传视屏信息
     */
    private void uploadVideoInfo(UploadVideoBean uploadVideoBean) {
        // The user fields are overwritten from AppUserInfoManager at send time, replacing any
        // values the bean carried, such as those copied by getVideoBean.
        uploadVideoBean.viUserCode = AppUserInfoManager.getInstance().getUserId();
        uploadVideoBean.viUserName = AppUserInfoManager.getInstance().getUserName();
        uploadVideoBean.viUserHeadImg = AppUserInfoManager.getInstance().getUserPortart();

        BaseApplication.getHttpManager().executNetworkRequests(new OrangeVideoImpl(mContext).addVideo(uploadVideoBean, new HttpOnNextListener<String>() {
            @Override
            public void onNext(String result, String message) {
                proDialog.dismiss();
                //上传成功
                if (mCallback != null) {
                    // The callback runs before the cleanup below, so a failed deletion cannot stop
                    // success from being reported; such failures are only printed.
                    mCallback.onSuccess(result);
                }
                try {
                    FileUtils.deleteFile(uploadVideoBean.draftPath);
                    // Removes the recordcompose and record folders under the editing library's
                    // base folder, and does so only after the server has accepted the record.
                    FileUtils.deleteDir(com.calronor.videoedit_lib.common.Constants.getBaseFolder() + "recordcompose");
                    FileUtils.deleteDir(com.calronor.videoedit_lib.common.Constants.getBaseFolder() + "record");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String status, Throwable e, String errMsg) {
                proDialog.dismiss();
                if (mCallback != null) {
                    // The callback receives the status string, not errMsg.
                    mCallback.onError(status);
                }
            }
        }));
    }

    /**
     * Returns null for null input. Only these twelve fields are copied; draftPath and videoPhoto
     * stay at their defaults.
     */
    public UploadVideoBean getVideoBean(UploadVideoInfo uploadVideoInfo) {
        if (uploadVideoInfo == null) {
            return null;
        }
        UploadVideoBean uploadVideoBean = new UploadVideoBean();
        uploadVideoBean.viLong = uploadVideoInfo.getViLong();
        uploadVideoBean.viType = uploadVideoInfo.getViType();
        uploadVideoBean.viUserName = uploadVideoInfo.getViUserName();
        uploadVideoBean.viLat = uploadVideoInfo.getViLat();
        uploadVideoBean.viUserCode = uploadVideoInfo.getViUserCode();
        uploadVideoBean.viCity = uploadVideoInfo.getViCity();
        uploadVideoBean.viProvince = uploadVideoInfo.getViProvince();
        uploadVideoBean.viRemark = uploadVideoInfo.getViRemark();
        uploadVideoBean.viUserHeadImg = uploadVideoInfo.getViUserHeadImg();
        uploadVideoBean.viName = uploadVideoInfo.getViName();
        uploadVideoBean.viFirstPhotoUrl = uploadVideoInfo.getViFirstPhotoUrl();
        uploadVideoBean.viUrl = uploadVideoInfo.getViUrl();
        return uploadVideoBean;
    }
}
