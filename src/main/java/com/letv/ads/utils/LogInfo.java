/*
 * Routes log messages to android.util.Log behind one global on/off switch. The level is a
 * compile-time constant, so every message goes out at error priority. The single-argument form
 * uses the fixed tag "ads", and the two-argument form takes the tag from the caller.
 */
package com.letv.ads.utils;

import android.util.Log;

public class LogInfo {

    private static String TAG = "ads";
    /**
     * Process-wide switch read by both log methods. setIsShowLog(false) silences them all until it
     * is turned back on.
     */
    private static boolean isShowLog = true;
    /**
     * With this fixed at 4, only the Log.e branch in each switch can run.
     */
    private static final int DEBUG_LEVEL = 4;

    public static void log(String msg) {

        if (isShowLog) {
            switch (DEBUG_LEVEL) {
                case 1:
                    Log.d(TAG, msg);
                    break;
                case 2:
                    Log.v(TAG, msg);
                    break;
                case 3:
                    Log.w(TAG, msg);
                    break;
                case 4:
                    Log.e(TAG, msg);
                    break;
                default:
                    Log.i(TAG, msg);
                    break;
            }
        }
    }

    /**
     * The first argument is the log tag, and the message is the second.
     */
    public static void log(String str, String msg) {

        if (isShowLog) {
            switch (DEBUG_LEVEL) {
                case 1:
                    Log.d(str, msg);
                    break;
                case 2:
                    Log.v(str, msg);
                    break;
                case 3:
                    Log.w(str, msg);
                    break;
                case 4:
                    Log.e(str, msg);
                    break;
                default:
                    Log.i(str, msg);
                    break;
            }
        }
    }

    public static boolean isShowLog() {
        return isShowLog;
    }

    public static void setIsShowLog(boolean showLog) {
        isShowLog = showLog;
    }

}
