/*
 * Adds one step to IPlayer: after the media data arrives, a rate key picks the URL to play.
 */
package com.lecloud.sdk.player;

/**
 * 带媒资的播放器：媒资返回后按清晰度选地址播放
 */
public interface IMediaDataPlayer extends IPlayer {
    void setDataSourceByRate(String rate);
}
