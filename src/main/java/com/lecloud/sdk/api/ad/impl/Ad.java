/*
 * Abstract base for ads. The context arrives through the constructor and the listener through a
 * setter, so adListener stays null until setAdListener is called.
 */
package com.lecloud.sdk.api.ad.impl;

import com.lecloud.sdk.api.ad.IAdListener;
import com.lecloud.sdk.api.ad.ILeTvAdContext;

/**
 * 广告的基类：持有广告上下文和事件监听
 */
public abstract class Ad {

    protected ILeTvAdContext adContext;

    protected IAdListener adListener;

    /**
     * 广告所需的资源齐全时为 true
     */
    protected boolean isPlayable;

    public Ad(ILeTvAdContext adContext) {
        this.adContext = adContext;
    }

    public void setAdListener(IAdListener adListener) {
        this.adListener = adListener;
    }
}
