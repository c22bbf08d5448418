/*
 * Publishes a moment and uploads its images first when needed. Local images are uploaded to
 * Alibaba Cloud OSS inside an RxThread job while a non-cancelable progress dialog is shown. Paths
 * containing "http" are kept without upload. The list form of uploadImage collects one
 * ImageInfoBean per photo and stores the list in the content bean. It then serializes that bean
 * into params under moContent and calls publishOrangeCircle, which stamps time and publisher
 * fields before sending addMoment. Results go to the constructor's BaseCallBack, while upload
 * failures only dismiss the dialog.
 */
package com.calvovo.orange.friendcircle.model;

import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.belnera.component.BaseApplication;
import com.belnera.component.appmanager.AppDirManager;
import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.imageutils.ImageCompressUtils;
import com.belnera.component.network.alioss.AliCloudOSS;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.threadutils.Optional;
import com.belnera.component.threadutils.RxThread;
import com.belnera.component.widget.dialog.CustomProgressDailog;
import com.belnera.component.widget.dialog.DialogUtils;
import com.calvovo.orange.api.OrangeCircleImpl;
import com.calvovo.orange.domain.ImageInfoBean;
import com.calvovo.orange.friendcircle.bean.OrangeCircleContentBean;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the activity for requests and dialogs, and a callback that may be null.
 */
public class PublishModel {

    private AppCompatActivity activity;
    private BaseCallBack<Object> baseCallBack;

    public PublishModel(AppCompatActivity activity, BaseCallBack<Object> mCallBack) {
        this.activity = activity;
        this.baseCallBack = mCallBack;
    }

    /**
     * 发布笛群
     */
    public void publishOrangeCircle(Map<String, Object> params) {
        // Stamps the caller's map with the current time in milliseconds and the logged-in user's
        // id and name, so these keys stay in that map. A null map skips stamping and is sent as
        // null.
        if(params != null){
            params.put("moDatetime", System.currentTimeMillis());
            params.put("moPublisherCode", AppUserInfoManager.getInstance().getUserId());
            params.put("moPublisherName", AppUserInfoManager.getInstance().getUserName());
        }
        BaseApplication.getHttpManager().executNetworkRequests(OrangeCircleImpl.getInstance()
                .addMoment(activity, params, new HttpOnNextListener<String>() {
                    @Override
                    public void onNext(String data, String msg) {
                        if (baseCallBack != null) {
                            baseCallBack.onSuccess(data);
                        }
                    }

                    @Override
                    public void onError(String code, Throwable e, String msg) {
                        if (baseCallBack != null) {
                            baseCallBack.onError(e.getMessage());
                        }
                    }
                }));
    }


    /**
     * 上传图片
     */
    public void uploadImage(final String photoPath) {
        // An empty or null path returns without a dialog or a callback.
        if(TextUtils.isEmpty(photoPath)){
            return;
        }
        // The dialog is created here, before the job starts, so every outcome below can dismiss
        // the same instance.
        final CustomProgressDailog proDialog = DialogUtils.createProDialog(activity, "", "");
        new RxThread<>(new RxThread.ThreadCallback<Object>() {
            @Override
            public void doOnPrepare() {
                proDialog.setCancelable(false);
                proDialog.show();
            }

            @Override
            public Object doOnBackground() throws Exception {
                // A single image always uses index 0 and upload type 0.
                return getImageJson(photoPath, 0 , 0);
            }

            @Override
            public void onSuccess(Optional<Object> data) {
                // Only a Map result reaches the callback, and the dialog is closed whatever the
                // result type.
                if (data.get() instanceof Map) {
                    final Map<String, Object> params_imgage = (Map<String, Object>) data.get();
                    if (null != params_imgage) {
                        if (baseCallBack != null) {
                            baseCallBack.onSuccess(params_imgage);
                        }

                    }
                }
                proDialog.dismiss();

            }

            @Override
            public void onError(Throwable error) {
                // A failure closes the dialog, and baseCallBack is not called.
                proDialog.dismiss();
            }
        }).doOnPrepare().subscribe();
    }

    /**
     * 上传并转化成Json数据
     *
     * @param path
     * @param index
     * @return
     */
    private Map<String, Object> getImageJson(String path, int index, int type) {
        // Returns upUrl, upIndex, upType and upFileSize. A remote path is recorded with size 0. A
        // local file is first compressed into the temp directory under a name hashed from the
        // path's hash and the file length. For example, a path hash of 123 and a length of 4096
        // give "123_4096".hashCode() + ".jpg", so the same file picked twice reuses one temp name.
        // The compressed copy is uploaded, and its size is what gets recorded.
        Map<String, Object> m = new HashMap<>();
        // Any path containing "http" anywhere is treated as already uploaded.
        if (path.contains("http")) {
            m.put("upUrl", path);
            m.put("upIndex", index);
            m.put("upFileSize", 0);
            m.put("upType", 0);
        } else {
            try {
                String newPath = AppDirManager.getInstance().getImageTempPath() + "/" + ((path.hashCode() + "_" + new File(path).length()).hashCode()) + ".jpg";
                ImageCompressUtils utils = new ImageCompressUtils();
                utils.getimagepath(path, newPath);
                String url = AliCloudOSS.getInstance().syncUploadFile(AliCloudOSS.buildUploadData(new File(newPath), type));
                m.put("upUrl", url);
                m.put("upIndex", index);
                m.put("upType", 0);
                m.put("upFileSize", new File(newPath).length());

            } catch (ClientException e1) {
                // If the upload fails, the error is passed on so the caller does not get onSuccess.
                e1.printStackTrace();
                throw new RuntimeException(e1);
            } catch (ServiceException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
        return m;
    }

    /**
     * Uploads each local photo in order, then publishes the moment with the image list inside the
     * serialized content bean.
     */
    public void uploadImage(final List<String> photos, final Map params_live, final OrangeCircleContentBean orangeCircleContentBean) {
        // Filled by the background job and read in onSuccess, with one entry per photo in the same
        // order as photos.
        final List<ImageInfoBean> images = new ArrayList<>();
        // With no photos, the moment is published straight away, but only when a content bean is
        // given. Otherwise nothing is sent and no callback is made.
        if (photos == null || photos.isEmpty()) {
            if(orangeCircleContentBean != null){
                params_live.put("moContent", orangeCircleContentBean.toJson(orangeCircleContentBean));
                publishOrangeCircle(params_live);
            }
            return;
        }
        final CustomProgressDailog proDialog = DialogUtils.createProDialog(activity, "", "");

        new RxThread<>(new RxThread.ThreadCallback<Object>() {
            @Override
            public void doOnPrepare() {
                proDialog.setCancelable(false);
                proDialog.show();
            }

            @Override
            public Object doOnBackground() throws Exception {
                for (int i = 0; i < photos.size(); i++) {
                    String path = photos.get(i);
                    ImageInfoBean imageInfoBean = new ImageInfoBean();
                    if (path.contains("http")) {
                        imageInfoBean.upUrl = photos.get(i);
                        imageInfoBean.upIndex = i;
                        imageInfoBean.upFileSize = 0;
                        imageInfoBean.upType = 0;
                        // upCode is set to the same position as upIndex.
                        imageInfoBean.upCode = i;
                    } else {
                        try {
                            if(path.contains("file:///")){
                                path = path.replace("file:///", "");
                            }
                            // Unlike the single-image path, the original file is uploaded without
                            // compression, and its own size is recorded.
                            imageInfoBean.upUrl = AliCloudOSS.getInstance().syncUploadFile(AliCloudOSS.buildUploadData(new File(path), 0));
                            imageInfoBean.upIndex = i;
                            imageInfoBean.upFileSize = new File(path).length();
                            imageInfoBean.upType = 0;
                            imageInfoBean.upCode = i;
                        } catch (ClientException e) {
                            // A failed upload stops the batch, so no moment is published with a
                            // missing image.
                            e.printStackTrace();
                            throw e;
                        } catch (ServiceException e) {
                            e.printStackTrace();
                            throw e;
                        }
                    }
                    images.add(imageInfoBean);
                }
                // The returned value is not used, because onSuccess reads the images list
                // directly.
                return super.doOnBackground();
            }

            @Override
            public void onSuccess(Optional<Object> data) {
                proDialog.dismiss();
                // Without a content bean, the uploads still happen, but nothing is published and
                // the callback is never reached.
                if(orangeCircleContentBean != null){
                    orangeCircleContentBean.setImageUrls(images);
                    String bean = orangeCircleContentBean.toJson(orangeCircleContentBean);
                    params_live.put("moContent", bean);
                    publishOrangeCircle(params_live);
                }
            }

            @Override
            public void onError(Throwable error) {
                // Any upload error ends the batch here by closing the dialog, with no callback and
                // no publish.
                proDialog.dismiss();
            }
        }).doOnPrepare().subscribe();
    }
}
