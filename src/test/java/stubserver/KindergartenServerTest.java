package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The server replacement's rules, through HTTP as ServerApi sends its calls (a form POST, signed). Own server, own data. */
public class KindergartenServerTest {

    private static KindergartenServer server;
    private static final OkHttpClient client = new OkHttpClient();

    @BeforeClass
    public static void start() {
        server = KindergartenServer.start("127.0.0.1", 0, 0);
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /** A login: user id (flag), token and device id, as the app keeps them. */
    private static String[] login(String phone, String password, String imei) throws Exception {
        JsonObject r = post("login", "phone", phone, "password", password, "imei", imei, "type", "parent");
        assertEquals(r.toString(), "Success", r.get("status").getAsString());
        JsonObject d = r.getAsJsonObject("data");
        return new String[] { d.get("flag").getAsString(), d.get("token").getAsString(), imei };
    }

    private static String hex(String algorithm, String s) throws Exception {
        StringBuilder out = new StringBuilder();
        for (byte b : MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8))) {
            out.append(String.format("%02x", b));
        }
        return out.toString();
    }

    /** A call signed as ServerApi.sign(loginToken, deviceId, timestamp) signs it. */
    private static JsonObject call(String[] session, String api, String... args) throws Exception {
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        String[] all = new String[args.length + 6];
        System.arraycopy(args, 0, all, 0, args.length);
        String sign = hex("MD5", hex("SHA-1", session[1] + session[2]) + ts);
        System.arraycopy(new String[] { "flag", session[0], "token", sign, "timestamp", ts }, 0, all, args.length, 6);
        return post(api, all);
    }

    private static JsonObject post(String api, String... args) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < args.length; i += 2) {
            if (args[i + 1] != null) {
                form.add(args[i], args[i + 1]);
            }
        }
        Request req = new Request.Builder().url(server.baseUrl() + "/public/api/Handheld/" + api).post(form.build()).build();
        try (Response resp = client.newCall(req).execute()) {
            return JsonParser.parseString(resp.body().string()).getAsJsonObject();
        }
    }

    private static int code(JsonObject r) {
        return r.get("code").getAsInt();
    }

    @Test
    public void loginIssuesTokenAndSignedCallsAreChecked() throws Exception {
        assertEquals(800, code(post("login", "phone", "13700000000", "password", "wrong", "imei", "x", "type", "parent")));
        String[] first = login("13700000000", "123456", null);
        assertEquals(200, code(call(first, "getQA")));
        assertEquals(804, code(call(new String[] { first[0], "not-the-token", null }, "getQA")));

        String[] second = login("13700000000", "123456", "other-device");
        assertEquals(803, code(call(first, "getQA")));
        assertEquals(200, code(call(second, "getQA")));
        call(second, "logout");
        assertEquals(804, code(call(second, "getQA")));
    }

    @Test
    public void noticeListsPageAndFilterByClassAndDate() throws Exception {
        String[] s = login("13800000000", "123456", "dev");
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        JsonArray page1 = call(s, "listNoticesOfClassNotice", "bid", "501", "rid", "201", "date", "1483200000-" + now, "page", "1", "pagesize", "1")
                .getAsJsonArray("data");
        JsonArray page2 = call(s, "listNoticesOfClassNotice", "bid", "501", "rid", "201", "date", "1483200000-" + now, "page", "2", "pagesize", "1")
                .getAsJsonArray("data");
        assertEquals("31", page1.get(0).getAsJsonObject().get("noticeId").getAsString());
        assertEquals("37", page2.get(0).getAsJsonObject().get("noticeId").getAsString());
        String lastThreeDays = (Long.parseLong(now) - 3 * 86400) + "-" + now;
        assertEquals(1, call(s, "listNoticesOfClassNotice", "bid", "501", "rid", "201", "date", lastThreeDays, "page", "1", "pagesize", "10")
                .getAsJsonArray("data").size());
        // Another class's notices are not this parent's; those of the class of a child who left say so.
        assertEquals(890, code(call(s, "listNoticesOfClassNotice", "bid", "503", "rid", "202", "date", "", "page", "1", "pagesize", "10")));
        assertEquals(800, code(call(login("13700000000", "123456", "dev"), "listNoticesOfClassNotice", "bid", "504", "rid", "202", "date", "", "page", "1", "pagesize", "10")));
    }

    @Test
    public void changesShowInLaterCalls() throws Exception {
        String[] s = login("13800000001", "123456", "dev");
        JsonObject added = call(s, "addPharmacy", "infantId", "501", "malady", "咳嗽", "dosage", "2ml", "instruction", "止咳糖浆",
                "useTime", "10:00|15:00", "useDay", "2", "comment", "饭后");
        String id = added.getAsJsonObject("data").get("newId").getAsString();
        JsonObject newest = call(s, "listPharmacy", "borc", "501", "yandm", "", "page", "1", "pagesize", "10")
                .getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(id, newest.get("id").getAsString());
        assertEquals("10:00|15:00", newest.get("UseTime").getAsString());

        // The date picker's yyyyMMdd is kept as yyyy-MM-dd; a child who left the garden can't be changed.
        assertEquals(200, code(call(s, "updateInfantInfo", "nation", "回族", "birthday", "20210507", "bid", "501")));
        assertEquals("2021-05-07", call(s, "getInfantInfo", "id", "501").getAsJsonObject("data").get("age").getAsString());
        String[] father = login("13800000000", "123456", "dev");
        assertEquals(890, code(call(father, "updateInfantInfo", "ResidentAddress", "新地址", "bid", "503")));
    }

    private static String loggedCode(String phone, String purpose) {
        String code = null;
        Pattern p = Pattern.compile("SMS to " + phone + " \\(" + purpose + "\\): 验证码 (\\d{6})");
        for (String line : server.store().logLines()) {
            Matcher m = p.matcher(line);
            if (m.find()) {
                code = m.group(1);
            }
        }
        return code;
    }

    @Test
    public void registerAndPasswordResetNeedTheLoggedSmsCode() throws Exception {
        String phone = "13600000009";
        assertEquals(800, code(post("forgetCode", "type", "parent", "phone", phone)));
        assertEquals(200, code(post("regcode", "unUse", null, "phone", phone)));
        String code = loggedCode(phone, "register");
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertEquals(800, code(post("register", "phone", phone, "password", "123456", "type", "parent", "code", wrong)));
        assertEquals(200, code(post("register", "phone", phone, "password", "123456", "type", "parent", "code", code)));
        assertEquals(800, code(post("regcode", "phone", phone)));
        login(phone, "123456", "dev");

        assertEquals(200, code(post("forgetCode", "type", "parent", "phone", phone)));
        code = loggedCode(phone, "forget");
        assertEquals(200, code(post("forgetPassword", "type", "parent", "phone", phone, "password", "abcdef", "code", code)));
        // A code is good once.
        assertEquals(800, code(post("forgetPassword", "type", "parent", "phone", phone, "password", "ghijkl", "code", code)));
        assertEquals(800, code(post("login", "phone", phone, "password", "123456", "imei", "dev", "type", "parent")));
        login(phone, "abcdef", "dev");
    }

    @Test
    public void uploadedAvatarIsServedAtTheUserIcon() throws Exception {
        String[] s = login("13700000000", "123456", "dev");
        JsonObject t = call(s, "updatePersonIcon").getAsJsonObject("data");
        byte[] jpeg = { (byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xe0, 1, 2, 3, 4 };
        try (Response bad = upload("bad-token", t.get("key").getAsString(), jpeg)) {
            assertEquals(401, bad.code());
        }
        try (Response ok = upload(t.get("token").getAsString(), t.get("key").getAsString(), jpeg)) {
            assertEquals(200, ok.code());
        }
        String icon = post("login", "phone", "13700000000", "password", "123456", "imei", "dev", "type", "parent")
                .getAsJsonObject("data").getAsJsonObject("detail").get("iconUrl").getAsString();
        assertTrue(icon, icon.endsWith("/files/" + t.get("key").getAsString()));
        try (Response img = client.newCall(new Request.Builder().url(icon + "?imageView2/0/w/300/h/300").build()).execute()) {
            assertEquals("image/jpeg", img.header("Content-Type"));
            assertEquals(jpeg.length, img.body().bytes().length);
        }
    }

    private static Response upload(String token, String key, byte[] file) throws Exception {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("token", token).addFormDataPart("key", key)
                .addFormDataPart("file", "a.jpg", RequestBody.create(MediaType.parse("application/octet-stream"), file)).build();
        return client.newCall(new Request.Builder().url(server.baseUrl() + "/upload").post(body).build()).execute();
    }

    @Test
    public void presencePortLogsLoginAndHeartbeats() throws Exception {
        try (Socket socket = new Socket("127.0.0.1", server.presencePort())) {
            OutputStream out = socket.getOutputStream();
            out.write(("{\"label\":\"login\",\"count\":1,\"item\":{\"first\":\"dev\",\"second\":\"AndroidPhone_x\"}}\n"
                    + "{\"label\":\"heartbeat\",\"count\":1,\"item\":{}}\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            long until = System.currentTimeMillis() + 5000;
            while (System.currentTimeMillis() < until && !server.store().logLines().toString().contains("presence heartbeat")) {
                Thread.sleep(20);
            }
        }
        String log = server.store().logLines().toString();
        assertTrue(log, log.contains("presence login") && log.contains("presence heartbeat"));
    }
}
