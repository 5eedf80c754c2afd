// Stand-in for the kindergarten server (the app's ServerApi host and what goes with it); see the class comment below.
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

import static stubserver.Store.str;

/**
 * Part of the kindergarten server stand-in: /public/api/html5/... pages. userGuide (the user agreement),
 * parentprivacy.html, and show/uid/{flag}/timestamp/{ts}/token/{sign}/type/{md5(type+ts)}/flag/{id}, the article
 * or notice page the app's WebView opens, signed as the API calls are.
 */
class Html5Pages implements HttpHandler {

    private static final String[] TYPES = { "systemNotice", "ResourcesNews", "system", "classNotice", "inGarden", "forGarden", "edubureau", "gardenDynamics" };

    private final Store store;

    Html5Pages(Store store) {
        this.store = store;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String page = ex.getRequestURI().getPath().substring("/public/api/html5/".length());
        Http.body(ex);
        String html;
        int status = 200;
        synchronized (store) {
            JsonObject texts = store.seed.getAsJsonObject("html");
            if (page.equals("userGuide")) {
                html = str(texts, "userGuide");
            } else if (page.equals("parentprivacy.html")) {
                html = str(texts, "privacy");
            } else if (page.startsWith("show/")) {
                html = show(page.split("/"));
                if (html == null) {
                    status = 404;
                    html = "<html><body><h3>页面不存在或登录已过期</h3></body></html>";
                }
            } else {
                status = 404;
                html = "<h3>404</h3>";
            }
        }
        store.log(ex.getRequestMethod() + " /html5/" + page + " -> " + status);
        Http.html(ex, status, store.expand(new com.google.gson.JsonPrimitive(html)).getAsString());
    }

    /** show/uid/U/timestamp/T/token/S/type/M/flag/ID: null unless the sign is the user's and the item exists. */
    private String show(String[] p) {
        if (p.length < 11) {
            return null;
        }
        String uid = p[2];
        String ts = p[4];
        String token = p[6];
        String typeHash = p[8];
        String id = p[10];
        Store.Session s = store.sessions.get(uid);
        if (s == null || !Store.sign(s.token, s.imei, ts).equals(token)) {
            return null;
        }
        String type = null;
        for (String t : TYPES) {
            if (Store.digest("MD5", t + ts).equals(typeHash)) {
                type = t;
            }
        }
        if (type == null) {
            return null;
        }
        JsonObject item = type.equals("ResourcesNews") ? Store.byId(store.news, id) : Store.byId(store.notices, id);
        if (item == null) {
            return null;
        }
        String body = item.has("html") ? str(item, "html") : "<h3>" + str(item, "title") + "</h3><p>" + str(item, "content") + "</p>";
        return "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"></head><body>" + body + "</body></html>";
    }
}
