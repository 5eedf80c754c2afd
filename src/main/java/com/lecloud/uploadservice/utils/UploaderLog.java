/*
 * Formats MessageFormat patterns and writes them to the Android log under one tag; formatting
 * problems fall back to the raw pattern.
 */
package com.lecloud.uploadservice.utils;

import android.util.Log;

import java.text.MessageFormat;

/**
 * 上传服务日志，消息为 MessageFormat 格式，例如 "Source path {0} not exist"
 */
public class UploaderLog {

    private static final String TAG = "UploadService";

    private static String format(String pattern, Object... args) {
        if (pattern == null) {
            return "";
        }
        // Without arguments the pattern is logged as it is, so "it's" keeps the apostrophe that
        // MessageFormat would drop.
        if (args == null || args.length == 0) {
            return pattern;
        }
        try {
            return MessageFormat.format(pattern, args);
        } catch (IllegalArgumentException e) {
            return pattern;
        }
    }

    public static void d(String pattern, Object... args) {
        Log.d(TAG, format(pattern, args));
    }

    public static void i(String pattern, Object... args) {
        Log.i(TAG, format(pattern, args));
    }

    public static void e(String pattern, Object... args) {
        Log.e(TAG, format(pattern, args));
    }

    public static void e(Throwable tr, String pattern, Object... args) {
        Log.e(TAG, format(pattern, args), tr);
    }
}
