/*
 * A GL panorama view that can stand wherever an ISurfaceView is expected; onDestory tears it down
 * by calling shutdown.
 */
package com.lecloud.sdk.pano.base;

import android.content.Context;

import com.lecloud.sdk.surfaceview.ISurfaceView;
import com.letv.pano.LvrGLView;

/**
 * 全景视频画面
 */
public class BasePanoSurfaceView extends LvrGLView implements ISurfaceView {

    public BasePanoSurfaceView(Context context) {
        super(context);
    }

    public void onDestory() {
        shutdown();
    }
}
