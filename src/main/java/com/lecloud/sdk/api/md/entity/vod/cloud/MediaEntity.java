/*
 * One quality option parsed from JSON with optString, so missing keys become empty strings; the
 * JSON key vtype_name fills vtypeName.
 */
package com.lecloud.sdk.api.md.entity.vod.cloud;

import org.json.JSONObject;

/**
 * 一种清晰度的播放地址，main_url 为 Base64 编码的地址
 */
public class MediaEntity {
    private String vtype;
    private String vtypeName;
    private String main_url;

    /**
     * Package-private, so only code in this package builds instances from JSON.
     */
    static MediaEntity fromJson(JSONObject obj) {
        MediaEntity media = new MediaEntity();
        media.vtype = obj.optString("vtype");
        media.vtypeName = obj.optString("vtype_name");
        media.main_url = obj.optString("main_url");
        return media;
    }

    public String getVtype() {
        return vtype;
    }

    public String getVtypeName() {
        return vtypeName;
    }

    public String getMain_url() {
        return main_url;
    }
}
