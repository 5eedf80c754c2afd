/*
 * Points every SDK host read from the lecloud.host.* system properties at the one shared test
 * server, then returns that server's live API, which tests ask for the requests it recorded. The
 * await helpers let worker threads finish their work, and they drain the main looper between
 * checks so that results posted there reach the listeners.
 */
package com.lecloud.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evdalin.langyun_parent.TestServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.LeCloudLiveApi;

/** The server replacement (one per test JVM) with the SDK's live hosts pointed at it; and a wait helper. */
public final class LiveServer {

    private LiveServer() {
    }

    /**
     * The properties are set before the API is returned, so any SDK request made after this call
     * reaches the server replacement.
     */
    public static synchronized LeCloudLiveApi get() {
        String base = TestServer.get().baseUrl();
        for (String key : new String[]{"LIVE", "GSLB", "ACTION_PLAY_CONTROL", "ONLINE_PEOPLE", "STATS", "FEED_BACK_LOG", "CDN_LOG"}) {
            System.setProperty("lecloud.host." + key, base);
        }
        return LeCloudLiveApi.current();
    }

    /** Idles the main looper while worker threads run, until the condition holds (or 10 s pass). */
    public static boolean await(BooleanSupplier done) {
        return await(done, 0);
    }

    /** The same, moving the main looper's clock on by tickMs each round (for delayed player events). */
    public static boolean await(BooleanSupplier done, long tickMs) {
        // 400 rounds with a 25 ms sleep give the roughly 10 s limit. With tickMs 0 the looper runs
        // only the tasks already due. With tickMs 100 its clock moves on by up to 40 s over a full
        // wait.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(tickMs));
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can still see it, and reports failure
                // instead of waiting on.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }
}
