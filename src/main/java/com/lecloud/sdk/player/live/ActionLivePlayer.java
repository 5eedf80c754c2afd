/*
 * Plays a live activity. The media data is an ActionLiveMediaData, and the first request is
 * requestAction. A successful activity result sets the time-shift begin time before the event
 * travels on. The query helpers cast mediaData to the action interface, and setDataSourceByLiveId
 * reuses the same media data to request a single live. With autoPlay false, each new URL stays
 * paused until start is called.
 */
package com.lecloud.sdk.player.live;

import android.content.Context;
import android.os.Bundle;

import com.lecloud.sdk.api.md.IActionMediaData;
import com.lecloud.sdk.api.md.ILiveMediaData;
import com.lecloud.sdk.api.md.IMediaData;
import com.lecloud.sdk.api.md.entity.action.ActionLiveAuthInfo;
import com.lecloud.sdk.api.md.entity.action.LiveInfo;
import com.lecloud.sdk.api.md.impl.ActionLiveMediaData;
import com.lecloud.sdk.player.IMediaDataActionPlayer;
import com.lecloud.sdk.player.PlayerEvent;

/**
 * 活动直播播放器：setDataSource(Bundle{activityId, customerId}) 请求活动信息（6003），
 * 视图选好直播和码率后按直播播放；setDataSourceByLiveId 切换机位。
 */
public class ActionLivePlayer extends LivePlayer implements IMediaDataActionPlayer {

    private boolean autoPlay = true;

    public ActionLivePlayer(Context context) {
        super(context);
    }

    @Override
    protected IMediaData createMediaData() {
        return new ActionLiveMediaData(context);
    }

    @Override
    protected void requestMediaData() {
        mediaData.requestAction();
    }

    @Override
    public void onMediaDataEvent(int event, Bundle bundle) {
        // Only a successful action result sets the begin time, and it is set before super, so
        // listeners that react to this event already see it.
        if (event == PlayerEvent.MEDIADATA_ACTION && bundle != null
                && bundle.getInt("status_code") == PlayerEvent.MEDIADATA_SUCCESS) {
            getTimeShift().setBegin(((ILiveMediaData) mediaData).getmActivityBeginTime());
        }
        super.onMediaDataEvent(event, bundle);
    }

    @Override
    public boolean actionAvailable() {
        return mediaData != null && ((IActionMediaData) mediaData).actionIsAvailable();
    }

    @Override
    public LiveInfo getFirstEnableLive(ActionLiveAuthInfo actionInfo) {
        return mediaData == null ? null : ((IActionMediaData) mediaData).getFirstEnableLive(actionInfo);
    }

    @Override
    public boolean machineInUse() {
        return mediaData != null && ((IActionMediaData) mediaData).machineIsAvailable();
    }

    /**
     * 不自动播放时，地址准备好后停在暂停状态，等 start
     */
    @Override
    public void videoAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public void setDataSource(String url) {
        super.setDataSource(url);
        // Calling pause after super clears startWhenPrepared, so the asynchronous onPrepared does
        // not start playback.
        if (!autoPlay) {
            pause();
        }
    }

    @Override
    public void setDataSourceByLiveId(String liveId) {
        // Reuses the current media data; when none is set, the call does nothing.
        if (mediaData != null) {
            ((ILiveMediaData) mediaData).requestLive(liveId);
        }
    }
}
