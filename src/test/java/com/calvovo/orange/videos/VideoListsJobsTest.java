package com.calvovo.orange.videos;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belnera.component.appmanager.AppDirManager;
import com.belnera.component.widget.textview.FlowLayout;
import com.calvovo.orange.AppHost;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.domain.CommentsBean;
import com.calvovo.orange.domain.VideoBean;
import com.calvovo.orange.ui.MainActivity;
import com.calvovo.orange.ui.video.ReportVideoActivity;
import com.calvovo.orange.ui.video.activity.EditCommentActivity;
import com.calvovo.orange.ui.video.activity.MyCollectListActivity;
import com.calvovo.orange.ui.video.activity.MyVideoListActivity;
import com.calvovo.orange.ui.video.activity.OtherVideoListActivity;
import com.calvovo.orange.ui.video.activity.SearchVideoActivity;
import com.calvovo.orange.ui.video.activity.UserVideoListActivity;
import com.calvovo.orange.ui.video.activity.VideoDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.calvovo.orange.videos.VideosJobsTest.openDetail;
import static com.calvovo.orange.videos.VideosJobsTest.text;
import static com.calvovo.orange.videos.VideosJobsTest.until;
import static com.calvovo.orange.videos.VideosJobsTest.video;
import static com.calvovo.orange.videos.VideosJobsTest.videoHome;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoListsJobsTest {

    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    /** The texts of the views with the id in every row of the list (headers included), top to bottom. */
    static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (View row : rows(list, id)) out.add(text(row, id));
        return out;
    }

    static List<View> rows(RecyclerView list, int id) {
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppHost.run(150);
            View row = list.getLayoutManager().findViewByPosition(i);
            if (row != null && row.findViewById(id) != null) out.add(row);
        }
        return out;
    }

    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static List<String> labels(ViewGroup flow) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < flow.getChildCount(); i++) out.add(((TextView) flow.getChildAt(i)).getText().toString());
        return out;
    }

    /** Names of the videos the server holds that pass the filter, newest first. */
    static List<String> names(java.util.function.Predicate<JSONObject> filter) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject v : AppHost.server().records("videos")) if (!"1".equals(v.getString("flagStatus")) && filter.test(v)) rows.add(v);
        rows.sort((a, b) -> b.getString("viDatetime").compareTo(a.getString("viDatetime")));
        List<String> out = new ArrayList<>();
        for (JSONObject v : rows) out.add(v.getString("viName"));
        return out;
    }

    @Test
    public void searchShowsTheHotWordsAndFindsVideosByKeyword() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = videoHome(host);
        VideosJobsTest.home(main).findViewById(R.id.fragment_title_bar_title_left_btn).performClick();
        SearchVideoActivity search = host.runUntil(SearchVideoActivity.class, 3000);
        AppHost.run(1500);
        List<Map.Entry<String, Object>> counts = new ArrayList<>(hotWords().entrySet());
        counts.sort((a, b) -> ((Number) b.getValue()).intValue() - ((Number) a.getValue()).intValue());
        List<String> hot = new ArrayList<>();
        for (Map.Entry<String, Object> e : counts) hot.add(e.getKey());
        assertEquals(hot, labels(search.findViewById(R.id.layout_search_hot)));

        EditText box = search.findViewById(R.id.tv_search);
        int searched = hotWords().getIntValue("星河");
        box.setText("星河");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.run(1500);
        RecyclerView list = search.findViewById(R.id.activity_more_video_recycleview);
        assertEquals(names(v -> (v.getString("viName") + v.getString("viRemark")).contains("星河") && "01".equals(v.getString("viCheckStatus"))),
                texts(list, R.id.item_home_video_title));
        assertEquals(searched + 1, hotWords().getIntValue("星河"));

        // a hot word searches for itself
        ((FlowLayout) search.findViewById(R.id.layout_search_hot)).getChildAt(labels(search.findViewById(R.id.layout_search_hot)).indexOf("花絮")).performClick();
        AppHost.run(1500);
        assertEquals(names(v -> (v.getString("viName") + v.getString("viRemark")).contains("花絮") && "01".equals(v.getString("viCheckStatus"))),
                texts(list, R.id.item_home_video_title));
        rows(list, R.id.item_home_video_title).get(0).performClick();
        assertNotNull(host.runUntil(VideoDetailActivity.class, 3000));
    }

    @Test
    public void inPickModeTheFoundVideoGoesBackToTheCaller() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = host.signIn("13800000000", "123456");
        Activity search = host.open(new Intent(main, SearchVideoActivity.class).putExtra(Constants.EXTRA_PAGE_TYPE, 530));
        assertEquals(0, ((ViewGroup) search.findViewById(R.id.layout_search_hot)).getChildCount()); // no hot words here
        EditText box = search.findViewById(R.id.tv_search);
        box.setText("");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH); // an empty search sends nothing
        AppHost.run(1000);
        RecyclerView list = search.findViewById(R.id.activity_more_video_recycleview);
        assertEquals(2, list.getAdapter().getItemCount());
        box.setText("预告");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.run(1500);
        rows(list, R.id.item_home_video_title).get(0).performClick();
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        VideoBean.RowsBean picked = (VideoBean.RowsBean) shadowOf(search).getResultIntent().getSerializableExtra(Constants.EXTRA_BEAN);
        assertEquals(names(v -> v.getString("viName").contains("预告") && "01".equals(v.getString("viCheckStatus"))).get(0), picked.viName);
    }

    @Test
    public void myVideosShowTheOnesUnderReviewAndAnotherUsersOnlyThePublicOnes() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = host.signIn("13800000002", "abcdef");
        UserVideoListActivity.activityLauncher(main, "剧组小李", null, "招募演员中", "20000003", MyVideoListActivity.class);
        MyVideoListActivity mine = host.runUntil(MyVideoListActivity.class, 3000);
        AppHost.run(1500);
        RecyclerView list = mine.findViewById(R.id.activity_my_video_recycleview);
        assertEquals("剧组小李", texts(list, R.id.layout_my_video_top_uname).get(0));
        assertEquals(names(v -> "20000003".equals(v.getString("viUserCode"))), texts(list, R.id.item_my_video_name));
        View pending = rows(list, R.id.item_my_video_name).get(0);
        assertEquals("试镜片段", text(pending, R.id.item_my_video_name));
        assertEquals("待审核", text(pending, R.id.item_my_video_check_status));

        UserVideoListActivity.activityLauncher(main, "橙意影业", null, "", "20000004", OtherVideoListActivity.class);
        OtherVideoListActivity other = host.runUntil(OtherVideoListActivity.class, 3000);
        AppHost.run(1500);
        assertEquals(names(v -> "20000004".equals(v.getString("viUserCode")) && "01".equals(v.getString("viCheckStatus"))),
                texts(other.findViewById(R.id.activity_my_video_recycleview), R.id.item_my_video_name));
    }

    @Test
    public void collectedVideosListAndUncollect() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = host.signIn("13800000002", "abcdef");
        MyCollectListActivity.activityLauncher(main);
        MyCollectListActivity collected = host.runUntil(MyCollectListActivity.class, 3000);
        AppHost.run(1500);
        RecyclerView list = collected.findViewById(R.id.activity_my_colloection_video_recycleview);
        List<View> rows = rows(list, R.id.item_my_collection_like);
        List<String> ids = new ArrayList<>();
        for (JSONObject v : AppHost.server().records("videos")) {
            if (v.getJSONArray("collects").contains("20000003") && "01".equals(v.getString("viCheckStatus"))) ids.add(v.getString("pkId"));
        }
        assertEquals(ids.size(), rows.size());
        assertEquals(String.valueOf(video(ids.get(0)).getJSONArray("collects").size()), text(rows.get(0), R.id.item_my_collection_video_name));
        rows.get(0).findViewById(R.id.item_my_collection_like).performClick();
        AppHost.run(1500);
        assertFalse(video(ids.get(0)).getJSONArray("collects").contains("20000003"));
        assertEquals(ids.size() - 1, list.getAdapter().getItemCount() - 2);
    }

    @Test
    public void replyingToACommentCountsTheLengthAndPostsTheReply() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = host.signIn("13800000000", "123456");
        JSONObject original = AppHost.server().record("comments", "pkId", "904");
        EditCommentActivity.activityLauncher(main, 50, JSON.parseObject(original.toJSONString(), CommentsBean.RowsBean.class));
        EditCommentActivity edit = host.runUntil(EditCommentActivity.class, 3000);
        EditText content = edit.findViewById(R.id.et_content);
        content.setText("同意ok"); // a Chinese character counts twice
        assertEquals("您还可以输入44个字", text(edit.getWindow().getDecorView(), R.id.tv_total_count));
        int before = AppHost.server().records("comments").size();
        content.setText("   ");
        withText(edit.getWindow().getDecorView(), "完成").performClick(); // blank: nothing is sent
        AppHost.run(1000);
        assertFalse(edit.isFinishing());
        content.setText("同意，画面很震撼");
        withText(edit.getWindow().getDecorView(), "完成").performClick();
        assertTrue(until(edit::isFinishing, 5000));
        List<JSONObject> all = AppHost.server().records("comments");
        assertEquals(before + 1, all.size());
        JSONObject reply = all.get(all.size() - 1);
        assertEquals("601", reply.getString("vcVideoPkId"));
        assertEquals("同意，画面很震撼", reply.getString("vcContent"));
        assertEquals("20000001", reply.getString("vcUserCode"));
        assertEquals(original.getString("vcUserCode"), reply.getString("vcReplyedUserCode"));
        assertEquals(original.getString("vcUserName"), reply.getString("vcReplyedUserName"));
    }

    /** Taps the labelled button of the share panel that is showing. */
    static void share(String label) {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        GridView grid = pop.getContentView().findViewById(R.id.grid_view);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            if (label.equals(item.getTag())) {
                grid.performItemClick(item, i, i);
                return;
            }
        }
        throw new AssertionError("no " + label);
    }

    static List<String> panel() {
        GridView grid = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.grid_view);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) out.add((String) grid.getAdapter().getView(i, null, grid).getTag());
        return out;
    }

    @Test
    public void sharePanelSharesCopiesDownloadsAndReports() throws Exception {
        AppHost host = new AppHost();
        VideoDetailActivity detail = openDetail(host, videoHome(host), "602");
        JSONObject v = video("602");
        byte[] file = "a video the server keeps".getBytes("UTF-8");
        AppHost.server().putFile(new java.net.URI(v.getString("viUrl")).getPath(), file);
        View shareBtn = detail.findViewById(R.id.fragment_video_detail_edit_comment_share);

        shareBtn.performClick();
        assertEquals(java.util.Arrays.asList("微信好友", "朋友圈", "新浪", "QQ空间", "QQ", "保存至相册", "举报", "复制链接"), panel());
        share("微信好友"); // the app checks for WeChat first
        AppHost.run(1000);
        assertEquals("你尚未安装微信,请先安装后再使用", ShadowToast.getTextOfLatestToast());
        shareBtn.performClick();
        share("新浪"); // no platform app here: the share stand-in reports a failure
        AppHost.run(1000);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

        shareBtn.performClick();
        share("复制链接");
        ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(v.getString("viUrl"), clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        shareBtn.performClick();
        share("保存至相册");
        File dir = new File(AppDirManager.getInstance().getVideoPath());
        assertTrue(until(() -> dir.listFiles() != null && dir.listFiles().length == 1 && dir.listFiles()[0].length() == file.length, 8000));
        assertArrayEquals(file, Files.readAllBytes(dir.listFiles()[0].toPath()));
        AppHost.run(1000);
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                shadowOf(detail.getContentResolver()).getInsertStatements().get(0).getUri());

        // report: the server wants a cause; "other" needs 5 to 100 characters; once per user and video
        shareBtn.performClick();
        share("举报");
        ReportVideoActivity report = host.runUntil(ReportVideoActivity.class, 3000);
        View submit = withText(report.getWindow().getDecorView(), "举报");
        submit.performClick();
        AppHost.run(1500);
        assertEquals("缺少参数 reCause", ShadowToast.getTextOfLatestToast());
        report.findViewById(R.id.activity_report_about_other).performClick();
        ((EditText) report.findViewById(R.id.activity_report_video_other_content)).setText("太短");
        submit.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        report.findViewById(R.id.activity_report_about_copyright).performClick();
        submit.performClick();
        AppHost.run(1500);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isFinishing());
        JSONObject stored = null;
        for (JSONObject r : AppHost.server().records("reports")) if ("602".equals(r.getString("reReportedVideoPkId"))) stored = r;
        assertEquals("侵犯版权", stored.getString("reCause"));
        assertEquals("视频", stored.getString("reReprotedType"));
        assertEquals("20000001", stored.getString("reUserCode"));

        shareBtn.performClick();
        share("举报");
        ReportVideoActivity again = host.runUntil(ReportVideoActivity.class, 3000);
        again.findViewById(R.id.activity_report_about_sexy).performClick();
        withText(again.getWindow().getDecorView(), "举报").performClick();
        AppHost.run(1500);
        assertEquals("您已举报过，请等待处理", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }

    @Test
    public void theOwnerDeletesAVideoFromItsSharePanel() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = host.signIn("13800000002", "abcdef");
        UserVideoListActivity.activityLauncher(main, "剧组小李", null, "", "20000003", MyVideoListActivity.class);
        MyVideoListActivity mine = host.runUntil(MyVideoListActivity.class, 3000);
        AppHost.run(1500);
        View row = rows(mine.findViewById(R.id.activity_my_video_recycleview), R.id.item_my_video_name).get(0);
        String name = text(row, R.id.item_my_video_name);
        row.findViewById(R.id.item_my_video_rootview).performClick();
        VideoDetailActivity detail = host.runUntil(VideoDetailActivity.class, 3000);
        AppHost.run(1500);
        detail.findViewById(R.id.fragment_video_detail_edit_comment_share).performClick();
        assertTrue(panel().contains("删除"));
        share("删除");
        assertTrue(until(detail::isFinishing, 5000));
        assertEquals("1", AppHost.server().record("videos", "viName", name).getString("flagStatus"));
    }

    static JSONObject hotWords() {
        return AppHost.server().object("hotWords");
    }
}
