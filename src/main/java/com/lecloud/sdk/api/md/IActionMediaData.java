/*
 * Adds activity-level operations to the live contract: checking that the activity is available,
 * picking its first enabled live, and choosing HLS playback.
 */
package com.lecloud.sdk.api.md;

import com.lecloud.sdk.api.md.entity.action.ActionLiveAuthInfo;
import com.lecloud.sdk.api.md.entity.action.LiveInfo;

/**
 * 活动直播媒资接口：活动信息（事件 6003）及其中的直播
 */
public interface IActionMediaData extends ILiveMediaData {
    boolean actionIsAvailable();

    LiveInfo getFirstEnableLive(ActionLiveAuthInfo actionInfo);

    boolean machineIsAvailable();

    boolean getPlayTypeHls();

    void resetActionInfo(ActionLiveAuthInfo actionInfo);
}
