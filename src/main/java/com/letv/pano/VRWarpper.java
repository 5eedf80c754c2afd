/*
 * Bridges to native rendering code: loading the class loads the gvr and lePano_jni libraries, and
 * each method forwards to a native function along with the stored renderer handle. createRender
 * stores that handle, so it must be called before any other method; destoryRender does not clear
 * it.
 */
package com.letv.pano;

import android.content.Context;

class VRWarpper {
    /**
     * Native renderer handle, 0 until createRender runs.
     */
    private long render;

    static {
        // Runs once when the class is initialized; if a library cannot be loaded,
        // UnsatisfiedLinkError is thrown and the class is unusable.
        System.loadLibrary("gvr");
        System.loadLibrary("lePano_jni");
    }

    public long createRender(ClassLoader classLoader, Context c, long gvrContext) {
        render = nativeCreateRenderer(classLoader, c, gvrContext);
        return render;
    }

    public void destoryRender() {
        nativeDestroyRenderer(render);
    }

    /**
     * The returned value is ignored by VRView.
     */
    public long drawFrame() {
        return nativeDrawFrame(render);
    }

    /**
     * VRView treats a negative result as failure to obtain a texture.
     */
    public int getTexture() {
        return nativeGetTexture(render);
    }

    public void initializeGL() {
        nativeInitializeGl(render);
    }

    public void onPause() {
        nativeOnPause(render);
    }

    public void onResume() {
        nativeOnResume(render);
    }

    public void onTriggerEvent() {
        nativeOnTriggerEvent(render);
    }

    public void pointerToTexture(long pointer, int w, int h, int format, int s, int b) {
        nativePointerToTexture(render, pointer, w, h, format, s, b);
    }

    public void resetTouchYawRadian(){
        nativeResetTouchYawRadian(render);
    }

    /**
     * The native result is returned, but VRView ignores it.
     */
    public int setFrameFormat(int videoFormat) {
        return nativeSetFrameFormat(render, videoFormat);
    }

    public void setHeadTransformOn(boolean on){
        nativeSetHeadTransformOn(render, on);
    }

    public void setStereoModeEnabled(boolean setStereoModeEnabled) {
        nativeSetStereoModeEnabled(render, setStereoModeEnabled);
    }

    /**
     * Called by VRView once per frame with the pending drag angles, which may be 0,0.
     */
    public void setTouchYawRadian(float angelX, float angelY) {
        nativeSetTouchYawRadian(render, angelX, angelY);
    }

    /**
     * Takes a native address, not a Java buffer; the memory must stay valid for the duration of
     * the call.
     */
    public int updateTextureFromPointer(long pointer, int w, int h) {
        return nativeUpdateTextureFromPointer(render, pointer, w, h);
    }

    private native long nativeCreateRenderer(ClassLoader classLoader, Context context, long gvrContext);

    private native void nativeDestroyRenderer(long render);

    private native long nativeDrawFrame(long render);

    private native int nativeGetTexture(long render);

    private native void nativeInitializeGl(long render);

    private native void nativeOnPause(long render);

    private native void nativeOnResume(long render);

    private native void nativeOnTriggerEvent(long render);


    private native void nativePointerToTexture(long render, long pointer, int w, int h, int format, int s, int b);

    private native int nativeSetFrameFormat(long render, int videoFormat);

    private native void nativeSetHeadTransformOn(long render, boolean on);

    private native int nativeUpdateTextureFromPointer(long render, long pointer, int w, int h);


    private native void nativeSetTouchYawRadian(long render, float angelX, float angelY);
    private native void nativeResetTouchYawRadian(long render);
    private native void nativeSetStereoModeEnabled(long render, boolean setStereoModeEnabled);
}
