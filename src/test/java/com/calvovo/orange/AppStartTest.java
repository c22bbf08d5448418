/*
 * Checks the first start while logged out: the launcher leads to LoginActivity, and signing in on
 * the phone-and-password page opens MainActivity. MainActivity must have four tabs whose
 * custom-view titles match R.array.main_tabs, a four-page pager, and the user id of the account
 * that signed in. server() runs in @BeforeClass so the app is pointed at the stub server before
 * its Application is created.
 */
package com.calvovo.orange;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.calvovo.orange.ui.MainActivity;
import com.calvovo.orange.ui.main.activity.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    @Test
    public void launcherLeadsThroughLoginToMainActivityWithFourTabs() throws Exception {
        AppHost host = new AppHost();
        host.launch();
        // runUntil starts any activities the launcher opens before the login page, so a splash
        // screen in between does not break the test.
        LoginActivity login = host.runUntil(LoginActivity.class, 20000);
        assertNotNull("logged out, the launcher leads to the login page", login);
        // Lets the login page settle before its fields are filled.
        AppHost.run(500);
        ((EditText) login.findViewById(R.id.fragment_login_by_phone_phone)).setText("13800000000");
        ((EditText) login.findViewById(R.id.fragment_login_by_phone_pwd)).setText("123456");
        login.findViewById(R.id.fragment_login_by_phone_login_btn).performClick();

        // The sign-in request goes to the stub server, so this waits up to 20 s for the app to
        // open MainActivity.
        MainActivity main = host.runUntil(MainActivity.class, 20000);
        assertNotNull(main);
        assertTrue(MyApplication.getInstance().isLogined());
        TabLayout tabs = main.findViewById(R.id.activity_main_new_tablayout);
        assertEquals(4, tabs.getTabCount());
        String[] titles = main.getResources().getStringArray(R.array.main_tabs);
        for (int i = 0; i < 4; i++) {
            TextView title = tabs.getTabAt(i).getCustomView().findViewById(R.id.txt_title);
            assertEquals(titles[i], title.getText().toString());
        }
        // Gives the main screen 3 s for its startup work before the pager's adapter is checked.
        AppHost.run(3000);
        ViewPager pager = main.findViewById(R.id.activity_main_new_viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        // After sign-in, AppUserInfoManager must hold the signed-in account's id, 20000001.
        assertEquals("20000001", com.belnera.component.appmanager.AppUserInfoManager.getInstance().getUserId());
    }
}
