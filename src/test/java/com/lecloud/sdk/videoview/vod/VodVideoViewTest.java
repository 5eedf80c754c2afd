/*
 * Plays a VOD item end to end under Robolectric. TestServer serves the play info for a uu/vu pair,
 * and the shadow player is told how long the chosen 720p file runs. The test then drives the main
 * looper until the view reports start and then completion.
 */
package com.lecloud.sdk.videoview.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.evdalin.langyun_parent.TestServer;
import com.lecloud.sdk.player.PlayerEvent;
import com.lecloud.sdk.videoview.VideoViewListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VodVideoViewTest {

    /**
     * Fetches the play info for uu/vu from the server replacement, picks the default rate and plays it to the end.
     */
    @Test
    public void fetchesPlayInfoAndPlaysToCompletion() throws Exception {
        String base = TestServer.get().baseUrl();
        // The 5000 ms duration registered here is what getDuration must return, and the 10 ms
        // preparation delay is covered by the polling below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "/vod/demo-vu-1/720p.mp4"),
                new ShadowMediaPlayer.MediaInfo(5000, 10));
        Application app = RuntimeEnvironment.getApplication();
        VodVideoView view = new VodVideoView(app);
        final List<Integer> events = new ArrayList<>();
        view.setVideoViewListener(new VideoViewListener() {
            @Override
            public void onStateResult(int event, Bundle bundle) {
                events.add(event);
            }
        });
        Bundle params = new Bundle();
        params.putString("uuid", "demo-uu");
        params.putString("vuid", "demo-vu-1");
        view.setDataSource(params);
        // Up to 200 rounds of 20 ms real sleep plus 20 ms of main looper time, about four seconds,
        // so that work done off the main thread and callbacks posted to the main looper can both
        // progress.
        for (int i = 0; i < 200 && !events.contains(PlayerEvent.PLAY_START); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(events.toString(), events.contains(PlayerEvent.MEDIADATA_VOD));
        assertTrue(events.toString(), events.contains(PlayerEvent.PLAY_START));
        assertTrue(view.isPlaying());
        assertEquals(5000, view.getDuration());
        // Advancing six seconds of looper time takes playback past the 5 s duration, which must
        // raise the completion event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(events.toString(), events.contains(PlayerEvent.PLAY_COMPLETION));
    }
}
