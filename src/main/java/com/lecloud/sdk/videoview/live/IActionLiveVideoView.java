package com.lecloud.sdk.videoview.live;

import com.lecloud.sdk.videoview.IMediaDataVideoView;

/**
 * 活动直播用户接口
 */
public interface IActionLiveVideoView extends IMediaDataVideoView {

    /**
     * 设置是否自动播放
     */
    void setVideoAutoPlay(boolean autoplay);

}
