/*
 * Checks ActionStatusWatcher as it polls the server's activity status, along with the one-shot
 * ActionStatusRequest and OnlinePeopleRequest. poll() moves the main looper on 250 ms and sleeps
 * 250 ms each round, so both the watcher's delayed tasks and the worker threads make progress.
 * setUp points the SDK hosts at the server first.
 */
package com.lecloud.sdk.api.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lecloud.sdk.LiveServer;
import com.lecloud.sdk.api.linepeople.OnlinePeopleRequest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The activity status watcher and the online count, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActionStatusWatcherTest {

    @Before
    public void setUp() {
        LiveServer.get();
    }

    /**
     * Runs seconds * 4 rounds or stops early once done holds. For example, poll(10, ...) runs at
     * most 40 rounds, about 10 s of looper time and 10 s of wall time.
     */
    private static void poll(int seconds, java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < seconds * 4 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(250);
        }
    }

    @Test
    public void watcherReportsTheEndOfTheActivityAndStops() throws Exception {
        List<Integer> changes = new ArrayList<>();
        ActionStatusWatcher watcher = new ActionStatusWatcher();
        watcher.setActionId("kg_act_sports");
        watcher.setLiveId("kg_live_yard");
        watcher.setStreamId("kg_live_yard_flv_350");
        // Only status 3 is watched, so the end of the activity is the only change the listener
        // gets.
        watcher.setWatch(3);
        watcher.setOnChangeListener(status -> changes.add(status.getStatus()));
        watcher.start();
        // the activity ends two seconds after the server started
        poll(10, () -> !changes.isEmpty());
        assertEquals("[3]", changes.toString());
        // polling has stopped: nothing more comes
        poll(2, () -> false);
        assertEquals(1, changes.size());
        // No looper task is left pending, which shows the watcher posted no further poll after the
        // change.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void unknownActivityStopsWithoutAChange() throws Exception {
        List<Integer> changes = new ArrayList<>();
        ActionStatusWatcher watcher = new ActionStatusWatcher();
        watcher.setActionId("kg_act_none");
        watcher.setLiveId("kg_live_yard");
        // Even with all four statuses watched, an unknown activity must stop the watcher without a
        // single change.
        watcher.setWatch(0, 1, 2, 3);
        watcher.setOnChangeListener(status -> changes.add(status.getStatus()));
        watcher.start();
        poll(3, () -> false);
        assertTrue(changes.isEmpty());
    }

    @Test
    public void onlinePeopleCountsTheSeedAndTheWatchingClients() throws Exception {
        // A one-element array lets the lambdas store a result, because captured locals must be
        // effectively final.
        Object[] result = new Object[1];
        // this client asks for the status first, so it counts as a viewer
        ActionStatusRequest status = new ActionStatusRequest();
        status.setActionId("kg_act_show");
        status.setLiveId("kg_live_hall");
        status.setOnResultListener((request, data) -> result[0] = data);
        status.executeOnPoolExecutor();
        assertTrue(LiveServer.await(() -> result[0] != null));
        assertEquals(1, ((ActionStatus) result[0]).getStatus());

        result[0] = null;
        OnlinePeopleRequest online = new OnlinePeopleRequest();
        online.setActivityId("kg_act_show");
        online.setOnResultListener((request, data) -> result[0] = data);
        online.executeOnPoolExecutor();
        assertTrue(LiveServer.await(() -> result[0] != null));
        // The reply is a JSON string parsed here, not an entity. Its count includes this client,
        // which asked for the status above.
        assertEquals(13, new JSONObject((String) result[0]).getInt("count"));
    }
}
