/*
 * Statistics report for player initialization, sent to stats/init on the statistics host with the
 * parameters given through setParams.
 */
package com.lecloud.sdk.api.stats.report;

import android.content.Context;

/**
 * 播放统计：播放器初始化
 */
public class InitStatsRequest extends BaseStatsRequest {

    public InitStatsRequest(Context context) {
        super(context);
    }

    @Override
    protected String getPath() {
        return "stats/init";
    }
}
