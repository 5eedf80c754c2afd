/*
 * Robolectric tests that feed push payloads to JPushReceiver through JPushInterface's deliver
 * hooks. They check what is stored in JPushDao and NoticeRecordDao, what is broadcast, and which
 * screen opens. AsyncTasks run on the calling thread and the main looper is drained after each
 * delivery, so every effect is visible as soon as message or open returns. Payloads are JSON with
 * jpushType, pushTime, extra and other; notice and mailbox extras hold an id and a time in
 * seconds. Every test starts from a fresh database.
 */
package com.evdalin.langyun_parent.Receiver;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.LoggedIn;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.TestServer;
import com.evdalin.langyun_parent.activity.AboutUsActivity;
import com.evdalin.langyun_parent.activity.MainActivity;
import com.evdalin.langyun_parent.activity.checkon.SignInActivity;
import com.evdalin.langyun_parent.activity.checkon.FaceDetailActivity;
import com.evdalin.langyun_parent.activity.content.MailActivity;
import com.evdalin.langyun_parent.activity.content.MailListActivity;
import com.evdalin.langyun_parent.activity.content.NoticeActivity;
import com.evdalin.langyun_parent.activity.content.NoticeListActivity;
import com.evdalin.langyun_parent.datamanager.entity.MailBox;
import com.evdalin.langyun_parent.activity.content.TakeOffDetailActivity;
import com.evdalin.langyun_parent.datamanager.entity.JPush;
import com.evdalin.langyun_parent.datamanager.entity.NoticeRecord;
import com.evdalin.langyun_parent.datamanager.sql.DBHelper;
import com.evdalin.langyun_parent.datamanager.sql.Dao.JPushDao;
import com.evdalin.langyun_parent.datamanager.sql.Dao.NoticeRecordDao;
import com.evdalin.langyun_parent.network.ServerApi;
import com.evdalin.langyun_parent.network.UserPrefs;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import stubserver.KindergartenServer;

import static com.evdalin.langyun_parent.activity.StartPageActivityTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Custom messages and tapped notifications, handed to JPushReceiver the way the push service hands them. */
@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {
    /**
     * Each pair is a push type and the record type its notices are saved under, for example
     * systemNotice with system. The last four pairs use the same name twice.
     */
    private static final String[][] NOTICES = {{"systemNotice", "system"}, {"edubureauNotice", "edubureau"},
            {"forGarden", "forGarden"}, {"inGarden", "inGarden"}, {"classNotice", "classNotice"}, {"askForLeave", "askForLeave"}};

    private Application app;
    /**
     * Notice time in seconds, 5 s ahead of the clock when the test object is made. The old notice
     * below is 3600*24*365 s, one year, earlier.
     */
    private final long now = System.currentTimeMillis() / 1000 + 5;

    /** A fresh process: the tables of this test's app, not of an earlier one in this JVM. */
    public static void freshDatabase() throws Exception {
        // DBHelper keeps its instance in the static field helper. Closing and clearing it, then
        // calling getDb, opens this test application's database right away.
        Field helper = DBHelper.class.getDeclaredField("helper");
        helper.setAccessible(true);
        if (helper.get(null) != null) {
            ((DBHelper) helper.get(null)).close();
        }
        helper.set(null, null);
        DBHelper.getInstance().getDb();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        freshDatabase();
        // Runnable::run makes every AsyncTask run on the thread that starts it. tearDown resets
        // this so other test classes get the normal executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    static String push(String type, String extra, String other) {
        JsonObject o = new JsonObject();
        o.addProperty("jpushType", type);
        o.addProperty("pushTime", System.currentTimeMillis() / 1000);
        // extra is added as a string property, so the notice JSON travels escaped inside the
        // payload rather than as a nested object.
        o.addProperty("extra", extra);
        o.addProperty("other", other);
        return o.toString();
    }

    static String notice(String id, long time) {
        // notice("c1", 100), for example, gives {"noticeId":"c1","time":"100"}, with the time
        // quoted as a string.
        return "{\"noticeId\":\"" + id + "\",\"time\":\"" + time + "\"}";
    }

    static String mail(String id, long time) {
        return "{\"messageboxId\":\"" + id + "\",\"time\":\"" + time + "\"}";
    }

    /**
     * Keeps only JPUSH broadcasts, listed by the type of the JPush they carry, and
     * MULT_PLACE_LOGIN, in send order.
     */
    private List<String> broadcast() {
        List<String> got = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("JPUSH".equals(i.getAction())) {
                got.add(((JPush) i.getSerializableExtra("JPUSH")).getJpushType());
            } else if ("MULT_PLACE_LOGIN".equals(i.getAction())) {
                got.add("MULT_PLACE_LOGIN");
            }
        }
        // Clearing the broadcasts means the next call sees only new ones.
        shadowOf(app).clearBroadcastIntents();
        return got;
    }

    private void message(String id, String json) {
        JPushInterface.deliverMessage(app, id, "", json);
        // Delivers the json as a custom message under this id, then runs the main looper so posted
        // broadcasts and writes finish.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void customMessagesAreStoredDeduplicatedAndBroadcast() {
        List<String> expected = new ArrayList<>();
        for (String[] n : NOTICES) {
            message("m-" + n[0], push(n[0], notice("n-" + n[0], now), ""));
            expected.add(n[0]);
        }
        message("m-mail", push("messageBox", mail("b1", now), "b1"));
        for (String service : new String[]{"versionUpdate", "pushChecking", "LangyunGardenDynamics", "multLogin", "faceAudited"}) {
            message("m-" + service, push(service, "{\"pid\":\"p1\"}", ""));
        }
        // The six notice types come first, then messageBox and three service types. multLogin
        // appears as MULT_PLACE_LOGIN, and faceAudited broadcasts nothing.
        expected.addAll(Arrays.asList("messageBox", "versionUpdate", "pushChecking", "LangyunGardenDynamics", "MULT_PLACE_LOGIN"));
        assertEquals(expected, broadcast());
        // The mailbox b1 is stored as new, while versionUpdate and faceAudited pushes leave no
        // stored row.
        assertTrue(JPushDao.getInstance().isNewMailbox("b1"));
        assertNull(JPushDao.getInstance().getLastJPushByType("versionUpdate"));
        assertNull(JPushDao.getInstance().getLastJPushByType("faceAudited"));

        // 已看过的通知（按各自的记录类型记下）再推一次，以及安装前的通知：不存也不广播
        for (String[] n : NOTICES) {
            NoticeRecordDao.getInstance().save(new NoticeRecord("n-" + n[0], n[1], now));
            message("m2-" + n[0], push(n[0], notice("n-" + n[0], now), ""));
        }
        // A classNotice one year old must be neither stored nor broadcast.
        message("m-old", push("classNotice", notice("n-old", now - 3600 * 24 * 365), ""));
        assertEquals(Collections.emptyList(), broadcast());
        for (String[] n : NOTICES) {
            // Each type still has exactly 1 stored push, so neither the repeats nor the old notice
            // added rows.
            assertEquals(n[0], 1, JPushDao.getInstance().getSumByType(n[0]));
        }

        // 读过的留言有新回复：整个留言又成未读
        JPushDao.getInstance().updateMailboxReadFlagById("b1", true);
        assertFalse(JPushDao.getInstance().isNewMailbox("b1"));
        // A second push for the same box b1, with a time 1 s later, counts as a second stored
        // messageBox push.
        message("m-mail2", push("messageBox", mail("b1", now + 1), "b1"));
        assertEquals(2, JPushDao.getInstance().getSumByType("messageBox"));
    }

    /**
     * Fakes what ActivityManager reports: one process of this app with the given importance, and
     * one task whose top activity is top.
     */
    private void runningApp(int importance, Class<?> top) {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = importance;
        shadowOf(am).setProcesses(Collections.singletonList(process));
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, top);
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    private Intent open(String id, String json) {
        JPushInterface.deliverNotificationOpened(app, id, json);
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the activity the opened notification started, or null when none was started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void openingANotificationMarksItReadAndOpensItsScreen() {
        int foreground = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        runningApp(foreground, MainActivity.class);
        for (String[] n : NOTICES) {
            String json = push(n[0], notice("n-" + n[0], now), "");
            // The message is stored first, so opening it must bring that type's unread count from
            // 1 back to 0.
            message("m-" + n[0], json);
            Intent started = open("m-" + n[0], json);
            // askForLeave opens TakeOffDetailActivity and every other notice type opens
            // NoticeActivity. The extras carry the notice id and the record type from NOTICES.
            Class<?> screen = n[0].equals("askForLeave") ? TakeOffDetailActivity.class : NoticeActivity.class;
            assertEquals(screen.getName(), started.getComponent().getClassName());
            assertEquals("n-" + n[0], started.getStringExtra("NOTICE_ID"));
            assertEquals(n[1], started.getStringExtra("NOTICE_TYPE"));
            assertEquals(0, JPushDao.getInstance().getSumByType(n[0]));
            assertFalse(NoticeRecordDao.getInstance().isNew("n-" + n[0], n[1], now));
        }
        assertEquals(AboutUsActivity.class.getName(), open("m-v", push("versionUpdate", "", "")).getComponent().getClassName());
        assertEquals(SignInActivity.class.getName(), open("m-s", push("pushChecking", "", "")).getComponent().getClassName());
        // A LangyunGardenDynamics notification starts no activity.
        assertNull(open("m-d", push("LangyunGardenDynamics", "", "")));

        // 留言页已在最上面：只标为已读，不再开一个
        runningApp(foreground, MailActivity.class);
        String mail = push("messageBox", mail("b2", now), "b2");
        message("m8", mail);
        // null confirms that no second mail screen was started.
        assertNull(open("m8", mail));
        assertFalse(JPushDao.getInstance().isNewMailbox("b2"));

        // 应用在后台：先调到前台，再开人脸审核页
        runningApp(ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND, MainActivity.class);
        Intent started = open("m9", push("faceAudited", "{\"pid\":\"p9\"}", ""));
        assertEquals(FaceDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("p9", started.getStringExtra("userId"));
        // The next started activity after the face screen must be MainActivity.
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    /** What LoginActivity keeps of a login. */
    private static KindergartenServer logIn() throws Exception {
        // Logs in with a fixed phone and keeps only the login data; the returned server gives
        // access to its request log.
        KindergartenServer server = TestServer.get();
        UserPrefs.getInstance().setCurrentChildIndex(-1);
        UserPrefs.getInstance().setLoginData(ServerApi.getInstance().login("13800000000", "123456", AppUtils.getDeviceId2(), "parent")
                .getData().get(0).getAsJsonObject().toString());
        return server;
    }

    private static int loads(KindergartenServer server, String api) {
        int n = 0;
        for (String line : server.store().logLines()) {
            // The space after the name keeps listNoticesOfClassNotice from also counting any
            // longer API name that starts with it.
            n += line.contains("/" + api + " ") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void aNoticeOfTheListsTypeReloadsItAndLeavingMarksTheTypeRead() throws Exception {
        final KindergartenServer server = logIn();
        // The count is taken first because the server's log is shared across tests.
        final int before = loads(server, "listNoticesOfClassNotice");
        ActivityController<NoticeListActivity> screen = Robolectric.buildActivity(NoticeListActivity.class,
                new Intent(app, NoticeListActivity.class).putExtra("NOTICE_TYPE", "classNotice")).setup();
        // Waits for the list's first load to reach the server and for every loader to finish.
        settle(() -> loads(server, "listNoticesOfClassNotice") == before + 1 && com.example.lx.commlib.AppState.runningLoaders.isEmpty());

        message("m-c1", push("classNotice", notice("c1", now), ""));
        message("m-g1", push("inGarden", notice("g1", now), ""));
        // The classNotice push makes the open classNotice list reload once more.
        settle(() -> loads(server, "listNoticesOfClassNotice") == before + 2);
        assertEquals(1, JPushDao.getInstance().getSumByType("classNotice"));

        screen.pause().stop().destroy();
        // Leaving the list clears the classNotice count, while the inGarden push stays unread.
        assertEquals(0, JPushDao.getInstance().getSumByType("classNotice"));
        assertEquals(1, JPushDao.getInstance().getSumByType("inGarden"));
    }

    @Test
    public void theMailboxListMarksAThreadWithANewMessage() throws Exception {
        logIn();
        MailListActivity screen = Robolectric.buildActivity(MailListActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listView)).getRefreshableView();
        // Waits until row 1 exists, so the checks below have a mailbox to use.
        settle(() -> list.getAdapter().getCount() > 1);
        ListAdapter rows = list.getAdapter();
        MailBox box = (MailBox) rows.getItem(1);
        // Before the push, the unread marker of row 1 is hidden.
        assertEquals(View.GONE, rows.getView(1, null, list).findViewById(R.id.tv_unread).getVisibility());

        message("m-new", push("messageBox", mail(box.getMessageboxId(), now), box.getMessageboxId()));
        // A push for that box's id makes a freshly built row 1 show the unread marker.
        assertEquals(View.VISIBLE, rows.getView(1, null, list).findViewById(R.id.tv_unread).getVisibility());

        // 点开这条留言：标为已读，打开留言页
        rows.getView(1, null, list).findViewById(R.id.layout_item).performClick();
        assertFalse(JPushDao.getInstance().isNewMailbox(box.getMessageboxId()));
        assertEquals(View.GONE, rows.getView(1, null, list).findViewById(R.id.tv_unread).getVisibility());
        assertEquals(MailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMessagesTabCountsUnreadPushesAndOpensTheLists() throws Exception {
        LoggedIn.parent("13800000000");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Opens the messages tab, so the view of the fragment tagged mainFragmentB exists.
        main.get().findViewById(R.id.tab_message).performClick();
        View tab = main.get().getFragmentManager().findFragmentByTag("mainFragmentB").getView();
        message("m-c1", push("classNotice", notice("c1", now), ""));
        // One classNotice push shows "1" on the class notice badge and makes the tab's unread dot
        // visible.
        assertEquals("1", ((TextView) tab.findViewById(R.id.unread_class_notice)).getText().toString());
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.unread_message).getVisibility());

        tab.findViewById(R.id.layout_class_notice).performClick();
        Intent list = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(NoticeListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("classNotice", list.getStringExtra("NOTICE_TYPE"));
        // 返回时主页面先回到前台，列表随后才关闭
        main.pause().resume();
        // After the pause and resume both badges are hidden again, as the list marks the type
        // read.
        assertEquals(View.GONE, tab.findViewById(R.id.unread_class_notice).getVisibility());
        assertEquals(View.GONE, main.get().findViewById(R.id.unread_message).getVisibility());

        tab.findViewById(R.id.layout_mailbox).performClick();
        assertEquals(MailListActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        tab.findViewById(R.id.layout_system_notice).performClick();
        // The system notice row passes the record type "system", not the push type systemNotice.
        assertEquals("system", shadowOf(main.get()).getNextStartedActivity().getStringExtra("NOTICE_TYPE"));
        // Waits for the loaders started in this test, so none run into the next one.
        LoggedIn.idle();
    }
}
