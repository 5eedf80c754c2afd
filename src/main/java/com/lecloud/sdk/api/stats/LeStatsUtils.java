/*
 * Single-instance enum that builds the common parameters sent with every playback statistics
 * report. Device id and network type come from the context saved by init, and p3 and cf follow the
 * configured terminal type.
 */
package com.lecloud.sdk.api.stats;

import android.content.Context;

import com.lecloud.sdk.api.stats.utils.DataUtils;
import com.lecloud.sdk.api.stats.utils.LeCloudStatsConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 每条播放统计都带的公共参数
 */
public enum LeStatsUtils {
    INSTANCE;

    private Context context;

    /**
     * 设置后公共参数带上网络类型和设备 id
     */
    public void init(Context context) {
        // Keeps only the application context, so the enum instance does not hold an Activity; a
        // null argument is stored as null.
        this.context = context == null ? null : context.getApplicationContext();
    }

    /**
     * 每次返回新的 Map，调用方可以直接修改
     */
    public Map<String, String> getStatsParams() {
        // A new map on every call, so one caller's edits never reach another report.
        Map<String, String> params = new HashMap<String, String>();
        boolean tv = LeCloudStatsConfig.CF_TV.equals(LeCloudStatsConfig.getInstance().getCf());
        params.put("ver", "2.0");
        params.put("p1", "3");
        params.put("p2", "32");
        // "android-tv" gives "330"; any other cf, including the default "android-app", gives
        // "322".
        params.put("p3", tv ? "330" : "322");
        params.put("cf", LeCloudStatsConfig.getInstance().getCf());
        params.put("os", "android");
        params.put("osv", DataUtils.getOSVersionName());
        params.put("bd", DataUtils.getBrandName());
        params.put("xh", DataUtils.getDeviceName());
        // Before init the context is null, so nt becomes "none" and deviceid becomes "" through
        // the null checks in the http DataUtils.
        params.put("nt", DataUtils.getNetType(context));
        params.put("deviceid", DataUtils.generateDeviceId(context));
        return params;
    }
}
