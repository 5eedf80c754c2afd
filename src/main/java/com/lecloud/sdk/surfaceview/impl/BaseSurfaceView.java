/*
 * A plain SurfaceView marked as an ISurfaceView; the video view hooks its holder callback to pass
 * the surface to the player.
 */
package com.lecloud.sdk.surfaceview.impl;

import android.content.Context;
import android.view.SurfaceView;

import com.lecloud.sdk.surfaceview.ISurfaceView;

/**
 * 普通视频画面
 */
public class BaseSurfaceView extends SurfaceView implements ISurfaceView {
    public BaseSurfaceView(Context context) {
        super(context);
    }
}
