/*
 * Serializable ad request result whose list starts empty rather than null.
 */
package com.letv.ads.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一次广告请求的结果
 */
public class AdInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String ac;

    public ArrayList<AdElementMime> adLists = new ArrayList<AdElementMime>();
}
