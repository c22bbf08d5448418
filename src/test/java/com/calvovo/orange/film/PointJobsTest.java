/*
 * Exercises point-movie screenings and the box-office forecast. Each test signs in, reaches either
 * the film tab's activity page (film page 3) or the my page (main tab 3), and checks rows, toasts
 * and the groupSessions records the AppHost server holds. pointList and activityPage select a
 * TabLayout tab, give it 1500 to load, and take the fragment from the pager's
 * FragmentPagerAdapter; page does the same on MyActiviteActivity and returns the fragment's view.
 * The helpers at the end read a step count by reflection, find a view by type, and look up a
 * user's launch or join among the server records.
 */
package com.calvovo.orange.film;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calvovo.orange.AppHost;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.film.activity.PointMovieActivity;
import com.calvovo.orange.film.activity.PointMovieJoinActivity;
import com.calvovo.orange.film.activity.PointMovieSubmitSucessActivity;
import com.calvovo.orange.film.activity.SearchActivityForBoxOfficeActivity;
import com.calvovo.orange.film.activity.SelectCinemaActivity;
import com.calvovo.orange.film.fragment.FilmActivityFragment;
import com.calvovo.orange.film.fragment.FilmFragment;
import com.calvovo.orange.film.test.HorizontalStepViewTest;
import com.calvovo.orange.ui.MainActivity;
import com.calvovo.orange.ui.main.activity.PointActiveActivity;
import com.calvovo.orange.ui.main.activity.PointMovieBuyTicketDetailActivity;
import com.calvovo.orange.ui.main.activity.TicketOrderActivity;
import com.calvovo.orange.ui.organizeorange.activity.MyActiviteActivity;
import com.calvovo.orange.ui.organizeorange.activity.MyPosterActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static com.calvovo.orange.AppHost.bound;
import static com.calvovo.orange.AppHost.rows;
import static com.calvovo.orange.AppHost.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Point-movie screenings and the box-office forecast, from the film tab's activity page and my page. */
@RunWith(RobolectricTestRunner.class)
public class PointJobsTest extends FilmTestBase {

    /**
     * Runs once for the class, so the server that AppHost.server returns exists before any test
     * signs in.
     */
    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    // ---- 1, 2: the point-movie film list and a film's detail ----

    @Test
    public void pointMovieListOpensTheFilmWithItsStepsAndReviews() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = host.signIn("13800000063", "123456");
        // pointList opens the point-movie tab of the film tab's activity page.
        RecyclerView films = pointList(main);
        assertEquals("latest show date first", Arrays.asList("山海之约", "星河彼岸", "迷雾追踪"), rows(films, R.id.item_activity_for_offline_name));
        // Row 1 is the second film in the date order. Its address field shows the cast line, not
        // an address.
        assertEquals("主演：林远、苏晴", rows(films, R.id.item_activity_for_offline_show_address).get(1));
        // The no-data panel is found from the list's parent and is the parent of
        // layout_nodata_btn. It must not be shown while the list has rows.
        assertFalse("no empty panel under a full list", ((View) ((View) films.getParent()).findViewById(R.id.layout_nodata_btn).getParent()).isShown());

        // Tapping a film row opens PointMovieActivity. The 1500 that follows lets its name,
        // director, sign-up count and reviews load.
        row(films, R.id.item_activity_for_offline_name, "星河彼岸").performClick();
        PointMovieActivity detail = host.runUntil(PointMovieActivity.class, 3000);
        AppHost.run(1500);
        assertEquals("星河彼岸", text(detail, R.id.activity_online_activity_detail_film_name));
        assertEquals("导演：陈默", text(detail, R.id.activity_online_activity_detail_film_dirctor));
        // The status line counts the sign-ups over the film's approved screenings, one here.
        assertEquals("one sign-up over the approved screenings", "已有1人报名", text(detail, R.id.activity_online_activity_detail_status));
        // steps reads the private list behind the step view, so this checks that four steps were
        // built, not how they are drawn.
        assertEquals(4, steps(detail.findViewById(R.id.activity_online_activity_detailstep_view)));
        RecyclerView reviews = detail.findViewById(R.id.activity_online_activity_detail_comment_recyclerview);
        assertTrue("the film's reviews (posts about it)", rows(reviews, R.id.item_organize_orange_comment_content).contains("点映场的音效震撼，结尾值得回味。"));
    }

    // ---- 3, 4, 5: launching a screening, refused while a field is missing ----

    @Test
    public void launchingAScreeningChecksEachFieldThenSubmitsAndGoesToMyPage() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = host.signIn("13800000063", "123456");
        // The publish button on a film row opens the launch form for that film, whose id the saved
        // launch later carries as filmPkId.
        row(pointList(main), R.id.item_activity_for_offline_name, "迷雾追踪").findViewById(R.id.item_activity_for_offline_publish).performClick();
        PointMovieJoinActivity join = host.runUntil(PointMovieJoinActivity.class, 3000);
        // tapText searches from the window's decor view for a view with the given text.
        View page = join.getWindow().getDecorView();

        // Each submit reports only the first missing field, in a fixed order: the people count,
        // then the cinema, then the time. Filling one field moves the toast on to the next.
        tapText(page, "提交");
        assertEquals("请选择观影人数", ShadowToast.getTextOfLatestToast());
        ((EditText) join.findViewById(R.id.activity_point_movie_join_pernum)).setText("20");
        tapText(page, "提交");
        assertEquals("请选择影院", ShadowToast.getTextOfLatestToast());
        // Tapping the first cinema before a city is chosen raises the address toast instead of
        // opening the cinema picker.
        join.findViewById(R.id.activity_point_movie_first_yingyuan).performClick();
        assertEquals("a cinema needs a city first", "请选择地址", ShadowToast.getTextOfLatestToast());

        // The city dialog gets 1500 to load, then its finish button accepts the default selection,
        // which fills the field as province and city.
        join.findViewById(R.id.activity_point_movie_select_city).performClick();
        AppHost.run(1500);
        ShadowDialog.getLatestDialog().findViewById(R.id.tx_finish).performClick();
        assertEquals("北京市-北京", text(join, R.id.activity_point_movie_select_city));

        // With a city set, the first cinema button opens SelectCinemaActivity on Beijing's three
        // cinemas. returnResult carries the chosen one back into the form.
        join.findViewById(R.id.activity_point_movie_first_yingyuan).performClick();
        SelectCinemaActivity cinemas = host.runUntil(SelectCinemaActivity.class, 3000);
        AppHost.run(1500);
        RecyclerView list = cinemas.findViewById(R.id.activity_select_cinema_recyclerview);
        assertEquals(Arrays.asList("橙光影城(朝阳大悦城店)", "星空国际影城", "东城老影院"), rows(list, R.id.item_select_cinema_name));
        row(list, R.id.item_select_cinema_name, "东城老影院").performClick();
        returnResult(join, cinemas);
        assertEquals("东城老影院", text(join, R.id.activity_point_movie_first_yingyuan));
        // The second cinema button fills the alternative cinema through the same picker and
        // returnResult round trip.
        join.findViewById(R.id.activity_point_movie_second_yingyuan).performClick();
        cinemas = host.runUntil(SelectCinemaActivity.class, 3000);
        AppHost.run(1500);
        row(cinemas.findViewById(R.id.activity_select_cinema_recyclerview), R.id.item_select_cinema_name, "星空国际影城").performClick();
        returnResult(join, cinemas);
        tapText(page, "提交");
        assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());

        // The date is set on the DatePicker found inside the dialog, then confirmed with the
        // positive button. The day is 12 days after today, taken from the test device's current
        // date.
        join.findViewById(R.id.activity_point_movie_select_date).performClick();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 12);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) find(picker.getWindow().getDecorView(), DatePicker.class)).updateDate(day.get(Calendar.YEAR),
                day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        ((AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.run(500);
        tapText(page, "提交");
        // The last submit must reach the success screen within 5000.
        PointMovieSubmitSucessActivity done = host.runUntil(PointMovieSubmitSucessActivity.class, 5000);
        assertNotNull(done);
        // The launch is the last groupSessions record of user 20000063. It starts under review
        // with flagStatus "2" and stores the first and the alternative cinema as separate objects.
        JSONObject launched = lastLaunch("20000063");
        assertEquals("1003", launched.getString("filmPkId"));
        assertEquals("20", launched.getString("expectedAttendance"));
        assertEquals("under review", "2", launched.getString("flagStatus"));
        assertEquals("东城老影院", launched.getJSONObject("qmmCinema").getString("cinemaName"));
        assertEquals("星空国际影城", launched.getJSONObject("qmmCinemaAlternative").getString("cinemaName"));

        // The success screen's button finishes on main pager item 3, the my page.
        done.findViewById(R.id.activity_point_movie_goto_personal).performClick();
        AppHost.run(500);
        assertEquals(3, ((ViewPager) main.findViewById(R.id.activity_main_new_viewpager)).getCurrentItem());
    }

    // ---- 6, 7: a film's screenings by week, one screening, joining it ----

    @Test
    public void screeningsFilterByWeekAndJoiningGoesToWeChatPay() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = host.signIn("13800000063", "123456");
        // The join-status button of a film row opens PointActiveActivity with that film's
        // screenings across cities.
        row(pointList(main), R.id.item_activity_for_offline_name, "星河彼岸").findViewById(R.id.item_activity_for_offline_join_status).performClick();
        PointActiveActivity sessions = host.runUntil(PointActiveActivity.class, 3000);
        AppHost.run(1500);
        RecyclerView list = sessions.findViewById(R.id.activity_point_active_xrecyclerview);
        assertEquals("soonest first", Arrays.asList("橙光影城(朝阳大悦城店)", "星空国际影城", "浦江影城"), rows(list, R.id.item_film_address));

        // The filter popup's two-weeks-after option leaves only the screening that is at least
        // that far off.
        tapText(sessions.getWindow().getDecorView(), "筛选");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.layout_pop_two_week_after).performClick();
        AppHost.run(1500);
        assertEquals(Collections.singletonList("浦江影城"), rows(list, R.id.item_film_address));

        // bound(list).get(0) is the first bound row, the single screening left after filtering.
        bound(list).get(0).performClick();
        PointMovieBuyTicketDetailActivity detail = host.runUntil(PointMovieBuyTicketDetailActivity.class, 3000);
        AppHost.run(1500);
        assertEquals("浦江影城", text(detail, R.id.film_show_cinam_name));
        // The group size is 30 and nobody has signed up yet.
        assertEquals("30人成团", text(detail, R.id.jiren_chengtuan));
        assertEquals("已报名0人", text(detail, R.id.yibaoming_num));

        // The join button opens the order screen with the screening's single price.
        detail.findViewById(R.id.activity_organize_orange_detail_join_btn).performClick();
        TicketOrderActivity order = host.runUntil(TicketOrderActivity.class, 3000);
        assertEquals("￥39.90", text(order, R.id.activity_ticket_order_single_price));
        // Under Robolectric there is no WeChat client, so the first confirm ends at the install
        // toast. The join is stored before that, as WAITING_FOR_PAYMENT on session 803.
        order.findViewById(R.id.activity_ticket_order_confirm_btn).performClick();
        AppHost.run(2000);
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertEquals("WAITING_FOR_PAYMENT", joinOf("803", "20000063").getString("status"));
        // Because the first join is stored, a second confirm for the same user fails with the
        // order-failed toast.
        order.findViewById(R.id.activity_ticket_order_confirm_btn).performClick();
        AppHost.run(2000);
        assertEquals("joining twice is refused", "下单失败", ShadowToast.getTextOfLatestToast());

        // The poster screen shows the screening's film, and its address line begins with the
        // cinema name.
        detail.findViewById(R.id.activity_organize_orange_detail_my_poster_btn).performClick();
        MyPosterActivity poster = host.runUntil(MyPosterActivity.class, 3000);
        AppHost.run(1500);
        assertEquals("the screening's film", "星河彼岸", text(poster, R.id.activity_poster_video_name));
        assertTrue(text(poster, R.id.activity_my_poster_video_show_address).startsWith("浦江影城"));
    }

    @Test
    public void aScreeningsBarShowsItsSignUpsAgainstTheGroupSize() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = host.signIn("13800000063", "123456");
        // The Chaoyang screening already has one sign-up, so its bar is checked against the group
        // size.
        row(pointList(main), R.id.item_activity_for_offline_name, "星河彼岸").findViewById(R.id.item_activity_for_offline_join_status).performClick();
        PointActiveActivity sessions = host.runUntil(PointActiveActivity.class, 3000);
        AppHost.run(1500);
        row(sessions.findViewById(R.id.activity_point_active_xrecyclerview), R.id.item_film_address, "橙光影城(朝阳大悦城店)").performClick();
        PointMovieBuyTicketDetailActivity detail = host.runUntil(PointMovieBuyTicketDetailActivity.class, 3000);
        AppHost.run(1500);
        assertEquals("已报名1人", text(detail, R.id.yibaoming_num));
        // The bar's maximum is the group size and its progress is the sign-up count, 1 of 30 here.
        SeekBar bar = detail.findViewById(R.id.chengtuanrenshu_seekbar);
        assertEquals("the group size", 30, bar.getMax());
        assertEquals("one signed up of 30", 1, bar.getProgress());
    }

    // ---- 8, 9: my launched and joined screenings (my page) ----

    @Test
    public void myPageListsMyLaunchedScreeningsCancelsOneAndListsTheJoinedOnes() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = host.signIn("13800000064", "123456");
        // The my-point entry is found in the view of main tab 3. Account 13800000064 has one
        // launched and one joined screening.
        mainTab(main, 3).getView().findViewById(R.id.layout_userinfo_my_point).performClick();
        MyActiviteActivity mine = host.runUntil(MyActiviteActivity.class, 3000);
        AppHost.run(1500);
        // Page 0 lists the launched screenings; a launch under review offers cancel.
        RecyclerView launched = page(mine, 0).findViewById(R.id.fragment_my_publish_point_recyclerview);
        assertEquals(Collections.singletonList("迷雾追踪"), rows(launched, R.id.item_film_name));
        assertEquals("under review: can be canceled", "取消", rows(launched, R.id.item_film_cancle_btn).get(0));
        // Cancel sets session 806's flagStatus to "-1" on the server. The row switches to relaunch
        // at once and still shows it after a refresh reloads it from the server.
        bound(launched).get(0).findViewById(R.id.item_film_cancle_btn).performClick();
        AppHost.run(1500);
        assertEquals("-1", AppHost.server().record("groupSessions", "pkId", "806").getString("flagStatus"));
        assertEquals("the row offers a relaunch at once", "重新发起", rows(launched, R.id.item_film_cancle_btn).get(0));
        ((com.jcodecraeer.xrecyclerview.XRecyclerView) launched).refresh();
        AppHost.run(1500);
        assertEquals("重新发起", rows(launched, R.id.item_film_cancle_btn).get(0));
        // Relaunch opens the launch form for the same film, passed as EXTRA_FILM_ID.
        bound(launched).get(0).findViewById(R.id.item_film_cancle_btn).performClick();
        PointMovieJoinActivity relaunch = host.runUntil(PointMovieJoinActivity.class, 3000);
        assertEquals("the relaunch is of the screening's film", "1003", relaunch.getIntent().getStringExtra(Constants.EXTRA_FILM_ID));

        // Both pages use the same RecyclerView id, so the joined list is looked up inside page 1's
        // view, not on the activity.
        RecyclerView joined = page(mine, 1).findViewById(R.id.fragment_my_publish_point_recyclerview);
        assertEquals(Collections.singletonList("东城老影院"), rows(joined, R.id.item_film_address));
    }

    // ---- 10, 11: the box-office forecast, sharing it, searching it ----

    @Test
    public void boxOfficeForecastShowsMyVoteSharesAndSearches() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = host.signIn("13800000063", "123456");
        FilmFragment film = (FilmFragment) mainTab(main, 1);
        // Tab 1 of the activity page is the forecast list, which holds only the running forecasts.
        Fragment forecast = activityPage((FilmActivityFragment) filmPage(film, 3), 1);
        RecyclerView list = view(forecast, R.id.fragment_box_office_forecast_xrecyclerview);
        assertEquals("running ones, newest first", Arrays.asList("迷雾追踪", "星河彼岸"), rows(list, R.id.item_forecast_for_boxoffice_name));
        // The join button's text depends on whether this user has voted: the voted forecast offers
        // invite help, the other offers the vote.
        assertEquals("I voted: invite help", Arrays.asList("邀请助力", "掐指一算"), rows(list, R.id.item_forecast_for_boxoffice_join_btn));
        assertEquals(Arrays.asList("待开奖", "进行中"), rows(list, R.id.item_forecast_for_boxoffice_draw_status));

        // The popup's look button ends at the WeChat-missing toast under Robolectric; its text
        // differs from the one on the order screen.
        row(list, R.id.item_forecast_for_boxoffice_name, "星河彼岸").findViewById(R.id.item_forecast_for_boxoffice_join_btn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.layout_bound_hint_pop_look_btn).performClick();
        assertEquals("你尚未安装微信,请先安装后再使用", ShadowToast.getTextOfLatestToast());

        // The film tab's search button is visible on the forecast page and opens the forecast
        // search, which also finds ended forecasts and shows them as drawn.
        View search = view(film, R.id.fragment_film_tab_searchBtn);
        assertEquals(View.VISIBLE, search.getVisibility());
        search.performClick();
        SearchActivityForBoxOfficeActivity find = host.runUntil(SearchActivityForBoxOfficeActivity.class, 3000);
        EditText box = find.findViewById(R.id.activity_search_film_search);
        box.setText("旧城");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.run(1500);
        RecyclerView found = find.findViewById(R.id.activity_search_film_recyclerview);
        assertEquals("ended ones are found too", Collections.singletonList("旧城往事"), rows(found, R.id.item_forecast_for_boxoffice_name));
        assertEquals("已开奖", rows(found, R.id.item_forecast_for_boxoffice_draw_status).get(0));
    }

    /** The point-movie film list: the film tab's activity page, its first tab. */
    private static RecyclerView pointList(MainActivity main) {
        // Page 3 of the film tab is the activity page, and its tab 0 holds the point-movie film
        // list.
        FilmFragment film = (FilmFragment) mainTab(main, 1);
        Fragment offline = activityPage((FilmActivityFragment) filmPage(film, 3), 0);
        return view(offline, R.id.fragment_offline_activity_recyclerview);
    }

    /**
     * Selects the tab, lets 1500 pass so its page can load, and returns what the adapter's getItem
     * gives for the same index.
     */
    private static Fragment activityPage(FilmActivityFragment host, int index) {
        ((TabLayout) view(host, R.id.fragment_cinema_hotspot_tablayout)).getTabAt(index).select();
        AppHost.run(1500);
        ViewPager pager = view(host, R.id.fragment_cinema_hotspot_viewpager);
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    /**
     * Same tab selection and 1500 wait as activityPage, on MyActiviteActivity's own tab and pager.
     * It returns the fragment's view so the lists can be searched inside that page.
     */
    private static View page(MyActiviteActivity mine, int index) {
        ((TabLayout) mine.findViewById(R.id.activity_my_activite_tab)).getTabAt(index).select();
        AppHost.run(1500);
        ViewPager pager = mine.findViewById(R.id.activity_my_activite_viewpager);
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /**
     * The view must be a TextView, or the cast throws.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static int steps(HorizontalStepViewTest view) throws Exception {
        Field f = HorizontalStepViewTest.class.getDeclaredField("steps");
        f.setAccessible(true);
        return ((List<Object>) f.get(view)).size();
    }

    /**
     * Depth-first and pre-order. The root itself is returned when it matches; otherwise the first
     * matching descendant is returned, or null when none matches.
     */
    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Each match overwrites the last, so the result is the final record of this user in the order
     * records returns, or null when the user has launched none.
     */
    private static JSONObject lastLaunch(String userCode) {
        JSONObject last = null;
        for (JSONObject g : AppHost.server().records("groupSessions")) if (userCode.equals(g.getString("userCode"))) last = g;
        return last;
    }

    /**
     * The session must exist: record gives null for an absent pkId, and the getJSONArray call
     * would then throw. The method returns null when the user has no join there.
     */
    private static JSONObject joinOf(String session, String userCode) {
        for (Object j : AppHost.server().record("groupSessions", "pkId", session).getJSONArray("joins")) {
            if (userCode.equals(((JSONObject) j).getString("userCode"))) return (JSONObject) j;
        }
        return null;
    }
}
