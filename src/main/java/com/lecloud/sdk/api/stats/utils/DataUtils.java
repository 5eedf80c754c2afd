/*
 * Passes device and network lookups for statistics on to the http-layer DataUtils, so both layers
 * report the same device id, model, brand, OS version and network type. The MAC address comes from
 * SystemUtils.
 */
package com.lecloud.sdk.api.stats.utils;

import android.content.Context;

/**
 * 统计请求用的设备与网络信息
 */
public class DataUtils {

    public static String generateDeviceId(Context context) {
        // Returns the id persisted by the http layer, or "" for a null context.
        return com.lecloud.sdk.http.httputils.DataUtils.generateDeviceId(context);
    }

    /**
     * MAC 地址（去掉分隔符、大写），读不到时为 ""
     */
    public static String getMacAddress(Context context) {
        return SystemUtils.getMacAddress();
    }

    public static String getOSVersionName() {
        return com.lecloud.sdk.http.httputils.DataUtils.getOSVersionName();
    }

    public static String getBrandName() {
        return com.lecloud.sdk.http.httputils.DataUtils.getBrandName();
    }

    public static String getDeviceName() {
        return com.lecloud.sdk.http.httputils.DataUtils.getDeviceName();
    }

    public static String getNetType(Context context) {
        // Gives "none" for a null context or no connected network.
        return com.lecloud.sdk.http.httputils.DataUtils.getNetType(context);
    }
}
