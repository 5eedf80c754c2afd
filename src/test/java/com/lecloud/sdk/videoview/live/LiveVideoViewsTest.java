/*
 * Drives LiveVideoView, ActionLiveVideoView and MobileLiveVideoView against LiveServer, with
 * ShadowMediaPlayer playing the streams. listen records every view event and its bundle into two
 * lists kept in step, await polls those lists for an event code, and report polls the statistics
 * reports the server received. A URL must be registered with playable before a view reaches it.
 * The last test works a PanoEventProcessImp without a surface.
 */
package com.lecloud.sdk.videoview.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;

import com.lecloud.sdk.LiveServer;
import com.lecloud.sdk.api.md.entity.live.LiveAuthInfo;
import com.lecloud.sdk.api.md.entity.live.NodeInfoList;
import com.lecloud.sdk.api.timeshift.ItimeShiftListener;
import com.lecloud.sdk.pano.impl.PanoEventProcessImp;
import com.lecloud.sdk.videoview.mobile.MobileLiveVideoView;
import com.letv.pano.LvrGLView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The live, activity-live and mobile-live views against the server replacement; pano mode bookkeeping. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveVideoViewsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Index-aligned with bundles: entry i of each list belongs to the same callback.
     */
    private final List<Integer> events = new ArrayList<>();
    private final List<Bundle> bundles = new ArrayList<>();
    private String base;

    @Before
    public void setUp() {
        // The server is obtained before the host property is read, and every stream URL below is
        // built from that host.
        LiveServer.get();
        base = System.getProperty("lecloud.host.LIVE");
    }

    private void listen(com.lecloud.sdk.videoview.base.BaseMediaDataVideoView view) {
        view.setVideoViewListener((event, bundle) -> {
            events.add(event);
            bundles.add(bundle);
        });
    }

    private static void playable(String url) {
        // Registers the URL with a 60 s duration and a 10 ms preparation delay so the shadow
        // player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60_000, 10));
    }

    /**
     * keyValues alternate key and value. A report matches when every listed key has exactly that
     * value, and the first match is returned once a poll finds one.
     */
    private static Map<String, String> report(String kind, String... keyValues) {
        List<Map<String, String>> found = new ArrayList<>();
        assertTrue(kind, LiveServer.await(() -> {
            for (Map<String, String> r : LiveServer.get().reports(kind)) {
                boolean match = true;
                for (int i = 0; i < keyValues.length; i += 2) {
                    match &= keyValues[i + 1].equals(r.get(keyValues[i]));
                }
                if (match) {
                    found.add(r);
                }
            }
            return !found.isEmpty();
        }));
        return found.get(0);
    }

    private Bundle await(int event) {
        assertTrue(events.toString(), LiveServer.await(() -> events.contains(event), 20));
        // Returns the bundle of the latest occurrence, so after repeated events the newest data is
        // read.
        return bundles.get(events.lastIndexOf(event));
    }

    @Test
    public void liveViewPlaysTheDispatchedStreamAndShiftsTime() {
        String hall = base + "/live/play/kg_live_hall_flv_350.m3u8";
        playable(hall);
        // The shifted URL is registered up front because seeking back 60 seconds is dispatched to
        // it.
        playable(hall + "?timeshift=-60");
        LiveVideoView view = new LiveVideoView(context);
        listen(view);
        view.setCacheWatermark(800, 200);
        view.setMaxDelayTime(3000);
        Bundle params = new Bundle();
        params.putString("liveid", "kg_live_hall");
        view.setDataSource(params);
        // 6001 carries the auth info, whose timestamp is the server time used for seeking, and
        // 6002 carries the dispatched node list.
        LiveAuthInfo auth = await(6001).getParcelable("data");
        NodeInfoList nodes = await(6002).getParcelable("data");
        assertEquals(hall, nodes.getFirstLocation());
        await(208);
        // 200 has to come before 208 in the recorded order.
        assertTrue(events.indexOf(200) < events.indexOf(208));
        assertTrue(view.isPlaying());
        // the play is reported to the statistics server, under one uuid for this data source
        String uuid = report("init", "liveid", "kg_live_hall").get("uuid");
        // The init report's uuid ties the play report to this data source; the play action is
        // expected with prg 0.
        assertEquals("0", report("play", "uuid", uuid, "ac", "play").get("prg"));

        // one minute back: dispatched again with the shift
        events.clear();
        // Both lists are cleared together so their indexes stay aligned and await only sees events
        // from the seek.
        bundles.clear();
        // Seeking to the server timestamp minus 60 asks for the stream one minute back.
        view.seekTimeShift(auth.getTimestamp() - 60);
        nodes = await(6002).getParcelable("data");
        assertEquals(hall + "?timeshift=-60", nodes.getFirstLocation());
        await(208);
        // the time-shift clock ticks from the server time and the shifted play time
        List<long[]> ticks = new ArrayList<>();
        ItimeShiftListener clock = (server, current, begin) -> ticks.add(new long[]{server, current});
        view.setTimeShiftListener(clock);
        // Running the main looper lets the clock deliver its first tick. With a timestamp T, the
        // expected pair is T * 1000 for the server and (T - 60) * 1000 for the current play time.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(auth.getTimestamp() * 1000, ticks.get(0)[0]);
        assertEquals((auth.getTimestamp() - 60) * 1000, ticks.get(0)[1]);
        view.onDestroy();
    }

    @Test
    public void unknownLiveReportsTheMediaDataError() {
        LiveVideoView view = new LiveVideoView(context);
        listen(view);
        Bundle params = new Bundle();
        params.putString("liveid", "kg_live_none");
        view.setDataSource(params);
        // An unknown live id fails at the media data step with status 600004 in the 6001 bundle,
        // and playback never starts.
        assertEquals(600004, await(6001).getInt("status_code"));
        assertFalse(events.contains(200));
    }

    @Test
    public void activityLiveViewPlaysTheFirstEnabledLiveWithoutAutoPlay() {
        playable(base + "/live/play/kg_live_hall_flv_350.m3u8");
        ActionLiveVideoView view = new ActionLiveVideoView(context);
        listen(view);
        Bundle params = new Bundle();
        params.putString("activityId", "kg_act_show");
        view.setDataSource(params);
        // Turning auto play off after setDataSource still takes effect: 208 arrives, 209 never
        // does, and the view stays stopped until start().
        view.setVideoAutoPlay(false);
        await(6003);
        assertFalse(view.hasPanoView());
        // The activity's first enabled live is the hall stream, and this activity sets up no
        // panorama.
        assertTrue(((NodeInfoList) await(6002).getParcelable("data")).getFirstLocation().contains("kg_live_hall_flv_350"));
        await(208);
        assertFalse(events.contains(209));
        assertFalse(view.isPlaying());
        view.start();
        assertTrue(view.isPlaying());
    }

    @Test
    public void activityNotStartedPlaysNothing() {
        List<Integer> states = new ArrayList<>();
        // The override records each status the activity reports instead of running the default
        // handling.
        ActionLiveVideoView view = new ActionLiveVideoView(context) {
            @Override
            protected void processActionStatus(int liveStatus) {
                states.add(liveStatus);
            }
        };
        listen(view);
        Bundle params = new Bundle();
        params.putString("activityId", "kg_act_later");
        view.setDataSource(params);
        await(6003);
        assertTrue(LiveServer.await(() -> !states.isEmpty()));
        // Status 0 is the only one reported, and no stream is dispatched.
        assertEquals("[0]", states.toString());
        // the activity asks for a panorama, which is only set up once a live plays
        assertTrue(view.hasPanoView());
        assertFalse(events.contains(6002));
    }

    @Test
    public void mobileLiveViewPlaysItsLiveAndPushesOnlyWithACamera() {
        playable(base + "/live/play/kg_live_yard_flv_350.m3u8");
        MobileLiveVideoView view = new MobileLiveVideoView(context, "teacher_01", false);
        // Pushing fails with -1 before playback, and also during playback while the device has no
        // camera.
        assertEquals(-1, view.startStreamer("rtmp://push.example/live/teacher_01", "cdn"));
        listen(view);
        Bundle params = new Bundle();
        params.putString("liveid", "kg_live_yard");
        view.setDataSource(params);
        await(6001);
        await(208);
        assertTrue(view.isPlaying());
        assertEquals(-1, view.startStreamer("rtmp://push.example/live/teacher_01", "cdn"));
        // Once the shadow camera lists one camera, pushing starts with 0; a second stop returns -1
        // because nothing is pushing.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        assertEquals(0, view.startStreamer("rtmp://push.example/live/teacher_01", "cdn"));
        assertEquals(0, view.stopStreamer());
        assertEquals(-1, view.stopStreamer());
    }

    @Test
    public void panoModesAreKeptWithoutASurface() {
        // Built with null arguments and no surface, the processor still returns each mode it is
        // switched to, both before and after pause, resume and destroy.
        PanoEventProcessImp pano = new PanoEventProcessImp(context, null, null);
        assertEquals(LvrGLView.CONTROLL_MODE_MOTION, pano.switchControllMode(LvrGLView.CONTROLL_MODE_MOTION));
        assertEquals(LvrGLView.DISPLAY_MODE_GLASS, pano.switchDisplayMode(LvrGLView.DISPLAY_MODE_GLASS));
        pano.prepareSoft(1);
        pano.setPlayerPropertyListener();
        pano.onPanoPause();
        pano.onPanoResume();
        pano.onPanoDestroy();
        assertEquals(LvrGLView.CONTROLL_MODE_TOUCH, pano.switchControllMode(LvrGLView.CONTROLL_MODE_TOUCH));
        assertEquals(LvrGLView.DISPLAY_MODE_NORMAL, pano.switchDisplayMode(LvrGLView.DISPLAY_MODE_NORMAL));
    }
}
