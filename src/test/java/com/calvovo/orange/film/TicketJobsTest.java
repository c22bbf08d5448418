/*
 * Drives the movie-ticket flow from end to end on Robolectric against the host's server: finding a
 * showtime from the film tab, tapping seats on the drawn seat map, locking them in an order,
 * choosing a coupon or WeChat pay, and managing the order from the ticket order list. Each test
 * signs in with its own account and reads its order back through lastOrder under a matching user
 * code, so one test's orders never reach another test's checks. The helpers run in a fixed order:
 * openShow returns the seat screen, and tapSeat picks seats on it. Then runUntil waits for the
 * order screen before any server record is read.
 */
package com.calvovo.orange.film;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calvovo.orange.AppHost;
import com.calvovo.orange.R;
import com.calvovo.orange.film.activity.BuyTicketActivity;
import com.calvovo.orange.film.activity.CinemaDetailActivity;
import com.calvovo.orange.film.activity.FilmTicketOrderActivity;
import com.calvovo.orange.film.activity.SelectSeatActivity;
import com.calvovo.orange.film.fragment.FilmFragment;
import com.calvovo.orange.film.model.BookingModel;
import com.calvovo.orange.film.model.SeatBean;
import com.calvovo.orange.film.test.SeatTable;
import com.calvovo.orange.ui.MainActivity;
import com.calvovo.orange.ui.main.activity.MyTicketOrderDetailActivity;
import com.calvovo.orange.ui.main.fragment.MyTicketOrderFragment;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.calvovo.orange.AppHost.bound;
import static com.calvovo.orange.AppHost.rows;
import static com.calvovo.orange.AppHost.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Showtimes, the seat map and its lock, paying, and my ticket orders. */
@RunWith(RobolectricTestRunner.class)
public class TicketJobsTest extends FilmTestBase {

    /**
     * Obtains the host's server once before any test runs; tests later read order and coupon
     * records through the same AppHost.server() call.
     */
    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    // ---- 9, 10, 11: showtimes, seats locked in an order, WeChat pay that cannot pay here ----

    @Test
    public void seatsAreLockedInAnOrderThatStaysUnpaidWhenWeChatPayCannotPay() throws Exception {
        // Signs in, reaches the seat map for the showtime, and checks that the screen shows the
        // chosen film.
        AppHost host = new AppHost();
        MainActivity main = host.signIn("13800000061", "123456");
        SelectSeatActivity seats = openShow(host, main);
        assertEquals("星河彼岸", ((TextView) seats.findViewById(R.id.film_name)).getText().toString());
        // Row 3, seat 4 is expected to be sold in the seeded show, so tapping it leaves the ticket
        // count at 0.
        tapSeat(seats, 3, 4);
        assertEquals("a sold seat is not taken", "0", ((TextView) seats.findViewById(R.id.ticket_number)).getText().toString());
        // Picks two free seats in row 2. At the showtime's listed ¥45.0 each, the total reads 2 ×
        // 45 = 90.00.
        tapSeat(seats, 2, 3);
        tapSeat(seats, 2, 4);
        assertEquals("2", ((TextView) seats.findViewById(R.id.ticket_number)).getText().toString());
        assertEquals("票价 ￥90.00", ((TextView) seats.findViewById(R.id.total_price)).getText().toString());
        // Confirming locks the seats on the server. runUntil waits up to 5000 ms for the order
        // screen to start, and the extra run lets its price and coupon loads finish.
        seats.findViewById(R.id.confirm_seat_btn).performClick();
        FilmTicketOrderActivity order = host.runUntil(FilmTicketOrderActivity.class, 5000);
        assertNotNull(order);
        AppHost.run(1500);
        assertEquals("90.00", ((TextView) order.findViewById(R.id.money_total_btn)).getText().toString());
        assertEquals("1张券可用", ((TextView) order.findViewById(R.id.select_coupon)).getText().toString());
        // The server keeps the price as an integer in hundredths, so the 90.00 on screen is 9000
        // here, and the order starts out UNPAID.
        JSONObject locked = lastOrder("20000061");
        assertEquals("UNPAID", locked.getString("qmmOrderStatus"));
        assertEquals(9000, locked.getIntValue("orderPrice"));

        // the held seats are taken for everyone else
        List<String> errors = new ArrayList<>();
        // Builds a second order request from the locked order's own show and seat JSON, as another
        // booking of the same seats would send it, with the seat screen passed as the model's
        // first argument.
        Map<String, Object> again = new HashMap<>();
        again.put("show", JSONObject.parseObject(locked.getString("showData")));
        again.put("seats", JSONObject.parseArray(locked.getString("seatData")));
        new BookingModel(seats, callback(errors)).createQmmOrder(again);
        AppHost.run(1500);
        // Exactly one error reaches the callback, and the user's latest order is still the locked
        // one, so the refused request created no new order record.
        assertEquals("refused", 1, errors.size());
        assertEquals(locked.getString("qmmPkId"), lastOrder("20000061").getString("qmmPkId"));

        ((RadioButton) order.findViewById(R.id.payment_type_wechat)).setChecked(true);
        order.findViewById(R.id.confirm_buy_btn).performClick();
        AppHost.run(2000);
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        // Reads the record by primary key rather than through lastOrder, so the check is pinned to
        // the exact order that was locked.
        JSONObject after = AppHost.server().record("qmmOrders", "qmmPkId", locked.getString("qmmPkId"));
        assertEquals("the order stays unpaid", "UNPAID", after.getString("qmmOrderStatus"));
        assertEquals("WECHAT", after.getString("paymentType"));
    }

    @Test
    public void anOrderCoveredByACouponNeedsNoPaymentAndOpensMyOrders() throws Exception {
        // Confirming with no seat chosen only shows a toast. After that, one seat is locked and
        // this user is expected to have two usable coupons.
        AppHost host = new AppHost();
        MainActivity main = host.signIn("13800000062", "123456");
        SelectSeatActivity seats = openShow(host, main);
        seats.findViewById(R.id.confirm_seat_btn).performClick();
        assertEquals("请选择座位", ShadowToast.getTextOfLatestToast());
        tapSeat(seats, 1, 1);
        seats.findViewById(R.id.confirm_seat_btn).performClick();
        FilmTicketOrderActivity order = host.runUntil(FilmTicketOrderActivity.class, 5000);
        AppHost.run(1500);
        assertEquals("2张券可用", ((TextView) order.findViewById(R.id.select_coupon)).getText().toString());
        // Paying before a payment method is chosen is refused with a toast.
        order.findViewById(R.id.confirm_buy_btn).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

        // The coupon chooser opens as a popup window, so its list is reached through the latest
        // popup's content view rather than through the activity.
        order.findViewById(R.id.select_coupon).performClick();
        RecyclerView coupons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.layout_pop_for_coupon_xrecyclerview);
        assertEquals(Arrays.asList("观影代金券", "通兑电影票"), rows(coupons, R.id.item_mycard_ticket_name));
        // Choosing the 通兑电影票 coupon shows -35.00 and brings the total to 0.00. With nothing left
        // to pay, confirming goes straight to the order list, even with WeChat selected.
        row(coupons, R.id.item_mycard_ticket_name, "通兑电影票").findViewById(R.id.item_mycard_use_card).performClick();
        assertEquals("-35.00", ((TextView) order.findViewById(R.id.select_coupon)).getText().toString());
        assertEquals("0.00", ((TextView) order.findViewById(R.id.money_total_btn)).getText().toString());
        ((RadioButton) order.findViewById(R.id.payment_type_wechat)).setChecked(true);
        order.findViewById(R.id.confirm_buy_btn).performClick();
        assertNotNull(host.runUntil(MyTicketOrderFragment.class, 5000));
        assertEquals("下单成功!", ShadowToast.getTextOfLatestToast());
        // The order is PAID with payment type NOT_REQUIRED, and the chosen coupon's record (id
        // 5163) is marked USED on the server.
        JSONObject paid = lastOrder("20000062");
        assertEquals("PAID", paid.getString("qmmOrderStatus"));
        assertEquals("NOT_REQUIRED", paid.getString("paymentType"));
        assertEquals("USED", AppHost.server().record("userCoupons", "id", "5163").getString("status"));
    }

    // ---- 12, 13: my ticket orders by status, cancel, detail and paying an unpaid order ----

    @Test
    public void myTicketOrdersListByStatusAndCancelAnUnpaidOne() throws Exception {
        // Locks two seats in row 4 to leave an UNPAID order for this user, then keeps its id for
        // the cancel check.
        AppHost host = new AppHost();
        MainActivity main = host.signIn("13800000065", "123456");
        SelectSeatActivity seats = openShow(host, main);
        tapSeat(seats, 4, 1);
        tapSeat(seats, 4, 2);
        seats.findViewById(R.id.confirm_seat_btn).performClick();
        assertNotNull(host.runUntil(FilmTicketOrderActivity.class, 5000));
        String id = lastOrder("20000065").getString("qmmPkId");

        // Tab 0 lists every status. Its rows show the count as 2张 and the price with one decimal
        // (￥90.0), unlike the 90.00 on the order screen.
        MyTicketOrderFragment orders = openMyOrders(host, main);
        RecyclerView all = orderList(orders, 0);
        assertTrue(rows(all, R.id.item_ticket_order_film_name).contains("星河彼岸"));
        assertEquals("2张", rows(all, R.id.item_ticket_order_num_of_ticket).get(0));
        assertEquals("￥90.0", rows(all, R.id.item_ticket_order_total_price).get(0));
        // Tab 2 is PAID, and it holds nothing yet.
        assertEquals("nothing paid yet", 0, rows(orderList(orders, 2), R.id.item_ticket_order_film_name).size());

        RecyclerView unpaid = orderList(orders, 1);
        // Cancels from the first bound row of the UNPAID tab and confirms the dialog. The server
        // record becomes CANCELED, and tab 4, CANCELED, then lists exactly one order.
        bound(unpaid).get(0).findViewById(R.id.item_ticket_order_detail_cancel_btn).performClick();
        tapDialog("确定");
        AppHost.run(1500);
        assertEquals("订单取消成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("CANCELED", AppHost.server().record("qmmOrders", "qmmPkId", id).getString("qmmOrderStatus"));
        assertEquals(1, rows(orderList(orders, 4), R.id.item_ticket_order_film_name).size());
    }

    @Test
    public void orderDetailShowsTheSeatsAndPaysAnUnpaidOrderWithWeChatPay() throws Exception {
        // Two seats in row 5 produce an unpaid order. Its detail screen joins the seats as
        // 5排7座5排8座, with no separator between them.
        AppHost host = new AppHost();
        MainActivity main = host.signIn("13800000066", "123456");
        SelectSeatActivity seats = openShow(host, main);
        tapSeat(seats, 5, 7);
        tapSeat(seats, 5, 8);
        seats.findViewById(R.id.confirm_seat_btn).performClick();
        assertNotNull(host.runUntil(FilmTicketOrderActivity.class, 5000));

        MyTicketOrderFragment orders = openMyOrders(host, main);
        bound(orderList(orders, 0)).get(0).performClick();
        MyTicketOrderDetailActivity detail = host.runUntil(MyTicketOrderDetailActivity.class, 3000);
        AppHost.run(1500);
        assertEquals("5排7座5排8座", ((TextView) detail.findViewById(R.id.my_order_ticket_seatInfo)).getText().toString());
        assertEquals("朝阳区朝阳北路101号8层", ((TextView) detail.findViewById(R.id.item_film_address)).getText().toString());
        // The ticket code stays GONE while the order is unpaid.
        assertEquals("no ticket code before paying", View.GONE, detail.findViewById(R.id.my_order_ticket_code).getVisibility());
        // Paying without a method is refused. With WeChat chosen it fails for lack of the client
        // and the order stays UNPAID, the same outcome as on the order screen.
        detail.findViewById(R.id.pay_order_ticket_btn).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        ((RadioButton) detail.findViewById(R.id.payment_type_wechat)).setChecked(true);
        detail.findViewById(R.id.pay_order_ticket_btn).performClick();
        AppHost.run(2000);
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertEquals("UNPAID", lastOrder("20000066").getString("qmmOrderStatus"));
    }

    /** From the film tab: buy 星河彼岸, the Chaoyang cinema, tomorrow's 19:30 showtime. */
    private static SelectSeatActivity openShow(AppHost host, MainActivity main) throws Exception {
        // Sets the stored city through FilmJobsTest's helper before the film tab loads its lists.
        FilmJobsTest.storeCity("1", "北京");
        // mainTab index 1 is the film tab, and filmPage 0 is its now-showing list.
        FilmFragment film = (FilmFragment) mainTab(main, 1);
        RecyclerView showing = view(filmPage(film, 0), R.id.fragment_film_hotspot_xrecyclerview);
        row(showing, R.id.item_film_for_hot_name, "星河彼岸").findViewById(R.id.item_activity_for_buy_ticket).performClick();
        BuyTicketActivity buy = host.runUntil(BuyTicketActivity.class, 3000);
        AppHost.run(1500);
        // Picks the cinema by its name in the list of cinemas that show the film.
        row(buy.findViewById(R.id.fragment_but_ticket_cinema_xrecyclerview), R.id.item_select_cinema_name, "橙光影城(朝阳大悦城店)").performClick();
        CinemaDetailActivity cinema = host.runUntil(CinemaDetailActivity.class, 3000);
        AppHost.run(500);
        // the film carousel pages on by itself: a finger on it holds it, then it is swiped to the film
        com.mivono.view.banner3d.BannerViewPagerView banner = cinema.findViewById(R.id.vp_movie);
        long now = SystemClock.uptimeMillis();
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ViewPager films = (ViewPager) banner.getChildAt(0);
        TextView name = cinema.findViewById(R.id.tv_movie_name);
        // Steps through pages 1 to count-2 without animation until the caption under the carousel
        // names the film. The first and last pages are never tried, and the assertion after the
        // loop fails if the film was not reached.
        for (int page = 1; page < films.getAdapter().getCount() - 1 && !"星河彼岸".equals(name.getText().toString()); page++) {
            films.setCurrentItem(page, false);
        }
        assertEquals("星河彼岸", name.getText().toString());
        // The no-data panel's parent must be hidden, which means showtimes were loaded for the
        // film.
        assertFalse("no empty panel under the showtimes", ((View) cinema.findViewById(R.id.layout_nodata_btn).getParent()).isShown());
        // Date index 1 is the second date, which is expected to have exactly one 19:30 showtime at
        // ¥45.0. Its buy button opens the seat map.
        bound(cinema.findViewById(R.id.rv_date)).get(1).performClick();
        RecyclerView times = cinema.findViewById(R.id.rv_time);
        assertEquals(Arrays.asList("19:30"), rows(times, R.id.tv_time));
        assertEquals("¥45.0", rows(times, R.id.tv_price).get(0));
        bound(times).get(0).findViewById(R.id.tv_buy).performClick();
        SelectSeatActivity seats = host.runUntil(SelectSeatActivity.class, 3000);
        AppHost.run(1500);
        return seats;
    }

    /** Taps the seat of the drawn seat map as a finger would. */
    private static void tapSeat(SelectSeatActivity activity, int row, int column) throws Exception {
        // Draws the table into an offscreen bitmap first, so its grid fields hold drawn values.
        // Math.max(1, ...) keeps createBitmap from getting a zero size, which it rejects for a
        // view that was never laid out.
        SeatTable table = activity.findViewById(R.id.seatView);
        table.draw(new Canvas(Bitmap.createBitmap(Math.max(1, table.getWidth()), Math.max(1, table.getHeight()), Bitmap.Config.ARGB_8888)));
        // Rows and columns are 1-based, and the tap lands in the middle of the cell. For example,
        // gridLeft 20, seatSize 30 and column 3 give x = 20 + 2.5 × 30 = 95.
        float size = field(table, "seatSize");
        float x = field(table, "gridLeft") + (column - 0.5f) * size;
        float y = field(table, "gridTop") + (row - 0.5f) * size;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, form a tap. The short run afterwards
        // lets the count and price views update.
        table.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        table.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppHost.run(200);
    }

    /**
     * Reads a private float field of SeatTable by reflection. It throws if the field does not
     * exist or cannot be read as a float.
     */
    private static float field(SeatTable table, String name) throws Exception {
        Field f = SeatTable.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.getFloat(table);
    }

    /**
     * mainTab index 3 holds the user info page, whose my-ticket-order entry opens the order list
     * fragment.
     */
    private static MyTicketOrderFragment openMyOrders(AppHost host, MainActivity main) throws Exception {
        mainTab(main, 3).getView().findViewById(R.id.layout_userinfo_my_ticket_order).performClick();
        MyTicketOrderFragment orders = host.runUntil(MyTicketOrderFragment.class, 3000);
        AppHost.run(1500);
        return orders;
    }

    /** The list of a status tab (ALL, UNPAID, PAID, CONFIRMED, CANCELED). */
    private static RecyclerView orderList(MyTicketOrderFragment orders, int tab) {
        ((TabLayout) orders.findViewById(R.id.fragment_my_order_ticket_tab)).getTabAt(tab).select();
        // Lets the selected tab's list load before its fragment's view is looked up through the
        // pager's adapter.
        AppHost.run(1500);
        ViewPager pager = orders.findViewById(R.id.fragment_my_order_ticket_viewpager);
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView()
                .findViewById(R.id.fragment_my_order_ticket_xrecyclerview);
    }

    /**
     * Returns the last matching record in the server's iteration order, or null when the user has
     * none. The tests treat that record as the user's newest order.
     */
    private static JSONObject lastOrder(String userCode) {
        JSONObject last = null;
        for (JSONObject o : AppHost.server().records("qmmOrders")) if (userCode.equals(o.getString("userCode"))) last = o;
        return last;
    }

    /**
     * Success is ignored, and each error message is appended to the list so a test can count
     * refusals.
     */
    private static BaseCallBack<Object> callback(List<String> errors) {
        return new BaseCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
            }

            @Override
            public void onError(String e) {
                errors.add(e);
            }
        };
    }
}
