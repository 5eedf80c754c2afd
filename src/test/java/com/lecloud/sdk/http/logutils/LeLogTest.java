/*
 * Exercises the file logger through LeLog against Robolectric's shadowed external storage. setUp
 * fakes a mounted card with free space and wipes earlier logs. logAndRead logs a line and polls
 * until the background writer has put it into one of today's numbered .html files, and grow
 * inflates files to push the logger's size rules. The tests cover where the day folder lives, how
 * lines are escaped, rotation at one megabyte, and pruning of older days and surplus files.
 */
package com.lecloud.sdk.http.logutils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LeLogTest {

    private static final long MB = 1024 * 1024;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // The logger reads this static context to build its folder path, so it has to be set
        // before anything is logged.
        LeFileLogger.applicationContext = app;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 100 MB free, above the logger's 20 MB floor
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 51200, 25600, 25600);
        // Deletes whatever an earlier test left, so every test starts from an empty log root and
        // from 000.html.
        LeLog.clearLog();
    }

    /**
     * Folder name for the day daysBack before today in yyyyMMdd form, the same form as the last
     * segment of getLogFolder; 0 gives today.
     */
    private static String day(int daysBack) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -daysBack);
        return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
    }

    /** Logs a line and waits for the writer thread to put it into the given file of today. */
    private static String logAndRead(String name, String line) throws Exception {
        LeLog.dPrint("player", line);
        File file = new File(LeFileLogger.getLogFolder(), name);
        // Polls every 20 ms for up to five seconds and returns the whole file text once the line
        // shows up; a file that does not exist yet is simply retried.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            if (file.exists()) {
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                if (text.contains(line)) {
                    return text;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError(line + " not written to " + file);
    }

    /**
     * Sets the length without writing any lines, so a file can cheaply be made to look full to the
     * logger.
     */
    private static void grow(File file, long size) throws Exception {
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(size);
        }
    }

    @Test
    public void writesTheDaysFileUnderExternalStorage() throws Exception {
        LeLog.dPrint("player", "first <b>line</b>");
        // Only the second line is waited for; the first is expected to be in the same file by
        // then.
        String text = logAndRead("000.html", "second");

        File root = LeFileLogger.getLogRoot();
        assertEquals(new File(Environment.getExternalStorageDirectory(),
                "Android/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/lelog"), root);
        assertEquals(new File(root, day(0)), LeFileLogger.getLogFolder());
        assertTrue(text.startsWith("<header><meta"));
        assertTrue(text, text.contains("<font color =\"blue\">"));
        // Spaces in the thread name are escaped like any other text, so the expected tag is built
        // the same way.
        assertTrue(text, text.contains("[player][" + Thread.currentThread().getName().replace(" ", "&nbsp;") + "-"));
        // Spaces become &nbsp; and angle brackets become &lt; and &gt;, so logged markup shows up
        // as text.
        assertTrue(text, text.contains("first&nbsp;&lt;b&gt;line&lt;/b&gt;"));
    }

    @Test
    public void rotatesToTheNextFileOnceTheNewestReachesOneMegabyte() throws Exception {
        logAndRead("000.html", "a");
        // Exactly 1 MB is enough: with the newest file at that size, the next line starts
        // 001.html.
        grow(new File(LeFileLogger.getLogFolder(), "000.html"), MB);

        logAndRead("001.html", "b");
        // with two files present the newest, 001, keeps taking lines
        logAndRead("001.html", "c");

        assertArrayEquals(new String[]{"000.html", "001.html"}, sorted(LeFileLogger.getLogFolder().list()));
        // The file offered for posting is the older of the two, not the one still being written.
        assertEquals("000.html", LeFileLogger.getPostFile().getName());
    }

    @Test
    public void keepsOnlyTodayAndYesterdayAndFreesPastTheCap() throws Exception {
        File root = LeFileLogger.getLogRoot();
        File old = new File(root, day(2));
        File yesterday = new File(root, day(1));
        old.mkdirs();
        yesterday.mkdirs();
        Files.write(new File(old, "000.html").toPath(), new byte[]{1});
        grow(new File(yesterday, "000.html"), 5 * MB);

        // Logging triggers the cleanup: the folder from two days back is removed while yesterday's
        // survives.
        logAndRead("000.html", "x");
        assertFalse(old.exists());
        assertTrue(yesterday.exists());

        // past the 8 MB cap the other days go first, then all but today's five newest files
        for (int i = 1; i <= 6; i++) {
            // Adds 001 to 006 at 1.5 MB each; with yesterday's 5 MB the total is about 14 MB, well
            // past the 8 MB cap.
            grow(new File(LeFileLogger.getLogFolder(), String.format("%03d.html", i)), 3 * MB / 2);
        }
        // Worked through: yesterday's 5 MB goes first, leaving about 9 MB of today's files. That
        // is still over the cap, so only the five newest, 002 to 006 at 7.5 MB, are kept, and 000
        // and 001 are deleted.
        LeLog.freeLogFiles();
        assertFalse(yesterday.exists());
        assertArrayEquals(new String[]{"002.html", "003.html", "004.html", "005.html", "006.html"},
                sorted(LeFileLogger.getLogFolder().list()));

        LeLog.clearLog();
        // clearLog removes the root folder itself, not just its contents.
        assertFalse(root.exists());
    }

    /**
     * File.list gives no order, so the names are sorted in place before comparing.
     */
    private static String[] sorted(String[] names) {
        Arrays.sort(names);
        return names;
    }
}
