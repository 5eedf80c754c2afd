/*
 * Plays activity-style live broadcasts: the player is an ActionLivePlayer, and a panorama event
 * processor is built around that same player. When the base data request reports state 6003, the
 * auth bundle is unpacked into live, play and config parts. Playback then starts on the first
 * enabled live stream at a chosen definition, or the state goes to the empty status hooks. The
 * panorama flag comes from the play info, and the pause, resume, destroy and surface setup paths
 * forward to the panorama processor only while it reads "1".
 */
package com.lecloud.sdk.videoview.live;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;

import com.lecloud.sdk.api.md.entity.action.ActionDataInfo;
import com.lecloud.sdk.api.md.entity.action.ActionLiveAuthInfo;
import com.lecloud.sdk.api.md.entity.action.ActionLvInfo;
import com.lecloud.sdk.api.md.entity.action.ActionPlayConfig;
import com.lecloud.sdk.api.md.entity.action.ActionPlayInfo;
import com.lecloud.sdk.api.md.entity.action.LiveInfo;
import com.lecloud.sdk.pano.base.BasePanoSurfaceView;
import com.lecloud.sdk.pano.impl.PanoEventProcessImp;
import com.lecloud.sdk.player.IMediaDataActionPlayer;
import com.lecloud.sdk.player.IMediaDataPlayer;
import com.lecloud.sdk.player.live.ActionLivePlayer;
import com.letv.pano.IPanoListener;

/**
 * 活动直播播放器视频载体
 */
public class ActionLiveVideoView extends LiveVideoView implements IActionLiveVideoView, IPanoListener {

    public static final String TAG = "ActionLiveVideoView";

    /**
     * Only the exact string "1" turns on panorama handling; any other value, including null,
     * counts as flat video.
     */
    protected String mIsPanoView = "0";
    // 当前直播的直播编号
    protected String currentLiveId;
    /**
     * First enabled stream picked from the auth data; stays null when none is enabled.
     */
    protected LiveInfo liveInfo;
    protected PanoEventProcessImp mPanoEvent;
    protected ActionDataInfo mActionData;

    protected ActionPlayInfo action_play_info;
    protected ActionPlayConfig action_live_config;
    protected ActionLvInfo lv_info;

    // 直播请求返回后的data
    protected ActionLiveAuthInfo actionLiveAuthInfo;
    protected boolean mVideoAutoPlay = true;

    public ActionLiveVideoView(Context context) {
        super(context);
    }

    public boolean hasPanoView() {
        if ("1".equals(mIsPanoView)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void initPlayer() {
        player = new ActionLivePlayer(context);
        // The panorama processor is given the same player instance, so it drives the player that
        // was just created.
        mPanoEvent = new PanoEventProcessImp(context, this, player);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The base teardown runs first, and panorama resources are released only in panorama mode.
        if (hasPanoView() && mPanoEvent != null) {
            mPanoEvent.onPanoDestroy();
        }
    }

    /**
     * 判断活动直播 拦截处理
     */
    protected void onInterceptActionMediaDataSuccess(int state, Bundle bundle) {
        // The same result is also stored in actionLiveAuthInfo, which the live-data override reads
        // later.
        actionLiveAuthInfo = bundle.getParcelable("data");
        mActionData = actionLiveAuthInfo == null ? null : actionLiveAuthInfo.getData();
        lv_info = mActionData == null ? null : mActionData.getLvInfo();
        action_play_info = mActionData == null ? null : mActionData.getActionPlayInfo();
        action_live_config = mActionData == null ? null : mActionData.getActionLiveConfig();

        // If any part of the response is missing, the method stops here and the panorama flag
        // keeps its earlier value.
        if (actionLiveAuthInfo == null || mActionData == null || lv_info == null || action_play_info == null
                || action_live_config == null) {
            return;
        }
        // 初始化全景显示参数
        mIsPanoView = action_play_info.getNeedFullView();

        // Two cases follow. If the activity is usable and a stream is enabled and in use, playback
        // starts at the definition picked from that stream's types and default. Otherwise the live
        // status (or the activity state) goes to a hook.
        if (((IMediaDataActionPlayer) player).actionAvailable()) {
            liveInfo = ((IMediaDataActionPlayer) player).getFirstEnableLive(actionLiveAuthInfo);
            // 机器可用 并且直播流也可用
            if (((IMediaDataActionPlayer) player).machineInUse() && liveInfo != null) {
                ((IMediaDataPlayer) player).setDataSourceByRate(onInterceptSelectDefiniton(liveInfo.getVtypes(),
                        liveInfo.getDefaultVtype()));
            } else {
                // 机器不可用 不播放直播流
                Log.d(TAG, "请求活动直播信息，没有可用播放的live直播流 没开始 已结束 已中断");
                // When no enabled stream exists, -1 is passed in place of a status.
                processLiveStatus(liveInfo == null ? -1 : liveInfo.getStatus());
                return;
            }
        } else {
            // The activity is not available, so its state goes to the inherited hook and nothing
            // is played.
            processActionStatus(lv_info.getActivityState());
        }
    }

    /**
     * 活动直播状态处理 页面显示的时候应该要有反应
     *
     * @param liveStatus
     */
    protected void processLiveStatus(int liveStatus) {
    }

    /**
     * This override also runs for state 6001, because LiveVideoView.onInterceptMediaDataSuccess
     * calls it from the super call below.
     */
    @Override
    protected void onInterceptLiveMediaDataSuccess(int code, Bundle bundle) {
        if (((IMediaDataActionPlayer) player).actionAvailable()) {
            super.onInterceptLiveMediaDataSuccess(code, bundle);
        } else {
            // Assumes actionLiveAuthInfo and its nested data were already stored by the 6003
            // handler.
            processActionStatus(actionLiveAuthInfo.getData().getLvInfo().getActivityState());
        }
    }

    @Override
    protected void onInterceptMediaDataSuccess(int state, Bundle bundle) {
        // The super call runs first, so state 6001 goes through the live path before the 6003
        // check here.
        super.onInterceptMediaDataSuccess(state, bundle);
        // 活动直播数据获取成功
        if (state == 6003) {
            onInterceptActionMediaDataSuccess(state, bundle);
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
        // The base pause runs first, then the panorama view is paused only in panorama mode.
        if (hasPanoView() && mPanoEvent != null) {
            mPanoEvent.onPanoPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (hasPanoView() && mPanoEvent != null) {
            mPanoEvent.onPanoResume();
        }
    }

    @Override
    protected void prepareVideoSurface() {
        // In panorama mode the processor's own view replaces the normal surface. It is set up and
        // initialised, and all touches on this view are routed to it.
        if (hasPanoView() && mPanoEvent != null) {
            surfaceView = mPanoEvent.getPanoVideoView();
            mPanoEvent.setPlayerPropertyListener();
            setVideoView(surfaceView);
            mPanoEvent.init();
            setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ((BasePanoSurfaceView) surfaceView).onPanoTouch(v, event);
                    // Returning true consumes every touch, so no other touch handling on this view
                    // receives events.
                    return true;
                }
            });
        } else {
            super.prepareVideoSurface();
        }
    }

    /**
     * 设置是否自动播放
     *
     * @param autoPlay
     */
    @Override
    public void setVideoAutoPlay(boolean autoPlay) {
        // The flag is kept even when the player is not an action player; the player is told only
        // when the type matches.
        mVideoAutoPlay = autoPlay;
        if (player instanceof IMediaDataActionPlayer) {
            ((IMediaDataActionPlayer) player).videoAutoPlay(mVideoAutoPlay);
        }
    }

    /**
     * 根据直播 ID 获取对应的直播信息
     *
     * @param liveId
     */
    protected void setDataSourceByLiveId(String liveId) {
        // The id is recorded before the player request.
        currentLiveId = liveId;
        ((IMediaDataActionPlayer) player).setDataSourceByLiveId(liveId);
    }

    @Override
    public void setSurface(Surface surface) {
        // The surface is ignored while no player exists.
        if (player != null) {
            player.setDisplay(surface);
        }
    }

}
