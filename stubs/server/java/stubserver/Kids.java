// Stand-in for the kindergarten server (the app's ServerApi host and what goes with it); see the class comment below.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

import static stubserver.HandheldApi.ApiError;
import static stubserver.Store.str;

/** Part of the kindergarten server stand-in: attendance, recipes and week plans, album, growth, medicine, child and family. */
final class Kids {

    private Kids() {
    }

    // ---------------------------------------------------------------------------------------- attendance

    private static JsonObject attendanceOf(Store s, String babyId) {
        for (JsonObject a : s.attendance) {
            if (str(a, "babyId").equals(babyId)) {
                return a;
            }
        }
        return null;
    }

    /** In the garden that day: on or after the entry date and before the child left. */
    private static boolean enrolled(JsonObject child, LocalDate d) {
        String in = str(child, "inGardenDate");
        String left = str(child, "leaveTime");
        return (in.isEmpty() || !d.isBefore(LocalDate.parse(in))) && (left.isEmpty() || d.isBefore(LocalDate.parse(left)));
    }

    private static boolean present(Store s, JsonObject att, LocalDate d) {
        if (att == null || d.isAfter(s.today)) {
            return false;
        }
        for (JsonElement e : att.getAsJsonArray("absentDays")) {
            if (s.today.plusDays(e.getAsInt()).equals(d)) {
                return false;
            }
        }
        return true;
    }

    /** date = "yyyy-MM": one entry per school day (1 present, 2 personal leave, 3 sick leave) and the month's counts. */
    static Object[] checking(Store s, HandheldApi.Req r) {
        JsonObject child = r.child(r.need("bid"));
        YearMonth month = HandheldApi.parseMonth(r.need("date"));
        JsonObject att = attendanceOf(s, str(child, "id"));
        JsonArray days = new JsonArray();
        int sumDays = 0;
        int[] counts = new int[4];
        for (LocalDate d = month.atDay(1); !d.isAfter(month.atEndOfMonth()); d = d.plusDays(1)) {
            if (!HandheldApi.schoolDay(d)) {
                continue;
            }
            sumDays++;
            if (!enrolled(child, d)) {
                continue;
            }
            JsonObject leave = s.leaveOn(str(child, "id"), d);
            int type;
            String time;
            if (leave != null) {
                type = leave.get("type").getAsInt();
                time = "08:00:00";
            } else if (present(s, att, d)) {
                type = 1;
                time = str(att, "arrive");
            } else {
                continue;
            }
            counts[type]++;
            JsonObject o = new JsonObject();
            o.addProperty("date", d + " " + time);
            o.addProperty("type", type);
            days.add(o);
        }
        JsonObject stat = new JsonObject();
        stat.addProperty("sumDays", sumDays);
        stat.addProperty("Attendance", counts[1]);
        stat.addProperty("PersonalLeave", counts[2]);
        stat.addProperty("SickLeave", counts[3]);
        JsonObject data = new JsonObject();
        data.add("checking", days);
        data.add("stat", stat);
        return HandheldApi.result("", data);
    }

    /** date = "yyyy-MM-dd": that day's check-in and check-out records, a leave's automatic record, and the teacher's manual ones. */
    static Object[] checkingRecords(Store s, HandheldApi.Req r) {
        JsonObject child = r.child(r.need("bid"));
        LocalDate d = HandheldApi.parseDate(r.need("date"));
        JsonObject att = attendanceOf(s, str(child, "id"));
        List<JsonObject> out = new ArrayList<>();
        if (HandheldApi.schoolDay(d) && enrolled(child, d)) {
            JsonObject leave = s.leaveOn(str(child, "id"), d);
            if (leave != null) {
                JsonObject rec = record(s, child, leave.get("type").getAsInt(), "automatic", d + " 08:00:00", null);
                rec.addProperty("RecordRelation", str(leave, "id"));
                rec.addProperty("ParentRelationship", str(s.familyEntry(child, s.person(str(leave, "parentId"))), "relationship"));
                out.add(rec);
            } else if (present(s, att, d)) {
                out.add(record(s, child, 1, "card", d + " " + str(att, "arrive"), att));
                if (d.isBefore(s.today) || s.now() >= s.epoch(d, str(att, "leave"))) {
                    out.add(record(s, child, 5, "face", d + " " + str(att, "leave"), att));
                }
            }
        }
        if (att != null) {
            for (JsonElement e : att.getAsJsonArray("extraRecords")) {
                JsonObject x = e.getAsJsonObject();
                if (s.today.plusDays(x.get("day").getAsInt()).equals(d)) {
                    JsonObject rec = record(s, child, x.get("CheckingType").getAsInt(), str(x, "RecordType"), d + " " + str(x, "at"), null);
                    JsonObject teacher = s.person(str(x, "teacherId"));
                    rec.addProperty("TeacherName", str(teacher, "nickname"));
                    rec.addProperty("TeacherId", Integer.parseInt(str(x, "teacherId")));
                    out.add(rec);
                }
            }
        }
        out.sort(Comparator.comparing(o -> str(o, "RecordTime")));
        JsonArray data = new JsonArray();
        out.forEach(data::add);
        return HandheldApi.result("", data);
    }

    private static JsonObject record(Store s, JsonObject child, int checkingType, String recordType, String time, JsonObject att) {
        JsonObject o = new JsonObject();
        o.addProperty("CheckingType", checkingType);
        o.addProperty("RecordType", recordType);
        o.addProperty("RecordTime", time);
        o.addProperty("ParentRelationship", att == null ? "" : str(att, "pickup"));
        o.addProperty("ParentCard", att != null && recordType.equals("card") ? str(att, "card") : "");
        o.addProperty("ParentFace", att != null && recordType.equals("face") ? Store.FILES + "/img/face_" + str(child, "id") + ".png" : "");
        o.addProperty("TeacherName", "");
        o.addProperty("TeacherId", 0);
        o.addProperty("InfantId", Integer.parseInt(str(child, "id")));
        o.addProperty("RecordRelation", "");
        o.addProperty("type", recordType);
        return o;
    }

    // ---------------------------------------------------------------------------------------- recipes, week plans

    /** The recipes (of the child's garden) or the week plan (of its class) of one school week; 0 or absent = this week. */
    static Object[] weekly(Store s, HandheldApi.Req r, List<JsonObject> list, String babyId, String yearKey, String semesterKey, String weekKey) {
        JsonObject child = r.child(babyId == null ? "" : babyId);
        int year = r.num(yearKey, 0);
        int semester = r.num(semesterKey, 0);
        int week = r.num(weekKey, 0);
        LocalDate monday = year <= 0 || semester <= 0 || week <= 0 ? s.thisMonday() : s.mondayOf(year, semester, week);
        boolean recipes = list == s.recipes;
        String owner = recipes ? str(s.gardenOf(child), "id") : str(child, "classId");
        JsonArray data = new JsonArray();
        for (JsonObject w : list) {
            if (str(w, recipes ? "gardenId" : "classId").equals(owner) && str(w, "monday").equals(monday.toString())) {
                JsonObject detail = new JsonObject();
                for (String day : Store.DAYS) {
                    if (!w.getAsJsonObject("days").has(day)) {
                        continue;
                    }
                    JsonObject src = w.getAsJsonObject("days").getAsJsonObject(day);
                    if (!recipes) {
                        detail.add(day, src);
                        continue;
                    }
                    JsonObject meals = new JsonObject();
                    for (int i = 0; i < 6; i++) {
                        JsonObject meal = new JsonObject();
                        meal.add("food", src.has("meal" + i) ? src.getAsJsonArray("meal" + i) : new JsonArray());
                        meals.add("meal" + i, meal);
                    }
                    detail.add(day, meals);
                }
                JsonObject o = new JsonObject();
                o.add("detail", detail);
                data.add(o);
            }
        }
        return HandheldApi.result("", data);
    }

    // ---------------------------------------------------------------------------------------- album, growth

    private static boolean inMonth(Store s, String month, long time) {
        return month == null || month.isEmpty() || s.format(time, "yyyy-MM").equals(month);
    }

    static Object[] albums(Store s, HandheldApi.Req r) {
        JsonObject child = r.child(r.need("bocid"));
        JsonObject cls = s.classOf(child);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : s.albums) {
            if (!str(a, "classId").equals(str(child, "classId")) || !inMonth(s, r.opt("yam"), a.get("time").getAsLong())) {
                continue;
            }
            JsonArray pics = new JsonArray();
            for (JsonElement e : a.getAsJsonArray("pics")) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                p.addProperty("createTime", a.get("time").getAsLong());
                pics.add(p);
            }
            JsonObject first = pics.size() > 0 ? pics.get(0).getAsJsonObject() : new JsonObject();
            JsonObject album = new JsonObject();
            album.addProperty("id", a.get("id").getAsInt());
            album.addProperty("title", str(a, "title"));
            album.addProperty("cover", str(first, "url"));
            album.addProperty("coverId", first.has("pid") ? first.get("pid").getAsInt() : 0);
            album.addProperty("classId", str(a, "classId"));
            album.addProperty("className", s.className(cls));
            album.addProperty("albumType", "class");
            album.addProperty("create_time", str(a, "time"));
            album.addProperty("classBoardEnable", 0);
            album.addProperty("classBoardIds", "");
            album.addProperty("gardenBoardEnable", 0);
            album.addProperty("gardenBoardIds", "");
            JsonObject o = new JsonObject();
            o.add("album", album);
            o.add("picInfo", pics);
            o.addProperty("time", a.get("time").getAsLong());
            found.add(o);
        }
        JsonArray page = HandheldApi.page(HandheldApi.newestFirst(found, "time"), r.num("page", 1), r.num("pagesize", 10));
        page.forEach(e -> e.getAsJsonObject().remove("time"));
        return HandheldApi.result("", page);
    }

    static Object[] growups(Store s, HandheldApi.Req r) {
        JsonObject child = r.child(r.need("bid"));
        JsonObject cls = s.classOf(child);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject g : s.growups) {
            if (str(g, "babyId").equals(str(child, "id"))) {
                JsonObject o = new JsonObject();
                o.addProperty("growupId", str(g, "id"));
                o.addProperty("infantid", str(child, "id"));
                o.addProperty("classid", str(child, "classId"));
                o.addProperty("grade", str(cls, "grade"));
                o.addProperty("title", str(g, "title"));
                o.addProperty("date", s.format(g.get("time").getAsLong(), "yyyy-MM-dd"));
                o.addProperty("honor", str(g, "honor"));
                o.add("img", g.getAsJsonArray("img"));
                o.addProperty("time", g.get("time").getAsLong());
                found.add(o);
            }
        }
        JsonArray page = HandheldApi.page(HandheldApi.newestFirst(found, "time"), r.num("page", 1), r.num("pagesize", 10));
        page.forEach(e -> e.getAsJsonObject().remove("time"));
        return HandheldApi.result("", page);
    }

    static Object[] growupDetail(Store s, HandheldApi.Req r) {
        JsonObject g = Store.byId(s.growups, r.need("gid"));
        if (g == null) {
            throw new ApiError(800, "该成长档案不存在");
        }
        r.child(str(g, "babyId"));
        JsonObject o = new JsonObject();
        o.add("img", g.getAsJsonArray("img"));
        o.addProperty("honor", str(g, "honor"));
        o.addProperty("comment", str(g, "comment"));
        o.addProperty("title", str(g, "title"));
        o.addProperty("date", s.format(g.get("time").getAsLong(), "yyyy-MM-dd"));
        return HandheldApi.result("", o);
    }

    // ---------------------------------------------------------------------------------------- medicine

    static Object[] pharmacies(Store s, HandheldApi.Req r) {
        JsonObject child = r.child(r.need("borc"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : s.pharmacies) {
            if (str(p, "babyId").equals(str(child, "id")) && inMonth(s, r.opt("yandm"), p.get("time").getAsLong())) {
                JsonObject o = new JsonObject();
                o.addProperty("id", str(p, "id"));
                o.addProperty("InfantName", str(child, "nickName"));
                o.addProperty("ClassName", s.className(s.classOf(child)));
                o.addProperty("Malady", str(p, "malady"));
                o.addProperty("Dosage", str(p, "dosage"));
                o.addProperty("Instruction", str(p, "instruction"));
                o.addProperty("UseTime", str(p, "useTime"));
                o.addProperty("UseDay", str(p, "useDay"));
                o.addProperty("Comment", str(p, "comment"));
                o.addProperty("CreateTime", str(p, "time"));
                JsonArray doses = new JsonArray();
                for (JsonElement e : p.getAsJsonArray("doses")) {
                    JsonObject d = e.getAsJsonObject();
                    JsonObject x = new JsonObject();
                    x.addProperty("Comment", str(d, "comment"));
                    x.addProperty("CreateTime", str(d, "time"));
                    x.addProperty("TeacherName", str(s.person(str(d, "teacherId")), "nickname"));
                    x.addProperty("UseTime", str(d, "time"));
                    doses.add(x);
                }
                o.add("PharmacyRecord", doses);
                o.addProperty("time", p.get("time").getAsLong());
                found.add(o);
            }
        }
        JsonArray page = HandheldApi.page(HandheldApi.newestFirst(found, "time"), r.num("page", 1), r.num("pagesize", 10));
        page.forEach(e -> e.getAsJsonObject().remove("time"));
        return HandheldApi.result("", page);
    }

    /** addPharmacy (pid null) or updatePharmacy. */
    static Object[] savePharmacy(Store s, HandheldApi.Req r, String pid) {
        JsonObject child = r.childInGarden(r.need("infantId"));
        JsonObject p;
        if (pid == null) {
            p = new JsonObject();
            p.addProperty("id", s.newId());
            p.addProperty("babyId", str(child, "id"));
            p.addProperty("parentId", r.uid());
            p.addProperty("time", s.now());
            p.add("doses", new JsonArray());
        } else {
            p = Store.byId(s.pharmacies, pid);
            if (p == null || !str(p, "babyId").equals(str(child, "id"))) {
                throw new ApiError(800, "该喂药委托不存在");
            }
        }
        String useTime = r.need("useTime");
        for (String t : useTime.split("\\|")) {
            if (!t.matches("\\d{1,2}:\\d{2}")) {
                throw new ApiError(702, "输入有误");
            }
        }
        if (!r.need("useDay").matches("\\d+")) {
            throw new ApiError(702, "输入有误");
        }
        p.addProperty("malady", r.need("malady"));
        p.addProperty("dosage", r.need("dosage"));
        p.addProperty("instruction", r.need("instruction"));
        p.addProperty("useTime", useTime);
        p.addProperty("useDay", r.need("useDay"));
        p.addProperty("comment", r.opt("comment") == null ? "" : r.opt("comment"));
        if (pid == null) {
            s.pharmacies.add(p);
            JsonObject id = new JsonObject();
            id.addProperty("newId", str(p, "id"));
            return HandheldApi.result("提交成功", id);
        }
        return HandheldApi.result("修改成功", new JsonArray());
    }

    static Object[] deletePharmacy(Store s, HandheldApi.Req r) {
        JsonObject child = r.childInGarden(r.need("infantId"));
        List<JsonObject> found = new ArrayList<>();
        for (String id : r.need("dids").split(",")) {
            JsonObject p = Store.byId(s.pharmacies, id.trim());
            if (p == null || !str(p, "babyId").equals(str(child, "id"))) {
                throw new ApiError(800, "该喂药委托不存在");
            }
            found.add(p);
        }
        s.pharmacies.removeAll(found);
        return HandheldApi.result("删除成功", new JsonArray());
    }

    static Object[] pharmacyRecords(Store s, HandheldApi.Req r) {
        JsonObject p = Store.byId(s.pharmacies, r.need("pid"));
        if (p == null) {
            throw new ApiError(800, "该喂药委托不存在");
        }
        r.child(str(p, "babyId"));
        JsonArray data = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("doses")) {
            JsonObject d = e.getAsJsonObject();
            JsonObject teacher = s.person(str(d, "teacherId"));
            JsonObject o = new JsonObject();
            o.addProperty("PharmacyId", p.get("id").getAsInt());
            o.addProperty("TeacherId", Integer.parseInt(str(d, "teacherId")));
            o.addProperty("TeacherName", str(teacher, "nickname"));
            o.addProperty("Comment", str(d, "comment"));
            o.addProperty("CreateTime", str(d, "time"));
            o.addProperty("UseTime", str(d, "time"));
            o.addProperty("icon", "");
            o.addProperty("iconUrl", str(teacher, "iconUrl"));
            o.addProperty("status", 1);
            data.add(o);
        }
        return HandheldApi.result("", data);
    }

    // ---------------------------------------------------------------------------------------- child and family

    static Object[] infantInfo(Store s, HandheldApi.Req r) {
        JsonObject c = r.child(r.need("id"));
        JsonObject o = new JsonObject();
        o.addProperty("NickName", str(c, "nickName"));
        o.addProperty("iconUrl", str(c, "iconUrl"));
        o.addProperty("icon", "");
        o.addProperty("sex", str(c, "sex"));
        o.addProperty("age", str(c, "birthday"));
        o.addProperty("inGardenDate", str(c, "inGardenDate"));
        o.addProperty("className", s.className(s.classOf(c)));
        o.addProperty("classId", str(c, "classId"));
        o.addProperty("nation", str(c, "nation"));
        o.addProperty("idcard", str(c, "idcard"));
        o.addProperty("status", str(c, "status"));
        o.addProperty("censusAddress", str(c, "censusAddress"));
        o.addProperty("residentAddress", str(c, "residentAddress"));
        JsonArray parents = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("family")) {
            JsonObject m = e.getAsJsonObject();
            JsonObject p = new JsonObject();
            p.addProperty("parentId", m.get("parentId").getAsInt());
            p.addProperty("infantId", Integer.parseInt(str(c, "id")));
            p.addProperty("nickname", str(m, "nickname"));
            p.addProperty("Relationship", str(m, "relationship"));
            p.addProperty("phone", str(m, "phone"));
            p.addProperty("card", str(m, "card"));
            p.addProperty("face", m.get("face").getAsInt());
            parents.add(p);
        }
        o.add("parent", parents);
        return HandheldApi.result("", o);
    }

    static Object[] updateInfantInfo(Store s, HandheldApi.Req r) {
        JsonObject c = r.childInGarden(r.need("bid"));
        String nation = r.opt("nation");
        String birthday = r.opt("birthday");
        String address = r.opt("ResidentAddress");
        if (nation == null && birthday == null && address == null) {
            throw new ApiError(702, "输入有误");
        }
        if (birthday != null) {
            LocalDate d;
            try {
                d = LocalDate.parse(birthday);
            } catch (DateTimeParseException e) {
                throw new ApiError(702, "输入有误");
            }
            if (d.isAfter(s.today)) {
                throw new ApiError(800, "出生日期不能晚于今天");
            }
            c.addProperty("birthday", d.toString());
        }
        if (nation != null) {
            if (nation.trim().isEmpty()) {
                throw new ApiError(702, "输入有误");
            }
            c.addProperty("nation", nation.trim());
        }
        if (address != null) {
            c.addProperty("residentAddress", address.trim());
        }
        return HandheldApi.result("修改成功", new JsonArray());
    }

    /** parent = "parentId-relationship-nickname-phone-cardNo": parentId 0 adds a family member, another id changes that one. */
    static Object[] updateParent(Store s, HandheldApi.Req r) {
        JsonObject c = r.childInGarden(r.need("bid"));
        String[] p = r.need("parent").split("-", -1);
        if (p.length < 4 || p[1].trim().isEmpty() || p[2].trim().isEmpty() || !p[3].trim().matches("1\\d{10}")) {
            throw new ApiError(702, "输入有误");
        }
        String card = p.length > 4 && !p[4].trim().equals("null") ? p[4].trim() : "";
        if (!card.matches("[0-9A-Za-z]{0,20}")) {
            throw new ApiError(702, "输入有误");
        }
        JsonArray family = c.getAsJsonArray("family");
        JsonObject member = null;
        for (JsonElement e : family) {
            JsonObject m = e.getAsJsonObject();
            if (str(m, "parentId").equals(p[0].trim())) {
                member = m;
            } else if (str(m, "phone").equals(p[3].trim())) {
                throw new ApiError(800, "该手机号已是家庭成员");
            }
        }
        if (p[0].trim().equals("0")) {
            int limit = s.gardenOf(c).get("parentLimited").getAsInt();
            if (limit >= 0 && family.size() >= limit) {
                throw new ApiError(800, "家长数量超过限制");
            }
            member = new JsonObject();
            member.addProperty("parentId", s.newId());
            member.addProperty("userId", "");
            member.addProperty("face", 0);
            family.add(member);
        } else if (member == null) {
            throw new ApiError(800, "该家长不存在");
        }
        member.addProperty("relationship", p[1].trim());
        member.addProperty("nickname", p[2].trim());
        member.addProperty("phone", p[3].trim());
        member.addProperty("card", card);
        if (str(member, "userId").isEmpty()) {
            JsonObject account = s.userByPhone(p[3].trim());
            member.addProperty("userId", account == null ? "" : str(account, "id"));
        }
        return HandheldApi.result("保存成功", new JsonArray());
    }

    private static JsonObject familyMember(Store s, HandheldApi.Req r, String parentId) {
        for (JsonObject c : s.childrenOf(r.user)) {
            for (JsonElement e : c.getAsJsonArray("family")) {
                if (str(e.getAsJsonObject(), "parentId").equals(parentId)) {
                    return e.getAsJsonObject();
                }
            }
        }
        throw new ApiError(800, "该家长不存在");
    }

    static Object[] saveFace(Store s, HandheldApi.Req r) {
        String parentId = r.need("userId");
        byte[] face;
        try {
            face = Base64.getMimeDecoder().decode(r.need("faceBase"));
        } catch (IllegalArgumentException e) {
            throw new ApiError(702, "输入有误");
        }
        if (face.length < 4) {
            throw new ApiError(702, "输入有误");
        }
        JsonObject member = familyMember(s, r, parentId);
        int audit = 0;
        for (JsonObject c : s.childrenOf(r.user)) {
            for (JsonElement e : c.getAsJsonArray("family")) {
                if (e.getAsJsonObject() == member) {
                    audit = s.gardenOf(c).get("auditParentFace").getAsInt();
                }
            }
        }
        member.addProperty("face", audit == 1 ? 3 : 1);
        member.addProperty("faceBase", r.need("faceBase"));
        s.log("face of parent " + parentId + " saved (" + face.length + " bytes)");
        return HandheldApi.result("上传成功", new JsonArray());
    }

    static Object[] getFace(Store s, HandheldApi.Req r) {
        JsonObject member = familyMember(s, r, r.need("userId"));
        int face = member.get("face").getAsInt();
        JsonObject o = new JsonObject();
        o.addProperty("faceBase", str(member, "faceBase"));
        o.addProperty("audit_status", face == 1 ? "1" : face == 3 ? "0" : face == 2 ? "2" : "");
        return HandheldApi.result("", o);
    }

    /** The garden's principals, and the class's teachers and the parents of its children. */
    static Object[] phoneBook(Store s, HandheldApi.Req r) {
        JsonObject child = r.child(r.need("bid"));
        JsonObject cls = s.classOf(child);
        JsonArray garden = new JsonArray();
        for (JsonElement e : s.gardenOf(child).getAsJsonArray("principals")) {
            garden.add(contact(e.getAsJsonObject()));
        }
        JsonArray teachers = new JsonArray();
        for (JsonElement e : cls.getAsJsonArray("teachers")) {
            teachers.add(contact(e.getAsJsonObject()));
        }
        JsonArray parents = new JsonArray();
        for (JsonObject c : s.children) {
            if (str(c, "classId").equals(str(cls, "id")) && "1".equals(str(c, "status"))) {
                for (JsonElement e : c.getAsJsonArray("family")) {
                    JsonObject m = e.getAsJsonObject();
                    JsonObject account = Store.byId(s.users, str(m, "userId"));
                    JsonObject o = new JsonObject();
                    o.addProperty("nickname", str(c, "nickName") + str(m, "relationship"));
                    o.addProperty("phone", str(m, "phone"));
                    o.addProperty("iconUrl", account == null ? Store.FILES + "/img/u_default.png" : str(account, "iconUrl"));
                    parents.add(o);
                }
            }
        }
        JsonObject c = new JsonObject();
        c.addProperty("name", s.className(cls));
        c.add("teacher", teachers);
        c.add("parent", parents);
        JsonArray classes = new JsonArray();
        classes.add(c);
        JsonObject data = new JsonObject();
        data.add("garden", garden);
        data.add("class", classes);
        return HandheldApi.result("", data);
    }

    private static JsonObject contact(JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("nickname", str(p, "nickname"));
        o.addProperty("phone", str(p, "phone"));
        o.addProperty("iconUrl", str(p, "iconUrl"));
        return o;
    }
}
