/*
 * Stand-in for the JPush SDK's tag/alias operation result (cn.jpush.android.api.JPushMessage).
 */
package cn.jpush.android.api;

public class JPushMessage {
    public int errorCode;
    public int sequence;
}
