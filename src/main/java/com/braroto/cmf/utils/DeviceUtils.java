/*
 * Static readers for the device model, the OS release and the phone IMEI.
 */
package com.braroto.cmf.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 设备信息
 */
public class DeviceUtils {

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 没有权限或取不到时返回空串
     */
    public static String getIMEI(Context context) {
        // Any exception, such as a missing permission or a null telephony service, gives "", and
        // so does a null id, so callers never get null.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }
}
