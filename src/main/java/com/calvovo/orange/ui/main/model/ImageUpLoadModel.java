/*
 * Saves a set of photos. Each entry is either kept as a remote URL or compressed to a temp JPEG
 * and uploaded synchronously to Alibaba Cloud OSS, giving one record map per photo. uploadImage
 * runs these uploads in order on an RxThread background task behind a non-cancelable progress
 * dialog. Only after all of them succeed does it call addImage, which sends the records as JSON
 * through addPhoto. The callback then gets the first record on success, or a joined error string
 * on failure.
 */
package com.calvovo.orange.ui.main.model;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.belnera.component.BaseApplication;
import com.belnera.component.appmanager.AppDirManager;
import com.belnera.component.imageutils.ImageCompressUtils;
import com.belnera.component.network.alioss.AliCloudOSS;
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

public class ImageUpLoadModel {

    private Activity mActivity;
    /**
     * Raw BaseCallBack, so onSuccess accepts the record map without a cast. May be null.
     */
    private BaseCallBack mCallback;



    public ImageUpLoadModel(Activity activity, BaseCallBack callBack){
        this.mActivity = activity;
        this.mCallback = callBack;
    }

    /**
     * 图片保存
     * @param list
     */
    public void uploadImage(List<String> list) {

        final List<Map<String,Object>> userPhotos = new ArrayList<>();
        // With no photos, the save request is sent at once with an empty list and no dialog. The
        // success path needs a first record, so the callback then hears only about failures.
        if(list==null||list.isEmpty()){
            addImage(userPhotos);
            return;
        }

        final CustomProgressDailog proDialog = DialogUtils.createProDialog(mActivity,"","");
        final List<String> photos = list;
        new RxThread<>(new RxThread.ThreadCallback<Object>() {

            @Override
            public void doOnPrepare() {
                // Not cancelable, so the dialog cannot be dismissed while uploads are still
                // running.
                proDialog.setCancelable(false);
                proDialog.show();
            }

            @Override
            public Object doOnBackground() throws Exception {

                for (int i = 0; i < photos.size(); i++) {
                    String photo = photos.get(i);
                    Map map;
                    // Only the first photo, at index 0, is uploaded with type 1, and every later
                    // one uses type 3.
                    if (i == 0) {
                        map = getImageJson(photo, i, 1);
                    } else {
                        map = getImageJson(photo, i, 3);
                    }
                    // userPhotos is filled on the background thread and read in onSuccess after
                    // the loop ends. Records keep the input order.
                    userPhotos.add(map);
                }
                return super.doOnBackground();
            }

            @Override
            public void onSuccess(Optional<Object> optional) {
                proDialog.dismiss();
                addImage(userPhotos);

            }

            // On failure the dialog closes and nothing is saved: addImage is not called and the
            // callback is not told.
            @Override
            public void onError(Throwable e) {
                proDialog.dismiss();
            }
        }).doOnPrepare().subscribe();

    }

    /**
     * 获取图片json
     * @param photo
     * @param index
     * @param type
     * @return
     */
    private Map<String,Object> getImageJson(String photo, int index, int type) {
        Map<String,Object> map = new HashMap<>();
        // Any path containing "http" counts as already uploaded. Its URL is stored with size 0,
        // and nothing is compressed or sent.
        if (photo.contains("http")) {
            map.put("upUrl", photo);
            map.put("upIndex", index);
            map.put("upFileSize", 0);
            map.put("upType", 0);
        } else {

            try {
                // The temp name is the hash of the path's hash joined to the file size, so the
                // same file at the same size maps to the same name. For example, hash 123 and 4096
                // bytes give the hash of "123_4096" plus ".jpg".
                String tempPath = AppDirManager.getInstance().getImageTempPath() + "/" +
                        (photo.hashCode() + "_" + new File(photo).length()).hashCode() + ".jpg";
                new ImageCompressUtils().getimagepath(photo, tempPath);
                // The upload blocks until done, which is why it runs from doOnBackground. The
                // returned name is stored as upUrl.
                String upFileName = AliCloudOSS.getInstance().syncUploadFile(AliCloudOSS.buildUploadData(
                        new File(tempPath), type));

                map.put("upUrl", upFileName);
                map.put("upIndex", index);
                map.put("upType", 0);
                // The recorded size is that of the compressed temp file, not the original.
                map.put("upFileSize", new File(tempPath).length());

            } catch (ClientException e) {
                e.printStackTrace();
                // Checked OSS exceptions are wrapped because this method declares none. The
                // RuntimeException ends the upload loop in doOnBackground.
                throw new RuntimeException(e);
            } catch (ServiceException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }

        }
        // When the upload throws, the error is passed on and no map is added to the list.
        return map;
    }

    /**
     * 这里需要调用接口保存图片
     * @param userPhotos
     */
    private void addImage(final List<Map<String, Object>> userPhotos) {


        // fastjson turns the list into a JSON array of the record maps, and an empty list gives
        // "[]".
        final String upUrls = JSON.toJSON(userPhotos).toString();

        // mActivity must be an AppCompatActivity here, or the cast throws.
        BaseApplication.getHttpManager().executNetworkRequests(new OrangeUserApiImpl((AppCompatActivity)mActivity)
                .addPhoto(upUrls
                        , new HttpOnNextListener<String>() {
                            @Override
                            public void onNext(String bean, String message) {

                                if(mCallback != null){
                                    if(userPhotos!=null&&userPhotos.size()>0)
                                        mCallback.onSuccess(userPhotos.get(0));
                                }

                            }

                            @Override
                            public void onError(String message, Throwable e, String code) {
                                if(mCallback != null){
                                    // The error text joins the server message and the exception
                                    // message with no separator.
                                    mCallback.onError(message+e.getMessage());
                                }
                            }
                        })
        );

    }


}
