/*
 * Shared helpers and tests for logging in, signing up and recovering a password, all through the
 * app's screens and the server behind AppHost. The helpers drive real views: type sets field text,
 * fillRegister asks for an SMS code and reads it back from the server's SMS log before submitting,
 * and signUp goes from the login page through registration to the main screen. AccountJobsTest
 * imports these helpers statically, so newPhone's counter and freshEventBus serve both classes.
 * Local checks are read from toasts at once; server answers are read after AppHost.run has given
 * them time.
 */
package com.calvovo.orange.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.belnera.component.appmanager.AppTokenManager;
import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.conmon.SPUtil;
import com.belnera.component.fileutils.SPUtils;
import com.calvovo.orange.AppHost;
import com.calvovo.orange.MyApplication;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.ui.MainActivity;
import com.calvovo.orange.ui.main.activity.ChooseLoginTypeActivity;
import com.calvovo.orange.ui.main.activity.LoginActivity;
import com.calvovo.orange.ui.main.activity.RegisterActivity;
import com.calvovo.orange.ui.view.CustomViewPager;
import com.calvovo.orange.videoedit.activity.VideoUploadActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Password and SMS-code login, the login-type chooser, phone sign-up and
 * password recovery, each through the app's own screens against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Static and never reset, so every newPhone call in the JVM, in either class, gets a new
     * value.
     */
    private static int seq;

    private final AppHost host = new AppHost();

    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    @Before
    public void freshBus() throws Exception {
        freshEventBus();
    }

    /** Closes the screens tests have started, so that no later test's events reach them. */
    @After
    public void closeScreens() {
        AppHost.closeAll();
    }

    /**
     * A new default EventBus, as a new process has: screens that earlier tests left open are
     * still subscribed to the old one.
     */
    static void freshEventBus() throws Exception {
        // Clearing the static default instance makes the next EventBus.getDefault() build a new
        // bus, dropping subscribers that old screens registered.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** A number no other test uses. */
    static String newPhone(String prefix) {
        // Prefix plus four zero-padded digits: "1370441" with seq 1 gives "13704410001".
        return String.format("%s%04d", prefix, ++seq);
    }

    /**
     * Sets the text directly, with no key events.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String toast() {
        // String.valueOf turns a missing toast into "null", so callers can use equals or
        // startsWith without a null check.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    static LoginActivity openLogin(AppHost host) throws Exception {
        LoginActivity login = (LoginActivity) host.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        // Gives the login screen 300 ms to settle before fields are typed.
        AppHost.run(300);
        return login;
    }

    /** Fills a RegisterActivity page: asks for a code, reads it from the SMS log, submits. */
    static void fillRegister(RegisterActivity reg, String phone, String password) {
        type(reg, R.id.et_phone, phone);
        // The code is only on the server's log after the send request has run, hence the wait
        // before lastSmsCode.
        reg.findViewById(R.id.tv_send_code).performClick();
        AppHost.run(1500);
        String code = AppHost.server().lastSmsCode(phone);
        // Fails with the number in the message when the server made no code, e.g. for a refused
        // number.
        assertNotNull("an SMS code was made for " + phone, code);
        type(reg, R.id.et_code, code);
        type(reg, R.id.et_password, password);
        reg.findViewById(R.id.tv_submit).performClick();
    }

    /** Signs up a new phone through the login page's "手机注册" link; returns the main screen. */
    static MainActivity signUp(AppHost host, String phone, String password) throws Exception {
        LoginActivity login = openLogin(host);
        login.findViewById(R.id.fragment_login_by_phone_register).performClick();
        RegisterActivity reg = host.runUntil(RegisterActivity.class, 5000);
        // Opened from the login link, the register screen runs in sign-up mode "si".
        assertEquals("si", reg.getIntent().getStringExtra("type"));
        fillRegister(reg, phone, password);
        // Sign-up ends on the main screen; 15000 ms covers the login steps that follow it.
        return host.runUntil(MainActivity.class, 15000);
    }

    static void loginByPassword(LoginActivity login, String phone, String password) {
        type(login, R.id.fragment_login_by_phone_phone, phone);
        type(login, R.id.fragment_login_by_phone_pwd, password);
        login.findViewById(R.id.fragment_login_by_phone_login_btn).performClick();
    }

    @Test
    public void passwordLoginStoresSessionAndRunsUserAndShopLogin() throws Exception {
        host.launch();
        // Launching logged out lands on the login page; 20000 ms covers app start-up.
        LoginActivity login = host.runUntil(LoginActivity.class, 20000);
        AppHost.run(300);
        loginByPassword(login, "13800000000", "123456");
        assertNotNull(host.runUntil(MainActivity.class, 20000));
        AppHost.run(3000);
        String ac = AppTokenManager.getInstance().getAccessToken();
        assertFalse(ac.isEmpty());
        // The session token is also persisted under "ac".
        assertEquals(ac, new SPUtils(false).getString("ac"));
        assertTrue(MyApplication.getInstance().isLogined());
        // 13800000000 with "123456" is an existing server account with id 20000001.
        assertEquals("20000001", AppUserInfoManager.getInstance().getUserId());
        // getUserInfo filled the user, and the silent shop login left a shop token
        assertEquals("橙子影迷", AppUserInfoManager.getInstance().getUserName());
        assertEquals("13800000000", MyApplication.getInstance().getUserInfo().getUserTelephone());
        // The shop login's token is stored in the "orange_user_config" preferences.
        assertFalse(SPUtil.getString(RuntimeEnvironment.getApplication(), "orange_user_config", SPUtil.UserXml.OAUTH_TOKEN.key, "").isEmpty());
    }

    @Test
    public void passwordLoginRefusesWrongPasswordAndChecksFields() throws Exception {
        LoginActivity login = openLogin(host);
        // A 10-digit number and a 5-character password are refused locally; passwords must have 6
        // to 20 characters.
        loginByPassword(login, "1380000000", "123456");
        assertEquals("请输入正确的手机号", toast());
        loginByPassword(login, "13800000000", "12345");
        assertEquals("密码长度必须介于6-20位", toast());
        loginByPassword(login, "13800000000", "wrong-pass");
        AppHost.run(1500);
        assertEquals("密码错误", toast());
        assertFalse(MyApplication.getInstance().isLogined());
        // After a refused login no next screen is there to follow.
        assertNull(host.followNext());
    }

    @Test
    public void smsCodeLoginSignsUpUnknownNumber() throws Exception {
        LoginActivity login = openLogin(host);
        login.findViewById(R.id.fragment_login_by_phone_ver_code_login).performClick();
        CustomViewPager pager = login.findViewById(R.id.activity_login_viewpager);
        // The code link switches the login pager to its second page, index 1.
        assertEquals(1, pager.getCurrentItem());
        String phone = newPhone("1370440");
        type(login, R.id.fragment_login_by_ver_code_phone, phone);
        login.findViewById(R.id.fragment_login_by_ver_code_login_btn).performClick();
        // Logging in before a code was requested is refused without a request.
        assertEquals("请先获取验证码", toast());
        login.findViewById(R.id.fragment_login_by_ver_code_send_code).performClick();
        AppHost.run(1500);
        String code = AppHost.server().lastSmsCode(phone);
        assertNotNull(code);
        type(login, R.id.fragment_login_by_ver_code_code, code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.fragment_login_by_ver_code_login_btn).performClick();
        AppHost.run(1500);
        assertEquals("验证码错误", toast());
        assertFalse(MyApplication.getInstance().isLogined());

        // A second request makes a new code; lastSmsCode then returns the newest one.
        login.findViewById(R.id.fragment_login_by_ver_code_send_code).performClick();
        AppHost.run(1500);
        type(login, R.id.fragment_login_by_ver_code_code, AppHost.server().lastSmsCode(phone));
        login.findViewById(R.id.fragment_login_by_ver_code_login_btn).performClick();
        assertNotNull(host.runUntil(MainActivity.class, 15000));
        AppHost.run(2000);
        assertEquals(phone, AppUserInfoManager.getInstance().getPhoneNo());
        // An unknown number is signed up with a default name plus its last four digits:
        // "13704400001" gives "橙友0001".
        assertEquals("橙友" + phone.substring(7), AppUserInfoManager.getInstance().getUserName());
    }

    @Test
    public void chooseLoginTypeHasNoPlatformAppAndLeadsToLoginAndSignUp() throws Exception {
        // as the video editor opens it for a user who is not logged in
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseLoginTypeActivity.class);
        // The page-type extra is set as the video upload screen sets it.
        intent.putExtra(Constants.EXTRA_PAGE_TYPE, VideoUploadActivity.PAGE_TYPE);
        Activity choose = host.open(intent);
        choose.findViewById(R.id.tv_login_wx).performClick();
        assertEquals("请先安装微信", toast());
        choose.findViewById(R.id.tv_login_qq).performClick();
        assertEquals("请先安装QQ", toast());
        choose.findViewById(R.id.tv_login_wb).performClick();
        assertEquals("请先安装微博", toast());
        // None of the three platform buttons started a screen; peek leaves the queue untouched.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        choose.findViewById(R.id.tv_login_phone).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        choose.findViewById(R.id.tv_register).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("si", next.getStringExtra("type"));
    }

    @Test
    public void phoneSignUpCreatesAccountAndLogsIn() throws Exception {
        String phone = newPhone("1370441");
        MainActivity main = signUp(host, phone, "pass1234");
        assertNotNull(main);
        AppHost.run(2000);
        assertTrue(MyApplication.getInstance().isLogined());
        assertEquals(phone, AppUserInfoManager.getInstance().getPhoneNo());
        // the new account logs in with its password; the main page is still open under the login page
        MyApplication.getInstance().logout();
        LoginActivity login = host.runUntil(LoginActivity.class, 5000);
        loginByPassword(login, phone, "pass1234");
        AppHost.run(2000);
        assertTrue(login.isFinishing());
        assertFalse(main.isFinishing());
        assertTrue(MyApplication.getInstance().isLogined());
    }

    @Test
    public void signUpRefusesTakenNumberWrongCodeAndShortPassword() throws Exception {
        // Opened directly in sign-up mode, without the login page.
        RegisterActivity reg = (RegisterActivity) host.open(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)
                .putExtra("type", "si"));
        type(reg, R.id.et_phone, "13800000000");
        reg.findViewById(R.id.tv_send_code).performClick();
        AppHost.run(1500);
        // A known number gets no code.
        assertEquals("手机号码已存在", toast());

        String phone = newPhone("1370442");
        type(reg, R.id.et_phone, phone);
        reg.findViewById(R.id.tv_send_code).performClick();
        AppHost.run(1500);
        // An empty code is refused locally before the password is checked.
        type(reg, R.id.et_code, "");
        type(reg, R.id.et_password, "pass1234");
        reg.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入正确的验证码", toast());
        type(reg, R.id.et_code, AppHost.server().lastSmsCode(phone));
        type(reg, R.id.et_password, "pass");
        reg.findViewById(R.id.tv_submit).performClick();
        // A right code with a 4-character password still fails the local length check.
        assertEquals("密码长度必须介于6-20位", toast());
        String code = AppHost.server().lastSmsCode(phone);
        // Only the server can refuse this code, so the toast is read after the wait.
        type(reg, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        type(reg, R.id.et_password, "pass1234");
        reg.findViewById(R.id.tv_submit).performClick();
        AppHost.run(1500);
        assertEquals("验证码错误", toast());
        assertFalse(MyApplication.getInstance().isLogined());
    }

    @Test
    public void recoverPasswordLogsInWithNewOneAndOldIsRefused() throws Exception {
        String phone = newPhone("1370443");
        assertNotNull(signUp(host, phone, "oldpass1"));
        MyApplication.getInstance().logout();
        LoginActivity login = host.runUntil(LoginActivity.class, 5000);
        login.findViewById(R.id.fragment_login_by_phone_forget_pwd).performClick();
        RegisterActivity reg = host.runUntil(RegisterActivity.class, 5000);
        // The forgot-password link opens registration in "fp" mode, and fillRegister's password
        // becomes the new one.
        assertEquals("fp", reg.getIntent().getStringExtra("type"));
        fillRegister(reg, phone, "newpass1");
        AppHost.run(2500);
        // logged in with the new password, back on the main page
        assertTrue(MyApplication.getInstance().isLogined());
        assertTrue(reg.isFinishing());
        // Recovery logs in and closes both the register and login screens.
        assertTrue(login.isFinishing());

        MyApplication.getInstance().logout();
        login = host.runUntil(LoginActivity.class, 5000);
        // The password from sign-up must no longer work.
        loginByPassword(login, phone, "oldpass1");
        AppHost.run(1500);
        assertEquals("密码错误", toast());
        assertFalse(MyApplication.getInstance().isLogined());
    }
}
