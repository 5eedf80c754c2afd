/*
 * An Interpolator that applies a delegate curve piecewise between stop points, scaling each
 * stop-to-stop span to the delegate's 0 to 1 range; the static factories set the delegate first
 * and then the stops.
 */
package com.github.ybq.android.spinkit.a.a;

import android.animation.TimeInterpolator;
import android.view.animation.Interpolator;

public class b implements Interpolator{

    private TimeInterpolator a_3 ;
    private float[] b;
    public b(TimeInterpolator delegate, float...stops) {
        this.a_3 = delegate;
        this.b = stops;
    }

    public static b a(float p1x, float p1y, float p2x, float p2y, float...stops) {
        b result = new b(c.a(p1x, p1y, p2x, p2y));
        result.b(stops);
        return result;
    }

    public static b a(float...stops) {
        b result = new b(a.a());
        result.b(stops);
        return result;
    }

    public void b(float...stops) {
        this.b = stops;
    }

    @Override
    public synchronized float getInterpolation(float input) {
        if (b.length > 1) {
            for (int i = 0; i < b.length-1; i++) {
                float start = b[i];
                float end = b[i+1];
                float totalDelta = end - start;
                if(input >= start && input <= end) {
                    float delta = input - start;
                    float subInput = delta / totalDelta;
                    return start + a_3.getInterpolation(subInput)*totalDelta;
                }
            }
        }
        return a_3.getInterpolation(input);
    }
}
