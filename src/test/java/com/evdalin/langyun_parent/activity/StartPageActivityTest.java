/*
 * Drives the launcher activity through Robolectric against the stub server and checks where it
 * goes next: to the guide on a first run, to the guide after the upgrade dialog is dismissed, or
 * to the main screen when a saved account logs in. The loaders run on worker threads, so settle
 * alternates sleeping with idling the main looper until a condition holds. nextStarted builds on
 * settle to wait for the next started activity, and other test classes reuse settle.
 */
package com.evdalin.langyun_parent.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.fragment.main.MainFragmentA;
import com.evdalin.langyun_parent.TestServer;
import com.evdalin.langyun_parent.datamanager.entity.VersionEntity;
import com.evdalin.langyun_parent.network.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher: splash, version check, then the guide on a first run or auto-login into the home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartPageActivityTest {

    @Before
    public void setUp() {
        // Starting the server here also sets the system properties the launcher uses for its
        // version check and login.
        TestServer.get();
    }

    /** Idles the main looper while the loaders' worker threads run, until the condition holds. */
    public static void settle(Callable<Boolean> done) throws Exception {
        // The first 600 ms idle runs delayed main-thread posts. The loop then polls every 20 ms,
        // idling after each sleep so results posted back from worker threads are handled, and
        // fails after 15 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            assertTrue("screen did not settle", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static Intent nextStarted(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        // The one-element array lets the lambda hand the intent out; getNextStartedActivity
        // removes it from Robolectric's queue, so it is kept the moment it is seen.
        settle(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void firstRunOpensTheGuide() throws Exception {
        StartPageActivity splash = Robolectric.buildActivity(StartPageActivity.class).setup().get();

        Intent next = nextStarted(splash);

        assertEquals(GuideFragmentActivity.class.getName(), next.getComponent().getClassName());
        // The splash must finish itself once it moves on.
        assertTrue(splash.isFinishing());
    }

    /** An older installed version: the upgrade dialog, closed with Back, still goes on to the guide. */
    @Test
    public void upgradeDialogClosedWithBackGoesOn() throws Exception {
        // Lowering the installed versionName to "0.9" makes the offered version newer so the
        // dialog appears. Both this and AppUtils.versionInfo are restored in finally because they
        // outlive the test.
        PackageInfo installed = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        String version = installed.versionName;
        installed.versionName = "0.9";
        VersionEntity offered = AppUtils.versionInfo;
        try {
            StartPageActivity splash = Robolectric.buildActivity(StartPageActivity.class).setup().get();
            settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());

            // Back on the dialog, not one of its buttons, is the path under test; the launcher
            // must still continue.
            ShadowAlertDialog.getLatestAlertDialog().onBackPressed();

            Intent next = nextStarted(splash);
            assertEquals(GuideFragmentActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            installed.versionName = version;
            AppUtils.versionInfo = offered;
        }
    }

    @Test
    public void savedAccountLogsInToTheHomeScreen() throws Exception {
        // Marking first run and first login as done, with saved credentials, sends the launcher to
        // auto-login instead of the guide; the two permissions are already granted.
        UserPrefs.getInstance().setFirstRun(false);
        UserPrefs.getInstance().setFirstLogin(false);
        UserPrefs.getInstance().setLoginAccount("13800000000", "123456");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StartPageActivity splash = Robolectric.buildActivity(StartPageActivity.class).setup().get();

        Intent next = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000000", AppUtils.getCurrentUser().getUserTel());

        // 首页加载后：标题为幼儿园名称，动态列表有内容
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // settle waits until the garden name is no longer empty, which shows the home data has
        // arrived.
        final MainFragmentA home = (MainFragmentA) main.getFragmentManager().findFragmentByTag("mainFragmentA");
        settle(() -> !"".equals(main.getGardenName()));
        assertEquals("阳光幼儿园", main.getGardenName());
        // More than two adapter items means the dynamic list received rows.
        assertTrue(home.getListView().getRefreshableView().getAdapter().getCount() > 2);
    }
}
