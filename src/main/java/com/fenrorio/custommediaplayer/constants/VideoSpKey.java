package com.fenrorio.custommediaplayer.constants;

/**
 * 播放器SharedPreferences相关
 */

public final class VideoSpKey {

    /**
     * SharedPreferences 命名key
     */
    public static final String PLAY_MODE_SP_NAME = "PLAY_MODE_SP_NAME";

    /**
     * PLAY MODE KEY
     */
    public static final String PLAY_MODE_SP_KEY = "PLAY_MODE_SP_KEY";

    /**
     * 下载视频
     */
    public static final String VIDEO_DOWNLOAD_SP_NAME = "VIDEO_DOWNLOAD_SP_NAME";
}
