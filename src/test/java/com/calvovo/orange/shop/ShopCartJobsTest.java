/*
 * Tests the shop cart, the checkout and the address book through real screens, using helpers
 * shared with ShopJobsTest and fixed accounts signed in by phone and password. addToCart fills the
 * cart through OrderAboutModel and waits for the reply, and the tests then open the cart screen,
 * the mall's cart tab, the pay screen or the address screens. After each step they check the
 * screen text and the shopCarts, shopOrders or shopAddresses records that the server keeps for
 * user 20000003 or 20000001. The prices are consistent across tests: the figure costs 199.00, the
 * album 25.50 and the pillow 59.00.
 */
package com.calvovo.orange.shop;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calvovo.orange.AppHost;
import com.calvovo.orange.R;
import com.calvovo.orange.shop.activity.MallCartActivity;
import com.calvovo.orange.shop.activity.OrangeMallActivity;
import com.calvovo.orange.shop.address.activity.EditAddressActivity;
import com.calvovo.orange.shop.address.activity.MyAddressActivity;
import com.calvovo.orange.shop.order.activity.PayActivity;
import com.calvovo.orange.shop.order.model.OrderAboutModel;
import com.calvovo.orange.ui.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.calvovo.orange.shop.ShopJobsTest.addAddress;
import static com.calvovo.orange.shop.ShopJobsTest.close;
import static com.calvovo.orange.shop.ShopJobsTest.find;
import static com.calvovo.orange.shop.ShopJobsTest.fromMyPage;
import static com.calvovo.orange.shop.ShopJobsTest.next;
import static com.calvovo.orange.shop.ShopJobsTest.open;
import static com.calvovo.orange.shop.ShopJobsTest.records;
import static com.calvovo.orange.shop.ShopJobsTest.row;
import static com.calvovo.orange.shop.ShopJobsTest.rows;
import static com.calvovo.orange.shop.ShopJobsTest.signIn;
import static com.calvovo.orange.shop.ShopJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The cart, the checkout and the addresses. */
@RunWith(RobolectricTestRunner.class)
public class ShopCartJobsTest {

    /**
     * Built once per test instance and handed to close() after each test.
     */
    private final AppHost host = new AppHost();

    /**
     * Calls AppHost.server() once before any test in the class, so the shared server data exists
     * from the start.
     */
    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    /**
     * Closes this test's screens, so activities from one test don't stay behind into the next.
     */
    @After
    public void closeScreens() {
        close(host);
    }

    /** Puts goods into the signed-in user's cart the way the goods screens do. */
    private static void addToCart(MainActivity main, String goodsId, String number, String attr) {
        // goods_attr is sent only when attr is not null, so goods without a variant are added with
        // just id and number. The one-second wait lets each add be answered before the next one or
        // before the cart is opened.
        Map<String, String> map = new HashMap<>();
        map.put("goods_id", goodsId);
        map.put("goods_number", number);
        if (attr != null) map.put("goods_attr", attr);
        OrderAboutModel.getInstance().adGoodsToCart(main, map);
        AppHost.run(1000);
    }

    /**
     * Picks, among the cart rows found by their goods-name view, the row whose view id shows text.
     * Passing the attribute id tells apart two lines of the same goods.
     */
    private static View cartRow(Activity screen, int id, String text) {
        return row(rows(screen.findViewById(R.id.layout_cart_head_recyclerview), R.id.item_mall_cart_goods_name), id, text);
    }

    /**
     * Reads the bottom total, whose text carries both a coin figure and a money figure.
     */
    private static String sum(Activity cart) {
        return text(cart, R.id.fragment_mall_cart_bottom_coin_num);
    }

    @Test
    public void cartChangesCountsWithinTheMostOneMayBuyDeletesAndTotalsTheSelection() throws Exception {
        MainActivity main = signIn(host, "13800000002", "abcdef");
        addToCart(main, "2004", "1", null);
        addToCart(main, "2003", "1", null);
        // The figure and the album are added one each, so the first total is 199.00 + 25.50 =
        // 224.50, shown next to 22450.00 coins. That is 100 coins per yuan, the same rate at which
        // 10 coins take 0.10 off at checkout.
        MallCartActivity cart = open(host, main, R.id.layout_userinfo_buy_card, MallCartActivity.class);
        cartRow(cart, R.id.item_mall_cart_goods_name, "电影票根收藏册").findViewById(R.id.item_mall_cart_checkbox).performClick();
        cartRow(cart, R.id.item_mall_cart_goods_name, "星河机甲手办").findViewById(R.id.item_mall_cart_checkbox).performClick();
        // The total text is passed as the message, so a failure shows what was actually displayed.
        assertTrue(sum(cart), sum(cart).contains("22450.00") && sum(cart).contains("224.50"));

        // one more figure: 2 is the most one may buy, a third is refused on the screen
        cartRow(cart, R.id.item_mall_cart_goods_name, "星河机甲手办").findViewById(R.id.item_mall_cart_add).performClick();
        AppHost.run(1500);
        // After one more figure the server line reads 2, and the total grows by 199.00 to 423.50.
        assertEquals("2", find(records("shopCarts", "20000003"), "goods_id", "2003").getString("goods_number"));
        assertTrue(sum(cart), sum(cart).contains("423.50"));
        cartRow(cart, R.id.item_mall_cart_goods_name, "星河机甲手办").findViewById(R.id.item_mall_cart_add).performClick();
        // The third figure is refused by the screen itself: the toast is there before any wait,
        // and after the wait the server line still reads 2.
        assertEquals("超过该商品最大购买数量", ShadowToast.getTextOfLatestToast());
        AppHost.run(1500);
        assertEquals("2", find(records("shopCarts", "20000003"), "goods_id", "2003").getString("goods_number"));
        // two quick taps on plus, before the first answer: the second counts on from the first
        View album = cartRow(cart, R.id.item_mall_cart_goods_name, "电影票根收藏册");
        album.findViewById(R.id.item_mall_cart_add).performClick();
        album.findViewById(R.id.item_mall_cart_add).performClick();
        // Two taps before any reply: the box reads 3 (1 + 1 + 1) at once, so the second tap counts
        // from the first tap's value and not from the server's. The wait lets both replies land.
        assertEquals("3", ((EditText) album.findViewById(R.id.item_mall_cart_edit)).getText().toString());
        AppHost.run(1500);

        // Deleting the album removes its server line, leaving the figure as the only row.
        cartRow(cart, R.id.item_mall_cart_goods_name, "电影票根收藏册").findViewById(R.id.item_mall_cart_delete).performClick();
        AppHost.run(2000);
        assertNull(find(records("shopCarts", "20000003"), "goods_id", "2004"));
        assertEquals(1, rows(cart.findViewById(R.id.layout_cart_head_recyclerview), R.id.item_mall_cart_goods_name).size());
        // the figure stays selected and goes to the checkout
        assertTrue(((CheckBox) cartRow(cart, R.id.item_mall_cart_goods_name, "星河机甲手办").findViewById(R.id.item_mall_cart_checkbox)).isChecked());
        cart.findViewById(R.id.fragment_mall_cart_bottom_buy_btn).performClick();
        // The figure stays selected through the delete, so checkout shows 2 × 199.00 = 398.00.
        assertEquals("￥398.00", text(next(host, PayActivity.class, 1000), R.id.layout_order_goods_price));
    }

    @Test
    public void theMallsCartTabCountsTheCartAndFollowsItsChanges() throws Exception {
        MainActivity main = signIn(host, "13800000002", "abcdef");
        // Two lines of goods 2001 that differ only by attribute.
        addToCart(main, "2001", "1", "A款");
        addToCart(main, "2001", "1", "B款");
        // The badge is compared with the server's line count rather than a fixed number, so the
        // check holds whatever lines this account already has.
        int lines = records("shopCarts", "20000003").size();
        OrangeMallActivity mall = (OrangeMallActivity) host.open(new Intent(main, OrangeMallActivity.class));
        AppHost.run(1500);
        assertEquals(String.valueOf(lines), text(mall, R.id.activity_orange_mall_cart_num));

        mall.findViewById(R.id.activity_orange_mall_tab_cart).performClick();
        AppHost.run(500);
        // The A-attribute line is picked by its attribute view. Deleting it drops both the server
        // count and the badge by one.
        cartRow(mall, R.id.item_mall_cart_attr, "A款").findViewById(R.id.item_mall_cart_delete).performClick();
        AppHost.run(2000);
        assertEquals(lines - 1, records("shopCarts", "20000003").size());
        assertEquals(String.valueOf(lines - 1), text(mall, R.id.activity_orange_mall_cart_num));
    }

    @Test
    public void theMallsCartTabStepsDownFromTheMostOneMayBuyAndForgetsOrderedGoods() throws Exception {
        MainActivity main = signIn(host, "13800000002", "abcdef");
        addToCart(main, "2001", "1", "B款");
        addToCart(main, "2004", "1", null);
        addToCart(main, "2002", "3", null);
        OrangeMallActivity mall = (OrangeMallActivity) host.open(new Intent(main, OrangeMallActivity.class));
        AppHost.run(1500);
        mall.findViewById(R.id.activity_orange_mall_tab_cart).performClick();
        AppHost.run(500);

        // Reducing the pillow line from 3 writes 2 to the server.
        cartRow(mall, R.id.item_mall_cart_goods_name, "橙子IP抱枕").findViewById(R.id.item_mall_cart_reduce).performClick();
        AppHost.run(1500);
        assertEquals("2", find(records("shopCarts", "20000003"), "goods_id", "2002").getString("goods_number"));

        cartRow(mall, R.id.item_mall_cart_goods_name, "电影票根收藏册").findViewById(R.id.item_mall_cart_checkbox).performClick();
        cartRow(mall, R.id.item_mall_cart_goods_name, "橙子IP抱枕").findViewById(R.id.item_mall_cart_checkbox).performClick();
        mall.findViewById(R.id.fragment_mall_cart_bottom_buy_btn).performClick();
        PayActivity pay = next(host, PayActivity.class, 2000);
        // 25.50 for the album plus 2 × 59.00 for the pillows gives 143.50.
        assertEquals("￥143.50", text(pay, R.id.layout_order_goods_price));
        pay.findViewById(R.id.layout_order_input_bottom_pay_btn).performClick();
        AppHost.run(2500);
        // the ordered goods are no longer selected in the cart that stays behind
        assertEquals("应付：￥0.00", text(mall, R.id.fragment_mall_cart_bottom_sum_price));
        assertFalse(mall.findViewById(R.id.fragment_mall_cart_bottom_buy_btn).isEnabled());
    }

    @Test
    public void checkoutOrdersWithTheDefaultAddressAndCoinsAndTheOrderStaysUnpaid() throws Exception {
        MainActivity main = signIn(host, "13800000002", "abcdef");
        addToCart(main, "2002", "2", null);
        MallCartActivity cart = open(host, main, R.id.layout_userinfo_buy_card, MallCartActivity.class);
        cartRow(cart, R.id.item_mall_cart_goods_name, "橙子IP抱枕").findViewById(R.id.item_mall_cart_checkbox).performClick();
        cart.findViewById(R.id.fragment_mall_cart_bottom_buy_btn).performClick();
        PayActivity pay = next(host, PayActivity.class, 2000);

        assertEquals("李小橙", text(pay, R.id.layout_order_detail_select_address_username));
        // Two pillows at 59.00 each come to 118.00, and the address shown is the account's default
        // one.
        assertEquals("￥118.00", text(pay, R.id.layout_order_goods_price));
        ((Switch) pay.findViewById(R.id.layout_user_orange_coin_select)).setChecked(true);
        ((EditText) pay.findViewById(R.id.layout_user_orange_coin_num_et)).setText("10");
        // 10 coins at 100 per yuan take 0.10 off, so 118.00 − 0.10 = 117.90 is due.
        assertEquals("-￥0.10", text(pay, R.id.layout_order_goods_orangecoin_sum));
        assertEquals("￥117.90", text(pay, R.id.layout_order_input_bottom_pay_amount));

        pay.findViewById(R.id.layout_order_input_bottom_pay_btn).performClick();
        AppHost.run(2500);
        // WeChat pay can't run here (no WeChat app): the order is made and stays unpaid
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        // The pay button's label changes to "去支付", so the unpaid order can still be paid from this
        // screen.
        assertEquals("去支付", text(pay, R.id.layout_order_input_bottom_pay_btn));
        JSONArray orders = records("shopOrders", "20000003");
        // Takes the last order in the list as the one just made, and checks its unpaid status, the
        // 10 coins, the amount and its single goods line.
        JSONObject order = orders.getJSONObject(orders.size() - 1);
        assertEquals("0", order.getString("pay_status"));
        assertEquals("10", order.getString("integral"));
        assertEquals("117.90", order.getString("order_amount"));
        assertEquals("2002", order.getJSONArray("goods").getJSONObject(0).getString("goods_id"));
        assertEquals("2", order.getJSONArray("goods").getJSONObject(0).getString("goods_number"));
        assertNull("the ordered cart line is gone", find(records("shopCarts", "20000003"), "goods_id", "2002"));
    }

    @Test
    public void anAddressIsAddedWithItsAreaAsDefaultAndEdited_anEmptyNameIsRefused() throws Exception {
        MyAddressActivity list = fromMyPage(host, "13800000000", "123456", R.id.layout_userinfo_address_manage, MyAddressActivity.class);
        list.findViewById(R.id.activity_my_address_add_btn).performClick();
        EditAddressActivity edit = next(host, EditAddressActivity.class, 0);
        // Saving the empty form is refused with a toast about the consignee's name.
        edit.findViewById(R.id.activity_edit_address_save).performClick();
        assertEquals("请填写收货人姓名", ShadowToast.getTextOfLatestToast());

        ((EditText) edit.findViewById(R.id.activity_edit_address_username)).setText("赵小橙");
        ((EditText) edit.findViewById(R.id.activity_edit_address_phone_num)).setText("13900000001");
        // The area picker opens as a dialog. Three taps pick province, city and district, and the
        // field shows them joined with "-".
        edit.findViewById(R.id.activity_edit_address_city).performClick();
        RecyclerView areas = ShadowDialog.getLatestDialog().findViewById(R.id.area_picker_view_list);
        for (String label : new String[]{"北京市", "北京市", "海淀区"}) {
            row(rows(areas, R.id.item_edit_address), R.id.item_edit_address, label).performClick();
        }
        assertEquals("北京市-北京市-海淀区", text(edit, R.id.activity_edit_address_city));
        ((EditText) edit.findViewById(R.id.activity_edit_address_detail)).setText("中关村大街27号");
        edit.findViewById(R.id.activity_edit_address_setting_default).performClick();
        edit.findViewById(R.id.activity_edit_address_save).performClick();
        AppHost.run(2000);
        // The new address is found by consignee name. Its is_default reads "1" because the default
        // option was tapped before saving.
        JSONObject added = find(records("shopAddresses", "20000001"), "consignee", "赵小橙");
        assertEquals("13900000001", added.getString("mobile"));
        assertEquals("1", added.getString("is_default"));
        View shown = row(rows(list.findViewById(R.id.activity_my_address_recyclerview), R.id.item_address_username), R.id.item_address_username, "赵小橙");
        assertEquals(View.VISIBLE, shown.findViewById(R.id.item_address_default_hint).getVisibility());

        // The edit screen opens with the saved values filled in. After only the detail line
        // changes, the same consignee's record holds the new address.
        shown.findViewById(R.id.item_address_edit_btn).performClick();
        edit = next(host, EditAddressActivity.class, 0);
        assertEquals("赵小橙", text(edit, R.id.activity_edit_address_username));
        ((EditText) edit.findViewById(R.id.activity_edit_address_detail)).setText("中关村大街28号");
        edit.findViewById(R.id.activity_edit_address_save).performClick();
        AppHost.run(2000);
        assertEquals("中关村大街28号", find(records("shopAddresses", "20000001"), "consignee", "赵小橙").getString("address"));
    }

    @Test
    public void theAddressListSetsTheDefaultAndDeletes() throws Exception {
        MainActivity main = signIn(host, "13800000000", "123456");
        // Two addresses are added with the default flag "0". The row count is read before any
        // change so the delete can be checked against it.
        addAddress(main, "钱一", "0");
        addAddress(main, "钱二", "0");
        MyAddressActivity list = open(host, main, R.id.layout_userinfo_address_manage, MyAddressActivity.class);
        RecyclerView rows = list.findViewById(R.id.activity_my_address_recyclerview);
        int before = rows(rows, R.id.item_address_username).size();

        // Making the second address the default sets its is_default to "1" and leaves the first at
        // "0", and the list shows the default mark on the second address's row.
        row(rows(rows, R.id.item_address_username), R.id.item_address_username, "钱二").findViewById(R.id.item_address_setting_default).performClick();
        AppHost.run(2000);
        JSONArray saved = records("shopAddresses", "20000001");
        assertEquals("1", find(saved, "consignee", "钱二").getString("is_default"));
        assertEquals("0", find(saved, "consignee", "钱一").getString("is_default"));
        View second = row(rows(rows, R.id.item_address_username), R.id.item_address_username, "钱二");
        assertEquals(View.VISIBLE, second.findViewById(R.id.item_address_default_hint).getVisibility());

        // Deleting the first address removes its record and leaves one row fewer than before.
        row(rows(rows, R.id.item_address_username), R.id.item_address_username, "钱一").findViewById(R.id.item_address_delete_btn).performClick();
        AppHost.run(2000);
        assertNull(find(records("shopAddresses", "20000001"), "consignee", "钱一"));
        assertEquals(before - 1, rows(rows, R.id.item_address_username).size());
    }
}
