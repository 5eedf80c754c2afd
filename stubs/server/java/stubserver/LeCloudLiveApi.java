/*
 * Answers the LeCloud live endpoints from lives and activities loaded once when register builds
 * the instance, keyed by liveId and activityId. The latest instance is kept in a static field so
 * tests can read its recorded reports. Auth replies give each stream a URL on this server's own
 * gslb path, built from the request's Host header. Gslb checks the liveId_rateType stream name
 * against the loaded rates and points to a play path. Activity times are offsets from when the
 * instance was made, so begin 0 and end 600 means living for the first ten minutes and ended after
 * that. The online count adds the configured viewers to the distinct client addresses that fetched
 * the activity or its status within the last minute, and the report paths keep each query as a map
 * with its kind added.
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
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the server stand-in: the LeCloud live servers the SDK's live parts call (their hosts are the system
 * properties lecloud.host.LIVE, GSLB, ACTION_PLAY_CONTROL, ONLINE_PEOPLE, STATS, FEED_BACK_LOG and CDN_LOG).
 * Live auth, GSLB dispatch, activity info, activity status and online count are answered for the lives and
 * activities of stubs/server/lecloud-live.json; an activity's state follows the clock (its begin and end are
 * offsets from the server's start). Statistics reports, CDN reports and API error reports are recorded.
 */
public class LeCloudLiveApi {

    /** Activity states: not started, living, ended. */
    static final int NOT_STARTED = 0, LIVING = 1, ENDED = 3;
    private static final long VIEWER_WINDOW_MS = 60_000;

    private static volatile LeCloudLiveApi current;

    private final long startMs = System.currentTimeMillis();
    private final Map<String, JsonObject> lives = new LinkedHashMap<>();
    private final Map<String, JsonObject> activities = new LinkedHashMap<>();
    /** activityId -> (client address -> last seen) */
    private final Map<String, Map<String, Long>> viewers = new HashMap<>();
    private final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<>());

    private LeCloudLiveApi(File data) {
        try (Reader reader = Files.newBufferedReader(data.toPath(), StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            for (JsonElement e : root.getAsJsonArray("lives")) {
                lives.put(e.getAsJsonObject().get("liveId").getAsString(), e.getAsJsonObject());
            }
            for (JsonElement e : root.getAsJsonArray("activities")) {
                activities.put(e.getAsJsonObject().get("activityId").getAsString(), e.getAsJsonObject());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Registers the LeCloud live contexts on the server; the last one registered is current(). */
    public static LeCloudLiveApi register(HttpServer http) {
        LeCloudLiveApi api = new LeCloudLiveApi(dataFile());
        http.createContext("/live/", api::live);
        http.createContext("/rtmp/", api::rtmp);
        http.createContext("/stats/", ex -> api.record(ex, ex.getRequestURI().getPath().substring("/stats/".length())));
        http.createContext("/3/cdn/", ex -> api.record(ex, "cdn"));
        http.createContext("/sdk/epl", ex -> api.record(ex, "apiError"));
        current = api;
        return api;
    }

    public static LeCloudLiveApi current() {
        return current;
    }

    /** The reports recorded so far, each its query parameters plus "kind" (init, play, err, cdn, apiError). */
    public List<Map<String, String>> reports(String kind) {
        List<Map<String, String>> list = new ArrayList<>();
        synchronized (reports) {
            for (Map<String, String> r : reports) {
                if (kind.equals(r.get("kind"))) {
                    list.add(r);
                }
            }
        }
        return list;
    }

    /** -Dlecloud.server.data, else stubs/server/lecloud-live.json in the working folder or above the classes. */
    static File dataFile() {
        String given = System.getProperty("lecloud.server.data");
        if (given != null) {
            return new File(given);
        }
        File f = new File("stubs/server/lecloud-live.json");
        try {
            File dir = new File(LeCloudLiveApi.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; dir != null && !f.isFile(); dir = dir.getParentFile()) {
                File candidate = new File(dir, "stubs/server/lecloud-live.json");
                if (candidate.isFile()) {
                    return candidate;
                }
            }
        } catch (Exception ignored) {
        }
        return f;
    }

    int state(JsonObject activity) {
        long now = System.currentTimeMillis();
        if (now < startMs + activity.get("beginOffsetSec").getAsLong() * 1000) {
            return NOT_STARTED;
        }
        return now < startMs + activity.get("endOffsetSec").getAsLong() * 1000 ? LIVING : ENDED;
    }

    private void live(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        String path = ex.getRequestURI().getPath();
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        if (path.equals("/live/auth")) {
            JsonObject live = lives.get(q.get("liveId"));
            if (live == null) {
                send(ex, 404, "no such live");
                return;
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("errCode", "");
            reply.addProperty("errMsg", "");
            reply.addProperty("liveId", q.get("liveId"));
            reply.addProperty("playType", live.get("playType").getAsInt());
            reply.addProperty("timestamp", System.currentTimeMillis() / 1000);
            reply.add("streams", streams(base, live));
            send(ex, 200, reply.toString());
        } else if (path.equals("/live/gslb")) {
            String stream = q.getOrDefault("stream", "");
            JsonObject live = null;
            for (JsonObject l : lives.values()) {
                String prefix = l.get("liveId").getAsString() + "_";
                if (stream.startsWith(prefix) && hasRate(l, stream.substring(prefix.length()))) {
                    live = l;
                }
            }
            JsonObject reply = new JsonObject();
            if (live == null) {
                reply.addProperty("ercode", "404");
                reply.addProperty("errinfo", "没有这路直播流");
            } else if (live.has("overload") && live.get("overload").getAsBoolean()) {
                reply.addProperty("ercode", "444");
                reply.addProperty("errinfo", "CDN过载保护");
            } else {
                reply.addProperty("ercode", "0");
                reply.addProperty("errinfo", "");
                String shift = q.containsKey("timeshift") ? "?timeshift=" + q.get("timeshift") : "";
                JsonObject node = new JsonObject();
                node.addProperty("name", "127.0.0.1");
                node.addProperty("location", base + "/live/play/" + stream + "." + q.getOrDefault("ext", "m3u8") + shift);
                JsonArray nodes = new JsonArray();
                nodes.add(node);
                reply.add("nodelist", nodes);
            }
            send(ex, 200, reply.toString());
        } else if (path.startsWith("/live/play/")) {
            // Every play path gets the same playlist header with no media segments, so a player
            // receives no video from this stub, whereas a live HLS playlist lists the segments to
            // play.
            send(ex, 200, "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n");
        } else if (path.equals("/live/activity")) {
            JsonObject activity = activities.get(q.get("activityId"));
            JsonObject reply = new JsonObject();
            if (activity == null) {
                reply.addProperty("code", "404");
                reply.addProperty("msg", "活动不存在");
            } else {
                seen(ex, q.get("activityId"));
                reply.addProperty("code", "200");
                reply.addProperty("msg", "");
                reply.add("data", activityData(base, activity));
            }
            send(ex, 200, reply.toString());
        } else {
            send(ex, 404, "not found");
        }
    }

    private void rtmp(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        String path = ex.getRequestURI().getPath();
        JsonObject reply = new JsonObject();
        boolean status = path.equals("/rtmp/getActivityStatus");
        if (!status && !path.equals("/rtmp/getOnlineUserCount")) {
            send(ex, 404, "not found");
            return;
        }
        String id = status ? q.get("activityId") : q.get("id");
        JsonObject activity = activities.get(id);
        if (activity == null) {
            reply.addProperty("errCode", "404");
            reply.addProperty("errMsg", "活动不存在");
        } else if (status) {
            seen(ex, id);
            reply.addProperty("errCode", "");
            reply.addProperty("status", state(activity));
        } else {
            reply.addProperty("errCode", "");
            reply.addProperty("count", activity.get("viewers").getAsInt() + recentViewers(id));
        }
        send(ex, 200, reply.toString());
    }

    private void record(HttpExchange ex, String kind) throws IOException {
        Map<String, String> q = query(ex);
        q.put("kind", kind);
        reports.add(q);
        send(ex, 200, "{\"code\":0}");
    }

    private JsonArray streams(String base, JsonObject live) {
        JsonArray streams = new JsonArray();
        for (JsonElement e : live.getAsJsonArray("streams")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            s.addProperty("streamUrl", base + "/live/gslb?stream=" + live.get("liveId").getAsString() + "_" + s.get("rateType").getAsString());
            streams.add(s);
        }
        return streams;
    }

    private static boolean hasRate(JsonObject live, String rate) {
        for (JsonElement e : live.getAsJsonArray("streams")) {
            if (e.getAsJsonObject().get("rateType").getAsString().equals(rate)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject activityData(String base, JsonObject activity) {
        JsonObject lvInfo = new JsonObject();
        lvInfo.addProperty("lvId", activity.get("activityId").getAsString());
        lvInfo.addProperty("lvName", activity.get("name").getAsString());
        lvInfo.addProperty("lvType", "activity");
        lvInfo.addProperty("lvState", state(activity));
        lvInfo.addProperty("beginTime", startMs / 1000 + activity.get("beginOffsetSec").getAsLong());
        lvInfo.addProperty("endTime", startMs / 1000 + activity.get("endOffsetSec").getAsLong());
        lvInfo.addProperty("description", activity.get("description").getAsString());
        JsonObject playInfo = new JsonObject();
        playInfo.addProperty("playType", activity.get("playType").getAsInt());
        playInfo.addProperty("needFullView", activity.get("needFullView").getAsInt());
        playInfo.addProperty("needTimeShift", activity.get("needTimeShift").getAsInt());
        JsonArray list = new JsonArray();
        for (JsonElement e : activity.getAsJsonArray("lives")) {
            JsonObject ref = e.getAsJsonObject();
            JsonObject live = new JsonObject();
            live.addProperty("liveId", ref.get("liveId").getAsString());
            live.addProperty("status", state(activity) == LIVING ? ref.get("status").getAsInt() : 0);
            live.add("streams", streams(base, lives.get(ref.get("liveId").getAsString())));
            list.add(live);
        }
        playInfo.addProperty("liveNum", list.size());
        playInfo.add("lives", list);
        JsonObject config = activity.getAsJsonObject("config").deepCopy();
        for (String key : new String[]{"logoUrl", "loadingPicUrl", "watermarkUrl"}) {
            if (config.has(key)) {
                config.addProperty(key, base + config.get(key).getAsString());
            }
        }
        JsonObject data = new JsonObject();
        data.add("lvInfo", lvInfo);
        data.add("playInfo", playInfo);
        data.add("playerConfigeration", config);
        return data;
    }

    private synchronized void seen(HttpExchange ex, String activityId) {
        viewers.computeIfAbsent(activityId, k -> new HashMap<>())
                .put(ex.getRemoteAddress().getAddress().getHostAddress(), System.currentTimeMillis());
    }

    private synchronized int recentViewers(String activityId) {
        int n = 0;
        long now = System.currentTimeMillis();
        for (long last : viewers.getOrDefault(activityId, Collections.emptyMap()).values()) {
            if (now - last < VIEWER_WINDOW_MS) {
                n++;
            }
        }
        return n;
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> map = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
