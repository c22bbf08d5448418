/*
 * A WebView subclass that applies its settings when it is built, shows a loading dialog and an
 * optional progress bar during loads, and replaces failed pages with either a bundled error page
 * URL or an error view placed in the parent layout. Link taps, page start and finish, resource
 * loads, errors, titles, progress and back/forward moves are passed to an optional
 * WebViewLoadListener. Its boolean returns can block a load or choose how an error is shown. When
 * a page asks for a file, the pending callback is stored in one of two fields and a camera/album
 * picker opens. The host Activity must forward onActivityResult so the chosen image reaches that
 * callback. On destroy, cookies, stored data and the webview directory are wiped only when caching
 * is off.
 */
package com.belnera.component.widget.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebIconDatabase;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewDatabase;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.belnera.component.BaseApplication;
import com.belnera.component.R;
import com.belnera.component.encryptutils.MD5Util;
import com.belnera.component.fileutils.FileUtils;
import com.belnera.component.listener.OnScrollChangedListener;
import com.belnera.component.logger.LogUtils;
import com.belnera.component.photopicker.ImageConfig;
import com.belnera.component.photopicker.SelectModel;
import com.belnera.component.photopicker.intent.PhotoPickerConfig;
import com.belnera.component.photopicker.intent.PhotoPickerManager;
import com.belnera.component.stringutils.StringUtils;
import com.belnera.component.widget.DefaultPageView;
import com.belnera.component.widget.dialog.CustomPopwindow;
import com.belnera.component.widget.dialog.CustomProgressDailog;
import com.belnera.component.widget.dialog.CustomWidthAlertDialog;
import com.belnera.component.widget.dialog.DialogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;

/**
 * 自定义WebView：
 * 1、带有错误网页自动跳转的功能；
 * 2、初始化时XML中声明使用，代码中不需要再单独控制；
 * 3、Activity的OnActivityResult中，调用onActivityResult
 */
public class CustomWebView extends CustomWebViewScroller {

    /**
     * Name under which the constructor registers this view as a JavaScript object. Page scripts
     * call reload and onImageClicked through window.androidJsInterfaceNative, and
     * addImageClickListener builds its script call from this constant.
     */
    private static final String NATIVE_INTERFACE_NAME = "androidJsInterfaceNative";


    // 文件上传回调
    // mUploadMsg用于旧版的openFileChooser，mUploadMsg5Plus用于onShowFileChooser

    private ValueCallback<Uri> mUploadMsg;
    /**
     * Each pending callback is answered once, by onActivityResult or the picker's cancel listener,
     * and then set to null. A later result therefore cannot reach an earlier request.
     */
    private ValueCallback<Uri[]> mUploadMsg5Plus;


    /**
     * Built lazily by initErrorPage the first time showErrorPage runs and reused afterwards.
     * hideErrorPage only detaches it.
     */
    private DefaultPageView mErrorView;
    /**
     * Set in onReceivedError to the failing URL for every error code, including codes that show no
     * error UI. reload reads it to retry that URL instead of reloading the error page.
     */
    private String failingUrls;//错误链接的url

    //用于图片自适应屏幕大小；
    public final static String IMG_HEARD = "<html><head><meta name=\"viewport\" content=\"width=device-width, " +
            "initial-scale=1.0, minimum-scale=0.5, maximum-scale=2.0, user-scalable=yes\" /><style>" +
            "img{max-width:100% !important;height:auto !important;}" +
            "</style><style>body{max-width:100% !important;}</style></head><body>";


    /**
     * 错误网页地址，本地文件
     */
    private String errorPageUrl = "file:///android_asset/weberrorpage/noNet.html";
    /**
     * 是否开启缓存；未开启时，销毁时清空本地缓存
     */
    private boolean cacheEnabled = true;
    /**
     * 是否需要loading dialog
     */
    private boolean showProDialog = true;
    /**
     * 全局上下文
     */
    private WeakReference<Context> mContext;
    /**
     * Built once in the constructor. onPageStarted shows it, onProgressChanged writes the
     * percentage into it, and onPageFinished dismisses it, each only while showProDialog is true.
     */
    private CustomProgressDailog proDialog;
    /**
     * True from showErrorPage until the next hideErrorPage, which every loadUrl and
     * goBackOrForward call runs first. reload uses it to decide whether to retry failingUrls.
     */
    boolean mIsErrorPage;
    /**
     * 加载的进度条！
     */
    private ProgressBar progressBar;
    /**
     * Optional. When set, onScrollChanged forwards every scroll offset change to it.
     */
    private OnScrollChangedListener mOnScrollChangedListener;

    /**
     * Held strongly and only set through setActivity. When it is null, fullscreen video leaves the
     * orientation unchanged, and opening an external app for a non-http link throws inside a try
     * block and is only logged.
     */
    private Activity activity;


    /**
     * @param context                                       context
     * @param attrs                                         attribute
     */
    public CustomWebView(Context context, AttributeSet attrs) {
        // The field initializers, including cacheEnabled = true, run after this call returns and
        // before the next line.
        super(context, attrs);
        // Only a weak reference is kept, so the view does not by itself keep the Context alive.
        // Several later callbacks re-read it and return early when it has been cleared.
        mContext = new WeakReference<>(context);
        // One dialog instance is created here and reused for every page load.
        proDialog = DialogUtils.createProDialog(context,null,null);
        // setSettings reads mContext, so it must run after the weak reference is assigned. It also
        // reads cacheEnabled while that still holds its default true, so a later
        // setCacheEnabled(false) changes only the cleanup in destroy, not the settings already
        // applied.
        setSettings();
        // Downloads are not handled inside the view. The URL is handed to whatever app handles
        // ACTION_VIEW for it, and nothing happens if the Context has already been collected.
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                Context context = mContext.get();
                if (context != null){
                    context.startActivity(intent);
                }
            }
        });
        // This client routes navigation, the progress UI, error handling and image interception.
        // See MyWebViewClient.
        setWebViewClient(new MyWebViewClient());
        // This client handles JavaScript dialogs, fullscreen video, popup windows, file choosers,
        // titles and progress.
        setWebChromeClient(new MyWebChromeClient());
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Registering the view itself exposes its @JavascriptInterface methods, reload and
        // onImageClicked, to every page under NATIVE_INTERFACE_NAME.
        addJavascriptInterface(this,NATIVE_INTERFACE_NAME);
    }

    /**
     * Constructor for creating the view in code; it passes null attributes to the XML constructor
     * so both share the same setup.
     */
    public CustomWebView(Context context) {
        this(context, null);
    }

    public void setActivity(Activity activity){
        this.activity = activity;
    }

    /**
     * 设置js接口类，接口中供js调用的方法需加上@JavascriptInterface
     */
    @SuppressLint("JavascriptInterface")
    public void setJsInterface(Object jsInterface, String interfaceName) {
        // WebView only exposes an injected object to JavaScript after the next page load, so this
        // should be called before loadUrl.
        addJavascriptInterface(jsInterface, interfaceName);
    }

    /**
     * 加上IMG_HEARD后加载html内容，使图片自适应屏幕宽度
     */
    public void loadAutoFill(String data) {
        // The prefix adds a viewport meta tag and max-width rules in front of the caller's markup.
        // For example, a 1200px-wide image inside the fragment is scaled down to the page width,
        // and its height follows because height is auto.
        data = IMG_HEARD + data;
        // The charset is given in the MIME type. A null encoding means the data is not base64.
        loadData(data,"text/html; charset=UTF-8", null);
    }

    /**
     * WebView设置
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void setSettings() {
        WebSettings settings = getSettings();
        // 支持Javascript
        settings.setJavaScriptEnabled(true);
        // 设置是否开启缩放按钮
        settings.setBuiltInZoomControls(false);
        // 设置是否支持缩放
        settings.setSupportZoom(false);
        settings.setBlockNetworkImage(false);//解决图片不显示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //https页面不加载http内容
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // 允许WebView使用File协议
        settings.setAllowFileAccess(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 支持内容重新布局
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportMultipleWindows(true);
        //设置插件。如果没有设置，H5的音频无法播放
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // getDir creates a private directory for the given name and returns its path, so AppCache
        // files stay inside the app's data area.
        String appCacheDir = mContext.get().getDir("web_cache", Context.MODE_PRIVATE).getPath();
        settings.setAppCachePath(appCacheDir);
        // 启用数据库
        settings.setDatabaseEnabled(true);
        // 设置 AppCache 最大缓存值
        settings.setAppCacheMaxSize(20 * 1024 * 1024);
        // 开启 DOM storage API 功能
        settings.setDomStorageEnabled(true);
        // 设置缓存格式
        settings.setCacheMode(cacheEnabled ? WebSettings.LOAD_DEFAULT :
                WebSettings.LOAD_NO_CACHE);
        // AppCache follows cacheEnabled as it stands during construction, which is the field's
        // default.
        settings.setAppCacheEnabled(cacheEnabled);
        //使用setTextZoom控制字体大小
        settings.setTextZoom(100);
        // 开启定位
        settings.setGeolocationEnabled(true);
        //允许 JavaScript 执行
        settings.setJavaScriptEnabled(true);
        // 不加载缓存内容
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 不显示滚动条
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        //根据其宽和高进行放大分析，按比例充满
        settings.setUseWideViewPort(true);
        //适应屏幕，内容将自动缩放
        settings.setLoadWithOverviewMode(true);
        // 设置可以访问文件
        settings.setAllowFileAccess(true);
        // 布局方式
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        //https页面不加载http内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        setFocusable(false);
        //设置默认编码格式
        settings.setDefaultTextEncodingName("GBK");
        //设置自动播放
        settings.setMediaPlaybackRequiresUserGesture(false);
    }

    /**
     * Static helper that maps the app's font scale level to a text zoom percentage, 10 points per
     * level above 1. Level 1 gives 100, level 3 gives 120 and level 0 gives 90. setSettings uses
     * the fixed value 100 instead.
     */
    public static int getTextZoom() {
        return 100 + ((BaseApplication.getInstance().getFontScaleLevel() - 1) * 10);
    }

    @Override
    public void goBack() {
        // Routes through goBackOrForward so the error view is hidden and the listener can block
        // the move.
        goBackOrForward(-1);
    }


    @Override
    public void goForward() {
        // Same routing as goBack, with one step forward.
        goBackOrForward(1);
    }


    @Override
    public void loadUrl(String url) {
        //加载网页
        LogUtils.myLogByPrint("Url=" + url);
        // For the error page, about:blank is loaded first through this same method. It recurses
        // only once, because about:blank is not the error page, and the old content is cleared
        // before the bundled page appears.
        if (errorPageUrl.equals(url)) {
            loadUrl("about:blank");//加载app内部的错误网页前，先清空WebView内容
        }
        // Runs before every load, including loads of the error page URL, so the native error view
        // and the bundled page never show together.
        hideErrorPage();
        super.loadUrl(url);
    }

    @Override
    public void goBackOrForward(int steps) {
        hideErrorPage();
        // A listener returning false blocks the move, but the error view has already been removed
        // above. With no listener, the move always goes ahead.
        if (loadListener != null) {
            if (loadListener.goBackOrForword(steps)) {
                super.goBackOrForward(steps);
            }
        } else {
            super.goBackOrForward(steps);
        }
    }

    //滚动时通知OnScrollChangedListener
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedListener != null){
            mOnScrollChangedListener.onScroll(l,t,oldl,oldt);
        }
    }


    @Override
    public void destroy() {
        // Full cleanup runs only when caching is disabled. With caching on, destroy only removes
        // child views before the platform teardown.
        if (!cacheEnabled) {
            Context context = mContext.get();
            stopLoading();
            ((ViewGroup) getParent()).removeView(this);
            //清除cookie、表单、存储等网页数据
            if (context != null) {
                // The legacy CookieSyncManager must be created before getInstance is called on it.
                CookieSyncManager.createInstance(context);
                CookieSyncManager.getInstance().startSync();
                CookieManager.getInstance().removeSessionCookie();
                CookieManager.getInstance().removeAllCookie();
                WebViewDatabase.getInstance(context).clearUsernamePassword();
                WebViewDatabase.getInstance(context).clearHttpAuthUsernamePassword();
                WebViewDatabase.getInstance(context).clearFormData();
                WebStorage.getInstance().deleteAllData();
                WebIconDatabase.getInstance().removeAllIcons();
            }
            // Removes files under the app's webview data directory through the recursive
            // deleteFile. clearCache(true) below also deletes the disk cache.
            File file = new File("data/data/" + mContext.get().getPackageName() + "/app_webview");
            if (file.exists()) {
                deleteFile(file);
            }
            clearCache(true);
            clearHistory();
        }
        // Detaches child views this class may have added, such as a fullscreen video view or a
        // popup WebView from onCreateWindow, before the native WebView is torn down.
        removeAllViews();
        super.destroy();
    }

    /**
     * Walks the tree depth first, deleting each regular file it reaches and recursing into each
     * directory.
     */
    public void deleteFile(File file) {
        if (file.exists()) {
            // 判断文件是否存在
            if (file.isFile()) { // 判断是否是文件
                file.delete(); // 删除文件
            } else if (file.isDirectory()) { // 否则如果它是一个目录
                File files[] = file.listFiles(); // 声明目录下所有的文件 files[];
                for (int i = 0; i < files.length; i++) { // 遍历目录下所有的文件
                    deleteFile(files[i]); // 把每个文件用这个方法进行迭代
                }
            }
        }
    }

    /**
     * When null, every hook acts as if the listener returned its default of true.
     */
    private WebViewLoadListener loadListener;

    public void setLoadListener(WebViewLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public WebViewLoadListener getLoadListener() {
        return loadListener;
    }

    public OnScrollChangedListener getOnScrollChangedListener() {
        return mOnScrollChangedListener;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener mOnScrollChangedListener) {
        this.mOnScrollChangedListener = mOnScrollChangedListener;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public boolean isShowProDialog() {
        return showProDialog;
    }

    public void setShowProDialog(boolean showProDialog) {
        this.showProDialog = showProDialog;
    }

    public void setErrorPageUrl(String errorPageUrl) {
        this.errorPageUrl = errorPageUrl;
    }

    public String getErrorPageUrl() {
        return errorPageUrl;
    }


    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /**
     * Removes the parent's children at index 0 until one remains, then inserts the error view at
     * index 0 filling the parent. For example, a parent holding a progress bar and then this view
     * drops the bar, and the error view is placed in front of the WebView.
     */
    protected void showErrorPage() {
        ViewGroup webParent = (ViewGroup) getParent();
        initErrorPage();//初始化自定义页面
        while (webParent.getChildCount() > 1) {
            webParent.removeViewAt(0);
        }
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams
                        .MATCH_PARENT);
        webParent.addView(mErrorView, 0, params);
        mIsErrorPage = true;
    }

    /**
     * The flag is cleared even when there is no parent or the error view was never built. In those
     * cases the layout is left untouched.
     */
    protected void hideErrorPage() {
        ViewGroup webParent = (ViewGroup) getParent();
        mIsErrorPage = false;
        if (webParent != null && mErrorView != null) {
            webParent.removeView(mErrorView);
        }
    }

    /**
     * Tapping the error view calls reload. Because mIsErrorPage is still true at that point,
     * reload retries failingUrls.
     */
    protected void initErrorPage() {
        if (mErrorView == null) {
            mErrorView = new DefaultPageView(mContext.get(),null,"加载失败，轻触屏幕重新加载", null, R.mipmap.no_net_work);
            mErrorView.setGravity(Gravity.CENTER);
            mErrorView.setOrientation(LinearLayout.VERTICAL);
            mErrorView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    reload();
                }
            });
        }
    }

    /**
     * Exposed to JavaScript so the bundled error page can trigger a retry. Bridge calls arrive off
     * the main thread, so the work is posted to the UI thread before the WebView is touched.
     */
    @JavascriptInterface
    @Override
    public void reload() {
        //重新加载出错的网页，未出错时重新加载当前网页
        post(new Runnable() {
            @Override
            public void run() {
                // Retries the recorded failed URL when the error view is up or the bundled error
                // page is the current URL. History is cleared first so Back does not lead to the
                // error page. Example: loading a page times out, the error page shows, and reload
                // loads that page again. Otherwise this is a plain reload.
                if (failingUrls != null && (mIsErrorPage || errorPageUrl.equals(getUrl()))) {
                    clearHistory();
                    CustomWebView.this.loadUrl(failingUrls);
                } else {
                    CustomWebView.super.reload();
                }
            }
        });
    }

    /**
     * The loop binds only the images present in the DOM when the script runs. Images added later
     * by page scripts get no handler.
     */
    private void addImageClickListener() {
        //注意这个方法的执行，一定要放在页面加载完之后
        // 遍历所有的img节点并添加onclick函数，点击时调用本地JavaScript接口中的onImageClicked
        loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "for(var i=0;i<objs.length;i++) " +
                "{objs[i].onclick=function() " +
                "{  window." + NATIVE_INTERFACE_NAME + ".onImageClicked(this.src);  } }" +
                "})()");
    }



    /**
     * Called by the script from addImageClickListener with the clicked image's src. Like every
     * bridge call, it runs off the main thread.
     */
    @JavascriptInterface
    public void onImageClicked(String url) {

    }


    /**
     * 在Activity的onActivityResult中调用，把选择或拍摄的图片回传给网页
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The whole body is guarded so that any failure still answers pending callbacks with null
        // in the catch block.
        try {
            if (resultCode == Activity.RESULT_OK) {  // 结果码
                String imagePath = "";
                // Only the first returned path is used, which fits the single-select album
                // configuration in showOptions.
                if (requestCode == 11) {
                    // 相册返回信息
                    imagePath = data.getStringArrayListExtra("select_result").get(0);
                } else if (requestCode == 15) {
                    // 拍照返回信息
                    String imagePathPhoto = PhotoPickerManager.getCameraPhotoPathResult(mContext.get(), resultCode);
                    if (imagePathPhoto != null) {
                        imagePath = imagePathPhoto;
                    }
                }
                // Returns when no page is waiting for a file, so a result meant for another screen
                // is ignored here.
                if (mUploadMsg == null && mUploadMsg5Plus == null) {
                    return;
                }
                // The legacy callback takes precedence. If both are set, only it is answered here,
                // and the answered one is set to null.
                if (mUploadMsg != null) {
                    mUploadMsg.onReceiveValue(FileUtils.getUriForFile(mContext.get(), new File(imagePath)));
                    mUploadMsg = null;
                } else {
                    mUploadMsg5Plus.onReceiveValue(new Uri[]{FileUtils.getUriForFile(mContext.get(), new File(imagePath))});
                    mUploadMsg5Plus = null;
                }
            } else {
                // A cancelled or failed result answers both pending callbacks with null, which
                // tells the page that no file was chosen.
                if (mUploadMsg != null) {
                    mUploadMsg.onReceiveValue(null);
                    mUploadMsg = null;
                }
                if (mUploadMsg5Plus != null) {
                    mUploadMsg5Plus.onReceiveValue(null);
                    mUploadMsg5Plus = null;
                }

            }
        } catch (Exception e) {
            // Reached, for example, when an album result carries no data. Pending callbacks are
            // released with null just as on cancel.
            e.printStackTrace();
            if (mUploadMsg != null) {
                mUploadMsg.onReceiveValue(null);
                mUploadMsg = null;
            }
            if (mUploadMsg5Plus != null) {
                mUploadMsg5Plus.onReceiveValue(null);
                mUploadMsg5Plus = null;
            }
        }
    }


    //拍照和选择照片的工具
    public void showOptions() {
        // The cast requires the view to have been created with an Activity context. The picker
        // results come back to that Activity's onActivityResult, which must call this view's
        // onActivityResult.
        final Activity context = (Activity) mContext.get();
        // Closing the popup without choosing answers every pending callback with null, so the
        // page's file input is not left waiting.
        CustomPopwindow.OnCancelListener onCancelListener = new CustomPopwindow.OnCancelListener() {
            @Override
            public void onCancel() {
                if (mUploadMsg != null) {
                    mUploadMsg.onReceiveValue(null);
                    mUploadMsg = null;
                }
                if (mUploadMsg5Plus != null) {
                    mUploadMsg5Plus.onReceiveValue(null);
                    mUploadMsg5Plus = null;
                }
            }
        };
        // The camera button starts the custom camera. The album button opens a single-select
        // picker limited to JPEG and PNG and hides the camera tile.
        DialogUtils.createPopwindow(context,"","取消", new CustomPopwindow.OnBtnClickListener("拍照") {
            @Override
            public void onClick(CustomPopwindow popwindow, View btn) {
                PhotoPickerManager.pickPhotoByCustomCamera(context);
            }
        }, new CustomPopwindow.OnBtnClickListener("从手机相册选择") {
            @Override
            public void onClick(CustomPopwindow popwindow, View btn) {
                PhotoPickerConfig mConfig = new PhotoPickerConfig(context);
                mConfig.setSelectModel(SelectModel.SINGLE);
                mConfig.setShowCarema(false);
                ImageConfig imageConfig = new ImageConfig();
                imageConfig.mimeType = new String[]{"image/jpeg", "image/png"};
                mConfig.setImageConfig(imageConfig);
                PhotoPickerManager.pickPhotoByCustomAlbm(mConfig);
            }
        }).setCancelListener(onCancelListener).showAtBottom(this);
    }

    /**
     * Chrome client for JavaScript dialogs, fullscreen video, popup windows, file choosers, titles
     * and progress. Instances created inside onCreateWindow are still bound to this outer view, so
     * they read and write the original view's fields.
     */
    private class MyWebChromeClient extends WebChromeClient {

        /**
         * 辅助webview处理JavaScript的对话框、网站title、加载进度等
         */

        private View mCustomView;
        //文件选择事件通过回调交给外部处理
        private OpenFileChooserCallBack mOpenFileChooserCallBack = new OpenFileChooserCallBack() {
            @Override
            public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
                // Both entry points store the callback in its field before opening the picker, so
                // onActivityResult or the cancel listener can answer it later.
                mUploadMsg = uploadMsg;
                showOptions();
            }

            @Override
            public void showFileChooserCallBack(ValueCallback<Uri[]> uploadMsg) {
                mUploadMsg5Plus = uploadMsg;
                showOptions();
            }
        };


        /**
         * WebView进入全屏播放H5的视频
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // The fullscreen video view is added as a child of this WebView, and the orientation
            // is forced to landscape only when an Activity has been set.
            super.onShowCustomView(view, callback);
            mCustomView = view;
            if (activity != null){
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            addView(view);
        }

        /**
         * WebView退出全屏播放
         */
        @Override
        public void onHideCustomView() {
            // Reverses onShowCustomView: the orientation goes back to portrait when an Activity is
            // set, and the stored video view is removed.
            super.onHideCustomView();
            if (activity != null){
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            removeView(mCustomView);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // Handles window.open, which setSupportMultipleWindows and
            // setJavaScriptCanOpenWindowsAutomatically enable. A new CustomWebView is attached as
            // a child, given to the transport, and the message is sent so the engine loads the
            // popup into it.
            WebView newWebView = new CustomWebView(view.getContext());
            view.addView(newWebView);
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();
            // These clients replace the ones set by the new view's own constructor. Every
            // navigation in the popup is sent to an external app, and returning true keeps it out
            // of the popup view.
            newWebView.setWebChromeClient(new MyWebChromeClient());
            newWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    //新窗口的链接交给外部打开
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    view.getContext().startActivity(intent);
                    //这里boolean代表是否已处理此次事件
                    return true;
                }
            });
            return true;
        }

        /**
         * 支持H5标题获取
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Below API 23, a title containing 404, 500 or Error is treated as a failed page.
            // Example: a title of "404 Not Found" loads about:blank and then the error page URL.
            // On newer versions titles are only forwarded.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && (title.contains("404") || title.contains("500") || title.contains("Error"))) {
                view.loadUrl("about:blank");//避免出现默认的错误界面
                view.loadUrl(errorPageUrl);
            }
            if (loadListener != null) {
                loadListener.onReceivedTitle(title);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            try {
                // Dialog and progress bar calls are wrapped so a failure there is logged and the
                // listener below is still notified.
                if (showProDialog && proDialog.isShowing()) {
                    proDialog.setMessage("加载中..." + newProgress + "%");
                }
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (loadListener != null) {
                loadListener.onProgressChanged(newProgress);
            }
        }

        /**
         * These overloads are not overrides. Older platform WebViews look them up by signature, so
         * the compiler sees them as unused. The one-argument form passes an empty accept type.
         */
        @SuppressWarnings("unused")
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "");
        }

        @SuppressWarnings("unused")
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            mOpenFileChooserCallBack.openFileChooserCallBack(uploadMsg, acceptType);
        }

        @SuppressWarnings("unused")
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            // The capture hint is dropped, and the request goes to the same picker.
            openFileChooser(uploadMsg, acceptType);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true means the app takes on calling filePathCallback, which happens in
            // onActivityResult or in the picker's cancel listener.
            mOpenFileChooserCallBack.showFileChooserCallBack(filePathCallback);
            return true;
        }

        /**
         * 对话框
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            Context context = mContext.get();
            if (context == null){
                return true;
            }
            // Returning true claims the alert. The page's script stays blocked until the OK button
            // calls result.confirm.
            DialogUtils.createAlertDialog(context,"提示",message, new CustomWidthAlertDialog.OnBtnClickListener("确定") {
                @Override
                public void onClick(CustomWidthAlertDialog customAlert, View btn) {
                    result.confirm();
                }
            }).show();
            return true;
        }


        /**
         * 处理JavaScript的确认框
         * 就是网页中的confirm方法，得到的结果作为参数，用户处理确认事件
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            Context context = mContext.get();
            if (context == null){
                return true;
            }
            // OK makes the page's confirm() return true, and Cancel makes it return false.
            DialogUtils.createAlertDialog(context,"提示",message, new CustomWidthAlertDialog.OnBtnClickListener("确定") {
                @Override
                public void onClick(CustomWidthAlertDialog customAlert, View btn) {
                    result.confirm();
                }
            }, new CustomWidthAlertDialog.OnBtnClickListener("取消") {
                @Override
                public void onClick(CustomWidthAlertDialog customAlert, View btn) {
                    result.cancel();
                }
            }).show();
            return true;
        }

        /**
         * 处理JavaScript输入框
         * 确认时以默认值作为结果返回
         */
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, final String defaultValue, final JsPromptResult result) {
            Context context = mContext.get();
            if (context == null){
                return true;
            }
            // The dialog shows only the message and has no input field, so OK returns the page's
            // default value. For example, prompt("Name", "abc") returns "abc", and Cancel makes
            // prompt return null.
            DialogUtils.createAlertDialog(context,"提示",message, new CustomWidthAlertDialog.OnBtnClickListener("确定") {
                @Override
                public void onClick(CustomWidthAlertDialog customAlert, View btn) {
                    result.confirm(defaultValue);
                }
            }, new CustomWidthAlertDialog.OnBtnClickListener("取消") {
                @Override
                public void onClick(CustomWidthAlertDialog customAlert, View btn) {
                    result.cancel();
                }
            }).show();
            return true;
        }

        /**
         * AppCache达到上限时，把限额设为所需大小的两倍
         */
        @Override
        public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
            // Example: if the engine needs 30 MB, the quota becomes 60 MB, whatever quota was
            // passed in.
            quotaUpdater.updateQuota(requiredStorage * 2);
        }

        /**
         * 定位
         * 获取地理位置权限
         *
         * @param origin
         * @param callback
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            Context context = mContext.get();
            if (context == null) {
                // When the Context is gone, the request is denied, and the last argument false
                // means the answer is not remembered.
                callback.invoke(origin, false, false);
                return;
            }
            DialogUtils.createAlertDialog(context, "提示", origin + " 请求获取您的位置信息", new CustomWidthAlertDialog.OnBtnClickListener("允许") {
                @Override
                public void onClick(CustomWidthAlertDialog customAlert, View btn) {
                    // Permission is granted without being retained, so the origin will be asked
                    // again on its next request.
                    callback.invoke(origin, true, false);
                }
            }, new CustomWidthAlertDialog.OnBtnClickListener("拒绝") {
                @Override
                public void onClick(CustomWidthAlertDialog customAlert, View btn) {
                    callback.invoke(origin, false, false);
                }
            }).show();
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
        }

    }

    private class MyWebViewClient extends WebViewClient {

        /**
         * 网页内的链接跳转都经过这里：非http/file协议交给外部程序，其余在当前WebView中加载
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link in a page passes through here. Returning true in every branch means the
            // engine never loads a URL on its own, and allowed URLs go through this class's
            // loadUrl, which hides the error view.
            LogUtils.myI("LOG_WEB","过滤到请求地址----->" + url);
            //跳转外部程序
            if (!url.startsWith("http") && !url.startsWith("file")) {
                try{
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // The scheme check is a prefix test, so https links stay inside, while schemes
                    // such as tel: or mailto: go to an external app through the Activity set with
                    // setActivity.
                    activity.startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
                return true;
            }else{
                if (loadListener != null) {
                    // The listener can block any http or file URL. When a listener is set, the
                    // bundled error page URL is never loaded from a link; without one, every such
                    // URL is loaded.
                    if (loadListener.onUrlLoading(url) && !errorPageUrl.equals(url)) {
                        view.loadUrl(url);
                    }
                } else {
                    view.loadUrl(url);
                }
            }
            return true;
        }


        //页面开始
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            //开始加载网页时要做的工作,主要显示网页加载滚动条
            try {
                // Shown only if not already showing, so repeated page starts reuse the same
                // dialog.
                if (showProDialog && !proDialog.isShowing()) {
                    proDialog.show();
                }
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Events for the bundled error page are not forwarded, so the listener never sees its
            // start or finish.
            if (loadListener != null && !errorPageUrl.equals(url)) {
                loadListener.onPageStarted(url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            try {
                if (showProDialog && proDialog.isShowing()) {
                    proDialog.dismiss();
                }
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Same filter as onPageStarted, applied to the finish event.
            if (loadListener != null && !errorPageUrl.equals(url)) {
                loadListener.onPageFinished(url);
            }
        }



        /**
         * 在加载页面资源时会调用，每一个资源（比如图片）的加载都会调用一次。
         */
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            if (loadListener != null && !errorPageUrl.equals(url)) {
                // The cast holds because this client is only installed by the CustomWebView
                // constructor.
                loadListener.onLoadResource((CustomWebView) view, url);
            }
        }

        /**
         * 错误网页不记入历史记录
         */
        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            // Only URLs other than the error page are passed to the default visited-history
            // update.
            if (!url.equals(errorPageUrl)) {
                super.doUpdateVisitedHistory(view, url, isReload);
            }
        }


        /**
         * 网页加载出错：无法解析主机、连接失败、超时时显示错误页面
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The URL is recorded before the error code filter, so reload can retry it even when
            // no error UI was shown.
            failingUrls = failingUrl;
            LogUtils.myI("LOG_WEB", "网页加载出错：" + "errorCode=" +
                    errorCode + "&description=" + description + "&failingUrl=" + failingUrl);
            // Only host lookup, timeout and connection failures show error UI. Any other code
            // returns right after logging.
            switch (errorCode) {
                case WebViewClient.ERROR_HOST_LOOKUP:
                case WebViewClient.ERROR_TIMEOUT:
                case WebViewClient.ERROR_CONNECT:
                    break;
                default:
                    return;
            }
            if (loadListener != null) {
                // A listener returning true, which is the default, loads the bundled HTML error
                // page. Returning false keeps the WebView content and places the native error view
                // in the parent instead.
                if (loadListener.onPageLoadError(errorCode, description, failingUrl)) {
                    loadUrl(errorPageUrl);//加载自定义错误页面
                } else {
                    showErrorPage();//显示自定义错误视图
                }
            } else {
                loadUrl(errorPageUrl);//加载自定义错误页面
            }
        }


        /**
         * 有请求时回调此方法；
         * 对"dfs/downloadpicture?"图片请求，用Glide下载到本地，
         * 文件MD5与url末尾"="后的值一致时直接返回本地文件
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // This callback runs on a background thread, which lets the blocking Glide get() below
            // wait for the download.
            try {
                if (loadListener != null) {
                    // The listener is only told about the request. It cannot supply the response.
                    loadListener.shouldInterceptRequest((CustomWebView) view, url);
                }
                if (url.contains("dfs/downloadpicture?")) {
                    LogUtils.myI("加载网页图片------>" + url);
                    // 按原始尺寸下载
                    File imageFile = Glide
                            .with(view.getContext())
                            .load(url)
                            .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            .get();
                    // The expected MD5 is the text after the last '=' in the URL. For a URL ending
                    // in "&md5=ab12" it is "ab12".
                    String md5 = url.substring(url.lastIndexOf("=") + 1);
                    // The cached file is served only if it exists, is not empty and its MD5
                    // matches ignoring case. Otherwise the request falls through to normal loading
                    // from the network.
                    if (imageFile != null && imageFile.exists() && imageFile.isFile() && imageFile.length() > 0
                            && StringUtils.getNoEmptyStr(md5).equalsIgnoreCase(MD5Util.getMD5(imageFile))) {
                        FileInputStream fi = new FileInputStream(imageFile);
                        // The stream is returned with the MIME type image/png, whatever the file's
                        // actual format.
                        return new WebResourceResponse("image/png", "UTF-8", fi);
                    }
                }
            } catch (Exception e) {
                // A download or hashing failure is logged and the request falls through to normal
                // loading.
                e.printStackTrace();
            }
            return super.shouldInterceptRequest(view, url);
        }

    }


    /**
     * All methods have defaults, so callers override only what they need. The boolean hooks
     * default to true, which means go ahead.
     */
    public abstract static class WebViewLoadListener {

        //页面加载前先经过此方法，之后才是onPageStarted
        public boolean onUrlLoading(String url) {
            // Returning false stops shouldOverrideUrlLoading from loading the URL. Nothing else
            // happens to it.
            return true;
        }

        public void onPageStarted(String url, Bitmap favicon) {
        }

        public void onPageFinished(String url) {
        }

        public void onLoadResource(CustomWebView webView, String url) {
        }

        public boolean onPageLoadError(int errorCode, String description, String failingUrl) {
            // True loads the bundled error page URL, and false shows the native DefaultPageView in
            // the parent instead.
            return true;
        }

        public void onReceivedTitle(String title) {
        }

        public void onProgressChanged(int newProgress) {
        }

        public boolean goBackOrForword(int steps) {
            // Returning false leaves the history position unchanged. The error view has already
            // been hidden by then.
            return true;
        }

        /**
         * Called on the WebView's request thread for every request. It can only observe requests
         * and cannot change the response.
         */
        public void shouldInterceptRequest(CustomWebView view, String url) {
        }
    }


    /**
     * Implemented inside MyWebChromeClient. One method carries the single-URI callback from the
     * legacy openFileChooser overloads, and the other carries the Uri array callback from
     * onShowFileChooser.
     */
    public interface OpenFileChooserCallBack {
        void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType);

        void showFileChooserCallBack(ValueCallback<Uri[]> uploadMsg);
    }
}
