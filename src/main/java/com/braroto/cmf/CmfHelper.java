/*
 * Process-wide holder for the cmf application Context and the CDE version and port. getContext
 * stays null until init runs, and nothing here reassigns the CDE values.
 */
package com.braroto.cmf;

import android.content.Context;

/**
 * cmf 组件的全局信息：应用上下文，以及本地 CDE（P2P/CDN 加速引擎）的版本和端口。
 * CDE 没有随本工程提供，所以版本为空、端口为0（日志任务因此不通知 CDE）。
 */
public class CmfHelper {

    private static final CmfHelper sInstance = new CmfHelper();

    private Context mContext;

    private String mCdeVersion = "";

    private long mCdePort;

    private CmfHelper() {
    }

    public static CmfHelper getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        // Keeps the application context so that a passed Activity is not held by the static
        // singleton.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return mContext;
    }

    public String getCdeVersion() {
        return mCdeVersion;
    }

    public long getCdePort() {
        return mCdePort;
    }
}
