// Stand-in for the Google VR SDK's Viewport (com.google.vr.sdk.base): the area a frame was drawn into.
package com.google.vr.sdk.base;

public class Viewport {
    public int x;
    public int y;
    public int width;
    public int height;
}
