// Stand-in for the app's backend: user info, banners, follow lists, suggested users, behaviour records and the Popcorn video feed.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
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
        profile(s);
        wallet(s);
    }

    /** My page: the photo wall, profile edits, verification requests, the black list and invitees. */
    private static void profile(StubServer s) {
        // my own posts of the given types (my home page's tabs), newest first
        s.post(P + "v2/moment/mine", r -> {
            String me = r.user().getString("userCode");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject m : r.store.all("moments")) {
                if (me.equals(m.getString("moPublisherCode")) && !"1".equals(m.getString("flagStatus")) && Store.in(r.p("moTypes"), m.getString("moType"))) {
                    rows.add(FeedApi.moment(r.store, m, me));
                }
            }
            Store.order(rows, r.p("orders", "make_time desc"), Collections.singletonMap("make_time", "moDatetime"));
            return Store.page(rows, r);
        });
        // a user's photo wall, by pkId or userCode, in the order it was saved
        s.post(P + "v1/userPhoto/photos/{}", r -> {
            JSONObject u = r.store.find("users", "pkId", r.var(0));
            if (u == null) u = r.store.user(r.var(0));
            if (u == null) throw new StubServer.Fail("404", "用户不存在");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject p : r.store.all("photos")) if (u.getString("userCode").equals(p.getString("userCode"))) rows.add(p);
            rows.sort(Comparator.comparingInt(p -> p.getIntValue("upIndex")));
            JSONObject o = new JSONObject(true);
            o.put("data", rows);
            return o;
        });
        // the body is the JSON array of the whole wall (upUrl, upIndex, upFileSize, upType): it replaces the saved one
        s.post(P + "v1/userPhoto/addPhoto", r -> {
            String code = r.user().getString("userCode");
            JSONArray wall = JSON.parseArray(new String(r.body, StandardCharsets.UTF_8));
            if (wall == null) throw new StubServer.Fail("400", "缺少图片");
            r.store.list("photos").removeIf(p -> code.equals(((JSONObject) p).getString("userCode")));
            for (int i = 0; i < wall.size(); i++) {
                JSONObject p = wall.getJSONObject(i);
                if (p.getString("upUrl") == null) continue;
                JSONObject photo = new JSONObject(true);
                photo.put("pkId", r.store.nextId());
                photo.put("userCode", code);
                photo.put("upUrl", p.getString("upUrl"));
                photo.put("upIndex", p.getIntValue("upIndex"));
                photo.put("upFileSize", p.getDoubleValue("upFileSize"));
                photo.put("upType", p.getIntValue("upType"));
                r.store.list("photos").add(photo);
            }
            return AccountApi.msg("保存成功");
        });
        // the fields the app sends replace the stored ones; a birthday is kept as a date-time
        s.post(P + "v2/currentUser/saveData", r -> {
            JSONObject u = r.user();
            String[] keys = {"userName", "userSex", "userHeadImgUrl", "userBirthday", "userConstellation", "userSign",
                    "userAge", "userRemark", "userLocation", "userJob", "userPersonLabel"};
            for (String k : keys) if (r.p(k) != null) u.put(k, r.p(k));
            String birthday = u.getString("userBirthday");
            if (birthday != null && birthday.matches("\\d{4}-\\d{2}-\\d{2}")) u.put("userBirthday", birthday + " 00:00:00");
            u.put("userCompleteInfo", true);
            return AccountApi.msg("保存成功");
        });
        s.post(P + "v2/currentUser/authPerson", r -> auth(r, "pa", "个人", new String[]{"paName", "paCode", "paTitle", "paEmail"}, 2));
        s.post(P + "v2/currentUser/authOrg", r -> auth(r, "oa", "企业",
                new String[]{"oaName", "oaCode", "oaTitle", "oaApplayName", "oaApplyId", "oaEmail"}, 4));
        s.post(P + "v2/systemUser/black/{}", r -> {
            String me = r.user().getString("userCode");
            String other = r.var(0);
            if (r.store.user(other) == null) throw new StubServer.Fail("404", "用户不存在");
            if (other.equals(me)) throw new StubServer.Fail("4002", "不能拉黑自己");
            if (r.store.blacked(me, other)) throw new StubServer.Fail("4002", "已在黑名单中");
            JSONObject b = new JSONObject(true);
            b.put("user", me);
            b.put("black", other);
            b.put("time", Store.now());
            r.store.list("blacks").add(b);
            return AccountApi.msg("已拉黑");
        });
        s.post(P + "v2/systemUser/black/delete/{}", r -> {
            String me = r.user().getString("userCode");
            if (!r.store.blacked(me, r.var(0))) throw new StubServer.Fail("4002", "不在黑名单中");
            r.store.list("blacks").removeIf(b -> me.equals(((JSONObject) b).getString("user")) && r.var(0).equals(((JSONObject) b).getString("black")));
            return AccountApi.msg("已移出黑名单");
        });
        // the people who signed up through my invitation, newest first
        s.post(P + "v1/userFriendRecommended/listMine", r -> {
            String me = r.user().getString("userCode");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject f : r.store.all("invitees")) {
                JSONObject u = r.store.user(f.getString("frFriendCode"));
                if (!me.equals(f.getString("frUserCode")) || u == null) continue;
                JSONObject row = new JSONObject(true);
                row.putAll(f);
                row.put("sysPkId", u.getString("pkId"));
                row.put("sysUserCode", u.getString("userCode"));
                row.put("sysUserName", u.getString("userName"));
                row.put("sysUserHeadImgUrl", r.store.userInfo(u, me).getString("userHeadImgUrl"));
                row.put("sysUserRegisterDate", u.getString("userRegisterDate"));
                row.put("sysUserSign", u.getString("userSign"));
                row.put("sysUserSex", u.getString("userSex"));
                row.put("frUserTel", u.getString("userTelephone"));
                rows.add(0, row);
            }
            return Store.page(rows, r);
        });
    }

    /**
     * A verification request: the fields and pictures (a JSON array of uploads) are all needed, and
     * one can't be made while another waits or after approval. It waits ("01") for review.
     */
    private static JSONObject auth(Req r, String prefix, String type, String[] fields, int pictures) {
        JSONObject u = r.user();
        String status = u.getString("userRealAuthStatus");
        if ("01".equals(status)) throw new StubServer.Fail("4005", "认证审核中，请耐心等待");
        if ("02".equals(status)) throw new StubServer.Fail("4005", "您已通过认证");
        JSONObject a = new JSONObject(true);
        a.put("pkId", r.store.nextId());
        a.put("userCode", u.getString("userCode"));
        a.put("type", type);
        for (String f : fields) a.put(f, r.need(f));
        JSONArray pics = JSON.parseArray(r.need(prefix + "AuthPic"));
        int uploaded = 0;
        for (int i = 0; i < pics.size(); i++) if (pics.getJSONObject(i).getString("upUrl") != null) uploaded++;
        if (uploaded < pictures) throw new StubServer.Fail("400", "请上传完整的认证图片");
        a.put(prefix + "AuthPic", pics);
        a.put("time", Store.now());
        r.store.list("authRequests").add(a);
        u.put("userRealAuthStatus", "01");
        u.put("userAuthType", type);
        return AccountApi.msg("提交成功，请等待审核");
    }

    /** Coupons claimed with a code, film ticket codes (sent to the phone by SMS) and the update file. */
    private static void wallet(StubServer s) {
        String c = "/uglyorange/api/coupon/user-coupon/";
        // a code names one issued coupon; it is refused when unknown, already claimed, not yet or no longer valid, or over the limit
        s.post(c + "claim", r -> {
            String me = r.user().getString("userCode");
            JSONObject uc = r.store.find("userCoupons", "claimCode", r.need("claimCode"));
            JSONObject o = new JSONObject(true);
            JSONObject coupon = uc == null ? null : r.store.find("coupons", "couponId", uc.getString("couponId"));
            long now = System.currentTimeMillis();
            int mine = 0;
            for (JSONObject x : r.store.all("userCoupons")) {
                if (coupon != null && me.equals(x.getString("userCode")) && coupon.getString("couponId").equals(x.getString("couponId"))) mine++;
            }
            String code = uc == null || coupon == null ? "user-coupon-not-found"
                    : !"UNCLAIMED".equals(uc.getString("status")) ? "user-coupon-claimed"
                    : coupon.getLongValue("couponEffectiveTime") > now ? "coupon-not-effective"
                    : coupon.getLongValue("couponExpireTime") < now ? "coupon-expired"
                    : mine >= coupon.getIntValue("couponIndividualClaimLimit") ? "limit-exceeded" : null;
            if (code != null) {
                o.put("msg", "领取失败");
                o.put("msgCode", "server.operator." + code);
                return o;
            }
            uc.put("status", "UNUSED");
            uc.put("userCode", me);
            uc.put("modifyTime", now);
            coupon.put("couponNumberClaimed", coupon.getIntValue("couponNumberClaimed") + 1);
            o.put("msg", "领取成功");
            o.put("msgCode", "ok");
            return o;
        });
        // my claimed coupons, the newest claim first
        s.post(c + "list", r -> {
            String me = r.user().getString("userCode");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject uc : r.store.all("userCoupons")) if (me.equals(uc.getString("userCode"))) rows.add(coupon(r.store, uc));
            rows.sort((a, b) -> Long.compare(b.getLongValue("modifyTime"), a.getLongValue("modifyTime")));
            JSONObject o = new JSONObject(true);
            o.put("rows", rows);
            return o;
        });
        s.post(c + "detail/{}", r -> {
            JSONObject uc = r.store.find("userCoupons", "id", r.var(0));
            if (uc == null || !r.user().getString("userCode").equals(uc.getString("userCode"))) throw new StubServer.Fail("404", "优惠券不存在");
            return coupon(r.store, uc);
        });
        s.post("/uglyorange/boxOffice/myFilmCode", r -> {
            String me = r.user().getString("userCode");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject f : r.store.all("filmCodes")) if (me.equals(f.getString("uvUserCode"))) rows.add(0, f);
            return Store.page(rows, r);
        });
        // SMS can't be sent here: the message is printed and kept, as Store.sendSms does for codes
        s.post("/uglyorange/boxOffice/sendCode2Phone/{}", r -> {
            JSONObject u = r.user();
            JSONObject f = r.store.find("filmCodes", "pkId", r.var(0));
            if (f == null || !u.getString("userCode").equals(f.getString("uvUserCode"))) throw new StubServer.Fail("404", "券码不存在");
            String phone = u.getString("userTelephone");
            if (phone == null) throw new StubServer.Fail("2009", "请先绑定手机号");
            JSONObject sms = new JSONObject(true);
            sms.put("phone", phone);
            sms.put("text", "您的《" + f.getString("uvBoFilmName") + "》券码：" + f.getString("uvLotteryCode"));
            sms.put("time", Store.now());
            r.store.list("smsMessages").add(sms);
            System.out.println("stubserver: SMS to " + phone + ": " + sms.getString("text"));
            return AccountApi.msg("发送成功");
        });
        // the app's update file (a GET of a plain JSON file, not the envelope)
        s.route("GET", "/apk/check_update.json", r -> StubServer.Raw.json(r.store.data.getJSONObject("appUpdate")));
    }

    /** A claimed coupon with its coupon's fields; it expires with the coupon. */
    static JSONObject coupon(Store store, JSONObject uc) {
        JSONObject o = new JSONObject(true);
        o.putAll(store.find("coupons", "couponId", uc.getString("couponId")));
        o.putAll(uc);
        o.put("expireTime", o.getLongValue("couponExpireTime"));
        return o;
    }

    static String md5(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }
}
