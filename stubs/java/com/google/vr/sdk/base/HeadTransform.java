// Stand-in for the Google VR SDK's HeadTransform (com.google.vr.sdk.base): the head pose of a frame. With no
// head tracker on this host the pose is the identity.
package com.google.vr.sdk.base;

import android.opengl.Matrix;

public class HeadTransform {

    private final float[] headView = new float[16];

    public HeadTransform() {
        Matrix.setIdentityM(headView, 0);
    }

    public float[] getHeadView() {
        return headView;
    }
}
