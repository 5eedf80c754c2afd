package com.fenrorio.custommediaplayer.constants;

/**
 * 播放的模式
 */

public final class PlayMode {

    /**
     * 列表順序播放
     */
    public static final int PLAY_MODE_LIST_ORDER = 1;
    /**
     * 循環播放
     */
    public static final int PLAY_MODE_LIST_CYCLE = 2;
    /**
     * 單曲循環
     */
    public static final int PLAY_MODE_SINGLE_CYCLE = 3;
}
