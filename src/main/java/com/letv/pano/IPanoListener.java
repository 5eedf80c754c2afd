/*
 * Callbacks from the panorama view for a tap, an unsupported-type code, and handing over a
 * Surface.
 */
package com.letv.pano;

import android.view.MotionEvent;
import android.view.Surface;

/**
 * 全景视图回调：单击、设备不支持、解码输出的 Surface 就绪
 */
public interface IPanoListener {

	void onSingleTapUp(MotionEvent event);

	void onNotSupport(int type);

	void setSurface(Surface surface);
}
