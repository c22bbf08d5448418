/*
 * Drives the film tab end to end under Robolectric. Each test signs in through a fresh AppHost,
 * walks the screens by clicking views, and reads RecyclerView rows through the rows, row and bound
 * helpers. It then checks toasts, the user preferences and the records the AppHost server holds.
 * FilmTestBase supplies mainTab, filmPage, view, returnResult, pickFromPopup and tapDialog. These
 * reach the tab fragments, hand a finished activity's result back to its caller and answer popups
 * and dialogs. Tests that need a city already chosen call storeCity before signing in, because the
 * film screens read the city from the stored user preferences.
 */
package com.calvovo.orange.film;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belnera.component.conmon.SPUtil;
import com.calvovo.orange.AppHost;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.film.activity.BuyTicketActivity;
import com.calvovo.orange.film.activity.CinemaDetailActivity;
import com.calvovo.orange.film.activity.FilmDetailActivity;
import com.calvovo.orange.film.activity.FilmDetailActivity_V2;
import com.calvovo.orange.film.activity.PickCityActivity;
import com.calvovo.orange.film.activity.SearchCinemaActivity;
import com.calvovo.orange.film.activity.SearchFilmActivity;
import com.calvovo.orange.film.adapter.SelectCinemaAdapter_v2;
import com.calvovo.orange.film.fragment.CinemaListFragment;
import com.calvovo.orange.film.fragment.FilmFragment;
import com.calvovo.orange.film.fragment.FilmHotspotFragment;
import com.calvovo.orange.ui.MainActivity;
import com.calvovo.orange.ui.organizeorange.model.FilmBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static com.calvovo.orange.AppHost.bound;
import static com.calvovo.orange.AppHost.rows;
import static com.calvovo.orange.AppHost.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The film tab, films, the city, cinemas, film details and the searches. */
@RunWith(RobolectricTestRunner.class)
public class FilmJobsTest extends FilmTestBase {

    /**
     * Runs once for the class, so the server that AppHost.server returns exists before any test
     * signs in; the returned value is not kept.
     */
    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    // ---- 1, 2, 3: film home, showing and coming films, the city picker ----

    @Test
    public void filmTabListsShowingAndComingFilmsAndStoresThePickedCity() throws Exception {
        // A new AppHost for each test; the MainActivity that signIn returns is the root every
        // later tab and fragment lookup hangs from.
        AppHost host = new AppHost();
        MainActivity main = host.signIn("13800000061", "123456");
        // Main tab index 1 is the film tab, as the cast to FilmFragment shows; the region label
        // still holds its placeholder because no city is stored in this test.
        FilmFragment film = (FilmFragment) mainTab(main, 1);
        assertEquals("选择地区", ((TextView) view(film, R.id.region_selected)).getText().toString());

        // Film page 0 is the list of films now showing.
        RecyclerView showing = view(filmPage(film, 0), R.id.fragment_film_hotspot_xrecyclerview);
        assertEquals("newest release first", Arrays.asList("星河彼岸", "迷雾追踪", "旧城往事"), rows(showing, R.id.item_film_for_hot_name));
        // buying with no city stored asks for one first
        row(showing, R.id.item_film_for_hot_name, "迷雾追踪").findViewById(R.id.item_activity_for_buy_ticket).performClick();
        // The toast is checked first; the picker then has to appear within the 3000 given to
        // runUntil, so the buy button never reaches a ticket screen without a city.
        assertEquals("请先选择地区", ShadowToast.getTextOfLatestToast());
        assertNotNull(host.runUntil(PickCityActivity.class, 3000));

        // Film page 1 is the coming list, a FilmHotspotFragment with a month strip above its film
        // list.
        FilmHotspotFragment coming = (FilmHotspotFragment) filmPage(film, 1);
        RecyclerView months = view(coming, R.id.fragment_film_hotspot_rv_month);
        RecyclerView comingList = view(coming, R.id.fragment_film_hotspot_xrecyclerview);
        // The strip holds two months, and the list starts on the first one, showing its single
        // film with its day.
        assertEquals(Arrays.asList("2030年08月", "2030年09月"), rows(months, R.id.tv_date));
        assertEquals(Collections.singletonList("山海之约"), rows(comingList, R.id.item_film_for_hot_name));
        assertEquals(Collections.singletonList("08月16日"), rows(comingList, R.id.item_film_for_hot_showing_time));
        // Clicking the second bound month (index 1) replaces the list with that month's single
        // film.
        bound(months).get(1).performClick();
        assertEquals(Collections.singletonList("极速边境"), rows(comingList, R.id.item_film_for_hot_name));

        view(film, R.id.select_region).performClick();
        PickCityActivity pick = host.runUntil(PickCityActivity.class, 3000);
        // The picker gets 1500 of running to load before its rows are read; the first row is the
        // locating placeholder, followed by the served cities.
        AppHost.run(1500);
        RecyclerView cities = pick.findViewById(R.id.activity_pick_city_recyclerview);
        assertEquals("the located city first, then the served ones", Arrays.asList("正在定位", "北京", "上海"), rows(cities, R.id.tv_city_name));
        // Clicking the name inside Beijing's row finishes the picker at once, which the next
        // assert checks.
        row(cities, R.id.tv_city_name, "北京").findViewById(R.id.tv_city_name).performClick();
        assertTrue(pick.isFinishing());
        // returnResult passes the picker's result back to main; only after that do the region
        // label and the stored city id change.
        returnResult(main, pick);
        assertEquals("北京", ((TextView) view(film, R.id.region_selected)).getText().toString());
        // Beijing is stored under USER_CITY_ID as "1", the same id that storeCity writes in the
        // later tests.
        assertEquals("1", SPUtil.getString(main, SPUtil.UserXml.XML_NAME, SPUtil.UserXml.USER_CITY_ID.key, ""));
    }

    // ---- 4: cinemas of the city, region filter, distance sort ----

    @Test
    public void cinemaTabFiltersByRegionAndSortsByDistance() throws Exception {
        // Storing the city before sign-in makes the cinema page open on Beijing's three cinemas
        // with no trip through the picker.
        storeCity("1", "北京");
        AppHost host = new AppHost();
        MainActivity main = host.signIn("13800000061", "123456");
        FilmFragment film = (FilmFragment) mainTab(main, 1);
        // Film page 2 is the cinema list of the stored city.
        CinemaListFragment cinemas = (CinemaListFragment) filmPage(film, 2);
        RecyclerView list = view(cinemas, R.id.fragment_but_ticket_cinema_xrecyclerview);
        assertEquals(Arrays.asList("橙光影城(朝阳大悦城店)", "星空国际影城", "东城老影院"), rows(list, R.id.item_select_cinema_name));
        // This first read of the price column is discarded. Only the read after 2000 of running is
        // compared, once each cinema's lowest showtime price has been filled in.
        rows(list, R.id.item_select_cinema_lowest_price);
        AppHost.run(2000);
        assertEquals("the lowest showtime price of each cinema", Arrays.asList("¥35.0起", "¥39.0起", "¥29.0起"),
                rows(list, R.id.item_select_cinema_lowest_price));

        // The region popup narrows both the label and the list. Haidian holds only one of the
        // three cinemas.
        view(cinemas, R.id.fragment_film_cinema_list_get_all_regions).performClick();
        pickFromPopup("海淀区");
        assertEquals("海淀区", ((TextView) view(cinemas, R.id.fragment_film_cinema_list_get_all_regions_text)).getText().toString());
        assertEquals(Collections.singletonList("星空国际影城"), rows(list, R.id.item_select_cinema_name));

        // a location fix next to the Dongcheng cinema (the device's fix cannot be had here)
        SelectCinemaAdapter_v2.lantitude = 39.930;
        SelectCinemaAdapter_v2.longtitude = 116.410;
        // The fix sits in the two static fields of SelectCinemaAdapter_v2. Location permission is
        // granted on the shadow application so the distance sort can proceed when tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        view(cinemas, R.id.fragment_film_cinema_list_sort_cinema_by_distance).performClick();
        AppHost.run(500);
        // With the fix beside the Dongcheng cinema, that cinema moves from last to first. Its
        // distance text carries two decimals and an "m" unit.
        assertEquals("nearest first", Arrays.asList("东城老影院", "橙光影城(朝阳大悦城店)", "星空国际影城"), rows(list, R.id.item_select_cinema_name));
        assertEquals("637.66m", rows(list, R.id.item_select_cinema_distance).get(0));

        // Tapping a cinema row opens its detail screen, titled with that cinema's name.
        row(list, R.id.item_select_cinema_name, "星空国际影城").performClick();
        CinemaDetailActivity detail = host.runUntil(CinemaDetailActivity.class, 3000);
        assertEquals("星空国际影城", ((TextView) detail.findViewById(R.id.cinema_name)).getText().toString());

        // another city: the nearest-first order is of its own cinemas
        view(film, R.id.select_region).performClick();
        // The city is switched to Shanghai through the same picker and returnResult path as in the
        // first test.
        PickCityActivity pick = host.runUntil(PickCityActivity.class, 3000);
        AppHost.run(1500);
        row(pick.findViewById(R.id.activity_pick_city_recyclerview), R.id.tv_city_name, "上海").findViewById(R.id.tv_city_name).performClick();
        returnResult(main, pick);
        // Waits, up to 5000, until the Beijing cinema is gone from the list, so the sort below
        // runs on the reloaded Shanghai list and not the old one.
        AppHost.until(() -> !rows(list, R.id.item_select_cinema_name).contains("东城老影院"), 5000);
        view(cinemas, R.id.fragment_film_cinema_list_sort_cinema_by_distance).performClick();
        AppHost.run(500);
        // Only Shanghai's two cinemas remain, now in the order of their distance from the same
        // fix.
        assertEquals(Arrays.asList("浦江影城", "徐家汇影城"), rows(list, R.id.item_select_cinema_name));
        // The coordinates are static and shared by every test in the process, so they go back to 0
        // once the distance checks are done.
        SelectCinemaAdapter_v2.lantitude = 0;
        SelectCinemaAdapter_v2.longtitude = 0;
    }

    // ---- 5: film detail with short reviews ----

    @Test
    public void filmDetailShowsReviewsTakesMineRefusesAnEmptyOneAndDeletesIt() throws Exception {
        // A stored city lets the buy button at the end go straight to the ticket screen.
        storeCity("1", "北京");
        AppHost host = new AppHost();
        MainActivity main = host.signIn("13800000061", "123456");
        FilmFragment film = (FilmFragment) mainTab(main, 1);
        RecyclerView showing = view(filmPage(film, 0), R.id.fragment_film_hotspot_xrecyclerview);
        row(showing, R.id.item_film_for_hot_name, "星河彼岸").performClick();
        // A showing-list row opens FilmDetailActivity_V2. The 1500 that follows lets its score and
        // reviews load.
        FilmDetailActivity_V2 detail = host.runUntil(FilmDetailActivity_V2.class, 3000);
        AppHost.run(1500);
        assertEquals("8.6", ((TextView) detail.findViewById(R.id.activity_online_activity_detail_top_film_star)).getText().toString());
        RecyclerView reviews = detail.findViewById(R.id.activity_online_activity_detail_comment_recyclerview);
        assertTrue(rows(reviews, R.id.item_film_detail_comment_content).contains("画面壮阔，配乐动人。"));

        // The write button brings up the comment box. Sending it empty only raises the
        // empty-content toast, and nothing is posted.
        detail.findViewById(R.id.activity_film_detail_v2_write_comment_btn).performClick();
        EditText edit = detail.findViewById(R.id.activity_film_detail_comment_edit);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());

        edit.setText("点映场音效一流");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // 2000 of running lets the review reach the server before the toast and the stored record
        // are checked.
        AppHost.run(2000);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // While the comment box is open the buy button is not visible; after a successful post it
        // is shown again.
        assertEquals("the buy button is back", View.VISIBLE, detail.findViewById(R.id.buy_ticket_btn).getVisibility());
        // The stored review carries the signed-in account's user code, 20000061, under vcUserCode.
        // The review helper finds it by film id and text.
        JSONObject mine = review("1001", "点映场音效一流");
        assertEquals("20000061", mine.getString("vcUserCode"));
        // until returns whether the condition came true within 5000. The new review must become
        // the first row, not merely appear somewhere in the list.
        assertTrue("newest first", AppHost.until(() -> rows(reviews, R.id.item_film_detail_comment_content).indexOf("点映场音效一流") == 0, 5000));

        // Deletion needs the dialog's confirm button; after 1500 the server no longer holds the
        // record, and the list drops the row.
        row(reviews, R.id.item_film_detail_comment_content, "点映场音效一流").findViewById(R.id.item_film_detail_comment_delete_btn).performClick();
        tapDialog("确定");
        AppHost.run(1500);
        assertEquals(null, review("1001", "点映场音效一流"));
        assertTrue(AppHost.until(() -> !rows(reviews, R.id.item_film_detail_comment_content).contains("点映场音效一流"), 5000));

        // The buy button opens the ticket screen for the film whose detail is shown.
        detail.findViewById(R.id.buy_ticket_btn).performClick();
        BuyTicketActivity buy = host.runUntil(BuyTicketActivity.class, 3000);
        assertEquals("星河彼岸", ((TextView) buy.findViewById(R.id.film_name)).getText().toString());
    }

    // ---- 6: the older film detail (FilmBean items) with circle comments ----

    @Test
    public void olderFilmDetailLoadsTheFilmTakesACommentAndDeletesIt() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = host.signIn("13800000061", "123456");
        // Only pkId is set on the bean. The name and attributes asserted below come from loading
        // film 1003 by that id after the activity opens.
        FilmBean bean = new FilmBean();
        bean.setPkId("1003");
        FilmDetailActivity detail = (FilmDetailActivity) host.open(new Intent(main, FilmDetailActivity.class)
                .putExtra(Constants.EXTRA_BEAN, bean));
        AppHost.run(1500);
        assertEquals("迷雾追踪", ((TextView) detail.findViewById(R.id.activity_film_detail_name)).getText().toString());
        assertEquals("悬疑,犯罪", ((TextView) detail.findViewById(R.id.activity_film_detail_current_film_attr)).getText().toString());

        // The older screen uses its own comment box and its own empty-content toast text.
        EditText edit = detail.findViewById(R.id.layout_comment_edit);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        edit.setText("结局反转很妙");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppHost.run(2000);
        RecyclerView comments = detail.findViewById(R.id.activity_film_detail_comment_recyclerview);
        assertTrue(rows(comments, R.id.item_commend_content).contains("结局反转很妙"));
        // This screen's comments go into the same comments collection, but tie to the film through
        // vcVideoPkId, while the V2 reviews use qmmFilmId.
        JSONObject mine = AppHost.server().record("comments", "vcContent", "结局反转很妙");
        assertEquals("1003", mine.getString("vcVideoPkId"));

        // Here the delete button acts with no confirm dialog; the record's own pkId is then used
        // to check that it is gone.
        row(comments, R.id.item_commend_content, "结局反转很妙").findViewById(R.id.item_commend_delete_btn).performClick();
        AppHost.run(1500);
        assertEquals(null, AppHost.server().record("comments", "pkId", mine.getString("pkId")));
    }

    // ---- 7, 8: cinemas showing a film, search cinema, search film ----

    @Test
    public void buyTicketListsCinemasByRegionAndSearchesThem() throws Exception {
        storeCity("1", "北京");
        AppHost host = new AppHost();
        MainActivity main = host.signIn("13800000061", "123456");
        FilmFragment film = (FilmFragment) mainTab(main, 1);
        RecyclerView showing = view(filmPage(film, 0), R.id.fragment_film_hotspot_xrecyclerview);
        // With a city stored, the buy button on a showing film opens BuyTicketActivity directly,
        // unlike the first test, where it asks for a city.
        row(showing, R.id.item_film_for_hot_name, "旧城往事").findViewById(R.id.item_activity_for_buy_ticket).performClick();
        BuyTicketActivity buy = host.runUntil(BuyTicketActivity.class, 3000);
        AppHost.run(1500);
        RecyclerView list = buy.findViewById(R.id.fragment_but_ticket_cinema_xrecyclerview);
        // All three Beijing cinemas are listed before the region filter cuts them to the single
        // Dongcheng one.
        assertEquals(3, rows(list, R.id.item_select_cinema_name).size());
        buy.findViewById(R.id.getAllRegions).performClick();
        pickFromPopup("东城区");
        assertEquals(Collections.singletonList("东城老影院"), rows(list, R.id.item_select_cinema_name));

        // The search screen runs its query on the search action, and the rows are read with no
        // waiting. The match is on the cinema's address, not its name.
        buy.findViewById(R.id.activity_film_buy_ticket_searchBtn).performClick();
        SearchCinemaActivity search = host.runUntil(SearchCinemaActivity.class, 3000);
        EditText box = search.findViewById(R.id.activity_search_film_search);
        box.setText("中关村");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = search.findViewById(R.id.activity_search_film_recyclerview);
        assertEquals("matched by address", Collections.singletonList("星空国际影城"), rows(found, R.id.item_select_cinema_name));
        // A found cinema opens its detail screen, as a row of the cinema tab does.
        row(found, R.id.item_select_cinema_name, "星空国际影城").performClick();
        assertNotNull(host.runUntil(CinemaDetailActivity.class, 3000));
    }

    @Test
    public void searchFilmFiltersTheShowingFilmsByNameOrCast() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = host.signIn("13800000061", "123456");
        FilmFragment film = (FilmFragment) mainTab(main, 1);
        // The result is unused: the showing page is opened before the search, and the search is
        // checked against the showing films only.
        filmPage(film, 0);
        view(film, R.id.fragment_film_tab_searchBtn).performClick();
        SearchFilmActivity search = host.runUntil(SearchFilmActivity.class, 3000);
        EditText box = search.findViewById(R.id.activity_search_film_search);
        RecyclerView found = search.findViewById(R.id.activity_search_film_recyclerview);
        // Each search replaces the previous results. A cast name finds its film, a coming film's
        // name finds nothing, and a name match opens FilmDetailActivity_V2.
        box.setText("韩冬");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("matched by cast", Collections.singletonList("迷雾追踪"), rows(found, R.id.item_film_for_hot_name));
        box.setText("山海");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("coming films are not in the showing search", 0, rows(found, R.id.item_film_for_hot_name).size());
        box.setText("星河");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        row(found, R.id.item_film_for_hot_name, "星河彼岸").performClick();
        assertNotNull(host.runUntil(FilmDetailActivity_V2.class, 3000));
    }

    /** The city a user picked earlier, as the app stores it. */
    static void storeCity(String id, String name) {
        // Writes the id and the name under the UserXml keys of the Robolectric application, the
        // same file and id key the first test reads back after picking.
        SPUtil.setString(RuntimeEnvironment.getApplication(), SPUtil.UserXml.XML_NAME, SPUtil.UserXml.USER_CITY_ID.key, id);
        SPUtil.setString(RuntimeEnvironment.getApplication(), SPUtil.UserXml.XML_NAME, SPUtil.UserXml.USER_CITY.key, name);
    }

    /** The film review with this text, as the server holds it, or null. */
    private static JSONObject review(String film, String text) {
        // Scans every comment record and returns the first one matching both qmmFilmId and
        // vcContent. It returns null when none matches, which the deletion check relies on.
        for (JSONObject c : AppHost.server().records("comments")) {
            if (film.equals(c.getString("qmmFilmId")) && text.equals(c.getString("vcContent"))) return c;
        }
        return null;
    }
}
