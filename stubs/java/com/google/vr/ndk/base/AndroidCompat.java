// Stand-in for the Google VR NDK's AndroidCompat (com.google.vr.ndk.base). Sustained performance mode is the
// window flag Android offers for it; VR mode needs a VR device, which this host lacks.
package com.google.vr.ndk.base;

import android.app.Activity;
import android.os.Build;

public class AndroidCompat {

    public static boolean setSustainedPerformanceMode(Activity activity, boolean enabled) {
        if (activity == null || Build.VERSION.SDK_INT < 24) {
            return false;
        }
        activity.getWindow().setSustainedPerformanceMode(enabled);
        return true;
    }

    /**
     * Always false and changes nothing; the SDK's version switches Android's VR mode.
     */
    public static boolean setVrModeEnabled(Activity activity, boolean enabled) {
        return false;
    }
}
