/*
 * Receives the single taps that LeTouchHelper reports as clicks.
 */
package com.letv.pano.vrlib.gesture;

import android.view.MotionEvent;

public interface IGestureListener {

	void onClick(MotionEvent e);
}
