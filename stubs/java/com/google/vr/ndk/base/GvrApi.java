// Stand-in for the Google VR NDK's GvrApi (com.google.vr.ndk.base). No native VR context exists on this host: 0.
package com.google.vr.ndk.base;

public class GvrApi {

    /**
     * Always 0 here; the SDK returns a handle to its native context.
     */
    public long getNativeGvrContext() {
        return 0L;
    }
}
