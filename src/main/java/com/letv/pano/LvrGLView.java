/*
 * Renders panoramic video on a GvrView using an LeProgram. Drag gestures become a yaw offset, and
 * single taps are forwarded to the registered IPanoListener. For RGBA input, onSurfaceCreated
 * wraps the program's first texture in a SurfaceTexture and hands the listener a Surface to decode
 * into. For YUV input, each eye draw pushes the frame at the native address set by setYUVData into
 * the program's three textures through VRWarpper. registerPanolistener and setFormat must be
 * called before the GL surface exists for the Surface handoff to happen. Visibility and attach
 * events drive resume and pause, and detaching shuts the view down.
 */
package com.letv.pano;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.google.vr.ndk.base.GvrApi;
import com.google.vr.sdk.base.Eye;
import com.google.vr.sdk.base.GvrView;
import com.google.vr.sdk.base.HeadTransform;
import com.google.vr.sdk.base.Viewport;
import com.letv.pano.util.FPSHelper;
import com.letv.pano.vrlib.DefaultSurfaceHolder;
import com.letv.pano.vrlib.LeProgram;
import com.letv.pano.vrlib.gesture.IAdvanceGestureListener;
import com.letv.pano.vrlib.gesture.IGestureListener;
import com.letv.pano.vrlib.gesture.LeTouchHelper;

import javax.microedition.khronos.egl.EGLConfig;

@TargetApi(14)
public class LvrGLView extends GvrView {
	
	public static final int CONTROLL_MODE_MOTION = 1;
	public static final int CONTROLL_MODE_TOUCH = 2;
	public static final int DISPLAY_MODE_NORMAL = 101;
	public static final int DISPLAY_MODE_GLASS = 102;
	public static final int FORMAT_TEXTURE_RGBA = 0;
	public static final int FORMAT_TEXTURE_YUV420 = 1;
	public static final int FORMAT_FRAME_FORMAT_NUM = 2;

	private static final String TAG = "LvrGLView";
	private int controllMode = CONTROLL_MODE_TOUCH;
	private IPanoListener panoListener;
	private int displayFormat = FORMAT_TEXTURE_RGBA;
	private SurfaceTexture mSurfaceTexture;
	private LeProgram mProgram;
	public int decoder;
	
	private int width;
	private int height;
	private GvrApi gvrApi;
	private VRWarpper vrWarpper;
	
	private LeTouchHelper touchHelper;
	private float mAngle;
	/**
	 * Screen density and the 0.002 damping factor turn a drag distance into a yaw step.
	 */
	private final float sDensity = Resources.getSystem().getDisplayMetrics().density;
	private final float sDamping = 0.002f;
	private float deltaX;
	private float tmpDeltaX;
	private FPSHelper fpsHelper =new FPSHelper(30);
	public int cmffps =0;
	/**
	 * -1 means no YUV frame is set, which skips the YUV upload in onDrawEye.
	 */
	private long yuvData=-1;

	public LvrGLView(Context context) {
		super(context);
		init();
	}

	public LvrGLView(Context context,AttributeSet attr) {
		super(context,attr);
		init();
	}
	private GvrApi getGvrApi() {
		return gvrApi;
    }

	
	private void init() {
		vrWarpper =new VRWarpper();
		setEGLConfigChooser(8, 8, 8, 8, 16, 8);
		setTransitionViewEnabled(false);
        setRenderer(new ViewStereoRenderer());
		setStereoModeEnabled(false);
		touchHelper =new LeTouchHelper(getContext());
		touchHelper.setGestureListener(new IGestureListener() {
			
			@Override
			public void onClick(MotionEvent e) {
				if (panoListener != null) {
					panoListener.onSingleTapUp(e);	
				}
			}
		});
        
        touchHelper.setAdvanceGestureListener(new IAdvanceGestureListener() {
            @Override
            public void onDrag(float deltaX, float deltaY) {
            	if (controllMode == CONTROLL_MODE_TOUCH) {
            		// Converts the drag into a yaw step. At density 2.0, a 100-pixel drag gives
            		// 100 / 2 * 0.002 = 0.1. Drags are ignored in motion mode.
            		LvrGLView.this.deltaX=deltaX / sDensity * sDamping;
                }
            }

			@Override
			public void onPinch(float scale) {
				
			}
        });
	}

	/**
	 * @return Switch controll mode to
	 */
	public int switchControllMode(int cm) {
		// Non-positive values leave the mode unchanged, and the current mode is returned either
		// way.
		if (cm >0) {
			this.controllMode = cm;
		}
		return getControllMode();
     }
	
	public int getControllMode() {
		return controllMode;
	}
	
	/**
	 * @return Switch display mode to
	 */
	public int switchDisplayMode(int gvm) {
		// A positive value other than DISPLAY_MODE_GLASS turns stereo off. Zero or a negative
		// value changes nothing.
		if (gvm >0) {
			setStereoModeEnabled(gvm == DISPLAY_MODE_GLASS);
		}
		return getDisplayMode();
	}
	
	public int getDisplayMode() {
		return getStereoModeEnabled() ? DISPLAY_MODE_GLASS
				: DISPLAY_MODE_NORMAL;
	}

	
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (visibility == VISIBLE) {
			onResume();
		} else {
			onPause();
		}
	}

	/**
	 * Returns a new DefaultSurfaceHolder on each call, not the GvrView's own holder.
	 */
	public SurfaceHolder getHolder() {
		return new DefaultSurfaceHolder();
	}

	@Override
	public Object getTag() {
		return "panoview";
	}

	@Override
	public void setStereoModeEnabled(boolean enableStereo) {
		super.setStereoModeEnabled(enableStereo);
		if (mProgram != null) {
			// Switching between mono and stereo clears any yaw built up by dragging.
			mProgram.resetTouchYawRadian();
		}
	}

    private class ViewStereoRenderer implements
			GvrView.StereoRenderer {
		public void onSurfaceCreated(EGLConfig config) {
			mProgram = new LeProgram();
			mProgram.initGL();
			// Applies the format chosen by an earlier setFormat call. The SurfaceTexture is
			// created only if that format is RGBA at this moment.
			mProgram.setFrameFormat(displayFormat);
			if (displayFormat == FORMAT_TEXTURE_RGBA) {
				int texture = mProgram.getTexture()[0];
				mSurfaceTexture = new SurfaceTexture(texture);
				mSurfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
					
					public void onFrameAvailable(SurfaceTexture arg0) {
					}
				});
				if (panoListener != null) {
					panoListener.setSurface(new Surface(mSurfaceTexture));
				}
			}
		}

		public void onSurfaceChanged(int width, int height) {
			GLES20.glViewport(0, 0, width, height);
			// Stereo is forced off unless the device is in landscape, because side-by-side eyes
			// need the wide layout.
			if (getStereoModeEnabled() && getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE ){
				setStereoModeEnabled(false);
			}
		}
		
		public void onNewFrame(HeadTransform headTransform) {
            float[] mat = headTransform.getHeadView();
            // Yaw comes from the forward-axis terms of the head matrix plus their translation
            // terms, and it is stored in degrees.
            float yaw = (float) Math.atan2(mat[8] + mat[12], mat[10] + mat[14]);
            mAngle = (float) Math.toDegrees(yaw);
            if (mSurfaceTexture != null) {
				mSurfaceTexture.updateTexImage();
			}
		}


		public void onDrawEye(Eye eye) {
        	if (mSurfaceTexture != null) {
        		mProgram.drawFrame(eye);
        		
			}
        	float deltaY = 0;
			// A drag step is applied only when deltaX differs from the last applied value, and it
			// is sent negated. Every other draw sends 0. In stereo the first eye consumes the
			// step, and the second eye sees the values equal and sends 0.
			if (deltaX != tmpDeltaX) {
				deltaY = -deltaX;
				tmpDeltaX = deltaX;
			}
			mProgram.setTouchYawRadian(deltaY);

			if(yuvData != -1){
				mProgram.drawFrame(eye);
				// Hands the native frame address and the video size from setVideoSize to VRWarpper
				// with the program's three texture ids. setVideoSize must have been called first.
				vrWarpper.pointerToTexture(yuvData,width,height,mProgram.getTexture()[0],mProgram.getTexture()[1],mProgram.getTexture()[2]);
			}
    	}

		public void onFinishFrame(Viewport viewport) {
		}
		public void onRendererShutdown() {
		}
	}


	public void setFormat(int format) {
		displayFormat = format;
		// Before surface creation there is no program, so the format waits for onSurfaceCreated.
		if (mProgram != null) {
			mProgram.setFrameFormat(displayFormat);
		}
	}

	public void registerPanolistener(IPanoListener listener) {
		panoListener = listener;
	}

	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		onResume();
	}

	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		shutdown();
	}

	public boolean onPanoTouch(View view, MotionEvent event) {
		touchHelper.handleTouchEvent(event);
		// Returning false leaves the event unconsumed, so other handlers still receive it.
		return false;
	}

	public void setVideoSize(int width,int height){
		this.width=width;
		this.height=height;
		
	}

	public void shutdown(){
		super.shutdown();
		// The SurfaceTexture is released after the GVR shutdown and then cleared, so a later
		// shutdown does not release it twice.
		if (mSurfaceTexture!=null) {
			mSurfaceTexture.release();
			mSurfaceTexture=null;
		}
	}
	public void setYUVData(long sourceFrame){
		this.yuvData=sourceFrame;
	}

	
}
