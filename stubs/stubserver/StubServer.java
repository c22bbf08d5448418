// Stand-in for the app's backend: a small in-memory HTTP server on the loopback address serving every host's paths.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Routes requests to the handlers registered by the area files (UserApi, FeedApi, ...), wraps their
 * results in the app's envelope {success, resultcode, result, errorInfo, ac} and answers files.
 */
public class StubServer {

    /** Answers one request; a returned Raw goes out as it is, anything else becomes the envelope's result. */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = pattern.split("/", -1);
            this.handler = handler;
        }

        /** Matches segment by segment; "{}" takes any one segment into the request's path values. */
        boolean match(String method, String[] path, List<String> vars) {
            if (!this.method.equals(method) || path.length != parts.length) return false;
            List<String> found = new ArrayList<>();
            for (int i = 0; i < parts.length; i++) {
                if ("{}".equals(parts[i])) found.add(path[i]);
                else if (!parts[i].equals(path[i])) return false;
            }
            vars.addAll(found);
            return true;
        }
    }

    final Store store;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final List<Route> routes = new ArrayList<>();

    private StubServer(int port, String dataFile) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        store = new Store(Store.readData(dataFile), url());
        UserApi.register(this);
        AccountApi.register(this);
        FeedApi.register(this);
        FilmApi.register(this);
        VideoApi.register(this);
        ShopApi.register(this);
        FileApi.register(this);
        EventApi.register(this);
        LibApi.register(this);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
    }

    /** Starts on 127.0.0.1 (port 0 = any free port) with the data file named by "stubserver.data", else the bundled one. */
    public static StubServer start(int port) throws IOException {
        return start(port, System.getProperty("stubserver.data"));
    }

    public static StubServer start(int port, String dataFile) throws IOException {
        StubServer server = new StubServer(port, dataFile);
        server.http.start();
        System.out.println("stubserver: listening on " + server.url());
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code made for the phone (null if none): the message a user would read. */
    public String lastSmsCode(String phone) {
        return store.lastSmsCode(phone);
    }

    /** The data the server holds, as seeded and then changed by requests: a test reads it back or sets a switch. */
    public JSONObject data() {
        return store.data;
    }

    /** A copy of the first record of the named data list whose key holds the value, or null: the server's state, read back by tests. */
    public JSONObject record(String list, String key, Object value) {
        synchronized (store) {
            JSONObject o = store.find(list, key, value);
            return o == null ? null : JSON.parseObject(o.toJSONString());
        }
    }

    /** Copies of all records of the named data list. */
    public List<JSONObject> records(String list) {
        synchronized (store) {
            return JSON.parseArray(store.list(list).toJSONString(), JSONObject.class);
        }
    }

    /** A copy of the named object of the data (e.g. "hotWords"), or null. */
    public JSONObject object(String name) {
        synchronized (store) {
            JSONObject o = store.data.getJSONObject(name);
            return o == null ? null : JSON.parseObject(o.toJSONString());
        }
    }

    /** Ends the user's sessions, as when they expire: the next request that needs a login is refused. */
    public void endSessions(String userCode) {
        store.sessions.values().removeIf(userCode::equals);
    }

    /** Keeps a file under the path (e.g. "/orange/video/v601.mp4"), as an earlier upload would have. */
    public void putFile(String path, byte[] bytes) {
        store.files.put(path, bytes);
    }

    /** The shop records of a list (e.g. "shopCarts", "shopOrders") that belong to the app user code, as JSON text. */
    public String shopRecords(String list, String userCode) {
        synchronized (store) {
            return ShopApi.records(store, list, userCode);
        }
    }

    /** Usage: StubServer [port [data.json]] (port defaults to 8080). */
    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : System.getProperty("stubserver.data"));
    }

    void post(String pattern, Handler handler) {
        routes.add(new Route("POST", pattern, handler));
    }

    void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    /** The shop's paths are all /index.php?s=/1.0/&lt;x&gt;; they are routed by that s value. */
    void shop(String s, Handler handler) {
        routes.add(new Route("POST", "/index.php?s=" + s, handler));
    }

    private void serve(HttpExchange ex) throws IOException {
        Object answer;
        String ac = null;
        try {
            Req r = new Req(ex, store);
            String key = r.path;
            if ("/index.php".equals(r.path) && r.query.containsKey("s")) key = r.path + "?s=" + r.query.get("s");
            String[] path = key.split("/", -1);
            Handler handler = null;
            for (Route route : routes) {
                if (route.match(r.method, path, r.vars)) {
                    handler = route.handler;
                    break;
                }
            }
            if (handler == null) handler = FileApi::fallback;
            synchronized (store) {
                answer = handler.handle(r);
            }
            ac = r.ac;
            if (!(answer instanceof Raw)) answer = Raw.json(envelope(true, "200", answer, null, ac));
        } catch (Fail f) {
            JSONObject error = new JSONObject(true);
            error.put("errorCode", f.code);
            error.put("errorMessage", f.getMessage());
            error.put("errorType", f.type);
            error.put("errorTypeName", f.typeName);
            answer = Raw.json(envelope(false, f.code, null, error, null));
        } catch (Exception e) {
            e.printStackTrace();
            answer = new Raw(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        Raw raw = (Raw) answer;
        for (String[] h : raw.headers) ex.getResponseHeaders().add(h[0], h[1]);
        if (raw.type != null) ex.getResponseHeaders().set("Content-Type", raw.type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(raw.status, head || raw.body.length == 0 ? -1 : raw.body.length);
        if (!head && raw.body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(raw.body);
            }
        }
        ex.close();
    }

    private static JSONObject envelope(boolean success, String code, Object result, JSONObject error, String ac) {
        JSONObject env = new JSONObject(true);
        env.put("success", success);
        env.put("resultcode", code);
        env.put("result", result == null ? null : result instanceof String ? result : JSON.toJSONString(result));
        env.put("errorInfo", error);
        env.put("ac", ac);
        return env;
    }

    /** A whole HTTP answer: status, content type, extra headers and body. */
    static final class Raw {
        final int status;
        final String type;
        final byte[] body;
        final List<String[]> headers = new ArrayList<>();

        Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Raw json(Object o) {
            return new Raw(200, "application/json; charset=utf-8", JSON.toJSONString(o).getBytes(StandardCharsets.UTF_8));
        }

        Raw header(String name, String value) {
            headers.add(new String[]{name, value});
            return this;
        }
    }

    /** A refused request: the envelope's errorInfo (errorType "login" makes the app log in again). */
    static final class Fail extends RuntimeException {
        final String code;
        final String type;
        final String typeName;

        Fail(String code, String message) {
            this(code, message, "business", "业务错误");
        }

        Fail(String code, String message, String type, String typeName) {
            super(message);
            this.code = code;
            this.type = type;
            this.typeName = typeName;
        }

        static Fail login() {
            return new Fail("401", "请先登录", "login", "登录失效");
        }
    }
}
