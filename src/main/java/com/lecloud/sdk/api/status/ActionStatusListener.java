/*
 * Callback that receives each parsed ActionStatus when an activity's status changes.
 */
package com.lecloud.sdk.api.status;

/**
 * 活动状态变化回调
 */
public interface ActionStatusListener {

    void onChange(ActionStatus status);
}
