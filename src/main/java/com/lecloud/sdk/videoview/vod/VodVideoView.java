/*
 * Video view for on-demand playback. It builds a VodPlayer, and when the base class reports media
 * data of the VOD kind, it reads the Video from the bundle and starts playback at the definition
 * that onInterceptSelectDefiniton picks from the video's types and its default.
 */
package com.lecloud.sdk.videoview.vod;

import android.content.Context;
import android.os.Bundle;

import com.lecloud.sdk.api.md.entity.vod.cloud.Video;
import com.lecloud.sdk.player.IMediaDataPlayer;
import com.lecloud.sdk.player.PlayerEvent;
import com.lecloud.sdk.player.vod.VodPlayer;
import com.lecloud.sdk.videoview.base.BaseMediaDataVideoView;

/**
 * 点播视频视图：setDataSource(Bundle{uuid, vuid}) 请求媒资，成功后按选定的清晰度播放
 */
public class VodVideoView extends BaseMediaDataVideoView {

    protected Video video;

    public VodVideoView(Context context) {
        super(context);
    }

    @Override
    protected void initPlayer() {
        player = new VodPlayer(context);
    }

    @Override
    protected void onInterceptMediaDataSuccess(int state, Bundle bundle) {
        // The base class handles the result first; only the VOD state is acted on here.
        super.onInterceptMediaDataSuccess(state, bundle);
        if (state == PlayerEvent.MEDIADATA_VOD) {
            // If the bundle has no "data" entry, video stays null and playback does not start.
            video = bundle.getParcelable("data");
            if (video != null) {
                ((IMediaDataPlayer) player).setDataSourceByRate(onInterceptSelectDefiniton(video.getVtypes(),
                        video.getDefaultVtype()));
            }
        }
    }
}
