/*
 * Drives the app's video screens under Robolectric by tapping views, then checks each outcome
 * against the records that AppHost.server() holds. It covers channel tabs, collect and follow
 * buttons, play counts, comments and replies, watch-time points, and the list that moves on to the
 * next video by itself. Every test builds its own host with host(), and every tap is followed by
 * AppHost.run or host.runUntil with a millisecond limit before anything is read. The static
 * helpers openDetail, comments, points and playsBut are shared by the tests. The counting helpers
 * read the server records afresh on each call, so a call before and after one action measures what
 * that action changed.
 */
package com.calvovo.orange.videos;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.*;
import cn.jzvd.JZVideoPlayerStandard;
import com.alibaba.fastjson.*;
import com.calvovo.orange.*;
import com.calvovo.orange.ui.MainActivity;
import com.calvovo.orange.ui.video.activity.*;
import com.calvovo.orange.videoedit.activity.VideoRecordActivity;
import java.time.Duration;
import java.util.List;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import static com.calvovo.orange.AppHost.until;
import static com.calvovo.orange.videos.VideoUi.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The video home and its channels, the detail, watch-time points, the auto-advancing list. */
@RunWith(RobolectricTestRunner.class)
public class VideosJobsTest extends VideoUi {

    /** A channel row opens the auto-advancing list; its row opens the detail. */
    static VideoDetailActivity openDetail(AppHost host, String id) throws Exception {
        rowWith(channel(videoHome(host), 0), R.id.item_home_video_title, video(id).getString("viName")).performClick();
        // The list opened from a channel row must start with the tapped video, which the next line
        // checks before that row is opened.
        View first = firstRow(host.runUntil(MoreVideoListActivity.class, 5000).findViewById(R.id.activity_more_video_recycleview));
        assertEquals(video(id).getString("viName"), text(first, R.id.item_home_video_title));
        first.performClick();
        VideoDetailActivity detail = host.runUntil(VideoDetailActivity.class, 5000);
        // The extra 2000 ms after the detail screen is found gives it time to fill its views
        // before callers read them.
        AppHost.run(2000);
        return detail;
    }

    @Test
    public void videoHomeShowsEachChannelAndLeadsToSearchAndRecording() throws Exception {
        AppHost host = host();
        MainActivity main = videoHome(host);
        TabLayout tabs = home(main).findViewById(R.id.fragment_new_home_tablayout);
        // The five tab titles in their expected order; only the first three are matched against
        // videos whose viType equals the title.
        String[] names = {"预告", "花絮", "小视频", "说电影", "关注"};
        for (int i = 0; i < 5; i++) assertEquals(names[i], text(tabs.getTabAt(i).getCustomView(), R.id.layout_tab_text_tv));
        for (int i = 0; i < 3; i++) {
            String type = names[i];
            // Each of those channels must list exactly the public videos of its type; the check is
            // by assertEquals on lists, so order counts too.
            assertEquals(names(v -> type.equals(v.getString("viType")) && public_(v)), texts(channel(main, i), R.id.item_home_video_title));
        }
        // The 说电影 channel is checked only by size: its adapter must hold two items more than there
        // are popcornVideos records, so 4 records give 6 items.
        assertEquals(AppHost.server().records("popcornVideos").size(), channel(main, 3).getAdapter().getItemCount() - 2);
        // 关注: the videos of the users one follows
        tabs.getTabAt(4).getCustomView().performClick();
        AppHost.run(1000);
        List<String> followed = names(v -> public_(v) && follows("20000001", v.getString("viUserCode")));
        List<String> shown = texts(channel(main, 4), R.id.item_home_video_title);
        // Followed videos are compared by equal size plus containment, so the order this channel
        // shows them in does not matter.
        assertTrue(shown.size() == followed.size() && shown.containsAll(followed));

        home(main).findViewById(R.id.fragment_title_bar_title_left_btn).performClick();
        assertNotNull(host.runUntil(SearchVideoActivity.class, 3000));
        home(main).findViewById(R.id.fragment_home_new_film_image_holder).performClick();
        assertNotNull(host.runUntil(VideoRecordActivity.class, 3000));
    }

    @Test
    public void aChannelRowCollectsFollowsCountsPlaysAndOpensTheDetail() throws Exception {
        AppHost host = host();
        RecyclerView trailers = channel(videoHome(host), 0);
        String name = video("602").getString("viName");
        int collects = video("602").getJSONArray("collects").size();
        boolean collected = video("602").getJSONArray("collects").contains("20000001");
        // collect tapped twice: the row knows the new state and turns it back
        for (int i = 1; i <= 2; i++) {
            rowWith(trailers, R.id.item_home_video_title, name).findViewById(R.id.item_home_video_likes).performClick();
            AppHost.run(1500);
            // The == binds before ^, so this reads collected ^ (i == 1): the first tap flips the
            // stored state and the second restores it. With collected false, tap 1 expects true
            // and tap 2 expects false.
            assertEquals(collected ^ i == 1, video("602").getJSONArray("collects").contains("20000001"));
            // The row's count must equal the size of the collects array read again after the tap,
            // not the one read before the loop.
            assertEquals(String.valueOf(video("602").getJSONArray("collects").size()),
                    text(rowWith(trailers, R.id.item_home_video_title, name), R.id.item_home_video_likes));
        }
        // Two taps must leave the collect count where it started.
        assertEquals(collects, video("602").getJSONArray("collects").size());
        // follow: the button turns to 已关注, which then leads to the uploader's page
        if (!follows("20000001", "20000004")) {
            rowWith(trailers, R.id.item_home_video_title, name).findViewById(R.id.item_home_video_collection_btn).performClick();
            AppHost.run(1500);
            assertTrue(follows("20000001", "20000004"));
        }
        assertEquals("已关注", text(rowWith(trailers, R.id.item_home_video_title, name), R.id.item_home_video_collection_btn));
        rowWith(trailers, R.id.item_home_video_title, name).findViewById(R.id.item_home_video_collection_btn).performClick();
        assertNotNull(host.runUntil(com.calvovo.orange.friendcircle.activity.OtherUserFileActivity.class, 3000));
        // Opening the uploader's page must not undo the follow.
        assertTrue(follows("20000001", "20000004"));

        // Starting the row's player must raise viShowCount by exactly one.
        int plays = video("602").getIntValue("viShowCount");
        ((JZVideoPlayerStandard) rowWith(trailers, R.id.item_home_video_title, name).findViewById(R.id.item_home_video)).startButton.performClick();
        AppHost.run(1500);
        assertEquals(plays + 1, video("602").getIntValue("viShowCount"));
        rowWith(trailers, R.id.item_home_video_title, name).performClick();
        MoreVideoListActivity more = host.runUntil(MoreVideoListActivity.class, 5000);
        RecyclerView list = more.findViewById(R.id.activity_more_video_recycleview);
        assertEquals(name, text(firstRow(list), R.id.item_home_video_title));
        // there the row knows the follow, and each collect tap moves the count by one
        assertEquals("已关注", text(firstRow(list), R.id.item_home_video_collection_btn));
        for (int i = 1; i <= 2; i++) {
            firstRow(list).findViewById(R.id.item_home_video_likes).performClick();
            AppHost.run(1500);
            // This is the same flip as on the home row, still measured against collected, because
            // the home loop left the state where it started.
            assertEquals(collected ^ i == 1, video("602").getJSONArray("collects").contains("20000001"));
            assertEquals(String.valueOf(video("602").getJSONArray("collects").size()), text(firstRow(list), R.id.item_home_video_likes));
        }
    }

    @Test
    public void anotherUsersDetailFollowsItsUploader() throws Exception {
        AppHost host = host();
        // Signs in as another account; user code 20000024 is the follower checked after the tap
        // below.
        MainActivity main = host.signIn("13800000024", "123456");
        ((TabLayout) main.findViewById(R.id.activity_main_new_tablayout)).getTabAt(2).getCustomView().performClick();
        AppHost.run(3000);
        rowWith(channel(main, 0), R.id.item_home_video_title, video("601").getString("viName")).performClick();
        firstRow(host.runUntil(MoreVideoListActivity.class, 5000).findViewById(R.id.activity_more_video_recycleview)).performClick();
        VideoDetailActivity detail = host.runUntil(VideoDetailActivity.class, 5000);
        AppHost.run(2000);
        CheckedTextView follow = detail.findViewById(R.id.activity_video_detail_user_info_follow_btn);
        // The button must be visible and read 关注 before the tap, and 已关注 after it.
        assertEquals(View.VISIBLE, follow.getVisibility());
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        AppHost.run(1500);
        assertTrue(follows("20000024", video("601").getString("viUserCode")));
        assertEquals("已关注", follow.getText().toString());
    }

    /**
     * Counts the comment records whose vcVideoPkId equals on; on must not be null, as equals is
     * called on it.
     */
    static int comments(String on) {
        int n = 0;
        for (JSONObject c : AppHost.server().records("comments")) if (on.equals(c.getString("vcVideoPkId"))) n++;
        return n;
    }

    @Test
    public void theDetailShowsUploaderAndRecommendationsAndTakesCollectsAndComments() throws Exception {
        VideoDetailActivity detail = openDetail(host(), "601");
        JSONObject v = video("601");
        assertEquals(AppHost.server().record("users", "userCode", v.getString("viUserCode")).getString("userName"),
                text(detail.findViewById(android.R.id.content), R.id.activity_video_detail_user_info_name));
        // The recommendation list must hold exactly three entries.
        assertEquals(3, ((ListView) detail.findViewById(R.id.fragment_video_detail_recomment_list)).getAdapter().getCount());
        TextView likes = detail.findViewById(R.id.fragment_video_detail_edit_comment_likes);
        boolean had = v.getJSONArray("collects").contains("20000001");
        for (int i = 1; i <= 2; i++) {
            likes.performClick();
            AppHost.run(1500);
            // Same flip as on the rows: tap one inverts had, tap two restores it, and the text
            // must show the array size read after each tap.
            assertEquals(had ^ i == 1, video("601").getJSONArray("collects").contains("20000001"));
            assertEquals(String.valueOf(video("601").getJSONArray("collects").size()), likes.getText().toString());
        }
        // an empty comment is refused by the screen; a typed one is posted, listed and deleted again
        EditText edit = detail.findViewById(R.id.fragment_video_detail_edit_comment_edit);
        int before = comments("601");
        // Sending with the field empty must only raise this toast; the count is compared with
        // before only after the typed comment is sent.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        edit.setText("画面太美了");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppHost.run(2000);
        assertEquals(before + 1, comments("601"));
        // The newly posted comment is expected as the first row of the comment list.
        View mine = rows(detail.findViewById(R.id.fragment_video_detail_comment_recyclerview), R.id.item_commend_content).get(0);
        assertEquals("画面太美了", text(mine, R.id.item_commend_content));
        mine.findViewById(R.id.item_commend_delete_btn).performClick();
        AppHost.run(2000);
        assertEquals(before, comments("601"));
        // a tapped comment is replied to: the reply names its author
        AppHost.row(detail.findViewById(R.id.fragment_video_detail_comment_recyclerview), R.id.item_commend_content, "终于等到终极预告")
                .findViewById(R.id.item_commend_rootview).performClick();
        // The tap on the listed comment just above marks it as the target, so this send is stored
        // as a reply carrying that comment's id, author code and author name.
        edit.setText("同感，终极预告值得等");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppHost.run(2000);
        JSONObject reply = AppHost.server().record("comments", "vcContent", "同感，终极预告值得等");
        // 904, 20000002 and 光影小王 must be the id, user code and name of the comment that was
        // tapped.
        assertEquals("904", reply.getString("vcReplyedPkId"));
        assertEquals("20000002", reply.getString("vcReplyedUserCode"));
        assertEquals("光影小王", reply.getString("vcReplyedUserName"));
    }

    /**
     * Counts the point log records of user 20000001 that have the given bpType.
     */
    static int points(int type) {
        int n = 0;
        for (JSONObject p : AppHost.server().records("pointLogs")) if ("20000001".equals(p.getString("bpUserCode")) && p.getIntValue("bpType") == type) n++;
        return n;
    }

    @Test
    public void tenMinutesOfWatchingEarnPointsWithAPopup() throws Exception {
        playable(60 * 60 * 1000);
        VideoDetailActivity detail = openDetail(host(), "602");
        assertEquals(PLAYING, ((JZVideoPlayerStandard) detail.findViewById(R.id.detail_player)).currentState);
        int before = points(8);
        // Nine minutes of main-looper time must not yet add a log; one more minute, ten in all,
        // must add exactly one and show the popup with +20.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
        AppHost.run(1000);
        assertEquals(before, points(8));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        AppHost.run(2000);
        assertEquals(before + 1, points(8));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        assertEquals("+20", text(pop.getContentView(), R.id.layout_bound_hint_pop_coinnum));
    }

    /** How often each video other than the given one has been played. */
    static java.util.Map<String, Integer> playsBut(String id) {
        java.util.Map<String, Integer> out = new java.util.HashMap<>();
        // Keyed by viName, so two videos sharing a name keep only the later one's count; the id to
        // skip must not be null.
        for (JSONObject v : AppHost.server().records("videos")) if (!id.equals(v.getString("pkId"))) out.put(v.getString("viName"), v.getIntValue("viShowCount"));
        return out;
    }

    @Test
    public void theAutoAdvancingListPlaysTheGivenVideoThenTheRecommendations() throws Exception {
        playable(60000);
        // 601 gets its own 2000 ms length with no preparation delay, so it ends quickly and the
        // list can move on within the wait below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video("601").getString("viUrl")), new ShadowMediaPlayer.MediaInfo(2000, 0));
        AppHost host = host();
        // a channel row leads here
        View row = rowWith(channel(videoHome(host), 0), R.id.item_home_video_title, video("601").getString("viName"));
        // The counts are taken before the tap, so any later change shows that the list has moved
        // on.
        java.util.Map<String, Integer> before = playsBut("601");
        row.performClick();
        MoreVideoListActivity more = host.runUntil(MoreVideoListActivity.class, 5000);
        AppHost.run(1000);
        RecyclerView list = more.findViewById(R.id.activity_more_video_recycleview);
        // the given video plays (by itself, or tapped when its row came after the data); when it
        // ends, the next row starts by itself and counts a play
        View first = list.getLayoutManager().findViewByPosition(1);
        JZVideoPlayerStandard player = first == null ? null : first.findViewById(R.id.item_home_video);
        if (player != null && !player.isCurrentPlay()) player.startButton.performClick();
        // Waits up to 8000 ms until some other video's play count changes, which marks the
        // automatic start of the next row.
        assertTrue(until(() -> !playsBut("601").equals(before), 8000));
        View second = list.getLayoutManager().findViewByPosition(2);
        assertEquals(PLAYING, ((JZVideoPlayerStandard) second.findViewById(R.id.item_home_video)).currentState);
        String next = text(second, R.id.item_home_video_title);
        // The next video, found by its title, must have gained exactly one play.
        assertEquals(before.get(next) + 1, (int) playsBut("601").get(next));
        // what the list holds, in its order (its rows are not read again: they move as videos end)
        java.lang.reflect.Field inner = com.jcodecraeer.xrecyclerview.XRecyclerView.class.getDeclaredField("adapter");
        inner.setAccessible(true);
        com.calvovo.orange.ui.main.adapter.MoreVideoChildAdapter held = (com.calvovo.orange.ui.main.adapter.MoreVideoChildAdapter) inner.get(list);
        List<String> shown = new java.util.ArrayList<>();
        for (int i = 0; i < held.getItemCount(); i++) shown.add(held.getItem(i).viName);
        List<String> sameChannel = names(v -> public_(v) && "预告".equals(v.getString("viType")));
        // The given video must come first, and the list must be as long as the set of all public
        // videos.
        assertEquals(video("601").getString("viName"), shown.get(0));
        assertTrue(shown.subList(0, sameChannel.size()).containsAll(sameChannel)); // the same channel comes first
        assertEquals(names(VideoUi::public_).size(), shown.size());
    }
}
