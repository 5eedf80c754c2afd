// Stand-in for the kindergarten server (the app's ServerApi host and what goes with it); see the class comment below.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the kindergarten server stand-in: POST /public/api/Handheld/<api>, the calls of the app's ServerApi.
 * Replies are the envelope {status, code, msg, data}; signed calls are checked as ServerApi.sign() makes them.
 */
class HandheldApi implements HttpHandler {

    /** A refused call: its code (800 business error, 702 input, 803/804 session, 805, 890) and message. */
    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** Calls that need no login. */
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList("login", "regcode", "register", "forgetCode", "checkCode", "forgetPassword"));

    private final Store store;

    HandheldApi(Store store) {
        this.store = store;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String api = ex.getRequestURI().getPath().substring("/public/api/Handheld/".length());
        Map<String, String> form = Http.form(Http.body(ex));
        JsonObject reply = new JsonObject();
        synchronized (store) {
            try {
                JsonObject user = OPEN.contains(api) ? null : auth(form);
                Req r = new Req(form, user);
                Object[] result = call(api, r);
                reply.addProperty("status", "Success");
                reply.addProperty("code", 200);
                reply.addProperty("msg", (String) result[0]);
                reply.add("data", store.expand((JsonElement) result[1]));
            } catch (ApiError e) {
                reply.addProperty("status", "Error");
                reply.addProperty("code", e.code);
                reply.addProperty("msg", e.getMessage());
                reply.add("data", new JsonArray());
            }
        }
        store.log("POST /Handheld/" + api + " -> " + reply.get("code") + " " + reply.get("msg").getAsString());
        Http.json(ex, reply.toString());
    }

    /** The request's form fields and the signed-in user. */
    class Req {
        final Map<String, String> f;
        final JsonObject user;

        Req(Map<String, String> f, JsonObject user) {
            this.f = f;
            this.user = user;
        }

        String opt(String k) {
            return f.get(k);
        }

        String need(String k) {
            String v = f.get(k);
            if (v == null || v.trim().isEmpty()) {
                throw new ApiError(702, "缺少参数" + k);
            }
            return v.trim();
        }

        int num(String k, int def) {
            try {
                return Integer.parseInt(f.getOrDefault(k, "").trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String uid() {
            return Store.str(user, "id");
        }

        /** The child with that id, if the user is one of its family. */
        JsonObject child(String bid) {
            JsonObject c = Store.byId(store.children, bid);
            if (c == null || store.familyEntry(c, user) == null) {
                throw new ApiError(800, "没有该孩子的信息");
            }
            return c;
        }

        /** As child(), for a change: the child must still be in the garden. */
        JsonObject childInGarden(String bid) {
            JsonObject c = child(bid);
            if (!"1".equals(Store.str(c, "status"))) {
                throw new ApiError(890, "该孩子已离开园所，无法进行相关操作");
            }
            return c;
        }
    }

    /** flag = user id, token = md5(sha1(login token + device id) + timestamp): 804 if wrong, 803 if a later login replaced it. */
    private JsonObject auth(Map<String, String> f) {
        String flag = f.getOrDefault("flag", "");
        String token = f.getOrDefault("token", "");
        String ts = f.getOrDefault("timestamp", "");
        long t;
        try {
            t = Long.parseLong(ts);
        } catch (NumberFormatException e) {
            throw new ApiError(804, "登陆信息已过期，请尝试重新登录");
        }
        if (Math.abs(store.now() - t) > 86400) {
            throw new ApiError(804, "登陆信息已过期，请尝试重新登录");
        }
        Store.Session s = store.sessions.get(flag);
        if (s != null && Store.sign(s.token, s.imei, ts).equals(token)) {
            return Store.byId(store.users, flag);
        }
        for (Store.Session old : store.replaced.getOrDefault(flag, List.of())) {
            if (Store.sign(old.token, old.imei, ts).equals(token)) {
                throw new ApiError(803, "您的帐号在其他设备登录，请重新登录");
            }
        }
        throw new ApiError(804, "登陆信息已过期，请尝试重新登录");
    }

    private static Object[] ok(String msg, JsonElement data) {
        return new Object[] { msg, data };
    }

    private static Object[] ok(JsonElement data) {
        return ok("", data);
    }

    private static Object[] done(String msg) {
        return ok(msg, new JsonArray());
    }

    private static JsonObject newId(int id) {
        JsonObject o = new JsonObject();
        o.addProperty("newId", String.valueOf(id));
        return o;
    }

    /** Page n (1-based) of size s. */
    static JsonArray page(List<JsonObject> items, int n, int s) {
        JsonArray out = new JsonArray();
        n = Math.max(n, 1);
        s = s <= 0 ? 10 : s;
        for (int i = (n - 1) * s; i < Math.min(items.size(), n * s); i++) {
            out.add(items.get(i));
        }
        return out;
    }

    static List<JsonObject> newestFirst(List<JsonObject> items, String timeKey) {
        List<JsonObject> out = new ArrayList<>(items);
        out.sort(Comparator.comparingLong((JsonObject o) -> o.get(timeKey).getAsLong()).reversed());
        return out;
    }

    private Object[] call(String api, Req r) {
        switch (api) {
            case "login": return login(r);
            case "logout": store.closeSession(r.uid()); return done("退出成功");
            case "logoff": return logoff(r);
            case "regcode": return regcode(r);
            case "register": return register(r);
            case "forgetCode": return forgetCode(r);
            case "checkCode": return checkCode(r);
            case "forgetPassword": return forgetPassword(r);
            case "updatePhoneCode": return updatePhoneCode(r);
            case "updatePhoneNumber": return updatePhoneNumber(r);
            case "updatePassword": return updatePassword(r);
            case "updateNickname": return updateNickname(r);
            case "updateUserInfo": return updateUserInfo(r);
            case "updatePersonIcon": return ok(store.uploadToken("user", r.uid()));
            case "userFeedback": return feedback(r);
            case "getHomePage": return Home.homePage(store, r);
            case "listNoticesOfClassNotice": return Home.notices(store, r, "classNotice");
            case "listNoticesOfInGarden": return Home.notices(store, r, "inGarden");
            case "listNoticesOfForGarden": return Home.notices(store, r, "forGarden");
            case "listNoticesOfEdubureau": return Home.notices(store, r, "edubureau");
            case "listNoticesOfSystem": return Home.notices(store, r, "system");
            case "listNoticesOfGardenDynamics": return Home.notices(store, r, "gardenDynamics");
            case "listNoticesOfAskForLeave": return Home.leaves(store, r);
            case "listNoticesOfMessageBox": return Home.mailboxes(store, r);
            case "noticeDetail": return Home.noticeDetail(store, r);
            case "recordDelete": return Home.recordDelete(store, r);
            case "replyNotice": return Home.replyNotice(store, r);
            case "addMessage": return Home.addMessage(store, r);
            case "askForLeave": return Home.askForLeave(store, r);
            case "classNotice":
            case "forGardenNotice":
            case "inGardenNotice":
                throw new ApiError(805, "您没有该功能权限，请联系园长开通");
            case "getChecking": return Kids.checking(store, r);
            case "getInfantCheckingRecord": return Kids.checkingRecords(store, r);
            case "getRecipes": return Kids.weekly(store, r, store.recipes, r.opt("infantId"), "year", "semester", "week");
            case "getClassPlan": return Kids.weekly(store, r, store.classPlans, r.opt("bid"), "year", "semester", "week");
            case "getSchoolDay": return ok(store.schoolDays());
            case "getClassAlbum": return Kids.albums(store, r);
            case "listGrowup": return Kids.growups(store, r);
            case "growupDetail": return Kids.growupDetail(store, r);
            case "listPharmacy": return Kids.pharmacies(store, r);
            case "addPharmacy": return Kids.savePharmacy(store, r, null);
            case "updatePharmacy": return Kids.savePharmacy(store, r, r.need("pid"));
            case "deletePharmacy": return Kids.deletePharmacy(store, r);
            case "listPharmacyRecord": return Kids.pharmacyRecords(store, r);
            case "getInfantInfo": return Kids.infantInfo(store, r);
            case "updateInfantInfo": return Kids.updateInfantInfo(store, r);
            case "updateInfantIcon": r.childInGarden(r.need("bid")); return ok(store.uploadToken("baby", r.need("bid")));
            case "updateParentInfoByInfantId": return Kids.updateParent(store, r);
            case "saveFace": return Kids.saveFace(store, r);
            case "getFace": return Kids.getFace(store, r);
            case "listPhoneNumber": return Kids.phoneBook(store, r);
            case "getResourcesPage": return Library.resourcesPage(store, r);
            case "getResources": return Library.resources(store, r);
            case "getResourcesNews": return Library.news(store, r);
            case "getResourcesApp": return Library.apps(store, r);
            case "getQA": return ok(Library.qa(store));
            default:
                throw new ApiError(404, "404");
        }
    }

    // ---------------------------------------------------------------------------------------- account

    private Object[] login(Req r) {
        String phone = r.need("phone");
        String password = r.need("password");
        String type = r.opt("type") == null ? "parent" : r.opt("type");
        JsonObject u = store.userByPhone(phone);
        if (u == null || !Store.str(u, "password").equals(password) || !Store.str(u, "type").equals(type)) {
            throw new ApiError(800, "账号或密码错误");
        }
        // The app signs with loginToken + deviceId; a device id it left out is Java's "null".
        String imei = r.opt("imei") == null ? "null" : r.opt("imei");
        JsonObject data = new JsonObject();
        data.addProperty("flag", Store.str(u, "id"));
        data.addProperty("token", store.openSession(Store.str(u, "id"), imei));
        data.addProperty("type", type);
        JsonObject detail = new JsonObject();
        for (String k : new String[] { "phone", "realname", "iconUrl", "education", "work" }) {
            detail.addProperty(k, Store.str(u, k));
        }
        JsonObject babies = new JsonObject();
        for (JsonObject c : store.childrenOf(u)) {
            JsonObject garden = store.gardenOf(c);
            JsonObject b = new JsonObject();
            b.addProperty("BabyId", Store.str(c, "id"));
            b.addProperty("NickName", Store.str(c, "nickName"));
            b.addProperty("IconId", Store.str(c, "iconUrl"));
            b.addProperty("ClassId", Store.str(c, "classId"));
            b.addProperty("GardenId", Store.str(garden, "id"));
            b.addProperty("AlbumId", Store.str(c, "albumId"));
            b.addProperty("Relationship", Store.str(store.familyEntry(c, u), "relationship"));
            b.addProperty("platform", Store.str(c, "platform"));
            b.addProperty("status", Store.str(c, "status"));
            b.addProperty("leaveTime", Store.str(c, "leaveTime"));
            b.addProperty("forbidden", c.get("forbidden").getAsInt());
            JsonObject limit = new JsonObject();
            limit.addProperty("auditParentFace", garden.get("auditParentFace").getAsInt());
            limit.addProperty("parentLimited", garden.get("parentLimited").getAsInt());
            b.add("gardenLimit", limit);
            babies.add(Store.str(c, "id"), b);
        }
        detail.add("baby", babies);
        data.add("detail", detail);
        data.add("node", new JsonArray());
        return ok("登录成功", data);
    }

    private Object[] logoff(Req r) {
        // No call sends a code for this alone: any live code sent to the user's phone (e.g. forgetCode) confirms it.
        if (!store.checkCode(null, Store.str(r.user, "phone"), r.need("code"), true)) {
            throw new ApiError(800, "验证码错误");
        }
        r.user.addProperty("disabled", true);
        store.closeSession(r.uid());
        return done("账号已注销");
    }

    private Object[] regcode(Req r) {
        String phone = phone(r.need("phone"));
        if (store.userByPhone(phone) != null) {
            throw new ApiError(800, "该手机号已注册");
        }
        store.sendCode("register", phone);
        return done("验证码已发送");
    }

    private Object[] register(Req r) {
        String phone = phone(r.need("phone"));
        String password = password(r.need("password"));
        if (store.userByPhone(phone) != null) {
            throw new ApiError(800, "该手机号已注册");
        }
        if (!store.checkCode("register", phone, r.need("code"), true)) {
            throw new ApiError(800, "验证码错误");
        }
        JsonObject u = new JsonObject();
        u.addProperty("id", String.valueOf(store.newId()));
        u.addProperty("type", r.opt("type") == null || r.opt("type").isEmpty() ? "parent" : r.opt("type"));
        u.addProperty("phone", phone);
        u.addProperty("password", password);
        u.addProperty("realname", "");
        u.addProperty("iconUrl", Store.FILES + "/img/u_default.png");
        u.addProperty("education", "");
        u.addProperty("work", "");
        store.users.add(u);
        return ok("注册成功", newId(u.get("id").getAsInt()));
    }

    private Object[] forgetCode(Req r) {
        String phone = r.need("phone");
        if (store.userByPhone(phone) == null) {
            throw new ApiError(800, "该手机号未注册");
        }
        store.sendCode("forget", phone);
        return done("验证码已发送");
    }

    private Object[] checkCode(Req r) {
        if (!store.checkCode(null, r.need("phone"), r.need("code"), false)) {
            throw new ApiError(800, "验证码错误");
        }
        return done("验证成功");
    }

    private Object[] forgetPassword(Req r) {
        String phone = r.need("phone");
        String password = password(r.need("password"));
        JsonObject u = store.userByPhone(phone);
        if (u == null) {
            throw new ApiError(800, "该手机号未注册");
        }
        if (!store.checkCode("forget", phone, r.need("code"), true)) {
            throw new ApiError(800, "验证码错误");
        }
        u.addProperty("password", password);
        return done("密码已重置");
    }

    private Object[] updatePhoneCode(Req r) {
        String phone = phone(r.need("phone"));
        if (store.userByPhone(phone) != null) {
            throw new ApiError(800, "该手机号已注册");
        }
        store.sendCode("phone", phone);
        return done("验证码已发送");
    }

    private Object[] updatePhoneNumber(Req r) {
        String phone = phone(r.need("phone"));
        if (!Store.str(r.user, "phone").equals(r.need("uphone")) || !Store.str(r.user, "password").equals(r.need("password"))) {
            throw new ApiError(800, "原手机号或密码错误");
        }
        if (store.userByPhone(phone) != null) {
            throw new ApiError(800, "该手机号已注册");
        }
        if (!store.checkCode("phone", phone, r.need("code"), true)) {
            throw new ApiError(800, "验证码错误");
        }
        for (JsonObject c : store.childrenOf(r.user)) {
            store.familyEntry(c, r.user).addProperty("phone", phone);
        }
        r.user.addProperty("phone", phone);
        return done("修改成功");
    }

    private Object[] updatePassword(Req r) {
        if (!Store.str(r.user, "phone").equals(r.need("phone")) || !Store.str(r.user, "password").equals(r.need("password"))) {
            throw new ApiError(800, "原密码错误");
        }
        r.user.addProperty("password", password(r.need("upwd")));
        return done("修改成功");
    }

    private Object[] updateNickname(Req r) {
        String name = r.need("name");
        r.user.addProperty("realname", name);
        for (JsonObject c : store.childrenOf(r.user)) {
            store.familyEntry(c, r.user).addProperty("nickname", name);
        }
        return done("修改成功");
    }

    private Object[] updateUserInfo(Req r) {
        String education = r.opt("education");
        String work = r.opt("work");
        if (education == null && work == null) {
            throw new ApiError(702, "输入有误");
        }
        if (education != null) {
            if (!education.matches("[1-4]")) {
                throw new ApiError(702, "输入有误");
            }
            r.user.addProperty("education", education);
        }
        if (work != null) {
            r.user.addProperty("work", work);
        }
        return done("修改成功");
    }

    private Object[] feedback(Req r) {
        JsonObject f = new JsonObject();
        f.addProperty("userId", r.uid());
        f.addProperty("content", r.need("content"));
        f.addProperty("time", store.now());
        store.feedback.add(f);
        store.log("feedback from " + r.uid() + ": " + f.get("content").getAsString());
        return done("反馈成功");
    }

    private static String phone(String phone) {
        if (!phone.matches("1\\d{10}")) {
            throw new ApiError(800, "手机号格式不正确");
        }
        return phone;
    }

    private static String password(String password) {
        if (password.length() < 6 || password.length() > 20) {
            throw new ApiError(800, "密码长度为6到20位");
        }
        return password;
    }

    // ---------------------------------------------------------------------------------------- shared by the parts

    static LocalDate parseDate(String s) {
        try {
            return LocalDate.parse(s);
        } catch (DateTimeParseException e) {
            throw new ApiError(702, "输入有误");
        }
    }

    static YearMonth parseMonth(String s) {
        try {
            return YearMonth.parse(s);
        } catch (DateTimeParseException e) {
            throw new ApiError(702, "输入有误");
        }
    }

    static boolean schoolDay(LocalDate d) {
        return d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY;
    }

    static Object[] result(String msg, JsonElement data) {
        return ok(msg, data);
    }
}
