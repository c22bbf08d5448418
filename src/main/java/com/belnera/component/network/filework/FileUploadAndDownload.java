/*
 * Sends files to the file server and fetches files from it over URL connections, running each item
 * as a task on a shared thread pool. upLoadFile and downloadFile first check, through the
 * listener, for a base URL and a live token. They then build an optional progress dialog and
 * submit one task per path or md5. Each task reports back through runOnUiThread: the
 * OnCompleteCallbcak shrinks the bean's list and closes the dialog once it is empty, and the
 * bean's OnUploadCallBack gets onSuccess or onError. Uploads go in fixed-size blocks, and a
 * failure restarts the whole item.
 */
package com.belnera.component.network.filework;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.belnera.component.BaseApplication;
import com.belnera.component.R;
import com.belnera.component.appmanager.AppDirManager;
import com.belnera.component.appmanager.AppTokenManager;
import com.belnera.component.appmanager.AppUrlManager;
import com.belnera.component.apputils.DeviceUtils;
import com.belnera.component.apputils.NetWorkUtils;
import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.encryptutils.MD5Util;
import com.belnera.component.imageutils.ImageCompressUtils;
import com.belnera.component.logger.LogUtils;
import com.belnera.component.network.retrofit_rx.http.HttpManager;
import com.belnera.component.parseutils.ParseInputStreamUtil;
import com.belnera.component.threadutils.ThreadPoolUtils;
import com.belnera.component.widget.dialog.CustomProgressDailog;
import com.belnera.component.widget.dialog.DialogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.concurrent.Future;

import org.json.JSONObject;

public class FileUploadAndDownload {



    /**
     * Both timeouts are in milliseconds, so 15 seconds each.
     */
    private static final int CONNECT_TIME_OUT = 15 * 1000;
    private static final int READ_TIME_OUT = 15 * 1000;
    /**
     * Retries after the first attempt, so an item is tried at most four times. retryCount runs 0,
     * 1, 2, 3, and only a failure on the attempt made with 3 reports onError.
     */
    private static final int MAX_RETRY_COUNT = 3;


    //=========================文件上传-分块上传==============================//
    //=========================文件上传-分块上传==============================//

    public static void upLoadFile(final FileInfoBean uploadFileBean){
        final String baseUrl = AppUrlManager.getInstance().getFileBaseUrl();
        HttpManager.OnRequestListener onRequestListener= BaseApplication.getHttpManager().getOnRequestListener();
        // Both checks run only when a listener is set; without one the upload goes ahead even with
        // an empty base URL or an expired token. When a check fails, the bean is handed to the
        // listener and mCallBack hears nothing from this call.
        if(onRequestListener!=null){
            if(TextUtils.isEmpty(baseUrl)){
                onRequestListener.onRequestSystemConfig(uploadFileBean,false);
                ToastUtils.showToast("网络异常,请检查网络设置");
                return;
            }
            if(AppTokenManager.getInstance().isTokenExpire()){
                LogUtils.myI("token过期");
                onRequestListener.onRequestToken(uploadFileBean);
                return;
            }
        }
        final CustomProgressDailog finalProDialog;
        CustomProgressDailog mProDialog=null;
        // The dialog is built only while the weak reference still holds an activity. isCancel
        // decides whether back press or an outside touch may dismiss it, and dismissal cancels the
        // work through the listener set below.
        if (uploadFileBean.appCompatActivity!=null){
            AppCompatActivity appCompatActivity=uploadFileBean.appCompatActivity.get();
            if (appCompatActivity!=null){
                mProDialog= DialogUtils.createProDialog(appCompatActivity, "", "");
                mProDialog.setCancelable(uploadFileBean.isCancel);
                mProDialog.setCanceledOnTouchOutside(uploadFileBean.isCancel);
            }
        }
        finalProDialog = mProDialog;
        ArrayList<Runnable> uploadRunnables = new ArrayList<>();
        OnCompleteCallbcak onCompleteCallbcak = new OnCompleteCallbcak() {
            @Override
            public void onComplete(String path,String md5) {
                // Runs on the main thread once per finished path, whatever the outcome. remove
                // drops one occurrence, so a path listed twice needs two completions before the
                // dialog closes.
                uploadFileBean.paths.remove(path);
                if (finalProDialog != null && finalProDialog.isShowing() &&
                        uploadFileBean.paths.isEmpty())
                    finalProDialog.dismiss();;
            }
        };
        // Each runnable reads the bean's fields when it runs rather than now. A task that has not
        // started yet therefore sees mCallBack as null once the dialog listener has cleared it.
        for (final String path : uploadFileBean.paths) {
            uploadRunnables.add(new Runnable() {
                @Override
                public void run() {
                    uploadFile(path,baseUrl,uploadFileBean.type,uploadFileBean.oid,uploadFileBean.tid,
                            uploadFileBean.sp,uploadFileBean.st,uploadFileBean.retag,uploadFileBean.isCompress,uploadFileBean.mCallBack,
                            onCompleteCallbcak,0);
                }
            });
        }

        // With no paths, no task, dialog or callback is produced. Without a network only a toast
        // is shown; the dialog is never shown and no callback fires.
        if (!uploadRunnables.isEmpty()) {
            if (NetWorkUtils.isNetworkAvailable()) {
                if (finalProDialog != null)finalProDialog.show();
                final ArrayList<Future> submit = ThreadPoolUtils.getInstance().submit(uploadRunnables);
                if (finalProDialog != null) {
                    // Dismissal for any reason, including the normal one after the last
                    // completion, clears the bean's callback and interrupts every submitted task.
                    // Cancelling futures that have already finished has no effect.
                    finalProDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            uploadFileBean.mCallBack=null;
                            if (submit != null) {
                                for (Future future : submit) {
                                    if (future != null)
                                        future.cancel(true);

                                }
                            }
                        }
                    });

                }
            } else {
                ToastUtils.showToast(R.string.error_network_tips);
            }
        }
    }

    public static final String UPLOAD_PATH = "/dfs/blockupload?";
    /**
     * Uploads one file, block by block, on the calling pool thread. On failure it calls itself
     * again with retryCount + 1, so all state for an attempt lives in its locals.
     */
    private static void uploadFile(final String path,String baseUrl,
                                   String type, String oid, String tid,String sp,String st, String retag,boolean isCompress,final OnUploadCallBack<String> mCallBack,final  OnCompleteCallbcak onCompleteCallbcak,int retryCount) {
            String filePath=path;
                // The temp name comes from the hash of the path hash plus the size, so the same
                // file at the same size maps to the same temp path. Sizes, blocks and the MD5 then
                // come from the compressed file, while callbacks still get the original path.
                if (isCompress){
                    String absolutePath = path;
                    File file1 = new File(absolutePath);
                    long filesize = file1.length();
                    int i = (absolutePath.hashCode() + "_" + filesize).hashCode();
                    String tempPath = AppDirManager.getInstance().getImageTempPath() + i;
                    ImageCompressUtils imageCompressUtils = new ImageCompressUtils();
                    imageCompressUtils.getimagepath(absolutePath, tempPath);
                    LogUtils.myI("LZ_HTTP","压缩完成----->大小："+new File(tempPath).length()+"  原地址："+path+"   地址："+tempPath);
                    filePath=tempPath;
                }
                File file = new File(filePath);
                int startPos = 0;
                // The id sent to the server is the MD5 of the bytes actually uploaded, which for a
                // compressed image is the temp file's.
                final String md5 = MD5Util.getMD5(file);
                // The cast limits this to files under 2 GB. A 0-byte file gives totalCount 0, so
                // no request is made and an error is reported instead.
                int fileSize = (int) file.length();

                // Must equal the block size in getData, which cuts each block out independently
                // from startPos.
                int blockSize = 184520;// 每次上传的文件块大小
                int endPos = blockSize <= fileSize ? blockSize : fileSize;
                // Ceiling division. A 400000-byte file has 2 full blocks plus 30960 bytes, so
                // totalCount is 3, sent as ranges 0-184520, 184520-369040 and 369040-400000. A
                // file of exactly 369040 bytes gives 2.
                int totalCount = fileSize % blockSize == 0 ? fileSize / blockSize : fileSize / blockSize + 1;
                if (totalCount == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onCompleteCallbcak.onComplete(path,md5);
                            if (mCallBack != null) {
                                mCallBack.onError(path,"empty file");
                            }
                        }
                    });
                    return;
                }
                // Each pass opens a new connection for one block. The loop only continues after a
                // 200; every other outcome returns from the method after scheduling a retry or
                // reporting the error.
                for (int i = 0; i < totalCount; i++) {
                    //              ./dfs/blockupload?id={MD5}&filesize={文件总大小}&
                    // type={解析文件类型}&oid={业务系统标识}&tid={文件类型编号}&
                    // retag={是否重新转格式}&range={本次上传范围起始位置}
                    // -{本次上传范围终止位置}([Block])
                    StringBuffer sb = new StringBuffer();
                    sb.append(baseUrl + UPLOAD_PATH);
                    sb.append("id=" + md5);
                    sb.append("&filesize=" + fileSize);
                    sb.append("&type=" + type);
                    // oid, tid, st and retag are left out when empty. type and sp are always
                    // appended, and a null value is sent as the text null.
                    if (!TextUtils.isEmpty(oid)) {
                        sb.append("&oid=" + oid);
                    }
                    if (!TextUtils.isEmpty(tid)) {
                        sb.append("&tid=" + tid);
                    }
                    sb.append("&sp=" + sp);
                    if (!TextUtils.isEmpty(st)) {
                        sb.append("&st=" + st);
                    }
                    if (!TextUtils.isEmpty(retag)) {
                        sb.append("&retag=" + retag);
                    }
                    // The next block starts at this same end value, and the last end always equals
                    // fileSize.
                    sb.append("&range=" + startPos + "-" + endPos);
                    OutputStream os = null;
                    try {
                        LogUtils.myI("LZ_HTTP","准备上传文件--->"+sb+"&filePath="+filePath+"&srcFilePath="+path);
                        URL url = new URL(sb.toString());
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        //为文件上传做准备
                        conn.setDoOutput(true);
                        conn.setRequestMethod("POST");
                        conn.setConnectTimeout(CONNECT_TIME_OUT);
                        conn.setReadTimeout(READ_TIME_OUT);
                        conn.setRequestProperty("Client-Info",DeviceUtils.getClientInfo());
                        conn.setRequestProperty("Content-Type", "multipart/form-data");
                        conn.setRequestProperty("Access-Token", AppTokenManager.getInstance().getAccessToken());
                        os = conn.getOutputStream();
                        // The block's bytes form the whole request body.
                        byte[] data = getData(filePath, startPos);
                        os.write(data);
                        // Reading the response code is what completes the request for this block.
                        int code = conn.getResponseCode();

                        if (code==200){
                            // Only the block whose end reaches fileSize reports success. It posts
                            // onComplete, then onSuccess with the MD5 first and the original path
                            // second.
                            if (endPos == fileSize) {//只有当全部文件上传成功后回调
                                if (i == totalCount - 1) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            onCompleteCallbcak.onComplete(path,md5);
                                            if (mCallBack != null) {
                                                LogUtils.myI("LZ_HTTP","文件上传成功----->filePath="+path+"&ms5="+md5);
                                                mCallBack.onSuccess(md5,path);
                                            }
                                        }
                                    });
                                }


                            }else {
                                // Both bounds move forward one block and the end is capped at
                                // fileSize. In the example above, after the second block endPos
                                // 553560 is cut to 400000.
                                endPos = endPos + blockSize;
                                startPos=startPos + blockSize;
                                endPos =endPos < fileSize ? endPos : fileSize;
                            }

                        }else {
                            final int finalCode = code;
                            final String finalErrorMsg;
                            String errorMsg="";
                            try {
                                // In this branch the code is never 200, so the body comes from the
                                // error stream, except for 201, which is read from the input
                                // stream. If reading fails, the message stays empty.
                                if (conn.getResponseCode() != 200 && conn.getResponseCode() != 201) {
                                    InputStream es = conn.getErrorStream();
                                    errorMsg = ParseInputStreamUtil.parse(es);
                                }else {
                                    InputStream ins1 = conn.getInputStream();
                                   errorMsg = ParseInputStreamUtil.parse(ins1);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            finalErrorMsg=errorMsg;
                            LogUtils.myI("LZ_HTTP","文件上传出错----->重试次数："+retryCount+"  响应码："+code+"   错误信息:"+finalErrorMsg);
                                // A retry calls uploadFile again from the first block, which
                                // re-reads, re-hashes and re-compresses, and then this call
                                // returns. Code 427 sets retryCount to 2, so the retry runs with 3
                                // and any further failure is final.
                                if (retryCount<MAX_RETRY_COUNT) {
                                    if (code==427){
                                        retryCount=MAX_RETRY_COUNT-1;
                                    }
                                    uploadFile(path,baseUrl, type, oid,  tid,  sp,  st,  retag, isCompress,mCallBack,onCompleteCallbcak, retryCount+1);
                                }else{
                                    // On final failure the path still counts as complete so the
                                    // dialog can close. onError gets the code and body joined by a
                                    // colon, for example "500:" followed by the body text.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            onCompleteCallbcak.onComplete(path,md5);
                                            if (mCallBack != null) {
                                                mCallBack.onError(path,finalCode+":"+finalErrorMsg);
                                            }
                                        }
                                    });
                                }
                                return;

                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.myI("LZ_HTTP","文件上传捕获异常----->重试次数："+retryCount+"   异常信息:"+e.getMessage());
                        // Any exception, such as a timeout or a file read error, follows the same
                        // retry rule as a bad code but without the 427 shortcut. The final report
                        // carries the exception's message.
                        if (retryCount<MAX_RETRY_COUNT) {
                            uploadFile(path,baseUrl, type, oid,  tid,  sp,  st,  retag, isCompress,mCallBack,onCompleteCallbcak, retryCount+1);
                        }else{
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onCompleteCallbcak.onComplete(path,md5);
                                    if (mCallBack != null) {
                                        mCallBack.onError(path,e.getMessage());
                                    }
                                }
                            });
                        }
                        return;
                    } finally {
                        //关闭输出流
                        if (os != null) {
                            // The finally block runs only after any retry started in this attempt
                            // has returned, so this attempt's stream stays open while deeper
                            // attempts run.
                            try {
                                os.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
    }
    /**
     * Reads the whole file into memory on every call and copies out the block that begins at
     * startPos. That block is a full 184520 bytes, or the remainder when fewer are left: for
     * example 30960 bytes for startPos 369040 of a 400000-byte file.
     */
    private static byte[] getData(String name, int startPos) throws Exception {
        File upFile = new File(name);
        FileInputStream fin = new FileInputStream(upFile);
        int blockSize = 184520;
        byte[] allbyte = new byte[(int) upFile.length()];
        fin.read(allbyte);
        fin.close();
        byte[] sendOut = null;
        if (startPos + blockSize > upFile.length()) {
            sendOut = new byte[(int) (upFile.length() - startPos)];
        } else {
            sendOut = new byte[blockSize];
        }
        System.arraycopy(allbyte, startPos, sendOut, 0, sendOut.length);
        return sendOut;
    }
    /**
     * Posts to the main looper, so onComplete's list changes and the user callbacks run on the UI
     * thread in posting order. A null runnable is ignored.
     */
    private static void runOnUiThread(Runnable runnable) {
        if (runnable != null)
            new Handler(Looper.getMainLooper()).post(runnable);
    }

    //=========================文件下载==============================//
    //=========================文件下载==============================//

    public static void downloadFile(final FileInfoBean uploadFileBean){
        final String baseUrl = AppUrlManager.getInstance().getFileBaseUrl();
        HttpManager.OnRequestListener onRequestListener= BaseApplication.getHttpManager().getOnRequestListener();
        // Same gate as upload, except that an empty base URL shows no toast.
        if(onRequestListener!=null){
            if(TextUtils.isEmpty(baseUrl)){
                onRequestListener.onRequestSystemConfig(uploadFileBean,false);
                return;
            }
            if(AppTokenManager.getInstance().isTokenExpire()){
                LogUtils.myI("token过期");
                onRequestListener.onRequestToken(uploadFileBean);
                return;
            }
        }
        final CustomProgressDailog finalProDialog;
        CustomProgressDailog mProDialog=null;
        if (uploadFileBean.appCompatActivity!=null){
            AppCompatActivity appCompatActivity=uploadFileBean.appCompatActivity.get();
            if (appCompatActivity!=null){
                mProDialog= DialogUtils.createProDialog(appCompatActivity, "", "");
                mProDialog.setCancelable(uploadFileBean.isCancel);
                mProDialog.setCanceledOnTouchOutside(uploadFileBean.isCancel);
            }
        }
        finalProDialog = mProDialog;
        ArrayList<Runnable> downloadRunnables = new ArrayList<>();
        OnCompleteCallbcak onCompleteCallbcak = new OnCompleteCallbcak() {
            @Override
            public void onComplete(String filePath, String md5) {
                // Keyed by md5 rather than path. remove drops one occurrence, so a repeated md5
                // needs one completion per entry before the dialog closes.
                uploadFileBean.md5s.remove(md5);
                if (uploadFileBean.md5s.isEmpty()) {
                    if (finalProDialog != null&&finalProDialog.isShowing())
                        finalProDialog.dismiss();

                }
            }
        };
        for (final String md5 : uploadFileBean.md5s) {
            downloadRunnables.add(new Runnable() {
                @Override
                public void run() {
                    downloadFile(md5,uploadFileBean.tempImagePath,baseUrl,uploadFileBean.mCallBack,onCompleteCallbcak,0);
                }
            });
        }

        if (!downloadRunnables.isEmpty()) {
            if (NetWorkUtils.isNetworkAvailable()) {
                if (finalProDialog != null)finalProDialog.show();
                final ArrayList<Future> submit = ThreadPoolUtils.getInstance().submit(downloadRunnables);
                if (finalProDialog != null) {
                    finalProDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (submit != null) {
                                for (Future future : submit) {
                                    if (future != null) {
                                        // Only futures still pending or running are cancelled, and
                                        // the callback is cleared afterwards.
                                        if (!future.isCancelled() && !future.isDone()){
                                            future.cancel(true);
                                        }
                                    }

                                }
                            }
                            uploadFileBean.mCallBack=null;
                        }
                    });

                }
            } else ToastUtils.showToast(R.string.error_network_tips);
        }
    }

    /**
     * Saves the file in tempPath as the md5 plus a .png suffix, whatever the content. It first
     * creates the folder and deletes any earlier copy, so a file left in place can only have come
     * from this download.
     */
    private static void downloadFile(final String md5, String tempPath, String baseUrl, final OnUploadCallBack<String> mCallBack,
                               final OnCompleteCallbcak onCompleteCallbcak, int retryCount) {
        File dirFile = new File(tempPath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        final File file = new File(tempPath, md5 + ".png");
        if (file.exists()) {
            file.delete();
        }
        try {
            // A single GET for the whole file; no range is requested.
            URL url = new URL(baseUrl + "/dfs/blockdownload?id="+md5);
            URLConnection conn = url.openConnection();
            conn.setConnectTimeout(CONNECT_TIME_OUT);
            conn.setReadTimeout(READ_TIME_OUT);
            conn.setRequestProperty("Accept","*/*");
            conn.setRequestProperty("x-cvtt-agent","Android");
            conn.setRequestProperty("Client-Info",DeviceUtils.getClientInfo());
            conn.setRequestProperty("Access-Token", AppTokenManager.getInstance().getAccessToken());
            InputStream is = conn.getInputStream();
            FileOutputStream fos = new FileOutputStream(file.getAbsolutePath());
            byte[] buffer = new byte[1024];
            int len;
            // Copies in 1 KB chunks until the end of the stream.
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            LogUtils.myI("LZ_HTTP","文件下载完成----->"+file.getAbsolutePath());
            // Success is posted before the streams below are closed, and both callbacks get the
            // absolute file path.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onCompleteCallbcak.onComplete(file.getAbsolutePath(),md5);
                    if (mCallBack != null) {
                        mCallBack.onSuccess(md5, file.getAbsolutePath());
                    }
                }
            });
            fos.close();
            is.close();
        } catch (final Exception e) {
            e.printStackTrace();
            LogUtils.myI("LZ_HTTP","文件下载出错----->重试次数："+retryCount+"   错误信息:"+e.getMessage());
            // Any exception, including one after a partial write, restarts the download from the
            // deletion step, with up to three retries. The final onError passes the file path,
            // which may not exist, and the exception message.
            if (retryCount<MAX_RETRY_COUNT) {
                downloadFile(md5,tempPath,baseUrl, mCallBack,onCompleteCallbcak, retryCount+1);
            }else{
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onCompleteCallbcak.onComplete(file.getAbsolutePath(),md5);
                        if (mCallBack != null)
                            mCallBack.onError(file.getAbsolutePath(),e.getMessage());
                    }
                });
            }
        }
    }

    /**
     * Per-item hook, called once per path or md5 whether the item succeeded or failed. filePath is
     * the source path for uploads and the saved file's path for downloads.
     */
    public interface OnCompleteCallbcak {
        void onComplete(String filePath,String md5);
    }

    /**
     * Asks the server, synchronously on the calling thread, whether a file with this MD5 exists.
     * It returns true only when the status is 200 and the JSON field resultcode equals "200", and
     * false for any other status or any exception. The st argument is what gets sent as the sp
     * parameter, and it is appended even when empty.
     */
    public boolean checkFileExtra(String md5, String type,  String tid, String st) {
        StringBuffer sb = new StringBuffer();
        sb.append(AppUrlManager.getInstance().getFileBaseUrl()+"/dfs/CheckFileExist?");
        sb.append("MD5=" + md5);
        sb.append("&type=" + type);
        if (!TextUtils.isEmpty(tid)) {
            sb.append("&tid=" + tid);
        }
        sb.append("&sp=" + st);
        HttpURLConnection conn = null;
        try {
            URL url = new URL(sb.toString());
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setReadTimeout(READ_TIME_OUT);//读取超时 单位毫秒
            conn.setConnectTimeout(CONNECT_TIME_OUT);//连接超时 单位毫秒
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Client-Info", DeviceUtils.getClientInfo());
            conn.setRequestProperty("Access-Token", AppTokenManager.getInstance().getAccessToken());
            final int responseCode = conn.getResponseCode();
            if (responseCode == 200) {
                // 取得输入流
                final String json = ParseInputStreamUtil.parse(conn.getInputStream());
                JSONObject jsonObject = new JSONObject(json);
                String status = jsonObject.getString("resultcode");
                return "200".equals(status);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }






}
