/*
 * Test helper that owns one StubServer per JVM, points AppUrlManager and UserModel at it, and
 * drives the app's activities under Robolectric. launch() resolves the launcher activity through
 * the package manager. start() builds each activity with a controller and records it both in this
 * host's `started` and in the static ALL, so closeAll can tear down every screen. followNext and
 * runUntil follow the intents the app fires. run and until pump the main looper with wall-clock
 * sleeps so that background HTTP threads can deliver their results. bound, rows and row read
 * RecyclerView rows by binding them directly.
 */
package com.calvovo.orange;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belnera.component.appmanager.AppUrlManager;
import com.calvovo.orange.shop.user.model.UserModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run under Robolectric: starts the stand-in server, points the app at it,
 * starts the manifest's launcher and every activity the app starts after it, and lets the main
 * looper and the app's background work run.
 */
public class AppHost {

    /**
     * Static, so every test class in the JVM shares one server and one port.
     */
    private static StubServer server;
    public final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    /**
     * Spans all hosts and is emptied only by closeAll.
     */
    private static final List<ActivityController<? extends Activity>> ALL = new ArrayList<>();

    /**
     * One stand-in server for the whole run; the app is pointed at it before its Application is
     * created, so a test class calls this from @BeforeClass.
     */
    public static synchronized StubServer server() {
        if (server == null) {
            try {
                // Port 0 picks any free port; a failure to start is rethrown unchecked so
                // @BeforeClass fails.
                server = StubServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        if (!server.url().equals(System.getProperty(AppUrlManager.SERVER_PROPERTY))) {
            // a library test pointed the app elsewhere: point it back, dropping the singletons built on that address
            System.setProperty(AppUrlManager.SERVER_PROPERTY, server.url());
            reset(AppUrlManager.class);
            reset(com.belnera.component.network.alioss.AliCloudOSS.class);
        }
        UserModel.BASE_URL = server.url().substring(0, server.url().length() - 1);
        UserModel.BASE_URL_UNZZ = UserModel.BASE_URL;
        return server;
    }

    private static void reset(Class<?> singleton) {
        try {
            java.lang.reflect.Field field = singleton.getDeclaredField("mInstance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The activity that the manifest marks MAIN/LAUNCHER. */
    public Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Takes the first activity that matches MAIN/LAUNCHER; if the manifest has none, get(0)
        // throws.
        ActivityInfo info = pm.queryIntentActivities(main, 0).get(0).activityInfo;
        main.setComponent(new ComponentName(info.packageName, info.name));
        return start(main);
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) throws Exception {
        // The class comes from the intent's explicit component. setup() takes the activity through
        // create, start, resume and visible before it is recorded.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
        ALL.add(controller);
        return controller.get();
    }

    /** Closes the screens every host has started, so that none of them takes a later test's events. */
    public static void closeAll() {
        for (ActivityController<? extends Activity> c : ALL) {
            // fragments don't let go of the EventBus themselves (BaseFragment)
            if (c.get() instanceof android.support.v4.app.FragmentActivity) {
                for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) c.get()).getSupportFragmentManager().getFragments()) {
                    if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(f)) {
                        org.greenrobot.eventbus.EventBus.getDefault().unregister(f);
                    }
                }
            }
            try {
                // An activity that is already paused or finished makes this chain throw. The
                // fallback then tries destroy alone, and if that also fails the activity is left
                // as it is.
                c.pause().stop().destroy();
            } catch (RuntimeException alreadyClosed) {
                try {
                    c.destroy();
                } catch (RuntimeException destroyed) {
                    // the app closed it
                }
            }
        }
        // The controllers are dropped after closing, so a second closeAll does nothing.
        ALL.clear();
    }

    /** Starts the next activity the app asked for, if any. */
    public Activity followNext() throws Exception {
        // The shadow hands out each started intent once. An implicit intent (one without a
        // component) is consumed here as well and also yields null.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        return start(next);
    }

    /** Runs the main looper (and its clock) while background requests come back, for up to millis. */
    public static void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Each pass advances the looper clock by 50 ms but sleeps only about 10 ms of real
            // time. So run(1000) makes at most 100 passes and moves the looper clock forward by up
            // to 5 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Runs the main looper until the condition holds; false if it still doesn't after millis. */
    public static boolean until(java.util.function.BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        // The condition is checked before each 100 ms slice, so a true result can come up to about
        // 100 ms past millis.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            run(100);
        }
        return true;
    }

    /** The rows of a list as its adapter binds them (an XRecyclerView's refresh header and footer left out). */
    public static List<View> bound(RecyclerView rv) {
        RecyclerView.Adapter adapter = rv.getAdapter();
        List<View> out = new ArrayList<>();
        for (int p = 0; p < adapter.getItemCount(); p++) {
            RecyclerView.ViewHolder h;
            try {
                // Every position gets a fresh holder from the adapter, which is bound without
                // being attached to rv, so the result does not depend on what is laid out on
                // screen.
                h = adapter.createViewHolder(rv, adapter.getItemViewType(p));
            } catch (IllegalStateException shownAlready) {
                continue; // the list's own refresh header and footer rows
            }
            adapter.bindViewHolder(h, p);
            out.add(h.itemView);
        }
        return out;
    }

    /** The list's rows as it binds them: the text of the given view of each row. */
    public static List<String> rows(RecyclerView rv, int textId) {
        List<String> out = new ArrayList<>();
        for (View row : bound(rv)) {
            TextView t = row.findViewById(textId);
            // Rows without the given view are skipped, so a string's index in the result can
            // differ from its adapter position.
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    /** The row whose view textId shows the text, bound as the list binds it. */
    public static View row(RecyclerView rv, int textId, String text) {
        for (View row : bound(rv)) {
            TextView t = row.findViewById(textId);
            if (t != null && text.equals(t.getText().toString())) return row;
        }
        // The failure message lists every row's text to show what the list did hold.
        throw new AssertionError("no row " + text + " in " + rows(rv, textId));
    }

    /** Runs until the app starts an activity of the given class, following the ones before it. */
    public <T extends Activity> T runUntil(Class<T> cls, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            run(100);
            Activity a;
            // Starts every pending activity in turn until one matches cls. The ones before it stay
            // started and are recorded in `started` and ALL.
            while ((a = followNext()) != null) {
                if (cls.isInstance(a)) {
                    return cls.cast(a);
                }
            }
        }
        // Null means cls did not start within millis.
        return null;
    }

    /**
     * Signs in through the app's own login page (LoginActivity's phone and password page), as a
     * user would, and returns the MainActivity the app opens.
     */
    public com.calvovo.orange.ui.MainActivity signIn(String phone, String password) throws Exception {
        Activity login = start(new Intent(RuntimeEnvironment.getApplication(),
                com.calvovo.orange.ui.main.activity.LoginActivity.class));
        // Gives the login page 500 ms on the looper before its fields are looked up.
        run(500);
        ((android.widget.EditText) login.findViewById(R.id.fragment_login_by_phone_phone)).setText(phone);
        ((android.widget.EditText) login.findViewById(R.id.fragment_login_by_phone_pwd)).setText(password);
        login.findViewById(R.id.fragment_login_by_phone_login_btn).performClick();
        return runUntil(com.calvovo.orange.ui.MainActivity.class, 20000);
    }

    /** Starts an activity of the app with the given intent, as the app's own starters build it. */
    public Activity open(Intent intent) throws Exception {
        if (intent.getComponent() == null) {
            // start() needs the component's class name, so an implicit intent is refused here.
            throw new IllegalArgumentException("explicit intent expected");
        }
        Activity a = start(intent);
        run(1000);
        return a;
    }

    /** Saves a PNG of the activity's window (Robolectric's native graphics mode draws real text). */
    public static File screenshot(Activity activity, File dir) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Falls back to 480x800 when the window has not been laid out and reports a zero size.
        int w = decor.getWidth() > 0 ? decor.getWidth() : 480;
        int h = decor.getHeight() > 0 ? decor.getHeight() : 800;
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        dir.mkdirs();
        // Numbering comes from the number of files already in dir, so the first shot in an empty
        // directory is named like "01-MainActivity.png".
        File file = new File(dir, String.format("%02d-%s.png", dir.list().length + 1, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
