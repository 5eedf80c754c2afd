/*
 * Checks BindService, the service MainActivity starts after login. It must connect to the test
 * server's presence socket, send a login and heartbeats, and react to session codes returned by
 * ordinary API calls. The first test logs in through the start page so that MainActivity gets the
 * real intent, then runs the service through a ServiceController. The second test first points the
 * service at a closed port to check that it connects again. Progress is read from the server's log
 * lines, counted before and after each step so that earlier entries do not count.
 */
package com.evdalin.langyun_parent.service;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.LoggedIn;
import com.evdalin.langyun_parent.TestServer;
import com.evdalin.langyun_parent.activity.MainActivity;
import com.evdalin.langyun_parent.activity.MultLoginRemindActivity;
import com.evdalin.langyun_parent.activity.StartPageActivity;
import com.evdalin.langyun_parent.network.ServerApi;
import com.evdalin.langyun_parent.network.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.TimerTask;

import stubserver.KindergartenServer;

import static com.evdalin.langyun_parent.activity.StartPageActivityTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The presence socket MainActivity opens after login, and the session broadcasts its service handles. */
@RunWith(RobolectricTestRunner.class)
public class BindServiceTest {

    /**
     * Counts log lines that begin with text; tests compare the count before and after a step
     * instead of expecting a fixed number.
     */
    private static int count(KindergartenServer server, String text) {
        int n = 0;
        for (String line : server.store().logLines()) {
            if (line.startsWith(text)) {
                n++;
            }
        }
        return n;
    }

    private static String signed(String api) throws Exception {
        // The timestamp is in seconds, and the sign covers the current user's token, the device id
        // and that timestamp.
        String ts = System.currentTimeMillis() / 1000 + "";
        String sign = ServerApi.getInstance().sign(AppUtils.getCurrentUser().getToken(), AppUtils.getDeviceId2(), ts);
        // Returns only the reply's code as a string, the value the test checks below (805, 803).
        return ServerApi.getInstance().replyNotice("1", api, "好的", "1", AppUtils.getCurrentUser().getUserId(), sign, ts).getCode() + "";
    }

    @Test
    public void mainActivityConnectsSendsLoginAndHeartbeatsAndHandlesSessionBroadcasts() throws Exception {
        final KindergartenServer server = TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        // Grants the permissions and presets the first-run flag, the first-login flag and the
        // saved account, so the splash can log in and start its next screen without user steps.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserPrefs.getInstance().setFirstRun(false);
        UserPrefs.getInstance().setFirstLogin(false);
        UserPrefs.getInstance().setLoginAccount("13800000001", "123456");
        StartPageActivity splash = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        final Intent[] next = new Intent[1];
        // Keeps the started intent in an array so the lambda can write it; the wait ends once the
        // splash has started its next screen.
        settle(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();

        // Robolectric only records MainActivity's service start, so the service is built and
        // started by hand from that intent.
        Intent started = shadowOf(main).getNextStartedService();
        assertEquals(BindService.class.getName(), started.getComponent().getClassName());
        final int logins = count(server, "presence login");
        ServiceController<BindService> controller = Robolectric.buildService(BindService.class, started).create().startCommand(0, 1);
        // The login count is taken before the service starts, so only a new login passes.
        settle(() -> count(server, "presence action") > 0 && count(server, "presence login") > logins);
        assertTrue(server.store().logLines().toString().contains("BrightcloudAppparent_"));

        // 30 秒一次的心跳：由计时器执行它的任务
        Field task = BindService.class.getDeclaredField("heartbeatTask");
        task.setAccessible(true);
        final int beats = count(server, "presence heartbeat");
        ((TimerTask) task.get(controller.get())).run();
        settle(() -> count(server, "presence heartbeat") == beats + 1);

        // 805：没有权限的提示；803：帐号在别处登录，转到提醒页
        assertEquals("805", signed("system"));
        // Runs what was posted to the main looper so the reaction to the code can be seen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您没有该功能权限，请联系园长开通", ShadowToast.getTextOfLatestToast());
        // Logging the same account in with another device id makes the next signed call answer
        // 803, which leads to MultLoginRemindActivity.
        ServerApi.getInstance().login("13800000001", "123456", "another-phone", "parent");
        assertEquals("803", signed("messageBox"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MultLoginRemindActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        controller.destroy();
    }

    /** Without the phone's device id (Android 10 and later) and after a refused first connect, the login still goes out. */
    @Test
    public void connectsAgainAfterAFailedConnectAndLogsInWithoutThePhoneId() throws Exception {
        final KindergartenServer server = TestServer.get();
        LoggedIn.parent("13800000001");
        int closed;
        // Opening a server socket on port 0 gets a free port; closing it at once leaves a port
        // nothing listens on, so the service's first connect is refused.
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
            closed = free.getLocalPort();
        }
        // The finally block restores the real presence port even if the wait fails, so the retry
        // reaches the server.
        System.setProperty("langyun.presence.port", String.valueOf(closed));
        final int logins = count(server, "presence login");
        ServiceController<BindService> controller;
        try {
            controller = Robolectric.buildService(BindService.class).create();
            Field thread = BindService.class.getDeclaredField("connectThread");
            thread.setAccessible(true);
            // Waits until the service clears connectThread, that is, until the refused attempt has
            // ended.
            settle(() -> thread.get(controller.get()) == null);
        } finally {
            System.setProperty("langyun.presence.port", String.valueOf(server.presencePort()));
        }
        // Moves the main looper clock 30 seconds ahead so that a retry queued there can run
        // against the restored port.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        settle(() -> count(server, "presence login") > logins);
        controller.destroy();
    }
}
