/*
 * Declares what a panorama handler offers: its GL view, forwarding of destroy, pause and resume,
 * soft-decoder preparation, hooking up player listeners, and switching control and display modes.
 */
package com.lecloud.sdk.pano;

import com.lecloud.sdk.surfaceview.ISurfaceView;

/**
 * 全景视频处理：建全景画面，转发播放器的画面尺寸和软解帧，切换控制和显示模式
 */
public interface IPanoEventProcess {
    ISurfaceView getPanoVideoView();

    void onPanoDestroy();

    void onPanoPause();

    void onPanoResume();

    void prepareSoft(int decoderType);

    void setPlayerPropertyListener();

    int switchControllMode(int controllMode);

    int switchDisplayMode(int displayMode);
}
