// Stand-in for the kindergarten server (the app's ServerApi host and what goes with it); see the class comment below.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import static stubserver.Store.str;

/**
 * Part of the kindergarten server stand-in: the version check (POST JSON {action: CHECKVERSION, name, version,
 * type, edition}). data holds the published version when it is newer than the one asked about, else is empty.
 */
class VersionCheck implements HttpHandler {

    private final Store store;

    VersionCheck(Store store) {
        this.store = store;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        JsonObject reply = new JsonObject();
        JsonObject req;
        try {
            req = JsonParser.parseString(new String(Http.body(ex), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            req = new JsonObject();
        }
        if (!"CHECKVERSION".equals(str(req, "action")) || !"langyunApp_parents".equals(str(req, "name")) || str(req, "version").isEmpty()) {
            reply.addProperty("status", "Error");
            reply.addProperty("code", 702);
            reply.addProperty("msg", "输入有误");
            reply.add("data", new JsonArray());
        } else {
            JsonObject v = store.seed.getAsJsonObject("version");
            JsonArray data = new JsonArray();
            if (newer(str(v, "version"), str(req, "version"))) {
                JsonObject o = new JsonObject();
                for (String k : new String[] { "id", "type", "version", "fileIds" }) {
                    o.addProperty(k, str(v, k));
                }
                o.addProperty("add_time", str(v, "time"));
                JsonObject url = new JsonObject();
                url.addProperty("url", Store.FILES + "/" + str(v, "file"));
                url.addProperty("filesize", str(v, "size"));
                JsonArray urls = new JsonArray();
                urls.add(url);
                o.add("url", urls);
                data.add(o);
            }
            reply.addProperty("status", "Success");
            reply.addProperty("code", 200);
            reply.addProperty("msg", data.size() == 0 ? "已是最新版" : "发现新版本");
            reply.add("data", store.expand(data));
        }
        store.log("POST version check " + str(req, "version") + " -> " + reply.get("msg").getAsString());
        Http.json(ex, reply.toString());
    }

    /** a > b, comparing up to three numeric parts ("1.2" = "1.2.0"); text after "-" is ignored. */
    static boolean newer(String a, String b) {
        String[] x = a.split("-")[0].split("\\.");
        String[] y = b.split("-")[0].split("\\.");
        for (int i = 0; i < 3; i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
