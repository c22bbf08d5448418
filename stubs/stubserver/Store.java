// Stand-in for the app's backend: the data it holds in memory, seeded from data.json, plus sessions and SMS codes.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

final class Store {
    private static final String RESOURCE = "stubserver/data.json";

    final JSONObject data;
    final String url;
    /** access token "ac" -> userCode */
    final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** phone -> last SMS code made for it */
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** stored files (OSS objects, /dfs blocks) by path */
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long seq;

    Store(String text, String url) {
        this.url = url;
        // "{server}/" in the data stands for this server's address, e.g. in image URLs.
        data = JSON.parseObject(text.replace("{server}/", url), Feature.OrderedField);
        seq = data.getLongValue("firstId");
        // sessions left by earlier logins (token -> userCode), e.g. a WeChat one, which can't be made here
        JSONObject seeded = data.getJSONObject("sessions");
        if (seeded != null) for (String t : seeded.keySet()) sessions.put(t, seeded.getString(t));
    }

    /** The data file at the given path, else the classpath resource, else stubs/stubserver/data.json. */
    static String readData(String path) throws IOException {
        if (path != null) return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        InputStream in = Store.class.getClassLoader().getResourceAsStream(RESOURCE);
        if (in == null) return new String(Files.readAllBytes(new File("stubs/" + RESOURCE).toPath()), StandardCharsets.UTF_8);
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = is.read(buf)) > 0; ) out.write(buf, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    JSONArray list(String name) {
        JSONArray a = data.getJSONArray(name);
        if (a == null) data.put(name, a = new JSONArray());
        return a;
    }

    List<JSONObject> all(String name) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < list(name).size(); i++) out.add(list(name).getJSONObject(i));
        return out;
    }

    JSONObject find(String name, String key, Object value) {
        if (value == null) return null;
        for (JSONObject o : all(name)) if (value.toString().equals(o.getString(key))) return o;
        return null;
    }

    String nextId() {
        return String.valueOf(++seq);
    }

    String token() {
        return String.format("%016x%016x", random.nextLong(), random.nextLong());
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---- sessions ----

    String login(JSONObject user) {
        String t = token();
        sessions.put(t, user.getString("userCode"));
        user.put("userLastLoginDate", now());
        return t;
    }

    JSONObject sessionUser(String ac) {
        return ac == null ? null : find("users", "userCode", sessions.get(ac));
    }

    // ---- SMS ----

    /** SMS can't be sent here: the code is kept and printed to the log, where the user reads it. */
    String sendSms(String phone, String operType) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("stubserver: SMS to " + phone + " (" + operType + "): code " + code);
        return code;
    }

    String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Refuses a wrong code; a right one is used up. */
    void checkSms(String phone, String code) {
        if (phone == null || code == null || !code.equals(smsCodes.get(phone))) throw new StubServer.Fail("2005", "验证码错误");
        smsCodes.remove(phone);
    }

    // ---- DES (DES/ECB/PKCS5Padding, hex text), the protocol's encoding of phones, passwords and uids ----

    String desDecrypt(String hex) {
        try {
            byte[] in = new byte[hex.length() / 2];
            for (int i = 0; i < in.length; i++) in[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(data.getString("desKey").getBytes(StandardCharsets.UTF_8))));
            return new String(c.doFinal(in), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new StubServer.Fail("400", "参数解密失败");
        }
    }

    // ---- users ----

    JSONObject userByPhone(String phone) {
        return find("users", "userTelephone", phone);
    }

    JSONObject user(String code) {
        return find("users", "userCode", code);
    }

    boolean follows(String fan, String userCode) {
        for (JSONObject f : all("follows")) if (f.getString("fan").equals(fan) && f.getString("user").equals(userCode)) return true;
        return false;
    }

    List<String> followers(String userCode, boolean fansOf) {
        List<String> out = new ArrayList<>();
        for (JSONObject f : all("follows")) {
            if (fansOf && f.getString("user").equals(userCode)) out.add(f.getString("fan"));
            if (!fansOf && f.getString("fan").equals(userCode)) out.add(f.getString("user"));
        }
        return out;
    }

    /** True when the user has put the other one on their black list. */
    boolean blacked(String userCode, String other) {
        for (JSONObject b : all("blacks")) if (b.getString("user").equals(userCode) && b.getString("black").equals(other)) return true;
        return false;
    }

    /** Points: the sum of the user's point log. */
    double points(String userCode) {
        double sum = 0;
        for (JSONObject p : all("pointLogs")) if (userCode.equals(p.getString("bpUserCode"))) sum += p.getDoubleValue("bpNumber");
        return sum;
    }

    JSONObject addPoints(String userCode, int type, double number, String remark) {
        JSONObject log = new JSONObject(true);
        log.put("pkId", nextId());
        log.put("bpBeforeNumber", points(userCode));
        log.put("bpDate", now());
        log.put("bpNumber", number);
        log.put("bpNo", "BP" + log.getString("pkId"));
        log.put("bpUserCode", userCode);
        log.put("bpRemark", remark);
        log.put("bpType", type);
        log.put("typeName", remark);
        list("pointLogs").add(log);
        return log;
    }

    String avatar(String userCode) {
        return url + "orange/header/" + userCode;
    }

    /** A user as the app's UserInfo / InfomationCollectionBean, with counts and the viewer's follow state. */
    JSONObject userInfo(JSONObject u, String viewer) {
        JSONObject o = new JSONObject(true);
        o.putAll(u);
        o.remove("password");
        String code = u.getString("userCode");
        if (!code.equals(viewer)) o.remove("userTelephone");
        int liked = 0;
        for (JSONObject m : all("moments")) if (code.equals(m.getString("moPublisherCode"))) liked += m.getJSONArray("moLikeList").size();
        int videos = 0;
        for (JSONObject v : all("videos")) {
            if (code.equals(v.getString("viUserCode"))) {
                liked += v.getJSONArray("upvotes").size();
                videos++;
            }
        }
        boolean attend = viewer != null && follows(viewer, code);
        o.put("userHeadImgUrl", u.getString("userHeadImgUrl") != null ? u.getString("userHeadImgUrl") : avatar(code));
        o.put("userAttendCount", followers(code, false).size());
        o.put("userFansCount", followers(code, true).size());
        o.put("userLikedCount", liked);
        o.put("videoCount", videos);
        o.put("userBalance", String.valueOf((long) points(code)));
        o.put("bindingWx", false);
        o.put("isAttend", attend);
        o.put("attend", attend ? "1" : "0");
        o.put("hasBlacked", viewer != null && blacked(viewer, code));
        return o;
    }

    // ---- lists ----

    /** {"total": n, "rows": one page} with the app's page/rows fields (1-based page). */
    static JSONObject page(List<?> all, Req r) {
        return page(all, r.i("page", 1), r.i("rows", r.i("step", 10)));
    }

    static JSONObject page(List<?> all, int page, int rows) {
        JSONObject o = new JSONObject(true);
        o.put("total", all.size());
        o.put("rows", slice(all, page, rows));
        return o;
    }

    static <T> List<T> slice(List<T> all, int page, int rows) {
        int from = Math.max(0, (page - 1) * rows);
        return from >= all.size() || rows <= 0 ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + rows)));
    }

    /**
     * Sorts by the app's "orders" text, e.g. "a.make_time desc,mo_like_count desc": each column is
     * looked up in columns (column -> JSON key of the answer rows); unknown columns are skipped.
     */
    static void order(List<JSONObject> rows, String orders, Map<String, String> columns) {
        if (orders == null) return;
        Comparator<JSONObject> cmp = null;
        for (String part : orders.split(",")) {
            String[] w = part.trim().split("\\s+");
            String col = w[0].substring(w[0].indexOf('.') + 1).toLowerCase();
            String key = columns.get(col);
            if (key == null) continue;
            Comparator<JSONObject> c = (a, b) -> compare(a.get(key), b.get(key));
            if (w.length > 1 && "desc".equalsIgnoreCase(w[1])) c = c.reversed();
            cmp = cmp == null ? c : cmp.thenComparing(c);
        }
        if (cmp != null) Collections.sort(rows, cmp);
    }

    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    /** True when the comma-separated filter is absent or names the value. */
    static boolean in(String filter, String value) {
        if (filter == null) return true;
        for (String f : filter.split(",")) if (f.trim().equals(value)) return true;
        return false;
    }
}
