/*
 * Runs BaseStatsData with a StatsData sender against the server replacement, which records each
 * report by kind. reports() filters by uuid so that tests sharing the server do not mix. The
 * position listener fixes the position at 42 000 ms and the duration at 600 000 ms. thirdUrl
 * chooses whether reports go to the stats server or to the CDN log. The heartbeat is driven by the
 * main looper clock, so the test moves that clock on.
 */
package com.lecloud.sdk.api.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.lecloud.sdk.LiveServer;
import com.lecloud.sdk.api.stats.impl.BaseStatsData;
import com.lecloud.sdk.api.stats.impl.StatsData;
import com.lecloud.sdk.api.stats.request.APIErrorRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.LeCloudLiveApi;

/** Play statistics: the heartbeat and the reports StatsData and CdnStatsData send, recorded by the server replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatsReportTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Rebuilds the list from the server's current reports on every check. It returns what matched
     * even if the wait timed out, so a shortfall shows up in the caller's get() or equality check.
     * With count 0 the condition holds on the first check.
     */
    private static List<Map<String, String>> reports(LeCloudLiveApi api, String kind, String uuid, int count) {
        List<Map<String, String>> found = new ArrayList<>();
        LiveServer.await(() -> {
            found.clear();
            for (Map<String, String> r : api.reports(kind)) {
                if (uuid.equals(r.get("uuid"))) {
                    found.add(r);
                }
            }
            return found.size() >= count;
        });
        return found;
    }

    /**
     * Sorting removes the effect of the order in which reports arrive across threads. For example,
     * ac values "play" then "init" give "[init, play]".
     */
    private static String acts(List<Map<String, String>> reports, String key) {
        List<String> acts = new ArrayList<>();
        for (Map<String, String> r : reports) {
            acts.add(r.get(key));
        }
        Collections.sort(acts);
        return acts.toString();
    }

    private BaseStatsData stats(String uuid, boolean thirdUrl) {
        BaseStatsData stats = new BaseStatsData(context);
        stats.setStatsData(new StatsData(context));
        stats.setOnPlayPositionListener(new BaseStatsData.OnPlayPositionListener() {
            public long getPlayPosition() {
                // 42 000 ms shows up in the play report as prg "42", which is whole seconds.
                return 42_000;
            }

            public long getVideoDuration() {
                return 600_000;
            }

            public boolean getIsThirdUrlPlay() {
                return thirdUrl;
            }

            public long getMeiziTime() {
                return 0;
            }

            public int adIsJoint() {
                return 0;
            }

            public long getGslbTime() {
                return 0;
            }
        });
        stats.setUuid(uuid);
        return stats;
    }

    @Test
    public void playReportsAndHeartbeat() {
        LeCloudLiveApi api = LiveServer.get();
        BaseStatsData stats = stats("u-play", false);
        Map<String, String> device = new HashMap<>();
        device.put("vid", "v1");
        stats.onInitDevice(device);
        stats.playPrepare();
        stats.playStart();
        List<Map<String, String>> init = reports(api, "init", "u-play", 1);
        assertEquals("v1", init.get(0).get("vid"));
        assertEquals("322", init.get(0).get("p3"));
        assertEquals("[init, play]", acts(reports(api, "play", "u-play", 2), "ac"));
        // The second report in arrival order is expected to carry the progress field.
        assertEquals("42", reports(api, "play", "u-play", 2).get(1).get("prg"));

        // one heartbeat a second while playing; the first time report goes out at the 15th
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        List<Map<String, String>> play = reports(api, "play", "u-play", 3);
        assertEquals("[init, play, time]", acts(play, "ac"));
        for (Map<String, String> r : play) {
            assertEquals("time".equals(r.get("ac")) ? "15" : null, r.get("pt"));
        }
        assertEquals(15, stats.getHeartNo());

        stats.playError();
        Map<String, String> err = reports(api, "err", "u-play", 1).get(0);
        assertEquals("pl", err.get("et"));
        stats.playStop();
        // stopping sends the last time report, then "end"
        assertEquals("[end, init, play, time, time]", acts(reports(api, "play", "u-play", 5), "ac"));
    }

    @Test
    public void thirdPartyUrlsGoToTheCdnLog() {
        LeCloudLiveApi api = LiveServer.get();
        BaseStatsData stats = stats("u-cdn", true);
        // The CDN report's domain and streamname are this URL's host and last path segment:
        // cdn.example and kg_hall.m3u8.
        stats.setCdeUrl("http://cdn.example/live/kg_hall.m3u8");
        stats.setCustomId("830001");
        stats.onInitDevice(null);
        stats.playByUrl();
        stats.playStart();
        List<Map<String, String>> cdn = reports(api, "cdn", "u-cdn", 2);
        assertEquals("[init, play]", acts(cdn, "act"));
        assertEquals("cdn.example", cdn.get(1).get("domain"));
        assertEquals("kg_hall.m3u8", cdn.get(1).get("streamname"));
        assertEquals("830001", cdn.get(1).get("cu"));
        assertEquals("a", cdn.get(1).get("t"));
        // The url field carries the app's package name, not the play URL.
        assertEquals(context.getPackageName(), cdn.get(1).get("url"));
        // The two CDN reports have sequence numbers "no" that differ by exactly 1, in either
        // arrival order.
        assertEquals(1, Math.abs(Integer.parseInt(cdn.get(0).get("no")) - Integer.parseInt(cdn.get(1).get("no"))));
        // the third-party play sends nothing to the stats server
        assertTrue(reports(api, "play", "u-cdn", 0).isEmpty());
    }

    @Test
    public void apiErrorIsReported() {
        LeCloudLiveApi api = LiveServer.get();
        APIErrorRequest request = new APIErrorRequest(context);
        Map<String, String> params = new HashMap<>();
        params.put("uuid", "u-api");
        params.put("err", "5030201");
        request.setStatsParams(params);
        // The report carries packagename and ver "2.0" as well as the given params, so the request
        // adds them itself.
        request.executeOnPoolExecutor();
        Map<String, String> report = reports(api, "apiError", "u-api", 1).get(0);
        assertEquals("5030201", report.get("err"));
        assertEquals(context.getPackageName(), report.get("packagename"));
        assertEquals("2.0", report.get("ver"));
    }
}
