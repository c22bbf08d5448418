/*
 * Checks the rules of small widgets driven directly on the main thread: the text watcher's length
 * and pattern limits, the tree adapter's default expansion and its expand, collapse and check
 * taps, the countdown's ticks and cancel, and the date wheel's answer. Callbacks write lines into
 * calls, and each test compares the full sequence.
 */
package com.belnera.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnera.component.markdown.engine.Countdown;
import com.belnera.component.utils.SelectDateUtils;
import com.belnera.component.widget.CustomTimePicker;
import com.belnera.component.widget.selecttime.SelectDate;
import com.belnera.component.widget.textwatcher.MonitorTextWatcher;
import com.belnera.component.widget.treeview.MyTreeListViewAdapter;
import com.belnera.component.widget.treeview.TreeViewNode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The rules of the small widgets no screen uses: the text length limit, the tree's expand and
 * collapse, the countdown, the date wheel's answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class WidgetRulesTest {

    /**
     * A plain list is enough here, because every callback runs on the main looper, which the test
     * drives itself.
     */
    private final List<String> calls = new ArrayList<>();

    @Test
    public void lengthLimitCountsChineseCharsTwiceBeforeThePattern() {
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        // A limit of 6, with a pattern allowing lowercase letters and CJK ideographs.
        edit.addTextChangedListener(new MonitorTextWatcher(edit, 6).setRegular("[a-z\u4e00-\u9fa5]*")
                .setTextLengthListener(new MonitorTextWatcher.TextLengthListener() {
                    public void onTextError(int errorType, int maxLength) { calls.add("error " + errorType); }
                    public void afterTextChanged(int length, int maxLength) { calls.add(length + "/" + maxLength); }
                }));
        // Two Chinese characters count 2 each, plus two letters: 2·2 + 2 = 6, exactly at the
        // limit.
        edit.setText("橙子ab");
        // One more letter gives 7, so the length error fires and the length is still reported as
        // 7/6.
        edit.setText("橙子abc");
        // "ab1" is short enough, but the digit breaks the pattern, so only the pattern error fires
        // before 3/6.
        edit.setText("ab1");
        assertEquals(Arrays.asList("6/6", "error " + MonitorTextWatcher.ERROR_LENGTH, "7/6",
                "error " + MonitorTextWatcher.ERROR_REGULAR, "3/6"), calls);
    }

    @Test
    public void treeOpensItsDefaultLevelAndTapsExpandCollapseAndCheck() throws Exception {
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        // Nodes are (id, parent id, name), with "0" as the parent of the roots; the tree opens
        // with level 1 expanded, so the level-2 node stays hidden.
        MyTreeListViewAdapter adapter = new MyTreeListViewAdapter(list, RuntimeEnvironment.getApplication(), Arrays.asList(
                new TreeViewNode("1", "0", "华北"), new TreeViewNode("11", "1", "北京"), new TreeViewNode("111", "11", "朝阳"),
                new TreeViewNode("2", "0", "华东"), new TreeViewNode("21", "2", "上海")), 1, true);
        list.setAdapter(adapter);
        assertEquals("华北 北京 华东 上海", names(adapter));
        // Tapping the second row expands it and shows its child right below it.
        list.performItemClick(null, 1, 1);
        assertEquals("华北 北京 朝阳 华东 上海", names(adapter));
        // Collapsing the root hides its whole subtree, grandchild included.
        list.performItemClick(null, 0, 0);
        assertEquals("华北 华东 上海", names(adapter));
        // Re-expanding the root shows the grandchild again, so the child's expanded state survives
        // the collapse.
        list.performItemClick(null, 0, 0);
        assertEquals("华北 北京 朝阳 华东 上海", names(adapter));
        // Tapping a leaf toggles its check mark instead of expanding.
        list.performItemClick(null, 2, 2);
        assertTrue(adapter.getItem(2).isChecked());
        assertEquals("朝阳", ((TextView) adapter.getView(2, null, list).findViewById(R.id.id_treenode_name)).getText().toString());
        assertEquals(2, adapter.getPinnedHeaderState(2));
        assertEquals(1, adapter.getPinnedHeaderState(adapter.getCount() - 1));
    }

    @Test
    public void countdownTicksEachSecondThenFinishesAndCancelIsReported() {
        Countdown.CountdownListener listener = new Countdown.CountdownListener() {
            public void onUpdate(long millis) { calls.add(String.valueOf(millis)); }
            public void onFinish() { calls.add("finish"); }
            public void onCancel() { calls.add("cancel"); }
        };
        // A count of 3 ticks once a second with the remaining milliseconds, then finishes; idling
        // for 4 s leaves time for all of it.
        new Countdown(3, listener).start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(Arrays.asList("3000", "2000", "1000", "finish"), calls);

        calls.clear();
        Countdown second = new Countdown(5, listener);
        second.start();
        // After 1.5 s, only the ticks at 0 s and 1 s have fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        second.setCancel();
        // After cancel, five more seconds bring no further ticks, only the single cancel line.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Arrays.asList("5000", "4000", "cancel"), calls);
    }

    @Test
    public void dateWheelGivesBackAnUntouchedDefaultAndCountsMonthsAcrossYears() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SelectDateUtils utils = new SelectDateUtils();
        String today = utils.getToday();
        // Day 28 exists in every month, so a valid date is built from today's year and zero-padded
        // month.
        String month = utils.getIntTime(today, 1) + "-" + String.format("%02d", utils.getIntTime(today, 2)) + "-28";
        // The default time has an unpadded hour, and the answer goes to calls.
        SelectDate dialog = new SelectDate(activity, month + " 9:30", activity.getWindow().getDecorView(), calls::add);
        View root = dialog.getPopwindow().getContentView();
        // OK on an untouched wheel gives back the default text unchanged, still "9:30".
        root.findViewById(R.id.tv_ok).performClick();
        ((CustomTimePicker) root.findViewById(R.id.ctp_time)).setCurrentMinute(0);
        // After the minute is changed, the answer is rebuilt from the wheels with a zero-padded
        // hour, giving "09:00".
        root.findViewById(R.id.tv_ok).performClick();
        assertEquals(Arrays.asList(month + " 9:30", month + " 09:00"), calls);
        // 13 months on from November is December of the next year
        assertEquals("2026-12-05 10:30", utils.getSelectTime("2025-11-20 09:00", 13, 5, 10, 1));
    }

    private static String names(MyTreeListViewAdapter adapter) {
        StringBuilder sb = new StringBuilder();
        // getmTreeViewNodes holds only the visible rows, as the collapse checks show, joined here
        // by single spaces.
        for (TreeViewNode node : adapter.getmTreeViewNodes()) sb.append(sb.length() == 0 ? "" : " ").append(node.getName());
        return sb.toString();
    }
}
