/*
 * Login screen that first tries carrier one-key login through the SDK's authorization page. It
 * falls back to a two-page view pager of login fragments when that page fails to open, the user
 * backs out of it, fetching the token fails, or the user taps the custom "other ways" button.
 * initFragment runs only on these fallback paths, so until then the pager has no adapter and
 * viewpagerAdapter is null. A fetched token is sent to the server through oneKeyLogin, and on
 * success UserBehaviorManager.launchApp continues into the app. The screen also closes itself when
 * a login notification string arrives on EventBus, and the back key needs two presses to exit.
 */
package com.calvovo.orange.ui.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.belnera.component.BaseApplication;
import com.belnera.component.apputils.DensityUtil;
import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.network.retrofit_rx.api.BaseApi;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeUserApiImpl;
import com.calvovo.orange.comm.UIUtils;
import com.calvovo.orange.comm.UserBehaviorManager;
import com.calvovo.orange.ui.main.adapter.ViewpagerAdapter;
import com.calvovo.orange.ui.main.fragment.LoginByPhoneFragment;
import com.calvovo.orange.ui.main.fragment.LoginByVerCodeFragment;
import com.calvovo.orange.ui.main.interfaces.OnSelectLoginPageCallback;
import com.calvovo.orange.ui.view.CustomViewPager;
import com.mivono.activity.ActivityInstanceRef;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * app登陆页面
 */
public class LoginActivity extends BaseActivity implements OnSelectLoginPageCallback {

    private CustomViewPager customViewPager;

    private ViewpagerAdapter viewpagerAdapter;

    /**
     * Time of the last back press that showed the exit toast. Starting at 0 makes the first press
     * always show the toast.
     */
    private long exitTime = 0;

    /**
     * Skips starting the screen when it is already in the foreground, so repeated calls do not
     * stack copies.
     */
    public static void activityLauncher(Context mContext) {
        if (!ActivityInstanceRef.isActivityForeground(mContext, LoginActivity.class.getName())) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The authorization page is requested as soon as the layout is set; the fallback pager
        // waits for its result.
        openLoginActivity();
    }

    @Override
    protected void initView() {
        customViewPager = (CustomViewPager) findViewById(R.id.activity_login_viewpager);
    }

    @Override
    protected void initData() {

    }

    /**
     * Page 0 holds LoginByPhoneFragment, whose listener moves to page 1. Page 1 holds
     * LoginByVerCodeFragment, whose listener moves back to page 0. Both page titles are empty.
     */
    private void initFragment() {
        List<Fragment> fragments = new ArrayList<>();
        View.OnClickListener phoneLoginClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonCLickListener(1);
            }
        };
        View.OnClickListener verCodeCickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonCLickListener(0);
            }
        };
        fragments.add(LoginByPhoneFragment.newInstance(phoneLoginClickListener));
        fragments.add(LoginByVerCodeFragment.newInstance(verCodeCickListener));

        viewpagerAdapter = new ViewpagerAdapter(getSupportFragmentManager(),
                fragments, new String[]{"", ""});
        customViewPager.setCurrentItem(0);
        customViewPager.setAdapter(viewpagerAdapter);
    }


    public void onButtonCLickListener(int position) {
        customViewPager.setCurrentItem(position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to the fragment on the current page. The NullPointerException catch
        // covers the time before initFragment has built viewpagerAdapter.
        try {
            viewpagerAdapter.getItem(customViewPager.getCurrentItem())
                    .onActivityResult(requestCode, resultCode, data);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On page 1 any key returns to page 0 and is consumed.
        if (customViewPager.getCurrentItem() == 1) {
            customViewPager.setCurrentItem(0);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Two back presses within 2000 ms exit. Example: a press at 5000 with exitTime 0 gives
            // a gap of 5000, so the toast shows and exitTime becomes 5000. A press at 6500 gives a
            // gap of 1500, so the app unregisters from EventBus, destroys all activities and ends
            // the process.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtils.showToast("请再按一次退出应用");
                exitTime = System.currentTimeMillis();
            } else {
                if (EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().unregister(this);
                }
                BaseApplication.getInstance().destoryAllActivity();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A login made on a page opened over this one (sign-up, password recovery) closes this page
     * too, so the user goes on from where the login was asked for.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginNotify(String event) {
        if (OrangeUserApiImpl.LOGIN_NOTIFA.equals(event)) {
            finish();
        }
    }

    /**
     * Lets the fragments switch pages. The null check covers calls made before initView has found
     * the pager.
     */
    @Override
    public void onSelectCallback(int position) {
        if (customViewPager != null) {
            customViewPager.setCurrentItem(position);
        }
    }

    /**
     * 自定义授权页（包含单击获取Token事件）
     */
    private void openLoginActivity() {
        //设置页面
        OneKeyLoginManager.getInstance().setAuthThemeConfig(getUIConfig(getApplicationContext()));
        //拉起授权页
        OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int _code, String _result) {
                // Code 1000 means the page opened. Any other code closes the SDK page and shows
                // the fallback pager.
                if (1000 == _code) {
                    Log.e("VVV", "拉起授权页成功： _code==" + _code + "   _result==" + _result);
                } else {
                    Log.e("VVV", "拉起授权页失败： _code==" + _code + "   _result==" + _result);
                    OneKeyLoginManager.getInstance().finishAuthActivity();
                    initFragment();
                }
            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int _code, String _result) {
                // 1011 is the user pressing back on the authorization page, and 1000 carries the
                // token. Any other code closes the page and falls back to the pager.
                if (1011 == _code) {
                    Log.e("VVV", "用户点击授权页返回： _code==" + _code + "   _result==" + _result);
                    initFragment();
                } else if (1000 == _code) {
                    // the result carries the login token, so it is not logged
                    Log.e("VVV", "用户点击登录获取token成功： _code==" + _code);
                    try {
                        JSONObject jsonObject = new JSONObject(_result);
                        // optString returns an empty string instead of throwing when the token key
                        // is missing, so only malformed JSON reaches the catch.
                        String token = jsonObject.optString("token");
                        BaseApplication.getHttpManager().executNetworkRequests(
                                new OrangeUserApiImpl(mContext)
                                        .oneKeyLogin(token, new HttpOnNextListener<BaseApi.ResponseResult>() {
                                            @Override
                                            public void onNext(BaseApi.ResponseResult response, String method) {
                                                UserBehaviorManager.launchApp(mContext);
                                            }

                                            @Override
                                            public void onError(String e, Throwable throwable, String method) {
                                            }
                                        }));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e("VVV", "用户点击登录获取token失败： _code==" + _code + "   _result==" + _result);
                    OneKeyLoginManager.getInstance().finishAuthActivity();
                    initFragment();
                }
            }
        });
    }


    /**
     * Turns SDK result codes into user-facing messages. 1014 and any unlisted code give the same
     * unknown-error text.
     */
    private String getOneKeyErrorMsg(int _code) {
        switch (_code) {
            case 1000:
                return "一键登录成功";
            case 1001:
                return "运营商通道关闭，请用其他方式登录";
            case 1002:
                return "运营商信息获取失败，请用其他方式登录";
            case 1003:
                return "一键登录获取token失败，请用其他方式登录";
            case 1007:
                return "网络请求失败(可尝试关闭WIFI重试)，请用其他方式登录";
            case 1011:
                return "点击返回，用户取消免密登录，请用其他方式登录";
            case 1014:
                return "未知错误，请用其他方式登录";
            case 1016:
                return "APPID为空，请用其他方式登录";
            case 1018:
                return "无网络，请用其他方式登录";
            case 1019:
                return "其他错误，请用其他方式登录";
            case 1025:
                return "非联通号段，请用其他方式登录";
            case 1021:
                return "运营商信息获取失败（accessToken失效），请用其他方式登录";
            case 1022:
                return "移动、电信预初始化完成，请用其他方式登录";
            case 1023:
                return "预初始化失败，请用其他方式登录";
            case 1031:
                return "请求频繁，请用其他方式登录";
            case 1032:
                return "账户禁用，请用其他方式登录";
        }
        return "未知错误，请用其他方式登录";
    }


    /**
     * The one-key button sits at half the screen height in dp minus 44. The custom button sits 44
     * + 10 below that, and the privacy text another 44 + 20 lower. Example: if px2dp gives 640,
     * the offsets are 276, 330 and 394.
     */
    private ShanYanUIConfig getUIConfig(Context context) {
        //自定义按钮
        int btnOffsetY = DensityUtil.px2dp(UIUtils.getScreenHeight()) / 2 - 44;
        Button button = new Button(context);
        button.setText("其他方式登录");
        button.setTextSize(17);
        button.setBackgroundColor(getColor(R.color.white));
        button.setBackground(getDrawable(R.drawable.selector_alter_login_btn));
        RelativeLayout.LayoutParams btnWeChatParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int mWeioffsetY = btnOffsetY + 44 + 10;
        // Left and right margins are 20 px, while the top margin and the 320 width are converted
        // from dp.
        btnWeChatParams.setMargins(20, DensityUtil.dp2px(context, mWeioffsetY), 20, 0);
        button.setWidth(DensityUtil.dp2px(context, 320));
        btnWeChatParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        button.setLayoutParams(btnWeChatParams);
        return new ShanYanUIConfig.Builder()
                .setFullScreen(true)
                .setNavText("")
                .setNavReturnImgHidden(true)
                .setNumberSize(37)
                .setNumFieldOffsetY(150)
                .setSloganTextSize(12)
                .setSloganOffsetY(197)
                .setShanYanSloganHidden(true)
                .setLogBtnOffsetY(btnOffsetY)
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextSize(16)
                .setLogBtnTextBold(true)
                .setLogBtnTextColor(getColor(R.color.white))
                .setLogBtnImgPath(getDrawable(R.drawable.selector_login_btn))
                .setLogBtnWidth(320)
                .setAppPrivacyOne("示例隐私政策和用户协议", "http://privacy.example/agreement.html")
                .setPrivacyText("登录即表明同意", "和", "并授权 示例娱乐 获得本机号码", "", "")
                .setPrivacyOffsetY(mWeioffsetY + 44 + 20)
                .setPrivacyWidth(320)
                .addCustomView(button, false, false, new ShanYanCustomInterface() {
                    // The custom button closes the SDK page and shows the fallback login pager.
                    @Override
                    public void onClick(Context context, View view) {
                        OneKeyLoginManager.getInstance().finishAuthActivity();
                        initFragment();
                    }
                })
                .build();
    }
}
