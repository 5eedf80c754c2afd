/*
 * Stand-in for SpinKit's cubic-bezier interpolator factory (obfuscated as c): the framework's
 * PathInterpolator through (0,0), the two control points and (1,1).
 */
package com.github.ybq.android.spinkit.a.a;

import android.animation.TimeInterpolator;
import android.view.animation.PathInterpolator;

public class c {

    public static TimeInterpolator a(float x1, float y1, float x2, float y2) {
        return new PathInterpolator(x1, y1, x2, y2);
    }
}
