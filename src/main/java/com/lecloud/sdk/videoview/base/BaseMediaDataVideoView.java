/*
 * Connects an IPlayer to the screen. The shared state listener creates the default surface on the
 * first PLAY_INIT, and surface callbacks feed setSurface, which both caches the surface and
 * forwards it. Because of this, the surface and the player may appear in either order. Playback
 * calls made before the player exists are ignored.
 */
package com.lecloud.sdk.videoview.base;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.lecloud.sdk.api.timeshift.ItimeShiftListener;
import com.lecloud.sdk.player.IPlayer;
import com.lecloud.sdk.player.PlayerEvent;
import com.lecloud.sdk.surfaceview.ISurfaceView;
import com.lecloud.sdk.surfaceview.impl.BaseSurfaceView;
import com.lecloud.sdk.videoview.IMediaDataVideoView;
import com.lecloud.sdk.videoview.VideoViewListener;

import java.util.LinkedHashMap;

/**
 * 带媒资的视频视图基类。播放器在第一次设置数据源时由 initPlayer 建立（子类可先设好 streamer 等参数）。
 * 媒资事件：status_code 600001 走 onInterceptMediaDataSuccess，否则走 onInterceptMediaDataError；
 * 其它播放器事件走 notifyPlayerEvent。画面在播放器即将打开地址（事件 200）时由 prepareVideoSurface 准备。
 */
public abstract class BaseMediaDataVideoView extends FrameLayout implements IMediaDataVideoView {

    protected IPlayer player;
    protected Context context;
    protected ISurfaceView surfaceView;
    protected boolean isPanorama;
    protected String streamer;
    protected VideoViewListener listener;
    protected String customId;
    /**
     * Latest surface from the view, kept so that a player created after the surface still receives
     * it.
     */
    private Surface surface;

    private final IPlayer.OnPlayStateListener playStateListener = new IPlayer.OnPlayStateListener() {
        @Override
        public void videoState(int event, Bundle bundle) {
            // Any code from 6000 to 6003 counts as media data and never reaches notifyPlayerEvent;
            // a missing bundle goes to the error hook.
            if (event >= PlayerEvent.MEDIADATA_VOD && event <= PlayerEvent.MEDIADATA_ACTION) {
                if (bundle != null && bundle.getInt("status_code") == PlayerEvent.MEDIADATA_SUCCESS) {
                    onInterceptMediaDataSuccess(event, bundle);
                } else {
                    onInterceptMediaDataError(event, bundle);
                }
                return;
            }
            // Only the first PLAY_INIT creates a surface, and later sources reuse the existing
            // view.
            if (event == PlayerEvent.PLAY_INIT && surfaceView == null) {
                prepareVideoSurface();
            }
            notifyPlayerEvent(event, bundle);
        }
    };

    public BaseMediaDataVideoView(Context context) {
        this(context, false);
    }

    public BaseMediaDataVideoView(Context context, boolean panorama) {
        super(context);
        this.context = context;
        this.isPanorama = panorama;
    }

    /**
     * Must assign player, because getPlayer uses it right afterwards.
     */
    protected abstract void initPlayer();

    /**
     * 建立播放器（只建一次）
     */
    protected IPlayer getPlayer() {
        if (player == null) {
            initPlayer();
            // The listener is attached before the first setDataSource runs, so the events of that
            // first source are heard.
            player.setOnPlayStateListener(playStateListener);
            if (surface != null) {
                player.setDisplay(surface);
            }
        }
        return player;
    }

    /**
     * 请求媒资并播放，参数见各媒资（点播为 uuid、vuid）
     */
    public void setDataSource(Bundle mediaDataParams) {
        getPlayer().setDataSource(mediaDataParams);
    }

    protected void notifyPlayerEvent(int event, Bundle bundle) {
        if (listener != null) {
            listener.onStateResult(event, bundle);
        }
    }

    /**
     * The default success and error hooks both just forward to the listener; subclasses override
     * them to act on media data.
     */
    protected void onInterceptMediaDataSuccess(int state, Bundle bundle) {
        if (listener != null) {
            listener.onStateResult(state, bundle);
        }
    }

    protected void onInterceptMediaDataError(int state, Bundle bundle) {
        if (listener != null) {
            listener.onStateResult(state, bundle);
        }
    }

    /**
     * 选清晰度：默认清晰度有效就用它，否则用第一个
     */
    protected String onInterceptSelectDefiniton(LinkedHashMap<String, String> vtypes, String definition) {
        // Example: keys "350" and "1000" with definition "720" return "350", the first key in
        // insertion order. A null or empty map returns the definition unchanged, even when it is
        // null.
        if (vtypes == null || vtypes.isEmpty() || vtypes.containsKey(definition)) {
            return definition;
        }
        return vtypes.keySet().iterator().next();
    }

    /**
     * The default picture is a plain BaseSurfaceView; subclasses may override this to supply
     * another ISurfaceView.
     */
    protected void prepareVideoSurface() {
        surfaceView = new BaseSurfaceView(context);
        setVideoView(surfaceView);
    }

    /**
     * 放入画面；普通 SurfaceView 的 Surface 建好后交给播放器
     */
    protected void setVideoView(ISurfaceView view) {
        // Only a SurfaceView gets a holder callback; other ISurfaceView kinds receive no surface
        // from this method.
        if (view instanceof SurfaceView) {
            ((SurfaceView) view).getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    setSurface(holder.getSurface());
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    // When the surface is destroyed, the cached surface and the player's display
                    // are both cleared.
                    setSurface(null);
                }
            });
        }
        // Any earlier picture is removed first, so the layout holds only one; the view must be an
        // Android View, or the cast fails.
        removeAllViews();
        addView((View) view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        if (player != null) {
            player.setDisplay(surface);
        }
    }

    public void setVideoViewListener(VideoViewListener listener) {
        this.listener = listener;
    }

    /**
     * 与开发者用户关联的 id（移动直播用作推流者）
     */
    public void setCustomId(String customId) {
        // customId also becomes the streamer; set it before the first setDataSource so that
        // initPlayer can read it.
        this.customId = customId;
        this.streamer = customId;
    }

    /**
     * This and the following calls do nothing, or return false or 0, until the first setDataSource
     * has created the player.
     */
    public void start() {
        if (player != null) {
            player.start();
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void seekTo(long msec) {
        if (player != null) {
            player.seekTo(msec);
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public long getDuration() {
        return player == null ? 0 : player.getDuration();
    }

    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    /**
     * Resume calls start, which sets startWhenPrepared again, so resuming also plays a source that
     * was paused before it was prepared.
     */
    public void onResume() {
        start();
    }

    public void onPause() {
        pause();
    }

    /**
     * Releases the player but keeps the reference, so a later setDataSource goes to the same
     * player object.
     */
    public void onDestroy() {
        if (player != null) {
            player.release();
        }
    }

    /**
     * This and the other tuning and time-shift methods below are no-ops in the base view.
     */
    @Override
    public void setCacheWatermark(int maxSize, int minSize) {
    }

    @Override
    public void setCachePreSize(int preSize) {
    }

    @Override
    public void setMaxDelayTime(int maxDelayTime) {
    }

    @Override
    public void setCacheMaxSize(int maxCache) {
    }

    @Override
    public void seekTimeShift(long seekTime) {
    }

    @Override
    public void setTimeShiftListener(ItimeShiftListener timeShiftListener) {
    }
}
