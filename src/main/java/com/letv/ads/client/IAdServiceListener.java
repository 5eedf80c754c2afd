/*
 * Single callback that delivers ad service data as three strings and a long.
 */
package com.letv.ads.client;

/**
 * 广告服务返回数据时的回调
 */
public interface IAdServiceListener {

    void onAdDataReturn(String s, String s2, long l, String s3);
}
