// Stand-in for the kindergarten server (the app's ServerApi host and what goes with it); see the class comment below.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static stubserver.HandheldApi.ApiError;
import static stubserver.Store.str;

/** Part of the kindergarten server stand-in: the home page, notices, leave requests and the mailbox. */
final class Home {

    private Home() {
    }

    // ---------------------------------------------------------------------------------------- home page

    static Object[] homePage(Store s, HandheldApi.Req r) {
        JsonObject child = r.child(r.need("bid"));
        JsonObject cls = s.classOf(child);
        JsonObject garden = s.gardenOf(child);
        List<JsonObject> dynamics = new ArrayList<>();
        for (JsonObject a : s.albums) {
            if (str(a, "classId").equals(str(child, "classId"))) {
                JsonArray pics = new JsonArray();
                for (JsonElement p : a.getAsJsonArray("pics")) {
                    JsonObject u = new JsonObject();
                    u.addProperty("url", str(p.getAsJsonObject(), "url"));
                    pics.add(u);
                }
                dynamics.add(dynamic("classAlbum", s.person(str(a, "teacherId")), str(a, "title"), pics.toString(), a.get("time").getAsLong(), a.get("id").getAsInt()));
            }
        }
        JsonObject principal = garden.getAsJsonArray("principals").get(0).getAsJsonObject();
        addWeekly(s, dynamics, s.recipes, "gardenId", str(garden, "id"), "recipes", principal);
        addWeekly(s, dynamics, s.classPlans, "classId", str(child, "classId"), "WeekPlan", s.firstTeacher(cls));
        for (JsonObject g : s.growups) {
            if (str(g, "babyId").equals(str(child, "id"))) {
                dynamics.add(dynamic("growup", s.firstTeacher(cls), str(g, "title"), str(g, "comment"), g.get("time").getAsLong(), g.get("id").getAsInt()));
            }
        }
        for (JsonObject p : s.pharmacies) {
            if (str(p, "babyId").equals(str(child, "id"))) {
                for (JsonElement e : p.getAsJsonArray("doses")) {
                    JsonObject d = e.getAsJsonObject();
                    JsonObject teacher = s.person(str(d, "teacherId"));
                    dynamics.add(dynamic("pharmacyRecord", teacher, str(child, "nickName") + "的喂药记录",
                            str(d, "time") + "-" + Store.part(str(teacher, "nickname") + "已喂" + str(p, "instruction")), d.get("time").getAsLong(), p.get("id").getAsInt()));
                }
            }
        }
        for (JsonObject l : s.leaves) {
            if (str(l, "babyId").equals(str(child, "id")) && l.get("del").getAsInt() == 0) {
                dynamics.add(dynamic("askForLeave", s.person(str(l, "parentId")), s.leaveStatus(l, true), str(l, "reason"), l.get("time").getAsLong(), l.get("id").getAsInt()));
            }
        }
        for (JsonObject n : s.notices) {
            String type = str(n, "type");
            if (n.get("del").getAsInt() == 0 && (type.equals("classNotice") && str(n, "targetId").equals(str(child, "classId"))
                    || (type.equals("inGarden") || type.equals("gardenDynamics")) && str(n, "targetId").equals(str(garden, "id")))) {
                dynamics.add(dynamic(type, s.person(str(n, "issuerId")), str(n, "title"), str(n, "content"), n.get("time").getAsLong(), n.get("id").getAsInt()));
            }
        }
        dynamics = HandheldApi.newestFirst(dynamics, "timestamp");
        int n = r.num("page", 1);
        int size = r.num("pagesize", 10);
        // The app asks for 10, 20, 30... (the count it wants) or for page 1, 2, 3...
        JsonArray shown = n >= size ? HandheldApi.page(dynamics, 1, n) : HandheldApi.page(dynamics, n, size);
        JsonObject data = new JsonObject();
        data.addProperty("gardenName", str(garden, "name"));
        data.add("carousel", garden.getAsJsonArray("carousel"));
        data.add("dynamics", shown);
        return HandheldApi.result("", data);
    }

    /** Recipes or week plans of the weeks up to the current one, titled with their school week. */
    private static void addWeekly(Store s, List<JsonObject> out, List<JsonObject> weekly, String key, String id, String type, JsonObject by) {
        for (JsonObject w : weekly) {
            LocalDate monday = LocalDate.parse(str(w, "monday"));
            if (str(w, key).equals(id) && !monday.isAfter(s.today)) {
                out.add(dynamic(type, by, s.weekTitle(monday), "", s.epoch(monday, "07:00"), w.get("id").getAsInt()));
            }
        }
    }

    private static JsonObject dynamic(String type, JsonObject by, String title, String content, long time, int id) {
        JsonObject d = new JsonObject();
        d.addProperty("type", type);
        d.addProperty("username", str(by, "nickname"));
        d.addProperty("userIcon", str(by, "iconUrl"));
        d.addProperty("title", title);
        d.addProperty("timestamp", time);
        d.addProperty("content", content);
        d.addProperty("dynamicsId", id);
        return d;
    }

    // ---------------------------------------------------------------------------------------- notices

    /** date = "<start secs>-<end secs>"; an item outside it is left out. */
    private static boolean inRange(HandheldApi.Req r, long time) {
        String date = r.opt("date");
        if (date == null || date.isEmpty()) {
            return true;
        }
        String[] p = date.split("-");
        try {
            return time >= Long.parseLong(p[0].trim()) && (p.length < 2 || time <= Long.parseLong(p[1].trim()));
        } catch (NumberFormatException e) {
            throw new ApiError(702, "输入有误");
        }
    }

    static Object[] notices(Store s, HandheldApi.Req r, String type) {
        // Notices reach the classes and gardens of the user's children; those of a child who left only say so (890).
        Set<String> classIds = new HashSet<>();
        Set<String> gardenIds = new HashSet<>();
        Set<String> leftIds = new HashSet<>();
        for (JsonObject c : s.childrenOf(r.user)) {
            boolean in = "1".equals(str(c, "status"));
            (in ? classIds : leftIds).add(str(c, "classId"));
            (in ? gardenIds : leftIds).add(str(s.gardenOf(c), "id"));
        }
        String bid = r.opt("bid");
        JsonObject child = bid == null || bid.isEmpty() ? null : r.child(bid);
        String rid = r.opt("rid");
        String target = "";
        if (type.equals("classNotice")) {
            target = rid != null && !rid.isEmpty() ? rid : str(child, "classId");
            if (!classIds.contains(target)) {
                throw leftIds.contains(target) ? new ApiError(890, "该孩子已离开园所，无法进行相关操作") : new ApiError(800, "没有该班级的信息");
            }
        } else if (!type.equals("system") && !type.equals("edubureau")) {
            target = rid != null && !rid.isEmpty() ? rid : str(s.gardenOf(child), "id");
            if (!gardenIds.contains(target)) {
                throw leftIds.contains(target) ? new ApiError(890, "该孩子已离开园所，无法进行相关操作") : new ApiError(800, "没有该园所的信息");
            }
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject n : s.notices) {
            if (str(n, "type").equals(type) && n.get("del").getAsInt() == 0 && (target.isEmpty() || str(n, "targetId").equals(target))
                    && inRange(r, n.get("time").getAsLong())) {
                found.add(notice(s, n));
            }
        }
        return HandheldApi.result("", HandheldApi.page(HandheldApi.newestFirst(found, "time"), r.num("page", 1), r.num("pagesize", 10)));
    }

    private static JsonObject notice(Store s, JsonObject n) {
        JsonObject by = s.person(str(n, "issuerId"));
        JsonObject cls = Store.byId(s.classes, str(n, "targetId"));
        JsonObject garden = Store.byId(s.gardens, str(n, "targetId"));
        JsonObject o = new JsonObject();
        o.addProperty("noticeId", str(n, "id"));
        o.addProperty("issuerId", str(n, "issuerId"));
        o.addProperty("userName", str(by, "nickname"));
        o.addProperty("iconUrl", str(by, "iconUrl"));
        o.addProperty("className", cls != null ? s.className(cls) : str(garden, "name"));
        o.addProperty("title", str(n, "title"));
        o.addProperty("content", str(n, "content"));
        o.addProperty("summary", n.has("summary") ? str(n, "summary") : str(n, "content"));
        o.addProperty("thumbnails", n.has("thumbnails") ? str(n, "thumbnails")
                : n.getAsJsonArray("pic").size() > 0 ? n.getAsJsonArray("pic").get(0).getAsString() : "");
        o.addProperty("time", str(n, "time"));
        o.addProperty("status", "");
        o.addProperty("del", n.get("del").getAsInt());
        o.add("pic", n.getAsJsonArray("pic"));
        o.add("detail", new JsonArray());
        return o;
    }

    // ---------------------------------------------------------------------------------------- leave requests

    static Object[] leaves(Store s, HandheldApi.Req r) {
        String babyId = r.opt("rid") != null && !r.opt("rid").isEmpty() ? r.opt("rid") : r.need("bid");
        r.child(babyId);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject l : s.leaves) {
            if (str(l, "babyId").equals(babyId) && l.get("del").getAsInt() == 0 && inRange(r, l.get("time").getAsLong())) {
                found.add(leave(s, l, true));
            }
        }
        return HandheldApi.result("", HandheldApi.page(HandheldApi.newestFirst(found, "time"), r.num("page", 1), r.num("pagesize", 10)));
    }

    /** A leave request as a notice: title and status are the leave status string (10 parts once answered when full). */
    private static JsonObject leave(Store s, JsonObject l, boolean full) {
        JsonObject parent = s.person(str(l, "parentId"));
        JsonObject child = Store.byId(s.children, str(l, "babyId"));
        JsonObject o = new JsonObject();
        o.addProperty("noticeId", str(l, "id"));
        o.addProperty("issuerId", str(l, "parentId"));
        o.addProperty("userName", str(parent, "nickname"));
        o.addProperty("iconUrl", str(parent, "iconUrl"));
        o.addProperty("className", s.className(s.classOf(child)));
        o.addProperty("title", s.leaveStatus(l, full));
        o.addProperty("content", str(l, "reason"));
        o.addProperty("summary", str(l, "reason"));
        o.addProperty("thumbnails", "");
        o.addProperty("time", str(l, "time"));
        o.addProperty("status", s.leaveStatus(l, true));
        o.addProperty("del", l.get("del").getAsInt());
        o.add("pic", new JsonArray());
        JsonArray detail = new JsonArray();
        if (l.has("reply")) {
            JsonObject reply = l.getAsJsonObject("reply");
            JsonObject d = new JsonObject();
            d.addProperty("status", s.leaveStatus(l, true));
            d.addProperty("time", str(reply, "time"));
            d.addProperty("content", str(reply, "content"));
            detail.add(d);
        }
        o.add("detail", detail);
        return o;
    }

    /** title = "<start secs>-<end secs>-<2 事假|3 病假>", content = the reason. */
    static Object[] askForLeave(Store s, HandheldApi.Req r) {
        String babyId = r.need("bid");
        JsonObject child = r.childInGarden(babyId);
        String[] p = r.need("title").split("-");
        long start;
        long end;
        try {
            start = Long.parseLong(p[0].trim());
            end = Long.parseLong(p[1].trim());
        } catch (RuntimeException e) {
            throw new ApiError(702, "输入有误");
        }
        String type = p.length > 2 ? p[2].trim() : "";
        if (end < start || !(type.equals("2") || type.equals("3"))) {
            throw new ApiError(702, "输入有误");
        }
        for (LocalDate d = s.dateTime(start).toLocalDate(); !d.isAfter(s.dateTime(end).toLocalDate()); d = d.plusDays(1)) {
            if (s.leaveOn(babyId, d) != null) {
                throw new ApiError(800, "该时间段已请假");
            }
        }
        JsonObject l = new JsonObject();
        l.addProperty("id", s.newId());
        l.addProperty("babyId", babyId);
        l.addProperty("parentId", r.uid());
        l.addProperty("type", type);
        l.addProperty("start", start);
        l.addProperty("end", end);
        l.addProperty("reason", r.need("content"));
        l.addProperty("time", s.now());
        l.addProperty("del", 0);
        s.leaves.add(l);
        s.log("leave " + l.get("id") + " for " + str(child, "nickName") + " asked by " + r.uid());
        return HandheldApi.result("请假申请已提交", newId(l.get("id").getAsInt()));
    }

    private static JsonObject newId(int id) {
        JsonObject o = new JsonObject();
        o.addProperty("newId", String.valueOf(id));
        return o;
    }

    // ---------------------------------------------------------------------------------------- detail, delete

    static Object[] noticeDetail(Store s, HandheldApi.Req r) {
        String type = r.need("type");
        String nid = r.need("nid");
        if (type.equals("askForLeave")) {
            JsonObject l = Store.byId(s.leaves, nid);
            if (l == null) {
                throw new ApiError(800, "该信息不存在");
            }
            r.child(str(l, "babyId"));
            if (l.get("del").getAsInt() != 0) {
                JsonObject gone = new JsonObject();
                gone.addProperty("del", "1");
                return HandheldApi.result("", gone);
            }
            return HandheldApi.result("", leave(s, l, false));
        }
        if (type.equals("messageBox")) {
            return HandheldApi.result("", mail(s, ownMailbox(s, r, nid)));
        }
        JsonObject n = Store.byId(s.notices, nid);
        if (n == null || !str(n, "type").equals(type)) {
            throw new ApiError(800, "该信息不存在");
        }
        Set<String> targets = new HashSet<>();
        for (JsonObject c : s.childrenOf(r.user)) {
            targets.add(str(c, "classId"));
            targets.add(str(s.gardenOf(c), "id"));
        }
        if (!str(n, "targetId").isEmpty() && !targets.contains(str(n, "targetId"))) {
            throw new ApiError(800, "该信息不存在");
        }
        return HandheldApi.result("", notice(s, n));
    }

    static Object[] recordDelete(Store s, HandheldApi.Req r) {
        String type = r.need("type");
        List<JsonObject> found = new ArrayList<>();
        for (String id : r.need("nids").split(",")) {
            if (type.equals("askForLeave")) {
                JsonObject l = Store.byId(s.leaves, id.trim());
                if (l == null || l.get("del").getAsInt() != 0) {
                    throw new ApiError(800, "该信息不存在");
                }
                if (!str(l, "parentId").equals(r.uid())) {
                    throw new ApiError(800, "只能删除自己的请假申请");
                }
                r.childInGarden(str(l, "babyId"));
                found.add(l);
            } else if (type.equals("messageBox")) {
                found.add(ownMailbox(s, r, id.trim()));
            } else {
                throw new ApiError(805, "您没有该功能权限，请联系园长开通");
            }
        }
        for (JsonObject o : found) {
            if (type.equals("askForLeave")) {
                // The leave's automatic check-in records go with it (they are derived from live leaves).
                o.addProperty("del", 1);
            } else {
                s.mailboxes.remove(o);
            }
        }
        return HandheldApi.result("删除成功", new JsonArray());
    }

    // ---------------------------------------------------------------------------------------- mailbox

    private static JsonObject ownMailbox(Store s, HandheldApi.Req r, String id) {
        JsonObject m = Store.byId(s.mailboxes, id);
        if (m == null || !str(m, "userId").equals(r.uid())) {
            throw new ApiError(800, "该信息不存在");
        }
        return m;
    }

    static Object[] mailboxes(Store s, HandheldApi.Req r) {
        String gardenId = r.need("rid");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : s.mailboxes) {
            if (str(m, "userId").equals(r.uid()) && str(m, "gardenId").equals(gardenId) && inRange(r, m.get("time").getAsLong())) {
                JsonObject cls = Store.byId(s.classes, str(m, "classId"));
                JsonObject o = new JsonObject();
                o.addProperty("messageboxId", str(m, "id"));
                o.addProperty("content", str(m, "content"));
                o.addProperty("time", str(m, "time"));
                o.addProperty("userName", str(r.user, "realname"));
                o.addProperty("iconUrl", str(r.user, "iconUrl"));
                o.addProperty("iconId", str(r.user, "iconUrl"));
                o.add("pic", m.getAsJsonArray("pic"));
                JsonObject className = new JsonObject();
                className.addProperty("garden_id", gardenId);
                className.addProperty("grade", str(cls, "grade"));
                className.addProperty("name", str(cls, "name"));
                o.add("className", className);
                found.add(o);
            }
        }
        return HandheldApi.result("", HandheldApi.page(HandheldApi.newestFirst(found, "time"), r.num("page", 1), r.num("pagesize", 10)));
    }

    private static JsonObject mail(Store s, JsonObject m) {
        JsonObject by = s.person(str(m, "userId"));
        JsonObject o = new JsonObject();
        o.addProperty("iconUrl", str(by, "iconUrl"));
        o.addProperty("name", str(by, "nickname"));
        o.addProperty("content", str(m, "content"));
        o.addProperty("time", str(m, "time"));
        JsonArray detail = new JsonArray();
        for (JsonElement e : m.getAsJsonArray("replies")) {
            JsonObject reply = e.getAsJsonObject();
            JsonObject from = s.person(str(reply, "userId"));
            JsonObject d = new JsonObject();
            d.addProperty("iconUrl", str(from, "iconUrl"));
            d.addProperty("name", str(from, "nickname"));
            d.addProperty("content", str(reply, "content"));
            d.addProperty("time", str(reply, "time"));
            detail.add(d);
        }
        o.add("detail", detail);
        return o;
    }

    static Object[] replyNotice(Store s, HandheldApi.Req r) {
        if (!"messageBox".equals(r.need("type"))) {
            throw new ApiError(805, "您没有该功能权限，请联系园长开通");
        }
        JsonObject m = ownMailbox(s, r, r.need("pid"));
        JsonObject reply = new JsonObject();
        reply.addProperty("userId", r.uid());
        reply.addProperty("content", r.need("content"));
        reply.addProperty("time", s.now());
        m.getAsJsonArray("replies").add(reply);
        return HandheldApi.result("回复成功", new JsonArray());
    }

    /** A new mailbox thread from the user to the garden of its child in class cid. */
    static Object[] addMessage(Store s, HandheldApi.Req r) {
        String cid = r.need("cid");
        JsonObject child = null;
        for (JsonObject c : s.childrenOf(r.user)) {
            if (str(c, "classId").equals(cid)) {
                child = c;
            }
        }
        if (child == null) {
            throw new ApiError(800, "没有该班级的信息");
        }
        r.childInGarden(str(child, "id"));
        JsonObject m = new JsonObject();
        m.addProperty("id", s.newId());
        m.addProperty("userId", r.uid());
        m.addProperty("gardenId", str(s.gardenOf(child), "id"));
        m.addProperty("classId", cid);
        m.addProperty("title", r.opt("title") == null ? "" : r.opt("title"));
        m.addProperty("content", r.need("content"));
        m.addProperty("num", r.num("num", 0));
        m.add("pic", new JsonArray());
        m.addProperty("time", s.now());
        m.add("replies", new JsonArray());
        s.mailboxes.add(m);
        return HandheldApi.result("发送成功", newId(m.get("id").getAsInt()));
    }
}
