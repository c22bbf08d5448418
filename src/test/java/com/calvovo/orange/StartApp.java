/*
 * Walks the app from its launcher and saves one screenshot per activity under target/screens,
 * which is emptied first. Each round runs the looper for 2 s, takes a screenshot, fills in and
 * submits the login page once if a phone was given, and then polls for the next started activity.
 * The walk ends when no activity follows or after 60 s.
 */
package com.calvovo.orange;

import android.app.Activity;
import android.widget.EditText;

import com.calvovo.orange.ui.main.activity.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/**
 * The README's start command: runs the app from its launcher against the stand-in server, follows
 * every activity it starts and saves a PNG of each screen to target/screens/. Given -Dphone and
 * -Dpassword, it types them into the login page as a user would and goes on to the main screen.
 * Not a test (its name keeps it out of the test run): mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    @Test
    public void run() throws Exception {
        File dir = new File("target/screens");
        File[] old = dir.listFiles();
        // listFiles returns null when the directory does not exist yet, and then there is nothing
        // to delete.
        if (old != null) {
            for (File f : old) {
                f.delete();
            }
        }
        // Sends Robolectric's log output to stdout, so the app's log lines appear next to the
        // screen trace.
        ShadowLog.stream = System.out;
        String phone = System.getProperty("phone");
        String password = System.getProperty("password");
        AppHost host = new AppHost();
        Activity current = host.launch();
        boolean typed = false;
        long end = System.currentTimeMillis() + 60000;
        while (current != null && System.currentTimeMillis() < end) {
            AppHost.run(2000);
            System.out.println("screen: " + current.getClass().getName() + " -> " + AppHost.screenshot(current, dir));
            // typed makes sure the credentials are entered only once, even if the login page comes
            // back later.
            if (current instanceof LoginActivity && phone != null && !typed) {
                EditText phoneView = current.findViewById(R.id.fragment_login_by_phone_phone);
                EditText passwordView = current.findViewById(R.id.fragment_login_by_phone_pwd);
                phoneView.setText(phone);
                passwordView.setText(password);
                current.findViewById(R.id.fragment_login_by_phone_login_btn).performClick();
                typed = true;
                // A second screenshot of the login page shows the filled-in form and takes the
                // next file number.
                AppHost.screenshot(current, dir);
            }
            Activity next = null;
            // Polls up to 50 times at 100 ms each, which is at least 5 s, before deciding that no
            // activity follows.
            for (int i = 0; i < 50 && next == null; i++) {
                AppHost.run(100);
                next = host.followNext();
            }
            // A null here ends the walk.
            current = next;
        }
    }
}
