package com.fenrorio.custommediaplayer.constants;

/**
 * 播放器引擎内核
 */

public final class VideoEngineType {

    /**
     * Android：MediaPlayer
     */
    public static final String TYPE_ANDROID_MEDIA = "typeAndriodMedia";

    /**
     * 腾讯云播放:TXVideo
     */
    public static final String TYPE_TENCENT = "typeTencent";

    /**
     * 乐视内核
     */
    public static final String TYPE_LETV = "typeLeTv";
}
