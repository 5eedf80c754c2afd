/*
 * A GvrLayout that delegates rendering, control-mode, display-mode and video-input calls to a
 * VRView. init creates the VRView with the layout's native GVR context, installs it as the
 * presentation view, and turns off the settings button, back button and alignment marker. The
 * lifecycle calls run the layout's own handling first and then the VRView's, and destroying shuts
 * down the layout before the VRView.
 */
package com.letv.pano;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.google.vr.ndk.base.GvrLayout;

/**
 * Displays VR content on top of the Google VR SDK.
 */

public class LvrView extends GvrLayout implements IVRcontrol {

	private VRView mVRView;
	public final static int CONTROLL_MODE_MOTION = 1;
	public final static int CONTROLL_MODE_TOUCH = 2;
	public final static int CONTROLL_MODE_MOTION_WITH_TOUCH = 3;
	public final static int DISPLAY_MODE_NORMAL = 101;
	public final static int DISPLAY_MODE_GLASS = 102;
	public final static int FORMAT_TEXTURE_RGBA = 0;
	public final static int FORMAT_TEXTURE_YUV420 = 1;
	public static int cmffps;
	
	public LvrView(Context context) {
		super(context);
		init();
	}
	public LvrView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	private void init() {
		mVRView = new VRView(this.getContext());
		// The VRView needs the native GVR context before it is set as the presentation view.
		mVRView.init(getGvrApi().getNativeGvrContext());
		setPresentationView(mVRView);
		getUiLayout().getUiLayer().setSettingsButtonEnabled(false);
		getUiLayout().getUiLayer().setBackButtonListener(null);
		getUiLayout().getUiLayer().setAlignmentMarkerEnabled(false);

	}

	public int switchControllMode(int cm) {
		// Head tracking stays on for CONTROLL_MODE_MOTION and CONTROLL_MODE_MOTION_WITH_TOUCH and
		// is off only for CONTROLL_MODE_TOUCH. It is updated before the VRView switches modes.
		mVRView.setHeadTransformOn(cm!=CONTROLL_MODE_TOUCH);
		mVRView.switchControllMode(cm);	
		return getControllMode();
     }

	public int getControllMode() {
		return mVRView.getControllMode();
	}

	public int switchDisplayMode(int gvm) {
		return mVRView.switchDisplayMode(gvm);
	}

	public int getDisplayMode() {
		// The display mode is derived from the VRView's stereo flag rather than stored here.
		return mVRView.getStereoModeEnable() ? DISPLAY_MODE_GLASS : DISPLAY_MODE_NORMAL;
	}

	@Override
	public SurfaceHolder getHolder() {
		return mVRView.getHolder();
	}

	@Override
	public Object getTag() {
		return "panoview";
	}

	@Override
	public void registerPanolistener(IPanoListener panolistener) {
		mVRView.registerPanolistener(panolistener);
	}

	@Override
	public void onResume() {
		super.onResume();
		mVRView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mVRView.onPause();
	}

	public void onDestory() {
		// The GvrLayout is shut down first, and then the VRView releases its own resources.
		shutdown();
		mVRView.onDestory();
	}
	
	public boolean onPanoTouch(View view, MotionEvent event) {
		return mVRView.onPanoTouch(view, event);
	}


	@Override
	public void setVideoSize(int width,int height){
		mVRView.setVideoSize(width,height);
	}

	@Override
	public void setFormat(int format){
		mVRView.setFormat(format);
	}

	@Override
	public void setYUVData(long yuvData){
		mVRView.setYUVData(yuvData);
		
	}

}
