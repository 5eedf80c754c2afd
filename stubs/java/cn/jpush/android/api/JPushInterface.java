/*
 * Stand-in for the JPush push service SDK (cn.jpush.android.api.JPushInterface). No push server is
 * reached: init/stopPush only keep the on/off state. A push is delivered to the app's receiver as an
 * ordinary broadcast (deliverMessage / deliverNotificationOpened), the way the service would deliver it.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

public class JPushInterface {
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_TYPE = "cn.jpush.android.TYPE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String TYPE_MESSAGE = "message";
    public static final String TYPE_NOTIFICATION_ARRIVED = "notificationArrived";
    public static final String TYPE_NOTIFICATION_OPENED = "notificationOpened";

    private static boolean stopped = true;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        stopped = false;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    /** 以推送服务的方式把自定义消息投递给应用的接收器 */
    public static void deliverMessage(Context context, String msgId, String message, String extra) {
        deliver(context, TYPE_MESSAGE, msgId, message, extra);
    }

    /** 以推送服务的方式通知应用：用户点开了一条通知 */
    public static void deliverNotificationOpened(Context context, String msgId, String extra) {
        deliver(context, TYPE_NOTIFICATION_OPENED, msgId, null, extra);
    }

    private static void deliver(Context context, String type, String msgId, String message, String extra) {
        if (stopped) {
            return;
        }
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.addCategory(context.getPackageName());
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_MSG_ID, msgId);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_EXTRA, extra);
        context.sendBroadcast(intent);
    }
}
