/*
 * Submits a personal or company verification request with its pictures. uploadImage turns the
 * image list into descriptor maps, keeping web addresses as they are and uploading local files to
 * Alibaba Cloud OSS on a background thread behind a non-cancelable progress dialog. When that
 * finishes, the list is serialized to a JSON array and uploadInfo dispatches on the upload type to
 * submitPersonalInfo or submitCompanyInfo. Those methods put the array into the caller's parameter
 * map and send the request. Outcomes reach the screen through baseCallBack, and each successful
 * submission also posts "refresh_user_info" on the default EventBus.
 */
package com.calvovo.orange.ui.main.model;

import android.support.v7.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.belnera.component.BaseApplication;
import com.belnera.component.network.alioss.AliCloudOSS;
import com.belnera.component.network.retrofit_rx.api.BaseApi;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.threadutils.Optional;
import com.belnera.component.threadutils.RxThread;
import com.belnera.component.widget.dialog.CustomProgressDailog;
import com.belnera.component.widget.dialog.DialogUtils;
import com.calvovo.orange.api.OrangeUserApiImpl;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class OfficialAuthModel {
    /**
     * Hosts the progress dialog and is handed to each API request.
     */
    private AppCompatActivity activity;
    /**
     * May be null; every callback checks it first.
     */
    private BaseCallBack baseCallBack;
    /**
     * 个人认证
     */
    public static final int UPLOAD_TYPE_PERSONAL = 289;
    /**
     * 公司认证
     */
    public static final int UPLOAD_TYPE_COMPANY = 290;

    /**
     * @param baseCallBack 回调通知界面显示成功或者失败
     */
    public OfficialAuthModel(AppCompatActivity activity, BaseCallBack baseCallBack) {
        this.activity = activity;
        this.baseCallBack = baseCallBack;
    }

    /**
     * 1.上传图片
     *
     * @param imageUrls 图片路径数组，本地或网络地址
     * @param uploadType 上传公司认证还是个人
     * @param parmas 组合的参数
     */
    public void uploadImage(final List<String> imageUrls, final int uploadType, final Map parmas) {

        // Filled on the background thread and read in onSuccess to build the submitted JSON.
        final List upList = new ArrayList();

        // With no images the request is sent at once with an empty JSON array, and no dialog is
        // shown.
        if (imageUrls == null || imageUrls.isEmpty()) {
            uploadInfo(uploadType,
                    JSON.toJSON(upList).toString(),
                    parmas);
            return;
        }
        final CustomProgressDailog proDialog = DialogUtils.createProDialog(activity, "", "");
        //异步上传，不阻塞UI
        RxThread<Object> network = new RxThread<>(new RxThread.ThreadCallback<Object>() {
            @Override
            public void doOnPrepare() {
                proDialog.setCancelable(false);
                proDialog.show();
            }

            @Override
            public Object doOnBackground() throws Exception {

                for (int i = 0; i < imageUrls.size(); i++) {
                    Map<String, Object> pubImage = new HashMap<>();
                    String imageUrl = imageUrls.get(i);
                    // Any string containing "http", such as an https address, counts as already
                    // uploaded and is stored unchanged with size 0.
                    if (imageUrl.contains("http")) {
                        pubImage.put("upUrl", imageUrls.get(i));
                        pubImage.put("upIndex", i);
                        pubImage.put("upFileSize", 0);
                        pubImage.put("upType", 0);
                        // upIndex and upCode both carry the position i, so the order of imageUrls
                        // decides both.
                        pubImage.put("upCode", i);
                    } else {

                        // If the OSS upload fails, the exception is printed and rethrown, so the
                        // background job fails and nothing is submitted.
                        try {
                            String oss = null;
                            // Blocks until the upload finishes; the returned string becomes upUrl.
                            oss = AliCloudOSS.getInstance().syncUploadFile(
                                    AliCloudOSS.buildUploadData(new File(imageUrl),
                                            0));
                            pubImage.put("upUrl", oss);
                            pubImage.put("upIndex", i);
                            pubImage.put("upType", 0);
                            pubImage.put("upCode", i);
                            // Size in bytes from File.length(), which is 0 for a missing file.
                            pubImage.put("upFileSize", new File(imageUrl).length());

                        } catch (ClientException e) {
                            e.printStackTrace();
                            throw e;
                        } catch (ServiceException e) {
                            e.printStackTrace();
                            throw e;
                        }
                    }

                    upList.add(pubImage);
                }
                // This return value is not what gets submitted; onSuccess reads upList instead.
                return super.doOnBackground();
            }

            @Override
            public void onSuccess(Optional<Object> optional) {
                proDialog.dismiss();

                String oss = JSON.toJSON(upList).toString();

                uploadInfo(uploadType, oss, parmas);
            }

            @Override
            public void onError(Throwable e) {
                // On failure the dialog closes, but baseCallBack is not told and no request is
                // sent.
                proDialog.dismiss();
            }
        });
        network.doOnPrepare().subscribe();
    }

    /**
     * 2.提交图片地址
     */
    private void uploadInfo(final int uploadType, String imageUrlString, Map params) {
        // With no default branch, an unrecognised type does nothing.
        switch (uploadType) {
            case UPLOAD_TYPE_PERSONAL:
                submitPersonalInfo(imageUrlString, params);
                break;
            case UPLOAD_TYPE_COMPANY:
                submitCompanyInfo(imageUrlString, params);
                break;
        }
    }


    /**
     * 提交企业认证数据
     */
    private void submitCompanyInfo(String stringJSON, Map<String, Object> parmas) {

        // Writes into the caller's map, so that map carries the picture JSON afterwards; company
        // requests use oaAuthPic while personal ones use paAuthPic.
        parmas.put("oaAuthPic", stringJSON);

        BaseApplication.getHttpManager().executNetworkRequests(new OrangeUserApiImpl(activity)
                .authCompany(parmas, new HttpOnNextListener<BaseApi.ResponseResult>() {
                    @Override
                    public void onNext(BaseApi.ResponseResult result, String method) {
                        if (baseCallBack != null) {
                            baseCallBack.onSuccess(result);
                        }
                        // 通知刷新用户信息
                        EventBus.getDefault().post("refresh_user_info");

                    }

                    @Override
                    public void onError(String errorCode, Throwable e, String method) {
                        if (baseCallBack != null) {
                            // Only the exception message is forwarded; errorCode is dropped.
                            baseCallBack.onError(e.getMessage());
                        }
                    }
                }));
    }

    /**
     * 提交个人认证数据
     */
    private void submitPersonalInfo(String stringJSON, Map<String, Object> parmas) {

        // The key differs from the company request, and the map is changed in place the same way.
        parmas.put("paAuthPic", stringJSON);
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeUserApiImpl(activity)
                .authPersonal(parmas, new HttpOnNextListener<BaseApi.ResponseResult>() {
                    @Override
                    public void onNext(BaseApi.ResponseResult result, String method) {
                        if (baseCallBack != null) {
                            baseCallBack.onSuccess(result);
                        }
                        // 通知刷新用户信息
                        EventBus.getDefault().post("refresh_user_info");
                    }

                    @Override
                    public void onError(String errorCode, Throwable e, String method) {
                        if (baseCallBack != null) {
                            baseCallBack.onError(e.getMessage());
                        }
                    }
                }));

    }
}
