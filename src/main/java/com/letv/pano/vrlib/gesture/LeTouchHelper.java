/*
 * handleTouchEvent gives every event to a ScaleGestureDetector and single-pointer events to a
 * GestureDetector. Taps reach the IGestureListener as clicks; scrolls become drags and pinches
 * report a running scale to the IAdvanceGestureListener. Either listener may be null. The pinching
 * flag, true from scale begin to scale end, is shared by both detectors, so no drag is reported
 * during a pinch.
 */
package com.letv.pano.vrlib.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * 把触摸事件转成单击、拖动和双指缩放
 */
public class LeTouchHelper {

	private static final float MIN_SCALE = 0.5f;
	private static final float MAX_SCALE = 3f;

	private IGestureListener gestureListener;
	private IAdvanceGestureListener advanceGestureListener;
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleGestureDetector;
	/**
	 * Running scale kept across gestures; it starts at 1 and stays within MIN_SCALE to MAX_SCALE.
	 */
	private float scale = 1f;
	private boolean pinching;

	public LeTouchHelper(Context context) {
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (gestureListener != null) {
					gestureListener.onClick(e);
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// 缩放时不算拖动
				if (!pinching && advanceGestureListener != null) {
					advanceGestureListener.onDrag(distanceX, distanceY);
				}
				return true;
			}
		});
		scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				pinching = true;
				return true;
			}

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// For example, at 2.5 a factor of 1.4 gives 3.5, which is clamped to 3.
				scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
				if (advanceGestureListener != null) {
					advanceGestureListener.onPinch(scale);
				}
				return true;
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
				pinching = false;
			}
		});
	}

	public void setGestureListener(IGestureListener listener) {
		gestureListener = listener;
	}

	public void setAdvanceGestureListener(IAdvanceGestureListener listener) {
		advanceGestureListener = listener;
	}

	public boolean handleTouchEvent(MotionEvent event) {
		boolean handled = scaleGestureDetector.onTouchEvent(event);
		// Events with two or more pointers skip the GestureDetector.
		if (event.getPointerCount() < 2) {
			// The detector call comes first because "handled || ..." would skip it once the scale
			// detector returned true.
			handled = gestureDetector.onTouchEvent(event) || handled;
		}
		return handled;
	}
}
