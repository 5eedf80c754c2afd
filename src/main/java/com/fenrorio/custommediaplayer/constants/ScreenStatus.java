package com.fenrorio.custommediaplayer.constants;

/**
 * 播放器内部的屏幕状态
 */

public enum ScreenStatus {
    /**
     * 没有定义
     */
    NONE,
    /**
     * 正常屏幕状态（竖屏、小屏）
     */
    SCREEN_STATUS_NORMAL,

    /**
     * 全屏状态（横屏、满屏）
     */
    SCREEN_STATUS_FULL;
}
