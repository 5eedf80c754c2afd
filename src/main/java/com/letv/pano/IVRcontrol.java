/*
 * Package-private control contract for the panorama view: lifecycle, video size and format, frame
 * data passed as a long, touch handling, and mode switches that return an int.
 */
package com.letv.pano;

import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

/**
 * 全景视图的控制接口
 */
interface IVRcontrol {

	SurfaceHolder getHolder();

	void registerPanolistener(IPanoListener panoListener);

	void onResume();

	void onPause();

	void setVideoSize(int width, int height);

	void setFormat(int format);

	void setYUVData(long yuvData);

	boolean onPanoTouch(View view, MotionEvent event);

	int switchControllMode(int controllMode);

	int switchDisplayMode(int displayMode);
}
