package com.lecloud.sdk.http.httputils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lecloud.sdk.utils.SignUtils;

/**
 * 设备与网络信息，用于请求和统计参数
 */
public class DataUtils {

    public static final String NET_NONE = "none";
    public static final String NET_WIFI = "wifi";
    public static final String NET_WIRED = "wired";
    public static final String NET_2G = "2g";
    public static final String NET_3G = "3g";
    public static final String NET_4G = "4g";
    public static final String NET_OTHER = "other";

    private static String deviceId;

    /**
     * 设备型号
     */
    public static String getDeviceName() {
        return TextUtils.isEmpty(Build.MODEL) ? "-" : Build.MODEL;
    }

    /**
     * 设备品牌
     */
    public static String getBrandName() {
        return TextUtils.isEmpty(Build.BRAND) ? "-" : Build.BRAND;
    }

    /**
     * 系统版本，例如 "9"
     */
    public static String getOSVersionName() {
        return TextUtils.isEmpty(Build.VERSION.RELEASE) ? "-" : Build.VERSION.RELEASE;
    }

    /**
     * 当前网络类型：none、wifi、wired、2g、3g、4g 或 other
     */
    @SuppressWarnings("deprecation")
    public static String getNetType(Context context) {
        if (context == null) {
            return NET_NONE;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NET_WIFI;
            case ConnectivityManager.TYPE_ETHERNET:
                return NET_WIRED;
            case ConnectivityManager.TYPE_MOBILE:
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return NET_2G;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return NET_4G;
                    default:
                        return NET_3G;
                }
            default:
                return NET_OTHER;
        }
    }

    /**
     * 设备唯一标识：ANDROID_ID、品牌与型号的 MD5，同一设备上不变
     */
    public static synchronized String generateDeviceId(Context context) {
        if (deviceId == null) {
            String androidId = null;
            if (context != null) {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            deviceId = SignUtils.encodeByMD5((androidId == null ? "" : androidId) + "_" + getBrandName() + "_" + getDeviceName());
        }
        return deviceId;
    }
}
