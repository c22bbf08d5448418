// Stand-in for the app's backend: the info feeds (home page mix, moment lists) and the points log.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class FeedApi {
    private static final String P = "/uglyorange/api/";
    private static final Map<String, String> COLUMNS = new HashMap<>();

    static {
        COLUMNS.put("make_time", "moDatetime");
        COLUMNS.put("mo_browsing_count", "moShowCount");
        COLUMNS.put("mo_reply_count", "moReplyCount");
        COLUMNS.put("mo_like_count", "moLikeCount");
    }

    static void register(StubServer s) {
        // the recommended page mixes posts and videos, newest first; a moType narrows it to posts
        s.post(P + "v3/homepage/list/v2", r -> {
            List<JSONObject> rows = moments(r);
            if (r.p("moType") == null && r.p("moTypes") == null) {
                for (JSONObject v : r.store.all("videos")) {
                    if (VideoApi.visible(v)) {
                        JSONObject row = VideoApi.video(r.store, v, r.viewerCode());
                        row.put("itemType", "video");
                        row.put("moDatetime", v.getString("viDatetime"));
                        rows.add(row);
                    }
                }
            }
            Store.order(rows, r.p("orders", "make_time desc"), COLUMNS);
            return Store.page(rows, r);
        });
        s.post(P + "v2/moment/list", r -> {
            List<JSONObject> rows = moments(r);
            Store.order(rows, r.p("orders", "make_time desc"), COLUMNS);
            return Store.page(rows, r);
        });
        // queryType 1: income only, 2: spending only, otherwise all; newest first
        s.post(P + "v2/pointLog/list", r -> {
            String code = r.user().getString("userCode");
            int q = r.i("queryType", 0);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject p : r.store.all("pointLogs")) {
                double n = p.getDoubleValue("bpNumber");
                if (code.equals(p.getString("bpUserCode")) && (q == 1 ? n > 0 : q != 2 || n < 0)) rows.add(0, p);
            }
            return Store.page(rows, r);
        });
        s.post(P + "v2/pointLog/add", r -> {
            String type = r.need("bpType");
            Integer number = r.store.data.getJSONObject("pointRules").getInteger(type);
            if (number == null) throw new StubServer.Fail("4001", "未知的积分类型");
            return r.store.addPoints(r.user().getString("userCode"), Integer.parseInt(type), number, r.p("bpRemark", ""));
        });
        s.post(P + "v2/pointLog/add/watchAdVideo", r -> r.store.addPoints(r.user().getString("userCode"), 11,
                r.store.data.getJSONObject("pointRules").getIntValue("11"), "观看广告"));
    }

    /** Posts not deleted, filtered by moType/moTypes (comma lists), publisher and keyword. */
    private static List<JSONObject> moments(Req r) {
        String types = r.p("moType", r.p("moTypes"));
        String publisher = r.p("moPublisherCode");
        String keyword = r.p("keyword");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject m : r.store.all("moments")) {
            if ("1".equals(m.getString("flagStatus")) || !Store.in(types, m.getString("moType"))) continue;
            if (publisher != null && !publisher.equals(m.getString("moPublisherCode"))) continue;
            if (keyword != null && !text(m).contains(keyword)) continue;
            rows.add(moment(r.store, m, r.viewerCode()));
        }
        return rows;
    }

    /** The searchable text of a post: its title and body. */
    private static String text(JSONObject m) {
        Object c = m.get("moContent");
        JSONObject content = c instanceof JSONObject ? (JSONObject) c : JSON.parseObject(String.valueOf(c));
        return content == null ? "" : content.getString("title") + " " + content.getString("content");
    }

    /** A post as the app's InformationBean / OrangeCircleBeans.Rows: content as JSON text, counts and the viewer's state. */
    static JSONObject moment(Store store, JSONObject m, String viewer) {
        JSONObject o = new JSONObject(true);
        o.putAll(m);
        Object content = m.get("moContent");
        o.put("moContent", content instanceof String ? content : JSON.toJSONString(content));
        JSONArray likes = m.getJSONArray("moLikeList");
        o.put("moLikeCount", likes.size());
        JSONObject u = store.user(m.getString("moPublisherCode"));
        if (u != null) {
            o.put("moPublisherName", u.getString("userName"));
            o.put("userAuthTitle", u.getString("userAuthTitle"));
            o.put("userAuthType", u.getString("userAuthType"));
            o.put("userRealAuthStatus", u.getString("userRealAuthStatus"));
        }
        o.put("viHasUpvote", viewer != null && likes.contains(viewer));
        o.put("viHasFollowed", viewer != null && store.follows(viewer, m.getString("moPublisherCode")));
        o.put("itemType", "doc");
        return o;
    }
}
