/*
 * Holds one context for the download module. The first context passed in decides it, and its
 * application context is kept when available, so the singleton does not hold on to an activity.
 */
package com.evdalin.langyun_parent.activity.apkdownload.logic;

import android.content.Context;

/**
 * 下载模块使用的应用 Context（单例）
 */
public class Res {
    private static Res instance;
    private Context context;

    private Res(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized Res getInstance(Context context) {
        if (instance == null) {
            instance = new Res(context);
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }
}
