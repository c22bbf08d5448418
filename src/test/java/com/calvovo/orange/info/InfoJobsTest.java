/*
 * Robolectric tests that drive the app's start screens and information feed through AppHost,
 * checking what is shown against the JSON data that AppHost.server() returns. Each test builds an
 * AppHost, launches the app or signs in, and then advances the app with AppHost.run, runUntil or
 * until before reading views from the info home fragment, its child fragments or the activities
 * they open. Many tests change that server data in place. Those that change a value other tests
 * rely on put it back, or check it before adding it. The helpers at the end find fragments,
 * ViewPager pages and XRecyclerView rows, whose positions are one past the app adapter's because
 * of the header row, and they count or look up server records.
 */
package com.calvovo.orange.info;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calvovo.orange.AppHost;
import com.calvovo.orange.R;
import com.calvovo.orange.film.activity.BuyTicketActivity;
import com.calvovo.orange.film.activity.FilmDetailActivity_V2;
import com.calvovo.orange.film.activity.PickCityActivity;
import com.calvovo.orange.film.activity.SearchInformationActivity;
import com.calvovo.orange.friendcircle.activity.OtherUserFileActivity;
import com.calvovo.orange.friendcircle.activity.PublisPicAndTextActivity;
import com.calvovo.orange.information.activity.InformationDetailActivity;
import com.calvovo.orange.information.fragment.InfomationCollectionFragment;
import com.calvovo.orange.information.fragment.InformationChildNewFragment;
import com.calvovo.orange.information.fragment.InformationNewFragment;
import com.calvovo.orange.information.fragment.InformationRecomendationFragment;
import com.calvovo.orange.ui.MainActivity;
import com.calvovo.orange.ui.main.activity.AdActivity;
import com.calvovo.orange.ui.main.activity.ByteDanceSplashActivity;
import com.calvovo.orange.ui.main.activity.LoginActivity;
import com.calvovo.orange.ui.main.activity.RewardVideoActivity;
import com.calvovo.orange.ui.main.activity.WebViewActivity;
import com.calvovo.orange.ui.main.fragment.HomeChildFragment;
import com.calvovo.orange.comm.BoundsPointManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start screens and the information feed, run from the launcher or the info home tab. */
@RunWith(RobolectricTestRunner.class)
public class InfoJobsTest {

    /**
     * Runs AppHost.server() once, before the first test of the class. The tests then read its
     * url() and data() throughout.
     */
    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    // ---- 1, 11: splash, own splash ad, web view ----

    @Test
    public void splashAdCountsDownToLoginWhenLoggedOut() throws Exception {
        // Launches with nobody signed in. runUntil advances the app for at most the given
        // milliseconds and returns the activity once it appears, or null if it does not; the
        // search test relies on the null.
        AppHost host = new AppHost();
        host.launch();
        AdActivity ad = host.runUntil(AdActivity.class, 10000);
        assertNotNull("status 0 leads to the own banner ad", ad);
        TextView skip = ad.findViewById(R.id.activity_ad_skip);
        assertEquals(View.VISIBLE, skip.getVisibility());
        // The label is read as soon as the ad appears, before any countdown tick. The 8000 ms
        // window below then covers the rest of the countdown and the move to the login page.
        assertEquals("3s 跳过", skip.getText().toString());
        assertNotNull("the countdown ends on the login page", host.runUntil(LoginActivity.class, 8000));
    }

    @Test
    public void splashAdTapOpensItsPageWithTitleAndBackLeadsToMain() throws Exception {
        AppHost host = new AppHost();
        host.launch();
        AdActivity ad = host.runUntil(AdActivity.class, 10000);
        // Tapping the ad image must both open the web page and close the ad, as the next two
        // checks show.
        ad.findViewById(R.id.activity_ad_image).performClick();
        WebViewActivity web = host.runUntil(WebViewActivity.class, 5000);
        assertTrue(ad.isFinishing());
        WebView view = web.findViewById(R.id.webView);
        // This is the same link that one banner carries, which the info home test opens through
        // clickBanner.
        assertEquals(AppHost.server().url() + "promo/summer", shadowOf(view).getLastLoadedUrl());
        assertEquals("a secure page loads no plain-http content", WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());
        // Robolectric's WebView loads nothing, so deliverTitle fetches the page from the local
        // server and hands its title to the chrome client. The title bar check that follows
        // depends on that callback.
        assertEquals("暑期观影季", deliverTitle(view));
        assertEquals("暑期观影季", ((TextView) web.findViewById(R.id.tv_title_bar_title)).getText().toString());
        // The ad passed along where the page came from, so going back starts MainActivity instead
        // of simply returning.
        web.onBackPressed();
        assertNotNull("from=AdActivity: back opens the main page", host.runUntil(MainActivity.class, 5000));
        assertTrue(web.isFinishing());
    }

    @Test
    public void byteDanceSplashWithoutAdGoesOnToMainWhenLoggedIn() throws Exception {
        AppHost host = new AppHost();
        // Signs in before launching so that the splash choice sees a logged-in user and ends on
        // the main page rather than the login page.
        host.signIn("13800000000", "123456");
        JSONObject data = AppHost.server().data();
        // Changes the server flag that picks the splash type. The finally block sets it back to
        // "0", because the other launch tests expect the app's own ad.
        data.put("csjSplashAdStatus", "1");
        try {
            host.launch();
            ByteDanceSplashActivity splash = host.runUntil(ByteDanceSplashActivity.class, 10000);
            assertNotNull("status 1 leads to the ByteDance splash", splash);
            // No ad ever arrives from the splash SDK here, so this checks that the splash moves on
            // by itself and finishes.
            assertNotNull(host.runUntil(MainActivity.class, 5000));
            assertTrue(splash.isFinishing());
        } finally {
            data.put("csjSplashAdStatus", "0");
        }
    }

    // ---- 2: rewarded video ad ----

    @Test
    public void rewardVideoBannerClosesWithoutAdAndTheRewardAddsPoints() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = host.signIn("13800000000", "123456");
        // Waits for the home page to load its banners, because clickBanner finds the target page
        // by the banner list's order.
        AppHost.run(2000);
        clickBanner(home(main), "ad://reward");
        RewardVideoActivity reward = host.runUntil(RewardVideoActivity.class, 5000);
        AppHost.run(500);
        assertTrue("no ad loads, so it closes", reward.isFinishing());

        // Counts the user's type-11 point records before the reward. The activity closed without
        // showing an ad, so the reward path is called directly on the manager, and exactly one new
        // record is expected afterwards.
        int before = pointLogs("20000001", 11);
        BoundsPointManager.getInstance().watchAdVideo(main);
        AppHost.run(1500);
        assertEquals(before + 1, pointLogs("20000001", 11));
        assertEquals("恭喜获得20橘瓣!", ShadowToast.getTextOfLatestToast());
    }

    // ---- 4: info home ----

    @Test
    public void infoHomeShowsBannersFilmStripsAndSubTabsOpeningOnRecommended() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = host.signIn("13800000000", "123456");
        // Waits long enough for the banners, both film lists and the sub-tabs to be filled from
        // the server.
        AppHost.run(3000);
        InformationNewFragment home = home(main);
        // The banner view wraps its ViewPager as its first child, and the pager has one page per
        // server banner.
        ViewPager banner = (ViewPager) ((ViewGroup) home.getView().findViewById(R.id.fragment_child_information_banner)).getChildAt(0);
        assertEquals(AppHost.server().data().getJSONArray("banners").size(), banner.getAdapter().getCount());
        RecyclerView hot = home.getView().findViewById(R.id.fragment_home_new_info_hot_film_RecyclerView);
        RecyclerView coming = home.getView().findViewById(R.id.fragment_home_new_info_wait_film_RecyclerView);
        assertEquals(3, hot.getAdapter().getItemCount());
        assertEquals(2, coming.getAdapter().getItemCount());
        assertEquals("全部3部 >", text(home.getView(), R.id.fragment_home_new_info_hot_film_total));
        assertEquals("星河彼岸", text(holder(hot, 0).itemView, R.id.info_page_hot_spot_item_name));
        // Switching to the coming-soon list reuses the same total label. It changes from the hot
        // count of 3 to the coming count of 2.
        home.getView().findViewById(R.id.fragment_home_new_wait_film_tv).performClick();
        assertEquals("全部2部 >", text(home.getView(), R.id.fragment_home_new_info_hot_film_total));
        assertEquals("8月16日上映", text(holder(coming, 0).itemView, R.id.info_page_hot_spot_item_publish_date));

        holder(coming, 0).itemView.performClick();
        assertNotNull(host.runUntil(FilmDetailActivity_V2.class, 5000));

        TabLayout tabs = home.getView().findViewById(R.id.fragment_home_new_tablayout);
        assertEquals("关注", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.layout_friend_tab_tv)).getText().toString());
        // The sub-tab pager starts on item 1, the recommended tab, and not on the follow tab at
        // index 0.
        assertEquals(1, ((ViewPager) home.getView().findViewById(R.id.fragment_home_new_viewpager)).getCurrentItem());

        // This banner link names post 501, so the detail page must show the title of moment 501.
        clickBanner(home, "info://501");
        InformationDetailActivity detail = host.runUntil(InformationDetailActivity.class, 5000);
        AppHost.run(1000);
        assertEquals("《星河彼岸》定档七月", text(detail.getWindow().getDecorView(), R.id.activity_information_detail_title));
        clickBanner(home, AppHost.server().url() + "promo/summer");
        assertNotNull(host.runUntil(WebViewActivity.class, 5000));

        // This tap opens a PopupWindow rather than an activity. The latest popup is taken from the
        // application's shadow, and its second entry leads to the publish screen.
        home.getView().findViewById(R.id.fragment_home_new_film_image_holder).performClick();
        AppHost.run(500);
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("发布话题", text(menu, R.id.layout_pop_for_publish_second));
        menu.findViewById(R.id.layout_pop_for_publish_second).performClick();
        assertNotNull(host.runUntil(PublisPicAndTextActivity.class, 5000));
    }

    @Test
    public void buyingWithoutCityPicksOneFirstThenOpensTheCinemas() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = host.signIn("13800000000", "123456");
        AppHost.run(3000);
        InformationNewFragment home = home(main);
        // With no city chosen yet, the region label shows its default text, and buying a ticket
        // must first send the user to the city picker.
        assertEquals("选择地区", text(home.getView(), R.id.fragment_home_new_region_selected));
        RecyclerView hot = home.getView().findViewById(R.id.fragment_home_new_info_hot_film_RecyclerView);
        holder(hot, 1).itemView.findViewById(R.id.info_page_hot_spot_item_btn).performClick();
        assertEquals("请先选择地区", ShadowToast.getTextOfLatestToast());
        PickCityActivity pick = host.runUntil(PickCityActivity.class, 5000);
        // Hands main the picker's result, code 57 with the chosen city extras, as the picker would
        // when it returns. The home then shows the city and carries on to the cinemas for the film
        // whose buy button was tapped.
        shadowOf(main).receiveResult(pick.getIntent(), 57,
                new android.content.Intent().putExtra("cityName", "上海").putExtra("cityId", "2"));
        assertEquals("上海", text(home.getView(), R.id.fragment_home_new_region_selected));
        assertNotNull("the interrupted purchase goes on", host.runUntil(BuyTicketActivity.class, 5000));
    }

    // ---- 5: follow tab ----

    @Test
    public void followTabShowsSuggestedUsersAndThePeopleIFollow() throws Exception {
        AppHost host = new AppHost();
        // The loop ORs every follow record into one flag. The link from user 20000001 to 20000002
        // is added only when it is missing, so running this test again does not add a duplicate.
        boolean follows = false;
        for (Object o : AppHost.server().data().getJSONArray("follows")) {
            follows |= "20000001".equals(((JSONObject) o).getString("fan")) && "20000002".equals(((JSONObject) o).getString("user"));
        }
        if (!follows) {
            AppHost.server().data().getJSONArray("follows").add(JSONObject.parseObject("{\"fan\":\"20000001\",\"user\":\"20000002\",\"time\":\"2023-05-01 20:00:00\"}"));
        }
        MainActivity main = host.signIn("13800000000", "123456");
        InformationNewFragment home = home(main);
        // The follow tab is selected before the run, so its child fragment exists and has loaded
        // by the time child() looks for it.
        tab(home, 0);
        AppHost.run(3000);
        InfomationCollectionFragment follow = child(home, InfomationCollectionFragment.class);
        RecyclerView suggested = follow.getView().findViewById(R.id.fragment_info_my_collection_xrecyclerview_v2);
        RecyclerView mine = follow.getView().findViewById(R.id.info_fragment_my_friend_xrecyclerview);
        // texts collects every shown label in the suggested list, so user names can be checked for
        // presence or absence whatever row they are on.
        List<String> suggestedNames = texts(suggested);
        assertTrue(suggestedNames.contains("橙意影业"));
        assertFalse("a followed user is not suggested", suggestedNames.contains("光影小王"));
        assertFalse("nor the user", suggestedNames.contains("橙子影迷"));
        assertTrue(texts(mine).contains("光影小王"));
        holder(suggested, 0).itemView.performClick();
        assertNotNull(host.runUntil(OtherUserFileActivity.class, 5000));
    }

    @Test
    public void followTabOfANewUserWhoFollowsNobodyStillSuggestsUsers() throws Exception {
        // Adds a fresh user who follows nobody, so the follow tab must handle an empty list of
        // followed users.
        AppHost.server().data().getJSONArray("users").add(JSONObject.parseObject("{\"pkId\":\"7801\",\"userCode\":\"20780001\","
                + "\"userName\":\"新来的影迷\",\"userTelephone\":\"13780000001\",\"password\":\"123456\",\"userSex\":\"女\","
                + "\"userBirthday\":\"1998-01-02 00:00:00\",\"userSign\":\"爱看电影\",\"userRegisterDate\":\"2024-01-02 10:00:00\",\"userRealAuthStatus\":\"00\"}"));
        MainActivity main = new AppHost().signIn("13780000001", "123456");
        assertNotNull(main);
        InformationNewFragment home = home(main);
        // the app prints what its list callbacks throw (ProgressSubscriber)
        java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
        java.io.PrintStream err = System.err;
        System.setErr(new java.io.PrintStream(printed, true));
        try {
            tab(home, 0);
            AppHost.run(3000);
        } finally {
            System.setErr(err);
        }
        InfomationCollectionFragment follow = child(home, InfomationCollectionFragment.class);
        List<String> suggested = texts(follow.getView().findViewById(R.id.fragment_info_my_collection_xrecyclerview_v2));
        assertTrue(suggested.toString(), suggested.contains("橙子影迷"));
        // The user follows nobody, so the app adapter of the followed-users list must be empty
        // even though the suggestions still load.
        assertEquals(0, innerAdapter(follow.getView().findViewById(R.id.info_fragment_my_friend_xrecyclerview)).getItemCount());
        // If a list callback of the follow fragment had thrown, its printed stack trace would name
        // the fragment's class.
        assertFalse(printed.toString(), printed.toString().contains(InfomationCollectionFragment.class.getName()));
    }

    // ---- 3, 6: recommended feed ----

    @Test
    public void recommendedFeedMixesPostsVideosAndPopcornWithoutAds() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = host.signIn("13800000000", "123456");
        // The recommended tab is the default page, so it loads without a tab tap. The longer wait
        // lets posts, videos and popcorn items all arrive.
        AppHost.run(4000);
        InformationRecomendationFragment rec = child(home(main), InformationRecomendationFragment.class);
        RecyclerView rv = rec.getView().findViewById(R.id.fragment_child_information_recyclerview);
        RecyclerView.Adapter inner = innerAdapter(rv);
        int docs = 0, videos = 0, popcorn = 0, ads = 0;
        // View types 0, 1 and 3 are posts, videos and popcorn videos. Every other type is counted
        // as an ad.
        for (int i = 0; i < inner.getItemCount(); i++) {
            int type = inner.getItemViewType(i);
            if (type == 0) docs++;
            else if (type == 1) videos++;
            else if (type == 3) popcorn++;
            else ads++;
        }
        assertEquals("the ad stand-ins report no ad", 0, ads);
        assertTrue(docs > 0 && videos > 0);
        assertEquals("popcorn videos at the code's slots 4, 8, ...", 3, inner.getItemViewType(4));
        assertEquals(3, inner.getItemViewType(8));
        assertTrue(popcorn >= 2);

        // holder takes an item index of the app adapter and adds one for the XRecyclerView header
        // row, so this is the popcorn item at slot 4.
        RecyclerView.ViewHolder pop = holder(rv, 4);
        assertEquals("十分钟看完经典科幻片", text(pop.itemView, R.id.item_popcorn_video_title));
        pop.itemView.performClick();
        WebViewActivity web = host.runUntil(WebViewActivity.class, 5000);
        // The popcorn item opens its video file in the web page, passed as the "url" extra built
        // from the server's address.
        assertEquals(AppHost.server().url() + "orange/video/pop1.mp4", web.getIntent().getStringExtra("url"));

        int v = firstOfType(inner, 1);
        RecyclerView.ViewHolder video = holder(rv, v);
        TextView collect = video.itemView.findViewById(R.id.item_home_video_likes);
        String name = text(video.itemView, R.id.item_home_video_title);
        // Finds the server record of the first video by its shown title, so the collect toggle can
        // be checked on both sides.
        JSONObject record = find("videos", "viName", name);
        boolean had = record.getJSONArray("collects").contains("20000001");
        int shown = Integer.parseInt(collect.getText().toString());
        collect.performClick();
        AppHost.run(1500);
        assertEquals(!had, record.getJSONArray("collects").contains("20000001"));
        // The expected count moves one step against the old state. For example, a shown count of 5
        // with no earlier collect must become 6, and 4 if the user had already collected it. The
        // holder is fetched again because the row may have been rebound.
        assertEquals(String.valueOf(shown + (had ? -1 : 1)), text(holder(rv, v).itemView, R.id.item_home_video_likes));

        int plays = record.getIntValue("viShowCount");
        ((cn.jzvd.JZVideoPlayer) holder(rv, v).itemView.findViewById(R.id.item_home_video)).startButton.performClick();
        AppHost.run(1000);
        assertEquals("playing in the list counts a play", plays + 1, record.getIntValue("viShowCount"));

        holder(rv, v).itemView.findViewById(R.id.item_home_video_share).performClick();
        AppHost.run(300);
        assertTrue("the share panel opens", shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // After the share popup, tapping the row opens the video detail and tapping the avatar
        // opens the poster's profile. The holder is fetched fresh each time.
        holder(rv, v).itemView.performClick();
        assertNotNull(host.runUntil(com.calvovo.orange.ui.video.activity.VideoDetailActivity.class, 5000));
        holder(rv, v).itemView.findViewById(R.id.item_home_video_avatar).performClick();
        assertNotNull(host.runUntil(OtherUserFileActivity.class, 5000));

        int d = firstOfType(inner, 0);
        // Counts the user's type-12 point records, the kind the check below expects from reading a
        // post, before the first post of the feed is opened.
        int read = pointLogs("20000001", 12);
        holder(rv, d).itemView.performClick();
        assertNotNull(host.runUntil(InformationDetailActivity.class, 5000));
        assertEquals("reading a post of the feed earns its points", read + 1, pointLogs("20000001", 12));
    }

    // ---- 7, 10: news feed, post detail, comments, likes ----

    @Test
    public void newsFeedListsNewestFirstAndLoadsTheNextPageAtTheEnd() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = host.signIn("13800000000", "123456");
        InformationNewFragment home = home(main);
        // Tab 3 is the news feed. The first page holds 10 items.
        tab(home, 3);
        AppHost.run(3000);
        InformationChildNewFragment news = child(home, InformationChildNewFragment.class);
        RecyclerView rv = news.getView().findViewById(R.id.fragment_child_information_recyclerview);
        List<String> expected = newsTitlesNewestFirst();
        assertEquals(10, innerAdapter(rv).getItemCount());
        // Tries at most five times to trigger the next page. The loop stops as soon as the count
        // of the app adapter is no longer 10.
        for (int i = 0; i < 5 && innerAdapter(rv).getItemCount() == 10; i++) {
            // from the top each time: a list already at its end doesn't scroll, and only a scroll asks for more
            rv.scrollToPosition(0);
            AppHost.run(100);
            rv.smoothScrollToPosition(rv.getAdapter().getItemCount() - 1);
            RecyclerView.Adapter inner = innerAdapter(rv);
            // Waits up to 1500 ms for the count to change. The adapter is captured in a final
            // local so the lambda can read it.
            AppHost.until(() -> inner.getItemCount() != 10, 1500);
        }
        // A second page of 10 brings 20 items, or fewer if the server has fewer than 20 news
        // posts.
        assertEquals(Math.min(20, expected.size()), innerAdapter(rv).getItemCount());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < innerAdapter(rv).getItemCount(); i++) {
            shown.add(text(holder(rv, i).itemView, R.id.item_information_title));
        }
        // The shown titles must equal the first entries of the server's news list sorted newest
        // first, in the same order.
        assertEquals(expected.subList(0, shown.size()), shown);
    }

    @Test
    public void postDetailShowsCommentsAndTakesANewOneAndLikes() throws Exception {
        AppHost host = new AppHost();
        // Signs in as a second account, whose likes are stored under user code 20000003 in the
        // checks below.
        MainActivity main = host.signIn("13800000002", "abcdef");
        InformationNewFragment home = home(main);
        tab(home, 3);
        AppHost.run(3000);
        RecyclerView rv = child(home, InformationChildNewFragment.class).getView().findViewById(R.id.fragment_child_information_recyclerview);
        // The row position is the post's index in the newest-first order, because the feed lists
        // news in that order.
        int pos = newsTitlesNewestFirst().indexOf("《星河彼岸》定档七月");
        JSONObject post = find("moments", "pkId", "501");
        // Reads the view count before opening the post. The detail page must show one more, since
        // opening it counts a view.
        int views = post.getIntValue("moShowCount");
        holder(rv, pos).itemView.performClick();
        InformationDetailActivity detail = host.runUntil(InformationDetailActivity.class, 5000);
        AppHost.run(1500);
        View root = detail.getWindow().getDecorView();
        assertEquals("橙意影业", text(root, R.id.activity_information_detail_publish_user));
        assertEquals((views + 1) + "阅读", text(root, R.id.activity_information_detail_show_count));
        // The post body is shown with loadData and not by URL, so its HTML is read from the
        // WebView's shadow.
        assertTrue(shadowOf((WebView) root.findViewById(R.id.activity_information_detail_web)).getLastLoadData().data
                .contains("IMAX版本同步"));
        RecyclerView comments = root.findViewById(R.id.activity_information_detail_comment_list);
        List<String> before = texts(comments);
        // Comments are listed with the one starting with "期待七月" before the one starting with
        // "IMAX版必须二刷", and a reply count label is shown.
        assertTrue(before.indexOf("期待七月") < before.indexOf("IMAX版必须二刷"));
        assertTrue(before.contains("1条回复"));

        EditText input = root.findViewById(R.id.layout_comment_edit);
        // Sending with an empty box only shows a toast. With text, the comment is posted under the
        // signed-in user's name, shown first and the box is cleared.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        input.setText("七月见");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppHost.run(2000);
        assertTrue("the new comment shows first", texts(holder(comments, 0).itemView).contains("七月见"));
        assertEquals("剧组小李", find("comments", "vcContent", "七月见").getString("vcUserName"));
        assertEquals("", input.getText().toString());

        TextView like = root.findViewById(R.id.activity_information_detail_like_count);
        // Clicking like toggles it on the server and adds or removes one from the shown count. The
        // second click puts the like back to how it started.
        int likes = post.getJSONArray("moLikeList").size();
        boolean had = post.getJSONArray("moLikeList").contains("20000003");
        like.performClick();
        AppHost.run(1000);
        assertEquals(!had, post.getJSONArray("moLikeList").contains("20000003"));
        assertEquals(String.valueOf(likes + (had ? -1 : 1)), like.getText().toString());
        like.performClick();
        AppHost.run(1000);
        assertEquals(had, post.getJSONArray("moLikeList").contains("20000003"));
    }

    @Test
    public void aDoubleTapLikesOnceAsTheServerRefusesTheSecondLike() throws Exception {
        AppHost host = new AppHost();
        JSONObject post = find("moments", "pkId", "502");
        // Clears any earlier like by this user first, so the first click adds one and the second
        // click, made before the app runs, is refused by the server.
        post.getJSONArray("moLikeList").remove("20000001");
        MainActivity main = host.signIn("13800000000", "123456");
        InformationNewFragment home = home(main);
        tab(home, 3);
        AppHost.run(3000);
        RecyclerView rv = child(home, InformationChildNewFragment.class).getView().findViewById(R.id.fragment_child_information_recyclerview);
        int pos = newsTitlesNewestFirst().indexOf("暑期档片单公布");
        TextView like = holder(rv, pos).itemView.findViewById(R.id.item_information_likes);
        int shown = Integer.parseInt(like.getText().toString());
        like.performClick();
        like.performClick();
        AppHost.run(2000);
        // Only one like by this user may be stored and the count may rise by only one. The like is
        // then removed again, so other tests see the post as before.
        assertEquals(1, java.util.Collections.frequency(post.getJSONArray("moLikeList"), "20000001"));
        assertEquals(String.valueOf(shown + 1), text(holder(rv, pos).itemView, R.id.item_information_likes));
        post.getJSONArray("moLikeList").remove("20000001");
    }

    // ---- 8: trailers ----

    @Test
    public void trailersTabShowsTheTrailerChannel() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = host.signIn("13800000000", "123456");
        InformationNewFragment home = home(main);
        // Tab 2 holds the trailer channel, shown by a HomeChildFragment list of videos of that
        // type only.
        tab(home, 2);
        AppHost.run(3000);
        RecyclerView rv = child(home, HomeChildFragment.class).getView().findViewById(R.id.fragment_home_child_listView);
        List<String> titles = texts(rv);
        assertTrue(titles.contains("《星河彼岸》终极预告"));
        assertFalse("only the trailer type", titles.contains("《夏夜》片场花絮"));
    }

    // ---- 9: search ----

    @Test
    public void searchFromTheHomeBoxFindsNewsByKeyword() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = host.signIn("13800000000", "123456");
        AppHost.run(1000);
        EditText box = home(main).getView().findViewById(R.id.fragment_home_new_film_search);
        // A blank keyword must start no search, and runUntil with 500 ms returns null. A keyword
        // with spaces around it is trimmed before the search page gets it.
        box.setText("  ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull("an empty keyword starts no search", host.runUntil(SearchInformationActivity.class, 500));
        box.setText(" 暑期 ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchInformationActivity search = host.runUntil(SearchInformationActivity.class, 5000);
        AppHost.run(1500);
        RecyclerView rv = search.findViewById(R.id.activity_search_film_recyclerview);
        assertEquals("暑期", ((EditText) search.findViewById(R.id.activity_search_film_search)).getText().toString());
        // Exactly one news post matches the trimmed keyword.
        assertEquals(1, innerAdapter(rv).getItemCount());
        assertEquals("暑期档片单公布", text(holder(rv, 0).itemView, R.id.item_information_title));

        EditText field = search.findViewById(R.id.activity_search_film_search);
        // Searching again from the results page replaces the list. A word with no match empties it
        // and shows the empty-state text.
        field.setText("没有这个词");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.run(1500);
        assertEquals(0, innerAdapter(rv).getItemCount());
        assertTrue(texts(search.getWindow().getDecorView()).contains("很抱歉，没有相关内容"));
    }

    // ---- 12: image viewers ----

    @Test
    public void imageViewersShowThePickedImagesAndPageBetweenThem() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = host.signIn("13800000000", "123456");
        ArrayList<String> files = new ArrayList<>();
        // Writes three small PNG files to the cache dir, like the paths a gallery picker returns.
        for (int i = 0; i < 3; i++) files.add(png("picked" + i));
        // Opens the app's preview on index 1 of three files.
        com.calvovo.orange.ui.main.activity.ImagePreviewActivity.intentActivity(main, files, 1);
        Activity preview = host.runUntil(com.calvovo.orange.ui.main.activity.ImagePreviewActivity.class, 5000);
        AppHost.run(1500);
        ViewPager pager = preview.findViewById(R.id.activity_picture_preview_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        AppHost.run(1000);
        // Once page 2 is current and laid out, it must hold a decoded image. Tapping it finishes
        // the preview.
        assertNotNull(((android.widget.ImageView) page(pager, 2)).getDrawable());
        page(pager, 2).performClick();
        assertTrue("a tap closes it", preview.isFinishing());

        // The photo picker's own viewer is opened through host.open with the same paths. Its title
        // shows the current page counted from 1 out of the total, so index 1 shows "2/3".
        com.belnera.component.photopicker.intent.PhotoPreviewIntent intent =
                new com.belnera.component.photopicker.intent.PhotoPreviewIntent(main, false);
        intent.setPhotoPaths(files);
        intent.setCurrentItem(1);
        Activity photos = host.open(intent);
        ViewPager photoPager = photos.findViewById(R.id.viewPager);
        assertEquals(3, photoPager.getAdapter().getCount());
        assertEquals("2/3", text(photos.getWindow().getDecorView(), R.id.tv_title_bar_title));
        photoPager.setCurrentItem(2);
        AppHost.run(500);
        assertEquals("3/3", text(photos.getWindow().getDecorView(), R.id.tv_title_bar_title));
    }

    // ---- helpers ----

    /** What the browser engine does once the page is in: reads its title and tells the chrome client. */
    private static String deliverTitle(WebView view) throws Exception {
        // Reads the whole response in one token, since the \A delimiter matches only at the start
        // of input. The text between the first <title> and </title> is cut out; the +7 skips the
        // opening tag. A page without both tags throws StringIndexOutOfBoundsException.
        String html;
        try (InputStream in = new URL(shadowOf(view).getLastLoadedUrl()).openStream()) {
            html = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        String title = html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>"));
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, title);
        return title;
    }

    private static InformationNewFragment home(MainActivity main) {
        // Searches the activity's top-level fragments. If the info home is not among them, it
        // fails with an AssertionError.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof InformationNewFragment) return (InformationNewFragment) f;
        }
        throw new AssertionError("no info home");
    }

    /** Taps the info home's sub-tab (0 follow, 1 recommended, 2 trailers, 3 news). */
    private static void tab(InformationNewFragment home, int index) {
        TabLayout tabs = home.getView().findViewById(R.id.fragment_home_new_tablayout);
        // Clicks the tab's custom view, which carries the tab's label, rather than selecting the
        // tab in code.
        tabs.getTabAt(index).getCustomView().performClick();
    }

    private static <T extends Fragment> T child(Fragment parent, Class<T> cls) {
        // Returns the first child fragment of the given class. The pager creates a child only when
        // its page is near the current one, so callers select the tab first.
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** Turns the banner to the page of the given link and taps it. */
    private static void clickBanner(InformationNewFragment home, String link) throws Exception {
        com.alibaba.fastjson.JSONArray banners = AppHost.server().data().getJSONArray("banners");
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < banners.size(); i++) order.add(i);
        // Sorts banner indices by bcIndex to get the order the pager shows them in. For example,
        // banners with bcIndex 2, 0, 1 give order [1, 2, 0], so a link on banner 0 is at page 2.
        order.sort((a, b) -> banners.getJSONObject(a).getIntValue("bcIndex") - banners.getJSONObject(b).getIntValue("bcIndex"));
        int position = -1;
        // The last matching banner wins. If none matches, position stays -1 and page() fails with
        // an AssertionError.
        for (int i = 0; i < order.size(); i++) {
            if (link.equals(banners.getJSONObject(order.get(i)).getString("bcUrl"))) position = i;
        }
        ViewPager pager = (ViewPager) ((ViewGroup) home.getView().findViewById(R.id.fragment_child_information_banner)).getChildAt(0);
        // Jumps without animation so the target page is laid out after the short run, and then
        // clicks it.
        pager.setCurrentItem(position, false);
        AppHost.run(300);
        page(pager, position).performClick();
    }

    /** The view of a ViewPager's page. */
    private static View page(ViewPager pager, int position) throws Exception {
        // A ViewPager child's page number is kept in the private position field of its
        // LayoutParams, so it is read by reflection. Decor views are skipped. Only pages the pager
        // has attached, the current one and its neighbours, can be found.
        Field f = ViewPager.LayoutParams.class.getDeclaredField("position");
        f.setAccessible(true);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLayoutParams() instanceof ViewPager.LayoutParams && !((ViewPager.LayoutParams) child.getLayoutParams()).isDecor
                    && f.getInt(child.getLayoutParams()) == position) return child;
        }
        throw new AssertionError("page " + position + " not shown");
    }

    /** The app's own adapter inside an XRecyclerView (which adds a header and a footer row). */
    private static RecyclerView.Adapter innerAdapter(RecyclerView rv) throws Exception {
        // The field is looked up even for a plain RecyclerView, which then just gets getAdapter().
        // An XRecyclerView wraps the app adapter, so that adapter's counts and view types leave
        // out the header and footer rows.
        Field f = com.jcodecraeer.xrecyclerview.XRecyclerView.class.getDeclaredField("adapter");
        f.setAccessible(true);
        return rv instanceof com.jcodecraeer.xrecyclerview.XRecyclerView ? (RecyclerView.Adapter) f.get(rv) : rv.getAdapter();
    }

    /** The holder of the app adapter's item, scrolled into view. */
    private static RecyclerView.ViewHolder holder(RecyclerView rv, int item) {
        // Adds one for the XRecyclerView header row. It scrolls there and runs the app 200 ms so
        // the row is laid out; if no holder exists at that position, the assertion fails.
        int position = rv instanceof com.jcodecraeer.xrecyclerview.XRecyclerView ? item + 1 : item;
        rv.scrollToPosition(position);
        AppHost.run(200);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("item " + item + " not laid out", h);
        return h;
    }

    private static int firstOfType(RecyclerView.Adapter inner, int type) {
        // Linear scan of the app adapter's positions. It fails if no item has the type.
        for (int i = 0; i < inner.getItemCount(); i++) if (inner.getItemViewType(i) == type) return i;
        throw new AssertionError("no item of type " + type);
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the id does not belong to a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of every shown TextView under the view, in order. */
    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        // Walks the tree depth first, parent before children. isShown also drops views inside a
        // hidden parent. An EditText counts as a TextView, so its text is included.
        if (root instanceof TextView && root.isShown()) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    /** The server's news titles, newest first: the order the news tab asks for. */
    private static List<String> newsTitlesNewestFirst() {
        List<JSONObject> news = new ArrayList<>();
        for (Object o : AppHost.server().data().getJSONArray("moments")) {
            JSONObject m = (JSONObject) o;
            // Keeps news posts whose flagStatus is not "1", as the news tab lists them.
            if ("资讯".equals(m.getString("moType")) && !"1".equals(m.getString("flagStatus"))) news.add(m);
        }
        // Sorts by descending string comparison of moDatetime. This matches time order for
        // zero-padded "yyyy-MM-dd HH:mm:ss" values like those in this data.
        news.sort((a, b) -> b.getString("moDatetime").compareTo(a.getString("moDatetime")));
        List<String> titles = new ArrayList<>();
        for (JSONObject m : news) {
            // moContent may be stored as a JSON object or as a JSON string, and both yield the
            // title.
            Object c = m.get("moContent");
            titles.add((c instanceof JSONObject ? (JSONObject) c : com.alibaba.fastjson.JSON.parseObject((String) c)).getString("title"));
        }
        return titles;
    }

    private static JSONObject find(String list, String key, String value) {
        // Returns the first record whose field equals the value, and fails if no record matches.
        // The record returned is the live server object, so tests can watch it change.
        for (Object o : AppHost.server().data().getJSONArray(list)) {
            if (value.equals(((JSONObject) o).getString(key))) return (JSONObject) o;
        }
        throw new AssertionError("no " + key + "=" + value + " in " + list);
    }

    private static int pointLogs(String user, int type) {
        int n = 0;
        // Counts the point records of one user and one bpType. Tests compare the counts taken
        // before and after an action.
        for (Object o : AppHost.server().data().getJSONArray("pointLogs")) {
            JSONObject p = (JSONObject) o;
            if (user.equals(p.getString("bpUserCode")) && p.getIntValue("bpType") == type) n++;
        }
        return n;
    }

    /** A small image file, as the gallery picker hands the app. */
    private static String png(String name) throws Exception {
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        // A 40 by 30 bitmap filled with one colour and written at full PNG quality into the cache
        // dir. The absolute path is returned.
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xFFFF8800);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
