/*
 * Copies cover settings out of an ActionPlayConfig, turning each integer status into a flag that
 * is true only when it equals 1.
 */
package com.lecloud.sdk.api.md.entity.action;

/**
 * 播放器封面配置：加载图、logo 和水印，取自活动的播放器配置；状态 1 为开启
 */
public class CoverConfig {
    private boolean loadingPicEnabled;
    private String loadingPicUrl;
    private boolean logoEnabled;
    private String logoUrl;
    private boolean watermarkEnabled;
    private String watermarkUrl;
    private int watermarkPos;

    public static CoverConfig fromActionLiveConfig(ActionPlayConfig config) {
        CoverConfig cover = new CoverConfig();
        // A null config gives a cover with every part disabled, null URLs and watermark position
        // 0.
        if (config != null) {
            cover.loadingPicEnabled = config.getLoadingPicStatus() == 1;
            cover.loadingPicUrl = config.getLoadingPicUrl();
            cover.logoEnabled = config.getLogoStatus() == 1;
            cover.logoUrl = config.getLogoUrl();
            cover.watermarkEnabled = config.getWatermarkStatus() == 1;
            cover.watermarkUrl = config.getWatermarkUrl();
            // The position is copied as is, with no range check or mapping.
            cover.watermarkPos = config.getWatermarkPos();
        }
        return cover;
    }
}
