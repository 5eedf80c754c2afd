/*
 * Wraps IRTracker so each playback session opens one play record on its first play call and sends
 * a single END report. Repeated play calls only report progress, and playEnd without an earlier
 * play does nothing.
 */
package com.lecloud.sdk.api.stats.irtracker;

import android.content.Context;

/**
 * IRTracker 的封装：开始播放时建一条播放记录，结束时上报并清掉
 */
public class IRTrackerProxy {

    private final IRTracker irTracker;
    /**
     * True from the first play until playEnd; it prevents a second record from being opened and
     * stops END from being sent twice.
     */
    private boolean playing;

    public IRTrackerProxy(Context context) {
        irTracker = new IRTracker(context);
    }

    public void setVideoUnique(String videoUnique) {
        irTracker.setVideoUnique(videoUnique);
    }

    /**
     * @param videoLength 视频时长（秒）
     * @param playTime    当前播放位置（秒）
     */
    public void play(long videoLength, long playTime) {
        if (!playing) {
            irTracker.newVideoPlayInfo();
            playing = true;
        }
        // Sent on every call, including the first, after any new record has been opened.
        irTracker.sendVideoTracker(IRTracker.PLAY, videoLength, playTime);
    }

    public void playEnd(long videoLength, long playTime) {
        if (playing) {
            irTracker.sendVideoTracker(IRTracker.END, videoLength, playTime);
            playing = false;
        }
    }
}
