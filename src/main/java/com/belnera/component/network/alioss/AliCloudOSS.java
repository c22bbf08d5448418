/*
 * Uploads files through one lazily created OSSClient. buildUploadData picks an object key from the
 * upload type, and syncUploadFile or asyncUploadFile sends it. getFileUrl then turns the key into
 * a URL from the same file server address the client uses. The client reads that address once,
 * when it is created, while getFileUrl reads it on every call.
 */
package com.belnera.component.network.alioss;

import android.content.Context;
import android.os.Handler;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.belnera.component.BaseApplication;
import com.belnera.component.appmanager.AppUrlManager;
import com.belnera.component.appmanager.AppUserInfoManager;

import java.io.File;

/**
 * 文件上传到OSS。服务地址取自AppUrlManager的文件服务器地址
 */
public class AliCloudOSS {

    public static final String BUCKET_NAME = "orange";
    /**
     * 上传类型：0-图片 1-头像 2-视频 3-相册图片
     */
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_VIDEO = 2;

    private static final String HEADER_DIR = "header/";
    private static final String IMAGE_DIR = "image/";
    private static final String VIDEO_DIR = "video/";
    private static final String ACCESS_KEY_ID = "accessKeyId";
    private static final String ACCESS_KEY_SECRET = "accessKeySecret";

    private static AliCloudOSS mInstance;
    private OSS oss;

    private AliCloudOSS() {
        // Credentials and the endpoint are fixed when the singleton is first built; later endpoint
        // changes do not reach this client.
        OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(ACCESS_KEY_ID, ACCESS_KEY_SECRET);
        oss = new OSSClient(BaseApplication.getInstance(), getEndpoint(), credentialProvider);
    }

    public static synchronized AliCloudOSS getInstance() {
        if (mInstance == null) {
            mInstance = new AliCloudOSS();
        }
        return mInstance;
    }

    private static String getEndpoint() {
        return AppUrlManager.getInstance().getFileBaseUrl();
    }

    /**
     * 构造上传请求，头像固定保存在当前用户的头像路径下
     */
    public static PutObjectRequest buildUploadData(File file, int type) {
        String objectKey;
        if (type == TYPE_HEADER) {
            // The key depends only on the current user id, so each new avatar replaces the
            // previous object.
            objectKey = getHeaderPath(AppUserInfoManager.getInstance().getUserId());
        } else {
            // Types other than TYPE_HEADER and TYPE_VIDEO, such as 0 and 3, go to image/. A
            // millisecond prefix separates same-name uploads made at different times, as in
            // video/<millis>_clip.mp4.
            objectKey = (type == TYPE_VIDEO ? VIDEO_DIR : IMAGE_DIR) + System.currentTimeMillis() + "_" + file.getName();
        }
        return new PutObjectRequest(BUCKET_NAME, objectKey, file.getAbsolutePath());
    }

    /**
     * 用户头像的文件路径
     */
    public static String getHeaderPath(String userCode) {
        return HEADER_DIR + userCode;
    }

    /**
     * 文件的访问地址
     */
    public static String getFileUrl(String objectKey) {
        String endpoint = getEndpoint();
        // A slash is added only when missing, so endpoints with and without one both give
        // endpoint/BUCKET_NAME/key.
        if (!endpoint.endsWith("/")) {
            endpoint = endpoint + "/";
        }
        return endpoint + BUCKET_NAME + "/" + objectKey;
    }

    /**
     * 同步上传，返回文件访问地址
     */
    public String syncUploadFile(PutObjectRequest request) throws ClientException, ServiceException {
        // Blocks the calling thread for the whole upload; errors propagate as the declared
        // exceptions, and then no URL is returned.
        oss.putObject(request);
        return getFileUrl(request.getObjectKey());
    }

    /**
     * 异步上传，回调在主线程
     */
    public void asyncUploadFile(Context context, PutObjectRequest request, final OnUploadFileCallback callback) {
        // The Handler runs on the context's main looper; every callback below is posted through
        // it, and a null callback is checked inside each Runnable.
        final Handler handler = new Handler(context.getMainLooper());
        request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, final long currentSize, final long totalSize) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) callback.onProgress(currentSize, totalSize);
                    }
                });
            }
        });
        oss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(final PutObjectRequest request, PutObjectResult result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Key and bucket come from the request; the URL is built with the endpoint
                        // read at this moment.
                        if (callback != null) callback.onComplete(request.getObjectKey(), request.getBucketName(),
                                getFileUrl(request.getObjectKey()));
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Prefers the service error's raw message, then the client error's message, and
                // otherwise an empty string.
                final String msg = serviceException != null ? serviceException.getRawMessage()
                        : clientException != null ? clientException.getMessage() : "";
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) callback.onError(msg);
                    }
                });
            }
        });
    }

    public interface OnUploadFileCallback {
        void onProgress(long currentSize, long totalSize);

        void onComplete(String key, String bucket, String url);

        void onError(String msg);
    }
}
