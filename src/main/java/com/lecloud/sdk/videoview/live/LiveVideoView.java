/*
 * Plays standard live streams with a LivePlayer. Buffering settings are kept in fields and pushed
 * to the player when the player reports event 200. When data-request state 6001 arrives, the live
 * auth data is parsed and playback starts at the selected definition. A time-shift seek first
 * replaces the buffering settings with larger values, then forwards the seek.
 */
package com.lecloud.sdk.videoview.live;

import android.content.Context;
import android.os.Bundle;

import com.lecloud.sdk.api.md.entity.live.LiveAuthInfo;
import com.lecloud.sdk.api.timeshift.ItimeShiftListener;
import com.lecloud.sdk.player.IMediaDataLivePlayer;
import com.lecloud.sdk.player.IMediaDataPlayer;
import com.lecloud.sdk.player.live.LivePlayer;
import com.lecloud.sdk.videoview.base.BaseMediaDataVideoView;

public class LiveVideoView extends BaseMediaDataVideoView {

    /**
     * The defaults here are sent to the player in notifyPlayerEvent. The setters below only change
     * these fields, so new values reach the player in this class only on a later event 200.
     */
    private int mWaterMarkHight = 500;
    private int mWaterMarkLow = 100;
    private int mCachePreSize = 200;
    private int mMaxDelayTime = 1000;
    private int mCacheMaxSize = 10000;
    protected LiveAuthInfo liveAuthInfo;

    public LiveVideoView(Context context) {
        super(context);
    }

    @Override
    protected void initPlayer() {
        player = new LivePlayer(context);
    }
    
    @Override
    protected void notifyPlayerEvent(int event, Bundle bundle) {
        // The base handling runs before the settings are applied.
        super.notifyPlayerEvent(event, bundle);
        // 播放状态 提前设置参数
        if (event == 200) {
            player.setCacheWatermark(mWaterMarkHight, mWaterMarkLow);
            player.setCachePreSize(mCachePreSize);
            player.setMaxDelayTime(mMaxDelayTime);
        }
    }
    
    @Override
    protected void onInterceptMediaDataSuccess(int state, Bundle bundle) {
        super.onInterceptMediaDataSuccess(state, bundle);
        // 直播数据获取成功
        if (state == 6001) {
            // Subclasses that override the live handler also receive this call.
            onInterceptLiveMediaDataSuccess(state, bundle);
        }
    }
    
    
    /**
     * 判断直播 拦截处理
     * @param bundle
     */
    protected void onInterceptLiveMediaDataSuccess(int state, Bundle bundle) {
        liveAuthInfo = bundle.getParcelable("data");
        // If the bundle holds no data, nothing is started.
        if (liveAuthInfo != null) {
            ((IMediaDataPlayer) player).setDataSourceByRate(onInterceptSelectDefiniton(liveAuthInfo.getVtypes(),
                    liveAuthInfo.getDefaultVtype()));
        }
    }

    /**
     * 活动直播状态处理 页面显示的时候应该要有反应
     *
     * @param liveStatus
     */
    protected void processActionStatus(int liveStatus) {
    }



    @Override
    public void setCacheWatermark(int maxSize, int minSize) {
        // This only stores the values. Example: setCacheWatermark(800, 50) affects the player only
        // at the next event 200.
        mWaterMarkHight = maxSize;
        mWaterMarkLow = minSize;
    }

    @Override
    public void setCachePreSize(int preSize) {
        mCachePreSize = preSize;
    }

    @Override
    public void setMaxDelayTime(int maxDelayTime) {
        mMaxDelayTime = maxDelayTime;
    }

    @Override
    public void setCacheMaxSize(int maxCache) {
        mCacheMaxSize = maxCache;
    }

    @Override
    public void seekTimeShift(long seekTime) {
        // 调整时移参数
        mWaterMarkHight = 1000;
        // These values replace any set through the setters: for example a high watermark of 500
        // becomes 1000, and a max delay of 1000 becomes 50000.
        mWaterMarkLow = 100;
        mMaxDelayTime = 50000;
        mCachePreSize = 1000;
        mCacheMaxSize = 40000;
        ((IMediaDataLivePlayer) player).seekTimeShift(seekTime);
    }

    @Override
    public void setTimeShiftListener(ItimeShiftListener timeShiftListener) {
        ((IMediaDataLivePlayer) player).setTimeShiftListener(timeShiftListener);
    }

}
