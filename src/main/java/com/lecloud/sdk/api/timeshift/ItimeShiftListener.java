package com.lecloud.sdk.api.timeshift;

/**
 * 时移时钟回调，每秒一次，时间均为毫秒
 */
public interface ItimeShiftListener {

    void onChange(long serverTime, long currentTime, long begin);
}
