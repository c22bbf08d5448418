/*
 * Checks the my page, a user's own home page, other users' profiles and home pages, the fans and
 * follows lists and the QR code screens under Robolectric, against the server that
 * AppHost.server() returns. Each test makes a fresh user with newUser and writes the rest of the
 * scene straight into the server's data: follows, seeded records and copies of a sample video. It
 * then opens the app signed in as that user through myPage or signIn. Taps and reads go through
 * MyPageUi helpers such as tap, rows, text and choose. Afterwards the test checks both the screens
 * and server collections such as follows, videos and blacks, and close(host) runs after every
 * test.
 */
package com.calvovo.orange.mypage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.qrscan.view.CaptureFragment;
import com.calvovo.orange.AppHost;
import com.calvovo.orange.MyApplication;
import com.calvovo.orange.R;
import com.calvovo.orange.friendcircle.activity.OtherUserFileActivity;
import com.calvovo.orange.ui.MainActivity;
import com.calvovo.orange.ui.main.activity.FriendAboutMeActivity;
import com.calvovo.orange.ui.main.activity.OtherMainPageActivity;
import com.calvovo.orange.ui.main.activity.QrCodeActivity;
import com.calvovo.orange.ui.main.activity.UserMainPageActivity;
import com.calvovo.orange.ui.main.fragment.MyLikeListFragment;
import com.calvovo.orange.ui.main.fragment.MyOrangeCircleFragment;
import com.calvovo.orange.ui.main.fragment.OtherUserInfoFragment;
import com.calvovo.orange.ui.main.fragment.OtherWorksListFragment;
import com.calvovo.orange.ui.main.fragment.WorksListFragment;
import com.calvovo.orange.ui.scan.MipcaCaptureActivity;
import com.calvovo.orange.ui.scan.ScanUtils;
import com.calvovo.orange.ui.video.ReportVideoActivity;
import com.calvovo.orange.ui.video.activity.MoreVideoListActivity;
import com.calvovo.orange.ui.video.activity.VideoDetailActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.calvovo.orange.mypage.MyPageUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My page, my home page, other users' profiles, fans and follows, the QR code. */
@RunWith(RobolectricTestRunner.class)
public class MyPageJobsTest {

    /**
     * JUnit makes a new instance of the class for every test method, so each test drives its own
     * AppHost.
     */
    private final AppHost host = new AppHost();

    /**
     * Runs once, before the first test of the class; its return value is dropped.
     */
    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    /**
     * Runs after every test, also after a failing one.
     */
    @After
    public void closeScreens() {
        close(host);
    }

    @Test
    public void myPageShowsMyProfileCountsAndPoints() throws Exception {
        // newUser returns the new user's record; its userCode is the id that the follows, seeds
        // and checks below use.
        JSONObject me = newUser("看片达人");
        String code = me.getString("userCode");
        follow("20000002", code);
        follow("20000003", code);
        follow(code, "20000004");
        MainActivity main = myPage(host, me);

        assertEquals("看片达人", text(main, R.id.fragment_my_userinfo_uname));
        assertEquals("2", text(main, R.id.fragment_my_fans_num));
        assertEquals("1", text(main, R.id.fragment_my_collection_num));
        assertEquals("签名：爱看电影", text(main, R.id.fragment_my_userinfo_sign));
        assertEquals("未认证", text(main, R.id.fragment_my_userinfo_auth_nick));
        // the first start of the day earned 20 points: the shop balance shows them
        assertEquals("20", text(main, R.id.my_fragment_my_orange_coin_below_header));
        // Both the user info manager and the app's user info hold the new user's code as the
        // signed-in id.
        assertEquals(code, AppUserInfoManager.getInstance().getUserId());
        assertEquals(code, MyApplication.getInstance().getUserInfo().getUserCode());
    }

    /** A video as an upload would have left it: mine still under review, others' public but old, so lists of others keep their order. */
    private static void video(String pkId, String owner, String name, String... collectors) {
        // Starts from the server's videos record with pkId 601 and overwrites the fields that make
        // it a new video before it is added to the list.
        JSONObject v = AppHost.server().record("videos", "pkId", "601");
        v.put("pkId", pkId);
        v.put("viUserCode", owner);
        v.put("viName", name);
        // The query part appended to the URL makes each copy's URL differ by its pkId.
        v.put("viUrl", v.getString("viUrl") + "?" + pkId);
        // With no collectors the video is treated as the test user's own work and gets 00; with
        // any collector it gets 01.
        v.put("viCheckStatus", collectors.length == 0 ? "00" : "01");
        // The last character of pkId becomes the day digit of the timestamp, so pkIds ending in 1
        // and 2 sort in that order.
        v.put("viDatetime", "2020-01-0" + pkId.charAt(pkId.length() - 1) + " 10:00:00");
        // Each copy gets an empty upvotes list of its own.
        v.put("upvotes", new JSONArray());
        // Arrays.<Object>asList makes a List<Object> from the String varargs, the type the
        // JSONArray constructor takes; the collectors become the collects list.
        v.put("collects", new JSONArray(Arrays.<Object>asList(collectors)));
        AppHost.server().data().getJSONArray("videos").add(v);
    }

    @Test
    public void myHomePageListsMyPostsWorksAndLikesAndDeletesAWork() throws Exception {
        JSONObject me = newUser("主页达人");
        String code = me.getString("userCode");
        JSONObject content = new JSONObject();
        content.put("title", "周末看什么");
        content.put("content", "求推荐");
        // The moment's pkId joins 77 and the user code, so moments seeded for different users get
        // different ids.
        seed("moments", "pkId", "77" + code, "moType", "话题", "moPublisherCode", code, "moDatetime", "2024-07-02 10:00:00",
                "moContent", content, "moLikeList", new JSONArray(), "moReplyCount", 0, "moShowCount", 0, "flagStatus", "0");
        video("78" + code + "1", code, "我的短片");
        video("78" + code + "2", "20000004", "收藏的预告", code);
        MainActivity main = myPage(host, me);

        // Tapping my name on the my page opens my home page.
        UserMainPageActivity home = tap(host, main.findViewById(R.id.fragment_my_userinfo_uname), UserMainPageActivity.class);
        assertEquals("主页达人", text(home, R.id.fragment_my_userinfo_uname));
        // One row with a moment title means the seeded moment is the only one listed.
        assertEquals(1, rows(list(fragment(home, MyOrangeCircleFragment.class).getView()), R.id.item_my_orange_circle_title).size());
        // works is kept so the same list can be checked again after the delete.
        RecyclerView works = list(fragment(home, WorksListFragment.class).getView());
        assertEquals(Arrays.asList("我的短片"), titles(works));
        assertEquals(Arrays.asList("收藏的预告"), titles(list(fragment(home, MyLikeListFragment.class).getView())));

        // a work is deleted from its page's share menu (its row opens the auto-advancing list, whose row opens the page), and leaves the list
        MoreVideoListActivity more = tap(host, rows(works, R.id.item_home_video_title).get(0), MoreVideoListActivity.class);
        VideoDetailActivity detail = tap(host, rows(more.findViewById(R.id.activity_more_video_recycleview), R.id.item_home_video_title).get(0), VideoDetailActivity.class);
        detail.findViewById(R.id.fragment_video_detail_edit_comment_share).performClick();
        AppHost.run(300);
        // choose picks the menu entry with the given text, here the delete entry.
        choose("删除");
        // The server marks the video with flagStatus 1; its record stays.
        assertEquals("1", AppHost.server().record("videos", "pkId", "78" + code + "1").getString("flagStatus"));
        // The works list held from before is now empty, so the home page refreshed that list in
        // place.
        assertTrue(titles(works).isEmpty());
    }

    /**
     * Reads the title of each row that has a title view, in row order; a list with no such rows
     * gives an empty result.
     */
    private static java.util.List<String> titles(RecyclerView list) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (View row : rows(list, R.id.item_home_video_title)) out.add(text(row, R.id.item_home_video_title));
        return out;
    }

    @Test
    public void fansAndFollowsListsOpenProfiles() throws Exception {
        JSONObject me = newUser("人气王");
        String code = me.getString("userCode");
        follow("20000003", code);
        follow("20000002", code);
        follow(code, "20000004");
        MainActivity main = myPage(host, me);

        FriendAboutMeActivity fans = tap(host, main.findViewById(R.id.fragment_my_fans_box), FriendAboutMeActivity.class);
        RecyclerView list = fans.findViewById(R.id.activity_friends_aboutme_xrecyclerview);
        java.util.List<View> rows = rows(list, R.id.item_friends_aboutme_name);
        // the newest fan first; one I don't follow back offers to follow
        assertEquals("光影小王", text(rows.get(0), R.id.item_friends_aboutme_name));
        assertEquals("剧组小李", text(rows.get(1), R.id.item_friends_aboutme_name));
        assertEquals("+关注", text(rows.get(0), R.id.item_friends_aboutme_follow_btn));
        // Tapping a fan's row opens that user's profile.
        OtherUserFileActivity profile = tap(host, rows.get(0), OtherUserFileActivity.class);
        assertEquals("光影小王", text(profile, R.id.fragment_my_userinfo_uname));
        // Closing the fans list returns to the main page for the follows list.
        fans.finish();

        FriendAboutMeActivity follows = tap(host, main.findViewById(R.id.fragment_my_collection_box), FriendAboutMeActivity.class);
        rows = rows(follows.findViewById(R.id.activity_friends_aboutme_xrecyclerview), R.id.item_friends_aboutme_name);
        // The follows list holds just my one follow, and its button shows it as followed.
        assertEquals(1, rows.size());
        assertEquals("橙意影业", text(rows.get(0), R.id.item_friends_aboutme_name));
        assertEquals("已关注", text(rows.get(0), R.id.item_friends_aboutme_follow_btn));
    }

    @Test
    public void anotherUsersProfileFollowsBlocksAndReports() throws Exception {
        JSONObject me = newUser("路人甲");
        String code = me.getString("userCode");
        // A single photo for user 20000003, so that user's photo wall should hold exactly one
        // item.
        seed("photos", "pkId", "79" + code, "userCode", "20000003", "upUrl", AppHost.server().url() + "orange/image/p1.jpg", "upIndex", 0);
        MainActivity main = signIn(host, me);
        // newInstance starts the profile from the main activity; runUntil then picks up that
        // screen.
        OtherUserFileActivity.newInstance(main, "20000003");
        OtherUserFileActivity profile = host.runUntil(OtherUserFileActivity.class, 5000);
        AppHost.run(2000);
        assertEquals("剧组小李", text(profile, R.id.fragment_my_userinfo_uname));
        // The header shows the user code after a label.
        assertEquals("丑橘号：20000003", text(profile, R.id.fragment_my_userinfo_ucode));
        // the photo wall of U getPhotos
        OtherUserInfoFragment info = fragment(profile, OtherUserInfoFragment.class);
        assertEquals(1, list(info.getView()).getAdapter().getItemCount());

        View followBtn = profile.findViewById(R.id.activity_other_user_file_follow_btn);
        assertEquals("+关注", ((android.widget.TextView) followBtn).getText().toString());
        // The button text flips once the server accepts, and the follows collection then has me as
        // a fan of 20000003.
        followBtn.performClick();
        AppHost.run(1500);
        assertEquals("已关注", ((android.widget.TextView) followBtn).getText().toString());
        assertTrue(isFollowing(code, "20000003"));

        // more: block, then the menu offers to unblock
        profile.findViewById(R.id.fragment_my_title_more_btn).performClick();
        AppHost.run(300);
        choose("拉黑");
        assertEquals("操作成功", toast());
        // Blocking stores a blacks record whose user field is my code; unblocking removes it, so
        // record returns null.
        assertNotNull(AppHost.server().record("blacks", "user", code));
        profile.findViewById(R.id.fragment_my_title_more_btn).performClick();
        AppHost.run(300);
        choose("取消拉黑");
        assertEquals(null, AppHost.server().record("blacks", "user", code));

        // The third use of the menu opens the report screen.
        profile.findViewById(R.id.fragment_my_title_more_btn).performClick();
        AppHost.run(300);
        choose("举报");
        assertNotNull(host.runUntil(ReportVideoActivity.class, 5000));
    }

    /**
     * Scans every follows record for one with this fan and user; no records or no match gives
     * false.
     */
    private static boolean isFollowing(String fan, String user) {
        for (JSONObject f : AppHost.server().records("follows")) {
            if (fan.equals(f.getString("fan")) && user.equals(f.getString("user"))) return true;
        }
        return false;
    }

    @Test
    public void otherHomePageShowsTheirWorksAndFollows() throws Exception {
        JSONObject me = newUser("访客");
        MainActivity main = signIn(host, me);
        // Opens 20000004's home page before following that user.
        OtherMainPageActivity.newInstance(main, "20000004");
        OtherMainPageActivity page = host.runUntil(OtherMainPageActivity.class, 5000);
        AppHost.run(2500);
        assertEquals("橙意影业", text(page, R.id.fragment_my_userinfo_uname));
        // At least one work is listed for that user.
        assertTrue(list(fragment(page, OtherWorksListFragment.class).getView()).getAdapter().getItemCount() > 0);
        page.findViewById(R.id.layout_userinfo_about_follow_btn).performClick();
        AppHost.run(1500);
        assertEquals("已关注", text(page, R.id.layout_userinfo_about_follow_btn));
        assertTrue(isFollowing(me.getString("userCode"), "20000004"));
        // opened again, a work's row knows the follow: 已关注 leads to the uploader and keeps it
        OtherMainPageActivity.newInstance(main, "20000004");
        page = host.runUntil(OtherMainPageActivity.class, 5000);
        AppHost.run(2500);
        // The first work row of the reopened page.
        View work = rows(list(fragment(page, OtherWorksListFragment.class).getView()), R.id.item_home_video_title).get(0);
        assertEquals("已关注", text(work, R.id.item_home_video_collection_btn));
        // Clicking the followed button leads to the uploader's profile and leaves the follow in
        // place, as the server check after it shows.
        work.findViewById(R.id.item_home_video_collection_btn).performClick();
        assertNotNull(host.runUntil(OtherUserFileActivity.class, 3000));
        assertTrue(isFollowing(me.getString("userCode"), "20000004"));
    }

    @Test
    public void myQrCodeAndInviteCode() throws Exception {
        JSONObject me = newUser("二维码君");
        MainActivity main = myPage(host, me);
        // The QR button on the my page opens QrCodeActivity with my name and id.
        QrCodeActivity qr = tap(host, main.findViewById(R.id.layout_userinfo_qrcode_btn), QrCodeActivity.class);
        assertEquals("二维码君", text(qr, R.id.activity_qr_code_uname));
        assertEquals("丑橘ID：" + me.getString("userCode"), text(qr, R.id.activity_qr_code_uid));
        // The image view must hold a BitmapDrawable, the form the QR image is set in.
        assertTrue(((ImageView) qr.findViewById(R.id.activity_qr_code_iv)).getDrawable() instanceof BitmapDrawable);
        qr.findViewById(R.id.activity_qr_code_save_iv).performClick();
        assertEquals("保存到相册成功", toast());
        qr.finish();

        // The invite-code entry opens the same activity class in another mode, with its own title
        // and button text.
        QrCodeActivity invite = tap(host, main.findViewById(R.id.layout_userinfo_invi_code_btn_title), QrCodeActivity.class);
        assertEquals("邀请好友注册", text(invite, R.id.activity_qr_code_save_iv));
        assertEquals("我的邀请码", text(invite, R.id.tv_title_bar_title));
        // its scan button opens the scanner, and what it reads opens here
        tap(host, invite.findViewById(R.id.activity_qr_code_save_scan), MipcaCaptureActivity.class);
        // The scanner's answer goes to the invite screen as a result, holding a personal-page
        // address built from ScanUtils.API_FOR_PERSONAL for user 20000002; the screen then opens
        // that user's profile.
        shadowOf(invite).receiveResult(new Intent(invite, MipcaCaptureActivity.class), Activity.RESULT_OK, new Intent()
                .putExtra(CaptureFragment.RESULT_STRING, String.format(ScanUtils.API_FOR_PERSONAL, "https://share.example", "20000002")));
        assertNotNull(host.runUntil(OtherUserFileActivity.class, 5000));
    }
}
