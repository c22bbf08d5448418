package com.calvovo.orange.shop;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belnera.component.widget.gridview.NoScrollGridView;
import com.belnera.component.widget.textview.FlowLayout;
import com.calvovo.orange.AppHost;
import com.calvovo.orange.R;
import com.calvovo.orange.shop.activity.GoodsDetailActivity;
import com.calvovo.orange.shop.activity.MallHomeActivity;
import com.calvovo.orange.shop.activity.SearchGoodsActivity;
import com.calvovo.orange.shop.fragment.MallCategoryFragment;
import com.calvovo.orange.shop.order.activity.PayActivity;
import com.calvovo.orange.ui.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The mall: home, categories, goods detail and search (issue 11, jobs 1, 2, 3, 11). */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {

    private final AppHost host = new AppHost();

    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    @After
    public void closeScreens() {
        close(host);
    }

    /** Signs in, waits for the silent shop login, opens my page and taps one of its entries. */
    static Activity fromMyPage(AppHost host, String phone, String password, int entry, Class<? extends Activity> screen) throws Exception {
        MainActivity main = host.signIn(phone, password);
        assertNotNull(main);
        AppHost.run(2500);
        ((ViewPager) main.findViewById(R.id.activity_main_new_viewpager)).setCurrentItem(3);
        AppHost.run(500);
        main.findViewById(entry).performClick();
        Activity a = host.runUntil(screen, 10000);
        assertNotNull(screen.getSimpleName(), a);
        AppHost.run(2000);
        return a;
    }

    /** Closes the screens a test opened, so that none of them hears the events of the next test. */
    static void close(AppHost host) {
        for (int i = host.started.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> screen = host.started.get(i);
            try {
                screen.pause().stop();
            } catch (RuntimeException notResumed) {
                // already paused or stopped
            }
            try {
                screen.destroy();
            } catch (RuntimeException alreadyDestroyed) {
                // finished and destroyed by the app itself
            }
        }
    }

    /**
     * The rows of a list as its adapter binds them, keeping those that hold the given view (a list's
     * fixed header and footer views are already attached and are skipped).
     */
    static List<View> rows(RecyclerView list, int id) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder;
            try {
                holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            } catch (IllegalStateException attached) {
                continue;
            }
            adapter.bindViewHolder(holder, i);
            if (holder.itemView.findViewById(id) != null) out.add(holder.itemView);
        }
        return out;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static View row(List<View> rows, int id, String text) {
        for (View r : rows) if (text.equals(text(r, id))) return r;
        throw new AssertionError("no row " + text);
    }

    /** The user's shop records of a list on the stand-in server. */
    static JSONArray records(String list, String userCode) {
        return JSON.parseArray(AppHost.server().shopRecords(list, userCode));
    }

    static JSONObject find(JSONArray rows, String key, String value) {
        for (int i = 0; i < rows.size(); i++) if (value.equals(rows.getJSONObject(i).getString(key))) return rows.getJSONObject(i);
        return null;
    }

    @Test
    public void mallHomeShowsTheBannerTheCategoryGridAndTheGoods() throws Exception {
        MallHomeActivity home = (MallHomeActivity) fromMyPage(host, "13800000001", "654321", R.id.layout_userinfo_mall_btn, MallHomeActivity.class);

        List<View> goods = rows(home.findViewById(R.id.fragment_mall_home_xrecyclerview), R.id.item_mall_home_goods_name);
        assertEquals("the goods under the home category 406", 5, goods.size());
        View poster = row(goods, R.id.item_mall_home_goods_name, "星光签名海报");
        assertEquals("/￥39.90", text(poster, R.id.item_mall_home_goods_price));
        assertEquals("橘瓣3990", text(poster, R.id.item_mall_home_goods_coin));
        // the two enabled ads of position 67, one dot each
        ViewGroup banner = home.findViewById(R.id.fragment_mall_bannerview);
        assertEquals(2, ((ViewGroup) banner.getChildAt(1)).getChildCount());
        NoScrollGridView grid = home.findViewById(R.id.fragment_mall_category_recyclerview);
        assertEquals(10, grid.getAdapter().getCount());

        poster.performClick();
        assertNotNull(host.runUntil(GoodsDetailActivity.class, 5000));
    }

    @Test
    public void aCategoryListsItsGoodsAndAddsOneToTheCart() throws Exception {
        MallHomeActivity home = (MallHomeActivity) fromMyPage(host, "13800000001", "654321", R.id.layout_userinfo_mall_btn, MallHomeActivity.class);
        NoScrollGridView grid = home.findViewById(R.id.fragment_mall_category_recyclerview);
        View ip = grid.getAdapter().getView(1, null, grid);
        assertEquals("IP合作", ((TextView) ip.findViewById(R.id.textView)).getText().toString());
        grid.performItemClick(ip, 1, 1);
        MallCategoryFragment category = host.runUntil(MallCategoryFragment.class, 5000);
        assertNotNull(category);
        AppHost.run(2500);

        // the children of orange_type by sort_order; the tapped one is picked and its page shown
        List<View> menu = rows(category.findViewById(R.id.fragment_mall_category_recyclerview), R.id.item_mall_category_switch_btn);
        assertEquals(4, menu.size());
        assertEquals("IP合作", text(menu.get(1), R.id.item_mall_category_switch_btn));
        assertTrue(((android.widget.CheckedTextView) menu.get(1).findViewById(R.id.item_mall_category_switch_btn)).isChecked());
        ViewPager pager = category.findViewById(R.id.fragment_mall_category_viewpager);
        assertEquals(1, pager.getCurrentItem());
        View page = ((com.calvovo.orange.ui.main.adapter.ViewpagerAdapter) pager.getAdapter()).getItem(1).getView();
        List<View> goods = rows(page.findViewById(R.id.fragment_mall_category_child_recyclerview), R.id.item_mall_category_child_goods_name);
        assertEquals(2, goods.size());
        View pillow = row(goods, R.id.item_mall_category_child_goods_name, "橙子IP抱枕");
        assertEquals("￥59.00", text(pillow, R.id.item_mall_category_child_goods_price));

        pillow.findViewById(R.id.item_mall_category_child_goods_add_cart_btn).performClick();
        AppHost.run(1500);
        assertEquals("添加购物车成功", ShadowToast.getTextOfLatestToast());
        JSONObject line = find(records("shopCarts", "20000002"), "goods_id", "2002");
        assertNotNull(line);
        // the sold-out bag is refused with the server's message
        row(goods, R.id.item_mall_category_child_goods_name, "橙子IP帆布袋")
                .findViewById(R.id.item_mall_category_child_goods_add_cart_btn).performClick();
        AppHost.run(1500);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("库存不足"));
        assertEquals(null, find(records("shopCarts", "20000002"), "goods_id", "2005"));
    }

    @Test
    public void goodsDetailShowsTheGoodsAddsThePickedAttributeToTheCartAndBuysNow() throws Exception {
        MallHomeActivity home = (MallHomeActivity) fromMyPage(host, "13800000001", "654321", R.id.layout_userinfo_mall_btn, MallHomeActivity.class);
        row(rows(home.findViewById(R.id.fragment_mall_home_xrecyclerview), R.id.item_mall_home_goods_name),
                R.id.item_mall_home_goods_name, "星光签名海报").performClick();
        GoodsDetailActivity detail = host.runUntil(GoodsDetailActivity.class, 5000);
        assertNotNull(detail);
        AppHost.run(2500);

        assertEquals("星光签名海报", ((TextView) detail.findViewById(R.id.activity_goods_detail_name)).getText().toString());
        assertEquals("￥39.90", ((TextView) detail.findViewById(R.id.activity_goods_detail_price)).getText().toString());
        assertEquals("库存：50", ((TextView) detail.findViewById(R.id.activity_goods_detail_attr_left)).getText().toString());
        FlowLayout attrs = detail.findViewById(R.id.activity_goods_detail_attr_box);
        assertEquals(2, attrs.getChildCount());
        ViewGroup gallery = detail.findViewById(R.id.activity_goods_detail_banner);
        assertEquals(2, ((ViewGroup) gallery.getChildAt(1)).getChildCount());

        attrs.getChildAt(1).performClick();
        detail.findViewById(R.id.activity_goods_detail_bottom_bar_add_cart).performClick();
        AppHost.run(1500);
        JSONObject line = find(records("shopCarts", "20000002"), "goods_attr", "B款");
        assertNotNull(line);
        assertEquals("2001", line.getString("goods_id"));

        detail.findViewById(R.id.activity_goods_detail_bottom_bar_buy).performClick();
        PayActivity pay = host.runUntil(PayActivity.class, 5000);
        assertNotNull("buy now opens the checkout", pay);
        AppHost.run(1500);
        assertEquals("￥39.90", ((TextView) pay.findViewById(R.id.layout_order_input_bottom_pay_amount)).getText().toString());
        // this user has no address yet: the checkout refuses to order
        pay.findViewById(R.id.layout_order_input_bottom_pay_btn).performClick();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchFindsTheGoodsOfTheKeyword() throws Exception {
        MallHomeActivity home = (MallHomeActivity) fromMyPage(host, "13800000001", "654321", R.id.layout_userinfo_mall_btn, MallHomeActivity.class);
        ((ViewGroup) home.findViewById(R.id.ll_title_bar_right)).getChildAt(0).performClick();
        SearchGoodsActivity search = host.runUntil(SearchGoodsActivity.class, 5000);
        assertNotNull(search);
        EditText box = search.findViewById(R.id.activity_search_goods_search);
        RecyclerView list = search.findViewById(R.id.activity_search_goods_recyclerview);

        box.setText("  ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.run(1000);
        assertEquals("an empty keyword searches nothing", 0, rows(list, R.id.item_mall_home_goods_name).size());

        box.setText("橙子");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.run(1500);
        List<View> found = rows(list, R.id.item_mall_home_goods_name);
        assertEquals(2, found.size());
        row(found, R.id.item_mall_home_goods_name, "橙子IP抱枕");
        row(found, R.id.item_mall_home_goods_name, "橙子IP帆布袋");

        box.setText("不存在的东西");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.run(1500);
        assertEquals(0, rows(list, R.id.item_mall_home_goods_name).size());
        assertEquals("很抱歉，没有相关商品", ((TextView) search.findViewById(R.id.layout_nodata_content)).getText().toString());
    }
}
