/*
 * The server root is read once, when the singleton is created, and normalised to end with "/". The
 * navigation, popcorn and file URLs are all derived from it. baseUrl starts equal to the root but
 * can be replaced with setBaseUrl without changing the others. Setting the system property after
 * the first getInstance call has no effect.
 */
package com.belnera.component.appmanager;

/**
 * 服务器地址管理。所有地址都由一个服务器地址派生，它来自系统属性 "orange.server"
 * （默认 http://127.0.0.1:8080/），因此运行时可以指向任意一台机器。
 */
public class AppUrlManager {

    /**
     * 指定服务器地址的系统属性
     */
    public static final String SERVER_PROPERTY = "orange.server";
    private static final String DEFAULT_SERVER = "http://127.0.0.1:8080/";

    private static AppUrlManager mInstance;

    /**
     * 服务器根地址，以 "/" 结尾（Retrofit 的 baseUrl 要求）
     */
    private final String serverUrl;
    private String baseUrl;

    private AppUrlManager() {
        String server = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        // A value without a trailing slash gets one appended, and a value that already has one is
        // kept as is, so there is never a double slash.
        serverUrl = server.endsWith("/") ? server : server + "/";
        baseUrl = serverUrl;
    }

    public static AppUrlManager getInstance() {
        if (mInstance == null) {
            synchronized (AppUrlManager.class) {
                if (mInstance == null) {
                    mInstance = new AppUrlManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 接口请求的基础地址
     */
    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * 导航（系统配置）服务的地址
     */
    public String getNavigationUrl() {
        return serverUrl;
    }

    /**
     * 文件服务器地址，调用方在后面拼接 "/dfs/..."，所以不带结尾的 "/"
     */
    public String getFileBaseUrl() {
        // Removes the last character, which the constructor guarantees is "/", so callers can
        // append paths that begin with "/".
        return serverUrl.substring(0, serverUrl.length() - 1);
    }

    /**
     * 文件服务器地址为空时使用的临时地址
     */
    public String getTempFileBaseUrl() {
        return getFileBaseUrl();
    }

    /**
     * 爆米花视频服务的地址
     */
    public String getPopcornUrl() {
        return serverUrl;
    }
}
