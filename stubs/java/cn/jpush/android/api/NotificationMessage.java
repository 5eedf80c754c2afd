/*
 * Stand-in for the JPush SDK's notification message (cn.jpush.android.api.NotificationMessage).
 */
package cn.jpush.android.api;

public class NotificationMessage {
    public String msgId;
    public String notificationContent;
    public String notificationExtras;
}
