// Stand-in for the app's backend: the video lists (by channel, user, keyword, date) and the followed users' videos.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
