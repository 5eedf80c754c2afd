/*
 * Tuning and time-shift calls a media-data video view accepts; the base view implements every one
 * of them as a no-op.
 */
package com.lecloud.sdk.videoview;

import com.lecloud.sdk.api.timeshift.ItimeShiftListener;

/**
 * 带媒资的视频视图接口（缓存与时移参数只对直播有意义）
 */
public interface IMediaDataVideoView {
    void setCacheWatermark(int maxSize, int minSize);

    void setCachePreSize(int preSize);

    void setMaxDelayTime(int maxDelayTime);

    void setCacheMaxSize(int maxCache);

    void seekTimeShift(long seekTime);

    void setTimeShiftListener(ItimeShiftListener timeShiftListener);
}
