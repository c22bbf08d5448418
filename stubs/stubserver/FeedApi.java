// Stand-in for the app's backend: the info feeds (home page mix, moment lists), a post, its likes and comments, and the points log.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class FeedApi {
    private static final String P = "/uglyorange/api/";
    private static final Map<String, String> COLUMNS = new HashMap<>();
    private static final Map<String, String> COMMENT_COLUMNS = new HashMap<>();

    static {
        COLUMNS.put("make_time", "moDatetime");
        COLUMNS.put("mo_browsing_count", "moShowCount");
        COLUMNS.put("mo_reply_count", "moReplyCount");
        COLUMNS.put("mo_like_count", "moLikeCount");
        COMMENT_COLUMNS.put("make_time", "vcReplyTime");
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
        // one post (its full content); each read counts as a view
        s.post(P + "v2/moment/get/{}", r -> {
            JSONObject m = live(r.store, r.var(0));
            m.put("moShowCount", m.getIntValue("moShowCount") + 1);
            return moment(r.store, m, r.viewerCode());
        });
        s.post(P + "v2/moment/upvote/{}", r -> like(r, true));
        s.post(P + "v2/moment/delUpvote/{}", r -> like(r, false));
        // first-level comments of a post or video (the path's id), newest first, each with its replies
        s.post(P + "v2/comment/list/{}", r -> {
            List<JSONObject> rows = new ArrayList<>();
            List<JSONObject> all = r.store.all("comments");
            for (int i = all.size() - 1; i >= 0; i--) {
                JSONObject c = all.get(i);
                if (r.var(0).equals(c.getString("vcVideoPkId")) && c.getString("vcReplyedPkId") == null) rows.add(comment(r.store, c));
            }
            Store.order(rows, r.p("orders", "make_time desc"), COMMENT_COLUMNS);
            return Store.page(rows, r);
        });
        // a comment (or, with vcReplyedPkId, a reply) by the logged-in user on a post or video
        s.post(P + "v2/comment/add", r -> {
            // a short review of a film on sale (the booking film detail) is kept by FilmApi
            if (r.p("qmmFilmId") != null) return FilmApi.review(r);
            JSONObject u = r.user();
            String target = r.need("vcVideoPkId");
            String content = r.p("vcContent");
            if (content == null || content.trim().isEmpty()) throw new StubServer.Fail("4003", "评论内容不能为空");
            JSONObject post = r.store.find("moments", "pkId", target);
            JSONObject video = r.store.find("videos", "pkId", target);
            // a film (the older film detail page) may be commented on too
            if (post == null && video == null && r.store.find("films", "filmId", target) == null) throw new StubServer.Fail("404", "评论的内容不存在");
            String replied = r.p("vcReplyedPkId");
            if (replied != null && r.store.find("comments", "pkId", replied) == null) throw new StubServer.Fail("404", "回复的评论不存在");
            JSONObject c = new JSONObject(true);
            c.put("pkId", r.store.nextId());
            c.put("vcVideoPkId", target);
            c.put("vcCommType", r.p("vcCommType", ""));
            c.put("vcUserCode", u.getString("userCode"));
            c.put("vcUserName", u.getString("userName"));
            c.put("vcContent", content);
            c.put("vcReplyTime", Store.now());
            c.put("vcReplyedPkId", replied);
            c.put("vcReplyedUserCode", r.p("vcReplyedUserCode"));
            c.put("vcReplyedUserName", r.p("vcReplyedUserName"));
            c.put("vcLevel", replied == null ? 1 : 2);
            c.put("vcLikeList", new JSONArray());
            r.store.list("comments").add(c);
            JSONObject owner = post != null ? post : video;
            String count = post != null ? "moReplyCount" : "viReplyCount";
            if (owner != null) owner.put(count, owner.getIntValue(count) + 1);
            return c.getString("pkId");
        });
        // a small page of the stand-in's own site (banner and ad links), for the in-app browser
        s.route("GET", "/promo/{}", r -> {
            JSONObject page = r.store.find("pages", "path", "/promo/" + r.var(0));
            if (page == null) return new StubServer.Raw(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page.getString("title")
                    + "</title></head><body><h1>" + page.getString("title") + "</h1><p>" + page.getString("body") + "</p></body></html>";
            return new StubServer.Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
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
        s.post(P + "v2/pointLog/add", r -> addPoints(r, r.need("bpType"), r.p("bpRemark", "")));
        // reading and sharing a post of the recommended feed (type 12, 13), the post's id in the query
        for (String[] sticky : new String[][]{{"readStickyMoment", "12", "阅读置顶动态"}, {"shareStickyMoment", "13", "分享置顶动态"}}) {
            s.post(P + "v2/pointLog/add/" + sticky[0], r -> {
                String moment = r.need("momentId");
                return addPoints(r, sticky[1], sticky[2]).fluentPut("momentId", moment);
            });
        }
        s.post(P + "v2/pointLog/add/watchAdVideo", r -> r.store.addPoints(r.user().getString("userCode"), 11,
                r.store.data.getJSONObject("pointRules").getIntValue("11"), "观看广告"));
        circle(s);
    }

    /** Points of a type under its rule in the data file. */
    private static JSONObject addPoints(Req r, String type, String remark) {
        Integer number = r.store.data.getJSONObject("pointRules").getInteger(type);
        if (number == null) throw new StubServer.Fail("4001", "未知的积分类型");
        // the limits the tasks page states: per day (likes, comments, daily start, watching, reading) or once (sign-up, verification, videos)
        String code = r.user().getString("userCode");
        Integer daily = r.store.data.getJSONObject("pointDailyLimits").getInteger(type);
        Integer once = r.store.data.getJSONObject("pointOnce").getInteger(type);
        int today = 0, ever = 0;
        for (JSONObject p : r.store.all("pointLogs")) {
            if (code.equals(p.getString("bpUserCode")) && type.equals(p.getString("bpType"))) {
                ever++;
                if (p.getString("bpDate").startsWith(Store.now().substring(0, 10))) today++;
            }
        }
        if ((daily != null && today >= daily) || (once != null && ever >= once)) throw new StubServer.Fail("4006", "今日该任务的橘瓣已领完");
        return r.store.addPoints(code, Integer.parseInt(type), number, remark);
    }

    /** The friend circle: publishing and deleting posts, likers, followed users' posts, replies, deleting comments, films to tag. */
    private static void circle(StubServer s) {
        // a post by the logged-in user; moContent is the post's JSON text, coordinates are whole degrees
        s.post(P + "v2/moment/add", r -> {
            JSONObject u = r.user();
            JSONObject content = JSON.parseObject(r.need("moContent"));
            if (content == null || content.isEmpty()) throw new StubServer.Fail("4004", "动态内容不能为空");
            JSONObject m = new JSONObject(true);
            m.put("pkId", r.store.nextId());
            m.put("moType", r.need("moType"));
            m.put("moPublisherCode", u.getString("userCode"));
            m.put("moDatetime", Store.now());
            m.put("moContent", content);
            m.put("moLikeList", new JSONArray());
            for (String k : new String[]{"moReplyCount", "moShowCount", "moCollectCount", "moForwardCount"}) m.put(k, 0);
            m.put("moShowLocation", r.p("moLocationName") != null);
            m.put("moProvince", r.p("moProvince"));
            m.put("moCity", r.p("moCity"));
            m.put("moLocationName", r.p("moLocationName"));
            m.put("moLat", (int) Double.parseDouble(r.p("moLat", "0")));
            m.put("moLong", (int) Double.parseDouble(r.p("moLong", "0")));
            m.put("moForwardPkId", r.p("moForwardPkId"));
            m.put("flagStatus", "0");
            r.store.list("moments").add(m);
            return m.getString("pkId");
        });
        // only the publisher deletes a post; it is kept, flagged deleted
        s.post(P + "v2/moment/delete/{}", r -> {
            JSONObject m = live(r.store, r.var(0));
            if (!r.user().getString("userCode").equals(m.getString("moPublisherCode"))) throw new StubServer.Fail("4005", "只能删除自己的动态");
            m.put("flagStatus", "1");
            return m.getString("pkId");
        });
        // the users who liked a post, latest like first
        s.post(P + "v2/moment/upvote/list/{}", r -> {
            JSONArray likes = live(r.store, r.var(0)).getJSONArray("moLikeList");
            List<JSONObject> rows = new ArrayList<>();
            for (int i = likes.size() - 1; i >= 0; i--) {
                JSONObject u = r.store.user(likes.getString(i));
                if (u != null) rows.add(r.store.userInfo(u, r.viewerCode()));
            }
            return Store.page(rows, r);
        });
        // posts of the users the viewer follows, newest first
        s.post(P + "v2/moment/getAttentions", r -> {
            String viewer = r.user().getString("userCode");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject m : r.store.all("moments")) {
                if (!"1".equals(m.getString("flagStatus")) && r.store.follows(viewer, m.getString("moPublisherCode"))) rows.add(moment(r.store, m, viewer));
            }
            Store.order(rows, r.p("orders", "make_time desc"), COLUMNS);
            return Store.page(rows, r);
        });
        // the replies to a comment, oldest first
        s.post(P + "v2/comment/sublist/{}", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject c : r.store.all("comments")) if (r.var(0).equals(c.getString("vcReplyedPkId"))) rows.add(comment(r.store, c));
            return Store.page(rows, r);
        });
        // only its author deletes a comment; its replies go with it and the post's count drops
        s.post(P + "v2/comment/delete/{}", r -> {
            JSONObject c = r.store.find("comments", "pkId", r.var(0));
            if (c == null) throw new StubServer.Fail("404", "评论不存在");
            if (!r.user().getString("userCode").equals(c.getString("vcUserCode"))) throw new StubServer.Fail("4006", "只能删除自己的评论");
            int removed = 0;
            for (JSONObject x : r.store.all("comments")) {
                if (x == c || c.getString("pkId").equals(x.getString("vcReplyedPkId"))) {
                    r.store.list("comments").remove(x);
                    removed++;
                }
            }
            JSONObject post = r.store.find("moments", "pkId", c.getString("vcVideoPkId"));
            JSONObject owner = post != null ? post : r.store.find("videos", "pkId", c.getString("vcVideoPkId"));
            String count = post != null ? "moReplyCount" : "viReplyCount";
            if (owner != null) owner.put(count, Math.max(0, owner.getIntValue(count) - removed));
            // a film review's delete (the booking film detail) answers a message object
            if (c.getString("qmmFilmId") != null) return FilmApi.obj("msgCode", "200", "msg", "操作成功");
            return c.getString("pkId");
        });
        // films to tag a post with, by name
        s.post(P + "v2/film/list", r -> {
            String name = r.p("filmName");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject f : r.store.all("films")) {
                if (name != null && !f.getString("name").contains(name)) continue;
                JSONObject o = new JSONObject(true);
                o.put("pkId", f.getString("filmId"));
                o.put("filmPkId", f.getString("filmId"));
                o.put("filmName", f.getString("name"));
                o.put("filmScore", f.getDoubleValue("grade"));
                o.put("filmType", f.getString("filmTypes"));
                o.put("filmDesc", f.getString("intro"));
                o.put("filmTime", f.getIntValue("duration"));
                rows.add(o);
            }
            return Store.page(rows, r);
        });
    }

    /** A post that is not deleted; refused when there is none. */
    private static JSONObject live(Store store, String id) {
        JSONObject m = store.find("moments", "pkId", id);
        if (m == null || "1".equals(m.getString("flagStatus"))) throw new StubServer.Fail("404", "动态不存在或已删除");
        return m;
    }

    /** The viewer likes or unlikes a post; liking twice, or unliking what they don't like, is refused. */
    private static JSONObject like(Req r, boolean add) {
        String code = r.user().getString("userCode");
        JSONObject m = live(r.store, r.var(0));
        JSONArray likes = m.getJSONArray("moLikeList");
        if (likes.contains(code) == add) throw new StubServer.Fail("4002", add ? "您已经点过赞了" : "您还没有点赞");
        if (add) likes.add(code);
        else likes.remove(code);
        JSONObject o = new JSONObject(true);
        o.put("moLikeCount", likes.size());
        return o;
    }

    /** A comment as the app's CommentsBean.RowsBean: the author's badge and its replies, oldest first. */
    private static JSONObject comment(Store store, JSONObject c) {
        JSONObject o = new JSONObject(true);
        o.putAll(c);
        JSONObject u = store.user(c.getString("vcUserCode"));
        if (u != null) {
            o.put("userAuthTitle", u.getString("userAuthTitle"));
            o.put("userAuthType", u.getString("userAuthType"));
            o.put("userRealAuthStatus", u.getString("userRealAuthStatus"));
        }
        List<JSONObject> replies = new ArrayList<>();
        for (JSONObject x : store.all("comments")) if (c.getString("pkId").equals(x.getString("vcReplyedPkId"))) replies.add(x);
        o.put("vcLikeCount", c.getJSONArray("vcLikeList").size());
        o.put("vcReplyReplyCount", replies.size());
        o.put("replays", replies);
        return o;
    }

    /** Posts not deleted, filtered by moType/moTypes (comma lists), publisher, forwarded item and keyword. */
    private static List<JSONObject> moments(Req r) {
        String types = r.p("moType", r.p("moTypes"));
        String publisher = r.p("moPublisherCode");
        String keyword = r.p("keyword");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject m : r.store.all("moments")) {
            if ("1".equals(m.getString("flagStatus")) || !Store.in(types, m.getString("moType"))) continue;
            if (publisher != null && !publisher.equals(m.getString("moPublisherCode"))) continue;
            if (r.p("moForwardPkId") != null && !r.p("moForwardPkId").equals(m.getString("moForwardPkId"))) continue;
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
