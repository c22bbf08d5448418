/*
 * Checks the video lists and the actions on them against the AppHost server's data. Each expected
 * list is computed from the server's "videos" records with the filter the screen should apply
 * (public_, owner code, date or keyword). It is then compared in order with the texts of the rows.
 * Tests change state on the server or the phone, such as a video's date, hot-word counts,
 * collects, comments, reports or files. They then check both what the screen shows and what the
 * server stored. share taps a share-panel entry and returns the panel's labels, which several
 * tests assert on.
 */
package com.calvovo.orange.videos;

import android.app.Activity;
import android.content.*;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.widget.*;
import com.alibaba.fastjson.*;
import com.belnera.component.appmanager.AppDirManager;
import com.belnera.component.utils.DateUtils;
import com.calvovo.orange.*;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.domain.*;
import com.calvovo.orange.ui.MainActivity;
import com.calvovo.orange.ui.video.ReportVideoActivity;
import com.calvovo.orange.ui.video.activity.*;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import static com.calvovo.orange.AppHost.until;
import static com.calvovo.orange.videos.VideoUi.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Search, my and others' videos, collected videos, comment replies, reports, the share panel. */
@RunWith(RobolectricTestRunner.class)
public class VideoListsJobsTest extends VideoUi {

    /**
     * Reads the text of every child of a flow layout, in order; each child must be a TextView.
     */
    static List<String> labels(ViewGroup flow) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < flow.getChildCount(); i++) out.add(((TextView) flow.getChildAt(i)).getText().toString());
        return out;
    }

    /**
     * Names of public videos whose name and remark, joined, contain the word. The join means a
     * name ending in 星 with a remark starting with 河 also matches 星河.
     */
    static List<String> found(String word) {
        return names(v -> public_(v) && (v.getString("viName") + v.getString("viRemark")).contains(word));
    }

    @Test
    public void theRecommendedVideosListOpensFromItsStarter() throws Exception {
        AppHost host = host();
        // it lists today's videos: one of them is made today's
        JSONObject stored = (JSONObject) AppHost.server().data().getJSONArray("videos").stream()
                .filter(v -> "602".equals(((JSONObject) v).getString("pkId"))).findFirst().get();
        String day = stored.getString("viDatetime");
        String today = DateUtils.formatByMilliseconds2Str(System.currentTimeMillis(), "yyyy-MM-dd");
        // The list shows only today's videos, so video 602 is given today's date at 00:00:01. The
        // finally block puts its old date back even if an assertion fails.
        stored.put("viDatetime", today + " 00:00:01");
        try {
            VideoListActivity.newInstance(host.signIn("13800000000", "123456"));
            VideoListActivity list = host.runUntil(VideoListActivity.class, 3000);
            AppHost.run(1500);
            List<String> shown = texts(list.findViewById(R.id.activity_more_video_recycleview), R.id.item_home_video_title);
            // Expected: every public video dated today, in the order names returns them.
            assertEquals(names(v -> public_(v) && v.getString("viDatetime").startsWith(today)), shown);
            assertTrue(shown.contains(video("602").getString("viName")));
        } finally {
            stored.put("viDatetime", day);
        }
    }

    @Test
    public void searchShowsTheHotWordsAndFindsVideosByKeyword() throws Exception {
        AppHost host = host();
        home(videoHome(host)).findViewById(R.id.fragment_title_bar_title_left_btn).performClick();
        SearchVideoActivity search = host.runUntil(SearchVideoActivity.class, 3000);
        AppHost.run(1500);
        List<Map.Entry<String, Object>> counts = new ArrayList<>(AppHost.server().object("hotWords").entrySet());
        // Hot words are sorted by count, highest first, to get the order the panel should use.
        counts.sort((a, b) -> ((Number) b.getValue()).intValue() - ((Number) a.getValue()).intValue());
        ViewGroup hot = search.findViewById(R.id.layout_search_hot);
        assertEquals(counts.get(0).getKey(), labels(hot).get(0)); // the most searched first
        // The hot panel shows at most 10 words.
        assertEquals(Math.min(10, counts.size()), labels(hot).size());

        int searched = AppHost.server().object("hotWords").getIntValue("星河");
        EditText box = search.findViewById(R.id.tv_search);
        box.setText("星河");
        // The search key on the keyboard runs the search. The same search must also raise the
        // word's hot count by exactly 1.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.run(1500);
        RecyclerView list = search.findViewById(R.id.activity_more_video_recycleview);
        assertEquals(found("星河"), texts(list, R.id.item_home_video_title));
        assertEquals(searched + 1, AppHost.server().object("hotWords").getIntValue("星河"));
        // Tapping the hot word 花絮 searches for it. The word must be among the labels, or indexOf
        // returns -1 and getChildAt finds no view.
        hot.getChildAt(labels(hot).indexOf("花絮")).performClick(); // a hot word searches for itself
        AppHost.run(1500);
        assertEquals(found("花絮"), texts(list, R.id.item_home_video_title));
        // a found video's collect tapped twice: the row knows the new state and turns it back
        String id = AppHost.server().record("videos", "viName", found("花絮").get(0)).getString("pkId");
        boolean collected = video(id).getJSONArray("collects").contains("20000001");
        for (int i = 1; i <= 2; i++) {
            rows(list, R.id.item_home_video_title).get(0).findViewById(R.id.item_home_video_likes).performClick();
            AppHost.run(1500);
            // == binds tighter than ^, so the first tap must flip the collect state and the second
            // must flip it back. Starting uncollected, the expected states are true, then false.
            assertEquals(collected ^ i == 1, video(id).getJSONArray("collects").contains("20000001"));
            // The row's likes label always equals the stored collect count after each tap.
            assertEquals(String.valueOf(video(id).getJSONArray("collects").size()), text(rows(list, R.id.item_home_video_title).get(0), R.id.item_home_video_likes));
        }
        rows(list, R.id.item_home_video_title).get(0).performClick();
        assertNotNull(host.runUntil(MoreVideoListActivity.class, 3000));
    }

    @Test
    public void aDeletedSearchHistoryStaysDeleted() throws Exception {
        AppHost host = host();
        View searchBtn = home(videoHome(host)).findViewById(R.id.fragment_title_bar_title_left_btn);
        SearchVideoActivity search = null;
        // Searches 星河, then 花絮. Before the second search, the recent list must hold only 星河, which
        // is then deleted.
        for (String word : new String[]{"星河", "花絮"}) {
            searchBtn.performClick();
            search = host.runUntil(SearchVideoActivity.class, 3000);
            AppHost.run(1500);
            if (word.equals("花絮")) {
                assertEquals(Arrays.asList("星河"), labels(search.findViewById(R.id.layout_search_recently)));
                search.findViewById(R.id.layout_search_delete_btn).performClick();
            }
            EditText box = search.findViewById(R.id.tv_search);
            box.setText(word);
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            AppHost.run(1500);
            search.findViewById(R.id.tv_cancel).performClick();
        }
        searchBtn.performClick();
        search = host.runUntil(SearchVideoActivity.class, 3000);
        AppHost.run(1500);
        // Only 花絮 remains in the recent list, so the deleted entry never comes back.
        assertEquals(Arrays.asList("花絮"), labels(search.findViewById(R.id.layout_search_recently)));
    }

    @Test
    public void inPickModeAnEmptySearchSendsNothing() throws Exception {
        AppHost host = host();
        MainActivity main = host.signIn("13800000000", "123456");
        // Page type 530 opens search in pick mode, which shows no hot words.
        Activity search = host.open(new Intent(main, SearchVideoActivity.class).putExtra(Constants.EXTRA_PAGE_TYPE, 530));
        assertEquals(0, ((ViewGroup) search.findViewById(R.id.layout_search_hot)).getChildCount());
        EditText box = search.findViewById(R.id.tv_search);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH); // an empty search sends nothing
        AppHost.run(1000);
        RecyclerView list = search.findViewById(R.id.activity_more_video_recycleview);
        // An empty search changes nothing, and the list keeps its 2 adapter items.
        assertEquals(2, list.getAdapter().getItemCount());
        box.setText("预告");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.run(1500);
        assertEquals(found("预告"), texts(list, R.id.item_home_video_title));
    }

    @Test
    public void myVideosShowTheOnesUnderReviewWhichTheOwnerDeletesAndAnotherUsersOnlyThePublicOnes() throws Exception {
        AppHost host = host();
        MainActivity main = host.signIn("13800000001", "654321");
        UserVideoListActivity.activityLauncher(main, "光影小王", null, "", "20000002", MyVideoListActivity.class);
        RecyclerView list = host.runUntil(MyVideoListActivity.class, 3000).findViewById(R.id.activity_my_video_recycleview);
        AppHost.run(1500);
        // The list's header shows the user's name.
        assertEquals("光影小王", texts(list, R.id.layout_my_video_top_uname).get(0));
        // The owner sees all of their videos, including those not yet public.
        assertEquals(names(v -> "20000002".equals(v.getString("viUserCode"))), texts(list, R.id.item_my_video_name));
        View pending = rowWith(list, R.id.item_my_video_name, "片场日记"); // under review: only its owner sees it
        assertEquals("待审核", text(pending, R.id.item_my_video_check_status));
        // its owner deletes it from the share panel of its detail
        pending.findViewById(R.id.item_my_video_rootview).performClick();
        VideoDetailActivity detail = host.runUntil(VideoDetailActivity.class, 3000);
        AppHost.run(1500);
        detail.findViewById(R.id.fragment_video_detail_edit_comment_share).performClick();
        // Taking delete from the share panel closes the detail, and the server marks the video
        // with flagStatus 1.
        assertTrue(share("删除").contains("删除"));
        assertTrue(until(detail::isFinishing, 5000));
        assertEquals("1", AppHost.server().record("videos", "viName", "片场日记").getString("flagStatus"));

        UserVideoListActivity.activityLauncher(main, "橙意影业", null, "", "20000004", OtherVideoListActivity.class);
        OtherVideoListActivity other = host.runUntil(OtherVideoListActivity.class, 3000);
        AppHost.run(1500);
        // Another user's list shows only that user's public videos.
        assertEquals(names(v -> "20000004".equals(v.getString("viUserCode")) && public_(v)),
                texts(other.findViewById(R.id.activity_my_video_recycleview), R.id.item_my_video_name));
    }

    @Test
    public void collectedVideosAreListedAndUncollected() throws Exception {
        AppHost host = host();
        MyCollectListActivity.activityLauncher(host.signIn("13800000002", "abcdef"));
        MyCollectListActivity collected = host.runUntil(MyCollectListActivity.class, 3000);
        AppHost.run(1500);
        RecyclerView list = collected.findViewById(R.id.activity_my_colloection_video_recycleview);
        List<String> ids = new ArrayList<>();
        // Expected rows: public videos whose collects include user 20000003.
        for (JSONObject v : AppHost.server().records("videos")) if (public_(v) && v.getJSONArray("collects").contains("20000003")) ids.add(v.getString("pkId"));
        List<View> rows = rows(list, R.id.item_my_collection_like);
        assertEquals(ids.size(), rows.size());
        rows.get(0).findViewById(R.id.item_my_collection_like).performClick();
        AppHost.run(1500);
        assertFalse(video(ids.get(0)).getJSONArray("collects").contains("20000003"));
        // The adapter holds 2 items besides the videos, so after one uncollect the count minus 2
        // equals the collected videos minus 1.
        assertEquals(ids.size() - 1, list.getAdapter().getItemCount() - 2);
    }

    @Test
    public void aReplyCountsItsLengthAndIsPosted() throws Exception {
        AppHost host = host();
        JSONObject original = AppHost.server().record("comments", "pkId", "904");
        // nothing shows the list that leads here (CommentsAdapter): started as that list does
        EditCommentActivity.activityLauncher(host.signIn("13800000000", "123456"), 50, JSON.parseObject(original.toJSONString(), CommentsBean.RowsBean.class));
        EditCommentActivity edit = host.runUntil(EditCommentActivity.class, 3000);
        EditText content = edit.findViewById(R.id.et_content);
        content.setText("同意ok"); // a Chinese character counts twice
        // A Chinese character counts as 2 toward the 50 limit: 同意ok is 2 * 2 + 2 = 6, leaving 44.
        assertEquals("您还可以输入44个字", text(edit.findViewById(android.R.id.content), R.id.tv_total_count));
        int before = AppHost.server().records("comments").size();
        content.setText("   ");
        tap(edit, "完成"); // blank: nothing is sent
        AppHost.run(1000);
        // A blank reply is not sent, so the screen stays open.
        assertFalse(edit.isFinishing());
        content.setText("同意，画面很震撼");
        tap(edit, "完成");
        assertTrue(until(edit::isFinishing, 5000));
        List<JSONObject> all = AppHost.server().records("comments");
        assertEquals(before + 1, all.size());
        JSONObject reply = all.get(all.size() - 1);
        // The reply goes to video 601 from user 20000001. It names the original comment's author
        // as the replied user, by code and name.
        assertEquals("601 同意，画面很震撼 20000001 " + original.getString("vcUserCode") + " " + original.getString("vcUserName"),
                reply.getString("vcVideoPkId") + " " + reply.getString("vcContent") + " " + reply.getString("vcUserCode") + " "
                        + reply.getString("vcReplyedUserCode") + " " + reply.getString("vcReplyedUserName"));
    }

    @Test
    public void theSharePanelSharesCopiesDownloadsAndReports() throws Exception {
        AppHost host = host();
        VideoDetailActivity detail = VideosJobsTest.openDetail(host, "602");
        String url = video("602").getString("viUrl");
        byte[] file = "the video the server keeps".getBytes("UTF-8");
        // The server holds known bytes at the video URL's path, so the download can be compared
        // byte for byte.
        AppHost.server().putFile(new java.net.URI(url).getPath(), file);
        View shareBtn = detail.findViewById(R.id.fragment_video_detail_edit_comment_share);

        shareBtn.performClick();
        // Lists the panel's entries in order.
        assertEquals(Arrays.asList("微信好友", "朋友圈", "新浪", "QQ空间", "QQ", "保存至相册", "举报", "复制链接"), share("微信好友"));
        AppHost.run(1000);
        // The app checks for the chat app, which is not installed here, before sharing to it.
        assertEquals("你尚未安装微信,请先安装后再使用", ShadowToast.getTextOfLatestToast()); // the app checks for WeChat
        shareBtn.performClick();
        share("新浪"); // no platform app here: the share stand-in reports failure
        AppHost.run(1000);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        shareBtn.performClick();
        share("复制链接");
        // The copied link carries the video's id, 602.
        assertEquals("https://www.share-host.example/page/video.html?id=602", ((ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        shareBtn.performClick();
        share("保存至相册");
        File dir = new File(AppDirManager.getInstance().getVideoPath());
        // Waits for exactly one file, of the served length, in the app's video folder.
        assertTrue(until(() -> dir.listFiles().length == 1 && dir.listFiles()[0].length() == file.length, 8000));
        assertArrayEquals(file, Files.readAllBytes(dir.listFiles()[0].toPath()));
        AppHost.run(1000);
        // The saved video is then inserted into the external video MediaStore.
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, shadowOf(detail.getContentResolver()).getInsertStatements().get(0).getUri());

        // report: the server wants a cause; "other" needs 5 to 100 characters; once per user and video
        shareBtn.performClick();
        share("举报");
        ReportVideoActivity report = host.runUntil(ReportVideoActivity.class, 3000);
        tap(report, "举报");
        AppHost.run(1500);
        // Reporting with no cause chosen gets the server's missing reCause error.
        assertEquals("缺少参数 reCause", ShadowToast.getTextOfLatestToast());
        report.findViewById(R.id.activity_report_about_other).performClick();
        ((EditText) report.findViewById(R.id.activity_report_video_other_content)).setText("太短");
        tap(report, "举报");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        report.findViewById(R.id.activity_report_about_copyright).performClick();
        tap(report, "举报");
        AppHost.run(1500);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isFinishing());
        JSONObject stored = null;
        // Takes the last stored report for video 602.
        for (JSONObject r : AppHost.server().records("reports")) if ("602".equals(r.getString("reReportedVideoPkId"))) stored = r;
        assertEquals("侵犯版权 视频 20000001", stored.getString("reCause") + " " + stored.getString("reReprotedType") + " " + stored.getString("reUserCode"));
        shareBtn.performClick();
        share("举报");
        ReportVideoActivity again = host.runUntil(ReportVideoActivity.class, 3000);
        again.findViewById(R.id.activity_report_about_sexy).performClick();
        tap(again, "举报");
        AppHost.run(1500);
        // A second report from the same user on the same video is refused.
        assertEquals("您已举报过，请等待处理", ShadowToast.getTextOfLatestToast());
    }
}
