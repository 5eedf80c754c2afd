// Stand-in for the Google VR SDK's GvrView (com.google.vr.sdk.base), an AAR not served by Maven Central.
// There is no VR device and no GL renderer on this host: the view keeps its settings (stereo mode, renderer,
// running state) and draws nothing.
package com.google.vr.sdk.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import javax.microedition.khronos.egl.EGLConfig;

public class GvrView extends FrameLayout {

    public interface StereoRenderer {
        void onSurfaceCreated(EGLConfig config);

        void onSurfaceChanged(int width, int height);

        void onNewFrame(HeadTransform headTransform);

        void onDrawEye(Eye eye);

        void onFinishFrame(Viewport viewport);

        void onRendererShutdown();
    }

    private StereoRenderer renderer;
    private boolean stereoMode;
    private boolean transitionViewEnabled = true;
    private boolean running;
    private int[] eglConfig = new int[6];

    public GvrView(Context context) {
        super(context);
    }

    public GvrView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEGLConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize) {
        eglConfig = new int[]{redSize, greenSize, blueSize, alphaSize, depthSize, stencilSize};
    }

    public void setTransitionViewEnabled(boolean enabled) {
        transitionViewEnabled = enabled;
    }

    public void setRenderer(StereoRenderer renderer) {
        this.renderer = renderer;
    }

    public void setStereoModeEnabled(boolean enabled) {
        stereoMode = enabled;
    }

    public boolean getStereoModeEnabled() {
        return stereoMode;
    }

    /** No VR device here: asynchronous reprojection is never available. */
    public boolean setAsyncReprojectionEnabled(boolean enabled) {
        return false;
    }

    /**
     * Only marks the view running. Unlike the SDK's view, no GL surface exists here, so
     * onSurfaceCreated, onNewFrame, onDrawEye and onFinishFrame never reach the renderer.
     */
    public void onResume() {
        running = renderer != null;
    }

    public void onPause() {
        running = false;
    }

    public void shutdown() {
        if (renderer != null && running) {
            renderer.onRendererShutdown();
        }
        running = false;
    }
}
