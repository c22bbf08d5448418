// Stand-in for the app's backend: films, cities, regions, cinemas, showtimes, seats, ticket orders and coupons, film reviews, point-movie screenings and the box-office forecast.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class FilmApi {
    private static final String P = "/uglyorange/api/";
    /** An unpaid order holds its seats for eight minutes, the app's payment window. */
    static final long HOLD_MILLIS = 8 * 60 * 1000;
    private static final Map<String, String> SESSION_COLUMNS = new HashMap<>();
    private static final Map<String, String> FILM_COLUMNS = new HashMap<>();

    static {
        SESSION_COLUMNS.put("film_session_time", "filmSessionTime");
        FILM_COLUMNS.put("film_show_date", "filmShowDate");
    }

    static void register(StubServer s) {
        s.post(P + "qmm/film/hot-showing", r -> films(r, false));
        s.post(P + "qmm/film/wait-show", r -> films(r, true));
        s.post(P + "place/city/all", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject c : r.store.all("cities")) rows.add(obj("id", c.getIntValue("id"), "name", c.getString("city")));
            return obj("rows", rows);
        });
        s.post(P + "place/region/{}", r -> {
            JSONObject city = r.store.find("cities", "id", r.var(0));
            return obj("rows", city == null ? new ArrayList<>() : city.getJSONArray("regions"));
        });
        // a city's cinemas, "step" rows a page
        s.post(P + "qmm/cinema/list", r -> {
            String city = r.need("cityId");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject c : r.store.all("cinemas")) {
                if (city.equals(c.getString("cityId"))) rows.add(c);
            }
            return Store.page(rows, r);
        });
        // a cinema's showtimes that have not started yet, earliest first
        s.post(P + "qmm/show/list", r -> {
            String cinema = r.need("cinemaId");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject show : shows(r.store)) {
                if (cinema.equals(show.getString("cinemaId")) && time(show.getString("showTime")) > System.currentTimeMillis()) rows.add(session(show));
            }
            rows.sort((a, b) -> a.getString("showTime").compareTo(b.getString("showTime")));
            return obj("rows", rows);
        });
        s.post(P + "qmm/show/seat", r -> {
            JSONObject show = show(r.store, r.need("showId"));
            return obj("rows", seats(r.store, show), "restrictions", show.getIntValue("restrictions"));
        });
        s.post(P + "qmm/order/create/v2", FilmApi::createOrder);
        s.post(P + "qmm/order/list", r -> {
            String code = r.user().getString("userCode");
            String status = r.p("qmmOrderStatus");
            List<JSONObject> rows = new ArrayList<>();
            List<JSONObject> orders = r.store.all("qmmOrders");
            for (int i = orders.size() - 1; i >= 0; i--) {
                JSONObject o = expire(orders.get(i));
                if (code.equals(o.getString("userCode")) && ("ALL".equals(status) || Store.in(status, o.getString("qmmOrderStatus")))) rows.add(order(o));
            }
            return Store.page(rows, r);
        });
        s.post(P + "qmm/order/get", r -> {
            JSONObject o = myOrder(r);
            JSONObject answer = obj("qmmOrder", order(o));
            List<JSONObject> options = new ArrayList<>();
            if ("UNPAID".equals(o.getString("qmmOrderStatus"))) {
                for (JSONObject c : r.store.all("userCoupons")) {
                    if (o.getString("userCode").equals(c.getString("userCode")) && usable(r.store, c)) options.add(coupon(r.store, c, o));
                }
            }
            answer.put("userCouponOptions", options);
            JSONObject chosen = r.store.find("userCoupons", "id", o.getString("userCouponId"));
            answer.put("selectedUserCoupon", chosen == null ? null : coupon(r.store, chosen, o));
            return answer;
        });
        s.post(P + "qmm/order/cancel", r -> {
            JSONObject o = myOrder(r);
            if (!"UNPAID".equals(o.getString("qmmOrderStatus"))) throw new StubServer.Fail("5003", "只能取消未支付的订单");
            o.put("qmmOrderStatus", "CANCELED");
            o.put("qmmOrderModifyTime", System.currentTimeMillis());
            return obj("msg", "取消成功");
        });
        s.post(P + "qmm/order/submit/v3", FilmApi::submitOrder);
        // short reviews of a film, newest first (they are added through v2/comment/add with a qmmFilmId)
        s.post(P + "v2/comment/qmm/list/{}", r -> {
            List<JSONObject> rows = new ArrayList<>();
            List<JSONObject> all = r.store.all("comments");
            for (int i = all.size() - 1; i >= 0; i--) {
                JSONObject c = all.get(i);
                if (r.var(0).equals(c.getString("qmmFilmId"))) {
                    JSONObject row = obj("userHeadPicUrl", r.store.avatar(c.getString("vcUserCode")));
                    row.putAll(c);
                    rows.add(row);
                }
            }
            return Store.page(rows, r);
        });
        s.post(P + "v2/film/get/{}", r -> filmBean(r.store, film(r.store, r.var(0))));
        // point-movie screenings (group booking)
        s.post(P + "v4/group-booking/film/list", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject f : r.store.all("films")) {
                if (r.store.list("groupBookingFilms").contains(f.getIntValue("filmId"))) rows.add(filmBean(r.store, f));
            }
            Store.order(rows, r.p("orders", "a.film_show_date desc"), FILM_COLUMNS);
            return Store.page(rows, r);
        });
        s.post(P + "v4/province-city/list/all", r -> {
            Map<String, JSONObject> provinces = new LinkedHashMap<>();
            for (JSONObject c : r.store.all("cities")) {
                JSONObject p = provinces.computeIfAbsent(c.getString("province"), name -> obj("provinceId", c.getString("provinceId"),
                        "provinceName", name, "cites", new JSONArray()));
                p.getJSONArray("cites").add(obj("cityId", c.getString("id"), "cityName", c.getString("city"),
                        "provinceId", p.getString("provinceId"), "provinceName", p.getString("provinceName")));
            }
            return obj("rows", new ArrayList<>(provinces.values()));
        });
        // approved screenings of a film, filtered by the week they fall in
        s.post(P + "v4/group-booking/film/session-list", r -> {
            String film = r.need("filmPkId");
            String frame = r.p("filmSessionTimeFrame", "ALL");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject g : r.store.all("groupSessions")) {
                if (film.equals(g.getString("filmPkId")) && "3".equals(g.getString("flagStatus")) && inFrame(time(g), frame)) rows.add(screening(r.store, g, r.viewerCode()));
            }
            Store.order(rows, r.p("orders", "a.film_session_time asc"), SESSION_COLUMNS);
            return Store.page(rows, r);
        });
        s.post(P + "v4/group-booking/session/get", r -> screening(r.store, screening(r.store, r.need("pkId")), r.viewerCode()));
        s.post(P + "v4/group-booking/session/launch", FilmApi::launch);
        s.post(P + "v4/group-booking/session/join", FilmApi::join);
        s.post(P + "v4/group-booking/session/launch-history", r -> {
            String code = r.user().getString("userCode");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject g : r.store.all("groupSessions")) {
                if (code.equals(g.getString("userCode")) && ("0".equals(r.p("flagStatus")) || Store.in(r.p("flagStatus"), g.getString("flagStatus")))) rows.add(screening(r.store, g, code));
            }
            Store.order(rows, r.p("orders", "a.film_session_time asc"), SESSION_COLUMNS);
            return Store.page(rows, r);
        });
        s.post(P + "v4/group-booking/session/join-history", r -> {
            String code = r.user().getString("userCode");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject g : r.store.all("groupSessions")) {
                JSONObject joined = joinOf(g, code);
                if (joined == null) continue;
                JSONObject row = screening(r.store, g, code);
                row.put("flagStatus", joined.getString("status"));
                rows.add(row);
            }
            return Store.page(rows, r);
        });
        // the launcher withdraws a screening that is under review or approved
        s.post(P + "v4/group-booking/session/cancel-application", r -> {
            JSONObject g = screening(r.store, r.need("pkId"));
            if (!r.user().getString("userCode").equals(g.getString("userCode"))) throw new StubServer.Fail("4006", "只能取消自己发起的点映");
            if (!Store.in("2,3", g.getString("flagStatus"))) throw new StubServer.Fail("5003", "该点映不能取消");
            g.put("flagStatus", "-1");
            return g.getString("pkId");
        });
        // the box-office forecast, newest first; a status and a film-name keyword narrow it
        s.post("/uglyorange/boxOffice/allList", r -> {
            String keyword = r.p("keyword");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject b : r.store.all("boxOffices")) {
                if (r.p("boStatus") != null && r.i("boStatus", -1) != b.getIntValue("boStatus")) continue;
                if (keyword != null && !b.getString("boFilmName").contains(keyword)) continue;
                JSONObject row = new JSONObject(true);
                row.putAll(b);
                row.remove("votes");
                row.put("vote", r.viewerCode() == null ? null : b.getJSONObject("votes").getJSONObject(r.viewerCode()));
                rows.add(row);
            }
            rows.sort((a, b) -> Long.compare(b.getLongValue("boStartTimestamp"), a.getLongValue("boStartTimestamp")));
            return Store.page(rows, r);
        });
    }

    /** Showing films newest release first, coming ones soonest first. */
    private static JSONObject films(Req r, boolean coming) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject f : r.store.all("films")) {
            if (f.getBooleanValue("coming") == coming) rows.add(f);
        }
        rows.sort((a, b) -> a.getString("publishDate").compareTo(b.getString("publishDate")) * (coming ? 1 : -1));
        return obj("rows", rows);
    }

    private static JSONObject film(Store store, String id) {
        JSONObject f = store.find("films", "filmId", id);
        if (f == null) throw new StubServer.Fail("404", "影片不存在");
        return f;
    }

    /** A film as the app's FilmBean (the v2/v4 film): actors, directors and stills as JSON text. */
    static JSONObject filmBean(Store store, JSONObject f) {
        JSONObject o = new JSONObject(true);
        String id = f.getString("filmId");
        o.put("pkId", id);
        o.put("filmPkId", id);
        o.put("filmName", f.getString("name"));
        o.put("filmScore", f.getDoubleValue("grade"));
        o.put("filmType", f.getString("filmTypes"));
        o.put("film2d3d", f.getString("versionTypes"));
        o.put("filmTime", f.getIntValue("duration"));
        o.put("filmDesc", f.getString("intro"));
        o.put("filmYear", f.getString("publishDate").substring(0, 4));
        o.put("filmCountry", f.getString("country"));
        o.put("filmShowDate", time(f.getString("publishDate")));
        JSONObject crew = f.getJSONObject("crew");
        o.put("filmDictorJson", people(crew.getJSONArray("directors")));
        o.put("filmActorJson", people(crew.getJSONArray("actors")));
        JSONArray pics = new JSONArray();
        for (Object url : f.getJSONArray("imgs")) pics.add(obj("upUrl", url, "upIndex", pics.size(), "upType", 1));
        o.put("filmPicJson", pics.toJSONString());
        // its trailers: the videos named after it
        List<JSONObject> trailers = new ArrayList<>();
        for (JSONObject v : store.all("videos")) {
            if (VideoApi.visible(v) && v.getString("viName").contains("《" + f.getString("name") + "》")) trailers.add(VideoApi.video(store, v, null));
        }
        o.put("videos", trailers);
        // sign-ups and the head count wanted over the film's approved screenings
        int joined = 0, expected = 0;
        for (JSONObject g : store.all("groupSessions")) {
            if (id.equals(g.getString("filmPkId")) && "3".equals(g.getString("flagStatus"))) {
                joined += g.getJSONArray("joins").size();
                expected += g.getIntValue("expectedAttendance");
            }
        }
        o.put("orderCount", String.valueOf(joined));
        o.put("expectedAttendance", String.valueOf(expected));
        return o;
    }

    private static String people(JSONArray crew) {
        JSONArray out = new JSONArray();
        for (int i = 0; i < crew.size(); i++) {
            JSONObject p = crew.getJSONObject(i);
            out.add(obj("name", p.getString("actName"), "head", p.getString("avatar"), "desc", p.getString("scName")));
        }
        return out.toJSONString();
    }

    // ---- showtimes and seats ----

    /** The showtimes; each seed gives a day from today and a time, fixed to a date the first time it is read. */
    private static List<JSONObject> shows(Store store) {
        List<JSONObject> shows = store.all("shows");
        for (JSONObject show : shows) {
            if (show.getString("showTime") != null) continue;
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, show.getIntValue("day"));
            String start = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + " " + show.getString("time") + ":00";
            show.put("showTime", start);
            show.put("stopSellTime", format(time(start) - 15 * 60 * 1000));
        }
        return shows;
    }

    private static JSONObject show(Store store, String id) {
        for (JSONObject show : shows(store)) if (show.getString("showId").equals(id)) return show;
        throw new StubServer.Fail("404", "场次不存在");
    }

    /** A showtime as the app's SessionBean. */
    private static JSONObject session(JSONObject show) {
        JSONObject o = new JSONObject(true);
        o.putAll(show);
        o.remove("day");
        o.remove("time");
        o.remove("sold");
        return o;
    }

    /** The hall's seats with their state for this showtime: "LK" when sold or held by an order, else "N". */
    private static List<JSONObject> seats(Store store, JSONObject show) {
        JSONObject hall = store.find("halls", "hallId", show.getString("hallId"));
        List<String> taken = new ArrayList<>();
        if (show.getJSONArray("sold") != null) taken.addAll(show.getJSONArray("sold").toJavaList(String.class));
        for (JSONObject o : store.all("qmmOrders")) {
            if (show.getString("showId").equals(o.getString("showId")) && !"CANCELED".equals(expire(o).getString("qmmOrderStatus"))) {
                taken.addAll(o.getJSONArray("seatIds").toJavaList(String.class));
            }
        }
        List<JSONObject> seats = new ArrayList<>();
        for (int row = 1; row <= hall.getIntValue("rows"); row++) {
            for (int col = 1; col <= hall.getIntValue("columns"); col++) {
                String id = show.getString("hallId") + "-" + row + "-" + col;
                int love = row == hall.getIntValue("loveRow") ? 2 - col % 2 : 0;
                seats.add(obj("seatId", id, "rowNo", String.valueOf(row), "columnNo", String.valueOf(col),
                        "seatNo", row + "排" + col + "座", "loveStatus", love, "status", taken.contains(id) ? "LK" : "N"));
            }
        }
        return seats;
    }

    // ---- ticket orders ----

    /** Locks the chosen seats of a showtime in a new unpaid order; a seat sold or held by another order is refused. */
    private static Object createOrder(Req r) {
        JSONObject u = r.user();
        JSONObject show = show(r.store, JSON.parseObject(r.need("show")).getString("showId"));
        JSONArray chosen = JSON.parseArray(r.need("seats"));
        if (chosen.isEmpty()) throw new StubServer.Fail("400", "请选择座位");
        if (chosen.size() > show.getIntValue("restrictions")) throw new StubServer.Fail("5002", "一次最多选择" + show.getIntValue("restrictions") + "个座位");
        if (time(show.getString("stopSellTime")) <= System.currentTimeMillis()) throw new StubServer.Fail("5004", "该场次已停止售票");
        Map<String, JSONObject> seats = new HashMap<>();
        for (JSONObject seat : seats(r.store, show)) seats.put(seat.getString("seatId"), seat);
        JSONArray ids = new JSONArray();
        JSONArray seatData = new JSONArray();
        for (int i = 0; i < chosen.size(); i++) {
            JSONObject seat = seats.get(chosen.getJSONObject(i).getString("seatId"));
            if (seat == null) throw new StubServer.Fail("404", "座位不存在");
            if (!"N".equals(seat.getString("status"))) throw new StubServer.Fail("5001", seat.getString("seatNo") + "已被占用，请重新选择");
            ids.add(seat.getString("seatId"));
            seatData.add(seat);
        }
        JSONObject film = r.store.find("films", "filmId", show.getString("filmId"));
        JSONObject cinema = r.store.find("cinemas", "cinemaId", show.getString("cinemaId"));
        int price = show.getIntValue("choujuPrice") * ids.size();
        long now = System.currentTimeMillis();
        JSONObject o = new JSONObject(true);
        String id = r.store.nextId();
        o.put("qmmPkId", Integer.parseInt(id));
        o.put("qmmOrderId", "QMM" + id);
        o.put("showId", show.getString("showId"));
        o.put("ticketQuantity", ids.size());
        o.put("qmmPrice", price);
        o.put("orderPrice", price);
        o.put("showChoujuPrice", show.getIntValue("choujuPrice"));
        o.put("showSettlePrice", show.getIntValue("choujuPrice"));
        o.put("qmmOrderStatus", "UNPAID");
        o.put("qmmOrderMakeTime", now);
        o.put("qmmOrderModifyTime", now);
        o.put("orderMakeTime", now);
        o.put("phone", u.getString("userTelephone"));
        o.put("userCode", u.getString("userCode"));
        o.put("filmId", film.getString("filmId"));
        o.put("filmName", film.getString("name"));
        o.put("filmTypes", film.getString("filmTypes"));
        o.put("cinemaId", cinema.getString("cinemaId"));
        o.put("cinemaName", cinema.getString("cinemaName"));
        o.put("filmData", film.toJSONString());
        o.put("showData", session(show).toJSONString());
        o.put("cinemaData", cinema.toJSONString());
        o.put("seatData", seatData.toJSONString());
        o.put("showTime", time(show.getString("showTime")));
        o.put("seatIds", ids);
        r.store.list("qmmOrders").add(o);
        return obj("qmmOrderPkId", o.getIntValue("qmmPkId"), "msg", "锁座成功", "msgCode", "200");
    }

    /**
     * Pays an unpaid order with the chosen type and coupon. What is left to pay decides the type:
     * nothing left is NOT_REQUIRED and the order is paid at once; otherwise the billing service
     * (WeChat pay or Alipay) gets the order, and the order stays unpaid until that service pays it.
     */
    private static Object submitOrder(Req r) {
        JSONObject o = myOrder(r);
        if (!"UNPAID".equals(o.getString("qmmOrderStatus"))) throw new StubServer.Fail("5003", "订单不是待支付状态");
        String type = r.need("paymentType");
        if (!Store.in("WECHAT,ALIPAY", type)) throw new StubServer.Fail("400", "不支持的支付方式");
        JSONObject c = null;
        if (r.p("userCouponId") != null) {
            c = r.store.find("userCoupons", "id", r.p("userCouponId"));
            if (c == null || !o.getString("userCode").equals(c.getString("userCode")) || !usable(r.store, c)) {
                throw new StubServer.Fail("5005", "优惠券不可用");
            }
        }
        o.put("userCouponId", c == null ? null : c.getString("id"));
        int due = c == null ? o.getIntValue("orderPrice") : coupon(r.store, c, o).getIntValue("appliedPrice");
        String id = o.getString("qmmPkId");
        if (due == 0) {
            c.put("status", "USED");
            o.put("paymentType", "NOT_REQUIRED");
            o.put("qmmOrderStatus", "PAID");
            o.put("paidTime", System.currentTimeMillis());
            o.put("ticketData", JSON.toJSONString(new Object[]{obj("machineInfo", "取票机取票",
                    "code", new Object[]{obj("name", "取票码", "value", String.format("%08d", Integer.parseInt(id)))})}));
            return obj("paymentType", "NOT_REQUIRED");
        }
        o.put("paymentType", type);
        String nonce = r.store.token().substring(0, 16);
        if ("WECHAT".equals(type)) {
            // The WeChat pay fields are not signed here: paySign is empty, and appId and mch_id
            // are fixed strings. The app-payment parameters that WeChat Pay hands an app carry a
            // signature made for the merchant's app.
            return obj("paymentType", type, "wxPayAppOrderResult", obj("appId", "YOUR_WECHAT_APP_ID", "prepayId", "wx" + id + nonce,
                    "nonceStr", nonce, "paySign", "", "timeStamp", String.valueOf(System.currentTimeMillis() / 1000), "mch_id", "YOUR_MCH_ID"));
        }
        // orderInfo holds only out_trade_no and total_amount here. The order string that Alipay's
        // app payment takes is signed and also carries the app id and the order's biz_content.
        return obj("paymentType", type, "alipayTradeAppPayResponse", obj("orderInfo", "out_trade_no=QMM" + id + "&total_amount=" + due / 100.0));
    }

    private static JSONObject myOrder(Req r) {
        JSONObject o = r.store.find("qmmOrders", "qmmPkId", r.need("qmmOrderPkId"));
        if (o == null || !r.user().getString("userCode").equals(o.getString("userCode"))) throw new StubServer.Fail("404", "订单不存在");
        return expire(o);
    }

    /** An unpaid order past its payment window is canceled, which frees its seats. */
    private static JSONObject expire(JSONObject o) {
        if ("UNPAID".equals(o.getString("qmmOrderStatus")) && System.currentTimeMillis() - o.getLongValue("qmmOrderMakeTime") >= HOLD_MILLIS) {
            o.put("qmmOrderStatus", "CANCELED");
        }
        return o;
    }

    private static JSONObject order(JSONObject o) {
        JSONObject out = new JSONObject(true);
        out.putAll(o);
        out.remove("seatIds");
        return out;
    }

    /** A claimed coupon that is not used and has not expired. */
    private static boolean usable(Store store, JSONObject c) {
        return "UNUSED".equals(c.getString("status")) && UserApi.coupon(store, c).getLongValue("couponExpireTime") > System.currentTimeMillis();
    }

    /** A claimed coupon as the app's CouponBean, with what the order costs when it is used. */
    private static JSONObject coupon(Store store, JSONObject c, JSONObject order) {
        JSONObject o = UserApi.coupon(store, c);
        int price = order.getIntValue("orderPrice");
        // a voucher takes its value off; an exchange coupon pays for one ticket
        int off = "TONG_DUI_QUAN".equals(o.getString("couponConcessionType")) ? order.getIntValue("showChoujuPrice") : o.getIntValue("couponPriceValue");
        o.put("appliedPrice", Math.max(0, price - off));
        o.put("applicable", true);
        o.put("orderType", "QMM");
        return o;
    }

    // ---- film reviews ----

    /** A short review of a film by the logged-in user; an empty one is refused. */
    static Object review(Req r) {
        JSONObject u = r.user();
        String content = r.p("vcContent");
        if (content == null || content.trim().isEmpty()) throw new StubServer.Fail("4003", "评论内容不能为空");
        String film = film(r.store, r.need("qmmFilmId")).getString("filmId");
        JSONObject c = new JSONObject(true);
        c.put("pkId", r.store.nextId());
        c.put("qmmFilmId", film);
        c.put("vcCommType", r.p("vcCommType", ""));
        c.put("vcUserCode", u.getString("userCode"));
        c.put("vcUserName", u.getString("userName"));
        c.put("vcContent", content);
        c.put("vcReplyTime", Store.now());
        c.put("vcLevel", 1);
        r.store.list("comments").add(c);
        return obj("msgCode", "200", "msg", "操作成功", "pkId", c.getString("pkId"));
    }

    // ---- point-movie screenings ----

    private static JSONObject screening(Store store, String id) {
        JSONObject g = store.find("groupSessions", "pkId", id);
        if (g == null) throw new StubServer.Fail("404", "点映不存在");
        return g;
    }

    /** A screening as the app's FilmBean: the film's fields plus the session's. */
    private static JSONObject screening(Store store, JSONObject g, String viewer) {
        JSONObject o = filmBean(store, film(store, g.getString("filmPkId")));
        o.put("pkId", g.getString("pkId"));
        o.put("filmSessionTime", String.valueOf(time(g)));
        o.put("filmSessionSeminar", g.getString("filmSessionSeminar"));
        o.put("expectedAttendance", g.getString("expectedAttendance"));
        o.put("attendance", String.valueOf(g.getJSONArray("joins").size()));
        o.put("hasParticipated", String.valueOf(g.getJSONArray("joins").size()));
        o.put("orderCount", String.valueOf(g.getJSONArray("joins").size()));
        o.put("province", g.getString("province"));
        o.put("city", g.getString("city"));
        o.put("cinema", g.getJSONObject("qmmCinema").getString("cinemaName"));
        o.put("ticketPrice", g.getDoubleValue("ticketPrice"));
        o.put("flagStatus", g.getString("flagStatus"));
        o.put("isGroupBooking", true);
        o.put("filmShowDate", time(g));
        return o;
    }

    /** A screening as the app's ActivityBean, where the app treats it as an event (its poster): film, cinema, time and who launched it. */
    static JSONObject screeningEvent(Store store, String id) {
        JSONObject g = screening(store, id);
        JSONObject f = film(store, g.getString("filmPkId"));
        SimpleDateFormat at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        JSONObject cinema = g.getJSONObject("qmmCinema");
        JSONObject u = store.user(g.getString("userCode"));
        return obj("pkId", id, "acName", f.getString("name"), "acStartTime", at.format(new Date(time(g))),
                "acEndTime", at.format(new Date(time(g) + f.getIntValue("duration") * 60000L)),
                "acAddress", cinema.getString("cinemaName") + " " + cinema.getString("cinemaAddr"),
                "acPublisherId", g.getString("userCode"), "acPublisherName", u == null ? "" : u.getString("userName"));
    }

    /** A session's time: fixed at launch, or a seed's day from today at 19:30. */
    private static long time(JSONObject g) {
        if (g.getLong("filmSessionTime") == null) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, g.getIntValue("day"));
            c.set(Calendar.HOUR_OF_DAY, 19);
            c.set(Calendar.MINUTE, 30);
            g.put("filmSessionTime", c.getTimeInMillis());
        }
        return g.getLongValue("filmSessionTime");
    }

    /** THIS_WEEK runs to Sunday night, NEXT_WEEK is the week after, TWO_WEEKS_LATER everything beyond. */
    private static boolean inFrame(long when, String frame) {
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, (Calendar.SUNDAY + 7 - end.get(Calendar.DAY_OF_WEEK)) % 7);
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        long thisWeek = end.getTimeInMillis();
        long nextWeek = thisWeek + 7L * 24 * 3600 * 1000;
        switch (frame) {
            case "THIS_WEEK":
                return when <= thisWeek;
            case "NEXT_WEEK":
                return when > thisWeek && when <= nextWeek;
            case "TWO_WEEKS_LATER":
                return when > nextWeek;
            default:
                return true;
        }
    }

    /** A screening request of the logged-in user; it waits for review (flagStatus 2). */
    private static Object launch(Req r) {
        JSONObject u = r.user();
        JSONObject film = film(r.store, r.need("filmPkId"));
        int people = r.i("expectedAttendance", 0);
        if (people <= 0) throw new StubServer.Fail("400", "请选择观影人数");
        JSONObject cinema = JSON.parseObject(r.need("qmmCinema"));
        long when = Long.parseLong(r.need("filmSessionTime"));
        if (when < System.currentTimeMillis() - 24 * 3600 * 1000L) throw new StubServer.Fail("400", "请选择今天以后的日期");
        JSONObject g = new JSONObject(true);
        g.put("pkId", r.store.nextId());
        g.put("filmPkId", film.getString("filmId"));
        g.put("userCode", u.getString("userCode"));
        g.put("expectedAttendance", String.valueOf(people));
        g.put("province", r.p("province"));
        g.put("city", r.p("city"));
        g.put("qmmCinema", cinema);
        g.put("qmmCinemaAlternative", r.p("qmmCinemaAlternative") == null ? cinema : JSON.parseObject(r.p("qmmCinemaAlternative")));
        g.put("filmSessionTime", when);
        g.put("filmSessionSeminar", "1".equals(r.p("filmSessionSeminar")) ? "30" : "0");
        g.put("ticketPrice", 39.9);
        g.put("flagStatus", "2");
        g.put("joins", new JSONArray());
        r.store.list("groupSessions").add(g);
        return null;
    }

    /**
     * Joins an approved screening: a group-booking order waiting for payment, handed to the
     * WeChat pay billing service; joining twice is refused.
     */
    private static Object join(Req r) {
        String code = r.user().getString("userCode");
        JSONObject g = screening(r.store, r.need("pkId"));
        if (!"3".equals(g.getString("flagStatus"))) throw new StubServer.Fail("5003", "该点映暂不能报名");
        if (joinOf(g, code) != null) throw new StubServer.Fail("5006", "您已报名该点映");
        String order = r.store.nextId();
        g.getJSONArray("joins").add(obj("userCode", code, "orderId", order, "status", "WAITING_FOR_PAYMENT"));
        String nonce = r.store.token().substring(0, 16);
        return obj("msgCode", "200", "msg", "报名成功", "orderId", Integer.parseInt(order), "groupBookingOrderId", Integer.parseInt(order),
                "groupBookingPkId", g.getString("pkId"), "wxPayAppOrderResult", obj("orderId", order, "appId", "YOUR_WECHAT_APP_ID",
                        "prepayId", "wx" + order + nonce, "nonceStr", nonce, "paySign", "", "timeStamp",
                        String.valueOf(System.currentTimeMillis() / 1000), "mch_id", "YOUR_MCH_ID", "groupBookingPkId", g.getString("pkId")));
    }

    private static JSONObject joinOf(JSONObject g, String code) {
        for (Object j : g.getJSONArray("joins")) if (code.equals(((JSONObject) j).getString("userCode"))) return (JSONObject) j;
        return null;
    }

    // ---- helpers ----

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static long time(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime();
        } catch (Exception e) {
            throw new StubServer.Fail("400", "时间格式错误");
        }
    }

    private static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }
}
