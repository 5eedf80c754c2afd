package com.lecloud.sdk.videoview.mobile;

import com.lecloud.sdk.videoview.IMediaDataVideoView;

/**
 * 移动直播界面接口
 *
 */
public interface IMobileLiveVideoView extends IMediaDataVideoView {

    /**
     * 开始推流
     *
     * @return -1:启动推流异常
     */
    int startStreamer(String url, String cdn);

    /**
     * 停止推流
     */
    int stopStreamer();


}
