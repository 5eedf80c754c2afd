/*
 * Supplies device model, brand, OS version, network type and a device id for request and
 * statistics parameters. The id is stored in the "lecloud_sdk" shared preferences, so it stays the
 * same across launches.
 */
package com.lecloud.sdk.http.httputils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.UUID;

/**
 * 设备与网络信息
 */
public class DataUtils {

    private static final String SP_NAME = "lecloud_sdk";
    private static final String KEY_DEVICE_ID = "device_id";

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getBrandName() {
        return Build.BRAND;
    }

    public static String getOSVersionName() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 网络类型：wifi、mobile、ethernet，没有网络时为 none
     */
    public static String getNetType(Context context) {
        if (context == null) {
            return "none";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ethernet";
            // Any connected type other than wifi and ethernet, such as TYPE_BLUETOOTH, is reported
            // as "mobile".
            default:
                return "mobile";
        }
    }

    /**
     * 设备标识：第一次生成后保存，以后不变
     */
    public static synchronized String generateDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            // A random UUID without its dashes, giving 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            // apply writes in the background; the id is returned at once, and later calls read it
            // back from the preferences.
            sp.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }
}
