// Stand-in for the app's backend: videos (lists, detail, recommendations, likes, collects, plays, reports, uploads, hot words) and follows.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

final class VideoApi {
    private static final String P = "/uglyorange/api/";
    private static final Map<String, String> COLUMNS = new HashMap<>();

    static {
        COLUMNS.put("make_time", "viDatetime");
        COLUMNS.put("vi_show_count", "viShowCount");
        COLUMNS.put("vi_praise_count", "viPraiseCount");
    }

    static void register(StubServer s) {
        s.post(P + "v2/video/list", r -> {
            String user = r.p("VideoUserCode", r.p("videoUserCode"));
            String viewer = r.viewerCode();
            String keyword = r.p("videoKeyWord");
            String from = r.p("videoDatetimeFrom");
            String to = r.p("videoDatetimeTo");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject v : r.store.all("videos")) {
                String time = v.getString("viDatetime");
                if (user != null && !user.equals(v.getString("viUserCode"))) continue;
                // the owner also sees their videos still under review
                if (!visible(v) && !(user != null && user.equals(viewer) && !"1".equals(v.getString("flagStatus")))) continue;
                if (!Store.in(r.p("videoType"), v.getString("viType"))) continue;
                if (keyword != null && !(v.getString("viName") + " " + v.getString("viRemark")).contains(keyword)) continue;
                if (from != null && time.compareTo(from) < 0 || to != null && time.compareTo(to) >= 0) continue;
                rows.add(video(r.store, v, viewer));
            }
            // each search counts towards the hot words
            if (keyword != null && r.i("page", 1) == 1) {
                JSONObject counts = r.store.data.getJSONObject("hotWords");
                counts.put(keyword, counts.getIntValue(keyword) + 1);
            }
            Store.order(rows, r.p("orders", "make_time desc"), COLUMNS);
            return Store.page(rows, r);
        });
        s.post(P + "v2/video/fans/list", r -> {
            String viewer = r.user().getString("userCode");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject v : r.store.all("videos")) {
                if (visible(v) && r.store.follows(viewer, v.getString("viUserCode"))) rows.add(video(r.store, v, viewer));
            }
            Store.order(rows, r.p("orders", "make_time desc"), COLUMNS);
            return Store.page(rows, r);
        });
        s.post(P + "v2/video/get/{}", r -> video(r.store, shown(r, r.var(0)), r.viewerCode()));
        // other videos, those of the same channel first, each group most played first
        s.post(P + "v2/video/recommend/{}", r -> {
            JSONObject of = r.store.find("videos", "pkId", r.var(0));
            List<JSONObject> same = new ArrayList<>();
            List<JSONObject> other = new ArrayList<>();
            for (JSONObject v : r.store.all("videos")) {
                if (!visible(v) || v.getString("pkId").equals(r.var(0))) continue;
                (of != null && Objects.equals(of.getString("viType"), v.getString("viType")) ? same : other).add(video(r.store, v, r.viewerCode()));
            }
            Store.order(same, "vi_show_count desc", COLUMNS);
            Store.order(other, "vi_show_count desc", COLUMNS);
            same.addAll(other);
            return Store.page(same, r);
        });
        // the app joins "add"/"delete" and the id with "//" for likes and "/" for collects
        s.post(P + "v1/video/upvote/{}//{}", r -> mark(r, "upvotes"));
        s.post(P + "v1/video/collect/{}/{}", r -> mark(r, "collects"));
        s.post(P + "v1/systemUser/fans/{}/{}", r -> {
            String fan = r.user().getString("userCode");
            String user = r.var(1);
            if (r.store.user(user) == null) throw new StubServer.Fail("404", "用户不存在");
            if (user.equals(fan)) throw new StubServer.Fail("4002", "不能关注自己");
            boolean add = "add".equals(r.var(0));
            if (r.store.follows(fan, user) == add) throw new StubServer.Fail("4002", add ? "您已关注过该用户" : "您还没有关注该用户");
            if (add) {
                JSONObject f = new JSONObject(true);
                f.put("fan", fan);
                f.put("user", user);
                f.put("time", Store.now());
                r.store.list("follows").add(f);
            } else {
                r.store.list("follows").removeIf(f -> fan.equals(((JSONObject) f).getString("fan")) && user.equals(((JSONObject) f).getString("user")));
            }
            return AccountApi.msg(add ? "关注成功" : "已取消关注");
        });
        s.post(P + "v1/video/play/{}", r -> {
            JSONObject v = shown(r, r.var(0));
            v.put("viShowCount", v.getIntValue("viShowCount") + 1);
            JSONObject o = AccountApi.msg("ok");
            o.put("viShowCount", v.getIntValue("viShowCount"));
            return o;
        });
        s.post(P + "v1/video/delete/{}", r -> {
            JSONObject v = r.store.find("videos", "pkId", r.var(0));
            if (v == null || "1".equals(v.getString("flagStatus"))) throw new StubServer.Fail("404", "视频不存在或已删除");
            if (!v.getString("viUserCode").equals(r.user().getString("userCode"))) throw new StubServer.Fail("4003", "只能删除自己的视频");
            v.put("flagStatus", "1");
            return AccountApi.msg("删除成功");
        });
        // the viewer's own videos, those under review included
        s.post(P + "v1/video/mylist", r -> {
            String code = r.user().getString("userCode");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject v : r.store.all("videos")) {
                if (code.equals(v.getString("viUserCode")) && !"1".equals(v.getString("flagStatus"))) rows.add(video(r.store, v, code));
            }
            Store.order(rows, r.p("orders", "make_time desc"), COLUMNS);
            return Store.page(rows, r);
        });
        s.post(P + "v2/video/collect/list/{}", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject v : r.store.all("videos")) {
                if (visible(v) && v.getJSONArray("collects").contains(r.var(0))) rows.add(video(r.store, v, r.viewerCode()));
            }
            Store.order(rows, r.p("orders", "make_time desc"), COLUMNS);
            return Store.page(rows, r);
        });
        // a report of a video, post or user (reReprotedType); one per reporter and target
        s.post(P + "v1/video/report/{}", r -> {
            String code = r.user().getString("userCode");
            String cause = r.need("reCause");
            for (JSONObject x : r.store.all("reports")) {
                if (code.equals(x.getString("reUserCode")) && r.var(0).equals(x.getString("reReportedVideoPkId"))) {
                    throw new StubServer.Fail("4005", "您已举报过，请等待处理");
                }
            }
            JSONObject rep = new JSONObject(true);
            rep.put("pkId", r.store.nextId());
            rep.put("reUserCode", code);
            rep.put("reReportedVideoPkId", r.var(0));
            for (String k : new String[]{"reReportedUserCode", "reReportedUserName", "reReportedVideoName", "reReprotedType", "reContent"}) rep.put(k, r.p(k));
            rep.put("reCause", cause);
            rep.put("reDatetime", Store.now());
            r.store.list("reports").add(rep);
            return AccountApi.msg("举报成功");
        });
        // a new video of the logged-in user, its file and cover already stored here; it waits for review
        s.post(P + "v1/video/add", r -> {
            JSONObject u = r.user();
            String name = r.need("viName");
            String url = r.need("viUrl");
            String cover = r.need("viFirstPhotoUrl");
            if (!r.store.files.containsKey(URI.create(url).getPath()) || !r.store.files.containsKey(URI.create(cover).getPath())) {
                throw new StubServer.Fail("4006", "视频或封面文件不存在");
            }
            JSONObject v = new JSONObject(true);
            String id = r.store.nextId();
            v.put("pkId", id);
            v.put("viCode", "V" + id);
            v.put("viType", r.need("viType"));
            v.put("viName", name);
            v.put("viRemark", r.p("viRemark", ""));
            v.put("viUserCode", u.getString("userCode"));
            v.put("viDatetime", Store.now());
            v.put("viUrl", url);
            v.put("viFirstPhotoUrl", cover);
            v.put("viCheckStatus", "00");
            v.put("viHide", false);
            v.put("viProvince", r.p("viProvince"));
            v.put("viCity", r.p("viCity"));
            v.put("viLat", r.i("viLat", 0));
            v.put("viLong", r.i("viLong", 0));
            v.put("upvotes", new JSONArray());
            v.put("collects", new JSONArray());
            v.put("viShowCount", 0);
            v.put("viReplyCount", 0);
            v.put("flagStatus", "0");
            r.store.list("videos").add(v);
            JSONObject o = AccountApi.msg("上传成功");
            o.put("pkId", id);
            return o;
        });
        // the most searched words; the app reads "result" as an object whose "data" holds them
        s.post(P + "v2/system/recommend/{}", r -> {
            List<Map.Entry<String, Object>> words = new ArrayList<>(r.store.data.getJSONObject("hotWords").entrySet());
            words.sort((a, b) -> ((Number) b.getValue()).intValue() - ((Number) a.getValue()).intValue());
            JSONArray data = new JSONArray();
            for (Map.Entry<String, Object> w : Store.slice(words, 1, 10)) data.add(w.getKey());
            JSONObject result = new JSONObject(true);
            result.put("data", data.toJSONString());
            JSONObject env = new JSONObject(true);
            env.put("success", true);
            env.put("resultcode", "200");
            env.put("result", result);
            return StubServer.Raw.json(env);
        });
    }

    /** A video the viewer may see: passed review, or their own; refused when deleted or missing. */
    private static JSONObject shown(Req r, String id) {
        JSONObject v = r.store.find("videos", "pkId", id);
        if (v == null || "1".equals(v.getString("flagStatus")) || !visible(v) && !v.getString("viUserCode").equals(r.viewerCode())) {
            throw new StubServer.Fail("404", "视频不存在或已删除");
        }
        return v;
    }

    /** The viewer adds ("add") or removes ("delete") their like or collect; doing it twice is refused. */
    private static JSONObject mark(Req r, String list) {
        String code = r.user().getString("userCode");
        JSONArray marks = shown(r, r.var(1)).getJSONArray(list);
        boolean add = "add".equals(r.var(0));
        if (marks.contains(code) == add) throw new StubServer.Fail("4002", add ? "您已经操作过了" : "您还没有操作过");
        if (add) marks.add(code);
        else marks.remove(code);
        JSONObject o = AccountApi.msg("ok");
        o.put("count", marks.size());
        return o;
    }

    /** Passed review ("01"; "00" under review, "02" refused), not hidden and not deleted. */
    static boolean visible(JSONObject v) {
        return "01".equals(v.getString("viCheckStatus")) && !v.getBooleanValue("viHide") && !"1".equals(v.getString("flagStatus"));
    }

    /** A video as the app's VideoBean.RowsBean: author, counts and the viewer's like/collect/follow state. */
    static JSONObject video(Store store, JSONObject v, String viewer) {
        JSONObject o = new JSONObject(true);
        o.putAll(v);
        JSONArray up = v.getJSONArray("upvotes");
        JSONArray col = v.getJSONArray("collects");
        o.remove("upvotes");
        o.remove("collects");
        String author = v.getString("viUserCode");
        JSONObject u = store.user(author);
        if (u != null) {
            o.put("viUserName", u.getString("userName"));
            o.put("userAuthTitle", u.getString("userAuthTitle"));
            o.put("userAuthType", u.getString("userAuthType"));
            o.put("userRealAuthStatus", u.getString("userRealAuthStatus"));
        }
        o.put("viUserHeadImg", store.avatar(author));
        o.put("viPraiseCount", up.size());
        o.put("viCollectCount", col.size());
        o.put("viHasUpvote", viewer != null && up.contains(viewer));
        o.put("viHasCollect", viewer != null && col.contains(viewer));
        o.put("viHasFollowed", viewer != null && store.follows(viewer, author));
        return o;
    }
}
