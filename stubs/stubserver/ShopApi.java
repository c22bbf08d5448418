// Stand-in for the app's backend: the shop host (/index.php?s=/1.0/...): ads, the silent shop login, its token and the wallet.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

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
