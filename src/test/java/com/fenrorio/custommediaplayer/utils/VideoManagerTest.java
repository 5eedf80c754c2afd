/*
 * Tests VideoManager's download cache against a local HTTP server that answers every path with
 * 2048 zero bytes in two 1024-byte writes, holding "slow" paths after the first write until the
 * release latch opens. manager() turns the download engine on, sets a one-day expiry and a cache
 * directory under the app's cache dir; waitFor polls getDownloadCount until it reaches zero. The
 * tests cover caching on first play, cancelling, the Wi-Fi check and expiry cleanup.
 */
package com.fenrorio.custommediaplayer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoManagerTest {

    private HttpServer http;
    private String url;
    private final CountDownLatch release = new CountDownLatch(1);
    private File dir;

    @Before
    public void setUp() throws Exception {
        // a file host whose "slow.mp4" waits until the test lets it finish
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            // A length of 0 makes the server use chunked encoding, so the body size need not be
            // known up front.
            ex.sendResponseHeaders(200, 0);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(new byte[1024]);
                out.flush();
                if (ex.getRequestURI().getPath().contains("slow")) {
                    // Blocks this handler thread until the test or tearDown counts the latch down.
                    release.await();
                }
                out.write(new byte[1024]);
            } catch (Exception e) {
                // the client went away
            }
        });
        http.start();
        // Port 0 in create lets the system pick a free port, read back here to build url.
        url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "llplayer");
        dir.mkdirs();
    }

    @After
    public void tearDown() {
        // Opening the latch first frees any handler still blocked on a slow download before the
        // server stops.
        release.countDown();
        http.stop(0);
    }

    private VideoManager manager(boolean wifiCheck) {
        // Every test goes through this chain, so each one sets all the options again on the object
        // getInstance returns.
        return VideoManager.getInstance().initApp(RuntimeEnvironment.getApplication())
                .enableDownloadEngine(true).enableWifiCheck(wifiCheck).setVideoExpireDays(1)
                .setVideoSavedPath(dir.getPath() + File.separator);
    }

    private static void waitFor(VideoManager manager) throws InterruptedException {
        // Waits up to 250 × 20 ms = 5 s; on timeout it returns quietly and leaves the asserts to
        // fail.
        for (int i = 0; i < 250 && manager.getDownloadCount() > 0; i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void cachesAPlayedVideoAndPlaysItLocallyNextTime() throws Exception {
        VideoManager manager = manager(false);
        // The first request still gets the remote URL while the download runs; once it ends, the
        // same call gives a path in dir holding both 1024-byte writes.
        assertEquals(url + "a.mp4", manager.getPlayUrl(url + "a.mp4"));
        waitFor(manager);
        String local = manager.getPlayUrl(url + "a.mp4");
        assertTrue(local, local.startsWith(dir.getPath()));
        assertEquals(2048, new File(local).length());
    }

    @Test
    public void cancelAllDownloadsStopsThem() throws Exception {
        VideoManager manager = manager(false);
        manager.getPlayUrl(url + "slow.mp4");
        // Gives the download time to start and stall on the latch, so exactly one is in progress.
        Thread.sleep(200);
        assertEquals(1, manager.getDownloadCount());
        manager.cancelAllDownloads();
        assertEquals(0, manager.getDownloadCount());
        release.countDown();
        Thread.sleep(300);
        // Once the server finishes, the cancelled download must have left no file in dir.
        assertEquals(0, dir.list().length);
    }

    @Test
    public void wifiCheckDownloadsNothingOnMobileData() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        VideoManager manager = manager(true);
        manager.getPlayUrl(url + "b.mp4");
        assertEquals(0, manager.getDownloadCount());
        assertFalse(manager.canUseNetwork());
    }

    @Test
    public void settingThePathDeletesExpiredVideos() throws Exception {
        File old = new File(dir, "old");
        File recent = new File(dir, "recent");
        old.createNewFile();
        recent.createNewFile();
        // Two days old against a one-day expiry, so only this file is removed when manager() sets
        // the saved path.
        old.setLastModified(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        manager(false);
        assertFalse(old.exists());
        assertTrue(recent.exists());
    }
}
