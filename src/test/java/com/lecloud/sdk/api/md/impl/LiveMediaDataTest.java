/*
 * Runs LiveMediaData and ActionLiveMediaData against LiveServer. A live id is authorised, a play
 * URL is picked by rate and sent to GSLB, and an activity id is resolved to its first enabled
 * live. Each data object reports through a listener that appends (event, bundle) pairs to one
 * list, and await(n) waits for the n-th pair, so the count keeps rising across every object a test
 * creates. Assertions read status_code and the data or error fields from those bundles.
 */
package com.lecloud.sdk.api.md.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import com.lecloud.sdk.LiveServer;
import com.lecloud.sdk.api.md.entity.action.ActionLiveAuthInfo;
import com.lecloud.sdk.api.md.entity.action.LiveInfo;
import com.lecloud.sdk.api.md.entity.live.LiveAuthInfo;
import com.lecloud.sdk.api.md.entity.live.NodeInfoList;
import com.lecloud.sdk.api.md.request.LiveAuthRequest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Live auth, GSLB dispatch and activity info against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveMediaDataTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One list per test instance; every listener in a test adds to it in arrival order.
     */
    private final List<Object[]> events = new ArrayList<>();

    @Before
    public void setUp() {
        // Calls LiveServer.get() before any request so the server replacement is in place.
        LiveServer.get();
    }

    private Bundle await(int count) {
        // Waits until at least count events have arrived, then returns the bundle of the count-th
        // one, so count is 1-based across the whole test.
        assertTrue(LiveServer.await(() -> events.size() >= count));
        return (Bundle) events.get(count - 1)[1];
    }

    private <T extends MediaData> T listen(T data, Bundle params) {
        data.setMediaDataParams(params);
        // The same Bundle passed as params is also read back by the tests for the usehls and
        // liveid values written into it.
        data.setMediaDataListener((event, bundle) -> events.add(new Object[]{event, bundle}));
        return data;
    }

    @Test
    public void requestLiveThenGslbGivesThePlayUrlOfTheRate() {
        Bundle params = new Bundle();
        params.putString("liveid", "kg_live_hall");
        LiveMediaData data = listen(new LiveMediaData(context), params);
        data.resetLiveInfo(new LiveInfo());
        data.requestLive();
        Bundle auth = await(1);
        // Event 6001 is the auth reply; the rate names and the default rate come from its data,
        // and usehls stays false for this live.
        assertEquals(6001, events.get(0)[0]);
        assertEquals(600001, auth.getInt("status_code"));
        LiveAuthInfo info = auth.getParcelable("data");
        assertEquals("flv_350", info.getDefaultVtype());
        assertEquals("高清", info.getVtypes().get("flv_1000"));
        assertFalse(params.getBoolean("usehls"));

        // Only a rate listed by the auth gives a URL; flv_9999 gives null.
        String url = data.findUrlByRate("flv_1000");
        assertTrue(url, url.contains("stream=kg_live_hall_flv_1000&") && url.contains("scheme=rtmp"));
        assertNull(data.findUrlByRate("flv_9999"));

        data.requestGSLB(url);
        Bundle gslb = await(2);
        // GSLB is the second event, 6002, and its first location is the m3u8 for the chosen
        // stream.
        assertEquals(6002, events.get(1)[0]);
        assertEquals(600001, gslb.getInt("status_code"));
        NodeInfoList nodes = gslb.getParcelable("data");
        assertTrue(nodes.getFirstLocation(), nodes.getFirstLocation().endsWith("/live/play/kg_live_hall_flv_1000.m3u8"));
    }

    @Test
    public void hlsLiveSwitchesTheSchemeInThePlayUrl() {
        Bundle params = new Bundle();
        LiveMediaData data = listen(new LiveMediaData(context), params);
        data.resetLiveInfo(new LiveInfo());
        // Passing the id to requestLive works in place of params. This live is HLS, so usehls
        // becomes true and the URL scheme is hls.
        data.requestLive("kg_live_yard");
        assertEquals(600001, await(1).getInt("status_code"));
        assertTrue(params.getBoolean("usehls"));
        assertTrue(data.findUrlByRate("flv_350").contains("scheme=hls"));
    }

    @Test
    public void errorsCarryTheirCodes() throws Exception {
        Bundle params = new Bundle();
        params.putString("liveid", "no_such_live");
        LiveMediaData data = listen(new LiveMediaData(context), params);
        // An unknown live fails with 600004 and carries ec and subcode.
        data.requestLive();
        Bundle auth = await(1);
        assertEquals(600004, auth.getInt("status_code"));
        assertEquals("5030201", auth.getString("ec"));
        assertEquals("404", auth.getString("subcode"));

        // CDN overload protection
        Bundle busy = new Bundle();
        busy.putString("liveid", "kg_live_busy");
        LiveMediaData busyData = listen(new LiveMediaData(context), busy);
        busyData.resetLiveInfo(new LiveInfo());
        busyData.requestLive();
        // The busy live's auth is event 2 of this test and its GSLB is event 3; GSLB refuses it
        // with 600003 and error_code 444.
        await(2);
        busyData.requestGSLB(busyData.findUrlByRate("flv_350"));
        Bundle gslb = await(3);
        assertEquals(600003, gslb.getInt("status_code"));
        assertEquals("444", gslb.getString("error_code"));

        // a cancelled request delivers nothing more
        busyData.cancel();
        busyData.requestGSLB(busyData.findUrlByRate("flv_350"));
        assertFalse(busyData.isActive());

        // the auth server refuses the live: a server error with its code, not a success
        data.createResultListener().OnRequestResult(new LiveAuthRequest(),
                LiveAuthInfo.fromJson(new JSONObject("{\"errCode\":\"403\",\"errMsg\":\"鉴权失败\"}")));
        Bundle refused = await(4);
        assertEquals(600003, refused.getInt("status_code"));
        assertEquals("403", refused.getString("error_code"));
    }

    @Test
    public void requestActionPicksTheFirstEnabledLive() {
        Bundle params = new Bundle();
        params.putString("activityId", "kg_act_show");
        ActionLiveMediaData data = listen(new ActionLiveMediaData(context), params);
        data.requestAction();
        Bundle action = await(1);
        // Event 6003 is the action reply. The activity's first enabled live becomes liveid in
        // params, and its streams can be picked by rate at once.
        assertEquals(6003, events.get(0)[0]);
        assertEquals(600001, action.getInt("status_code"));
        ActionLiveAuthInfo info = action.getParcelable("data");
        assertTrue(info.isShowOnlinePeople());
        assertTrue(data.actionIsAvailable());
        assertTrue(data.machineIsAvailable());
        assertFalse(data.getPlayTypeHls());
        assertEquals("kg_live_hall", data.getFirstEnableLive(info).getLiveId());
        assertEquals("kg_live_hall", params.getString("liveid"));
        assertTrue(data.findUrlByRate("flv_350").contains("stream=kg_live_hall_flv_350"));

        // switching to another live of the activity: its auth gives that live the streams
        data.requestLive("kg_live_yard");
        assertEquals(600001, await(2).getInt("status_code"));
        assertEquals("kg_live_yard", data.getVideoId());
    }

    @Test
    public void activityNotStartedOrUnknown() {
        Bundle later = new Bundle();
        later.putString("activityId", "kg_act_later");
        ActionLiveMediaData data = listen(new ActionLiveMediaData(context), later);
        // An activity that has not started yet still answers 600001, but neither the activity nor
        // its machine is available.
        data.requestAction();
        assertEquals(600001, await(1).getInt("status_code"));
        assertFalse(data.actionIsAvailable());
        assertFalse(data.machineIsAvailable());

        Bundle unknown = new Bundle();
        unknown.putString("activityId", "kg_act_none");
        // An unknown activity id gives 600003 with error_code 404, as event 2 of this test.
        listen(new ActionLiveMediaData(context), unknown).requestAction();
        Bundle error = await(2);
        assertEquals(600003, error.getInt("status_code"));
        assertEquals("404", error.getString("error_code"));
    }
}
