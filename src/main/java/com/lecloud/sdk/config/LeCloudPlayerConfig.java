/*
 * Holds the global SDK settings. Context, host type, CDE port use and log output type are static
 * fields, while cf and sslAuth live on a lazily created instance. init must run first so that
 * getContext and the file logger have the application context.
 */
package com.lecloud.sdk.config;

import android.content.Context;

import com.lecloud.sdk.http.logutils.LeFileLogger;

/**
 * SDK 全局配置，使用前先 init
 */
public class LeCloudPlayerConfig {

    public static final int HOST_TYPE_CN = 1;
    public static final int HOST_TYPE_CIBN = 2;
    public static final int HOST_TYPE_USA = 3;

    private static LeCloudPlayerConfig instance;
    private static Context context;
    /**
     * HOST_TYPE_CN until setHostType is called; the setter does not check the value against the
     * three constants.
     */
    private static int hostType = HOST_TYPE_CN;
    private static boolean useCdePort = false;
    private static int logOutputType = 0;

    /**
     * Read by LeCloudStatsConfig; the default matches its CF_APP.
     */
    private String cf = "android-app";
    private String sslAuth = "0";

    public static synchronized LeCloudPlayerConfig getInstance() {
        if (instance == null) {
            instance = new LeCloudPlayerConfig();
        }
        return instance;
    }

    public static void init(Context ctx) {
        // ctx must not be null, since getApplicationContext is called on it; keeping the
        // application context stops a static field from holding an Activity.
        context = ctx.getApplicationContext();
        // Also gives the file logger its context, so file logging depends on init having run.
        LeFileLogger.applicationContext = context;
    }

    public static Context getContext() {
        return context;
    }

    public static int getHostType() {
        return hostType;
    }

    public static void setHostType(int type) {
        hostType = type;
    }

    public static boolean isUseCdePort() {
        return useCdePort;
    }

    public static void setUseCdePort(boolean use) {
        useCdePort = use;
    }

    public static int getLogOutputType() {
        return logOutputType;
    }

    public static void setLogOutputType(int type) {
        logOutputType = type;
    }

    public String getCf() {
        return cf;
    }

    public void setCf(String cf) {
        this.cf = cf;
    }

    public String getSSL_AUTH() {
        return sslAuth;
    }
}
