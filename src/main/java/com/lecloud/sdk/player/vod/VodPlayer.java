/*
 * On-demand playback on top of the base player: each source gets a new LeVodMediaData, requestVod
 * starts the request, and URL choice and playback follow the base flow.
 */
package com.lecloud.sdk.player.vod;

import android.content.Context;

import com.lecloud.sdk.api.md.IMediaData;
import com.lecloud.sdk.api.md.impl.LeVodMediaData;
import com.lecloud.sdk.player.BaseMediaDataPlayer;

/**
 * 点播播放器：媒资为 uu/vu 的点播媒资（事件 6000）
 */
public class VodPlayer extends BaseMediaDataPlayer {

    public VodPlayer(Context context) {
        super(context);
    }

    @Override
    protected IMediaData createMediaData() {
        return new LeVodMediaData(context);
    }

    @Override
    protected void requestMediaData() {
        ((LeVodMediaData) mediaData).requestVod();
    }
}
