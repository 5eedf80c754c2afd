package com.letv.ads.client;

/**
 * 广告点击回调，交给广告插件
 */
public interface ADClickListener {
}
