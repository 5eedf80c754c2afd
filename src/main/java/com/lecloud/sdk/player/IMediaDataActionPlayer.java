/*
 * Adds activity operations to a live player: checking availability, picking the first enabled
 * live, machine status, autoplay control, and switching to another live by id.
 */
package com.lecloud.sdk.player;

import com.lecloud.sdk.api.md.entity.action.ActionLiveAuthInfo;
import com.lecloud.sdk.api.md.entity.action.LiveInfo;

/**
 * 活动直播播放器：活动里可有多路直播（机位）
 */
public interface IMediaDataActionPlayer extends IMediaDataLivePlayer {
    boolean actionAvailable();

    LiveInfo getFirstEnableLive(ActionLiveAuthInfo actionInfo);

    boolean machineInUse();

    void videoAutoPlay(boolean autoPlay);

    void setDataSourceByLiveId(String liveId);
}
