/*
 * A null-or-empty test and a formatter for hours, minutes and seconds.
 */
package com.braroto.cmf.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 把毫秒时长格式化为 "时:分:秒"，例如 3723000 为 "01:02:03"
     */
    public static String formatTime2(long ms) {
        long seconds = ms / 1000;
        // Hours do not wrap at 24: 90000000 ms is 90000 s, which gives "25:00:00".
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
