/*
 * Callback that reports the server time, the current playback time and the time-shift start
 * together in one call.
 */
package com.lecloud.sdk.api.timeshift;

/**
 * 时移时间变化
 */
public interface ItimeShiftListener {
    void onChange(long serverTime, long currentTime, long begin);
}
