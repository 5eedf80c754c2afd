/*
 * Helpers for ad request parameters; building the device id is handed to the HTTP utilities' class
 * of the same name.
 */
package com.lecloud.sdk.api.ad.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 广告请求用的设备与会话信息
 */
public class DataUtils {

    public static String generateDeviceId(Context context) {
        return com.lecloud.sdk.http.httputils.DataUtils.generateDeviceId(context);
    }

    /**
     * 一次广告请求的标识：设备标识加随机串
     */
    public static String getUUID(Context context) {
        // Example: device id D gives "D_" followed by the first 8 hex characters of a random UUID
        // with its dashes removed.
        return generateDeviceId(context) + "_" + UUID.randomUUID().toString().replace("-", "").substring(0, 8);
    }

    /**
     * 参数值为空时用 "-"
     */
    public static String getData(String value) {
        return TextUtils.isEmpty(value) ? "-" : value;
    }
}
