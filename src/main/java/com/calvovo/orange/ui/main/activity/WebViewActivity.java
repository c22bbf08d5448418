/*
 * Shows a web page in a `CustomWebView` for the URL in the intent, and the title bar follows the
 * page's title. Two launchers differ only in the "from" extra. When it is present, the title bar
 * gets a back button from `CustomButtons`, and leaving the page also opens `MainActivity`. Back
 * first walks the web history before leaving. In landscape the title bar and system bars are
 * hidden for immersive fullscreen, and in portrait they are shown again.
 */
package com.calvovo.orange.ui.main.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.widget.CustomButtons;
import com.belnera.component.widget.webview.CustomWebView;
import com.calvovo.orange.R;
import com.calvovo.orange.ui.MainActivity;

public class WebViewActivity extends BaseActivity {

    private String url;
    private CustomWebView webView;
    /**
     * The "from" extra. When non-empty, leaving the page also opens the main screen; null or empty
     * means a plain launch.
     */
    private String fromAdd;
    /**
     * 启动器1
     **/
    public static void activityLauncher(Context mContext, String url) {
        // Puts no "from" extra, so back only walks history and then finishes.
        Intent intent = new Intent(mContext, WebViewActivity.class)
                .putExtra("url", url);
        mContext.startActivity(intent);
    }

    /**
     * 启动器2（带来源，返回时打开主页）
     **/
    public static void newInstance(Context context, String url,String from) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }


    private void getIntentValue() {
        Intent intent = getIntent();
        if (intent != null) {
            fromAdd=intent.getStringExtra("from");
            url = intent.getStringExtra("url");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntentValue();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
    }

    @Override
    protected void initView() {
        final TitleBarViewHolder titleBarViewHolder = new TitleBarViewHolder(mContext, mRootView);
        // Without a source, the holder's standard back button is used. With a source, a new button
        // from `CustomButtons` replaces the holder's button and is added to the bar; both call
        // `onBackPressed`.
        if(TextUtils.isEmpty(fromAdd)){
            titleBarViewHolder.addTitleBarBackBtn(mContext);
            titleBarViewHolder.titleBarBackBtn.setOnClickListener(v -> onBackPressed());
        }else{
            titleBarViewHolder.titleBarBackBtn=CustomButtons.getTitleBarBackBtn(mContext);
            titleBarViewHolder.titleBarBackBtn.setOnClickListener(v -> onBackPressed());
            titleBarViewHolder.addBtnToTitleBar(titleBarViewHolder.titleBarBackBtn,true);
        }
        webView = (CustomWebView) findViewById(R.id.webView);
        webView.setActivity(this);
        webView.setLoadListener(new CustomWebView.WebViewLoadListener() {
            @Override
            public void onReceivedTitle(String title) {
                // Each title the page reports replaces the title bar text.
                titleBarViewHolder.setTitleText(title);
            }
        });
        webView.loadUrl(url);

    }

    public void onBackPressed() {
        // Each back press pops one page of web history, and the activity is left only when there
        // is no history left.
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        // A page launched through `newInstance` with a source opens `MainActivity` before
        // finishing, for example a web page opened from outside the main screen.
        if(!TextUtils.isEmpty(fromAdd)){
            MainActivity.newInstance(mContext);
        }
        finish();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.e("TAG", "onConfigurationChanged: " + newConfig);

        switch (newConfig.orientation) {

            case Configuration.ORIENTATION_LANDSCAPE: //横屏

                getTitleBarViewHolder().getRl_activity_titlebar().setVisibility(View.GONE);
                // The force-not-fullscreen flag is cleared before fullscreen is added, because the
                // two flags work against each other.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                hideSystemUI();


                break;
            case Configuration.ORIENTATION_PORTRAIT: //竖屏

                // Portrait reverses the landscape steps: the title bar comes back and the window
                // drops fullscreen.
                getTitleBarViewHolder().getRl_activity_titlebar().setVisibility(View.VISIBLE);

                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                showSystemUI();


                break;

            // Undefined or other orientations leave the window as it is.
            default:

                break;

        }
    }

    private void hideSystemUI() {

        // Hides the status and navigation bars, and the layout flags keep content from jumping
        // while the bars are hidden. `SYSTEM_UI_FLAG_IMMERSIVE` keeps the bars hidden until the
        // user swipes from an edge.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_IMMERSIVE);
    }


    private void showSystemUI() {

        // Replaces all the immersive flags with only the light status bar flag, which brings the
        // bars back with dark status icons.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }


}
