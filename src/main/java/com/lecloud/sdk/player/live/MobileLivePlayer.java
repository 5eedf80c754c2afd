/*
 * Provides live playback from LivePlayer plus camera publishing. A CameraStreamer built for the
 * given streamer is started and stopped on request, and release stops it before releasing the
 * player.
 */
package com.lecloud.sdk.player.live;

import android.content.Context;

import com.lecloud.sdk.player.IMobileLivePlayer;
import com.lecloud.sdk.streamer.CameraStreamer;

/**
 * 移动直播播放器：播放同直播播放器，另外可用摄像头推流（推流者为 streamer）
 */
public class MobileLivePlayer extends LivePlayer implements IMobileLivePlayer {

    private final CameraStreamer cameraStreamer;

    public MobileLivePlayer(Context context, String streamer) {
        super(context);
        cameraStreamer = new CameraStreamer(context, streamer);
    }

    @Override
    public int startRecordStreamer(String url, String cdn) {
        return cameraStreamer.start(url, cdn);
    }

    @Override
    public int stopRecordStreamer() {
        return cameraStreamer.stop();
    }

    @Override
    public void release() {
        // The streamer is stopped first, whether or not it was ever started.
        cameraStreamer.stop();
        super.release();
    }
}
