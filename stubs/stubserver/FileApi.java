// Stand-in for the app's backend: file storage for OSS SDK uploads (PUT /bucket/key) and the /dfs block file server.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

final class FileApi {

    static void register(StubServer s) {
        // one block of a file: ?id={md5}&filesize={n}&range={start}-{end}, the body holding those bytes
        s.route("POST", "/dfs/blockupload", r -> {
            String id = r.need("id");
            int size = r.i("filesize", -1);
            String[] range = r.need("range").split("-");
            int start = Integer.parseInt(range[0]);
            if (size < 0 || start + r.body.length > size) return status(400, "bad range");
            byte[] part = r.store.files.get("/dfs-part/" + id);
            if (part == null || part.length != size || start == 0) part = new byte[size];
            System.arraycopy(r.body, 0, part, start, r.body.length);
            r.store.files.put("/dfs-part/" + id, part);
            if (start + r.body.length == size) {
                r.store.files.remove("/dfs-part/" + id);
                if (!hex(MessageDigest.getInstance("MD5").digest(part)).equalsIgnoreCase(id)) return status(400, "md5 mismatch");
                r.store.files.put("/dfs/" + id, part);
            }
            return code("200");
        });
        s.route("GET", "/dfs/blockdownload", r -> file(r, "/dfs/" + r.need("id")));
        s.route("GET", "/dfs/CheckFileExist", r -> code(r.store.files.containsKey("/dfs/" + r.need("MD5")) ? "200" : "404"));
    }

    /**
     * Paths no route takes: an OSS object PUT (path style /bucket/key, or virtual-host style with the
     * bucket in the Host name) is stored; a GET answers a stored file; anything else is refused.
     */
    static Object fallback(Req r) throws Exception {
        String key = r.ex.getRequestURI().getPath();
        String host = String.valueOf(r.header("Host")).split(":")[0];
        if (host.indexOf('.') > 0 && !isIp(host) && !"localhost".equals(host)) key = "/" + host.substring(0, host.indexOf('.')) + key;
        if ("PUT".equals(r.method)) {
            r.store.files.put(key, r.body);
            String etag = hex(MessageDigest.getInstance("MD5").digest(r.body)).toUpperCase();
            return new StubServer.Raw(200, null, new byte[0]).header("ETag", "\"" + etag + "\"")
                    .header("x-oss-request-id", r.store.token());
        }
        if ("GET".equals(r.method) || "HEAD".equals(r.method)) return file(r, key);
        throw new StubServer.Fail("404", "接口不存在: " + r.path);
    }

    private static Object file(Req r, String key) throws java.io.IOException {
        byte[] bytes = r.store.files.get(key);
        // an upload through a host name (no bucket in its path) is also found under /bucket/key
        if (bytes == null && key.indexOf('/', 1) > 0) bytes = r.store.files.get(key.substring(key.indexOf('/', 1)));
        if (bytes == null && (key.startsWith("/orange/image/") || key.startsWith("/data/afficheimg/"))) return placeholder(key);
        if (bytes == null) return status(404, "not found");
        String type = URLConnection.guessContentTypeFromName(key);
        type = type == null ? "application/octet-stream" : type;
        // a resumed download asks for "Range: bytes={start}-": the rest of the file from there
        String range = r.header("Range");
        if (range == null || !range.matches("bytes=\\d+-")) return new StubServer.Raw(200, type, bytes);
        int start = Integer.parseInt(range.substring(6, range.length() - 1));
        if (start >= bytes.length) return status(416, "range not satisfiable");
        return new StubServer.Raw(206, type, java.util.Arrays.copyOfRange(bytes, start, bytes.length))
                .header("Content-Range", "bytes " + start + "-" + (bytes.length - 1) + "/" + bytes.length);
    }

    /**
     * The seeded data names pictures that no one uploaded (the app's pictures and the shop's ad
     * pictures): each gets a plain solid placeholder of its own colour.
     */
    private static StubServer.Raw placeholder(String key) throws java.io.IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = java.awt.Color.HSBtoRGB((key.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return new StubServer.Raw(200, "image/png", out.toByteArray());
    }

    private static boolean isIp(String host) {
        return host.matches("[0-9.]+") || host.contains("[");
    }

    private static StubServer.Raw status(int status, String text) {
        return new StubServer.Raw(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static StubServer.Raw code(String code) {
        JSONObject o = new JSONObject();
        o.put("resultcode", code);
        return StubServer.Raw.json(o);
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
