/*
 * Turns a media-data request into playback through one kernel player. setDataSource(Bundle)
 * cancels any earlier request, builds a fresh IMediaData through the subclass and starts its
 * request, and every media-data event goes to the state listener unchanged. A chosen rate then
 * resolves to a URL, and setDataSource(String) discards the old kernel player, wires new callbacks
 * and prepares asynchronously. The flags prepared and startWhenPrepared, along with the cached
 * surface, volume and callbacks, carry settings across player rebuilds, so calls made before
 * preparation take effect once it finishes.
 */
package com.lecloud.sdk.player;

import android.content.Context;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.os.Bundle;
import android.view.Surface;

import com.braroto.cmf.MediaPlayer;
import com.lecloud.sdk.api.md.IMediaData;
import com.lecloud.sdk.http.logutils.LeLog;
import com.lecloud.sdk.listener.MediaDataListener;
import com.lecloud.sdk.utils.NetworkUtils;

/**
 * 带媒资的播放器基类：setDataSource(Bundle) 请求媒资，媒资事件原样上报；
 * setDataSourceByRate 取该清晰度的地址交给播放内核。准备好后自动开始播放，除非之前调用过 pause。
 * 错误码 ec = "502" + 4 位状态（"01xx" 网络，"02xx" 地址无法打开或解码失败）。
 */
public abstract class BaseMediaDataPlayer implements IMediaDataPlayer, MediaDataListener {

    private static final String TAG = "MediaDataPlayer";
    /**
     * Prefix for every ec value; notifyError appends a four-digit status, so "0203" becomes
     * "5020203".
     */
    public static final String BASE_EC = "502";

    protected Context context;
    protected IMediaData mediaData;
    protected MediaPlayer mediaPlayer;
    protected String url;
    private OnPlayStateListener stateListener;
    private Surface surface;
    /**
     * True only from onPrepared until stop or release; every kernel call that needs a prepared
     * player is gated on it.
     */
    private boolean prepared;
    /**
     * Starts true, so a new source plays as soon as it is prepared; pause clears it and start sets
     * it again, and setDataSource does not reset it, so a pause made before a new source carries
     * over to that source.
     */
    private boolean startWhenPrepared = true;
    private boolean autoChangeDecode;
    /**
     * Remembered so that a volume set before preparation is applied in onPrepared; both channels
     * default to full volume.
     */
    private float volumeLeft = 1f;
    private float volumeRight = 1f;
    /**
     * These three are kept so they outlive player rebuilds; each new kernel player created in
     * setDataSource(String) gets them attached again.
     */
    private MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener;
    private MediaPlayer.VideoRenderCallback videoRenderCallback;
    private MediaPlayer.OnTrySoftDecoderListener trySoftDecoderListener;

    public BaseMediaDataPlayer(Context context) {
        this.context = context;
    }

    /**
     * 每次设置数据源都新建一个媒资对象（取消过的媒资对象不能再用）
     */
    protected abstract IMediaData createMediaData();

    /**
     * Called once the new media data has its params and listener; subclasses start the matching
     * request on mediaData.
     */
    protected abstract void requestMediaData();

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void setOnPlayStateListener(OnPlayStateListener listener) {
        this.stateListener = listener;
    }

    /**
     * Single exit for every event; subclasses override it to feed stats as well, so all events
     * must pass through here. Nothing happens when no listener is set.
     */
    protected void notifyState(int event, Bundle bundle) {
        if (stateListener != null) {
            stateListener.videoState(event, bundle);
        }
    }

    @Override
    public void setDataSource(Bundle mediaDataParams) {
        // Any earlier request is cancelled before its object is replaced.
        if (mediaData != null) {
            mediaData.cancel();
        }
        mediaData = createMediaData();
        mediaData.setMediaDataParams(mediaDataParams);
        // The listener is attached before the request starts, so no event from requestMediaData
        // can arrive unheard.
        mediaData.setMediaDataListener(this);
        requestMediaData();
    }

    @Override
    public void onMediaDataEvent(int event, Bundle bundle) {
        // Forwards media-data events as they are; subclasses act on some events before or after
        // calling this.
        notifyState(event, bundle);
    }

    @Override
    public void setDataSourceByRate(String rate) {
        String rateUrl = null;
        try {
            // A null mediaData (no Bundle source set yet) and a failed lookup both leave rateUrl
            // null.
            rateUrl = mediaData == null ? null : mediaData.findUrlByRate(rate);
        } catch (Exception e) {
            LeLog.ePrint(TAG, "findUrlByRate failed", e);
        }
        // When the rate has no URL, PLAY_LOAD_ERROR is sent with ec 5020203 and the current player
        // is left untouched.
        if (rateUrl == null) {
            notifyError(PlayerEvent.PLAY_LOAD_ERROR, "0203", 0, 0);
            return;
        }
        setDataSource(rateUrl);
    }

    @Override
    public void setDataSource(String url) {
        // The old kernel player is released first, which also clears prepared, so state queries
        // return 0 or false until the new player is ready.
        releasePlayer();
        this.url = url;
        // PLAY_INIT goes out before the new kernel player exists. A surface the listener has
        // already supplied by then is applied below, before setDataSource; a surface that arrives
        // later goes straight to the player through setDisplay.
        notifyState(PlayerEvent.PLAY_INIT, null);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                // The cached volume is applied here because setVolume only stores it before
                // preparation; playback then starts unless pause was called after the last start.
                prepared = true;
                mp.setVolume(volumeLeft, volumeRight);
                notifyState(PlayerEvent.PLAY_PREPARED, null);
                if (startWhenPrepared) {
                    start();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                notifyState(PlayerEvent.PLAY_COMPLETION, null);
            }
        });
        mediaPlayer.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                // Only IO and timeout extras count as network errors (ec 5020101); every other
                // failure is reported as 5020201.
                boolean network = extra == android.media.MediaPlayer.MEDIA_ERROR_IO
                        || extra == android.media.MediaPlayer.MEDIA_ERROR_TIMED_OUT;
                notifyError(PlayerEvent.PLAY_ERROR, network ? "0101" : "0201", what, extra);
                return true;
            }
        });
        mediaPlayer.setOnInfoListener(new OnInfoListener() {
            @Override
            public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
                int status;
                if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    // A buffering start while the device has no connected network is reported as
                    // STATUS_NETWORK_LOST instead.
                    status = NetworkUtils.hasConnect(context) ? PlayerEvent.STATUS_BUFFER_START : PlayerEvent.STATUS_NETWORK_LOST;
                } else if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    status = PlayerEvent.STATUS_BUFFER_END;
                } else if (what == android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    status = PlayerEvent.STATUS_RENDERING_START;
                } else {
                    // Other info codes are not reported and return false to the kernel.
                    return false;
                }
                Bundle bundle = new Bundle();
                bundle.putInt(PlayerEvent.KEY_STATUS_CODE, status);
                notifyState(PlayerEvent.PLAY_INFO, bundle);
                return true;
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
                Bundle bundle = new Bundle();
                bundle.putInt("bufferPercent", percent);
                notifyState(PlayerEvent.PLAY_BUFFERING, bundle);
            }
        });
        mediaPlayer.setOnSeekCompleteListener(new OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(android.media.MediaPlayer mp) {
                notifyState(PlayerEvent.PLAY_SEEK_COMPLETE, null);
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                Bundle bundle = new Bundle();
                bundle.putInt("width", width);
                bundle.putInt("height", height);
                notifyState(PlayerEvent.PLAY_VIDEOSIZE_CHANGED, bundle);
                // The listener set through setOnVideoSizeChangedListener is called after the event
                // has been sent, with the kernel player itself.
                if (videoSizeChangedListener != null) {
                    videoSizeChangedListener.onVideoSizeChanged(mp, width, height);
                }
            }
        });
        // Callbacks set earlier are attached again to each new kernel player, and a null value is
        // passed on just as stored.
        mediaPlayer.setVideoRenderCallback(videoRenderCallback);
        mediaPlayer.setOnTrySoftDecoderListener(trySoftDecoderListener);
        try {
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // 地址无法打开（包括不认识的地址）
            LeLog.ePrint(TAG, "setDataSource failed: " + url, e);
            notifyError(PlayerEvent.PLAY_LOAD_ERROR, "0201", 0, 0);
        }
    }

    /**
     * Builds the error bundle: ec is BASE_EC followed by the status, so "0101" gives "5020101";
     * what and extra come from the kernel, or are 0 when the failure did not come from it.
     */
    private void notifyError(int event, String status, int what, int extra) {
        Bundle bundle = new Bundle();
        bundle.putString("ec", BASE_EC + status);
        bundle.putInt("what", what);
        bundle.putInt("extra", extra);
        notifyState(event, bundle);
    }

    @Override
    public void start() {
        // The flag is set even when the player is not yet prepared, so a start made before
        // preparation lets onPrepared begin playback; PLAY_START is sent only when the kernel
        // actually goes from not playing to playing.
        startWhenPrepared = true;
        if (prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            notifyState(PlayerEvent.PLAY_START, null);
        }
    }

    @Override
    public void pause() {
        // Clearing the flag before preparation keeps onPrepared from starting playback; PLAY_PAUSE
        // is sent only when the kernel was actually playing.
        startWhenPrepared = false;
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            notifyState(PlayerEvent.PLAY_PAUSE, null);
        }
    }

    /**
     * Ignored before preparation. The long is cast to int, so positions above Integer.MAX_VALUE
     * milliseconds (about 24.8 days) do not survive the cast.
     */
    @Override
    public void seekTo(long msec) {
        if (prepared) {
            mediaPlayer.seekTo((int) msec);
        }
    }

    @Override
    public void stop() {
        // Clears prepared, so after stop the calls start, seek and volume do nothing until a new
        // setDataSource; the kernel player is kept until release or the next source.
        if (prepared) {
            mediaPlayer.stop();
            prepared = false;
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    @Override
    public void release() {
        // Drops the kernel player and cancels the media request; the mediaData reference stays
        // until a later setDataSource(Bundle) replaces it.
        releasePlayer();
        if (mediaData != null) {
            mediaData.cancel();
        }
    }

    @Override
    public boolean isPlaying() {
        // This and the two queries below return false or 0 whenever no prepared player exists, so
        // callers may poll them at any time.
        return prepared && mediaPlayer.isPlaying();
    }

    @Override
    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void setDisplay(Surface surface) {
        // Cached so the next kernel player receives it; passing null also clears the display of
        // the current player.
        this.surface = surface;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void setVolume(float left, float right) {
        volumeLeft = left;
        volumeRight = right;
        // Before preparation the values are only stored, and onPrepared applies them.
        if (prepared) {
            mediaPlayer.setVolume(left, right);
        }
    }

    @Override
    public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener) {
        this.videoSizeChangedListener = listener;
    }

    @Override
    public void setVideoRenderCallback(MediaPlayer.VideoRenderCallback callback) {
        // Stored for later kernel players and also set on the current one if it exists.
        this.videoRenderCallback = callback;
        if (mediaPlayer != null) {
            mediaPlayer.setVideoRenderCallback(callback);
        }
    }

    @Override
    public void setOnTrySoftDecoderListener(MediaPlayer.OnTrySoftDecoderListener listener) {
        this.trySoftDecoderListener = listener;
        if (mediaPlayer != null) {
            mediaPlayer.setOnTrySoftDecoderListener(listener);
        }
    }

    @Override
    public void setAutoChangeDecode(boolean autoChangeDecode) {
        this.autoChangeDecode = autoChangeDecode;
    }

    @Override
    public boolean isAutoChangeDecode() {
        return autoChangeDecode;
    }

    @Override
    public int getDecoderType() {
        // Returns 0 while no kernel player exists.
        return mediaPlayer == null ? 0 : mediaPlayer.getDecoderType();
    }

    /**
     * 系统播放内核没有这些缓存参数，点播不用
     */
    @Override
    public void setCacheWatermark(int high, int low) {
    }

    @Override
    public void setCachePreSize(int preSize) {
    }

    @Override
    public void setMaxDelayTime(int maxDelayTime) {
    }
}
