/*
 * Serializable ad creative: duration and media URL are public fields, while the click-through and
 * short path can only be read through getters.
 */
package com.letv.ads.bean;

import java.io.Serializable;

/**
 * 一条广告素材：时长（秒）、媒体地址、点击跳转地址和简短描述
 */
public class AdElementMime implements Serializable {

    private static final long serialVersionUID = 1L;

    public int duration;

    public String mediaFileUrl;

    private String clickThrough;

    private String shortPath;

    public String getClickThrough() {
        return clickThrough;
    }

    public String getShortPath() {
        return shortPath;
    }
}
