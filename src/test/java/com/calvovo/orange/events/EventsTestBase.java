/*
 * Holds what the events tests share: the event titles and the place seeded on the test server,
 * which is started once per class. It also provides the path from sign-in through the information
 * home's banner to the events home and on to an event's detail. Small helpers find fragments, read
 * texts, tap a view by its text, answer permission requests and pick filter entries. The
 * navigation helpers run the main loop for fixed spans after each click, so callers can read views
 * as soon as they return.
 */
package com.calvovo.orange.events;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calvovo.orange.AppHost;
import com.calvovo.orange.R;
import com.calvovo.orange.information.fragment.InformationNewFragment;
import com.calvovo.orange.ui.organizeorange.activity.OrganizeOrangeActivity;
import com.calvovo.orange.ui.organizeorange.activity.OrganizeOrangeDetailActivity;
import com.calvovo.orange.ui.organizeorange.fragment.PublicActivityFragment;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import static com.calvovo.orange.AppHost.row;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the events tests share: the seeded events, the way to them from the start, and reading lists. */
@RunWith(RobolectricTestRunner.class)
public abstract class EventsTestBase {

    /**
     * Event titles and the venue address as seeded; the tests compare list rows and detail views
     * with these values.
     */
    static final String IMAX = "《星河彼岸》IMAX包场观影会";
    static final String MEET = "《旧城往事》导演见面会";
    static final String NIGHT = "悬疑之夜：《迷雾追踪》小场";
    static final String WEEK = "独立电影周";
    static final String OLD = "老电影修复版重映";
    static final String KIDS = "《山海之约》亲子试映会";
    static final String PLACE = "朝阳区朝阳北路101号8层 橙光影城";

    /**
     * Starts the shared test server once, before the tests of a class run.
     */
    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    /** Signs in and taps the events banner of the information home (tab 0). */
    static OrganizeOrangeActivity openEvents(AppHost host, String phone, String password) throws Exception {
        InformationNewFragment info = fragment(host.signIn(phone, password), InformationNewFragment.class);
        AppHost.run(2000);
        // bannerBeans is private, so it is read by reflection, and each bean's public bcUrl field
        // is read the same way. The last banner whose URL starts with activity is taken as the
        // events banner.
        Field f = InformationNewFragment.class.getDeclaredField("bannerBeans");
        f.setAccessible(true);
        List<?> banners = (List<?>) f.get(info);
        int index = -1;
        for (int i = 0; i < banners.size(); i++) {
            if (String.valueOf(banners.get(i).getClass().getField("bcUrl").get(banners.get(i))).startsWith("activity")) index = i;
        }
        // The banner view's first child is cast to its ViewPager.
        ViewPager pager = (ViewPager) ((ViewGroup) info.getView().findViewById(R.id.fragment_child_information_banner)).getChildAt(0);
        // Stays in the block of banners.size() pages that holds the current page and moves to
        // offset index within it. For example, current page 1000 with 3 banners gives 1000 - 1 + 2
        // = 1001 for index 2. An empty banner list makes the modulo divide by zero.
        int page = pager.getCurrentItem() - pager.getCurrentItem() % banners.size() + index;
        pager.setCurrentItem(page, false);
        ((View) pager.getAdapter().instantiateItem(pager, page)).performClick();
        OrganizeOrangeActivity home = host.runUntil(OrganizeOrangeActivity.class, 10000);
        AppHost.run(1500);
        return home;
    }

    /** From the events home (of this sign-in, or the last one when phone is null) to an event's detail. */
    static OrganizeOrangeDetailActivity openDetail(AppHost host, String phone, String password, String title) throws Exception {
        OrganizeOrangeActivity home = null;
        if (phone != null) home = openEvents(host, phone, password);
        // With no sign-in, the newest started OrganizeOrangeActivity is used, searched from the
        // end of the list. The loop needs one to exist; otherwise the index goes negative.
        for (int i = host.started.size() - 1; home == null; i--) {
            if (host.started.get(i).get() instanceof OrganizeOrangeActivity) home = (OrganizeOrangeActivity) host.started.get(i).get();
        }
        row(list(home), R.id.item_organize_orange_title, title).performClick();
        OrganizeOrangeDetailActivity detail = host.runUntil(OrganizeOrangeDetailActivity.class, 5000);
        assertNotNull(detail);
        AppHost.run(2000);
        return detail;
    }

    static RecyclerView list(OrganizeOrangeActivity home) {
        return fragment(home, PublicActivityFragment.class).getView().findViewById(R.id.activity_organize_orange_xrecyclerview);
    }

    /**
     * Returns the first attached support fragment of the given type, or null when none is
     * attached.
     */
    static <T> T fragment(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the view showing the text. */
    static void tap(View root, String text) {
        View v = withText(root, text);
        assertNotNull("no view shows " + text, v);
        v.performClick();
    }

    /**
     * Depth-first search for a TextView whose whole text equals the given text; returns the first
     * such view in child order, or null.
     */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = withText(((ViewGroup) root).getChildAt(i), text);
            if (v != null) return v;
        }
        return null;
    }

    /** Answers the permission request the activity made last, as the system does after the user's choice. */
    static void answerPermission(FragmentActivity a, int result) {
        // The short run lets the activity make its request first. Granting in the shadow
        // application makes later permission checks pass, and every requested permission gets the
        // same result.
        AppHost.run(300);
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        AppHost.run(300);
    }

    /** Taps a filter button and picks an entry of the drop-down list it opens. */
    static void filter(FragmentActivity home, int button, String item) {
        home.findViewById(button).performClick();
        ListView lv = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Every entry whose text matches is clicked, with its position as the id; the list then
        // gets 1.5 s to reload.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(lv.getAdapter().getItem(i)))) lv.performItemClick(null, i, i);
        }
        AppHost.run(1500);
    }
}
