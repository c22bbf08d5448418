/*
 * Shared steps for the circle-screen tests, which drive the app under Robolectric through AppHost.
 * A test signs in and calls openCircle to reach the circle home's ViewPager, then list or
 * rowOnPage to find a row by its text, and openDetail to tap into a post. Each step that lets the
 * app work calls AppHost.run with a time, so queued work and server replies settle before the next
 * lookup. Text lookups go through text and shown, which walk the view tree. The shadow-based
 * helpers read or feed the application's latest popup, its started-activity queue, its permissions
 * and activity results, and picture and picked build an image file together with the picker result
 * that hands it over.
 */
package com.calvovo.orange.friendcircle;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvovo.orange.AppHost;
import com.calvovo.orange.R;
import com.calvovo.orange.friendcircle.activity.OrangeCircleDetailActivity;
import com.calvovo.orange.ui.MainActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What a user does on the circle's screens: open the circle home, read and tap list rows, pick files. */
abstract class CircleTestBase {

    /**
     * Calls AppHost.server() once, before any test of a subclass runs, so the server object exists
     * before the first sign-in.
     */
    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    /** Signs in, taps the info home's "圈子" tab and returns the circle home's pager. */
    static ViewPager openCircle(AppHost host) throws Exception {
        // Signs in with one fixed account, and the assert fails the test right here if sign-in
        // yields no main screen.
        MainActivity main = host.signIn("13800000000", "123456");
        assertNotNull(main);
        // One second of app time lets the main screen build its tabs before the tab bar is read.
        AppHost.run(1000);
        return openCircle(main);
    }

    /** Taps the info home's "圈子" tab and returns the circle home's pager. */
    static ViewPager openCircle(MainActivity main) {
        TabLayout tabs = main.findViewById(R.id.fragment_home_new_tablayout);
        // Takes index 4 as the circle tab; the next line checks its label, so a reordered tab bar
        // fails with a clear message instead of opening the wrong page.
        View tab = tabs.getTabAt(4).getCustomView();
        assertEquals("圈子", ((TextView) tab.findViewById(R.id.layout_friend_tab_tv)).getText().toString());
        tab.performClick();
        // 2.5 seconds lets the circle home attach and lay out its pager; the pager is looked up
        // only after this wait, and a missing pager fails the assert below.
        AppHost.run(2500);
        ViewPager pager = main.findViewById(R.id.fragment_orange_circle_viewpager);
        assertNotNull("the circle home is shown", pager);
        return pager;
    }

    static Fragment page(ViewPager pager, int page) {
        // Relies on the app's adapter returning the fragment instance that is already shown for
        // that page, because callers read its view and cast it to the list's loading listener.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
    }

    /** Shows the circle home's page (0 latest, 1 hot, 2 follow) and returns its list. */
    static RecyclerView list(ViewPager pager, int page) {
        // Switching page first and then waiting 1.5 s lets that page's fragment create its view
        // and load its first rows before its list is read.
        pager.setCurrentItem(page);
        AppHost.run(1500);
        return page(pager, page).getView().findViewById(R.id.fragment_orange_circle_xrecyclerview);
    }

    /** The rows of a list as the list binds them (an XRecyclerView's own header and footer rows left out). */
    static ArrayList<View> rows(RecyclerView rv) {
        // Wraps AppHost.bound's result in a new ArrayList, so each caller gets its own list.
        return new ArrayList<>(AppHost.bound(rv));
    }

    /** The first row showing the text, or null. */
    static View row(RecyclerView rv, String shown) {
        // Matches on a substring of the row's joined text, and the first bound row in order wins,
        // so a title that is part of a longer title can match an earlier row.
        for (View v : rows(rv)) if (text(v).contains(shown)) return v;
        return null;
    }

    /** The row showing the text on the circle page, scrolling further pages in as the list does. */
    static View rowOnPage(ViewPager pager, int page, String shown) {
        RecyclerView rv = list(pager, page);
        // The loop ends when a load-more adds no items. count starts at -1 so the first pass
        // always runs, and afterwards it holds the count from before the last onLoadMore: 10
        // items, then a load to 20, then another load still at 20 stops the loop, and the method
        // returns null.
        for (int count = -1; count != rv.getAdapter().getItemCount(); ) {
            View v = row(rv, shown);
            if (v != null) return v;
            count = rv.getAdapter().getItemCount();
            ((XRecyclerView.LoadingListener) page(pager, page)).onLoadMore();
            AppHost.run(1500);
        }
        return null;
    }

    /** Taps the post showing the title in the latest list and returns its detail screen. */
    static OrangeCircleDetailActivity openDetail(AppHost host, ViewPager pager, String title) throws Exception {
        // Always searches page 0, the latest list, and keeps loading further pages until the title
        // shows or no page is left.
        View row = rowOnPage(pager, 0, title);
        assertNotNull(title, row);
        row.performClick();
        // Waits up to 10 seconds of app time for the detail screen; a null means the tap started
        // nothing.
        OrangeCircleDetailActivity detail = host.runUntil(OrangeCircleDetailActivity.class, 10000);
        assertNotNull(detail);
        // The extra 2 seconds let the detail screen load its content before callers read it.
        AppHost.run(2000);
        return detail;
    }

    /** The button of the screen's title bar showing the text. */
    static View titleButton(Activity a, String text) {
        // Looks only inside the title bar's right-hand container, and only for a TextView whose
        // text is exactly equal to the given text.
        View v = shown(a.findViewById(R.id.ll_title_bar_right), text);
        assertNotNull(text, v);
        return v;
    }

    /** All text a view shows, "|" after each visible TextView's text. */
    static String text(View v) {
        // A view that is not VISIBLE adds nothing, and neither do its children. For example, a row
        // with a visible title "A" and a gone counter yields "A|".
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** The view inside root showing exactly this text. */
    static View shown(View root, String exact) {
        // Searches depth-first in child order and returns the first exact match; unlike text, it
        // does not skip hidden views.
        if (root instanceof TextView && exact.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = shown(((ViewGroup) root).getChildAt(i), exact);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Taps the entry of the popup window last shown. */
    static void tapPopup(String entry) {
        // Reads the last popup the shadow application recorded, so the intended popup must be the
        // most recent one shown.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View v = shown(content, entry);
        assertNotNull("popup entry " + entry, v);
        v.performClick();
        AppHost.run(300);
    }

    /** The next activity the app asked for, taken off the queue so that it is not started. */
    static Intent nextStarted() {
        // Each call consumes one queued intent, so two calls return successive starts; an empty
        // queue fails the assert.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(i);
        return i;
    }

    /** Hands an activity's result back to the activity that started it for result. */
    static void deliver(Activity caller, Intent request, Activity finished) {
        // Feeds the finished activity's result code and data to the caller's onActivityResult as
        // the answer to request, which must be the intent the caller started for result.
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        AppHost.run(300);
    }

    /** The user allows the app to read and write storage, as the photo picker asks. */
    static void allowStorage() {
        // Grants both permissions through the shadow application, so the app's later permission
        // checks pass without a dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A small JPEG picture, width x height pixels. */
    static byte[] picture(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Fills the bitmap with one solid colour so that the compressed output is a complete,
        // decodable picture.
        bitmap.eraseColor(Color.rgb(251, 125, 40));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Compresses to JPEG at quality 90 into memory; picked can write these bytes to a file.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The picker's result for one picked image file holding these bytes. */
    static Intent picked(String name, byte[] bytes) throws Exception {
        // Writes into the app's cache directory; FileOutputStream truncates, so reusing a name
        // replaces the earlier file's bytes.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(f.getAbsolutePath());
        // The picked file's absolute path goes in as a one-entry string list under the
        // "select_result" extra.
        return new Intent().putStringArrayListExtra("select_result", paths);
    }
}
