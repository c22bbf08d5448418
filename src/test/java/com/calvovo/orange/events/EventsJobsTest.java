package com.calvovo.orange.events;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvovo.orange.AppHost;
import com.calvovo.orange.R;
import com.calvovo.orange.film.activity.SearchActivityForOfflineActivity;
import com.calvovo.orange.information.fragment.InformationNewFragment;
import com.calvovo.orange.ui.MainActivity;
import com.calvovo.orange.ui.main.fragment.MyFragment;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calvovo.orange.ui.organizeorange.activity.OrganizeOrangeActivity;
import com.calvovo.orange.ui.organizeorange.activity.OrganizeOrangeDetailActivity;
import com.calvovo.orange.ui.organizeorange.fragment.MyActivityFragment;
import com.calvovo.orange.ui.organizeorange.fragment.PublicActivityFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Events: home, public list with filters, my events, search (jobs 1-4 of issue 8). */
@RunWith(RobolectricTestRunner.class)
public class EventsJobsTest {

    static final String IMAX = "《星河彼岸》IMAX包场观影会";
    static final String MEET = "《旧城往事》导演见面会";
    static final String NIGHT = "悬疑之夜：《迷雾追踪》小场";
    static final String WEEK = "独立电影周";
    static final String OLD = "老电影修复版重映";
    static final String KIDS = "《山海之约》亲子试映会";

    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    @Test
    public void eventsHomeListsPublicEventsAndCallsOnlyWithThePhonePermission() throws Exception {
        AppHost host = new AppHost();
        OrganizeOrangeActivity home = openEvents(host, "13800000000", "123456");
        assertNotNull("the events banner of the information home opens the events home", home);
        RecyclerView list = list(home);
        assertEquals(Arrays.asList(KIDS, NIGHT, MEET, IMAX, WEEK, OLD), rows(list, R.id.item_organize_orange_title));
        assertTrue(text(row(list, R.id.item_organize_orange_title, KIDS), R.id.item_organize_orange_join_status).endsWith("开始"));
        assertEquals("已结束", text(row(list, R.id.item_organize_orange_title, OLD), R.id.item_organize_orange_join_status));

        home.findViewById(R.id.activity_organize_orange_cooperate).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(withText(dialog, "12345678901"));
        tap(dialog, "呼叫");
        answerPermission(home, PackageManager.PERMISSION_DENIED);
        assertEquals("请求读写储存卡权限被拒绝", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.activity_organize_orange_cooperate).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "呼叫");
        answerPermission(home, PackageManager.PERMISSION_GRANTED);
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:12345678901", call.getDataString());
    }

    @Test
    public void publicEventsFilterByStatusTimeAndSeatsAndMyRegistrationCanBeCancelled() throws Exception {
        AppHost host = new AppHost();
        OrganizeOrangeActivity home = openEvents(host, "13800000002", "abcdef");
        RecyclerView list = list(home);
        home.findViewById(R.id.layout_filter_all_status_btn).performClick();
        pick("进行中");
        assertEquals(Arrays.asList(WEEK), rows(list, R.id.item_organize_orange_title));
        home.findViewById(R.id.layout_filter_all_status_btn).performClick();
        pick("已结束");
        assertEquals(Arrays.asList(OLD), rows(list, R.id.item_organize_orange_title));
        home.findViewById(R.id.layout_filter_all_status_btn).performClick();
        pick("全部状态");
        home.findViewById(R.id.layout_filter_all_sort_btn).performClick();
        pick("席位最多");
        assertEquals(Arrays.asList(WEEK, KIDS, OLD, IMAX, MEET, NIGHT), rows(list, R.id.item_organize_orange_title));
        home.findViewById(R.id.layout_filter_all_time_btn).performClick();
        pick("本周");
        assertEquals(Arrays.asList(IMAX), rows(list, R.id.item_organize_orange_title));

        TextView join = row(list, R.id.item_organize_orange_title, IMAX).findViewById(R.id.item_organize_orange_join_status);
        assertEquals("取消报名", join.getText().toString());
        join.performClick();
        AppHost.run(1500);
        assertEquals("立即报名", join.getText().toString());
        home.findViewById(R.id.layout_filter_all_time_btn).performClick();
        pick("本周");
        assertEquals("the server no longer has the registration", "立即报名",
                text(row(list, R.id.item_organize_orange_title, IMAX), R.id.item_organize_orange_join_status));
    }

    @Test
    public void myEventsListWhatIRegisteredForAndCancelTheOpenOne() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = host.signIn("13800000000", "123456");
        ((TabLayout) main.findViewById(R.id.activity_main_new_tablayout)).getTabAt(3).select();
        AppHost.run(1500);
        fragment(main, MyFragment.class).getView().findViewById(R.id.layout_userinfo_my_activity).performClick();
        MyActivityFragment mine = host.runUntil(MyActivityFragment.class, 10000);
        AppHost.run(1500);
        XRecyclerView list = mine.findViewById(R.id.activity_organize_orange_xrecyclerview);
        assertEquals(Arrays.asList(OLD, WEEK), rows(list, R.id.item_activity_for_offline_name));
        assertEquals("已结束", text(row(list, R.id.item_activity_for_offline_name, OLD), R.id.item_activity_for_offline_join_status));
        TextView join = row(list, R.id.item_activity_for_offline_name, WEEK).findViewById(R.id.item_activity_for_offline_join_status);
        assertEquals("取消报名", join.getText().toString());
        join.performClick();
        AppHost.run(1500);
        assertEquals("立即报名", join.getText().toString());
        list.refresh();
        AppHost.run(1500);
        assertEquals(Arrays.asList(OLD), rows(list, R.id.item_activity_for_offline_name));
    }

    @Test
    public void searchFindsEventsByKeywordAndOpensOne() throws Exception {
        AppHost host = new AppHost();
        OrganizeOrangeActivity home = openEvents(host, "13800000000", "123456");
        home.findViewById(R.id.iv_title_bar_right_btn).performClick();
        SearchActivityForOfflineActivity search = host.runUntil(SearchActivityForOfflineActivity.class, 5000);
        EditText box = search.findViewById(R.id.activity_search_film_search);
        RecyclerView list = search.findViewById(R.id.activity_search_film_recyclerview);
        box.setText("没有这样的活动");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.run(1500);
        assertTrue(rows(list, R.id.item_activity_for_offline_name).isEmpty());
        assertNotNull(withText(search.getWindow().getDecorView(), "很抱歉，没有相关内容"));
        box.setText("导演");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.run(1500);
        assertEquals(Arrays.asList(MEET), rows(list, R.id.item_activity_for_offline_name));
        row(list, R.id.item_activity_for_offline_name, MEET).performClick();
        OrganizeOrangeDetailActivity detail = host.runUntil(OrganizeOrangeDetailActivity.class, 5000);
        AppHost.run(1500);
        assertEquals(MEET, ((TextView) detail.findViewById(R.id.activity_organize_orange_detail_name)).getText().toString());
    }

    // ---- helpers ----

    /** Signs in and taps the events banner of the information home (tab 0). */
    static OrganizeOrangeActivity openEvents(AppHost host, String phone, String password) throws Exception {
        MainActivity main = host.signIn(phone, password);
        AppHost.run(2000);
        InformationNewFragment info = fragment(main, InformationNewFragment.class);
        Field f = InformationNewFragment.class.getDeclaredField("bannerBeans");
        f.setAccessible(true);
        List<?> banners = (List<?>) f.get(info);
        int index = -1;
        for (int i = 0; i < banners.size(); i++) {
            if (String.valueOf(banners.get(i).getClass().getField("bcUrl").get(banners.get(i))).startsWith("activity")) index = i;
        }
        ViewPager pager = find(info.getView().findViewById(R.id.fragment_child_information_banner), ViewPager.class);
        int page = pager.getCurrentItem() - pager.getCurrentItem() % banners.size() + index;
        pager.setCurrentItem(page, false);
        ((View) pager.getAdapter().instantiateItem(pager, page)).performClick();
        OrganizeOrangeActivity home = host.runUntil(OrganizeOrangeActivity.class, 10000);
        AppHost.run(1500);
        return home;
    }

    static RecyclerView list(OrganizeOrangeActivity home) {
        return fragment(home, PublicActivityFragment.class).getView().findViewById(R.id.activity_organize_orange_xrecyclerview);
    }

    static <T> T fragment(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    static <T> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T t = find(((ViewGroup) root).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Taps the view showing the text. */
    static void tap(View root, String text) {
        View v = withText(root, text);
        assertNotNull("no view shows " + text, v);
        v.performClick();
    }

    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Answers the permission request the activity made last, as the system does after the user's choice. */
    static void answerPermission(FragmentActivity a, int result) {
        AppHost.run(300);
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        AppHost.run(300);
    }

    /** Picks an entry of the drop-down list that a filter button opened. */
    static void pick(String item) {
        ListView lv = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(lv.getAdapter().getItem(i)))) lv.performItemClick(null, i, i);
        }
        AppHost.run(1500);
    }

    /** The list's rows as it binds them: the text of the given view of each row. */
    @SuppressWarnings("unchecked")
    static List<String> rows(RecyclerView rv, int textId) {
        List<String> out = new ArrayList<>();
        for (RecyclerView.ViewHolder h : holders(rv)) {
            TextView t = h.itemView.findViewById(textId);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    /** The row showing the title, bound as the list binds it. */
    static View row(RecyclerView rv, int titleId, String title) {
        for (RecyclerView.ViewHolder h : holders(rv)) {
            TextView t = h.itemView.findViewById(titleId);
            if (t != null && title.equals(t.getText().toString())) return h.itemView;
        }
        throw new AssertionError("no row " + title);
    }

    @SuppressWarnings("unchecked")
    private static List<RecyclerView.ViewHolder> holders(RecyclerView rv) {
        RecyclerView.Adapter adapter = rv.getAdapter();
        List<RecyclerView.ViewHolder> out = new ArrayList<>();
        for (int p = 0; p < adapter.getItemCount(); p++) {
            RecyclerView.ViewHolder h;
            try {
                h = adapter.createViewHolder(rv, adapter.getItemViewType(p));
            } catch (IllegalStateException shownAlready) {
                continue; // the list's own refresh header and footer rows
            }
            adapter.bindViewHolder(h, p);
            out.add(h);
        }
        return out;
    }
}
