/*
 * Extends the media-data player with time shift: a seek to a point on the live timeline and a
 * listener for time-shift updates.
 */
package com.lecloud.sdk.player;

import com.lecloud.sdk.api.timeshift.ItimeShiftListener;

/**
 * 直播播放器：可时移
 */
public interface IMediaDataLivePlayer extends IMediaDataPlayer {
    /**
     * 时移到 seekTime（秒或毫秒时间戳）
     */
    void seekTimeShift(long seekTime);

    void setTimeShiftListener(ItimeShiftListener timeShiftListener);
}
