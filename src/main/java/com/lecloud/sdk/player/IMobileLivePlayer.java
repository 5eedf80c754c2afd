/*
 * A player that can also publish a stream to a URL and CDN, and stop it again.
 */
package com.lecloud.sdk.player;

/**
 * 移动直播播放器：可推流
 */
public interface IMobileLivePlayer extends IPlayer {
    /**
     * @return 0 成功，-1 推流启动失败
     */
    int startRecordStreamer(String url, String cdn);

    int stopRecordStreamer();
}
