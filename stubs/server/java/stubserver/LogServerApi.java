package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the log reporter's servers (com.braroto.cmf: geo lookup, log task, log session, log upload) and the
 * crash-dump upload server. Paths match com.braroto.cmf.utils.DomainHelper; point its settings "cmf.g3.url",
 * "cmf.log.url" and "cmf.crash.url" at this server. Sessions are handed out per app unless the app's reporting is
 * closed; uploads are stored in a temporary folder and listed by {@link #uploads()}.
 */
public class LogServerApi {

    /** Seconds between the client's log-task queries. */
    private static final long TASK_QUERY_INTERVAL = 3600;

    private static volatile LogServerApi last;

    private final File dir;
    private final AtomicLong nextSession = new AtomicLong(100001);
    private final AtomicLong nextTask = new AtomicLong(1);
    private final Map<String, String> sessionApps = new ConcurrentHashMap<>();
    private final Map<String, List<long[]>> pendingTasks = new ConcurrentHashMap<>();
    private final Set<String> closedApps = ConcurrentHashMap.newKeySet();
    private final List<Upload> uploads = new CopyOnWriteArrayList<>();

    /** One stored upload: the query and form fields sent with it, and the file as stored. */
    public static final class Upload {
        public final String kind;
        public final Map<String, String> fields;
        public final File file;

        Upload(String kind, Map<String, String> fields, File file) {
            this.kind = kind;
            this.fields = fields;
            this.file = file;
        }
    }

    private LogServerApi(File dir) {
        this.dir = dir;
    }

    public static LogServerApi register(HttpServer http) {
        try {
            LogServerApi api = new LogServerApi(Files.createTempDirectory("log-uploads").toFile());
            http.createContext("/r", api::geo);
            http.createContext("/log/task", api::task);
            http.createContext("/log/connection", api::connection);
            http.createContext("/log/upload", api::upload);
            http.createContext("/crash/upload", api::crash);
            last = api;
            return api;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The instance last registered (the one on the test server). */
    public static LogServerApi get() {
        return last;
    }

    /** Schedules a log task for an app; returns its id. */
    public long addTask(String appId, long frequency, long duration) {
        long id = nextTask.getAndIncrement();
        pendingTasks.computeIfAbsent(appId, k -> new CopyOnWriteArrayList<>()).add(new long[]{id, frequency, duration});
        return id;
    }

    /** Closes (or reopens) log reporting for an app: its session requests are refused. */
    public void setReportingClosed(String appId, boolean closed) {
        if (closed) {
            closedApps.add(appId);
        } else {
            closedApps.remove(appId);
        }
    }

    public List<Upload> uploads() {
        return Collections.unmodifiableList(uploads);
    }

    private void geo(HttpExchange ex) throws IOException {
        if (!"/r".equals(ex.getRequestURI().getPath())) {
            send(ex, 404, "");
            return;
        }
        InetAddress client = ex.getRemoteAddress().getAddress();
        boolean local = client.isLoopbackAddress() || client.isSiteLocalAddress();
        JsonObject json = new JsonObject();
        json.addProperty("geo", client.getHostAddress());
        json.addProperty("desc", local ? "局域网" : "公网");
        send(ex, 200, json.toString());
    }

    private void task(HttpExchange ex) throws IOException {
        String appId = query(ex).get("appid");
        JsonObject json = new JsonObject();
        json.addProperty("rit", TASK_QUERY_INTERVAL);
        List<long[]> tasks = appId == null ? null : pendingTasks.get(appId);
        if (tasks == null || tasks.isEmpty()) {
            json.addProperty("errorcode", 1);
        } else {
            long[] task = tasks.remove(0);
            json.addProperty("errorcode", 0);
            JsonObject data = new JsonObject();
            data.addProperty("taskid", task[0]);
            data.addProperty("frequency", task[1]);
            data.addProperty("duration", task[2]);
            json.add("data", data);
        }
        send(ex, 200, json.toString());
    }

    private void connection(HttpExchange ex) throws IOException {
        JsonObject json = new JsonObject();
        JsonObject request;
        try {
            request = JsonParser.parseString(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            send(ex, 400, "");
            return;
        }
        String appId = request.has("appId") ? request.get("appId").getAsString() : "";
        if (!"createSessionRequest".equals(request.has("action") ? request.get("action").getAsString() : null)) {
            json.addProperty("errorcode", 400);
            json.addProperty("msg", "unknown action");
        } else if (appId.isEmpty() || closedApps.contains(appId)) {
            json.addProperty("errorcode", 403);
            json.addProperty("msg", "该应用未开通日志上报");
        } else {
            String sessionId = String.valueOf(nextSession.getAndIncrement());
            sessionApps.put(sessionId, appId);
            json.addProperty("errorcode", 0);
            json.addProperty("sessionId", sessionId);
        }
        send(ex, 200, json.toString());
    }

    private void upload(HttpExchange ex) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        byte[] file = multipart(ex, fields);
        String session = fields.get("sessionid");
        if (file == null || session == null || !sessionApps.containsKey(session)) {
            send(ex, 403, "{\"errorcode\":403}");
            return;
        }
        store(ex, "log", fields, file, new File(dir, session));
    }

    private void crash(HttpExchange ex) throws IOException {
        Map<String, String> fields = query(ex);
        byte[] file = multipart(ex, fields);
        if (file == null || fields.get("act") == null) {
            send(ex, 400, "{\"errorcode\":400}");
            return;
        }
        store(ex, "crash", fields, file, new File(dir, "crash"));
    }

    private void store(HttpExchange ex, String kind, Map<String, String> fields, byte[] content, File folder) throws IOException {
        folder.mkdirs();
        String name = new File(fields.getOrDefault("filename", "upload.zip")).getName();
        File file = new File(folder, uploads.size() + "_" + name);
        Files.write(file.toPath(), content);
        uploads.add(new Upload(kind, fields, file));
        send(ex, 200, "{\"errorcode\":0}");
    }

    /** Parses a multipart/form-data body: text fields go into fields (the file's name as "filename"); returns the file. */
    private static byte[] multipart(HttpExchange ex, Map<String, String> fields) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0 || !"POST".equals(ex.getRequestMethod())) {
            return null;
        }
        byte[] delimiter = ("\r\n--" + type.substring(at + 9)).getBytes(StandardCharsets.UTF_8);
        byte[] file = null;
        // The body starts with "--boundary"; prefixing CRLF makes every delimiter look alike.
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        int start = indexOf(data, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length + 2;
            int next = indexOf(data, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), partStart);
            String headers = new String(data, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
            byte[] content = new byte[next - headerEnd - 4];
            System.arraycopy(data, headerEnd + 4, content, 0, content.length);
            String name = attribute(headers, "name");
            String filename = attribute(headers, "filename");
            if (filename != null) {
                fields.put("filename", filename);
                file = content;
            } else if (name != null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
        return file;
    }

    private static String attribute(String headers, String key) {
        int at = headers.indexOf("; " + key + "=\"");
        if (at < 0) {
            return null;
        }
        int from = at + key.length() + 4;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> map = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
