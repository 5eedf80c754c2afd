// Stand-in for the kindergarten server (the app's ServerApi host and what goes with it); see the class comment below.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static stubserver.Store.str;

/** Part of the kindergarten server stand-in: the resources tab, articles, games to download and Q&A. */
final class Library {

    private Library() {
    }

    private static JsonObject resource(JsonObject res) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(res, "id"));
        o.addProperty("type", str(res, "type"));
        o.addProperty("title", str(res, "title"));
        o.addProperty("thumbnails", str(res, "thumbnails"));
        o.addProperty("classify", str(res, "classify"));
        o.addProperty("levels", str(res, "level"));
        o.addProperty("create_time", str(res, "time"));
        o.add("content", res.getAsJsonArray("content"));
        return o;
    }

    private static JsonArray top(Store s, Comparator<JsonObject> order, int n) {
        List<JsonObject> sorted = new ArrayList<>(s.resources);
        sorted.sort(order);
        JsonArray out = new JsonArray();
        for (int i = 0; i < Math.min(n, sorted.size()); i++) {
            out.add(resource(sorted.get(i)));
        }
        return out;
    }

    static Object[] resourcesPage(Store s, HandheldApi.Req r) {
        r.child(r.need("bid"));
        JsonObject o = new JsonObject();
        o.add("carousel", s.seed.getAsJsonArray("resourcesCarousel"));
        o.add("ResourcesNewest", top(s, Comparator.comparingLong((JsonObject x) -> x.get("time").getAsLong()).reversed(), 6));
        o.add("ResourcesHotest", top(s, Comparator.comparingInt((JsonObject x) -> x.get("views").getAsInt()).reversed(), 6));
        return HandheldApi.result("", o);
    }

    /**
     * name = a category word, classify = one of its classifys ("0" = all of them), levels = the chosen levels joined by
     * commas ("0" = any). classify 0 answers [{classifys, all}], another classify the page of resources.
     */
    static Object[] resources(Store s, HandheldApi.Req r) {
        String name = r.need("name");
        String classify = r.opt("classify") == null || r.opt("classify").isEmpty() ? "0" : r.opt("classify");
        String levels = r.opt("levels") == null ? "0" : r.opt("levels");
        Set<String> wanted = new HashSet<>(Arrays.asList(levels.split(",")));
        boolean anyLevel = levels.isEmpty() || wanted.contains("0");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject res : s.resources) {
            if (str(res, "category").equals(name) && (classify.equals("0") || str(res, "classify").equals(classify))
                    && (anyLevel || str(res, "level").equals("0") || wanted.contains(str(res, "level")))) {
                found.add(resource(res));
            }
        }
        JsonArray page = HandheldApi.page(HandheldApi.newestFirst(found, "create_time"), r.num("page", 1), r.num("pagesize", 10));
        if (!classify.equals("0")) {
            return HandheldApi.result("", page);
        }
        JsonArray classifys = new JsonArray();
        for (JsonObject c : s.categories) {
            if (str(c, "name").equals(name)) {
                classifys = c.getAsJsonArray("classifys");
            }
        }
        JsonObject o = new JsonObject();
        o.add("classifys", classifys);
        o.add("all", page);
        JsonArray data = new JsonArray();
        data.add(o);
        return HandheldApi.result("", data);
    }

    static Object[] news(Store s, HandheldApi.Req r) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject n : s.news) {
            JsonObject o = new JsonObject();
            o.addProperty("id", str(n, "id"));
            o.addProperty("title", str(n, "title"));
            o.addProperty("summary", str(n, "summary"));
            o.addProperty("thumbnails", str(n, "thumbnails"));
            o.addProperty("update_time", str(n, "time"));
            found.add(o);
        }
        return HandheldApi.result("", HandheldApi.page(HandheldApi.newestFirst(found, "update_time"), r.num("page", 1), r.num("pagesize", 10)));
    }

    static Object[] apps(Store s, HandheldApi.Req r) {
        List<JsonObject> found = new ArrayList<>();
        if ("Android".equals(r.opt("type"))) {
            for (JsonObject a : s.apps) {
                JsonObject o = new JsonObject();
                for (String k : new String[] { "id", "name", "icon", "info", "appkey", "version" }) {
                    o.addProperty(k, str(a, k));
                }
                o.addProperty("size", str(a, "size"));
                o.addProperty("url", Store.FILES + "/" + str(a, "file"));
                o.addProperty("date", s.format(a.get("time").getAsLong(), "yyyy-MM-dd"));
                o.addProperty("downloadCount", a.get("downloads").getAsLong());
                found.add(o);
            }
        }
        return HandheldApi.result("", HandheldApi.page(found, r.num("page", 1), r.num("pagesize", 10)));
    }

    static JsonArray qa(Store s) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.qa) {
            out.add(e);
        }
        return out;
    }
}
