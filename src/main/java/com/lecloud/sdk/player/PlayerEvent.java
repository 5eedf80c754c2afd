/*
 * Holds the int codes that travel through OnPlayStateListener: player events in the 200s,
 * PLAY_INFO status codes in the 500000s, media-data event types 6000 to 6003, and their results in
 * the 600000s under status_code.
 */
package com.lecloud.sdk.player;

/**
 * 播放器事件
 */
public final class PlayerEvent {

    /**
     * 播放器已建好，即将打开地址
     */
    public static final int PLAY_INIT = 200;
    /**
     * 缓冲进度，bundle "bufferPercent"
     */
    public static final int PLAY_BUFFERING = 201;
    public static final int PLAY_COMPLETION = 202;
    public static final int PLAY_SEEK_COMPLETE = 203;
    /**
     * 视频宽高，bundle "width"、"height"
     */
    public static final int PLAY_VIDEOSIZE_CHANGED = 204;
    /**
     * 播放出错，bundle "ec"、"what"、"extra"
     */
    public static final int PLAY_ERROR = 205;
    /**
     * 播放状态，bundle "status_code"
     */
    public static final int PLAY_INFO = 206;
    /**
     * With auto start, PLAY_PREPARED is followed at once by PLAY_START from the same onPrepared
     * call.
     */
    public static final int PLAY_PREPARED = 208;
    public static final int PLAY_START = 209;
    public static final int PLAY_PAUSE = 210;
    /**
     * 打开地址失败（没有该清晰度或地址无法打开），bundle "ec"
     */
    public static final int PLAY_LOAD_ERROR = 212;

    public static final String KEY_STATUS_CODE = "status_code";
    /**
     * PLAY_INFO 的状态：开始缓冲、缓冲结束、开始渲染、播放网络视频时断网
     */
    public static final int STATUS_BUFFER_START = 500001;
    public static final int STATUS_BUFFER_END = 500002;
    public static final int STATUS_RENDERING_START = 500003;
    public static final int STATUS_NETWORK_LOST = 500004;

    /**
     * Media-data event types. BaseMediaDataVideoView treats the whole range from MEDIADATA_VOD to
     * MEDIADATA_ACTION as media-data events, so any new type has to stay inside that range.
     */
    public static final int MEDIADATA_VOD = 6000;
    public static final int MEDIADATA_LIVE = 6001;
    public static final int MEDIADATA_GET_PLAYURL = 6002;
    public static final int MEDIADATA_ACTION = 6003;

    /**
     * Value of status_code in a media-data bundle; any other value, or a missing bundle, counts as
     * a failure.
     */
    public static final int MEDIADATA_SUCCESS = 600001;
    public static final int MEDIADATA_SERVER_ERROR = 600003;
    public static final int MEDIADATA_REQUEST_ERROR = 600004;

    private PlayerEvent() {
    }
}
