package com.github.ybq.android.spinkit.a.a;

import android.animation.TimeInterpolator;
import android.view.animation.LinearInterpolator;

/**
 * Stand-in for SpinKit's linear interpolator factory (obfuscated as a).
 */
public class a {

    public static TimeInterpolator a() {
        return new LinearInterpolator();
    }
}
