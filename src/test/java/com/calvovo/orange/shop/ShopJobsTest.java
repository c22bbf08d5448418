/*
 * Drives the mall screens end to end under Robolectric, checking both the views the app binds and
 * the records the local server keeps. Each test signs in through the real login flow, opens my
 * page, taps the mall entry, and then uses next to wait for each screen and let its requests
 * settle for a given number of milliseconds. The static helpers are shared with ShopOrderJobsTest,
 * so their waits and lookups shape both classes. Every screen a test starts is recorded on host,
 * and close tears them all down after the test.
 */
package com.calvovo.orange.shop;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belnera.component.network.retrofit_rx.api.BaseApi;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.widget.gridview.NoScrollGridView;
import com.belnera.component.widget.textview.FlowLayout;
import com.calvovo.orange.AppHost;
import com.calvovo.orange.R;
import com.calvovo.orange.shop.activity.GoodsDetailActivity;
import com.calvovo.orange.shop.activity.MallHomeActivity;
import com.calvovo.orange.shop.activity.SearchGoodsActivity;
import com.calvovo.orange.shop.fragment.MallCategoryFragment;
import com.calvovo.orange.shop.order.activity.PayActivity;
import com.calvovo.orange.shop.user.model.UserModel;
import com.calvovo.orange.ui.MainActivity;
import com.calvovo.orange.ui.main.adapter.ViewpagerAdapter;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The mall: home, categories, goods detail and search. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {

    /**
     * A new host is built for each test, so the list of started screens that close walks holds
     * only this test's screens.
     */
    private final AppHost host = new AppHost();

    @BeforeClass
    public static void server() {
        // Called once before any test of the class, so the shared server exists before the first
        // sign-in; the return value is not needed here.
        AppHost.server();
    }

    /** Closes the screens a test opened, so that none of them hears the events of the next test. */
    @After
    public void closeScreens() {
        // Reuses the static close so both test classes tear screens down the same way.
        close(host);
    }

    static void close(AppHost host) {
        // Walks the started screens from the last to the first, so a screen goes before the one
        // that opened it.
        for (int i = host.started.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> screen = host.started.get(i);
            try {
                // Pause and stop are tried before destroy to follow the lifecycle order. Each step
                // has its own guard, so a failure on one screen still lets destroy run and does
                // not leave the rest open.
                screen.pause().stop();
            } catch (RuntimeException notResumed) {
                // already paused or stopped
            }
            try {
                screen.destroy();
            } catch (RuntimeException destroyed) {
                // finished and destroyed by the app itself
            }
        }
    }

    /** Signs in through the login page and waits for the silent shop login. */
    static MainActivity signIn(AppHost host, String phone, String password) throws Exception {
        MainActivity main = host.signIn(phone, password);
        // The test fails here if the login flow never brought up the main screen.
        assertNotNull(main);
        // Lets 2.5 s of app time pass, so the shop login that follows the app login finishes
        // before any mall screen asks for data.
        AppHost.run(2500);
        return main;
    }

    /** Opens my page (tab 3) and taps one of its entries. */
    static <T extends Activity> T open(AppHost host, MainActivity main, int entry, Class<T> screen) throws Exception {
        ((ViewPager) main.findViewById(R.id.activity_main_new_viewpager)).setCurrentItem(3);
        // Half a second lets the pager settle on the tab and bind my page. The entry id must
        // belong to a view on that page; otherwise findViewById gives null and the click throws.
        AppHost.run(500);
        main.findViewById(entry).performClick();
        // Two seconds of settle after the screen appears, so its first list requests have returned
        // before the caller reads rows.
        return next(host, screen, 2000);
    }

    static <T extends Activity> T fromMyPage(AppHost host, String phone, String password, int entry, Class<T> screen) throws Exception {
        // Every mall and order test starts this way: sign in with the account, then tap the entry
        // on my page and return the screen it opens.
        return open(host, signIn(host, phone, password), entry, screen);
    }

    /** The screen the app opens next, after its requests came back. */
    static <T extends Activity> T next(AppHost host, Class<T> screen, long settle) throws Exception {
        // Waits up to 10 s for a screen of the given class. The simple class name is the assertion
        // message, so a timeout names the screen that never came.
        T a = host.runUntil(screen, 10000);
        assertNotNull(screen.getSimpleName(), a);
        // After the screen exists, settle ms of app time pass; a settle of 0 returns as soon as it
        // appears.
        AppHost.run(settle);
        return a;
    }

    /**
     * The rows of a list as its adapter binds them, keeping those that hold the given view (a list's
     * fixed header and footer views are already attached and are skipped).
     */
    static List<View> rows(RecyclerView list, int id) {
        List<View> out = new ArrayList<>();
        // A row is kept only if it contains the id, which picks the items of one layout out of a
        // list that binds several. The result is empty when none match.
        for (View row : AppHost.bound(list)) if (row.findViewById(id) != null) out.add(row);
        return out;
    }

    static String text(View view, int id) {
        // Both text helpers cast to TextView, so an id of another view type throws
        // ClassCastException and an absent id throws NullPointerException.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static View row(List<View> rows, int id, String text) {
        // Returns the first row whose text under the id equals the given text exactly. No match
        // fails the test, so a bare call also works as an assertion, as the search test uses it.
        for (View r : rows) if (text.equals(text(r, id))) return r;
        throw new AssertionError("no row " + text);
    }

    /** The user's shop records of a list on the stand-in server. */
    static JSONArray records(String list, String userCode) {
        // Parses the server's JSON text for one list and user code, such as shopCarts or
        // shopOrders, into an array that find then searches.
        return JSON.parseArray(AppHost.server().shopRecords(list, userCode));
    }

    static JSONObject find(JSONArray rows, String key, String value) {
        // Scans in order and returns the first record whose field equals value, or null. A record
        // without the field never matches, since value.equals(null) is false; value itself must
        // not be null.
        for (int i = 0; i < rows.size(); i++) if (value.equals(rows.getJSONObject(i).getString(key))) return rows.getJSONObject(i);
        return null;
    }

    /** Adds an address the way the address screen does. */
    static void addAddress(Activity screen, String name, String isDefault) {
        // Only the consignee and the default flag vary; the phone and street are fixed. A default
        // address is asked for with is_default "1".
        Map<String, String> map = new HashMap<>();
        map.put("consignee", name);
        map.put("mobile", "13900000002");
        map.put("address", "北京市海淀区知春路6号");
        map.put("is_default", isDefault);
        // Goes through the app's own user model, so the request takes the app's path. The screen
        // must be an AppCompatActivity, or the cast throws.
        UserModel.getInstance().addAddress((android.support.v7.app.AppCompatActivity) screen, map, new HttpOnNextListener<BaseApi.ResponseResult>() {
            // Both callbacks are empty: the outcome is checked later through the screen or the
            // server, not here.
            @Override
            public void onNext(BaseApi.ResponseResult result, String method) {
            }

            @Override
            public void onError(String code, Throwable e, String method) {
            }
        });
        // Nothing waits on the listener, so one second of app time must pass before the caller
        // relies on the new address.
        AppHost.run(1000);
    }

    @Test
    public void mallHomeShowsTheBannerTheCategoryGridAndTheGoods() throws Exception {
        MallHomeActivity home = fromMyPage(host, "13800000001", "654321", R.id.layout_userinfo_mall_btn, MallHomeActivity.class);
        // Rows are picked by the goods name view, so only goods items count toward the five
        // expected.
        List<View> goods = rows(home.findViewById(R.id.fragment_mall_home_xrecyclerview), R.id.item_mall_home_goods_name);
        assertEquals("the goods under the home category 406", 5, goods.size());
        View poster = row(goods, R.id.item_mall_home_goods_name, "星光签名海报");
        assertEquals("/￥39.90", text(poster, R.id.item_mall_home_goods_price));
        // The coin line shows the price in cents here: 39.90 gives 3990.
        assertEquals("橘瓣3990", text(poster, R.id.item_mall_home_goods_coin));
        // the two enabled ads of position 67, one dot each
        ViewGroup banner = home.findViewById(R.id.fragment_mall_bannerview);
        assertEquals(2, ((ViewGroup) banner.getChildAt(1)).getChildCount());
        // The category grid's adapter holds ten cells. This test only counts them; the next test
        // reads cell 1.
        assertEquals(10, ((NoScrollGridView) home.findViewById(R.id.fragment_mall_category_recyclerview)).getAdapter().getCount());
        poster.performClick();
        // A settle of 0 is enough, because only the arrival of the detail screen is checked.
        next(host, GoodsDetailActivity.class, 0);
    }

    @Test
    public void aCategoryListsItsGoodsAndAddsOneToTheCart() throws Exception {
        MallHomeActivity home = fromMyPage(host, "13800000001", "654321", R.id.layout_userinfo_mall_btn, MallHomeActivity.class);
        NoScrollGridView grid = home.findViewById(R.id.fragment_mall_category_recyclerview);
        // getView builds the cell for position 1 fresh, outside the grid's layout. Its text can
        // then be read, and the same view is handed to performItemClick with position and id 1.
        View ip = grid.getAdapter().getView(1, null, grid);
        assertEquals("IP合作", text(ip, R.id.textView));
        grid.performItemClick(ip, 1, 1);
        // The category screen, after 2.5 s for its menu and its first page to load.
        MallCategoryFragment category = next(host, MallCategoryFragment.class, 2500);

        // the children of orange_type by sort_order; the tapped one is picked and its page shown
        List<View> menu = rows(category.findViewById(R.id.fragment_mall_category_recyclerview), R.id.item_mall_category_switch_btn);
        assertEquals(9, menu.size());
        assertTrue(((CheckedTextView) row(menu, R.id.item_mall_category_switch_btn, "IP合作").findViewById(R.id.item_mall_category_switch_btn)).isChecked());
        ViewPager pager = category.findViewById(R.id.fragment_mall_category_viewpager);
        // The pager index equals the grid position tapped, 1, so the home grid and this menu agree
        // for this entry.
        assertEquals(1, pager.getCurrentItem());
        // The fragment at index 1 must already have a view. getView is null for a page the pager
        // has not created, and the next line would throw.
        View page = ((ViewpagerAdapter) pager.getAdapter()).getItem(1).getView();
        List<View> goods = rows(page.findViewById(R.id.fragment_mall_category_child_recyclerview), R.id.item_mall_category_child_goods_name);
        assertEquals(2, goods.size());
        View pillow = row(goods, R.id.item_mall_category_child_goods_name, "橙子IP抱枕");
        assertEquals("￥59.00", text(pillow, R.id.item_mall_category_child_goods_price));

        pillow.findViewById(R.id.item_mall_category_child_goods_add_cart_btn).performClick();
        // 1.5 s lets the add-to-cart request return. The toast and the cart record on the server
        // then both confirm the add.
        AppHost.run(1500);
        assertEquals("添加购物车成功", ShadowToast.getTextOfLatestToast());
        // The record is looked up by goods id in the cart of the signed-in account, user code
        // 20000002.
        assertNotNull(find(records("shopCarts", "20000002"), "goods_id", "2002"));
        // the sold-out bag is refused with the server's message
        row(goods, R.id.item_mall_category_child_goods_name, "橙子IP帆布袋")
                .findViewById(R.id.item_mall_category_child_goods_add_cart_btn).performClick();
        AppHost.run(1500);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("库存不足"));
        // The refused goods leave no cart record.
        assertNull(find(records("shopCarts", "20000002"), "goods_id", "2005"));
    }

    @Test
    public void goodsDetailShowsTheGoodsAddsThePickedAttributeToTheCartAndBuysNow() throws Exception {
        MallHomeActivity home = fromMyPage(host, "13800000001", "654321", R.id.layout_userinfo_mall_btn, MallHomeActivity.class);
        row(rows(home.findViewById(R.id.fragment_mall_home_xrecyclerview), R.id.item_mall_home_goods_name),
                R.id.item_mall_home_goods_name, "星光签名海报").performClick();
        GoodsDetailActivity detail = next(host, GoodsDetailActivity.class, 2500);
        assertEquals("星光签名海报", text(detail, R.id.activity_goods_detail_name));
        assertEquals("￥39.90", text(detail, R.id.activity_goods_detail_price));
        // The stock line comes from the goods detail response.
        assertEquals("库存：50", text(detail, R.id.activity_goods_detail_attr_left));
        ViewGroup gallery = detail.findViewById(R.id.activity_goods_detail_banner);
        // As on the home banner, the gallery's second child holds one dot per picture, two here.
        assertEquals(2, ((ViewGroup) gallery.getChildAt(1)).getChildCount());
        FlowLayout attrs = detail.findViewById(R.id.activity_goods_detail_attr_box);
        assertEquals(2, attrs.getChildCount());

        // Child 1 of the attribute box is the second attribute. Picking it before the add makes
        // the cart record carry that attribute, and the record found by attribute must belong to
        // goods 2001.
        attrs.getChildAt(1).performClick();
        detail.findViewById(R.id.activity_goods_detail_bottom_bar_add_cart).performClick();
        AppHost.run(1500);
        assertEquals("2001", find(records("shopCarts", "20000002"), "goods_attr", "B款").getString("goods_id"));

        detail.findViewById(R.id.activity_goods_detail_bottom_bar_buy).performClick();
        // Buy now skips the cart and opens checkout for the same goods at the same price.
        PayActivity pay = next(host, PayActivity.class, 1500);
        assertEquals("￥39.90", text(pay, R.id.layout_order_input_bottom_pay_amount));
        // this user has no address yet: the checkout refuses to order
        pay.findViewById(R.id.layout_order_input_bottom_pay_btn).performClick();
        // The toast is read straight after the click, with no app time let pass.
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchFindsTheGoodsOfTheKeyword() throws Exception {
        MallHomeActivity home = fromMyPage(host, "13800000001", "654321", R.id.layout_userinfo_mall_btn, MallHomeActivity.class);
        ((ViewGroup) home.findViewById(R.id.ll_title_bar_right)).getChildAt(0).performClick();
        // The search screen is entered from the first child of the mall title bar's right side.
        SearchGoodsActivity search = next(host, SearchGoodsActivity.class, 0);
        EditText box = search.findViewById(R.id.activity_search_goods_search);
        RecyclerView list = search.findViewById(R.id.activity_search_goods_recyclerview);

        // The two arrays run in parallel: each keyword is searched in turn in the same box and
        // list, and found holds the row count expected for it. The keyword of two spaces is
        // expected to give no rows.
        String[] keywords = {"  ", "橙子", "不存在的东西"};
        int[] found = {0, 2, 0};
        for (int i = 0; i < keywords.length; i++) {
            box.setText(keywords[i]);
            // Sending the search editor action runs the box's action listener as the keyboard's
            // search key would.
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            AppHost.run(1500);
            List<View> rows = rows(list, R.id.item_mall_home_goods_name);
            assertEquals(keywords[i], found[i], rows.size());
            // When goods are found, row asserts that the canvas bag is among them.
            if (found[i] > 0) row(rows, R.id.item_mall_home_goods_name, "橙子IP帆布袋");
        }
        // The no-data text read after the loop belongs to the last, unmatched keyword.
        assertEquals("很抱歉，没有相关商品", text(search, R.id.layout_nodata_content));
    }
}
