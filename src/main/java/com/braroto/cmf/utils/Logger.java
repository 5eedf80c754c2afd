/*
 * Thin wrapper over android.util.Log with the fixed tag "cmf"; every message is passed through
 * format before it is logged.
 */
package com.braroto.cmf.utils;

import android.util.Log;

/**
 * cmf 日志，消息为 String.format 格式，例如 "uploadId(%s)"；没有参数时原样输出
 */
public class Logger {

    private static final String TAG = "cmf";

    private static String format(String fmt, Object... args) {
        if (fmt == null) {
            return "";
        }
        // With no args the text is logged raw, so a literal '%' in a plain message cannot break
        // it; a bad pattern or mismatched args also fall back to the raw text.
        if (args == null || args.length == 0) {
            return fmt;
        }
        try {
            return String.format(fmt, args);
        } catch (Exception e) {
            return fmt;
        }
    }

    public static void d(String fmt, Object... args) {
        Log.d(TAG, format(fmt, args));
    }

    public static void i(String fmt, Object... args) {
        Log.i(TAG, format(fmt, args));
    }

    public static void e(String fmt, Object... args) {
        Log.e(TAG, format(fmt, args));
    }

    public static void e(Throwable tr, String msg) {
        Log.e(TAG, msg == null ? "" : msg, tr);
    }
}
