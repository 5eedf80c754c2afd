/*
 * Reads device identifiers for ad setup and turns null results into empty strings.
 */
package com.lecloud.sdk.api.ad.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.lecloud.sdk.utils.SystemUtils;

/**
 * 广告初始化用的设备信息；没有权限或取不到时为空串
 */
public class LetvUtils {

    public static String getMacAddress(Context context) {
        // Unlike the telephony lookups, this has no catch, so an exception from SystemUtils
        // reaches the caller.
        String mac = SystemUtils.getMacAddress();
        return mac == null ? "" : mac;
    }

    public static String getIMEI(Context context) {
        // getDeviceId needs the phone-state permission and throws a SecurityException without it;
        // the catch turns that, or any other failure, into an empty string.
        try {
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMSI(Context context) {
        try {
            String imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }
}
