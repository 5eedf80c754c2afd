package com.fenrorio.custommediaplayer.constants;

/**
 * 亮度、音量、快进快退
 */

public enum ScrollMode {
    /**
     * 沒有拖動進度
     */
    NONE,
    /**
     * 音量
     */
    VOLUME,
    /**
     * 亮度
     */
    BRIGHTNESS,
    /**
     * 快進快退
     */
    FF_REW;
}
