/*
 * Receives drag distances and the running pinch scale from LeTouchHelper.
 */
package com.letv.pano.vrlib.gesture;

public interface IAdvanceGestureListener {

	/**
	 * 拖动距离（像素）
	 */
	void onDrag(float distanceX, float distanceY);

	/**
	 * 双指缩放，scale 为累计缩放比例
	 */
	void onPinch(float scale);
}
