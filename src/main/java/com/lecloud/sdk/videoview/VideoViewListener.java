/*
 * Receives every event the video view passes on, as a code plus an optional Bundle.
 */
package com.lecloud.sdk.videoview;

import android.os.Bundle;

/**
 * 视频视图的事件：播放器事件（PlayerEvent）与媒资事件（6000~6003）
 */
public interface VideoViewListener {
    void onStateResult(int event, Bundle bundle);
}
