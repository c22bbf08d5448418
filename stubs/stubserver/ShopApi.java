// Stand-in for the app's backend: the shop host (/index.php?s=/1.0/...): ads, the silent shop login, its token, the wallet, goods, cart, addresses, orders; and the logistics host.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Serves the shop host's routes and one logistics route, keeping all state in the Store's lists
 * (shopUsers, shopTokens, shopGoods, shopCarts, shopAddresses, shopOrders) and points in its point
 * log. A client first registers its openid with add_to_user, trades the returned user_id for a
 * token and client_id at token/get, then passes token, uid and client_id on each cart, address and
 * order call, where shopUser matches all three against the saved token. Cart and order handlers
 * check stock and buymax with checkNumber, and only rows whose openid matches the shop user's
 * openid are read or changed. Creating an order takes the goods' stock, spends points and drops
 * the used cart rows, while cancelling an unpaid order gives the stock and points back.
 */
final class ShopApi {
    private static final String S = "/1.0/";

    static void register(StubServer s) {
        s.shop(S + "ad/ad_list.html", r -> {
            String position = r.p("position_id");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject ad : r.store.all("shopAds")) {
                if (ad.getBooleanValue("enabled") && (position == null || position.equals(ad.getString("position_id")))) rows.add(ad);
            }
            JSONObject o = AccountApi.msg("ok");
            o.put("data", Store.page(rows, 1, rows.size()));
            return o;
        });
        // the app's user code is the shop's openid: the shop user is made on first login
        s.shop(S + "appuser/add_to_user.html", r -> {
            String openid = r.need("openid");
            JSONObject u = r.store.find("shopUsers", "openid", openid);
            if (u == null) {
                u = new JSONObject(true);
                u.put("user_id", r.store.nextId());
                u.put("openid", openid);
                r.store.list("shopUsers").add(u);
            }
            u.put("nickname", r.p("nickname"));
            u.put("headimg", r.p("headimg"));
            u.put("sex", r.p("sex", "0"));
            JSONObject o = AccountApi.msg("ok");
            JSONObject row = new JSONObject(true);
            row.put("user_id", u.getString("user_id"));
            o.put("rows", row);
            return o;
        });
        s.shop(S + "token/get.html", r -> {
            JSONObject u = r.store.find("shopUsers", "user_id", r.need("uid"));
            if (u == null) throw new StubServer.Fail("1002", "商城用户不存在");
            JSONObject t = new JSONObject(true);
            t.put("oauth_token", r.store.token());
            t.put("client_id", r.store.token().substring(0, 16));
            t.put("user_id", u.getString("user_id"));
            r.store.list("shopTokens").add(t);
            return t;
        });
        s.shop(S + "user/balance.html", r -> {
            JSONObject u = shopUser(r);
            JSONObject o = AccountApi.msg("ok");
            String points = String.valueOf((long) r.store.points(u.getString("openid")));
            o.put("user_money", "0.00");
            o.put("credit_line", "0.00");
            o.put("user_rank_name", "注册用户");
            o.put("user_rank", "1");
            o.put("pay_points", points);
            o.put("rank_points", points);
            o.put("frozen_money", "0.00");
            return o;
        });
        goods(s);
        cart(s);
        address(s);
        orders(s);
    }

    // ---- goods: categories, lists, search, info, gallery, attributes, reviews (no session needed) ----

    private static void goods(StubServer s) {
        // rows: parent id -> its children, by sort_order; "0" holds the top level
        s.shop(S + "category/category_list.html", r -> {
            List<JSONObject> cats = r.store.all("shopCategories");
            cats.sort(Comparator.comparingInt(c -> c.getIntValue("sort_order")));
            JSONObject rows = new JSONObject(true);
            for (JSONObject c : cats) {
                if (!rows.containsKey(c.getString("parent_id"))) rows.put(c.getString("parent_id"), new JSONArray());
                rows.getJSONArray(c.getString("parent_id")).add(c);
            }
            return data(rows, null);
        });
        // the goods of a category and of the categories below it
        s.shop(S + "goods/goods_list.html", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject g : r.store.all("shopGoods")) if (inCategory(r.store, g.getString("cat_id"), r.p("cat_id"))) rows.add(goodsRow(g));
            return data(null, Store.page(rows, r));
        });
        // every word of the keywords must be in the goods' name or keywords
        s.shop(S + "goods/goods_search.html", r -> {
            String[] words = r.need("keywords").toLowerCase().split("\\s+");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject g : r.store.all("shopGoods")) {
                String text = (g.getString("goods_name") + " " + g.getString("keywords")).toLowerCase();
                boolean all = true;
                for (String w : words) all &= text.contains(w);
                if (all) rows.add(goodsRow(g));
            }
            return data(null, Store.page(rows, r));
        });
        s.shop(S + "goods/goods_info.html", r -> data(null, rows(goodsRow(goods(r, r.need("goods_id"))))));
        s.shop(S + "goods/goods_gallery.html", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (Object url : goods(r, r.need("goods_id")).getJSONArray("gallery")) rows.add(new JSONObject().fluentPut("thumb_url", url));
            return data(null, rows(rows.toArray()));
        });
        s.shop(S + "goods/goods_attr.html", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (Object value : goods(r, r.need("goods_id")).getJSONArray("attrs")) rows.add(new JSONObject().fluentPut("attr_value", value));
            return data(null, rows(rows.toArray()));
        });
        // the goods' reviews, newest first
        s.shop(S + "comment/shaidan_list.html", r -> {
            String id = goods(r, r.need("goods_id")).getString("goods_id");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject c : r.store.all("shopComments")) if (id.equals(c.getString("id_value"))) rows.add(c);
            rows.sort((a, b) -> b.getString("add_time").compareTo(a.getString("add_time")));
            return data(null, Store.page(rows, r));
        });
    }

    private static boolean inCategory(Store store, String catId, String wanted) {
        for (String id = catId; id != null && !"0".equals(id); ) {
            if (wanted == null || wanted.equals(id)) return true;
            JSONObject c = store.find("shopCategories", "cat_id", id);
            id = c == null ? null : c.getString("parent_id");
        }
        return false;
    }

    static JSONObject goods(Req r, String id) {
        JSONObject g = r.store.find("shopGoods", "goods_id", id);
        if (g == null) throw new StubServer.Fail("2101", "商品不存在");
        return g;
    }

    /** A goods item as the app's GoodsBean reads it: goods_number is the stock. */
    private static JSONObject goodsRow(JSONObject g) {
        JSONObject o = new JSONObject(true);
        o.putAll(g);
        o.remove("gallery");
        o.remove("attrs");
        o.remove("keywords");
        return o;
    }

    // ---- cart (the shop user's own rows) ----

    private static void cart(StubServer s) {
        s.shop(S + "flow/cart_list.html", r -> data(null, Store.page(own(r, "shopCarts", shopUser(r)), 1, 1000)));
        // the same goods with the same attribute adds up in one row, within stock and the most one may buy
        s.shop(S + "flow/add_to_cart.html", r -> {
            JSONObject u = shopUser(r);
            JSONObject g = goods(r, r.need("goods_id"));
            String attr = r.p("goods_attr", "");
            JSONObject row = null;
            for (JSONObject c : own(r, "shopCarts", u)) if (c.getString("goods_id").equals(g.getString("goods_id")) && attr.equals(c.getString("goods_attr"))) row = c;
            int number = count(r) + (row == null ? 0 : row.getIntValue("goods_number"));
            checkNumber(g, number);
            if (row == null) {
                row = new JSONObject(true);
                row.put("rec_id", r.store.nextId());
                row.put("openid", u.getString("openid"));
                row.put("user_id", u.getString("user_id"));
                row.put("session_id", "");
                for (String k : new String[]{"goods_id", "goods_sn", "goods_name", "shop_price", "market_price", "goods_thumb", "buymax"}) row.put(k, g.get(k));
                row.put("goods_price", row.remove("shop_price"));
                row.put("goods_attr", attr);
                row.put("add_time", String.valueOf(System.currentTimeMillis() / 1000));
                r.store.list("shopCarts").add(row);
            }
            row.put("goods_number", String.valueOf(number));
            return AccountApi.msg("添加成功").fluentPut("rec_id", row.getString("rec_id"));
        });
        s.shop(S + "flow/modify.html", r -> {
            JSONObject row = ownRow(r, "shopCarts", "rec_id", shopUser(r));
            int number = count(r);
            checkNumber(goods(r, row.getString("goods_id")), number);
            row.put("goods_number", String.valueOf(number));
            return AccountApi.msg("修改成功");
        });
        s.shop(S + "flow/del_cart.html", r -> {
            r.store.list("shopCarts").remove(ownRow(r, "shopCarts", "rec_id", shopUser(r)));
            return AccountApi.msg("删除成功");
        });
    }

    private static int count(Req r) {
        int n = r.i("goods_number", 0);
        if (n < 1) throw new StubServer.Fail("2102", "商品数量错误");
        return n;
    }

    private static void checkNumber(JSONObject g, int number) {
        if (number > g.getIntValue("goods_number")) throw new StubServer.Fail("2103", "库存不足");
        if (number > g.getIntValue("buymax")) throw new StubServer.Fail("2104", "超过该商品最大购买数量");
    }

    /** The rows of a list that belong to the shop user (by openid, the app's user code). */
    private static List<JSONObject> own(Req r, String list, JSONObject u) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject o : r.store.all(list)) if (u.getString("openid").equals(o.getString("openid"))) rows.add(o);
        return rows;
    }

    /** The user's row named by the request's id field; refused when absent or someone else's. */
    private static JSONObject ownRow(Req r, String list, String idField, JSONObject u) {
        JSONObject o = r.store.find(list, idField, r.need(idField));
        if (o == null || !u.getString("openid").equals(o.getString("openid"))) throw new StubServer.Fail("2105", "记录不存在");
        return o;
    }

    // ---- addresses ----

    private static void address(StubServer s) {
        s.shop(S + "address/add_list.html", r -> data(null, rows(own(r, "shopAddresses", shopUser(r)).toArray())));
        s.shop(S + "address/add.html", r -> {
            JSONObject u = shopUser(r);
            JSONObject a = new JSONObject(true);
            a.put("address_id", r.store.nextId());
            a.put("openid", u.getString("openid"));
            a.put("user_id", u.getString("user_id"));
            a.put("is_default", "0");
            fillAddress(r, a);
            r.store.list("shopAddresses").add(a);
            if ("1".equals(r.p("is_default"))) setDefault(r, u, a);
            return AccountApi.msg("添加成功").fluentPut("address_id", a.getString("address_id"));
        });
        s.shop(S + "address/modify.html", r -> {
            JSONObject u = shopUser(r);
            JSONObject a = ownRow(r, "shopAddresses", "address_id", u);
            fillAddress(r, a);
            if ("1".equals(r.p("is_default"))) setDefault(r, u, a);
            return AccountApi.msg("修改成功");
        });
        s.shop(S + "address/remove.html", r -> {
            r.store.list("shopAddresses").remove(ownRow(r, "shopAddresses", "address_id", shopUser(r)));
            return AccountApi.msg("删除成功");
        });
        s.shop(S + "address_df/defalut_address.html", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject a : own(r, "shopAddresses", shopUser(r))) if ("1".equals(a.getString("is_default"))) rows.add(a);
            return data(null, rows(rows.toArray()));
        });
        s.shop(S + "address_df/defalut_changed.html", r -> {
            JSONObject u = shopUser(r);
            setDefault(r, u, ownRow(r, "shopAddresses", "address_id", u));
            return AccountApi.msg("设置成功");
        });
    }

    private static void fillAddress(Req r, JSONObject a) {
        String[][] fields = {{"consignee", "请填写收货人姓名"}, {"mobile", "请填写收货人手机号"}, {"address", "请填写详细地址"}};
        for (String[] f : fields) if (r.p(f[0]) == null) throw new StubServer.Fail("2106", f[1]);
        for (String[] f : fields) a.put(f[0], r.p(f[0]));
    }

    private static void setDefault(Req r, JSONObject u, JSONObject chosen) {
        for (JSONObject a : own(r, "shopAddresses", u)) a.put("is_default", a == chosen ? "1" : "0");
    }

    // ---- orders: create from the cart or goods, pay (a billing stand-in), list by status, detail, cancel, receive ----

    private static final String[] ORDER_GOODS = {"goods_id", "goods_sn", "goods_name", "goods_number", "goods_price", "market_price", "goods_attr", "goods_thumb"};

    private static void orders(StubServer s) {
        // lines from the user's cart rows (rec_id) or from goods ids and numbers; stock is taken, points spent
        s.shop(S + "order/create.html", r -> {
            JSONObject u = shopUser(r);
            JSONObject addr = r.p("address_id") == null ? null : r.store.find("shopAddresses", "address_id", r.p("address_id"));
            if (addr == null || !u.getString("openid").equals(addr.getString("openid"))) throw new StubServer.Fail("2201", "请选择收货地址");
            List<JSONObject> lines = new ArrayList<>();
            List<JSONObject> carts = new ArrayList<>();
            if (r.p("rec_id") != null) {
                for (String id : r.p("rec_id").split(",")) {
                    JSONObject c = r.store.find("shopCarts", "rec_id", id);
                    if (c == null || !u.getString("openid").equals(c.getString("openid"))) throw new StubServer.Fail("2105", "记录不存在");
                    carts.add(c);
                    lines.add(line(c));
                }
            } else {
                String[] ids = r.need("goods_id").split(","), numbers = r.need("goods_number").split(",");
                if (ids.length != numbers.length) throw new StubServer.Fail("2102", "商品数量错误");
                for (int i = 0; i < ids.length; i++) {
                    JSONObject g = goods(r, ids[i]);
                    JSONObject l = line(g);
                    l.put("goods_price", g.getString("shop_price"));
                    l.put("goods_number", numbers[i]);
                    l.put("goods_attr", "");
                    lines.add(l);
                }
            }
            double amount = 0;
            for (JSONObject l : lines) {
                if (l.getIntValue("goods_number") < 1) throw new StubServer.Fail("2102", "商品数量错误");
                checkNumber(goods(r, l.getString("goods_id")), l.getIntValue("goods_number"));
                amount += l.getDoubleValue("goods_price") * l.getIntValue("goods_number");
            }
            int integral = r.i("integral", 0);
            if (integral < 0 || integral > r.store.points(u.getString("openid")) || integral > Math.round(amount * 100)) {
                throw new StubServer.Fail("2202", "橘瓣不足");
            }
            JSONObject o = new JSONObject(true);
            o.put("order_id", r.store.nextId());
            o.put("order_sn", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.getString("order_id"));
            o.put("openid", u.getString("openid"));
            o.put("order_status", "1");
            o.put("shipping_status", "0");
            o.put("pay_status", "0");
            for (String k : new String[]{"consignee", "mobile", "address"}) o.put(k, addr.getString(k));
            o.put("goods_amount", money(amount));
            o.put("integral", String.valueOf(integral));
            o.put("integral_money", money(integral / 100.0));
            o.put("order_amount", money(amount - integral / 100.0));
            o.put("money_paid", "0.00");
            o.put("add_time", String.valueOf(System.currentTimeMillis() / 1000));
            o.put("pay_time", "0");
            o.put("shipping_time", "0");
            o.put("goods", new JSONArray(new ArrayList<Object>(lines)));
            for (JSONObject l : lines) {
                l.put("rec_id", r.store.nextId());
                JSONObject g = goods(r, l.getString("goods_id"));
                g.put("goods_number", g.getIntValue("goods_number") - l.getIntValue("goods_number"));
            }
            r.store.list("shopCarts").removeAll(carts);
            if (integral > 0) r.store.addPoints(u.getString("openid"), 12, -integral, "商城订单抵扣");
            r.store.list("shopOrders").add(o);
            return AccountApi.msg("下单成功").fluentPut("order_sn", o.getString("order_sn")).fluentPut("order_id", o.getString("order_id"));
        });
        // stand-in for the WeChat pay service: hands out pay parameters; no payment can be made here, so the order stays unpaid
        s.shop(S + "order/payprepare.html", r -> {
            JSONObject o = ownRow(r, "shopOrders", "order_id", shopUser(r));
            if (!"0".equals(o.getString("pay_status")) || "2".equals(o.getString("order_status"))) throw new StubServer.Fail("2203", "该订单不能支付");
            JSONObject p = AccountApi.msg("ok");
            p.put("appId", r.p("open_id", ""));
            p.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            p.put("nonceStr", r.store.token().substring(0, 16));
            p.put("package", "prepay_id=" + r.store.token());
            p.put("signType", "MD5");
            // Unlike WeChat Pay, which issues the prepay_id itself and signs the pay fields into
            // paySign, this stub makes up the nonce and prepay_id from random tokens and sends
            // back an empty paySign and mch_id.
            p.put("paySign", "");
            p.put("mch_id", "");
            return p;
        });
        s.shop(S + "order/order_list.html", r -> {
            String status = r.p("status", "all");
            if (!Arrays.asList("all", "await_pay", "await_ship", "shipped", "finished").contains(status)) throw new StubServer.Fail("2204", "订单状态错误");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject o : own(r, "shopOrders", shopUser(r))) {
                boolean unpaid = "0".equals(o.getString("pay_status")), canceled = "2".equals(o.getString("order_status"));
                String ship = o.getString("shipping_status");
                boolean in = "all".equals(status) || ("await_pay".equals(status) && unpaid && !canceled)
                        || ("await_ship".equals(status) && !unpaid && "0".equals(ship))
                        || ("shipped".equals(status) && !unpaid && "1".equals(ship)) || ("finished".equals(status) && "2".equals(ship));
                if (in) {
                    JSONObject row = order(r, o);
                    row.put("goodsData", row.remove("goods"));
                    rows.add(row);
                }
            }
            rows.sort((a, b) -> Long.compare(b.getLongValue("add_time"), a.getLongValue("add_time")));
            return data(null, Store.page(rows, r));
        });
        s.shop(S + "order/detail.html", r -> {
            JSONObject o = order(r, ownRow(r, "shopOrders", "order_id", shopUser(r)));
            o.putAll(AccountApi.msg("ok"));
            return o;
        });
        // an unpaid order may be cancelled: its stock and points come back
        s.shop(S + "order/cancel.html", r -> {
            JSONObject u = shopUser(r);
            JSONObject o = ownRow(r, "shopOrders", "order_id", u);
            if (!"0".equals(o.getString("pay_status")) || "2".equals(o.getString("order_status"))) throw new StubServer.Fail("2205", "该订单不能取消");
            o.put("order_status", "2");
            for (JSONObject l : lines(o)) {
                JSONObject g = r.store.find("shopGoods", "goods_id", l.getString("goods_id"));
                if (g != null) g.put("goods_number", g.getIntValue("goods_number") + l.getIntValue("goods_number"));
            }
            if (o.getIntValue("integral") > 0) r.store.addPoints(u.getString("openid"), 12, o.getIntValue("integral"), "商城订单取消退回");
            return AccountApi.msg("取消成功");
        });
        // a shipped order is received: its waybill gets the signed-for entry
        s.shop(S + "order_shou/order_shouhuo.html", r -> {
            JSONObject o = ownRow(r, "shopOrders", "order_id", shopUser(r));
            if (!"1".equals(o.getString("shipping_status"))) throw new StubServer.Fail("2206", "订单未发货");
            o.put("shipping_status", "2");
            if (o.getJSONArray("tracks") == null) o.put("tracks", new JSONArray());
            o.getJSONArray("tracks").add(0, new JSONObject(true).fluentPut("datetime", Store.now()).fluentPut("remark", "已签收，签收人：" + o.getString("consignee")));
            return AccountApi.msg("确认收货成功");
        });
        // the logistics host (its own answer form): the tracking of the order that carries the waybill number
        s.post("/exp/index", r -> {
            JSONObject o = r.p("no") == null ? null : r.store.find("shopOrders", "invoice_no", r.p("no"));
            JSONObject answer = new JSONObject(true);
            answer.put("resultcode", o == null ? "204" : "200");
            answer.put("reason", o == null ? "暂无物流信息" : "查询物流信息成功");
            if (o != null) {
                JSONObject res = new JSONObject(true);
                res.put("company", o.getString("shipping_name"));
                res.put("com", r.p("com"));
                res.put("no", o.getString("invoice_no"));
                res.put("status", "1".equals(o.getString("shipping_status")) ? "0" : "1");
                res.put("list", o.getJSONArray("tracks") == null ? new JSONArray() : o.getJSONArray("tracks"));
                answer.put("result", res);
            }
            answer.put("error_code", o == null ? 204301 : 0);
            return StubServer.Raw.json(answer);
        });
    }

    private static JSONObject line(JSONObject from) {
        JSONObject l = new JSONObject(true);
        for (String k : ORDER_GOODS) l.put(k, from.get(k));
        return l;
    }

    private static List<JSONObject> lines(JSONObject order) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < order.getJSONArray("goods").size(); i++) out.add(order.getJSONArray("goods").getJSONObject(i));
        return out;
    }

    /** An order as the app's beans read it: the shop user's id, no tracking entries. */
    private static JSONObject order(Req r, JSONObject o) {
        JSONObject row = new JSONObject(true);
        row.putAll(o);
        row.remove("openid");
        row.remove("tracks");
        row.put("user_id", shopUser(r).getString("user_id"));
        return row;
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /** The shop's answer form: msg, msgCode and data, here {rows} or a page {total, rows}. */
    private static JSONObject data(Object rows, JSONObject page) {
        JSONObject o = AccountApi.msg("ok");
        o.put("data", page != null ? page : new JSONObject(true).fluentPut("rows", rows));
        return o;
    }

    private static JSONObject rows(Object... rows) {
        return Store.page(Arrays.asList(rows), 1, Math.max(1, rows.length));
    }

    static String records(Store store, String list, String userCode) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject o : store.all(list)) if (userCode.equals(o.getString("openid"))) rows.add(o);
        return JSON.toJSONString(rows);
    }

    /** The shop user of the request's uid/token/client_id fields; refused when they don't match. */
    static JSONObject shopUser(Req r) {
        JSONObject t = r.store.find("shopTokens", "oauth_token", r.p("token"));
        if (t == null || !t.getString("user_id").equals(r.p("uid")) || !t.getString("client_id").equals(r.p("client_id"))) {
            throw new StubServer.Fail("1001", "商城登录已失效", "shop_token", "商城令牌无效");
        }
        return r.store.find("shopUsers", "user_id", t.getString("user_id"));
    }
}
