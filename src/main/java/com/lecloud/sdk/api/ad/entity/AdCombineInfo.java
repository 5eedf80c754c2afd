/*
 * optString gives an empty string for a missing key, so neither field is ever null after parsing.
 */
package com.lecloud.sdk.api.ad.entity;

import org.json.JSONObject;

/**
 * 广告合并的结果：ahs 为逗号分隔的每条广告的合并标志（大于0为成功），muri 为合并后的广告流地址
 */
public class AdCombineInfo {

    public String ahs;

    public String muri;

    public AdCombineInfo(JSONObject json) {
        ahs = json.optString("ahs");
        muri = json.optString("muri");
    }
}
