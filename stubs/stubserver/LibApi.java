// Stand-in for the app's backend: the libraries' own paths (the navigation service's system configuration, the head image upload).
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class LibApi {

    static void register(StubServer s) {
        // the system configuration the data holds, whatever version the caller has
        s.post("/nav/getSystemConfig", r -> r.store.data.getJSONObject("systemConfig"));
        // multipart parts uid, auth_key and the image file: kept under /head/{uid}/{file name}, answered with its URL
        s.post("/AppYuFaKu/uploadHeadImg", r -> {
            Map<String, String> names = new HashMap<>();
            Map<String, byte[]> parts = parts(r, names);
            String uid = text(parts.get("uid"));
            byte[] image = null;
            String name = null;
            for (Map.Entry<String, String> e : names.entrySet()) {
                image = parts.get(e.getKey());
                name = e.getValue();
            }
            if (uid == null || text(parts.get("auth_key")) == null || image == null || image.length == 0) {
                throw new StubServer.Fail("400", "缺少参数 uid, auth_key 或图片");
            }
            String path = "head/" + uid + "/" + name;
            r.store.files.put("/" + path, image);
            return r.store.url + path;
        });
    }

    private static String text(byte[] b) {
        return b == null || b.length == 0 ? null : new String(b, StandardCharsets.UTF_8);
    }

    /** The parts of a multipart/form-data body by name; names maps each file part to its file name. */
    private static Map<String, byte[]> parts(Req r, Map<String, String> names) {
        Map<String, byte[]> parts = new HashMap<>();
        String type = String.valueOf(r.header("Content-Type"));
        int b = type.indexOf("boundary=");
        if (b < 0) return parts;
        String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(headers);
            if (!m.find()) continue;
            String content = part.substring(head + 4, part.length() - 2); // the CRLF before the next boundary
            parts.put(m.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            if (m.group(3) != null) names.put(m.group(1), m.group(3));
        }
        return parts;
    }
}
