/*
 * Covers the shop orders list, an order's detail, cancelling, logistics, confirming receipt and
 * buying again, using the helpers of ShopJobsTest for sign-in, waiting, row lookup and server
 * records. The orders screen holds a pager of status tabs: tab switches to one page, waits for it
 * and gathers its rows, and texts and goodsRow read those rows. openOrder chains sign-in, the
 * orders entry, a tab and a goods tap into the order detail screen. Each action test then checks
 * both that screen and the server record after every action.
 */
package com.calvovo.orange.shop;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calvovo.orange.AppHost;
import com.calvovo.orange.R;
import com.calvovo.orange.shop.fragment.MallOrderFragment;
import com.calvovo.orange.shop.order.activity.OrderDetailActivity;
import com.calvovo.orange.shop.order.activity.PayActivity;
import com.calvovo.orange.shop.user.activity.LogisticsInfoActivity;
import com.calvovo.orange.ui.main.adapter.ViewpagerAdapter;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.calvovo.orange.shop.ShopJobsTest.addAddress;
import static com.calvovo.orange.shop.ShopJobsTest.close;
import static com.calvovo.orange.shop.ShopJobsTest.find;
import static com.calvovo.orange.shop.ShopJobsTest.fromMyPage;
import static com.calvovo.orange.shop.ShopJobsTest.next;
import static com.calvovo.orange.shop.ShopJobsTest.records;
import static com.calvovo.orange.shop.ShopJobsTest.rows;
import static com.calvovo.orange.shop.ShopJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My shop orders, an order's detail and its logistics. */
@RunWith(RobolectricTestRunner.class)
public class ShopOrderJobsTest {

    /**
     * A new host per test, so close tears down only this test's screens.
     */
    private final AppHost host = new AppHost();

    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    @After
    public void closeScreens() {
        // Shares ShopJobsTest.close, so screens go newest first and none hears the next test's
        // events.
        close(host);
    }

    /** The rows of the orders page of a status tab. */
    private static List<View> tab(MallOrderFragment orders, int index) {
        ViewPager pager = orders.findViewById(R.id.fragment_mall_order_viewpager);
        // Switching the tab before reading makes the pager create that page; 1.5 s lets its list
        // request return.
        pager.setCurrentItem(index);
        AppHost.run(1500);
        // getItem gives the page's fragment. Its view is null until the pager has created it,
        // which the switch above ensures for this index.
        View page = ((ViewpagerAdapter) pager.getAdapter()).getItem(index).getView();
        // an order's header, goods and bottom are rows of their own
        List<View> out = new ArrayList<>();
        for (View r : AppHost.bound(page.findViewById(R.id.fragment_mall_order_child_recyclerview))) {
            if (r.findViewById(R.id.item_mall_order_child_header_ordernum) != null || r.findViewById(R.id.item_mall_order_child_content_goods_name) != null
                    || r.findViewById(R.id.item_mall_order_child_bottom_goodsnum) != null) out.add(r);
        }
        return out;
    }

    /** The non-empty texts of one view over the rows, in order. */
    private static List<String> texts(List<View> rows, int id) {
        List<String> out = new ArrayList<>();
        // A row that lacks the view or shows empty text is skipped. Under the header ids, this
        // gives one entry per order however many goods rows it has.
        for (View r : rows) if (r.findViewById(id) != null && !text(r, id).isEmpty()) out.add(text(r, id));
        return out;
    }

    private static View goodsRow(List<View> rows, String name) {
        // Only goods rows are matched, by exact name. The first match wins, and no match fails the
        // test.
        for (View r : rows) if (r.findViewById(R.id.item_mall_order_child_content_goods_name) != null && name.equals(text(r, R.id.item_mall_order_child_content_goods_name))) return r;
        throw new AssertionError("no goods " + name);
    }

    private OrderDetailActivity openOrder(String phone, String password, int tab, String goods) throws Exception {
        MallOrderFragment orders = fromMyPage(host, phone, password, R.id.layout_userinfo_my_order, MallOrderFragment.class);
        // The tab index follows the pager: 0 all, 1 unpaid, 2 the empty tab, 3 shipped, 4
        // received, as the listing test reads them.
        goodsRow(tab(orders, tab), goods).performClick();
        // 1.5 s lets the detail screen load the order before its texts are read.
        return next(host, OrderDetailActivity.class, 1500);
    }

    @Test
    public void myOrdersAreListedByStatus() throws Exception {
        MallOrderFragment orders = fromMyPage(host, "13800000003", "orange2023", R.id.layout_userinfo_my_order, MallOrderFragment.class);
        // Order numbers of the all tab, read from the header rows, expected in the order given.
        assertEquals("newest first", Arrays.asList("订单号：20240702130000302", "订单号：20240701100000301", "订单号：20240620090000303"),
                texts(tab(orders, 0), R.id.item_mall_order_child_header_ordernum));
        List<View> unpaid = tab(orders, 1);
        assertEquals(Arrays.asList("待支付"), texts(unpaid, R.id.item_mall_order_child_header_orderstatus));
        // The unpaid order's bottom row offers to pay.
        assertTrue(texts(unpaid, R.id.item_mall_order_child_bottom_orderstatus).contains("去付款"));
        // Tab 2 binds none of the three row kinds for this account.
        assertEquals(0, tab(orders, 2).size());
        List<View> shipped = tab(orders, 3);
        assertEquals(Arrays.asList("已发货"), texts(shipped, R.id.item_mall_order_child_header_orderstatus));
        // The shipped order holds two goods, a count its bottom row shows.
        assertTrue(texts(shipped, R.id.item_mall_order_child_bottom_goodsnum).contains("共2件商品"));
        assertEquals(Arrays.asList("已收货"), texts(tab(orders, 4), R.id.item_mall_order_child_header_orderstatus));

        goodsRow(shipped, "星光签名海报").performClick();
        // Tapping a goods row of the shipped tab opens that order, and the detail shows its
        // number.
        assertEquals("20240701100000301", text(next(host, OrderDetailActivity.class, 1500), R.id.layout_order_about_attr_code));
    }

    @Test
    public void anUnpaidOrderIsCancelled() throws Exception {
        // The account used here has the server user code 20000001, which the record lookups below
        // use.
        OrderDetailActivity detail = openOrder("13800000000", "123456", 1, "电影票根收藏册");
        assertEquals("待支付", text(detail, R.id.layout_order_detail_status_tv));
        assertEquals("￥51.00", text(detail, R.id.layout_order_goods_money_sum));
        detail.findViewById(R.id.layout_order_detail_bottom_delete_btn).performClick();
        // On an unpaid order the delete button cancels it; 2 s lets the request finish.
        AppHost.run(2000);
        // The server stores the cancel as order_status "2". The screen then shows the new status
        // and hides the button.
        assertEquals("2", find(records("shopOrders", "20000001"), "order_id", "3005").getString("order_status"));
        assertEquals("已取消", text(detail, R.id.layout_order_detail_status_tv));
        assertEquals(View.GONE, detail.findViewById(R.id.layout_order_detail_bottom_delete_btn).getVisibility());
    }

    @Test
    public void aShippedOrderShowsItsLogisticsIsReceivedAndBoughtAgain() throws Exception {
        OrderDetailActivity detail = openOrder("13800000000", "123456", 3, "星河机甲手办");
        assertEquals("已发货", text(detail, R.id.layout_order_detail_status_tv));
        detail.findViewById(R.id.layout_order_detail_bottom_look_logistics).performClick();
        LogisticsInfoActivity logistics = next(host, LogisticsInfoActivity.class, 2000);
        assertEquals("物流单号：YD3004000001", text(logistics, R.id.activity_loginstics_info_num));
        assertEquals("物流公司：韵达快递", text(logistics, R.id.activity_loginstics_info_company));
        assertEquals("物流状态：运输中", text(logistics, R.id.activity_loginstics_info_status));
        // Tracking entries are picked by their remark view; entry 0 holds the delivery step.
        List<View> entries = rows(logistics.findViewById(R.id.activity_logistics_info_head_recyclerview), R.id.item_logisticsinfo_reamark);
        assertEquals(3, entries.size());
        assertEquals("快件已到达北京海淀区网点，正在派送", text(entries.get(0), R.id.item_logisticsinfo_reamark));
        // The copy button puts the tracking number on the system clipboard and shows a toast; the
        // clip's first item is read back.
        logistics.findViewById(R.id.activity_loginstics_info_copy_btn).performClick();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) logistics.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("YD3004000001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Finishing the logistics screen returns to the detail, whose bottom button now offers to
        // confirm receipt.
        logistics.finish();

        assertEquals("确认收货", text(detail, R.id.layout_order_detail_bottom_again_buy));
        // The same button confirms receipt. The server stores shipping_status "2", and the status
        // text changes.
        detail.findViewById(R.id.layout_order_detail_bottom_again_buy).performClick();
        AppHost.run(2000);
        assertEquals("2", find(records("shopOrders", "20000001"), "order_id", "3004").getString("shipping_status"));
        assertEquals("已收货", text(detail, R.id.layout_order_detail_status_tv));

        // buying it again orders the same goods to the default address; the new order waits for payment
        addAddress(detail, "孙小橙", "1");
        // After receipt the button's text turns to buy again. The address added just before is the
        // default, so checkout has one to fill in.
        assertEquals("再次购买", text(detail, R.id.layout_order_detail_bottom_again_buy));
        detail.findViewById(R.id.layout_order_detail_bottom_again_buy).performClick();
        PayActivity pay = next(host, PayActivity.class, 2000);
        assertEquals("孙小橙", text(pay, R.id.layout_order_detail_select_address_username));
        // Checkout shows the consignee of the default address and the old order's total.
        assertEquals("￥199.00", text(pay, R.id.layout_order_input_bottom_pay_amount));
        pay.findViewById(R.id.layout_order_input_bottom_pay_btn).performClick();
        AppHost.run(2500);
        JSONArray orders = records("shopOrders", "20000001");
        // The last record in the user's orders is taken to be the new one. It holds the consignee,
        // pay_status "0" for unpaid, and the same goods 2003.
        JSONObject again = orders.getJSONObject(orders.size() - 1);
        assertEquals("孙小橙", again.getString("consignee"));
        assertEquals("0", again.getString("pay_status"));
        assertEquals("2003", again.getJSONArray("goods").getJSONObject(0).getString("goods_id"));
    }
}
