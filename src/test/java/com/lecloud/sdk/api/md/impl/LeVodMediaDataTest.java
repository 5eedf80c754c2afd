/*
 * Asks the shared test server for VOD data for a fixed uuid and vuid, then checks the rate-to-URL
 * lookup filled in from the reply. The URLs live under the server base at /vod/<vuid>/<rate>.mp4,
 * and a rate the reply lacks gives null.
 */
package com.lecloud.sdk.api.md.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.lecloud.sdk.listener.MediaDataListener;
import com.evdalin.langyun_parent.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LeVodMediaDataTest {

    @Test
    public void findUrlByRatePicksTheUrlOfTheAskedRate() throws Exception {
        String base = TestServer.get().baseUrl();
        LeVodMediaData mediaData = new LeVodMediaData(RuntimeEnvironment.getApplication());
        final List<Bundle> results = new ArrayList<>();
        mediaData.setMediaDataListener(new MediaDataListener() {
            @Override
            public void onMediaDataEvent(int event, Bundle bundle) {
                results.add(bundle);
            }
        });
        Bundle params = new Bundle();
        params.putString("uuid", "demo-uu");
        params.putString("vuid", "demo-vu-1");
        mediaData.setMediaDataParams(params);
        mediaData.requestVod();
        // Waits up to 200 rounds of 20 ms and idles the main looper so a reply posted there
        // reaches the listener. If nothing arrives, results.get(0) below fails with an index
        // error.
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(600001, results.get(0).getInt("status_code"));
        assertEquals(base + "/vod/demo-vu-1/350.mp4", mediaData.findUrlByRate("350"));
        assertEquals(base + "/vod/demo-vu-1/720p.mp4", mediaData.findUrlByRate("720p"));
        // An unknown rate gives null. The video and user ids are read back from the params set
        // above.
        assertNull(mediaData.findUrlByRate("1080p"));
        assertEquals("demo-vu-1", mediaData.getVideoId());
        assertEquals("demo-uu", mediaData.getUserId());
    }
}
