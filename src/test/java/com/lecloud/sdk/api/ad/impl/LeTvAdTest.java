/*
 * Drives LeTvAd through a listener that records each event as "event:status_code:error_msg". With
 * a context given, init is expected to throw, and the later ad request must still end in event
 * 7000 with 80001 "NO AD EXISTS". With a null context, the request fails at once with event 7001.
 */
package com.lecloud.sdk.api.ad.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.lecloud.sdk.api.ad.ILeTvAdContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Without the ad plugin, an ad request ends in the "no ad" failure event. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LeTvAdTest {

    /**
     * The listener fills this list. JUnit makes a new instance for each test, so every test starts
     * with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    private LeTvAd newAd(ILeTvAdContext adContext) {
        LeTvAd ad = new LeTvAd(adContext);
        ad.setAdListener((event, bundle) ->
                events.add(event + ":" + bundle.getInt("status_code") + ":" + bundle.getString("error_msg")));
        return ad;
    }

    @Test
    public void getAdDataEndsInFailureWithoutThePlugin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LeTvAd ad = newAd(new ILeTvAdContext() {
            public Context getContext() { return app; }
            public String getVideoUrl() { return "http://127.0.0.1/video.m3u8"; }
            public String getArkId() { return "1"; }
            public String getExt() { return ""; }
            public String getSid() { return ""; }
            public String getVlen() { return "60"; }
            public String getVid() { return "v1"; }
            public int getAdReqType() { return 2; }
        });
        try {
            // Any exception counts as the expected result. The test then goes on to getAdData, so
            // the failure event must come even though init did not succeed.
            ad.init(app, new Bundle());
            fail("init needs the ad plugin's assets");
        } catch (Exception expected) {
        }

        Bundle params = new Bundle();
        params.putString("mark", "127.0.0.1:1");
        ad.getAdData(params);
        // Polls for up to 10 s and idles the main looper each round so an event posted there
        // reaches the listener. The loop stops at the first event, so a second event could still
        // be missing from the assertion.
        long end = System.currentTimeMillis() + 10000;
        while (events.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("[7000:80001:NO AD EXISTS]", events.toString());
    }

    @Test
    public void getAdDataWithoutContextFailsAtOnce() {
        // There is no wait here: the assertion on the next line needs the failure event to be
        // delivered on the calling thread before getAdData returns.
        newAd(null).getAdData(null);
        assertEquals("[7001:80001:NO AD EXISTS]", events.toString());
    }
}
