// Stand-in for the app's backend: one parsed request (query, form or JSON body, path values, session).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Query fields and body fields (form or JSON) are merged into one map; a repeated form field keeps
 * its first value, which is the caller's own (the app's interceptor appends its public fields).
 */
final class Req {
    final HttpExchange ex;
    final Store store;
    final String method;
    final String path;
    final Map<String, String> query = new LinkedHashMap<>();
    final Map<String, String> params = new LinkedHashMap<>();
    final List<String> vars = new ArrayList<>();
    final byte[] body;
    /** Set by a login handler: the new access token, sent back as the envelope's "ac". */
    String ac;

    Req(HttpExchange ex, Store store) throws IOException {
        this.ex = ex;
        this.store = store;
        this.method = ex.getRequestMethod();
        this.path = ex.getRequestURI().getRawPath();
        decodeForm(ex.getRequestURI().getRawQuery(), query);
        params.putAll(query);
        body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        String text = new String(body, StandardCharsets.UTF_8);
        if (type.contains("json") && text.trim().startsWith("{")) {
            for (Map.Entry<String, Object> e : JSON.parseObject(text).entrySet()) {
                Object v = e.getValue();
                params.put(e.getKey(), v == null ? null : v instanceof String ? (String) v : JSON.toJSONString(v));
            }
        } else if (type.contains("x-www-form-urlencoded")) {
            Map<String, String> form = new LinkedHashMap<>();
            decodeForm(text, form);
            for (Map.Entry<String, String> e : form.entrySet()) params.putIfAbsent(e.getKey(), e.getValue());
        }
    }

    private static void decodeForm(String raw, Map<String, String> into) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!into.containsKey(k)) into.put(k, v);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** A field, or null when it is absent, empty or the text "null" (what the app sends for a null value). */
    String p(String key) {
        String v = params.get(key);
        return v == null || v.isEmpty() || "null".equals(v) ? null : v;
    }

    String p(String key, String def) {
        String v = p(key);
        return v == null ? def : v;
    }

    /** A required field: refused when missing. */
    String need(String key) {
        String v = p(key);
        if (v == null) throw new StubServer.Fail("400", "缺少参数 " + key);
        return v;
    }

    int i(String key, int def) {
        try {
            return p(key) == null ? def : (int) Double.parseDouble(p(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    String var(int index) {
        return vars.get(index);
    }

    String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    /** A field the app DES-encrypts (phone, password, uid): decrypted with the protocol's key. */
    String des(String key) {
        return store.desDecrypt(need(key));
    }

    /** The logged-in user of the "ac" header, or null. */
    JSONObject viewer() {
        return store.sessionUser(header("ac"));
    }

    /** The logged-in user; refused with errorType "login" when the token is missing or unknown. */
    JSONObject user() {
        JSONObject u = viewer();
        if (u == null) throw StubServer.Fail.login();
        return u;
    }

    String viewerCode() {
        JSONObject u = viewer();
        return u == null ? null : u.getString("userCode");
    }
}
