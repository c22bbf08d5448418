package com.calvovo.orange.videos;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvovo.orange.domain.VideoBean;
import com.calvovo.orange.AppHost;
import com.calvovo.orange.R;
import com.calvovo.orange.ui.MainActivity;
import com.calvovo.orange.ui.video.activity.MoreVideoListActivity;
import com.calvovo.orange.ui.video.activity.VideoDetailActivity;
import com.calvovo.orange.ui.video.activity.SearchVideoActivity;
import com.calvovo.orange.videoedit.activity.VideoRecordActivity;


import cn.jzvd.JZVideoPlayerStandard;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideosJobsTest {
    /** The player's state while it plays. */
    static final int PLAYING = 3;

    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    /** Signs in and taps the video tab (tab 2) of MainActivity. */
    static MainActivity videoHome(AppHost host) throws Exception {
        MainActivity main = host.signIn("13800000000", "123456");
        TabLayout tabs = main.findViewById(R.id.activity_main_new_tablayout);
        tabs.getTabAt(2).getCustomView().performClick();
        AppHost.run(3000);
        return main;
    }

    /** The view of HomeNewFragment, MainActivity's page 2. */
    static View home(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.activity_main_new_viewpager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView();
    }

    static RecyclerView channel(MainActivity main, int tab) {
        ViewPager pager = home(main).findViewById(R.id.fragment_new_home_viewpager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.fragment_home_child_listView);
    }

    /** The row of a list at a data position (the list's header takes position 0), laid out on screen. */
    static View row(RecyclerView list, int index) {
        list.scrollToPosition(index + 1);
        AppHost.run(200);
        return list.getLayoutManager().findViewByPosition(index + 1);
    }

    static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount() - 2; i++) out.add(text(row(list, i), id));
        return out;
    }

    /** Lets the app run until the condition holds, for up to millis. */
    static boolean until(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            AppHost.run(100);
        }
        return true;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Names of the visible videos of a channel on the server, newest first. */
    static List<String> serverChannel(String type) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject v : AppHost.server().records("videos")) {
            if (type.equals(v.getString("viType")) && "01".equals(v.getString("viCheckStatus")) && !"1".equals(v.getString("flagStatus"))) rows.add(v);
        }
        rows.sort((a, b) -> b.getString("viDatetime").compareTo(a.getString("viDatetime")));
        List<String> names = new ArrayList<>();
        for (JSONObject v : rows) names.add(v.getString("viName"));
        return names;
    }

    @Test
    public void videoHomeShowsEachChannelAndLeadsToSearchAndRecording() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = videoHome(host);
        TabLayout tabs = home(main).findViewById(R.id.fragment_new_home_tablayout);
        String[] names = {"预告", "花絮", "小视频", "说电影", "关注"};
        assertEquals(names.length, tabs.getTabCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], text(tabs.getTabAt(i).getCustomView(), R.id.layout_tab_text_tv));
        }
        assertEquals(serverChannel("预告"), texts(channel(main, 0), R.id.item_home_video_title));
        assertEquals(serverChannel("花絮"), texts(channel(main, 1), R.id.item_home_video_title));
        assertEquals(serverChannel("小视频"), texts(channel(main, 2), R.id.item_home_video_title));
        // 说电影 is the Popcorn feed
        assertEquals(AppHost.server().records("popcornVideos").size(), channel(main, 3).getAdapter().getItemCount() - 2);
        // 关注: the videos of the users 20000001 follows (20000002's 花絮)
        tabs.getTabAt(4).getCustomView().performClick();
        AppHost.run(1000);
        assertEquals(serverChannel("花絮"), texts(channel(main, 4), R.id.item_home_video_title));

        View home = home(main);
        home.findViewById(R.id.fragment_title_bar_title_left_btn).performClick();
        assertNotNull(host.runUntil(SearchVideoActivity.class, 3000));
        home.findViewById(R.id.fragment_home_new_film_image_holder).performClick();
        assertNotNull(host.runUntil(VideoRecordActivity.class, 3000));
    }

    /** The row of the list showing the named video. */
    static View rowOf(RecyclerView list, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount() - 2; i++) {
            View row = row(list, i);
            if (name.equals(text(row, R.id.item_home_video_title))) return row;
        }
        throw new AssertionError("no row " + name);
    }

    static JSONObject video(String id) {
        return AppHost.server().record("videos", "pkId", id);
    }

    static boolean follows(String fan, String user) {
        for (JSONObject f : AppHost.server().records("follows")) {
            if (fan.equals(f.getString("fan")) && user.equals(f.getString("user"))) return true;
        }
        return false;
    }

    @Test
    public void channelRowCollectsFollowsCountsPlaysAndOpensTheAutoAdvancingList() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = videoHome(host);
        RecyclerView trailers = channel(main, 0);
        String name = video("602").getString("viName");
        int collects = video("602").getJSONArray("collects").size();

        rowOf(trailers, name).findViewById(R.id.item_home_video_likes).performClick();
        AppHost.run(1500);
        assertTrue(video("602").getJSONArray("collects").contains("20000001"));
        assertEquals(String.valueOf(collects + 1), text(rowOf(trailers, name), R.id.item_home_video_likes));
        rowOf(trailers, name).findViewById(R.id.item_home_video_likes).performClick();
        AppHost.run(1500);
        assertFalse(video("602").getJSONArray("collects").contains("20000001"));

        // follow the uploader, then tap again: the row now knows it is followed, so it unfollows
        rowOf(trailers, name).findViewById(R.id.item_home_video_collection_btn).performClick();
        AppHost.run(1500);
        assertTrue(follows("20000001", "20000004"));
        rowOf(trailers, name).findViewById(R.id.item_home_video_collection_btn).performClick();
        AppHost.run(1500);
        assertFalse(follows("20000001", "20000004"));

        int plays = video("602").getIntValue("viShowCount");
        ((JZVideoPlayerStandard) rowOf(trailers, name).findViewById(R.id.item_home_video)).startButton.performClick();
        AppHost.run(1500);
        assertEquals(plays + 1, video("602").getIntValue("viShowCount"));

        rowOf(trailers, name).performClick();
        VideoDetailActivity detail = host.runUntil(VideoDetailActivity.class, 5000);
        AppHost.run(1500);
        assertEquals(name, text(detail.getWindow().getDecorView(), R.id.activity_video_detail_user_info_desc));
    }

    static int serverVisibleCount() {
        int n = 0;
        for (JSONObject v : AppHost.server().records("videos")) {
            if ("01".equals(v.getString("viCheckStatus")) && !"1".equals(v.getString("flagStatus"))) n++;
        }
        return n;
    }

    static VideoDetailActivity openDetail(AppHost host, MainActivity main, String id) throws Exception {
        rowOf(channel(main, 0), video(id).getString("viName")).performClick();
        VideoDetailActivity detail = host.runUntil(VideoDetailActivity.class, 5000);
        AppHost.run(2000);
        return detail;
    }

    static List<JSONObject> comments(String on) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : AppHost.server().records("comments")) if (on.equals(c.getString("vcVideoPkId"))) out.add(c);
        return out;
    }

    @Test
    public void videoDetailShowsUploaderRecommendationsAndTakesCommentsAndCollects() throws Exception {
        AppHost host = new AppHost();
        VideoDetailActivity detail = openDetail(host, videoHome(host), "601");
        JSONObject v = video("601");
        assertEquals(v.getString("viName"), ((TextView) detail.findViewById(R.id.activity_video_detail_user_info_desc)).getText().toString());
        assertEquals(AppHost.server().record("users", "userCode", v.getString("viUserCode")).getString("userName"),
                ((TextView) detail.findViewById(R.id.activity_video_detail_user_info_name)).getText().toString());
        assertEquals(3, ((ListView) detail.findViewById(R.id.fragment_video_detail_recomment_list)).getAdapter().getCount());

        // collect: the count on the button follows the server
        TextView likes = detail.findViewById(R.id.fragment_video_detail_edit_comment_likes);
        int collects = v.getJSONArray("collects").size();
        assertEquals(String.valueOf(collects), likes.getText().toString());
        boolean had = v.getJSONArray("collects").contains("20000001");
        likes.performClick();
        AppHost.run(1500);
        assertEquals(!had, video("601").getJSONArray("collects").contains("20000001"));
        assertEquals(String.valueOf(video("601").getJSONArray("collects").size()), likes.getText().toString());
        likes.performClick();
        AppHost.run(1500);
        assertEquals(had, video("601").getJSONArray("collects").contains("20000001"));
        assertEquals(String.valueOf(collects), likes.getText().toString());

        // an empty comment is refused by the screen; a typed one is posted, listed, and deleted again
        EditText edit = detail.findViewById(R.id.fragment_video_detail_edit_comment_edit);
        int before = comments("601").size();
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppHost.run(500);
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        edit.setText("画面太美了");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppHost.run(2000);
        assertEquals(before + 1, comments("601").size());
        RecyclerView list = detail.findViewById(R.id.fragment_video_detail_comment_recyclerview);
        View mine = row(list, 0);
        assertEquals("画面太美了", text(mine, R.id.item_commend_content));
        assertEquals("", edit.getText().toString());
        mine.findViewById(R.id.item_commend_delete_btn).performClick();
        AppHost.run(2000);
        assertEquals(before, comments("601").size());
    }

    /** The device can play the server's videos: each plays for the given time. */
    static void playable(int millis) {
        for (JSONObject v : AppHost.server().records("videos")) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(v.getString("viUrl")), new ShadowMediaPlayer.MediaInfo(millis, 0));
        }
    }

    static List<JSONObject> points(String user, int type) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : AppHost.server().records("pointLogs")) {
            if (user.equals(p.getString("bpUserCode")) && p.getIntValue("bpType") == type) out.add(p);
        }
        return out;
    }

    @Test
    public void tenMinutesOfWatchingEarnPointsWithAPopup() throws Exception {
        playable(60 * 60 * 1000);
        AppHost host = new AppHost();
        VideoDetailActivity detail = openDetail(host, videoHome(host), "602");
        int before = points("20000001", 8).size();
        JZVideoPlayerStandard player = detail.findViewById(R.id.detail_player);
        assertEquals(PLAYING, player.currentState);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
        AppHost.run(1000);
        assertEquals(before, points("20000001", 8).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        AppHost.run(2000);
        assertEquals(before + 1, points("20000001", 8).size());
        assertEquals(20, points("20000001", 8).get(before).getIntValue("bpNumber"));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        assertEquals("+20", text(pop.getContentView(), R.id.layout_bound_hint_pop_coinnum));
    }

    @Test
    public void theAutoAdvancingListPlaysTheGivenVideoThenTheRecommendations() throws Exception {
        playable(2000);
        AppHost host = new AppHost();
        MainActivity main = host.signIn("13800000000", "123456");
        // no row of the app's lists leads here (their item listener is set last), so it is started as its starter does
        MoreVideoListActivity.newInstance(main, JSON.parseObject(video("601").toJSONString(), VideoBean.RowsBean.class));
        String name = video("601").getString("viName");
        MoreVideoListActivity more = host.runUntil(MoreVideoListActivity.class, 5000);
        AppHost.run(1000);
        // play the given video; when it ends, the next one starts by itself and counts a play
        RecyclerView list = more.findViewById(R.id.activity_more_video_recycleview);
        int plays = video("602").getIntValue("viShowCount");
        ((JZVideoPlayerStandard) row(list, 0).findViewById(R.id.item_home_video)).startButton.performClick();
        assertTrue(until(() -> video("602").getIntValue("viShowCount") == plays + 1, 8000));
        JZVideoPlayerStandard next = list.getLayoutManager().findViewByPosition(2).findViewById(R.id.item_home_video);
        assertEquals(PLAYING, next.currentState);

        List<String> shown = texts(list, R.id.item_home_video_title);
        assertEquals(name, shown.get(0));
        assertEquals(video("602").getString("viName"), shown.get(1)); // the same channel comes first
        assertEquals(serverVisibleCount(), shown.size());
    }
}
