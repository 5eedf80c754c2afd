/*
 * Shows panoramic video on a GL surface through a native renderer reached via VRWarpper, and turns
 * touch drags into view rotation. init must run first: it creates the native renderer, sets up an
 * OpenGL ES 2 context with this view as renderer, and starts the sensor and touch helpers. On the
 * GL thread, onSurfaceCreated initializes native GL and, in hardware format, hands a Surface
 * backed by the renderer's texture to the listener. onDrawFrame then pushes pending drag angles
 * and draws from that texture or from the YUV pointer. Format and stereo changes are stored and
 * sent to the renderer only once isNativeCreate is true.
 */
package com.letv.pano;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.Toast;

import com.letv.pano.util.FPSHelper;
import com.letv.pano.vrlib.gesture.IAdvanceGestureListener;
import com.letv.pano.vrlib.gesture.IGestureListener;
import com.letv.pano.vrlib.gesture.LeTouchHelper;
import com.letv.pano.vrlib.sensor.SensorDirection;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class VRView extends GLSurfaceView implements GLSurfaceView.Renderer, IVRcontrol {
    public static final int CONTROLL_MODE_MOTION = 1;
    public static final int CONTROLL_MODE_TOUCH = 2;
    public static final int CONTROLL_MODE_MOTION_WITH_TOUCH = 3;
    private static final String TAG = "VRView";
    private int controllMode = CONTROLL_MODE_TOUCH;
    /**
     * Native address of the current YUV frame, set by setYUVData; 0 means no frame, and the
     * software path skips drawing.
     */
    private long yuvData = 0;
    private VRWarpper mVR;
    private int width;
    private int height;
    private SurfaceTexture mSurfaceTexture;
    // 0 = hardware decoding through a SurfaceTexture, 1 = software YUV frames
    private int displayFormat = 0;
    private long nativeGvrContext;
    /**
     * Created in init, so setFormat and switchDisplayMode must not run before init; set true on
     * the GL thread at the end of native GL setup, read by UI-thread setters.
     */
    private AtomicBoolean isNativeCreate;
    private IPanoListener panoListener;
    private boolean stereoModeEnabled = false;
    private LeTouchHelper touchHelper;
    private SensorDirection sensorDirection;
    /**
     * Drag conversion is distance / density * damping: a 100 px value at density 2 gives 100 / 2 *
     * 0.0018 = 0.09 passed to setTouchYawRadian.
     */
    private final float sDensity = Resources.getSystem().getDisplayMetrics().density;
    private final float sDamping = 0.0018f;
    /**
     * Pending drag angles: written by the drag callback, sent and reset to zero by doTouch on the
     * GL thread.
     */
    private float angelX;
    private float angleY;
    private Handler handler;
    private Toast toast;


    public VRView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VRView(Context c) {
        super(c);
    }

    /**
     * Logs the rate only when FPSHelper reports a positive value.
     */
    private void countDebug() {
        float fps = fpsHelper.testFPS();
        if (fps > 0) {
            Log.i(TAG, "onDrawFrame fps = " + fps);
        }
    }

    private FPSHelper fpsHelper = new FPSHelper(30);


    private void createHandler() {
        // Bound to the main looper so the toast is built on the UI thread; each message cancels
        // the previous toast, and a displayFormat other than 0 or 1 is shown as "auto".
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (toast != null) {
                    toast.cancel();
                }
                String format = "auto";
                if (displayFormat == 1) {
                    format = "soft";
                } else if (displayFormat == 0) {
                    format = "hard";
                }
                toast = Toast.makeText(getContext().getApplicationContext(), "format:" + format + " vr:" + msg.obj + " cmf:" + LvrView.cmffps, Toast.LENGTH_SHORT);
                toast.show();
            }
        };
    }

    /**
     * Every other mVR call passes the handle created here, so this must precede them; current
     * format and stereo settings are pushed right after creation.
     */
    private void createNative() {
        mVR.createRender(VRView.this.getClass().getClassLoader(), VRView.this.getContext(), nativeGvrContext);
        mVR.setFrameFormat(displayFormat);
        mVR.setStereoModeEnabled(stereoModeEnabled);
    }

    /**
     * Angles are zeroed after sending so each drag delta is applied once; with no new drag, 0,0 is
     * sent. In stereo mode drags are not forwarded and keep accumulating nothing new, since onDrag
     * overwrites them.
     */
    private void doTouch() {
        if ((controllMode == CONTROLL_MODE_TOUCH || controllMode == CONTROLL_MODE_MOTION_WITH_TOUCH) && !stereoModeEnabled) {
            mVR.setTouchYawRadian(angelX, angleY);
            angelX = 0.f;
            angleY = 0.f;
        }
    }

    /**
     * Runs on the GL thread from onSurfaceCreated; format and stereo are applied again because
     * setters called before isNativeCreate was set only stored them.
     */
    private void initGL() {
        mVR.initializeGL();
        mVR.setFrameFormat(displayFormat);
        mVR.setStereoModeEnabled(stereoModeEnabled);
        isNativeCreate.set(true);

        if (displayFormat == 0) {
            int textureId = mVR.getTexture();
            // A negative texture id means failure; no SurfaceTexture is made and the listener gets
            // no Surface.
            if (textureId >= 0) {
                // get texture successed
                mSurfaceTexture = new SurfaceTexture(textureId);
                mSurfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                    @Override
                    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                    }
                });
                // A listener registered after this point receives no Surface until the GL surface
                // is created again.
                if (panoListener != null)
                    panoListener.setSurface(new Surface(mSurfaceTexture));
            } else {
                // get texture error
                Log.e("get texture", "error");
            }
        }
    }

    private void setupTouch() {
        sensorDirection = new SensorDirection(VRView.this.getContext());
        touchHelper = new LeTouchHelper(VRView.this.getContext());
        touchHelper.setGestureListener(new IGestureListener() {
            @Override
            public void onClick(MotionEvent e) {
                if (panoListener != null)
                    panoListener.onSingleTapUp(e);
            }
        });
        touchHelper.setAdvanceGestureListener(new IAdvanceGestureListener() {
            @Override
            public void onDrag(float distanceX, float distanceY) {
                if (controllMode == CONTROLL_MODE_TOUCH || controllMode == CONTROLL_MODE_MOTION_WITH_TOUCH) {
                    // Each drag event overwrites rather than adds to the pending angles, so only
                    // the latest drag before a frame is applied.
                    angelX = sensorDirection.getDistanceXByDirection(distanceX, distanceY) / sDensity * sDamping;
                    angleY = sensorDirection.getDistanceYByDirection(distanceX, distanceY) / sDensity * sDamping;
                }
            }

            @Override
            public void onPinch(float deltaScale) {

            }
        });

    }

    public int getControllMode() {
        return controllMode;
    }

    public boolean getStereoModeEnable() {
        return stereoModeEnabled;
    }

    public void init(long nativeGvrContext) {
        this.nativeGvrContext = nativeGvrContext;
        isNativeCreate = new AtomicBoolean(false);
        createHandler();
        mVR = new VRWarpper();
        createNative();

        // Context version and config chooser must be set before setRenderer; the config asks for
        // 8-bit RGB with no alpha, depth or stencil.
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 0, 0, 0);
        // Keeps the GL context, and so the native texture, across onPause where the device allows
        // it.
        setPreserveEGLContextOnPause(true);
        setRenderer(this);


        setupTouch();
        sensorDirection.onResume();
    }

    public void onDestory() {
        // Releases the sensor and native renderer; mVR still holds the old handle afterwards.
        sensorDirection.destory();
        mVR.destoryRender();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (isNativeCreate.get()) {
            doTouch();
            // Hardware path: updateTexImage latches the newest decoded frame into the texture
            // before drawing. Software path draws first, then uploads the buffer at the size from
            // setVideoSize.
            if (displayFormat == 0 && mSurfaceTexture != null) {
                mSurfaceTexture.updateTexImage();
                mVR.drawFrame();
            } else if (displayFormat == 1 && yuvData != 0) {
                mVR.drawFrame();
                mVR.updateTextureFromPointer(yuvData, width, height);
            }
        }
    }

    @Override
    public boolean onPanoTouch(View v, MotionEvent event) {
        return touchHelper.handleTouchEvent(event);
    }

    @Override
    public void onPause() {
        // Queued so the native pause runs on the GL thread, before super.onPause stops that
        // thread.
        queueEvent(new Runnable() {
            @Override public void run() {
                mVR.onPause();
            }
        });
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike onPause, this native call runs on the caller's thread after the GL thread
        // restarts.
        mVR.onResume();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.i(TAG, "surface created");
        initGL();
    }

    @Override
    public void registerPanolistener(IPanoListener panoListener) {
        this.panoListener = panoListener;
    }

    @Override
    public void setFormat(int displayFormat) {
        this.displayFormat = displayFormat;
        // Before native setup the value is only stored; initGL applies it.
        if (isNativeCreate.get())
            mVR.setFrameFormat(this.displayFormat);

    }

    public void setHeadTransformOn(boolean on) {
        mVR.setHeadTransformOn(on);
    }


    @Override
    public void setVideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void setYUVData(long yuvData) {
        this.yuvData = yuvData;
    }

    @Override
    public int switchControllMode(int controllMode) {

        // Zero or negative leaves the mode unchanged, so switchControllMode(0) just returns the
        // current mode, 2 by default.
        if (controllMode > 0) {
            this.controllMode = controllMode;
        }
        return this.controllMode;
    }

    // 102 selects the stereo (glasses) mode, 101 is the normal mode
    @Override
    public int switchDisplayMode(int displayMode) {
        // Any positive value other than 102 turns stereo off, so 5 returns 101; zero or negative
        // only queries. Entering stereo resets the touch yaw in the renderer.
        if (displayMode > 0) {
            stereoModeEnabled = displayMode == 102;
            if (isNativeCreate.get()) {
                mVR.setStereoModeEnabled(stereoModeEnabled);
                if (stereoModeEnabled)
                    mVR.resetTouchYawRadian();
            }
        }
        return stereoModeEnabled ? 102 : 101;
    }
}
