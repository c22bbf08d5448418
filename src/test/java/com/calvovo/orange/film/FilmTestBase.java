package com.calvovo.orange.film;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvovo.orange.AppHost;
import com.calvovo.orange.R;
import com.calvovo.orange.film.fragment.FilmFragment;
import com.calvovo.orange.ui.MainActivity;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the film tests: the main tabs, the film tab's pages and the rows of a list. */
class FilmTestBase {

    /** Selects a tab of the main page (0 info, 1 film, 2 videos, 3 my page) and returns its fragment. */
    static Fragment mainTab(MainActivity main, int index) {
        TabLayout tabs = main.findViewById(R.id.activity_main_new_tablayout);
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

    static <T extends View> T view(Fragment f, int id) {
        return f.getView().findViewById(id);
    }

    /** The list's rows as it binds them: the text of the given view of each row. */
    static List<String> rows(RecyclerView rv, int textId) {
        List<String> out = new ArrayList<>();
        for (View row : bound(rv)) {
            TextView t = row.findViewById(textId);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    /** The row whose view textId shows the text, bound as the list binds it. */
    static View row(RecyclerView rv, int textId, String text) {
        for (View row : bound(rv)) {
            TextView t = row.findViewById(textId);
            if (t != null && text.equals(t.getText().toString())) return row;
        }
        throw new AssertionError("no row " + text + " in " + rows(rv, textId));
    }

    static List<View> bound(RecyclerView rv) {
        RecyclerView.Adapter adapter = rv.getAdapter();
        List<View> out = new ArrayList<>();
        for (int p = 0; p < adapter.getItemCount(); p++) {
            RecyclerView.ViewHolder h;
            try {
                h = adapter.createViewHolder(rv, adapter.getItemViewType(p));
            } catch (IllegalStateException refreshHeaderOrFooter) {
                continue;
            }
            adapter.bindViewHolder(h, p);
            out.add(h.itemView);
        }
        return out;
    }

    /** Clicks the view under root that shows the text (e.g. a dialog's button). */
    static void tapText(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("nothing shows " + text);
        v.performClick();
        AppHost.run(1000);
    }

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
            if (text.equals(String.valueOf(lv.getAdapter().getItem(i)))) {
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
        shadowOf(caller).receiveResult(finished.getIntent(), done.getResultCode(), done.getResultIntent());
        AppHost.run(1000);
    }
}
