/*
 * Adds live-specific steps to the media-data contract: requesting a live with or without an id, a
 * GSLB request for a given URL, and replacing the live info.
 */
package com.lecloud.sdk.api.md;

import com.lecloud.sdk.api.md.entity.action.LiveInfo;

/**
 * 直播媒资接口：直播鉴权（事件 6001）和调度（事件 6002）
 */
public interface ILiveMediaData extends IMediaData {
    String getmActivityBeginTime();

    void requestGSLB(String gslbUrl);

    void requestLive();

    void requestLive(String liveId);

    void resetLiveInfo(LiveInfo liveInfo);
}
