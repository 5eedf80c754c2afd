// Stand-in for the Google VR SDK's Eye (com.google.vr.sdk.base): one eye's view and projection matrices.
package com.google.vr.sdk.base;

import android.opengl.Matrix;

public class Eye {

    private final int type;
    private final float[] eyeView = new float[16];
    private final float fov;

    /**
     * Fixed 90-degree square frustum and identity eye view; the SDK gives each eye its own.
     */
    public Eye(int type) {
        this.type = type;
        this.fov = 90f;
        Matrix.setIdentityM(eyeView, 0);
    }

    public int getType() {
        return type;
    }

    public float[] getEyeView() {
        return eyeView;
    }

    public float[] getPerspective(float zNear, float zFar) {
        float[] perspective = new float[16];
        Matrix.perspectiveM(perspective, 0, fov, 1f, zNear, zFar);
        return perspective;
    }
}
