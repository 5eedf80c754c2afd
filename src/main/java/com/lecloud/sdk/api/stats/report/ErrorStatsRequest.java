/*
 * Statistics report for playback errors, sent to stats/err on the statistics host with the
 * parameters given through setParams.
 */
package com.lecloud.sdk.api.stats.report;

import android.content.Context;

/**
 * 播放统计：播放出错
 */
public class ErrorStatsRequest extends BaseStatsRequest {

    public ErrorStatsRequest(Context context) {
        super(context);
    }

    @Override
    protected String getPath() {
        return "stats/err";
    }
}
