/*
 * Lazily created singleton over the private "cmf_config" SharedPreferences. The first context
 * passed fixes the instance and later contexts are ignored; getString returns null for a missing
 * key.
 */
package com.braroto.cmf.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * cmf 的配置存储（SharedPreferences "cmf_config"），例如 "log_dir" 为播放器日志目录
 */
public class SPHelper {

    private static final String SP_NAME = "cmf_config";

    private static SPHelper sInstance;

    private final SharedPreferences mPreferences;

    private SPHelper(Context context) {
        mPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two first calls from different threads cannot build two instances.
     */
    public static synchronized SPHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SPHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    public String getString(String key) {
        return mPreferences.getString(key, null);
    }
}
