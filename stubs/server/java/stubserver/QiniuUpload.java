// Stand-in for the kindergarten server (the app's ServerApi host and what goes with it); see the class comment below.
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the kindergarten server stand-in: POST /upload, where the Qiniu stand-in (com.qiniu.android.storage.UploadManager)
 * sends an avatar as multipart/form-data with the fields token, key and file. The token must be one that
 * updatePersonIcon or updateInfantIcon issued; the file is stored under /files/<key> and becomes that avatar.
 */
class QiniuUpload implements HttpHandler {

    private final Store store;

    QiniuUpload(Store store) {
        this.store = store;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = Http.body(ex);
        Map<String, byte[]> parts = contentType == null || !contentType.contains("boundary=") ? new HashMap<>()
                : multipart(body, contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").trim());
        JsonObject reply = new JsonObject();
        int status;
        synchronized (store) {
            String token = text(parts.get("token"));
            // Unlike Qiniu, whose upload token is a signed put policy checked by its signature and
            // usable until its deadline, this stub accepts only a token found in
            // store.uploadTokens, and a successful upload removes it.
            String[] bound = store.uploadTokens.get(token);
            String key = parts.containsKey("key") ? text(parts.get("key")) : bound == null ? "" : bound[0];
            byte[] file = parts.get("file");
            if (bound == null || !bound[0].equals(key)) {
                status = 401;
                reply.addProperty("error", "invalid upload token");
            } else if (file == null || file.length == 0) {
                status = 400;
                reply.addProperty("error", "file is empty");
            } else {
                store.uploadTokens.remove(token);
                store.uploads.put(key, file);
                JsonObject owner = Store.byId("user".equals(bound[1]) ? store.users : store.children, bound[2]);
                owner.addProperty("iconUrl", Store.FILES + "/" + key);
                status = 200;
                reply.addProperty("key", key);
                // Qiniu's hash is its URL-safe Base64 etag of the file; this stub gives a
                // lower-case hex SHA-1 instead.
                reply.addProperty("hash", Store.digest("SHA-1", new String(file, StandardCharsets.ISO_8859_1)));
            }
        }
        store.log("POST /upload -> " + status + " " + reply);
        ex.getResponseHeaders().set("X-Reqid", store.randomHex(8));
        Http.send(ex, status, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String text(byte[] b) {
        return b == null ? "" : new String(b, StandardCharsets.UTF_8).trim();
    }

    /** The parts of a multipart body, by field name. */
    static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> out = new HashMap<>();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd > 0 && headersEnd < next) {
                String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
                int n = headers.indexOf("name=\"");
                if (n >= 0) {
                    String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                    int dataStart = headersEnd + 4;
                    int dataEnd = next - 2; // the CRLF before the next delimiter
                    byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
                    System.arraycopy(body, dataStart, data, 0, data.length);
                    out.put(name, data);
                }
            }
            pos = next;
        }
        return out;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
