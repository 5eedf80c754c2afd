/*
 * Stands in for the LeCloud on-demand service: GET /gpc/vod?uu=&vu=&ran=&sign= (the play info) answers, for the videos
 * in the server's resources (type "video", content uu/vu), the Base64 play URL of each rate; GET /vod/<vu>/<rate>.mp4
 * serves that rate's file. sign = md5(uu + vu + ran); a ran more than 5 minutes off this server's clock gets code
 * 10071 with the server's own timestamp, which the client retries with.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class LeCloudVodApi {

    private static final long MAX_CLOCK_SKEW_S = 300;
    /** The rates every video is transcoded to: type and name, the first one the default. */
    private static final String[][] RATES = {{"720p", "高清"}, {"350", "流畅"}};

    private final Store store;

    private LeCloudVodApi(Store store) {
        this.store = store;
    }

    public static void register(HttpServer http, Store store) {
        LeCloudVodApi api = new LeCloudVodApi(store);
        http.createContext("/gpc/vod", api::playInfo);
        http.createContext("/vod/", api::media);
    }

    /** The title of the video uu/vu (any uu when null) in the resources, or null. */
    private String find(String uu, String vu) {
        synchronized (store) {
            for (JsonObject r : store.resources) {
                if (!r.has("type") || !"video".equals(r.get("type").getAsString()) || !r.has("content")
                        || !r.get("content").isJsonArray()) {
                    continue;
                }
                for (JsonElement c : r.getAsJsonArray("content")) {
                    JsonObject content = c.getAsJsonObject();
                    if (content.has("uu") && content.has("vu") && (uu == null || uu.equals(content.get("uu").getAsString()))
                            && vu.equals(content.get("vu").getAsString())) {
                        return r.get("title").getAsString();
                    }
                }
            }
        }
        return null;
    }

    private void playInfo(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String uu = q.getOrDefault("uu", ""), vu = q.getOrDefault("vu", ""), ran = q.getOrDefault("ran", "");
        long now = System.currentTimeMillis() / 1000;
        JsonObject reply = new JsonObject();
        reply.addProperty("timestamp", String.valueOf(now));
        String title = find(uu, vu);
        if (!md5(uu + vu + ran).equals(q.get("sign"))) {
            error(reply, 10001, "签名错误");
        } else if (!isNear(ran, now)) {
            error(reply, 10071, "时间戳错误");
        } else if (title == null) {
            error(reply, 10004, "视频不存在");
        } else {
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/vod/" + vu + "/";
            JsonArray media = new JsonArray();
            for (String[] rate : RATES) {
                JsonObject item = new JsonObject();
                item.addProperty("vtype", rate[0]);
                item.addProperty("vtype_name", rate[1]);
                item.addProperty("main_url", Base64.getEncoder().encodeToString(
                        (base + rate[0] + ".mp4").getBytes(StandardCharsets.UTF_8)));
                media.add(item);
            }
            JsonObject info = new JsonObject();
            info.addProperty("video_id", vu);
            info.addProperty("video_name", title);
            info.add("media", media);
            JsonObject user = new JsonObject();
            user.addProperty("user_id", uu);
            JsonObject data = new JsonObject();
            data.add("video_info", info);
            data.add("user_info", user);
            reply.addProperty("code", 0);
            reply.addProperty("message", "");
            reply.add("data", data);
        }
        Http.json(ex, reply.toString());
    }

    /**
     * The file of one rate: an MP4 file type box followed by padding that grows with the rate's position; the frames
     * themselves are the decoder's business (a device, or Robolectric's ShadowMediaPlayer in tests).
     */
    private void media(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().substring("/vod/".length()).split("/");
        int rate = -1;
        for (int i = 0; parts.length == 2 && i < RATES.length; i++) {
            if (parts[1].equals(RATES[i][0] + ".mp4")) {
                rate = i;
            }
        }
        if (rate < 0 || find(null, parts[0]) == null) {
            Http.html(ex, 404, "<h3>404</h3>");
            return;
        }
        byte[] bytes = new byte[4096 * (RATES.length - rate)];
        byte[] ftyp = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        System.arraycopy(ftyp, 0, bytes, 0, ftyp.length);
        Http.send(ex, 200, "video/mp4", bytes);
    }

    private static void error(JsonObject reply, int code, String message) {
        reply.addProperty("code", code);
        reply.addProperty("message", message);
    }

    private static boolean isNear(String ran, long now) {
        try {
            return Math.abs(Long.parseLong(ran) - now) <= MAX_CLOCK_SKEW_S;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
