/*
 * Starts file downloads through Android's DownloadManager or an external browser, and polls
 * DownloadManager for a download's state. downloadByDlManage enqueues a request and stores its id
 * in the shared static downloadId. A caller then passes that id to queryDlStateBySystem, which
 * re-queries on a background executor and reports each status to a DownloadListener on the main
 * thread. downloadByBrowser hands the URL to any activity that can view it.
 */
package com.belnera.component.network.download.system;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.belnera.component.apputils.ToastUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 文件下载、打开浏览器
 */
public class DownloadBySystem {

    /**
     * Id of the last enqueued DownloadManager request, shared by all callers; -1 means nothing was
     * enqueued, either none yet or the last attempt did not get that far.
     */
    public static long downloadId=-1;

    /**
     * 方法说明：系统方式，通过DownloadManager下载到 relativePath/filename
     */
    public static void downloadByDlManage(Activity activity, String url, String relativePath, String filename, String title, String description, String mimeType) {
        // Reset first so an empty URL or an exception below leaves -1, which queryDlStateBySystem
        // treats as nothing to poll.
        downloadId=-1;
        try {
            if(TextUtils.isEmpty(url)){
                ToastUtils.showToast("下载地址无效");
                return;
            }
            //创建下载任务
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            //设置通知的可见性
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            //通知栏上所显示的标题
            if (!TextUtils.isEmpty(title)) {
                request.setTitle(title);
            }
            //通知栏上所显示的描述
            if (!TextUtils.isEmpty(description)) {
                request.setDescription(description);
            }
            //文件类型
            if (!TextUtils.isEmpty(mimeType)) {
                request.setMimeType(mimeType); //"application/vnd.android.package-archive"
            }
            // relativePath is the parent directory. Missing parents are created, and an existing
            // file with the same name is deleted, so the download lands at exactly this path.
            File file = new File(relativePath, filename);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (file.exists()) {
                file.delete();
            }
            request.setDestinationUri(Uri.fromFile(file));
            DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            // enqueue returns the id the system uses for this download in later queries; it is
            // stored only once the request is accepted.
            downloadId =  downloadManager.enqueue(request);
        } catch (Exception e) {
            // Any exception is only printed, leaving downloadId at -1.
            e.printStackTrace();
        }
    }

    /**
     * Polls the DownloadManager every 2 seconds until the download succeeds, fails, is not found or
     * the context is collected; returns at once for id -1.
     */
    public static void queryDlStateBySystem(Context context, final long id, DownloadListener downloadListener) {
        // No request was enqueued, so nothing is queried and no executor is started.
        if(id==-1){return;}
        // Only a weak reference is kept so the repeating task does not hold the context alive;
        // once the reference is cleared the task shuts its executor down.
        WeakReference<Context> contextWeakReference = new WeakReference<Context>(context);
        //每2秒定时查询一次下载状态
        final ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(3);
        // With an initial delay of 0 the first query runs at once, then repeats at the fixed rate
        // on one of the pool's threads.
        scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                Context context = contextWeakReference.get();
                if (context == null) { //如果已经为空了,就不做处理了
                    scheduledExecutorService.shutdown();
                    return;
                }
                //查询下载状态
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(id);
                // The query filters on a single id, so only the first row is read.
                Cursor cursor = downloadManager.query(query);
                // No matching row shows a toast once and shuts the executor down.
                if (!cursor.moveToFirst()) {
                    cursor.close();
                    scheduledExecutorService.shutdown();
                    ToastUtils.showToast("没有查询到");
                    return;
                }
                // 总需下载的字节数
                long total_size = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                //状态所在的列索引
                final int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                //获取查询到的记录ID
                long getid=cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
                // 6.0及以上从本地URI解析出文件路径
                String local_filename=null;
                // From API 23 the path comes from the local URI column, converted to an absolute
                // file path; if that conversion throws, the raw URI string is kept. Earlier
                // versions read the local filename column directly.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    local_filename = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    try {
                        local_filename=new File(new URI(local_filename)).getAbsolutePath();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    local_filename = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                }
                final String finalLocal_filename = local_filename;
                // 已经下载的字节总数
                long bytes_downloaded_so_far = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                //下载失败的原因(STATUS_FAILED时拿到错误码)
                final int reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
                // Every column is read before the cursor is closed, and the values sit in
                // effectively final locals so the main-thread runnable can use them.
                cursor.close();
                // Without a listener nothing is reported. The status switch below is what stops
                // the executor on success or failure, so polling then continues until the context
                // is collected or the row is gone.
                if (downloadListener == null) {
                    return;
                }
                //在主线程回调
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    // Runs on the main looper, so listener methods may update the UI.
                    @Override
                    public void run() {
                        // Pending, running and paused only report and keep polling; successful and
                        // failed also shut the executor down. Any other status value is ignored.
                        switch (status) {
                            case DownloadManager.STATUS_PENDING:
                                //等待下载
                                downloadListener.onPENDING(getid);
                                break;
                            case DownloadManager.STATUS_RUNNING:
                                //正在下载...
                                downloadListener.onRUNNING(getid, total_size, bytes_downloaded_so_far);
                                break;
                            case DownloadManager.STATUS_PAUSED:
                                //停止下载
                                downloadListener.onPAUSED(getid);
                                break;
                            case DownloadManager.STATUS_SUCCESSFUL:
                                //下载完成
                                scheduledExecutorService.shutdown();
                                downloadListener.onSUCCESSFUL(getid, finalLocal_filename);
                                break;
                            case DownloadManager.STATUS_FAILED:
                                //下载失败
                                //STATUS_FAILED:下载错误，status：16。|失败|
                                scheduledExecutorService.shutdown();
                                // The integer reason is passed as its decimal string, e.g. 1000
                                // becomes "1000".
                                downloadListener.onFAILED(getid, "" + reason);
                                break;
                        }
                    }
                });
            }
        }, 0, 2, TimeUnit.SECONDS);
    }
    /**
     * 回调监听，处理自己的
     */
    public interface DownloadListener {
        void onSUCCESSFUL(long id, String saveFilePath);

        void onRUNNING(long id, long total_size, long bytes_downloaded_so_far);

        void onFAILED(long id, String reason);

        void onPENDING(long id);

        void onPAUSED(long id);
    }


    /**
     * 调用系统浏览器下载
     */
    public static void downloadByBrowser(Context context, String url) {
        // If no activity handles the VIEW intent, startActivity throws; that and any other
        // exception is only printed.
        try {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
