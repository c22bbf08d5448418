/*
 * Static helpers that drive the app's screens under Robolectric for the film tests, which extend
 * this class to call them unqualified. The tab helpers select a tab, wait with AppHost.run, then
 * ask the matching ViewPager's FragmentPagerAdapter for the fragment at that same index, so a
 * tab's index and its page's index must line up. tapText walks a view tree for a TextView showing
 * exactly the given text and clicks it. tapDialog and pickFromPopup aim at the latest dialog or
 * popup Robolectric recorded, and returnResult passes a finished activity's result back to its
 * caller.
 */
package com.calvovo.orange.film;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvovo.orange.AppHost;
import com.calvovo.orange.R;
import com.calvovo.orange.film.fragment.FilmFragment;
import com.calvovo.orange.ui.MainActivity;

import org.robolectric.RuntimeEnvironment;


import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the film tests: the main tabs, the film tab's pages and the rows of a list. */
class FilmTestBase {

    /** Selects a tab of the main page (0 info, 1 film, 2 videos, 3 my page) and returns its fragment. */
    static Fragment mainTab(MainActivity main, int index) {
        TabLayout tabs = main.findViewById(R.id.activity_main_new_tablayout);
        // getTabAt returns null for an index past the tab count, so an index of 4 or more fails
        // here with a NullPointerException.
        tabs.getTabAt(index).select();
        AppHost.run(1500);
        ViewPager pager = main.findViewById(R.id.activity_main_new_viewpager);
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    /** Selects a page of the film tab (0 showing, 1 coming, 2 cinemas, 3 activities) and returns it. */
    static Fragment filmPage(FilmFragment film, int index) {
        TabLayout tabs = film.getView().findViewById(R.id.fragment_film_tab_layout);
        tabs.getTabAt(index).select();
        AppHost.run(1500);
        ViewPager pager = film.getView().findViewById(R.id.fragment_film_viewpager);
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    /**
     * The generic return lets callers assign to any View subtype without a cast; a wrong type
     * fails with ClassCastException at the assignment, and a fragment whose view isn't created yet
     * fails on getView.
     */
    static <T extends View> T view(Fragment f, int id) {
        return f.getView().findViewById(id);
    }

    /** Clicks the view under root that shows the text (e.g. a dialog's button). */
    static void tapText(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("nothing shows " + text);
        v.performClick();
        AppHost.run(1000);
    }

    /**
     * Searches depth-first with children in index order, and the first match wins: if two views
     * show the same text, the one earlier in the tree is clicked. The whole text must match, not
     * part of it.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the button of the latest dialog that shows the text. */
    static void tapDialog(String text) {
        tapText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** Picks the entry of the popup list (ListPopupWindow) that shows the text. */
    static void pickFromPopup(String text) {
        ListView lv = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // String.valueOf compares each adapter item's toString, so an entry must render as
            // exactly the given text.
            if (text.equals(String.valueOf(lv.getAdapter().getItem(i)))) {
                // The entry is clicked by position, with no row view, and the position is also
                // passed as the row id.
                lv.performItemClick(null, i, i);
                AppHost.run(1000);
                return;
            }
        }
        throw new AssertionError("no popup entry " + text);
    }

    /** Hands the result an activity set on finishing back to the activity that started it for a result. */
    static void returnResult(Activity caller, Activity finished) {
        org.robolectric.shadows.ShadowActivity done = shadowOf(finished);
        // The finished activity's own intent is passed as the request, which lets Robolectric
        // match it to the caller's earlier startActivityForResult.
        shadowOf(caller).receiveResult(finished.getIntent(), done.getResultCode(), done.getResultIntent());
        AppHost.run(1000);
    }
}
