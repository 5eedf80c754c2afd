/*
 * Robolectric tests of LogReporter's upload flow against the stub log server. A user-started
 * upload gets a help number, uploads a zip of the extra log folder and completes; closed reporting
 * yields error 20 and no upload; an internal upload runs a task the server holds and schedules the
 * next query. Each test writes a file into the shared log folder and counts the server's uploads
 * first. It then waits either for the listener's final event or for the upload count to grow.
 */
package com.braroto.cmf.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.braroto.cmf.LogTestServer;
import com.lecloud.uploadservice.UploadStatusListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipFile;

import stubserver.LogServerApi;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogReporterTest {

    /**
     * Sent as app_id at init, expected back as the upload's appid field, and used to close
     * reporting and add tasks on the server.
     */
    private static final String APP_ID = "logtest";
    /**
     * Static, so the folder made by the first setUp is reused by every later test in the JVM; null
     * means init has not run yet.
     */
    private static File logDir;

    private LogServerApi server;

    /** Records the listener's calls as "help:N", "progress:N", "completed", "error:N". */
    static class Events implements UploadStatusListener {
        final List<String> list = new ArrayList<>();

        public void onCancelled(String id) { list.add("cancelled"); }
        public void onCompleted(String id) { list.add("completed"); }
        public void onError(String id, int code, String msg) { list.add("error:" + code); }
        public void onGetHelpNumber(String id, String number) { list.add("help:" + number); }
        public void onProgress(String id, int progress) { list.add("progress:" + progress); }

        /**
         * Returns "" before any callback, so settle's equals and startsWith checks work from the
         * start.
         */
        String last() {
            return list.isEmpty() ? "" : list.get(list.size() - 1);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Runs every test so the URL properties point at the shared server before any upload
        // starts.
        server = LogTestServer.get();
        // LogReporter is a process singleton: its log folder and app id are the same for every test.
        if (logDir == null) {
            logDir = Files.createTempDirectory("player_logs").toFile();
            HashMap<String, String> params = new HashMap<>();
            params.put("app_id", APP_ID);
            params.put("uid", "u1");
            params.put(LogReporter.OTHER_LOG_DIRS, logDir.getAbsolutePath());
            LogReporter.init(RuntimeEnvironment.getApplication(), params);
        }
    }

    /**
     * Polls for up to 10 s. Each 20 ms it sleeps and then runs the main looper's queued tasks, so
     * callbacks posted there reach Events. It stops at "completed" or any "error:..." entry; on
     * timeout it just returns and leaves the assertions to fail.
     */
    private static void settle(Events events) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end
                && !(events.last().equals("completed") || events.last().startsWith("error"))) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void startUploadGetsHelpNumberUploadsZipAndCompletes() throws Exception {
        File log = new File(logDir, "player.log");
        Files.write(log.toPath(), "播放日志".getBytes(StandardCharsets.UTF_8));
        // The server's upload list is shared across tests, so only the entries after this count
        // belong to this test.
        int before = server.uploads().size();

        Events events = new Events();
        String id = LogReporter.getInstance().startUpload(false, null, "用户反馈", events);
        settle(events);

        assertTrue(id != null && !id.isEmpty());
        assertTrue(events.list.toString(), events.list.get(0).startsWith("help:"));
        // The last two events must be progress:100 followed by completed.
        assertEquals("progress:100", events.list.get(events.list.size() - 2));
        assertEquals("completed", events.last());

        assertEquals(before + 1, server.uploads().size());
        LogServerApi.Upload upload = server.uploads().get(before);
        // substring(5) strips the "help:" prefix, so the help number must equal the upload's
        // sessionid field.
        assertEquals(events.list.get(0).substring(5), upload.fields.get("sessionid"));
        assertEquals(APP_ID, upload.fields.get("appid"));
        assertEquals("u1", upload.fields.get("uid"));
        try (ZipFile zip = new ZipFile(upload.file)) {
            // The zip keeps the log folder's own name as a directory. With a temp folder named
            // player_logs123, the entry is "player_logs123/player.log".
            String entry = logDir.getName() + File.separator + "player.log";
            assertEquals("播放日志", new String(zip.getInputStream(zip.getEntry(entry)).readAllBytes(), StandardCharsets.UTF_8));
        }
        // uploaded files are deleted once the upload succeeds
        assertFalse(log.exists());
    }

    @Test
    public void refusedSessionReportsErrorCode20() throws Exception {
        Files.write(new File(logDir, "player.log").toPath(), "x".getBytes(StandardCharsets.UTF_8));
        int before = server.uploads().size();
        // Reporting is reopened in finally, so the later tests on the shared server can still
        // upload.
        server.setReportingClosed(APP_ID, true);
        try {
            Events events = new Events();
            LogReporter.getInstance().startUpload(false, null, "用户反馈", events);
            settle(events);
            // error:20 must be the only event: no help number and no progress come before it.
            assertEquals("[error:20]", events.list.toString());
            assertEquals(before, server.uploads().size());
        } finally {
            server.setReportingClosed(APP_ID, false);
        }
    }

    @Test
    public void internalUploadRunsTheServersTask() throws Exception {
        Files.write(new File(logDir, "task.log").toPath(), "y".getBytes(StandardCharsets.UTF_8));
        // The returned id must reappear as the suffix of the uploaded file name.
        long taskId = server.addTask(APP_ID, 1, 60);
        int before = server.uploads().size();

        // The listener is null here, so the test waits on the server's upload count instead of
        // settle.
        LogReporter.getInstance().startUpload(true, null, "日志上报任务定时自动上报", null);
        long end = System.currentTimeMillis() + 10000;
        while (server.uploads().size() == before && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }

        assertEquals(before + 1, server.uploads().size());
        // With task id 7, for example, the file name must end in "_7.zip".
        assertTrue(server.uploads().get(before).fields.get("filename").endsWith("_" + taskId + ".zip"));
        // the server's query interval schedules the next task query
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Only checks that some alarm is pending after the upload.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }
}
