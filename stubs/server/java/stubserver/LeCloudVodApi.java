/*
 * Stands in for the LeCloud on-demand play-info server: GET /gpc/vod?uu=&vu=&ran=&sign= answers, for the videos in
 * its data file, the play URLs (Base64) of each rate, served under /files/ of this server.
 * sign = md5(uu + vu + ran); a ran more than 5 minutes off this server's clock gets code 10071 with its own timestamp.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class LeCloudVodApi {

    private static final long MAX_CLOCK_SKEW_S = 300;

    private final Map<String, JsonObject> videos = new HashMap<>();

    private LeCloudVodApi(File dataFile) throws IOException {
        JsonArray array = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8))
                .getAsJsonArray();
        for (JsonElement e : array) {
            JsonObject v = e.getAsJsonObject();
            videos.put(v.get("uu").getAsString() + "/" + v.get("vu").getAsString(), v);
        }
    }

    public static void register(HttpServer http, File dataFile) throws IOException {
        LeCloudVodApi api = new LeCloudVodApi(dataFile);
        http.createContext("/gpc/vod", api::handle);
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String uu = q.getOrDefault("uu", ""), vu = q.getOrDefault("vu", ""), ran = q.getOrDefault("ran", "");
        long now = System.currentTimeMillis() / 1000;
        JsonObject reply = new JsonObject();
        reply.addProperty("timestamp", String.valueOf(now));
        JsonObject video = videos.get(uu + "/" + vu);
        if (!md5(uu + vu + ran).equals(q.get("sign"))) {
            error(reply, 10001, "签名错误");
        } else if (!isNear(ran, now)) {
            error(reply, 10071, "时间戳错误");
        } else if (video == null) {
            error(reply, 10004, "视频不存在");
        } else {
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/files/";
            JsonArray media = new JsonArray();
            for (JsonElement e : video.getAsJsonArray("media")) {
                JsonObject m = e.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("vtype", m.get("vtype").getAsString());
                item.addProperty("vtype_name", m.get("vtype_name").getAsString());
                item.addProperty("main_url", Base64.getEncoder().encodeToString(
                        (base + m.get("file").getAsString()).getBytes(StandardCharsets.UTF_8)));
                media.add(item);
            }
            JsonObject info = new JsonObject();
            info.addProperty("video_id", vu);
            info.addProperty("video_name", video.get("name").getAsString());
            info.add("media", media);
            JsonObject user = new JsonObject();
            user.addProperty("user_id", video.get("user_id").getAsString());
            JsonObject data = new JsonObject();
            data.add("video_info", info);
            data.add("user_info", user);
            reply.addProperty("code", 0);
            reply.addProperty("message", "");
            reply.add("data", data);
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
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
