/*
 * Connects an IPlayer to a panoramic surface view. getPanoVideoView creates the view and applies
 * the stored control and display modes. setPlayerPropertyListener routes the player's decoder
 * switch, video size and YUV frames into it, the lifecycle calls are passed on, and onPanoDestroy
 * detaches the player listeners. getPanoVideoView must run first: init casts surfaceView with no
 * null check and needs mContext to be an Activity, and the listener setup does nothing while the
 * view is null.
 */
package com.lecloud.sdk.pano.impl;

import android.app.Activity;
import android.content.Context;

import com.google.vr.ndk.base.AndroidCompat;
import com.lecloud.sdk.pano.IPanoEventProcess;
import com.lecloud.sdk.pano.base.BasePanoSurfaceView;
import com.lecloud.sdk.player.IPlayer;
import com.lecloud.sdk.surfaceview.ISurfaceView;
import com.letv.pano.IPanoListener;
import com.braroto.cmf.MediaPlayer;

public class PanoEventProcessImp implements IPanoEventProcess {

    /**
     * Requested modes kept across view creation; each switch stores the value the view returns,
     * not the value that was asked for.
     */
    private int controllMode = 2;
    private int displayMode = 101;
    private Context mContext;
    private IPanoListener mPanoListener;
    private IPlayer mPlayer;
    private ISurfaceView surfaceView;
    private static final String TAG = "PanoEventProcessImp";

    public PanoEventProcessImp(Context context, IPanoListener panoListener, IPlayer iPlayer) {
        mContext = context;
        mPlayer = iPlayer;
        mPanoListener = panoListener;
    }

    @Override
    public ISurfaceView getPanoVideoView() {
        surfaceView = new BasePanoSurfaceView(mContext);
        controllMode = ((BasePanoSurfaceView) surfaceView).switchControllMode(controllMode);
        displayMode = ((BasePanoSurfaceView) surfaceView).switchDisplayMode(displayMode);
        return surfaceView;
    }

    public void init() {
        // Sustained performance mode is turned on only when the view accepts async reprojection,
        // while VR mode is turned on in either case.
        if (((BasePanoSurfaceView) surfaceView).setAsyncReprojectionEnabled(true)) {
            // Sustained performance mode only when async reprojection could be enabled.
            AndroidCompat.setSustainedPerformanceMode((Activity) mContext, true);
        }

        // Enable VR Mode.
        AndroidCompat.setVrModeEnabled((Activity) mContext, true);

        ((BasePanoSurfaceView) surfaceView).registerPanolistener(mPanoListener);
    }

    @Override
    public void onPanoDestroy() {
        if (mPlayer != null) {
            // Clearing all three callbacks stops frames and size changes from reaching the view
            // after it is destroyed.
            mPlayer.setOnVideoSizeChangedListener(null);
            mPlayer.setVideoRenderCallback(null);
            mPlayer.setOnTrySoftDecoderListener(null);
        }
        if (surfaceView != null) {
            ((BasePanoSurfaceView) surfaceView).onDestory();
        }
    }

    @Override
    public void onPanoPause() {
        if (surfaceView != null) {
            ((BasePanoSurfaceView) surfaceView).onPause();
        }
    }

    @Override
    public void onPanoResume() {
        if (surfaceView != null) {
            ((BasePanoSurfaceView) surfaceView).onResume();
        }
    }

    @Override
    public void prepareSoft(int decoderType) {
        if (surfaceView == null)
            return;
        ((BasePanoSurfaceView) surfaceView).setFormat(decoderType == 1 ? 1 : 0);
    }

    @Override
    public void setPlayerPropertyListener() {
        if (mPlayer == null || surfaceView == null)
            return;
        mPlayer.setOnTrySoftDecoderListener(new MediaPlayer.OnTrySoftDecoderListener() {
            @Override
            public void onTrySoftDecoder(int decoderType) {
                // Setting auto change first makes the render callback below start forwarding
                // frames after a switch to soft decoding.
                mPlayer.setAutoChangeDecode(true);
                prepareSoft(decoderType);
            }
        });
        mPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (surfaceView != null)
                    ((BasePanoSurfaceView) surfaceView).setVideoSize(width, height);
            }
        });
        mPlayer.setVideoRenderCallback(new MediaPlayer.VideoRenderCallback() {
            @Override
            public void videoRenderCallback(int frametype, long yuvData, long width, long height, long reserved) {
                // Frames go on only while soft decoding is active (auto change or decoder type 1)
                // and frametype is 1. yuvData is passed as a native pointer value, not as copied
                // bytes.
                if ((mPlayer.isAutoChangeDecode() || mPlayer.getDecoderType() == 1) && frametype == 1 && surfaceView != null)
                    ((BasePanoSurfaceView) surfaceView).setYUVData(yuvData);
            }
        });
    }

    @Override
    public int switchControllMode(int controllMode) {
        // With no view yet, the request is stored unchanged and applied when getPanoVideoView
        // creates one.
        this.controllMode = surfaceView != null ? ((BasePanoSurfaceView) surfaceView).switchControllMode(controllMode) : controllMode;
        return this.controllMode;
    }

    @Override
    public int switchDisplayMode(int displayMode) {
        this.displayMode = surfaceView != null ? ((BasePanoSurfaceView) surfaceView).switchDisplayMode(displayMode) : displayMode;
        return this.displayMode;
    }
}
