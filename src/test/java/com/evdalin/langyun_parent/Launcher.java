/*
 * Drives the main looper in 100 ms steps. After each step it starts at most one pending service
 * and one pending activity, and collects the activities in start order. When time runs out, the
 * last activity that is neither finishing nor destroyed counts as the screen reached. Its visible
 * texts are printed, then any dialog still showing and the latest toast.
 */
package com.evdalin.langyun_parent;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start with Robolectric as the Android host (`mvn -q test -Dtest=Launcher`): uses the server replacement
 * -Dlangyun.api.base names, or one on 127.0.0.1 (-Dlangyun.server.port, default 8080) if one runs there, else starts one; then does what Android does
 * at a launch and no more: the Application (made by Robolectric from the manifest), the permissions the manifest
 * asks for granted, the manifest's launcher activity created, every activity and service it starts created in turn, the main
 * looper run for -Dlauncher.seconds (default 10); then prints the screen it reached.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() throws Exception {
        // Picks the server before any activity starts, so the screens' requests go to it.
        useServer();
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        PackageInfo info = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        // requestedPermissions is null when the manifest asks for none, so granting is skipped.
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
        Intent launch = pm.getLaunchIntentForPackage(app.getPackageName());
        List<Activity> started = new ArrayList<>();
        started.add(start(launch));
        // Long.getLong falls back to 10, giving 10 × 1000 = 10000 ms of run time.
        long end = System.currentTimeMillis() + Long.getLong("launcher.seconds", 10) * 1000;
        while (System.currentTimeMillis() < end) {
            // idleFor advances the looper clock by 100 ms, so delayed posts such as splash timers
            // fire as time passes.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            // Each started service is built, created, and given one startCommand with flags 0 and
            // start id 1. Intents without a component are skipped.
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null && service.getComponent() != null) {
                System.out.println("=== start service " + service.getComponent().getClassName());
                Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
                        .create().startCommand(0, 1);
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                started.add(start(next));
            } else {
                // Sleeps only when no activity was started, giving real worker threads time before
                // the next step.
                Thread.sleep(50);
            }
        }
        Activity top = null;
        // A later activity overwrites top, so the most recently started live one wins.
        for (Activity a : started) {
            if (!a.isFinishing() && !a.isDestroyed()) {
                top = a;
            }
        }
        System.out.println("=== screen: " + (top == null ? "(none)" : top.getClass().getName()));
        if (top != null) {
            printTexts(top.getWindow().getDecorView(), "  ");
        }
        // Only the latest dialog is checked, and only when it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("=== dialog:");
            printTexts(dialog.getWindow().getDecorView(), "  ");
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("=== last toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static Activity start(Intent intent) throws Exception {
        System.out.println("=== start " + intent.getComponent().getClassName());
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, postCreate, resume and visible, as a
        // real launch does.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The server replacement -Dlangyun.api.base names, else one running on the port given, else one started here. */
    private static void useServer() {
        // A base given on the command line is used as it is, and none of the other properties are
        // set here.
        if (System.getProperty("langyun.api.base") != null) {
            return;
        }
        int port = Integer.getInteger("langyun.server.port", 8080);
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", port), 500);
            String base = "http://127.0.0.1:" + port;
            System.setProperty("langyun.api.base", base + "/public/api");
            System.setProperty("langyun.version.url", base + "/public/index.php/Api/v1/index");
            System.setProperty("langyun.presence.host", "127.0.0.1");
            // The presence port comes from its own property, defaulting to 8910, not from the HTTP
            // port.
            System.setProperty("langyun.presence.port", String.valueOf(Integer.getInteger("langyun.presence.port", 8910)));
            System.setProperty("qiniu.upload.url", base + "/upload");
            System.setProperty("langyun.privacy.url", base + "/public/api/html5/parentprivacy.html");
            System.out.println("=== server replacement running at " + base);
        } catch (Exception e) {
            // Any failure to connect, including a timeout, starts the stub server inside this JVM
            // instead.
            TestServer.get();
        }
    }

    private static void printTexts(View view, String indent) {
        // isShown is false when the view or any ancestor is hidden, so whole hidden subtrees are
        // skipped. Texts print depth first in child order, all at the same indent.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
