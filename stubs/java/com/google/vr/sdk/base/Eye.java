// Stand-in for the Google VR SDK's Eye (com.google.vr.sdk.base): one eye's view and projection matrices.
package com.google.vr.sdk.base;

import android.opengl.Matrix;

public class Eye {

    public static final int MONOCULAR = 0;
    public static final int LEFT = 1;
    public static final int RIGHT = 2;

    private final int type;
    private final float[] eyeView = new float[16];
    private final float fov;

    public Eye(int type) {
        this(type, 90f);
    }

    public Eye(int type, float fovDegrees) {
        this.type = type;
        this.fov = fovDegrees;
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
