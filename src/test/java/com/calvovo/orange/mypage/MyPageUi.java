/*
 * Holds the steps that the my-page tests share. Some helpers write records straight into the fake
 * server's lists: users, follows and generic seeds. Others drive the app: signing in, switching to
 * my page, tapping through to a screen, and choosing an entry in a popup menu. The rest read or
 * search the view tree and work with pictures, permissions and intents. Most app steps end by
 * running the app for a fixed time so that its requests can answer before the next helper reads
 * the views.
 */
package com.calvovo.orange.mypage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calvovo.orange.AppHost;
import com.calvovo.orange.R;
import com.calvovo.orange.ui.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Steps the tests of my page share: a user of one's own, signing in, my page's entries, lists. */
class MyPageUi {

    /**
     * Counts the users made by newUser, so each call in a run gets a new pkId, user code and
     * telephone.
     */
    private static int users;

    /** A user of the test's own, as a sign-up would have made it (password 123456). */
    static JSONObject newUser(String name) {
        // For the first call n is 1, which gives pkId 7701, user code 20770001 and a telephone
        // ending in 0001.
        int n = ++users;
        // The true flag keeps the fields in the order they are put.
        JSONObject u = new JSONObject(true);
        u.put("pkId", String.valueOf(7700 + n));
        u.put("userCode", String.valueOf(20770000 + n));
        u.put("userName", name);
        u.put("userTelephone", String.format("1377000%04d", n));
        // signIn always signs in with this same password.
        u.put("password", "123456");
        u.put("userSex", "男");
        u.put("userBirthday", "1990-05-20 00:00:00");
        u.put("userSign", "爱看电影");
        u.put("userRegisterDate", "2024-01-02 10:00:00");
        u.put("userRealAuthStatus", "00");
        AppHost.server().data().getJSONArray("users").add(u);
        return u;
    }

    /** Someone follows someone, as a follow tapped earlier would have recorded. */
    static void follow(String fan, String user) {
        JSONObject f = new JSONObject(true);
        f.put("fan", fan);
        f.put("user", user);
        // The day digit is 1 plus the list's size before this add, modulo 9. It runs from 1 to 9,
        // so the tenth follow gets the same day as the first.
        f.put("time", "2024-03-0" + (1 + AppHost.server().data().getJSONArray("follows").size() % 9) + " 10:00:00");
        AppHost.server().data().getJSONArray("follows").add(f);
    }

    static MainActivity signIn(AppHost host, JSONObject user) throws Exception {
        // Signs in by telephone. The assertion fails the test if no main screen comes up.
        MainActivity main = host.signIn(user.getString("userTelephone"), "123456");
        assertNotNull(main);
        AppHost.run(2500);
        return main;
    }

    /** Shows my page (tab 3). */
    static MainActivity myPage(AppHost host, JSONObject user) throws Exception {
        MainActivity main = signIn(host, user);
        ((ViewPager) main.findViewById(R.id.activity_main_new_viewpager)).setCurrentItem(3);
        AppHost.run(1500);
        return main;
    }

    /** Taps a view and returns the screen the app opens. */
    static <T extends Activity> T tap(AppHost host, View v, Class<T> screen) throws Exception {
        v.performClick();
        // Waits up to ten seconds for the screen to start. The assertion message names the screen
        // class so a failure shows which one was missing.
        T a = host.runUntil(screen, 10000);
        assertNotNull(screen.getSimpleName(), a);
        AppHost.run(1500);
        return a;
    }

    /** Runs the app until the condition holds (uploads take a while), for up to ten seconds. */
    static boolean await(java.util.function.BooleanSupplier condition) {
        // Checks the condition, then runs the app for 100 ms, for at most 100 rounds, which is ten
        // seconds. The final check also catches a condition that became true during the last
        // round.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) AppHost.run(100);
        return condition.getAsBoolean();
    }

    /**
     * Throws if the view is missing or is not a TextView.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Returns the latest toast of the run, which may come from an earlier step if the app showed
     * none since.
     */
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The rows a list's adapter binds that hold the view (an XRecyclerView's fixed rows are skipped). */
    static List<View> rows(RecyclerView list, int id) {
        List<View> out = new ArrayList<>();
        // Keeps only the bound rows that contain the given view id, which drops the fixed rows of
        // the list.
        for (View row : AppHost.bound(list)) if (row.findViewById(id) != null) out.add(row);
        return out;
    }

    /** The first view under root showing exactly this text. */
    static View withText(View root, String shown) {
        // Depth-first search that checks the root before its children, and needs an exact,
        // whole-text match.
        if (root instanceof TextView && shown.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), shown);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Chooses the entry of the share or more menu (a grid in the popup last shown) that shows this label. */
    static void choose(String label) {
        // Uses the grid in the latest popup, so the menu must be shown just before this call.
        android.widget.GridView grid = find(popup(), android.widget.GridView.class);
        assertNotNull(grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Passing null as the convert view makes the adapter build a new view for each entry.
            View item = grid.getAdapter().getView(i, null, grid);
            if (withText(item, label) != null) {
                // The position is passed as both the position and the id.
                grid.performItemClick(item, i, i);
                AppHost.run(1500);
                return;
            }
        }
        // Fails the test when no entry shows the label, and runs the app for 1.5 seconds when one
        // does.
        fail("no menu entry " + label);
    }

    /**
     * Depth-first search that returns the root itself if it is already of the requested type.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The content of the popup window last shown. */
    static View popup() {
        // Fails with a null pointer if no popup window has been shown in this run.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** A record added to a server list, as the app's earlier use would have made it. */
    static JSONObject seed(String list, Object... keyValues) {
        JSONObject o = new JSONObject(true);
        // Reads the arguments as key, value pairs: seed("x", "a", 1, "b", 2) stores a=1 and b=2.
        // An odd count throws, and so does a key that is not a String.
        for (int i = 0; i < keyValues.length; i += 2) o.put((String) keyValues[i], keyValues[i + 1]);
        AppHost.server().data().getJSONArray(list).add(o);
        return o;
    }

    static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        // Searches the screen's own fragments and one level of their child fragments, returning
        // the first of the class. Deeper fragments are not found.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            for (Fragment c : f.getChildFragmentManager().getFragments()) if (type.isInstance(c)) return type.cast(c);
        }
        // fail throws, so the null return only satisfies the compiler.
        fail("no " + type.getSimpleName());
        return null;
    }

    /** The first list under the view. */
    static RecyclerView list(View root) {
        // Returns the first RecyclerView in depth-first order, or null if there is none under the
        // root.
        if (root instanceof RecyclerView) return (RecyclerView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView rv = list(((ViewGroup) root).getChildAt(i));
                if (rv != null) return rv;
            }
        }
        return null;
    }

    /** A small JPEG picture file in the app's cache, as a camera or gallery would leave it. */
    static File picture(String name) throws Exception {
        // Makes an 8 by 6 bitmap filled with one color and writes it as JPEG at quality 90. An
        // existing file with the same name is overwritten.
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(251, 125, 40));
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** The user allows the app to read and write storage, as the photo pickers ask. */
    static void allowStorage() {
        // Also grants the camera permission, not only the two storage permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
    }

    /** The photo picker's answer for the picked files. */
    static Intent picked(File... files) {
        ArrayList<String> paths = new ArrayList<>();
        for (File f : files) paths.add(f.getAbsolutePath());
        // The paths go under the "select_result" extra key.
        return new Intent().putStringArrayListExtra("select_result", paths);
    }

    /** The intent as the system hands it on: a copy, not the app's own extras. */
    static Intent parceled(Intent intent) {
        android.os.Parcel p = android.os.Parcel.obtain();
        intent.writeToParcel(p, 0);
        // The read position is reset to the start, because after writing it sits at the end and a
        // read from there would find no data.
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return copy;
    }

    /** The next activity the app asked for, taken off the queue so that it is not started. */
    static Intent nextStarted() {
        // Takes the intent off the queue and fails the test if the app asked for none.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(i);
        return i;
    }

    /** Closes the screens a test opened, so that none of them hears the events of the next test. */
    static void close(AppHost host) {
        // Closes screens from the newest to the oldest.
        for (int i = host.started.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> screen = host.started.get(i);
            try {
                // Pausing and stopping are in their own try block, so that a screen that was never
                // resumed is still destroyed below.
                screen.pause().stop();
            } catch (RuntimeException notResumed) {
                // already paused or stopped
            }
            try {
                screen.destroy();
            } catch (RuntimeException destroyed) {
                // finished by the app itself
            }
        }
    }
}
