// Stand-in for the app's backend: user info, banners, follow lists, suggested users, behaviour records and the Popcorn video feed.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class UserApi {
    private static final String P = "/uglyorange/api/";

    static void register(StubServer s) {
        s.post(P + "v1/currentUser/getUserInfo", r -> {
            JSONObject u = r.user();
            return r.store.userInfo(u, u.getString("userCode"));
        });
        // another user's profile, with the viewer's follow state
        s.post(P + "v1/systemUser/get/{}", r -> {
            JSONObject u = r.store.user(r.var(0));
            if (u == null) throw new StubServer.Fail("404", "用户不存在");
            return r.store.userInfo(u, r.viewerCode());
        });
        s.post(P + "v1/system/getBanner", r -> {
            List<JSONObject> banners = r.store.all("banners");
            banners.sort(Comparator.comparingInt(b -> b.getIntValue("bcIndex")));
            JSONObject o = new JSONObject(true);
            o.put("data", banners);
            return o;
        });
        s.post(P + "v3/homepage/getCSJSplashAdStatus", r -> {
            JSONObject o = new JSONObject(true);
            o.put("status", r.store.data.getString("csjSplashAdStatus"));
            return o;
        });
        // type "01": the user's fans; "02": the users they follow; newest first
        s.post(P + "v1/systemUser/fans/list/{}/{}", r -> {
            String code = r.var(0);
            boolean fans = "01".equals(r.var(1));
            List<JSONObject> rows = new ArrayList<>();
            List<JSONObject> follows = r.store.all("follows");
            for (int i = follows.size() - 1; i >= 0; i--) {
                JSONObject f = follows.get(i);
                JSONObject other = r.store.user(f.getString(fans ? "fan" : "user"));
                if (other != null && code.equals(f.getString(fans ? "user" : "fan"))) {
                    JSONObject row = r.store.userInfo(other, r.viewerCode());
                    row.put("fansTime", f.getString("time"));
                    rows.add(row);
                }
            }
            return Store.page(rows, r);
        });
        // users the viewer doesn't follow yet, most followed first
        s.post(P + "v2/system/recommendUser", r -> {
            String viewer = r.viewerCode();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject u : r.store.all("users")) {
                String code = u.getString("userCode");
                if (!code.equals(viewer) && (viewer == null || !r.store.follows(viewer, code))) rows.add(r.store.userInfo(u, viewer));
            }
            rows.sort((a, b) -> b.getIntValue("userFansCount") - a.getIntValue("userFansCount"));
            JSONObject o = new JSONObject(true);
            o.put("data", Store.slice(rows, 1, 10));
            return o;
        });
        s.post(P + "UserBehavior/create", r -> {
            JSONObject rec = new JSONObject(true);
            rec.put("pkId", r.store.nextId());
            rec.put("userCode", r.user().getString("userCode"));
            rec.put("type", r.need("type"));
            rec.put("resourceType", r.p("resourceType"));
            rec.put("resourceId", r.p("resourceId"));
            rec.put("createTime", Store.now());
            r.store.list("behaviors").add(rec);
            return rec;
        });
        // Popcorn host: its own answer {code, msg, Data}; tk = upper MD5 of "ts_rd_appkey_pageSize"
        s.post("/api/cds/getVideoPageList", r -> {
            JSONObject conf = r.store.data.getJSONObject("popcorn");
            String sign = md5(r.p("ts") + "_" + r.p("rd") + "_" + r.p("appkey") + "_" + r.p("pageSize")).toUpperCase();
            JSONObject o = new JSONObject(true);
            boolean ok = conf.getString("appkey").equals(r.p("appkey")) && conf.getString("channelId").equals(r.p("channelId"))
                    && sign.equals(r.p("tk"));
            o.put("code", ok ? "200" : "403");
            o.put("msg", ok ? "success" : "签名错误");
            o.put("Data", ok ? Store.slice(r.store.all("popcornVideos"), r.i("pageIndex", 1), r.i("pageSize", 10)) : new ArrayList<>());
            return StubServer.Raw.json(o);
        });
    }

    static String md5(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }
}
