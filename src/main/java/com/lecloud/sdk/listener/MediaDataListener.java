/*
 * Callback through which media requests deliver their results: the event says which request
 * finished, and the bundle carries the status and the data.
 */
package com.lecloud.sdk.listener;

import android.os.Bundle;

/**
 * 媒资请求结果：event 6000 点播，6001 直播，6002 调度，6003 活动直播；
 * bundle 的 "status_code" 600001 成功（"data" 为结果），600003 服务端错误，600004 请求失败
 */
public interface MediaDataListener {
    void onMediaDataEvent(int event, Bundle bundle);
}
