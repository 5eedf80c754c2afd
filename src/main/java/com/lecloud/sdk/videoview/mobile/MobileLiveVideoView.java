/*
 * Plays mobile live video and can start and stop a stream push through an IMobileLivePlayer.
 * Whether panorama mode is used is fixed when the object is built, and the result is read back as
 * isPanorama. Like the plain live view, it keeps buffering settings in fields and sends them on
 * player event 200, and on state 6001 it plays the stream at the chosen definition. Start and stop
 * calls are passed to the player and return -1 while no player exists.
 */
package com.lecloud.sdk.videoview.mobile;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;

import com.lecloud.sdk.api.md.entity.live.LiveAuthInfo;
import com.lecloud.sdk.pano.base.BasePanoSurfaceView;
import com.lecloud.sdk.pano.impl.PanoEventProcessImp;
import com.lecloud.sdk.player.IMediaDataPlayer;
import com.lecloud.sdk.player.IMobileLivePlayer;
import com.lecloud.sdk.player.live.MobileLivePlayer;
import com.lecloud.sdk.videoview.base.BaseMediaDataVideoView;
import com.letv.pano.IPanoListener;

/**
 * 移动直播播放器视频载体
 *
 */
public class MobileLiveVideoView extends BaseMediaDataVideoView implements IMobileLiveVideoView, IPanoListener {

    /**
     * Defaults are sent to the player only inside notifyPlayerEvent; the setters below just
     * overwrite these fields.
     */
    private int mWaterMarkHight = 500;
    private int mWaterMarkLow = 100;
    private int mCachePreSize = 200;
    private int mMaxDelayTime = 1000;
    private int mCacheMaxSize = 10000;

    protected PanoEventProcessImp mPanoEvent;

    /**
     * The base is built first, then the streamer string is stored as the custom id.
     */
    public MobileLiveVideoView(Context context, String streamer) {
        super(context);
        setCustomId(streamer); // 设置与开发者用户关联的id
    }
    
    public MobileLiveVideoView(Context context, String streamer, boolean panorama) {
        // The panorama choice goes to the base, and later checks read it as isPanorama.
        super(context, panorama); // 设置是否需要全景
        setCustomId(streamer); // 设置与开发者用户关联的id
    }

    @Override
    protected void initPlayer() {
        player = new MobileLivePlayer(context, streamer);
        // The panorama processor wraps the same player that was just created.
        mPanoEvent = new PanoEventProcessImp(context, this, player);
    }

    @Override
    protected void notifyPlayerEvent(int event, Bundle bundle) {
        super.notifyPlayerEvent(event, bundle);
        // 播放状态 提前设置参数
        if (event == 200) {
            // Values from the setters are applied here, so changes made after event 200 wait for
            // the next one.
            player.setCacheWatermark(mWaterMarkHight, mWaterMarkLow);
            player.setCachePreSize(mCachePreSize);
            player.setMaxDelayTime(mMaxDelayTime);
        }
    }

    @Override
    protected void onInterceptMediaDataSuccess(int state, Bundle bundle) {
        super.onInterceptMediaDataSuccess(state, bundle);
        // 直播数据获取成功：同直播视图，选清晰度后播放
        if (state == 6001) {
            // The auth data is kept in a local variable here, not in a field.
            LiveAuthInfo liveAuthInfo = bundle.getParcelable("data");
            if (liveAuthInfo != null) {
                ((IMediaDataPlayer) player).setDataSourceByRate(onInterceptSelectDefiniton(liveAuthInfo.getVtypes(),
                        liveAuthInfo.getDefaultVtype()));
            }
        }
    }

    @Override
    public void setSurface(Surface surface) {
        if (player != null) {
            player.setDisplay(surface);
        }
    }

    /**
     * 设置最大缓存
     *
     * @param cacheMaxSize 最大缓存
     */
    @Override
    public void setCacheMaxSize(int cacheMaxSize) {
        mCacheMaxSize = cacheMaxSize;
    }

    @Override
    public void setCachePreSize(int cachePreSize) {
        mCachePreSize = cachePreSize;
    }

    @Override
    public void setCacheWatermark(int waterHight, int waterLow) {
        mWaterMarkHight = waterHight;
        mWaterMarkLow = waterLow;
    }

    @Override
    public void setMaxDelayTime(int delayTime) {
        mMaxDelayTime = delayTime;
    }

    @Override
    public int startStreamer(String url, String cdn) {
        if (player != null) {
            return ((IMobileLivePlayer) player).startRecordStreamer(url, cdn);
        }
        // With no player, this returns -1, the same code as a failed start.
        return -1;
    }

    @Override
    public int stopStreamer() {
        if (player != null) {
            return ((IMobileLivePlayer) player).stopRecordStreamer();
        }
        // With no player, stopping also returns -1.
        return -1;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The base teardown runs first, and panorama cleanup only happens when the view was built
        // for panorama.
        if (isPanorama && mPanoEvent != null) {
            mPanoEvent.onPanoDestroy();
        }
    }
    
    @Override
    public void onSingleTapUp(MotionEvent event) {

    }
    
    @Override
    public void onNotSupport(int type) {

    }
    
    @Override
    public void onPause() {
        super.onPause();
        // The base pause runs before the panorama view is paused.
        if (isPanorama && mPanoEvent != null) {
            mPanoEvent.onPanoPause();
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // The base resume runs before the panorama view is resumed.
        if (isPanorama && mPanoEvent != null) {
            mPanoEvent.onPanoResume();
        }
    }
    
    @Override
    protected void prepareVideoSurface() {
        // The panorama view replaces the normal surface only when panorama was requested at
        // construction and the processor exists.
        if (isPanorama && mPanoEvent != null) {
            surfaceView = mPanoEvent.getPanoVideoView();
            mPanoEvent.setPlayerPropertyListener();
            setVideoView(surfaceView);
            mPanoEvent.init();
            setOnTouchListener(new OnTouchListener() {
                
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ((BasePanoSurfaceView)surfaceView).onPanoTouch(v, event);
                    // Every touch is consumed after being passed to the panorama view.
                    return true;
                }
            });
        } else {
            super.prepareVideoSurface();
        }
    }

}
