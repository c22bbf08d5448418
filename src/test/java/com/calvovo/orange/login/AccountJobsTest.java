/*
 * Drives the app's account screens under Robolectric against the HTTP server that AppHost.server()
 * returns, then checks both what the screens show and what that server answers. Each test signs up
 * or restores a user and walks from the main page through the my tab and settings with clicks.
 * After each click that reaches the server it calls AppHost.run with a wait in milliseconds, and
 * only then reads a toast, a view or the user info. Phone numbers come from
 * LoginJobsTest.newPhone, and one test calls it twice with the same prefix and needs two different
 * numbers. Singletons such as MyApplication and AppTokenManager outlive a single test, so each
 * test starts with freshEventBus and ends by closing the screens it opened.
 */
package com.calvovo.orange.login;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belnera.component.appmanager.AppTokenManager;
import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.widget.ButtonItem;
import com.calvovo.orange.AppHost;
import com.calvovo.orange.MyApplication;
import com.calvovo.orange.R;
import com.calvovo.orange.ui.MainActivity;
import com.calvovo.orange.ui.login.WechatLoginManager;
import com.calvovo.orange.ui.main.activity.AccountSafeActivity;
import com.calvovo.orange.ui.main.activity.BindPhoneActivity;
import com.calvovo.orange.ui.main.activity.LoginActivity;
import com.calvovo.orange.ui.main.activity.ModifyPassword;
import com.calvovo.orange.ui.main.activity.ModifyPhoneActivity;
import com.calvovo.orange.ui.main.activity.RegisterActivity;
import com.calvovo.orange.ui.main.activity.SysSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static com.calvovo.orange.login.LoginJobsTest.fillRegister;
import static com.calvovo.orange.login.LoginJobsTest.freshEventBus;
import static com.calvovo.orange.login.LoginJobsTest.loginByPassword;
import static com.calvovo.orange.login.LoginJobsTest.newPhone;
import static com.calvovo.orange.login.LoginJobsTest.signUp;
import static com.calvovo.orange.login.LoginJobsTest.toast;
import static com.calvovo.orange.login.LoginJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Phone change, phone binding, account security, password change and logout,
 * reached from the main page's "my" tab and its settings.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * JUnit makes a new instance of the class for every test method, so each test drives its own
     * AppHost.
     */
    private final AppHost host = new AppHost();

    /**
     * Runs once, before the first test of the class; its return value is dropped, only the call
     * matters.
     */
    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    /**
     * Calls LoginJobsTest's freshEventBus before every test; closeScreens pairs with it after each
     * test.
     */
    @Before
    public void freshBus() throws Exception {
        freshEventBus();
    }

    /** Closes the screens tests have started, so that no later test's events reach them. */
    @After
    public void closeScreens() {
        // JUnit runs this after every test, also after one that failed, so a failing test still
        // closes its screens.
        AppHost.closeAll();
    }

    /**
     * Clicks the custom view that the tab at index carries, so that view's click handling runs as
     * on a tap; callers here pass 3, the my page. TabLayout.getTabAt gives null for an index past
     * the last tab, so a wrong index ends in a NullPointerException.
     */
    static void clickTab(MainActivity main, int index) {
        TabLayout tabs = main.findViewById(R.id.activity_main_new_tablayout);
        tabs.getTabAt(index).getCustomView().performClick();
    }

    /** Main page -> tab 3 (my page) -> settings -> account security. */
    static AccountSafeActivity openAccountSafe(AppHost host, MainActivity main) throws Exception {
        clickTab(main, 3);
        // Gives the my tab time to load before its settings button, found in the main activity's
        // view tree, is clicked.
        AppHost.run(2000);
        main.findViewById(R.id.layout_userinfo_setting_btn).performClick();
        // Each runUntil names the screen expected next and a limit in milliseconds, and hands that
        // screen back so the next click targets it.
        SysSettingActivity settings = host.runUntil(SysSettingActivity.class, 5000);
        settings.findViewById(R.id.activity_sys_setting_account_safe).performClick();
        return host.runUntil(AccountSafeActivity.class, 5000);
    }

    /**
     * Reads the description text of a ButtonItem row; the id must belong to a ButtonItem, or the
     * cast throws ClassCastException.
     */
    static String des(Activity a, int id) {
        return ((ButtonItem) a.findViewById(id)).tv_des.getText().toString();
    }

    @Test
    public void accountSafeShowsIdAndPhoneAndWeChatNeedsTheApp() throws Exception {
        String phone = newPhone("1370450");
        MainActivity main = signUp(host, phone, "pass1234");
        AppHost.run(2000);
        AccountSafeActivity safe = openAccountSafe(host, main);
        // The account row shows the user code from the app's user info, not the phone number.
        assertEquals(MyApplication.getInstance().getUserInfo().getUserCode(), des(safe, R.id.activity_account_safe_user_account));
        // The masked form keeps characters 0 to 2 and from index 7 on, so an eleven-digit
        // 12345678901 is expected as 123****8901.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), des(safe, R.id.activity_account_safe_bind_phone));
        // With a phone bound, the change-phone row is visible; userWithoutPhoneIsAskedToBindOne
        // checks the GONE case.
        assertEquals(View.VISIBLE, safe.findViewById(R.id.activity_account_safe_exchange_phone).getVisibility());
        safe.findViewById(R.id.activity_account_safe_bind_wechat).performClick();
        // No WeChat app is installed under Robolectric, so binding is refused with a toast before
        // anything reaches the server.
        assertEquals("请先安装微信", toast());
        // the WeChat login asks for the app as well
        WechatLoginManager.getInstance().wxLogin();
        assertEquals("您还未安装微信客户端", toast());
    }

    @Test
    public void changePhoneMovesTheAccountToTheNewNumber() throws Exception {
        String phone = newPhone("1370451");
        // The first number is registered and the second is where the account moves, so the two
        // must differ.
        String newPhone = newPhone("1370451");
        MainActivity main = signUp(host, phone, "pass1234");
        AppHost.run(2000);
        AccountSafeActivity safe = openAccountSafe(host, main);
        safe.findViewById(R.id.activity_account_safe_exchange_phone).performClick();
        ModifyPhoneActivity modify = host.runUntil(ModifyPhoneActivity.class, 5000);
        TextView current = modify.findViewById(R.id.activity_modify_phone_current);
        assertEquals("当前手机号：" + phone.substring(0, 3) + "****" + phone.substring(7), current.getText().toString());
        modify.findViewById(R.id.activity_modify_phone_change_btn).performClick();
        RegisterActivity reg = host.runUntil(RegisterActivity.class, 5000);
        // The phone change reuses RegisterActivity, which is told its job by the type extra.
        assertEquals("mpn", reg.getIntent().getStringExtra("type"));

        // a taken number gets no code; a wrong password is refused
        type(reg, R.id.et_phone, "13800000000");
        // Asking for a code for a number another account already holds is refused by the server
        // with a toast.
        reg.findViewById(R.id.tv_send_code).performClick();
        AppHost.run(1500);
        assertEquals("手机号码已存在", toast());
        fillRegister(reg, newPhone, "wrongpass");
        AppHost.run(1500);
        assertTrue(toast().startsWith("密码错误"));
        // After the wrong password the page is not finishing, so the user can try again on the
        // same screen.
        assertFalse(reg.isFinishing());

        // The sign-up password completes the move.
        fillRegister(reg, newPhone, "pass1234");
        AppHost.run(2500);
        assertTrue(reg.isFinishing());
        // current is the TextView taken before the change, so the modify page updated its open
        // screen in place.
        assertEquals("当前手机号：" + newPhone.substring(0, 3) + "****" + newPhone.substring(7), current.getText().toString());
        // The account security page, still open underneath, also shows the new masked number.
        assertEquals(newPhone.substring(0, 3) + "****" + newPhone.substring(7), des(safe, R.id.activity_account_safe_bind_phone));
        // the server's own record, read back by the my page
        assertEquals(newPhone, MyApplication.getInstance().getUserInfo().getUserTelephone());
    }

    @Test
    public void userWithoutPhoneIsAskedToBindOne() throws Exception {
        // the session an earlier WeChat login left (WeChat itself can't be had here)
        AppTokenManager.getInstance().setAccessToken("wx-session-20000041");
        // Sets the saved token and user id directly, skipping a login, so the launch starts signed
        // in as user 20000041; the test relies on the server holding that user without a phone.
        AppUserInfoManager.getInstance().setUserId("20000041");
        host.launch();
        // A cold launch gets a 20-second limit, longer than the 5-second waits for single screens.
        MainActivity main = host.runUntil(MainActivity.class, 20000);
        AppHost.run(2000);
        // my page sees no phone and opens the binding page once
        BindPhoneActivity bind = host.runUntil(BindPhoneActivity.class, 5000);
        assertNotNull(bind);
        // Closing this first binding page lets the test go on from the main activity and reopen
        // binding from account security.
        bind.finish();

        AccountSafeActivity safe = openAccountSafe(host, main);
        assertEquals("绑定手机号", des(safe, R.id.activity_account_safe_bind_phone));
        // Without a bound phone the row offers binding and the change-phone row is hidden.
        assertEquals(View.GONE, safe.findViewById(R.id.activity_account_safe_exchange_phone).getVisibility());
        safe.findViewById(R.id.activity_account_safe_bind_phone).performClick();
        bind = host.runUntil(BindPhoneActivity.class, 5000);

        String phone = newPhone("1370452");
        // An empty number is refused on the page itself, so the toast is read without any
        // AppHost.run wait.
        type(bind, R.id.activity_bind_phone_num, "");
        bind.findViewById(R.id.activity_bind_phone_tv_send_code).performClick();
        assertEquals("请输入手机号", toast());
        type(bind, R.id.activity_bind_phone_num, phone);
        bind.findViewById(R.id.activity_bind_phone_tv_send_code).performClick();
        AppHost.run(1500);
        // The code the server recorded for that number; the wait above lets the send reach the
        // server first.
        String code = AppHost.server().lastSmsCode(phone);
        // A wrong code that surely differs from the real one: 000000, or 111111 when the real code
        // happens to be 000000.
        type(bind, R.id.activity_bind_phone_ver_code, code.equals("000000") ? "111111" : "000000");
        type(bind, R.id.activity_bind_phone_pwd, "bind1234");
        bind.findViewById(R.id.activity_bind_phone_submit_btn).performClick();
        AppHost.run(1500);
        assertTrue(toast().startsWith("验证码错误"));
        type(bind, R.id.activity_bind_phone_ver_code, code);
        bind.findViewById(R.id.activity_bind_phone_submit_btn).performClick();
        AppHost.run(2500);
        // With the right code the binding page finishes, and both the open security row and the
        // user info carry the new number.
        assertTrue(bind.isFinishing());
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), des(safe, R.id.activity_account_safe_bind_phone));
        assertEquals(phone, MyApplication.getInstance().getUserInfo().getUserTelephone());
    }

    @Test
    public void changePasswordRefusesTheOldOneAfter() throws Exception {
        String phone = newPhone("1370453");
        MainActivity main = signUp(host, phone, "first123");
        AppHost.run(2000);
        AccountSafeActivity safe = openAccountSafe(host, main);
        safe.findViewById(R.id.activity_account_safe_modify_pwd).performClick();
        ModifyPassword modify = host.runUntil(ModifyPassword.class, 5000);
        // Submitting with nothing entered is refused locally, so the toast comes without a wait.
        modify.findViewById(R.id.activity_modify_password_submit_btn).performClick();
        assertEquals("请输入原密码", toast());
        // A wrong old password with a valid new one reaches the server, which refuses it.
        type(modify, R.id.activity_modify_password_old_pwd, "nothis12");
        type(modify, R.id.activity_modify_password_new_pwd, "second12");
        modify.findViewById(R.id.activity_modify_password_submit_btn).performClick();
        AppHost.run(1500);
        assertTrue(toast().startsWith("原密码错误"));
        type(modify, R.id.activity_modify_password_old_pwd, "first123");
        modify.findViewById(R.id.activity_modify_password_submit_btn).performClick();
        AppHost.run(1500);
        assertEquals("密码修改成功", toast());
        assertTrue(modify.isFinishing());

        // Logging out through MyApplication leads to LoginActivity, where the old password must
        // now fail and the new one succeed.
        MyApplication.getInstance().logout();
        LoginActivity login = host.runUntil(LoginActivity.class, 5000);
        loginByPassword(login, phone, "first123");
        AppHost.run(1500);
        assertEquals("密码错误", toast());
        loginByPassword(login, phone, "second12");
        AppHost.run(2000);
        assertTrue(MyApplication.getInstance().isLogined());
    }

    /** A request to the stand-in server with the given token, as the app sends it. */
    static JSONObject getUserInfo(String ac) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppHost.server().url() + "uglyorange/api/v1/currentUser/getUserInfo").openConnection();
        c.setRequestMethod("POST");
        // The token travels in the ac request header.
        c.setRequestProperty("ac", ac);
        // setDoOutput with an empty write sends the POST with a zero-length body.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(new byte[0]);
        }
        // HttpURLConnection.getInputStream throws IOException for an error status, so the
        // refused-token check in the logout test needs the server to answer with a non-error
        // status and a JSON body.
        try (InputStream in = c.getInputStream(); Scanner sc = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one token; an empty body makes next() throw NoSuchElementException.
            return JSON.parseObject(sc.useDelimiter("\\A").next());
        }
    }

    @Test
    public void logoutEndsTheSessionAndLeadsToLogin() throws Exception {
        MainActivity main = signUp(host, newPhone("1370454"), "pass1234");
        AppHost.run(2000);
        // Kept before logout, because logout empties the stored token, as checked below, and the
        // old value is needed to ask the server afterwards.
        String ac = AppTokenManager.getInstance().getAccessToken();
        // The server accepts the token while the user is logged in, so the later refusal shows the
        // logout ended it.
        assertTrue(getUserInfo(ac).getBooleanValue("success"));
        clickTab(main, 3);
        AppHost.run(1500);
        main.findViewById(R.id.layout_userinfo_setting_btn).performClick();
        SysSettingActivity settings = host.runUntil(SysSettingActivity.class, 5000);
        settings.findViewById(R.id.activity_sys_setting_logout).performClick();
        assertNotNull(host.runUntil(LoginActivity.class, 5000));
        AppHost.run(1500);
        // Logout closes the settings page, clears the login state and the token, and moves the
        // main pager back to tab 0.
        assertTrue(settings.isFinishing());
        assertFalse(MyApplication.getInstance().isLogined());
        assertTrue(AppTokenManager.getInstance().getAccessToken().isEmpty());
        ViewPager pager = main.findViewById(R.id.activity_main_new_viewpager);
        assertEquals(0, pager.getCurrentItem());
        // the server has ended the session: the old token is refused
        JSONObject answer = getUserInfo(ac);
        assertFalse(answer.getBooleanValue("success"));
        // The refusal names login as its error type.
        assertEquals("login", answer.getJSONObject("errorInfo").getString("errorType"));

        // the tabs that need a login lead to the login page again
        clickTab(main, 3);
        // The login page opens, and the pager does not move off tab 0.
        assertNotNull(host.runUntil(LoginActivity.class, 3000));
        assertEquals(0, pager.getCurrentItem());
    }
}
