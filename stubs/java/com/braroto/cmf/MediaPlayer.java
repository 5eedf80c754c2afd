/*
 * Stand-in for the SDK's native "cmf" player (a video decoder): android.media.MediaPlayer with the soft-decoder callbacks
 * its callers set. Only the system's hardware decoding is here, so no YUV frames come and no soft-decoder switch
 * happens; those two callbacks are only kept.
 */
package com.braroto.cmf;

/**
 * 播放内核：在系统 MediaPlayer 上加软解相关的回调
 */
public class MediaPlayer extends android.media.MediaPlayer {

    public interface OnTrySoftDecoderListener {
        void onTrySoftDecoder(int decoderType);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(MediaPlayer mp, int width, int height);
    }

    public interface VideoRenderCallback {
        void videoRenderCallback(int frametype, long yuvData, long width, long height, long reserved);
    }

    private OnVideoSizeChangedListener videoSizeChangedListener;
    private OnTrySoftDecoderListener trySoftDecoderListener;
    private VideoRenderCallback videoRenderCallback;

    public MediaPlayer() {
        super();
        super.setOnVideoSizeChangedListener(new android.media.MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(android.media.MediaPlayer mp, int width, int height) {
                if (videoSizeChangedListener != null) {
                    videoSizeChangedListener.onVideoSizeChanged(MediaPlayer.this, width, height);
                }
            }
        });
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        this.videoSizeChangedListener = listener;
    }

    public void setOnTrySoftDecoderListener(OnTrySoftDecoderListener listener) {
        this.trySoftDecoderListener = listener;
    }

    public void setVideoRenderCallback(VideoRenderCallback callback) {
        this.videoRenderCallback = callback;
    }

    /**
     * 0 为硬解码
     */
    public int getDecoderType() {
        return 0;
    }
}
