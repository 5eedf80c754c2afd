/*
 * Stand-in for SpinKit's linear interpolator factory (obfuscated as a).
 */
package com.github.ybq.android.spinkit.a.a;

import android.animation.TimeInterpolator;
import android.view.animation.LinearInterpolator;

public class a {

    public static TimeInterpolator a() {
        return new LinearInterpolator();
    }
}
