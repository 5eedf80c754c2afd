package com.lecloud.sdk.api.stats.utils;

/**
 * 统计配置：终端类型 cf（"android-app" 或 "android-tv"）
 */
public class LeCloudStatsConfig {

    public static final String CF_APP = "android-app";
    public static final String CF_TV = "android-tv";

    private static LeCloudStatsConfig instance;

    private String cf = CF_APP;

    public static synchronized LeCloudStatsConfig getInstance() {
        if (instance == null) {
            instance = new LeCloudStatsConfig();
        }
        return instance;
    }

    public String getCf() {
        return cf;
    }

    /**
     * null 时保持原值，cf 不能为空
     */
    public void setCf(String cf) {
        if (cf != null) {
            this.cf = cf;
        }
    }
}
