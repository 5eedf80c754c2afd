/*
 * Read-only view the player hands to ad code; apart from the context, every value is a string,
 * except the request type.
 */
package com.lecloud.sdk.api.ad;

import android.content.Context;

/**
 * 播放器提供给广告的上下文：正片地址和广告请求参数
 */
public interface ILeTvAdContext {

    Context getContext();

    String getVideoUrl();

    String getArkId();

    String getExt();

    String getSid();

    String getVlen();

    String getVid();

    /**
     * 请求类型：2、3、4 分别对应广告服务的 1、2、3，其他为 0
     */
    int getAdReqType();
}
