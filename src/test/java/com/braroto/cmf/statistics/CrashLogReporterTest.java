/*
 * Robolectric tests of CrashLogReporter: dump files in the player's dump folder are zipped and
 * uploaded as crash reports over Wi-Fi and then deleted, and nothing is sent over mobile data.
 * Each test sets the active network through the ConnectivityManager shadow, writes dumps, and
 * calls startReportTask. It then polls for up to 10 s until the dumps are gone. Finally it
 * compares the stub server's upload count with the count taken before.
 */
package com.braroto.cmf.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.braroto.cmf.LogTestServer;
import com.braroto.cmf.plugin.PluginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import stubserver.LogServerApi;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashLogReporterTest {

    private Application app;
    private LogServerApi server;

    @Before
    public void setUp() throws Exception {
        // LogTestServer.get runs before doInit, so the crash URL property already points at the
        // stub server.
        server = LogTestServer.get();
        app = RuntimeEnvironment.getApplication();
        CrashLogReporter.doInit(app);
    }

    private void connect(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks the given network type, for example TYPE_WIFI or TYPE_MOBILE, as the connected
        // active network, with subtype 0.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private File dump(String name, String content) throws Exception {
        // mkdirs creates the dump folder on the first call; writing overwrites a dump of the same
        // name.
        File dir = new File(PluginManager.getLecPlayerDmpLogPath(app));
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void uploadsEachDumpOverWifiAndDeletesIt() throws Exception {
        connect(ConnectivityManager.TYPE_WIFI);
        File dump = dump("core.dmp", "dump data");
        // ctime is expected in whole seconds, so 5999 ms from lastModified becomes "5".
        long crashTime = dump.lastModified() / 1000;
        int before = server.uploads().size();

        // true means a report task was started for the pending dumps.
        assertTrue(CrashLogReporter.getInstance().startReportTask());
        long end = System.currentTimeMillis() + 10000;
        while (dump.exists() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }

        assertFalse(dump.exists());
        assertEquals(before + 1, server.uploads().size());
        LogServerApi.Upload upload = server.uploads().get(before);
        // The upload must arrive on the server's crash endpoint, with act pf, cdesc dmp and the
        // dump's own file name inside the zip.
        assertEquals("crash", upload.kind);
        assertEquals("pf", upload.fields.get("act"));
        assertEquals("dmp", upload.fields.get("cdesc"));
        assertEquals(String.valueOf(crashTime), upload.fields.get("ctime"));
        try (ZipFile zip = new ZipFile(upload.file)) {
            assertNotNull(zip.getEntry("core.dmp"));
        }
    }

    @Test
    public void dumpsSentTogetherAllArriveAndAreDeleted() throws Exception {
        connect(ConnectivityManager.TYPE_WIFI);
        // File.delete removes a directory only when it is empty, so this clears a leftover zip
        // folder from an earlier test only if nothing is in it.
        new File(app.getCacheDir(), "upload").delete(); // a fresh install has no zip folder yet
        File first = dump("a.dmp", "dump a");
        File second = dump("b.dmp", "dump b");
        int before = server.uploads().size();
        // the two uploads meet where a compressor finds no zip folder, as they can on a device
        CyclicBarrier together = new CyclicBarrier(2);
        // Robolectric writes log lines to ShadowLog.stream. This stream prints nothing and only
        // hooks that one message; a barrier timeout or interrupt is ignored, so a lone thread goes
        // on after 2 s.
        ShadowLog.stream = new PrintStream(System.out) {
            @Override
            public void println(String line) {
                if (line.contains("not exist, now create it")) {
                    try {
                        together.await(2, TimeUnit.SECONDS);
                    } catch (Exception ignored) {
                    }
                }
            }
        };

        assertTrue(CrashLogReporter.getInstance().startReportTask());
        long end = System.currentTimeMillis() + 10000;
        while ((first.exists() || second.exists()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Setting the stream back to null stops later tests from blocking on this barrier.
        ShadowLog.stream = null;

        assertFalse(first.exists());
        assertFalse(second.exists());
        // Two dumps must give two separate uploads, with neither lost while the zip folder is
        // created.
        assertEquals(before + 2, server.uploads().size());
    }

    @Test
    public void mobileDataReportsNothing() throws Exception {
        connect(ConnectivityManager.TYPE_MOBILE);
        File dump = dump("player.dmp", "dump data");
        int before = server.uploads().size();

        // Over mobile data no task starts. The 300 ms sleep gives any stray worker time before the
        // test checks that the dump remains and nothing was sent.
        assertFalse(CrashLogReporter.getInstance().startReportTask());
        Thread.sleep(300);

        assertTrue(dump.exists());
        assertEquals(before, server.uploads().size());
    }
}
