/*
 * Shared steps for the job tests: setting up state the way the app would leave it, opening
 * activities, and waiting on and driving what appears on screen. fresh() clears state left over
 * from an earlier test. loggedIn() logs in for real against the test server and then writes the
 * same preferences the login screen would. The wait helpers all go through settle(), which polls a
 * condition. The find-and-click helpers act straight on an activity's views.
 */
package com.evdalin.langyun_parent.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.TestServer;
import com.evdalin.langyun_parent.activity.StartPageActivityTest;
import com.evdalin.langyun_parent.datamanager.entity.ServerFeedBack;
import com.evdalin.langyun_parent.datamanager.entity.VersionEntity;
import com.evdalin.langyun_parent.network.ServerApi;
import com.evdalin.langyun_parent.network.UserPrefs;
import com.example.lx.commlib.AppState;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What a parent does on the screens, shared by the job tests. */
final class Ui {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private Ui() {
    }

    /** The server replacement, no loader left over from an earlier test, the permissions the login asks for. */
    static void fresh() {
        // Called only for its effect of making the shared test server available; the returned
        // value is not kept.
        TestServer.get();
        // Cleared while holding the list's own monitor, so a leftover loader from an earlier test
        // cannot be seen by the next one.
        synchronized (AppState.runningLoaders) {
            AppState.runningLoaders.clear();
        }
        // An empty VersionEntity resets any version data an earlier test stored.
        AppUtils.versionInfo = new VersionEntity();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** Logged in as the login screen leaves it (saved account, login data, current child chosen). */
    static void loggedIn(String phone, String pwd) throws Exception {
        fresh();
        // A real login call against the test server, with the device id the app itself would send.
        ServerFeedBack back = ServerApi.getInstance().login(phone, pwd, AppUtils.getDeviceId2(), "parent");
        // On failure the server's message becomes the assertion text; the status must be
        // "Success".
        assertEquals(back.getMsg(), "Success", back.getStatus());
        UserPrefs.getInstance().setFirstRun(false);
        UserPrefs.getInstance().setNeedSecretWarning(false);
        UserPrefs.getInstance().setCurrentChildIndex(-1);
        // Stores the first element of the response's data array as JSON text, the form the login
        // data is kept in.
        UserPrefs.getInstance().setLoginData(back.getData().get(0).getAsJsonObject().toString());
        // Placed after setLoginData, so the current user whose password is set reflects the login
        // just saved.
        AppUtils.getCurrentUser().setPwd(pwd);
        UserPrefs.getInstance().setFirstLogin(false);
        UserPrefs.getInstance().setLoginAccount(phone, pwd);
    }

    static <T extends Activity> T open(Class<T> cls) {
        // setup() takes the activity through create, start and resume, so its views are laid out
        // when it is returned.
        return Robolectric.buildActivity(cls).setup().get();
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static void settle(Callable<Boolean> done) throws Exception {
        StartPageActivityTest.settle(done);
    }

    /** Waits for the activity to start the next screen and returns its intent. */
    static Intent next(Activity activity, Class<?> expected) throws Exception {
        // A one-slot array lets the lambda write the intent it found.
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call sees the next start
        // and an earlier one is not seen twice.
        settle(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Waits until this text is the latest toast. */
    static void toast(String text) throws Exception {
        try {
            settle(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            assertEquals(text, ShadowToast.getTextOfLatestToast());
        }
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        View v = a.findViewById(id);
        // Fails with a clear message when the id is not on this screen, instead of a
        // NullPointerException.
        assertNotNull(v);
        v.performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static AlertDialog dialog() throws Exception {
        // Waits until the latest dialog exists and is still showing, so one dismissed earlier does
        // not count.
        settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Runs whatever the button handler posted before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static final int YES = DialogInterface.BUTTON_POSITIVE;
    static final int NO = DialogInterface.BUTTON_NEGATIVE;
}
