/*
 * Statistics report for playback state changes, sent to stats/play on the statistics host with the
 * parameters given through setParams.
 */
package com.lecloud.sdk.api.stats.report;

import android.content.Context;

/**
 * 播放统计：播放状态（ac 为动作）
 */
public class PlayingStatsRequest extends BaseStatsRequest {

    public PlayingStatsRequest(Context context) {
        super(context);
    }

    @Override
    protected String getPath() {
        return "stats/play";
    }
}
