/*
 * Compares the output of b.a, given the same control points as a PathInterpolator and frames 0,
 * 0.5 and 1, with values derived from that curve.
 */
package com.github.ybq.android.spinkit.a.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.animation.TimeInterpolator;
import android.app.Application;
import android.view.animation.PathInterpolator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The key-frame interpolator (b) runs its curve once within each span between two frames. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeyFrameInterpolatorTest {

    @Test
    public void interpolatesWithinEachSpan() {
        TimeInterpolator curve = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
        float half = curve.getInterpolation(0.5f);
        // Confirms the curve is not linear at 0.5, so the checks below can tell a scaled curve
        // from a straight line.
        assertTrue(half > 0.5f && half < 1f);

        b frames = b.a(0.25f, 0.1f, 0.25f, 1f, new float[]{0f, 0.5f, 1f});

        assertEquals(0f, frames.getInterpolation(0f), 1e-4f);
        // Input 0.25 is halfway through the span [0, 0.5], so the expected value is 0.5 × half;
        // 0.75 likewise gives 0.5 + 0.5 × half.
        assertEquals(0.5f * half, frames.getInterpolation(0.25f), 1e-4f);
        assertEquals(0.5f, frames.getInterpolation(0.5f), 1e-4f);
        assertEquals(0.5f + 0.5f * half, frames.getInterpolation(0.75f), 1e-4f);
        assertEquals(1f, frames.getInterpolation(1f), 1e-4f);
    }

}
