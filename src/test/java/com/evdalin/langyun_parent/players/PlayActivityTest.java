/*
 * Tests the video player screen, which is started with a bundle naming the title, cover and video
 * ids. One test registers media of known length for the URL the screen requests, waits for
 * playback, and checks that the screen closes once the media completes. The other checks that back
 * first leaves full screen and the requested landscape orientation, and only a second back
 * finishes the activity.
 */
package com.evdalin.langyun_parent.players;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.TestServer;
import com.fenrorio.custommediaplayer.constants.ScreenStatus;
import com.fenrorio.custommediaplayer.view.player.SimpleVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {

    private static PlayActivity start(String base, String vu) {
        // Everything is passed as one bundle under the "data" extra; the cover URL points at the
        // test server's files.
        Bundle data = new Bundle();
        data.putString("title", "小星星");
        data.putString("cover", base + "/files/img/r81.png");
        data.putString("uuid", "demo-uu");
        data.putString("vuid", vu);
        data.putString("pu", "YOUR_PU");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class).putExtra("data", data);
        return Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
    }

    @Test
    public void playsTheVideoAndClosesOnCompletion() throws Exception {
        String base = TestServer.get().baseUrl();
        // The URL is the one requested for the vuid "demo-vu-1"; MediaInfo(5000, 10) gives a 5000
        // ms duration and a 10 ms prepare delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "/vod/demo-vu-1/720p.mp4"),
                new ShadowMediaPlayer.MediaInfo(5000, 10));
        PlayActivity activity = start(base, "demo-vu-1");
        SimpleVideoPlayer player = (SimpleVideoPlayer) activity.findViewById(R.id.video_view);
        // At most 200 rounds of 20 ms, about 4 s; the real sleep gives work off the main thread
        // time to finish, and idleFor advances the looper clock.
        for (int i = 0; i < 200 && !player.isPlaying(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(player.isPlaying());
        TextView title = (TextView) player.findViewById(com.fenrorio.custommediaplayer.R.id.llplayer_title_tv);
        assertEquals("小星星", title.getText().toString());
        assertFalse(activity.isFinishing());
        // Six seconds passes the 5000 ms duration, so completion fires and the activity finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backInFullScreenReturnsToNormal() {
        PlayActivity activity = start(TestServer.get().baseUrl(), "demo-vu-1");
        SimpleVideoPlayer player = (SimpleVideoPlayer) activity.findViewById(R.id.video_view);
        player.findViewById(com.fenrorio.custommediaplayer.R.id.llplayer_full_screen_btn).performClick();
        assertEquals(ScreenStatus.SCREEN_STATUS_FULL, player.getScreenStatus());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());

        // The first back only returns to the normal screen and portrait, without finishing.
        activity.onBackPressed();
        assertEquals(ScreenStatus.SCREEN_STATUS_NORMAL, player.getScreenStatus());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
