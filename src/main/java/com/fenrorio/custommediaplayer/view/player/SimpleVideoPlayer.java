/*
 * Player view that holds one engine at a time inside videoContainer, with the controller layered
 * above it. setVideo tears down the previous engine and builds either a LeVodVideoView or a
 * MediaPlayer with its own surface. Both engines report start, pause, completion and errors
 * through shared helpers that update the controller and the listener. Two pause flags, one set by
 * the user and one by the host's onPause, decide whether a prepared engine may start, and
 * setScreenStatus changes orientation, the window's full-screen flag and this view's size
 * together.
 */
package com.fenrorio.custommediaplayer.view.player;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.fenrorio.custommediaplayer.R;
import com.fenrorio.custommediaplayer.constants.ScreenStatus;
import com.fenrorio.custommediaplayer.constants.VideoEngineType;
import com.fenrorio.custommediaplayer.entity.VideoEntity;
import com.fenrorio.custommediaplayer.interfs.IVideoListener;
import com.fenrorio.custommediaplayer.interfs.LeVideoListener;
import com.fenrorio.custommediaplayer.utils.VideoManager;
import com.fenrorio.custommediaplayer.view.controller.SimpleController;
import com.fenrorio.custommediaplayer.view.engine.LeVodVideoView;
import com.fenrorio.custommediaplayer.view.surfaceview.WrapContentSurfaceView;
import com.lecloud.sdk.player.PlayerEvent;

/**
 * 简单播放器：按视频的内核类型播放（typeLeTv 用乐视点播 uu/vu，typeAndriodMedia 用系统 MediaPlayer 播放 url），
 * 上面盖一层控制层；普通/全屏切换为横竖屏加全屏标志。
 */
public class SimpleVideoPlayer extends FrameLayout {

    private ScreenStatus screenStatus = ScreenStatus.SCREEN_STATUS_NORMAL;
    private IVideoListener listener;
    private SimpleController controller;
    private VideoEntity video;
    /**
     * Holds only the current engine's view; it is added first in the constructor so the controller
     * draws on top of it.
     */
    private final FrameLayout videoContainer;

    /**
     * At most one of leVideoView and mediaPlayer is non-null; methods check leVideoView first and
     * otherwise fall back to the MediaPlayer.
     */
    private LeVodVideoView leVideoView;
    private MediaPlayer mediaPlayer;
    /**
     * True only between onPrepared and release; it guards every MediaPlayer call that needs a
     * prepared player.
     */
    private boolean mediaPrepared;

    /**
     * Set by togglePlay and kept through onResume, so a video the user paused stays paused when
     * the page returns.
     */
    private boolean pausedByUser;
    /**
     * Set between onPause and onResume and kept across setVideo, so a video set while in the
     * background only loads.
     */
    private boolean pausedBySystem;
    /**
     * Width and height saved when entering full screen and restored when leaving it.
     */
    private ViewGroup.LayoutParams normalParams;
    /**
     * Records that the player itself added FLAG_FULLSCREEN, so leaving full screen never clears a
     * flag the Activity already had.
     */
    private boolean addedFullScreenFlag;

    public SimpleVideoPlayer(Context context) {
        this(context, null);
    }

    public SimpleVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoContainer = new FrameLayout(context);
        addView(videoContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setListener(IVideoListener listener) {
        this.listener = listener;
    }

    public void setController(SimpleController controller) {
        if (this.controller != null) {
            removeView(this.controller);
        }
        this.controller = controller;
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The back-reference lets the controller forward clicks and poll progress; its full-screen
        // button is then synced to the current status.
        controller.setPlayer(this);
        controller.setScreenStatus(screenStatus);
    }

    public SimpleController getController() {
        return controller;
    }

    public VideoEntity getVideo() {
        return video;
    }

    /**
     * 播放一个视频（停掉正在播放的）
     */
    public void setVideo(VideoEntity entity) {
        // The old engine is released first, which also empties videoContainer.
        releaseEngine();
        video = entity;
        pausedByUser = false;
        if (controller != null) {
            // entity must be non-null. The controller shows cover and loading until an engine
            // reports that playback has started.
            controller.setTitle(entity.getVideoName());
            controller.setPlaying(false);
            controller.showCover(true);
            controller.showLoading(true);
            if (listener != null) {
                listener.onCoverLoad(controller.getCoverView(), entity.getCoverUrl());
            }
        }
        String type = entity.getVideoEngineType();
        if (VideoEngineType.TYPE_LETV.equals(type)) {
            playLeVod(entity);
        } else if (VideoEngineType.TYPE_ANDROID_MEDIA.equals(type)) {
            playAndroidMedia(entity);
        } else {
            // No engine is created; reportError hides the loading indicator and passes the message
            // on.
            reportError(getContext().getString(R.string.llplayer_engine_unsupported));
        }
    }

    private void playLeVod(VideoEntity entity) {
        leVideoView = new LeVodVideoView(getContext());
        leVideoView.setIsPlayNet(true);
        leVideoView.setVideoViewListener(new LeVideoListener() {
            @Override
            public void onPlayError(String msg) {
                reportError(msg);
            }

            @Override
            public void onStateResult(int event, Bundle bundle) {
                // Other events are ignored.
                switch (event) {
                    case PlayerEvent.PLAY_START:
                        onEngineStarted();
                        break;
                    case PlayerEvent.PLAY_PAUSE:
                        if (controller != null) {
                            controller.setPlaying(false);
                        }
                        break;
                    case PlayerEvent.PLAY_COMPLETION:
                        onEngineComplete();
                        break;
                }
            }
        });
        videoContainer.addView(leVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        Bundle params = new Bundle();
        params.putString("uuid", entity.getUu());
        params.putString("vuid", entity.getVu());
        leVideoView.setDataSource(params);
        // 页面不在前台时只请求媒资，回到前台再开始播放
        if (pausedBySystem) {
            leVideoView.pause();
        }
    }

    private void playAndroidMedia(VideoEntity entity) {
        final WrapContentSurfaceView surfaceView = new WrapContentSurfaceView(getContext());
        // Wraps its content and is centred; once the video size is known, adaptVideoSize adjusts
        // it.
        videoContainer.addView(surfaceView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        final MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Compares against the current player, so a surface callback that arrives after
                // release or after a newer video was set never touches a released MediaPlayer.
                if (mediaPlayer == mp) {
                    mp.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (mediaPlayer == mp) {
                    mp.setDisplay(null);
                }
            }
        });
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                mediaPrepared = true;
                // If preparation finishes while paused, the player stays idle; a later start from
                // onResume or togglePlay begins playback, now that mediaPrepared is true.
                if (!pausedByUser && !pausedBySystem) {
                    player.start();
                    onEngineStarted();
                }
            }
        });
        mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
                surfaceView.adaptVideoSize(width, height);
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                onEngineComplete();
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                reportError(getContext().getString(R.string.llplayer_load_failed));
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        try {
            // getPlayUrl may substitute a cached local path and may start a background download of
            // the URL.
            mp.setDataSource(VideoManager.getInstance().getPlayUrl(entity.getUrl()));
            mp.prepareAsync();
        } catch (Exception e) {
            // setDataSource throws on an unusable path or URL; the error reaches the listener the
            // same way as asynchronous failures do.
            reportError(getContext().getString(R.string.llplayer_load_failed));
        }
    }

    private void onEngineStarted() {
        if (controller != null) {
            controller.setPlaying(true);
        }
    }

    private void onEngineComplete() {
        if (controller != null) {
            controller.setPlaying(false);
            controller.showCover(true);
        }
        if (listener != null) {
            listener.onComplete();
        }
    }

    private void reportError(String msg) {
        if (controller != null) {
            controller.showLoading(false);
        }
        if (listener != null) {
            listener.onError(msg);
        }
    }

    private void releaseEngine() {
        if (leVideoView != null) {
            leVideoView.onDestroy();
            leVideoView = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            mediaPrepared = false;
        }
        videoContainer.removeAllViews();
    }

    public boolean isPlaying() {
        if (leVideoView != null) {
            return leVideoView.isPlaying();
        }
        // mediaPrepared is false whenever mediaPlayer is null, so the short-circuit avoids a null
        // dereference and reports false before preparation.
        return mediaPrepared && mediaPlayer.isPlaying();
    }

    public void start() {
        if (leVideoView != null) {
            // The LeVod engine updates the controller through its PLAY_START event rather than
            // here.
            leVideoView.start();
        } else if (mediaPrepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            onEngineStarted();
        }
    }

    public void pause() {
        if (leVideoView != null) {
            leVideoView.pause();
        } else if (mediaPrepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if (controller != null) {
                controller.setPlaying(false);
            }
        }
    }

    public void seekTo(long msec) {
        if (leVideoView != null) {
            leVideoView.seekTo(msec);
        } else if (mediaPrepared) {
            mediaPlayer.seekTo((int) msec);
        }
    }

    public long getDuration() {
        if (leVideoView != null) {
            return leVideoView.getDuration();
        }
        // Returns 0 before preparation, which leaves the controller's seek bar with an empty
        // range.
        return mediaPrepared ? mediaPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        if (leVideoView != null) {
            return leVideoView.getCurrentPosition();
        }
        return mediaPrepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * 控制层的播放/暂停
     */
    public void togglePlay() {
        if (isPlaying()) {
            // The flag is set before pausing so that onResume will not restart a video the user
            // stopped.
            pausedByUser = true;
            pause();
        } else {
            pausedByUser = false;
            start();
        }
    }

    /**
     * 控制层的全屏/退出全屏
     */
    public void toggleScreenStatus() {
        setScreenStatus(screenStatus == ScreenStatus.SCREEN_STATUS_FULL
                ? ScreenStatus.SCREEN_STATUS_NORMAL : ScreenStatus.SCREEN_STATUS_FULL);
        if (listener != null) {
            listener.onStartOrExitFullScreenPressed(screenStatus);
        }
    }

    /**
     * 控制层的返回
     */
    public void onTitleBackClicked() {
        // When a listener is set, back handling is left wholly to it; without one, back leaves
        // full screen and does nothing in normal mode.
        if (listener != null) {
            listener.onTitleBackPressed(screenStatus);
        } else if (screenStatus == ScreenStatus.SCREEN_STATUS_FULL) {
            setScreenStatus(ScreenStatus.SCREEN_STATUS_NORMAL);
        }
    }

    public ScreenStatus getScreenStatus() {
        return screenStatus;
    }

    /**
     * 全屏：横屏、全屏标志、铺满父布局；普通：竖屏，恢复原来的大小
     */
    public void setScreenStatus(ScreenStatus status) {
        // Repeating the current status is ignored, which keeps normalParams from being overwritten
        // with full-screen sizes.
        if (status == screenStatus || status == ScreenStatus.NONE) {
            return;
        }
        screenStatus = status;
        Activity activity = findActivity(getContext());
        boolean full = status == ScreenStatus.SCREEN_STATUS_FULL;
        if (activity != null) {
            // Leaving full screen always requests portrait, whatever orientation the Activity had
            // before.
            activity.setRequestedOrientation(full ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            // The flag is added only if the window does not already have it.
            if (full && (attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                addedFullScreenFlag = true;
            } else if (!full && addedFullScreenFlag) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                addedFullScreenFlag = false;
            }
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            if (full) {
                // Copied before the change, because params is the same object the view keeps.
                normalParams = new ViewGroup.LayoutParams(params);
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else if (normalParams != null) {
                params.width = normalParams.width;
                params.height = normalParams.height;
            }
            setLayoutParams(params);
        }
        if (controller != null) {
            controller.setScreenStatus(status);
        }
    }

    /**
     * Unwraps ContextWrapper layers until it finds an Activity. For an application context it
     * returns null, and then only the view's size changes.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Meant for the host's onPause; it marks a system pause so onPrepared will not start playback
     * in the background.
     */
    public void onPause() {
        pausedBySystem = true;
        pause();
    }

    public void onResume() {
        pausedBySystem = false;
        // A video the user paused stays paused.
        if (!pausedByUser) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The engine is released on detach, so a reattached player shows nothing until setVideo is
        // called again.
        releaseEngine();
        super.onDetachedFromWindow();
    }
}
