// Stand-in for the Google VR NDK's GvrUiLayout (com.google.vr.ndk.base): holds the VR UI layer.
package com.google.vr.ndk.base;

public class GvrUiLayout {

    private final UiLayer uiLayer = new UiLayer();

    public UiLayer getUiLayer() {
        return uiLayer;
    }
}
