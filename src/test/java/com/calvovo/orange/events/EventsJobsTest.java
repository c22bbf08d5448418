/*
 * Drives the events screens as a user would. Each test signs in through a new AppHost, opens a
 * screen, clicks or types, and then lets AppHost.run or runUntil advance until the requests have
 * answered before checking what is shown. Rows are found by their title or name text, so the event
 * constants and the rows/row helpers tie each assertion to a particular event and its position in
 * the list.
 */
package com.calvovo.orange.events;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.calvovo.orange.AppHost;
import com.calvovo.orange.R;
import com.calvovo.orange.film.activity.SearchActivityForOfflineActivity;
import com.calvovo.orange.ui.MainActivity;
import com.calvovo.orange.ui.main.fragment.MyFragment;
import com.calvovo.orange.ui.organizeorange.activity.OrganizeOrangeActivity;
import com.calvovo.orange.ui.organizeorange.activity.OrganizeOrangeDetailActivity;
import com.calvovo.orange.ui.organizeorange.fragment.MyActivityFragment;
import com.calvovo.orange.ui.organizeorange.fragment.PublicActivityFragment;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.calvovo.orange.AppHost.rows;
import static com.calvovo.orange.AppHost.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Events home, the public list with its filters, my events and search. */
public class EventsJobsTest extends EventsTestBase {

    /**
     * View ids read from each row: title and join status on the public list, and name on the
     * my-events and search rows.
     */
    private static final int TITLE = R.id.item_organize_orange_title;
    private static final int JOIN = R.id.item_organize_orange_join_status;
    private static final int NAME = R.id.item_activity_for_offline_name;

    @Test
    public void eventsHomeListsPublicEventsAndCallsOnlyWithThePhonePermission() throws Exception {
        AppHost host = new AppHost();
        OrganizeOrangeActivity home = openEvents(host, "13800000000", "123456");
        assertNotNull("the events banner of the information home opens the events home", home);
        RecyclerView list = list(home);
        // The unfiltered order of the six public events.
        assertEquals(Arrays.asList(KIDS, NIGHT, MEET, IMAX, WEEK, OLD), rows(list, TITLE));
        assertFalse("no empty page under a full list", ((View) fragment(home, PublicActivityFragment.class).nodataBtn.getParent()).isShown());
        // The label's leading part varies, so only its ending is checked for an event whose
        // registration opens later.
        assertTrue("registration opens later", text(row(list, TITLE, KIDS), JOIN).endsWith("开始"));
        assertEquals("已结束", text(row(list, TITLE, OLD), JOIN));

        // The cooperate button opens a dialog showing the phone number, and tapping call asks for
        // the phone permission.
        home.findViewById(R.id.activity_organize_orange_cooperate).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(withText(dialog, "12345678901"));
        tap(dialog, "呼叫");
        // On refusal, a toast is shown and no call is started.
        answerPermission(home, PackageManager.PERMISSION_DENIED);
        assertEquals("请求读写储存卡权限被拒绝", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.activity_organize_orange_cooperate).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "呼叫");
        // On the second attempt the permission is granted, so the next started activity is an
        // ACTION_CALL to the number shown.
        answerPermission(home, PackageManager.PERMISSION_GRANTED);
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:12345678901", call.getDataString());
    }

    @Test
    public void publicEventsFilterByStatusSeatsAndTimeAndMyRegistrationCanBeCancelled() throws Exception {
        OrganizeOrangeActivity home = openEvents(new AppHost(), "13800000002", "abcdef");
        RecyclerView list = list(home);
        // Filters combine, so the status filter is set back to all states before the sort and time
        // filters are checked.
        filter(home, R.id.layout_filter_all_status_btn, "进行中");
        assertEquals(Arrays.asList(WEEK), rows(list, TITLE));
        filter(home, R.id.layout_filter_all_status_btn, "已结束");
        assertEquals(Arrays.asList(OLD), rows(list, TITLE));
        filter(home, R.id.layout_filter_all_status_btn, "全部状态");
        filter(home, R.id.layout_filter_all_sort_btn, "席位最多");
        // Sorting by seats reorders all six events; the time filter below then leaves only IMAX.
        assertEquals(Arrays.asList(WEEK, KIDS, OLD, IMAX, MEET, NIGHT), rows(list, TITLE));
        filter(home, R.id.layout_filter_all_time_btn, "本周");
        assertEquals(Arrays.asList(IMAX), rows(list, TITLE));

        TextView join = row(list, TITLE, IMAX).findViewById(JOIN);
        assertEquals("取消报名", join.getText().toString());
        // Cancelling flips the label; run gives the cancel request time to answer before the
        // check.
        join.performClick();
        AppHost.run(1500);
        assertEquals("立即报名", join.getText().toString());
        // The row is looked up again, so the rebound item shows the new label too.
        assertEquals("the row bound again", "立即报名", text(row(list, TITLE, IMAX), JOIN));
        // Applying the filter again reloads the list, so the label now reflects what the server
        // returns.
        filter(home, R.id.layout_filter_all_time_btn, "本周");
        assertEquals("the server no longer holds the registration", "立即报名", text(row(list, TITLE, IMAX), JOIN));
    }

    @Test
    public void myEventsListWhatIRegisteredForAndCancelTheOpenOne() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = host.signIn("13800000000", "123456");
        ((TabLayout) main.findViewById(R.id.activity_main_new_tablayout)).getTabAt(3).select();
        AppHost.run(1500);
        fragment(main, MyFragment.class).getView().findViewById(R.id.layout_userinfo_my_activity).performClick();
        // Waits up to 10 seconds for the my-events screen to appear.
        MyActivityFragment mine = host.runUntil(MyActivityFragment.class, 10000);
        AppHost.run(1500);
        XRecyclerView list = mine.findViewById(R.id.activity_organize_orange_xrecyclerview);
        assertEquals(Arrays.asList(OLD, WEEK), rows(list, NAME));
        assertFalse("no reload button under a full list", mine.nodataBtn.isShown());
        assertEquals("已结束", text(row(list, NAME, OLD), R.id.item_activity_for_offline_join_status));
        TextView join = row(list, NAME, WEEK).findViewById(R.id.item_activity_for_offline_join_status);
        assertEquals("取消报名", join.getText().toString());
        join.performClick();
        AppHost.run(1500);
        assertEquals("立即报名", join.getText().toString());
        assertEquals("the row bound again", "立即报名", text(row(list, NAME, WEEK), R.id.item_activity_for_offline_join_status));
        // A refresh reloads the list, and the cancelled event is no longer in it.
        list.refresh();
        AppHost.run(1500);
        assertEquals(Arrays.asList(OLD), rows(list, NAME));
    }

    @Test
    public void searchFindsEventsByKeywordAndOpensOne() throws Exception {
        AppHost host = new AppHost();
        openEvents(host, "13800000000", "123456").findViewById(R.id.iv_title_bar_right_btn).performClick();
        SearchActivityForOfflineActivity search = host.runUntil(SearchActivityForOfflineActivity.class, 5000);
        EditText box = search.findViewById(R.id.activity_search_film_search);
        RecyclerView list = search.findViewById(R.id.activity_search_film_recyclerview);
        // A keyword with no match leaves the list empty and shows the no-results text.
        box.setText("没有这样的活动");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.run(1500);
        assertTrue(rows(list, NAME).isEmpty());
        assertNotNull(withText(search.getWindow().getDecorView(), "很抱歉，没有相关内容"));
        box.setText("导演");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.run(1500);
        assertEquals(Arrays.asList(MEET), rows(list, NAME));
        // Clicking a result opens its detail screen, whose name field shows the same event.
        row(list, NAME, MEET).performClick();
        OrganizeOrangeDetailActivity detail = host.runUntil(OrganizeOrangeDetailActivity.class, 5000);
        AppHost.run(1500);
        assertEquals(MEET, text(detail.getWindow().getDecorView(), R.id.activity_organize_orange_detail_name));
    }
}
