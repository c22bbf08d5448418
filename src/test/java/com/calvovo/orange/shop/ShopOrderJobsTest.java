package com.calvovo.orange.shop;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belnera.component.network.retrofit_rx.api.BaseApi;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.calvovo.orange.AppHost;
import com.calvovo.orange.R;
import com.calvovo.orange.shop.fragment.MallOrderFragment;
import com.calvovo.orange.shop.order.activity.OrderDetailActivity;
import com.calvovo.orange.shop.order.activity.PayActivity;
import com.calvovo.orange.shop.user.model.UserModel;
import com.calvovo.orange.shop.user.activity.LogisticsInfoActivity;
import com.calvovo.orange.ui.main.adapter.ViewpagerAdapter;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.calvovo.orange.shop.ShopJobsTest.close;
import static com.calvovo.orange.shop.ShopJobsTest.find;
import static com.calvovo.orange.shop.ShopJobsTest.fromMyPage;
import static com.calvovo.orange.shop.ShopJobsTest.records;
import static com.calvovo.orange.shop.ShopJobsTest.rows;
import static com.calvovo.orange.shop.ShopJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** My shop orders, an order's detail and its logistics (issue 11, jobs 6, 7, 8). */
@RunWith(RobolectricTestRunner.class)
public class ShopOrderJobsTest {

    private final AppHost host = new AppHost();

    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    @After
    public void closeScreens() {
        close(host);
    }

    /** The rows of the orders page of a status tab. */
    private static List<View> tab(MallOrderFragment orders, int index) {
        ViewPager pager = orders.findViewById(R.id.fragment_mall_order_viewpager);
        pager.setCurrentItem(index);
        AppHost.run(1500);
        View page = ((ViewpagerAdapter) pager.getAdapter()).getItem(index).getView();
        return rows(page.findViewById(R.id.fragment_mall_order_child_recyclerview), R.id.item_mall_order_child_header_ordernum);
    }

    /** The non-empty texts of one view over the rows, in order. */
    private static List<String> texts(List<View> rows, int id) {
        List<String> out = new ArrayList<>();
        for (View r : rows) if (!text(r, id).isEmpty()) out.add(text(r, id));
        return out;
    }

    private static View goodsRow(List<View> rows, String name) {
        for (View r : rows) if (name.equals(text(r, R.id.item_mall_order_child_content_goods_name))) return r;
        throw new AssertionError("no goods " + name);
    }

    private static String shown(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private OrderDetailActivity openOrder(int tab, String goods) throws Exception {
        MallOrderFragment orders = (MallOrderFragment) fromMyPage(host, "13800000000", "123456", R.id.layout_userinfo_my_order, MallOrderFragment.class);
        goodsRow(tab(orders, tab), goods).performClick();
        OrderDetailActivity detail = host.runUntil(OrderDetailActivity.class, 5000);
        assertNotNull(detail);
        AppHost.run(1500);
        return detail;
    }

    @Test
    public void myOrdersAreListedByStatus() throws Exception {
        MallOrderFragment orders = (MallOrderFragment) fromMyPage(host, "13800000003", "orange2023", R.id.layout_userinfo_my_order, MallOrderFragment.class);

        List<View> all = tab(orders, 0);
        assertEquals("newest first", java.util.Arrays.asList("订单号：20240702130000302", "订单号：20240701100000301", "订单号：20240620090000303"),
                texts(all, R.id.item_mall_order_child_header_ordernum));
        List<View> unpaid = tab(orders, 1);
        assertEquals(java.util.Arrays.asList("待支付"), texts(unpaid, R.id.item_mall_order_child_header_orderstatus));
        assertTrue(texts(unpaid, R.id.item_mall_order_child_bottom_orderstatus).contains("去付款"));
        assertEquals(0, tab(orders, 2).size());
        List<View> shipped = tab(orders, 3);
        assertEquals(java.util.Arrays.asList("已发货"), texts(shipped, R.id.item_mall_order_child_header_orderstatus));
        assertEquals("x2", text(goodsRow(shipped, "星光签名海报"), R.id.item_mall_order_child_content_goods_sum_num));
        assertTrue(texts(shipped, R.id.item_mall_order_child_bottom_goodsnum).contains("共2件商品"));
        assertEquals(java.util.Arrays.asList("已收货"), texts(tab(orders, 4), R.id.item_mall_order_child_header_orderstatus));

        goodsRow(shipped, "星光签名海报").performClick();
        OrderDetailActivity detail = host.runUntil(OrderDetailActivity.class, 5000);
        assertNotNull(detail);
        AppHost.run(1500);
        assertEquals("20240701100000301", shown(detail, R.id.layout_order_about_attr_code));
    }

    @Test
    public void anUnpaidOrderIsCancelled() throws Exception {
        OrderDetailActivity detail = openOrder(1, "电影票根收藏册");
        assertEquals("待支付", shown(detail, R.id.layout_order_detail_status_tv));
        assertEquals("￥51.00", shown(detail, R.id.layout_order_goods_money_sum));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_order_detail_bottom_delete_btn).getVisibility());

        detail.findViewById(R.id.layout_order_detail_bottom_delete_btn).performClick();
        AppHost.run(2000);
        assertEquals("2", find(records("shopOrders", "20000001"), "order_id", "3005").getString("order_status"));
        assertEquals("已取消", shown(detail, R.id.layout_order_detail_status_tv));
        assertEquals(View.GONE, detail.findViewById(R.id.layout_order_detail_bottom_delete_btn).getVisibility());
    }

    @Test
    public void aShippedOrderShowsItsLogisticsAndIsReceived() throws Exception {
        OrderDetailActivity detail = openOrder(3, "星河机甲手办");
        assertEquals("已发货", shown(detail, R.id.layout_order_detail_status_tv));
        assertEquals("确认收货", shown(detail, R.id.layout_order_detail_bottom_again_buy));

        detail.findViewById(R.id.layout_order_detail_bottom_look_logistics).performClick();
        LogisticsInfoActivity logistics = host.runUntil(LogisticsInfoActivity.class, 5000);
        assertNotNull(logistics);
        AppHost.run(2000);
        assertEquals("物流单号：YD3004000001", shown(logistics, R.id.activity_loginstics_info_num));
        assertEquals("物流公司：韵达快递", shown(logistics, R.id.activity_loginstics_info_company));
        assertEquals("物流状态：运输中", shown(logistics, R.id.activity_loginstics_info_status));
        RecyclerView tracks = logistics.findViewById(R.id.activity_logistics_info_head_recyclerview);
        List<View> entries = rows(tracks, R.id.item_logisticsinfo_reamark);
        assertEquals(3, entries.size());
        assertEquals("快件已到达北京海淀区网点，正在派送", text(entries.get(0), R.id.item_logisticsinfo_reamark));
        logistics.findViewById(R.id.activity_loginstics_info_copy_btn).performClick();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) logistics.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("YD3004000001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        logistics.finish();

        detail.findViewById(R.id.layout_order_detail_bottom_again_buy).performClick();
        AppHost.run(2000);
        assertEquals("2", find(records("shopOrders", "20000001"), "order_id", "3004").getString("shipping_status"));
        assertEquals("已收货", shown(detail, R.id.layout_order_detail_status_tv));
        assertEquals("再次购买", shown(detail, R.id.layout_order_detail_bottom_again_buy));

        // buying it again orders the same goods to the default address; the new order waits for payment
        Map<String, String> address = new HashMap<>();
        address.put("consignee", "孙小橙");
        address.put("mobile", "13900000003");
        address.put("address", "北京市海淀区知春路6号");
        address.put("is_default", "1");
        UserModel.getInstance().addAddress(detail, address, new HttpOnNextListener<BaseApi.ResponseResult>() {
            @Override
            public void onNext(BaseApi.ResponseResult result, String method) {
            }

            @Override
            public void onError(String code, Throwable e, String method) {
            }
        });
        AppHost.run(1000);
        detail.findViewById(R.id.layout_order_detail_bottom_again_buy).performClick();
        PayActivity pay = host.runUntil(PayActivity.class, 5000);
        assertNotNull(pay);
        AppHost.run(2000);
        assertEquals("孙小橙", shown(pay, R.id.layout_order_detail_select_address_username));
        assertEquals("￥199.00", shown(pay, R.id.layout_order_input_bottom_pay_amount));
        pay.findViewById(R.id.layout_order_input_bottom_pay_btn).performClick();
        AppHost.run(2500);
        JSONArray orders = records("shopOrders", "20000001");
        JSONObject again = orders.getJSONObject(orders.size() - 1);
        assertEquals("孙小橙", again.getString("consignee"));
        assertEquals("0", again.getString("pay_status"));
        assertEquals("2003", again.getJSONArray("goods").getJSONObject(0).getString("goods_id"));
        assertEquals("1", again.getJSONArray("goods").getJSONObject(0).getString("goods_number"));
    }
}
