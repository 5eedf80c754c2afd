/*
 * Checks how WrapContentSurfaceView sizes itself for a 1920×1080 video under several measure
 * specs, which exactly and atMost build.
 */
package com.fenrorio.custommediaplayer.view.surfaceview;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WrapContentSurfaceViewTest {

    private static int exactly(int size) {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    }

    private static int atMost(int size) {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
    }

    @Test
    public void keepsTheVideoAspect() {
        WrapContentSurfaceView view = new WrapContentSurfaceView(RuntimeEnvironment.getApplication());
        view.adaptVideoSize(1920, 1080);

        // both fixed: fits inside, letterboxed
        view.measure(exactly(1080), exactly(1920));
        assertEquals(1080, view.getMeasuredWidth());
        // 1080 × 1080 / 1920 = 607.5, truncated to 607.
        assertEquals(607, view.getMeasuredHeight());

        // width fixed, height at most: the height follows the aspect, then is capped
        view.measure(exactly(1080), atMost(500));
        // The aspect height of 607 is capped to 500, and the width follows: 500 × 1920 / 1080 =
        // 888.9, truncated to 888.
        assertEquals(888, view.getMeasuredWidth());
        assertEquals(500, view.getMeasuredHeight());

        // neither fixed: the video's own size, shrunk to the limits
        view.measure(atMost(960), atMost(2000));
        // At 1920 wide the video is over the 960 limit, so it shrinks by half to 960 × 540.
        assertEquals(960, view.getMeasuredWidth());
        assertEquals(540, view.getMeasuredHeight());
    }

    @Test
    public void rotatedQuarterTurnSwapsTheLimits() {
        WrapContentSurfaceView view = new WrapContentSurfaceView(RuntimeEnvironment.getApplication());
        view.adaptVideoSize(1920, 1080);
        // At 90° the 1080 × 1920 limits are expected to act as 1920 × 1080, which the video fills
        // exactly.
        view.setRotation(90f);
        view.measure(exactly(1080), exactly(1920));
        assertEquals(1920, view.getMeasuredWidth());
        assertEquals(1080, view.getMeasuredHeight());
    }
}
