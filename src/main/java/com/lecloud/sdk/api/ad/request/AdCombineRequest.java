/*
 * Request to the combine service. It sends the joined ad URLs as ahl, the video URL as vl and atl
 * as query parameters under the m3u8api/ path, and turns the JSON reply into an AdCombineInfo.
 */
package com.lecloud.sdk.api.ad.request;

import com.lecloud.sdk.api.ad.entity.AdCombineInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdCombineRequest extends BaseAdRequest {

    private String ahl;
    private String atl;
    private String vl;

    @Override
    public Map<String, String> buildUrlParameter() {
        Map<String, String> urlParams = new HashMap<String, String>();
        urlParams.put("ahl", ahl);
        urlParams.put("vl", vl);
        urlParams.put("atl", atl);
        return urlParams;
    }

    @Override
    public String getMethod() {
        return "m3u8api/";
    }


    @Override
    public AdCombineInfo parseData(Object data) {
        if (data == null) {
            return null;
        }
        JSONObject json = null;
        try {
            json = new JSONObject(((String) data));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (json == null) {
            return null;
        }
        return new AdCombineInfo(json);
    }

    public void setAhl(String ahl) {
        this.ahl = ahl;
    }

    public void setAtl(String atl) {
        this.atl = atl;
    }

    public void setVl(String vl) {
        this.vl = vl;
    }


}
