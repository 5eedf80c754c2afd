/*
 * Wraps android.util.Log so every level is skipped unless LOGON is true; it starts false and
 * nothing shown changes it, so calls produce no output.
 */
package com.letv.pano.util;

import android.util.Log;

public class LogOut {
    private static boolean LOGON = false;

    public static void d(String className, String desc) {
        if (LOGON) {
            Log.d(className, desc);
        }
    }

    public static void e(String className, String desc) {
        if (LOGON) {
            Log.e(className, desc);
        }
    }

    public static void i(String className, String desc) {
        if (LOGON) {
            Log.i(className, desc);
        }
    }

    public static void v(String className, String desc) {
        if (LOGON) {
            Log.v(className, desc);
        }
    }

    public static void w(String className, String desc) {
        if (LOGON) {
            Log.w(className, desc);
        }
    }
}
