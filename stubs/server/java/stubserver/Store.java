// Stand-in for the kindergarten server (the app's ServerApi host and what goes with it); see the class comment below.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the kindergarten server stand-in: its data. The seed file is read once at start (days and weeks are
 * counted from the start day); every call then reads and changes these objects in memory.
 */
public class Store {

    static final String FILES = "{files}";
    static final String[] DAYS = { "Mon", "Tue", "Wed", "Thu", "Fri" };

    final String publicBase;
    /** The folder of the seed file; files put under its files/ folder are served as they are. */
    final File dataDir;
    final ZoneId zone = ZoneId.systemDefault();
    final LocalDate today = LocalDate.now(zone);
    final JsonObject seed;

    final List<JsonObject> gardens, classes, users, children, notices, leaves, mailboxes, albums, recipes, classPlans,
            pharmacies, growups, attendance, categories, resources, news, apps, qa;
    final List<JsonObject> feedback = new ArrayList<>();

    /** Session of a user: the login token and the device id it was issued for. */
    static class Session {
        final String token;
        final String imei;

        Session(String token, String imei) {
            this.token = token;
            this.imei = imei;
        }
    }

    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, List<Session>> replaced = new HashMap<>();
    /** purpose:phone -> [code, expiry millis] */
    final Map<String, String[]> smsCodes = new HashMap<>();
    /** upload token -> {key, target ("user"|"baby"), id} */
    final Map<String, String[]> uploadTokens = new HashMap<>();
    /** path under /files/ -> bytes uploaded */
    final Map<String, byte[]> uploads = new HashMap<>();

    private final List<String> logLines = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 10000;

    Store(File seedFile, String publicBase) {
        this.publicBase = publicBase;
        this.dataDir = seedFile.getAbsoluteFile().getParentFile();
        try {
            seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("seed file " + seedFile.getAbsolutePath(), e);
        }
        gardens = list("gardens");
        classes = list("classes");
        users = list("users");
        children = list("children");
        notices = list("notices");
        leaves = list("leaves");
        mailboxes = list("mailboxes");
        albums = list("albums");
        recipes = list("recipes");
        classPlans = list("classPlans");
        pharmacies = list("pharmacies");
        growups = list("growups");
        attendance = list("attendance");
        categories = list("resourceCategories");
        resources = list("resources");
        news = list("news");
        apps = list("apps");
        qa = list("qa");
        resolveDays(seed);
        for (JsonObject l : leaves) {
            l.addProperty("start", epoch(schoolDayFrom(l.get("startDay").getAsInt()), "08:00"));
            l.addProperty("end", epoch(schoolDayFrom(l.get("endDay").getAsInt()), "17:00"));
            l.addProperty("del", 0);
        }
        for (List<JsonObject> weekly : List.of(recipes, classPlans)) {
            for (JsonObject w : weekly) {
                w.addProperty("id", newId());
                w.addProperty("monday", thisMonday().plusWeeks(w.get("week").getAsInt()).toString());
            }
        }
        for (JsonObject n : notices) {
            n.addProperty("del", n.has("del") ? n.get("del").getAsInt() : 0);
        }
    }

    /** A seeded leave day: days from today, moved on to the next school day when it falls on a weekend (leave is asked for school days). */
    private LocalDate schoolDayFrom(int days) {
        LocalDate d = today.plusDays(days);
        while (!HandheldApi.schoolDay(d)) {
            d = d.plusDays(1);
        }
        return d;
    }

    private List<JsonObject> list(String name) {
        List<JsonObject> out = new ArrayList<>();
        if (seed.has(name)) {
            for (JsonElement e : seed.getAsJsonArray(name)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** Every object holding "day" (and "at") gets "time": Unix seconds of that day and time. */
    private void resolveDays(JsonElement e) {
        if (e.isJsonArray()) {
            for (JsonElement c : e.getAsJsonArray()) {
                resolveDays(c);
            }
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("day")) {
                String at = o.has("at") ? o.get("at").getAsString() : "09:00";
                long time = epoch(today.plusDays(o.get("day").getAsInt()), at);
                // Something that has happened by today is never later than the start (the app lists up to "now").
                o.addProperty("time", o.get("day").getAsInt() <= 0 ? Math.min(time, now() - 60) : time);
            }
            for (Map.Entry<String, JsonElement> c : o.entrySet()) {
                resolveDays(c.getValue());
            }
        }
    }

    // ---------------------------------------------------------------------------------------- log

    public synchronized void log(String line) {
        logLines.add(line);
        System.out.println("[kindergarten] " + line);
    }

    /** Every line the server has logged so far. */
    public synchronized List<String> logLines() {
        return new ArrayList<>(logLines);
    }

    // ---------------------------------------------------------------------------------------- time

    long now() {
        return System.currentTimeMillis() / 1000;
    }

    long epoch(LocalDate d, String at) {
        return d.atTime(LocalTime.parse(at.length() == 5 ? at + ":00" : at)).atZone(zone).toEpochSecond();
    }

    LocalDateTime dateTime(long secs) {
        return LocalDateTime.ofInstant(Instant.ofEpochSecond(secs), zone);
    }

    String format(long secs, String pattern) {
        return dateTime(secs).format(DateTimeFormatter.ofPattern(pattern));
    }

    /** The Monday of the school week (as schoolWeek counts it) holding today. */
    LocalDate thisMonday() {
        int[] w = schoolWeek(today);
        return mondayOf(w[0], w[1], w[2]);
    }

    private LocalDate termStart(int year, int semester) {
        JsonObject t = seed.getAsJsonObject("schoolTerms");
        String mmdd = t.get(semester == 1 ? "first_term" : "second_term").getAsString();
        return LocalDate.parse((semester == 1 ? year : year + 1) + "-" + mmdd);
    }

    /** {school year, semester, week} of the week holding day d. */
    int[] schoolWeek(LocalDate d) {
        int y = d.getYear();
        int year;
        int semester;
        if (!d.isBefore(termStart(y, 1))) {
            year = y;
            semester = 1;
        } else if (!d.isBefore(termStart(y - 1, 2))) {
            year = y - 1;
            semester = 2;
        } else {
            year = y - 1;
            semester = 1;
        }
        // 第N周 = 开学日起的第N个7天（与客户端的周列表一致）
        long weeks = ChronoUnit.DAYS.between(termStart(year, semester), d) / 7;
        return new int[] { year, semester, (int) weeks + 1 };
    }

    LocalDate mondayOf(int year, int semester, int week) {
        return termStart(year, semester).plusWeeks(week - 1).with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY));
    }

    String weekTitle(LocalDate monday) {
        int[] w = schoolWeek(monday);
        return String.format("%d-%d学年第%s学期第%d周", w[0], w[0] + 1, w[1] == 1 ? "一" : "二", w[2]);
    }

    /** One entry per school year from the first one named in the seed up to the current one. */
    JsonArray schoolDays() {
        JsonObject t = seed.getAsJsonObject("schoolTerms");
        JsonArray out = new JsonArray();
        for (int y = t.get("firstYear").getAsInt(); y <= schoolWeek(today)[0]; y++) {
            JsonObject o = new JsonObject();
            o.addProperty("year", y);
            o.addProperty("first_term", t.get("first_term").getAsString());
            o.addProperty("second_term", t.get("second_term").getAsString());
            out.add(o);
        }
        return out;
    }

    // ---------------------------------------------------------------------------------------- lookups

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static JsonObject byId(List<JsonObject> list, String id) {
        for (JsonObject o : list) {
            if (str(o, "id").equals(id)) {
                return o;
            }
        }
        return null;
    }

    JsonObject userByPhone(String phone) {
        for (JsonObject u : users) {
            if (str(u, "phone").equals(phone) && !u.has("disabled")) {
                return u;
            }
        }
        return null;
    }

    JsonObject classOf(JsonObject child) {
        return byId(classes, str(child, "classId"));
    }

    JsonObject gardenOf(JsonObject child) {
        JsonObject c = classOf(child);
        return byId(gardens, c == null ? str(child, "gardenId") : str(c, "gardenId"));
    }

    String className(JsonObject cls) {
        return cls == null ? "" : str(cls, "grade") + str(cls, "name");
    }

    /** The family entry of the child that belongs to the user (by account, or by phone for a member not yet linked). */
    JsonObject familyEntry(JsonObject child, JsonObject user) {
        for (JsonElement e : child.getAsJsonArray("family")) {
            JsonObject m = e.getAsJsonObject();
            if (str(m, "userId").equals(str(user, "id")) || (str(m, "userId").isEmpty() && str(m, "phone").equals(str(user, "phone")))) {
                return m;
            }
        }
        return null;
    }

    List<JsonObject> childrenOf(JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : children) {
            if (familyEntry(c, user) != null) {
                out.add(c);
            }
        }
        return out;
    }

    /** Name and avatar of a teacher, principal or parent account. */
    JsonObject person(String id) {
        for (JsonObject g : gardens) {
            for (JsonElement p : g.getAsJsonArray("principals")) {
                if (str(p.getAsJsonObject(), "id").equals(id)) {
                    return p.getAsJsonObject();
                }
            }
        }
        for (JsonObject c : classes) {
            for (JsonElement p : c.getAsJsonArray("teachers")) {
                if (str(p.getAsJsonObject(), "id").equals(id)) {
                    return p.getAsJsonObject();
                }
            }
        }
        JsonObject u = byId(users, id);
        if (u != null) {
            JsonObject p = new JsonObject();
            p.addProperty("id", id);
            p.addProperty("nickname", str(u, "realname"));
            p.addProperty("phone", str(u, "phone"));
            p.addProperty("iconUrl", str(u, "iconUrl"));
            return p;
        }
        JsonObject none = new JsonObject();
        none.addProperty("id", id);
        none.addProperty("nickname", "系统");
        none.addProperty("iconUrl", FILES + "/img/logo.png");
        return none;
    }

    JsonObject firstTeacher(JsonObject cls) {
        return cls == null || cls.getAsJsonArray("teachers").size() == 0 ? person("0")
                : cls.getAsJsonArray("teachers").get(0).getAsJsonObject();
    }

    /** The leave status string: 7 parts while pending, 10 once a teacher answered (when full). */
    String leaveStatus(JsonObject leave, boolean full) {
        JsonObject child = byId(children, str(leave, "babyId"));
        JsonObject parent = person(str(leave, "parentId"));
        String s = str(leave, "start") + "-" + str(leave, "end") + "-" + str(leave, "type") + "-" + str(leave, "babyId") + "-"
                + part(str(child, "nickName")) + "-" + part(str(parent, "nickname")) + "-" + str(leave, "parentId");
        if (full && leave.has("reply")) {
            JsonObject r = leave.getAsJsonObject("reply");
            s += "-" + str(r, "status") + "-" + part(str(person(str(r, "teacherId")), "nickname")) + "-" + str(r, "teacherId");
        }
        return s;
    }

    /** A text inside a "-"-joined string the app splits: its own dashes become long ones. */
    static String part(String text) {
        return text.replace("-", "—");
    }

    /** The leave (not deleted, not refused) of the child that covers day d, or null. */
    JsonObject leaveOn(String babyId, LocalDate d) {
        for (JsonObject l : leaves) {
            if (!str(l, "babyId").equals(babyId) || l.get("del").getAsInt() != 0
                    || (l.has("reply") && l.getAsJsonObject("reply").get("status").getAsInt() == 2)) {
                continue;
            }
            LocalDate from = dateTime(l.get("start").getAsLong()).toLocalDate();
            LocalDate to = dateTime(l.get("end").getAsLong()).toLocalDate();
            if (!d.isBefore(from) && !d.isAfter(to)) {
                return l;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------- sessions, codes, ids

    synchronized int newId() {
        return nextId++;
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    /** A new session for the user; the one it replaces answers 803 from now on. */
    String openSession(String userId, String imei) {
        Session old = sessions.get(userId);
        if (old != null) {
            replaced.computeIfAbsent(userId, k -> new ArrayList<>()).add(old);
        }
        String token = randomHex(16);
        sessions.put(userId, new Session(token, imei));
        return token;
    }

    void closeSession(String userId) {
        sessions.remove(userId);
        replaced.remove(userId);
    }

    /** As ServerApi.sign(): md5(sha1(loginToken + deviceId) + timestamp), lower-case hex. */
    static String sign(String loginToken, String deviceId, String timestamp) {
        return digest("MD5", digest("SHA-1", loginToken + deviceId) + timestamp);
    }

    static String digest(String algorithm, String s) {
        try {
            byte[] d = MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder out = new StringBuilder();
            for (byte x : d) {
                out.append(String.format("%02x", x));
            }
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Makes a 6-digit SMS code for phone and purpose, valid 10 minutes, and writes it to the log (no real SMS). */
    void sendCode(String purpose, String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(purpose + ":" + phone, new String[] { code, String.valueOf(System.currentTimeMillis() + 600_000) });
        log("SMS to " + phone + " (" + purpose + "): 验证码 " + code);
    }

    /** True if code is the live code of that phone (for any purpose when purpose is null); a used code is dropped. */
    boolean checkCode(String purpose, String phone, String code, boolean consume) {
        for (Map.Entry<String, String[]> e : new ArrayList<>(smsCodes.entrySet())) {
            String[] k = e.getKey().split(":", 2);
            if ((purpose == null || k[0].equals(purpose)) && k[1].equals(phone) && e.getValue()[0].equals(code)
                    && Long.parseLong(e.getValue()[1]) > System.currentTimeMillis()) {
                if (consume) {
                    smsCodes.remove(e.getKey());
                }
                return true;
            }
        }
        return false;
    }

    /** An upload token for the Qiniu stand-in, bound to the avatar of a user or a child. */
    JsonObject uploadToken(String target, String id) {
        String token = randomHex(16);
        String key = "upload/" + target + "_" + id + "_" + newId() + ".jpg";
        uploadTokens.put(token, new String[] { key, target, id });
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        o.addProperty("key", key);
        return o;
    }

    // ---------------------------------------------------------------------------------------- output

    /** A copy of e with every "{files}" replaced by this server's file base. */
    JsonElement expand(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return e;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement c : e.getAsJsonArray()) {
                a.add(expand(c));
            }
            return a;
        }
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) {
                o.add(c.getKey(), expand(c.getValue()));
            }
            return o;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        return p.isString() && p.getAsString().contains(FILES) ? new JsonPrimitive(p.getAsString().replace(FILES, publicBase + "/files")) : p;
    }
}
