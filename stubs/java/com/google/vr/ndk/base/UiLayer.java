// Stand-in for the Google VR NDK's UiLayer (com.google.vr.ndk.base): the settings button, back button and
// alignment marker drawn over VR content; here it keeps the switches only.
package com.google.vr.ndk.base;

public class UiLayer {

    private boolean settingsButtonEnabled = true;
    private boolean alignmentMarkerEnabled = true;
    private Runnable backButtonListener;

    public void setSettingsButtonEnabled(boolean enabled) {
        settingsButtonEnabled = enabled;
    }

    public void setAlignmentMarkerEnabled(boolean enabled) {
        alignmentMarkerEnabled = enabled;
    }

    /**
     * Only stored; the SDK draws these controls and calls this listener on back taps.
     */
    public void setBackButtonListener(Runnable listener) {
        backButtonListener = listener;
    }
}
