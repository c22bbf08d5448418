// Stand-in for the app's backend: the film events (list with filters and order, detail, my events) and their registrations.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class EventApi {
    private static final String P = "/uglyorange/api/v2/";
    private static final String[] TIMES = {"acStartTime", "acEndTime", "acJoinStartTime", "acJoinEndTime"};
    private static final Map<String, String> COLUMNS = new HashMap<>();

    static {
        COLUMNS.put("ac_start_time", "acStartTime");
        COLUMNS.put("remainder", "remainder");
    }

    static void register(StubServer s) {
        // seed times may be relative to today: "+3 19:30" is three days from now at 19:30
        for (JSONObject e : s.store.all("events")) for (String t : TIMES) e.put(t, when(e.getString(t)));
        // public events; acStatus 08 not started, 02 under way, 03 over (comma list); the time window
        // applies to the start time; orders are the app's SQL texts
        s.post(P + "activity/list", r -> {
            String status = r.p("acStatus");
            String from = r.p("startTime");
            String to = r.p("endTime");
            String keyword = r.p("keyword");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject e : r.store.all("events")) {
                String start = e.getString("acStartTime");
                if (!Store.in(status, status(e))) continue;
                if (from != null && start.compareTo(from) < 0 || to != null && start.compareTo(to) >= 0) continue;
                if (keyword != null && !(e.getString("acName") + " " + e.getString("acDesc") + " " + e.getString("acLabel")).contains(keyword)) continue;
                rows.add(event(r.store, e, r.viewerCode()));
            }
            order(rows, r.p("orders", "ac_start_time desc"));
            return Store.page(rows, r);
        });
        // the viewer's events: those they registered for or published, earliest first
        s.post(P + "activity/mine", r -> {
            String code = r.user().getString("userCode");
            String keyword = r.p("keyword");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject e : r.store.all("events")) {
                if (!code.equals(e.getString("acPublisherId")) && joined(r.store, e, code) == 0) continue;
                if (keyword != null && !e.getString("acName").contains(keyword)) continue;
                rows.add(event(r.store, e, code));
            }
            order(rows, "ac_start_time asc");
            return Store.page(rows, r);
        });
        // a point-movie screening's id (its poster asks this path) answers the screening
        s.post(P + "activity/get/{}", r -> r.store.find("events", "pkId", r.var(0)) == null && r.store.find("groupSessions", "pkId", r.var(0)) != null
                ? FilmApi.screeningEvent(r.store, r.var(0)) : event(r.store, find(r.store, r.var(0)), r.viewerCode()));
        // a registration for 1 or 2 people while registration is open; more than the seats left is refused
        s.post(P + "activityEnroll/add", r -> {
            String code = r.user().getString("userCode");
            JSONObject e = find(r.store, r.need("aeActivityPkId"));
            String now = Store.now();
            if (now.compareTo(e.getString("acJoinStartTime")) < 0) throw new StubServer.Fail("4101", "报名尚未开始");
            if (now.compareTo(e.getString("acJoinEndTime")) > 0) throw new StubServer.Fail("4102", "报名已结束");
            if (joined(r.store, e, code) > 0) throw new StubServer.Fail("4103", "您已报名该活动");
            int n = r.i("aeNumber", 1);
            if (n < 1 || n > 2) throw new StubServer.Fail("4104", "每次报名限1至2人");
            int left = e.getIntValue("acMaxPerson") - joined(r.store, e, null);
            if (n > left) throw new StubServer.Fail("4105", left <= 0 ? "活动名额已满" : "活动名额不足，仅剩" + left + "席");
            JSONObject a = new JSONObject(true);
            a.put("pkId", r.store.nextId());
            a.put("aeActivityPkId", e.getString("pkId"));
            a.put("aeUserCode", code);
            a.put("aeTime", now);
            a.put("aeNumber", n);
            a.put("aeLinkman", r.need("aeLinkman"));
            a.put("aeTel", r.need("aeTel"));
            r.store.list("enrolls").add(a);
            return a.getString("pkId");
        });
        // the path's id is the event's: the viewer's registration for it is cancelled
        s.post(P + "activityEnroll/delete/{}", r -> {
            String code = r.user().getString("userCode");
            if (!r.store.list("enrolls").removeIf(a -> r.var(0).equals(((JSONObject) a).getString("aeActivityPkId"))
                    && code.equals(((JSONObject) a).getString("aeUserCode")))) {
                throw new StubServer.Fail("4106", "您还没有报名该活动");
            }
            return "";
        });
        // the users registered for an event, first registration first
        s.post(P + "activityEnroll/list/{}", r -> {
            JSONObject e = find(r.store, r.var(0));
            Set<String> codes = new LinkedHashSet<>();
            for (JSONObject a : r.store.all("enrolls")) if (e.getString("pkId").equals(a.getString("aeActivityPkId"))) codes.add(a.getString("aeUserCode"));
            List<JSONObject> rows = new ArrayList<>();
            for (String c : codes) {
                JSONObject u = r.store.user(c);
                if (u != null) rows.add(r.store.userInfo(u, r.viewerCode()));
            }
            return Store.page(rows, r);
        });
    }

    private static JSONObject find(Store store, String id) {
        JSONObject e = store.find("events", "pkId", id);
        if (e == null) throw new StubServer.Fail("404", "活动不存在");
        return e;
    }

    /** People registered for the event, by one user or (user null) by all. */
    private static int joined(Store store, JSONObject e, String user) {
        int n = 0;
        for (JSONObject a : store.all("enrolls")) {
            if (e.getString("pkId").equals(a.getString("aeActivityPkId")) && (user == null || user.equals(a.getString("aeUserCode")))) {
                n += a.getIntValue("aeNumber");
            }
        }
        return n;
    }

    /** 08 not started, 02 under way, 03 over. */
    private static String status(JSONObject e) {
        String now = Store.now();
        return now.compareTo(e.getString("acStartTime")) < 0 ? "08" : now.compareTo(e.getString("acEndTime")) <= 0 ? "02" : "03";
    }

    /** An event as the app's ActivityBean: seats taken and left, its status and whether the viewer is registered. */
    private static JSONObject event(Store store, JSONObject e, String viewer) {
        JSONObject o = new JSONObject(true);
        o.putAll(e);
        int joined = joined(store, e, null);
        o.put("acHasJoinPerson", joined);
        o.put("remainder", e.getIntValue("acMaxPerson") - joined);
        o.put("acStatus", status(e));
        o.put("hasJoin", viewer != null && joined(store, e, viewer) > 0);
        JSONObject u = store.user(e.getString("acPublisherId"));
        o.put("acPublisherName", u == null ? "" : u.getString("userName"));
        return o;
    }

    /** The app's orders, e.g. "ac_start_time - SYSDATE() ASC" or "ac_max_person - ac_has_join_person DESC". */
    private static void order(List<JSONObject> rows, String orders) {
        Store.order(rows, orders.replaceAll("(?i)\\s*-\\s*sysdate\\(\\)", "")
                .replaceAll("(?i)ac_max_person\\s*-\\s*ac_has_join_person", "remainder"), COLUMNS);
    }

    /** "+3 19:30" (days from today, time of day) as "yyyy-MM-dd HH:mm:ss"; other values stay. */
    private static String when(String v) {
        if (v == null || !v.matches("[+-]\\d+ \\d\\d:\\d\\d")) return v;
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(v.substring(v.charAt(0) == '+' ? 1 : 0, v.indexOf(' '))));
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + " " + v.substring(v.indexOf(' ') + 1) + ":00";
    }
}
