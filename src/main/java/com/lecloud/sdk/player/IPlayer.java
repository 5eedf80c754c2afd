/*
 * Common contract for every player: the source is either a URL or a set of media-data params, and
 * start, pause, seek and release then control playback. Events from both the player and the media
 * data reach a single OnPlayStateListener as an int code plus an optional Bundle, so one listener
 * sees the whole lifecycle.
 */
package com.lecloud.sdk.player;

import android.content.Context;
import android.os.Bundle;
import android.view.Surface;

import com.braroto.cmf.MediaPlayer;

/**
 * 播放器接口。播放事件（PlayerEvent）和媒资事件通过 OnPlayStateListener 报给上层
 */
public interface IPlayer {

    interface OnPlayStateListener {
        void videoState(int event, Bundle bundle);
    }

    void setOnPlayStateListener(OnPlayStateListener listener);

    /**
     * 直接播放一个地址
     */
    void setDataSource(String url);

    /**
     * 先请求媒资，再按清晰度播放
     */
    void setDataSource(Bundle mediaDataParams);

    void start();

    void pause();

    void seekTo(long msec);

    void stop();

    void release();

    boolean isPlaying();

    long getDuration();

    long getCurrentPosition();

    void setDisplay(Surface surface);

    void setVolume(float left, float right);

    void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener);

    void setVideoRenderCallback(MediaPlayer.VideoRenderCallback callback);

    void setOnTrySoftDecoderListener(MediaPlayer.OnTrySoftDecoderListener listener);

    void setAutoChangeDecode(boolean autoChangeDecode);

    boolean isAutoChangeDecode();

    int getDecoderType();

    /**
     * Cache and delay tuning; BaseMediaDataPlayer accepts these calls and ignores them.
     */
    void setCacheWatermark(int high, int low);

    void setCachePreSize(int preSize);

    void setMaxDelayTime(int maxDelayTime);

    Context getContext();
}
