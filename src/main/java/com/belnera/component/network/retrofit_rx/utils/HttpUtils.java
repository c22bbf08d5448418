/*
 * Static helpers for the network layer. getBasUrl cuts a URL down to its scheme and host, and
 * writeCache writes a download body into a memory-mapped file at the resume offset taken from
 * DownInfo. onHttps sets up TLS on an OkHttp builder using the system's default trust store and
 * the platform hostname verifier. uploadNetInfo sends one analytics event per request outcome with
 * its URL, result label, network type and duration.
 */
package com.belnera.component.network.retrofit_rx.utils;

import com.belnera.component.BaseApplication;
import com.belnera.component.apputils.NetWorkUtils;
import com.belnera.component.network.download.domain.DownInfo;
import com.belnera.component.stringutils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

/**
 * HttpUtils 网络请求工具类
 */

public class HttpUtils {

    /**
     * Result labels for uploadNetInfo; ERROR is also used as the prefix of error results, as in
     * "error:message".
     */
    public static final String ERROR = "error";
    public static final String SUCCESS = "success";
    public static final String CANCEL = "cancel";

    /**
     * Event id under which every request outcome is sent to MobclickAgent.
     */
    private static String NET_WORK_RESULT = "net_work_result";

    public static final String HTTPS_HOST = "https://www.videohost.example";

    /***
     * 返回网络验证url的bash部分
     *
     * @param mUrl
     */
    public static String getBasUrl(String mUrl) {
        String head = "";
        int index = mUrl.indexOf("://");
        if (index != -1) {
            head = mUrl.substring(0, index + 3);
            mUrl = mUrl.substring(index + 3);
        }
        index = mUrl.indexOf("/");
        if (index != -1) {
            mUrl = mUrl.substring(0, index + 1);
        }
        return head + mUrl;
    }

    /***
     *下载文件方法
     */
    public static void writeCache(ResponseBody responseBody, File file,
                                  DownInfo info) throws IOException {
        try {
            if (!file.getParentFile().exists())
                file.getParentFile().mkdirs();
            long allLength = 0;
            // A stored count length of zero means the total is unknown, so the response's
            // contentLength is used instead.
            if (info.getCountLength() == 0)
                allLength = responseBody.contentLength();
            else
                allLength = info.getCountLength();
            FileChannel channelOut = null;
            RandomAccessFile randomAccessFile = null;
            // Mode "rwd" makes each write to the file content go synchronously to storage.
            randomAccessFile = new RandomAccessFile(file, "rwd");
            channelOut = randomAccessFile.getChannel();
            // Maps only the part still missing, for example readLength 1000 and total 5000 give a
            // 4000-byte region starting at offset 1000; more body bytes than that make put throw,
            // and the error is rethrown as an IOException.
            MappedByteBuffer mappedBuffer = channelOut.map(
                    FileChannel.MapMode.READ_WRITE, info.getReadLength(),
                    allLength - info.getReadLength());
            byte[] buffer = new byte[1024 * 8];
            int len;
            while ((len = responseBody.byteStream().read(buffer)) != -1) {
                mappedBuffer.put(buffer, 0, len);
            }
            responseBody.byteStream().close();
            channelOut.close();
            randomAccessFile.close();
        } catch (Exception e) {
            e.printStackTrace();
            // IOExceptions pass through unchanged and any other exception is wrapped, so callers
            // only have to handle IOException.
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
    }

    /**
     * If building the socket factory fails, the error is printed and the builder is left without a
     * TLS setup.
     */
    public static void onHttps(OkHttpClient.Builder httpOkClientBuilder) {
        try {

            httpOkClientBuilder
                    .sslSocketFactory(getSSLSocketFactory())
                    .hostnameVerifier(getHostnameVerifier());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static HostnameVerifier getHostnameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession sslSession) {
                // Delegates each check to the platform's default HTTPS hostname verifier.
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
            }
        };
    }

    private static SSLSocketFactory getSSLSocketFactory() throws Exception {

        // 使用系统默认的证书信任管理器
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the system's default trusted certificates.
        trustManagerFactory.init((KeyStore) null);

        final SSLContext sslContext = SSLContext.getInstance("TLS");

        // No key managers are given, so the connection presents no client certificate.
        sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
        return sslContext.getSocketFactory();
    }

    public static void uploadNetInfo(String url, String result, long startTime) {
        long endTime = System.currentTimeMillis();
        // The duration in milliseconds is cast to int for the event value.
        int requestTime = (int) (endTime - startTime);
        String apnType = String.valueOf(NetWorkUtils.getAPNType(BaseApplication.getInstance()));

        Map<String, String> map = new HashMap<>();
        // Combines all fields into one readable string, for example "[timestamp:…] & [URL:…] &
        // [REQUEST_RESULT:success] & …".
        map.put("request_info", "[timestamp:" + endTime + "] & "
                + "[URL:" + url + "] & "
                + "[REQUEST_RESULT:" + result + "] & "
                + "[APN_TYPE:" + apnType + "] & "
                + "[REQUEST_TIME:" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(endTime)) + "] & "
                + "[REQUEST_DURATION:" + requestTime + "]");
        map.put("request_url", StringUtils.getNoEmptyStr(url));
        map.put("request_result", result);
        map.put("apn_type", apnType);
        // Stored under the key "timestamp", but the value is the request duration in milliseconds.
        map.put("timestamp", String.valueOf(requestTime));

        // The duration is also passed as the numeric value of the event.
        MobclickAgent.onEventValue(BaseApplication.getInstance(), NET_WORK_RESULT, map, requestTime);

    }
}
