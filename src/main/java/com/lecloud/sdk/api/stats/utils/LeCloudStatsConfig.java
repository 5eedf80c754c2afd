/*
 * Lazily created single instance that gives the statistics terminal type. The value is read from
 * LeCloudPlayerConfig on every call, so later setCf changes take effect.
 */
package com.lecloud.sdk.api.stats.utils;

import com.lecloud.sdk.config.LeCloudPlayerConfig;

/**
 * 统计配置：终端类型 cf（"android-app" 或 "android-tv"），与播放器配置一致
 */
public class LeCloudStatsConfig {

    public static final String CF_APP = "android-app";
    public static final String CF_TV = "android-tv";

    private static LeCloudStatsConfig instance;

    public static synchronized LeCloudStatsConfig getInstance() {
        if (instance == null) {
            instance = new LeCloudStatsConfig();
        }
        return instance;
    }

    /**
     * 从不返回 null：播放器配置没有 cf 时按 "android-app"
     */
    public String getCf() {
        String cf = LeCloudPlayerConfig.getInstance().getCf();
        // A null cf, for example after setCf(null), falls back to CF_APP.
        return cf == null ? CF_APP : cf;
    }
}
