/*
 * Exercises library entry points directly against the server from AppHost.server() and
 * Robolectric's shadow services: block upload and download of files, system and browser downloads,
 * resumable downloads stored through greenDAO, log files, JSON and multipart requests, and the
 * WeChat login path. Every callback writes one line into the shared calls list, and await pumps
 * the main looper until the expected number of lines has arrived. Before each test, the server URL
 * is set as a system property and the cached AppUrlManager instance is dropped, so the thread
 * services start against this server. The server is started once for the class and shared by all
 * tests.
 */
package com.belnera.component;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSON;
import com.belnera.component.appmanager.AppDirManager;
import com.belnera.component.appmanager.AppUrlManager;
import com.belnera.component.listener.OnResultOkOrErrorListener;
import com.belnera.component.logger.SaveLogToFile;
import com.belnera.component.network.download.domain.DaoSession;
import com.belnera.component.network.download.domain.DownInfo;
import com.belnera.component.network.download.domain.DownInfoDao;
import com.belnera.component.network.download.service.HttpDownService;
import com.belnera.component.network.download.system.DownloadBySystem;
import com.belnera.component.network.filework.FileInfoBean;
import com.belnera.component.network.filework.FileUploadAndDownload;
import com.belnera.component.network.filework.OnUploadCallBack;
import com.belnera.component.network.retrofit_rx.demo.api.impl.BelneRaApiImpl;
import com.belnera.component.network.retrofit_rx.demo.bean.SystemConfigBean;
import com.belnera.component.network.retrofit_rx.domain.BaseResultEntity;
import com.belnera.component.network.retrofit_rx.factory.JsonConverterFactory;
import com.belnera.component.network.retrofit_rx.http.HttpManager;
import com.belnera.component.network.retrofit_rx.http.HttpService;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.network.retrofit_rx.parser.ResultParser;
import com.belnera.component.network.retrofit_rx.utils.HttpUtils;
import com.belnera.component.wechat.api.impl.WechatOauthApiImpl;
import com.calvovo.orange.AppHost;

import io.reactivex.Observable;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;
import stubserver.StubServer;

/**
 * The libraries' own calls that no screen uses, through their own code against the stand-in server
 * and Robolectric's services.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LibraryJobsTest {

    /** A JSON body through JsonConverterFactory, to any path of the server. */
    public interface JsonService {
        @POST
        Observable<String> post(@Url String url, @Body JSONObject body);
    }

    /**
     * One server for the whole class, assigned in startServer before any test runs; tests such as
     * the resumable download add files to it with putFile.
     */
    private static StubServer server;
    /**
     * A thread-safe list, because callbacks may add lines on other threads while await reads the
     * size on the test thread; each line looks like "success <md5> <path>" or "error <path>".
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() {
        server = AppHost.server();
    }

    @Before
    public void pointAtServer() throws Exception {
        // The URL must be in place before initThreadServices below runs.
        System.setProperty(AppUrlManager.SERVER_PROPERTY, server.url());
        // Clearing the static mInstance field through reflection drops an AppUrlManager kept from
        // an earlier test, so no earlier instance is reused with an older URL.
        Field instance = AppUrlManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        ((BaseApplication) RuntimeEnvironment.getApplication()).initThreadServices();
    }

    @Test
    public void fileGoesUpInBlocksIsFoundAndComesBackTheSame() throws Exception {
        byte[] bytes = new byte[400000]; // three blocks of 184520 bytes at most
        // A fixed seed makes the content repeatable; at 184520 bytes per block this is split
        // 184520 + 184520 + 30960 = 400000.
        new Random(13).nextBytes(bytes);
        File src = File.createTempFile("block", ".bin");
        Files.write(src.toPath(), bytes);
        // BigInteger with signum 1 reads the digest as a positive number, and %032x pads with
        // leading zeros, so a digest starting with a zero byte still gives 32 lowercase hex
        // digits.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));

        FileUploadAndDownload.upLoadFile(new FileInfoBean(null, Collections.singletonList(src.getPath()),
                FileInfoBean.FILE_TYPE_IMG, "orange", FileInfoBean.FILE_SERVER_CODE_ORG, record()));
        // Upload of a single path reports exactly once; await fails if a second callback arrives.
        await(1);
        assertEquals("success " + md5 + " " + src.getPath(), calls.get(0));
        // The server now knows the uploaded digest, while an all-hex digest it never received is
        // reported as absent.
        assertTrue(new FileUploadAndDownload().checkFileExtra(md5, FileInfoBean.FILE_TYPE_IMG, "0", "3"));
        assertFalse(new FileUploadAndDownload().checkFileExtra("0123456789abcdef0123456789abcdef", FileInfoBean.FILE_TYPE_IMG, "0", "3"));

        // One digest the server holds and one it does not, so both the success path and the error
        // path of downloadFile run.
        FileUploadAndDownload.downloadFile(new FileInfoBean(null, Arrays.asList(md5, "0123456789abcdef0123456789abcdef"), record()));
        // Three lines in all: the upload's line plus one result per download.
        await(3);
        // The two downloads finish in no fixed order, so the success line is taken from whichever
        // of the second and third lines holds it.
        String back = calls.get(1).startsWith("success") ? calls.get(1) : calls.get(2);
        // The saved path is the text after the last space of "success <md5> <path>".
        File file = new File(back.substring(back.lastIndexOf(' ') + 1));
        assertEquals(md5 + ".png", file.getName());
        assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
        // the file the server doesn't hold ends in onError after its retries
        assertTrue(calls.toString(), calls.get(1).startsWith("error") || calls.get(2).startsWith("error"));
    }

    @Test
    public void systemDownloadIsEnqueuedReportsItsStateAndTheBrowserOpensTheUrl() throws Exception {
        // setup drives the activity through create, start and resume, so it can serve as a Context
        // for DownloadManager and for starting activities.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File dir = new File(activity.getExternalFilesDir(null), "apk");
        String url = server.url() + "apk/orange.apk";
        // Arguments are the URL, target directory, file name, title, description and MIME type;
        // the id of the enqueued request is kept in the static DownloadBySystem.downloadId.
        DownloadBySystem.downloadByDlManage(activity, url, dir.getPath(), "orange.apk", "橙子", "新版本", "application/vnd.android.package-archive");
        // Robolectric's shadow keeps each enqueued request by id, so the fields DownloadBySystem
        // set can be read back.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf((DownloadManager) activity
                .getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(DownloadBySystem.downloadId));
        assertEquals(Uri.parse(url), request.getUri());
        assertEquals("橙子", request.getTitle().toString());
        assertEquals(Uri.fromFile(new File(dir, "orange.apk")), request.getDestination());

        // Setting the shadow request to running with 40 of 100 bytes makes the next query report
        // progress.
        request.setStatus(DownloadManager.STATUS_RUNNING);
        request.setTotalSize(100);
        request.setBytesSoFar(40);
        // Each DownloadManager status maps to one listener method, and each method writes a single
        // line so the order of states can be checked.
        DownloadBySystem.queryDlStateBySystem(activity, DownloadBySystem.downloadId, new DownloadBySystem.DownloadListener() {
            public void onSUCCESSFUL(long id, String saveFilePath) { calls.add("successful " + saveFilePath); }
            public void onRUNNING(long id, long total, long soFar) { calls.add("running " + soFar + "/" + total); }
            public void onFAILED(long id, String reason) { calls.add("failed"); }
            public void onPENDING(long id) { calls.add("pending"); }
            public void onPAUSED(long id) { calls.add("paused"); }
        });
        await(1);
        // The status changes only after the running line is seen, so the query has to keep
        // watching the request to report the success.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        await(2);
        // Exactly one running line comes before the success, and the success carries the absolute
        // path of the destination file.
        assertEquals(Arrays.asList("running 40/100", "successful " + new File(dir, "orange.apk").getAbsolutePath()), calls);

        // An empty URL enqueues nothing: downloadId becomes -1 and a toast is shown instead.
        DownloadBySystem.downloadByDlManage(activity, "", dir.getPath(), "orange.apk", null, null, null);
        assertEquals(-1, DownloadBySystem.downloadId);
        assertEquals("下载地址无效", ShadowToast.getTextOfLatestToast());

        // The browser path starts a VIEW intent for the URL with the BROWSABLE category rather
        // than using DownloadManager.
        DownloadBySystem.downloadByBrowser(activity, url);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(url), view.getData());
        assertTrue(view.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    public void downloadInfoIsSavedReadBackAndTheDownloadResumesFromIt() throws Exception {
        byte[] bytes = new byte[30000];
        new Random(5).nextBytes(bytes);
        // The server serves these 30000 bytes at the path the download record points to.
        server.putFile("/lib/film.mp4", bytes);
        File save = new File(RuntimeEnvironment.getApplication().getCacheDir(), "film.mp4");
        Files.write(save.toPath(), Arrays.copyOf(bytes, 12000)); // what an interrupted download left

        // SQLiteDatabase.create(null) opens an in-memory database, so each run starts with no
        // tables.
        StandardDatabase db = new StandardDatabase(SQLiteDatabase.create(null));
        // With ifNotExists set to false, the table is created outright, which works here because
        // the database is new.
        DownInfoDao.createTable(db, false);
        Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> configs = new HashMap<>();
        configs.put(DownInfoDao.class, new DaoConfig(db, DownInfoDao.class));
        // The session is built by hand with a session identity scope, so entities loaded through
        // it are cached until clear is called.
        DaoSession session = new DaoSession(db, IdentityScopeType.Session, configs);
        // The record holds a null id for autoincrement, the URL, the save path, the full length of
        // 30000 and the 12000 bytes already on disk; insert returns the new row id.
        long id = session.getDownInfoDao().insert(new DownInfo(null, server.url() + "lib/film.mp4", save.getPath(), bytes.length, 12000));
        // Clearing the identity scope makes load read the row from the database instead of
        // returning the object that was just inserted.
        session.clear();
        DownInfo info = session.getDownInfoDao().load(id);
        assertEquals(server.url() + "lib/film.mp4", info.getUrl());
        assertEquals(12000, info.getReadLength());

        // With no converter factory, Retrofit's built-in converter hands the body over as a raw
        // ResponseBody for writeCache.
        HttpDownService service = new Retrofit.Builder().baseUrl(server.url())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(HttpDownService.class);
        // the body is written inside the stream: once the stream ends the call is closed
        service.download("bytes=" + info.getReadLength() + "-", info.getUrl()).map(body -> {
            // The Range header "bytes=12000-" asks for the remaining 18000 bytes, and the check
            // below holds only if writeCache places them after the 12000 already in the file.
            HttpUtils.writeCache(body, new File(info.getSavePath()), info);
            return info;
        }).blockingFirst();
        assertArrayEquals(bytes, Files.readAllBytes(save.toPath()));

        // The download is marked complete by setting the read length to the full count of 30000,
        // then updated and reloaded after clearing the cache to prove the value reached the table.
        info.setReadLength(info.getCountLength());
        session.getDownInfoDao().update(info);
        session.clear();
        assertEquals(bytes.length, session.getDownInfoDao().load(id).getReadLength());
    }

    @Test
    public void loggedLinesEndUpInTheNamedFile() throws Exception {
        // The phone permission and the device id "860001" are needed because the id becomes part
        // of each log file name, as the pattern below expects.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860001");
        // Logs are written only to mounted external storage, so the shadow environment reports it
        // mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(AppDirManager.getInstance().getLogPath());
        try {
            SaveLogToFile.save("first line", true, true, true);
            SaveLogToFile.save("second line", true, true, true);
            // With the last flag false, the line is not written; the final text holds only the
            // first two lines.
            SaveLogToFile.save("not saved", true, true, false);
            StringBuilder text = new StringBuilder();
            String[] names = dir.list();
            // A minute boundary between saves can split the lines across two files, and the
            // zero-padded date and time in the names make sorting by name put the files in time
            // order.
            Arrays.sort(names);
            for (String name : names) {
                assertTrue(name, name.matches("log_.*_860001_\\d{4}-\\d\\d-\\d\\d-\\d\\d-\\d\\d_lz\\.log"));
                text.append(new String(Files.readAllBytes(new File(dir, name).toPath()), "UTF-8"));
            }
            String nl = System.getProperty("line.separator");
            // Each saved line ends with the platform line separator.
            assertEquals("first line" + nl + "second line" + nl, text.toString());
        } finally {
            // Clean up in finally, so a failed assertion does not leave log files for other tests.
            File[] files = dir.listFiles();
            for (int i = 0; files != null && i < files.length; i++) files[i].delete();
            dir.delete();
        }
    }

    @Test
    public void jsonRequestsAndTheirAnswersAreParsed() throws Exception {
        // the demo: the system configuration from the navigation URL, through HttpManager
        HttpManager.getInstance().executNetworkRequests(new BelneRaApiImpl(null).getSystemConfig("0", new HttpOnNextListener<SystemConfigBean>() {
            // A null bean is recorded as "empty", so the check below fails if the configuration
            // arrived without content.
            public void onNext(SystemConfigBean bean, String method) { calls.add(bean == null ? "empty" : "config"); }
            public void onError(String code, Throwable e, String method) { calls.add("error " + code); }
        }));
        await(1);
        assertEquals("config", calls.get(0));

        // a JSON body through JsonConverterFactory; the envelope through ResultParser into BaseResultEntity
        JsonService json = new Retrofit.Builder().baseUrl(server.url())
                .addConverterFactory(JsonConverterFactory.create()).addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(JsonService.class);
        // JsonConverterFactory is registered before ScalarsConverterFactory, and Retrofit asks
        // factories in registration order, so it gets the JSONObject body first, while the String
        // answer is then parsed into the envelope by ResultParser.
        BaseResultEntity ok = ResultParser.parseStr2Obj(json.post("nav/getSystemConfig",
                new JSONObject().put("systemConfigVersion", "0")).blockingFirst(), BaseResultEntity.class);
        assertTrue(ok.success);
        // The envelope's result is itself a JSON string, parsed a second time to read the version.
        assertEquals("1", JSON.parseObject((String) ok.result).getString("systemConfigVersion"));
        // An unknown path still returns an envelope, with success false and error code "404".
        BaseResultEntity refused = ResultParser.parseStr2Obj(json.post("nav/none", new JSONObject()).blockingFirst(), BaseResultEntity.class);
        assertFalse(refused.success);
        assertEquals("404", refused.errorInfo.errorCode);

        // HttpService: the head image goes up as multipart and comes back through download
        HttpService http = new Retrofit.Builder().baseUrl(server.url()).addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(HttpService.class);
        byte[] png = new byte[5000];
        new Random(3).nextBytes(png);
        MediaType text = MediaType.parse("text/plain");
        // The user id and token go as text parts and the image as the "headImg" file part.
        BaseResultEntity up = ResultParser.parseStr2Obj(http.uploadImage(RequestBody.create(text, "20000061"), RequestBody.create(text, "t0k3n"),
                MultipartBody.Part.createFormData("headImg", "head.png", RequestBody.create(MediaType.parse("image/png"), png))).blockingFirst(), BaseResultEntity.class);
        // The answer is the URL where the server now serves the uploaded image, built from the
        // user id and the file name.
        assertEquals(server.url() + "head/20000061/head.png", up.result);
        // "bytes=0-" requests the whole file, so the downloaded bytes must equal the uploaded
        // ones.
        assertArrayEquals(png, http.download("bytes=0-", (String) up.result).map(body -> body.bytes()).blockingFirst());
        // The same upload with an empty token is refused with error code "400".
        BaseResultEntity noToken = ResultParser.parseStr2Obj(http.uploadImage(RequestBody.create(text, "20000061"), RequestBody.create(text, ""),
                MultipartBody.Part.createFormData("headImg", "head.png", RequestBody.create(MediaType.parse("image/png"), png))).blockingFirst(), BaseResultEntity.class);
        assertEquals("400", noToken.errorInfo.errorCode);
    }

    @Test
    public void wechatOauthWithoutTheClientSaysSo() {
        // A Robolectric activity has no WeChat client installed, which drives the error branch.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        new WechatOauthApiImpl(activity).wecht(activity, "https://open.weixin.qq.com/connect/oauth2/authorize?appid=wx0123456789&scope=snsapi_userinfo",
                new OnResultOkOrErrorListener() {
                    public void onSuccess(String parm) { calls.add("success"); }
                    public void onError(String errCode, String errMsg) { calls.add(errCode + " " + errMsg); }
                });
        // The error arrives before the assertion without any waiting on the looper, so it is
        // reported synchronously, with code "-1", and onSuccess never fires.
        assertEquals(Collections.singletonList("-1 您还未安装微信客户端"), calls);
    }

    /**
     * Shared upload and download callback; error and cancel lines begin with "error" or "cancel",
     * which the file test checks by prefix.
     */
    private OnUploadCallBack<String> record() {
        return new OnUploadCallBack<String>() {
            public void onSuccess(String md5, String path) { calls.add("success " + md5 + " " + path); }
            public void onError(String path, String error) { calls.add("error " + path); }
            public void onCancel(String path) { calls.add("cancel " + path); }
        };
    }

    /** Lets the main looper run until the calls reach the count (at most 10 s). */
    private void await(int count) {
        // Each round runs the main looper for 100 ms and stops early once enough lines have
        // arrived; the assertion then requires an exact count, so extra callbacks also fail, and
        // the list is printed in the failure message.
        for (int i = 0; i < 100 && calls.size() < count; i++) AppHost.run(100);
        assertEquals(calls.toString(), count, calls.size());
    }
}
