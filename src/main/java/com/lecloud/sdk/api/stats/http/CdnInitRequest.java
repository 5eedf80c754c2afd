/*
 * Subclass of CdnStatsRequest that only passes the context to the parent constructor and adds no
 * behaviour of its own.
 */
package com.lecloud.sdk.api.stats.http;

import android.content.Context;

/**
 * 第三方地址播放的 CDN 初始化上报：与 CdnStatsRequest 同一个地址和公共参数，act 为 "init"
 */
public class CdnInitRequest extends CdnStatsRequest {

    public CdnInitRequest(Context context) {
        super(context);
    }
}
