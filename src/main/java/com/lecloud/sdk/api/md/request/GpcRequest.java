/*
 * Requests on-demand media info. It reads uuid, vuid and ran from the media bundle and signs them,
 * then sends a GET to gpc/vod on the GPC host and parses the body into a Video. setMediaDataParams
 * must be called before execution, because buildUrlParameter uses the bundle on the worker thread.
 */
package com.lecloud.sdk.api.md.request;

import android.net.Uri;
import android.os.Bundle;

import com.lecloud.sdk.api.host.Host;
import com.lecloud.sdk.api.host.LeHostFactory;
import com.lecloud.sdk.api.md.entity.vod.cloud.Video;
import com.lecloud.sdk.http.request.HttpRequest;
import com.lecloud.sdk.utils.SignUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 点播媒资请求：参数 uu、vu、ran（时间戳，秒）和 sign = md5(uu + vu + ran)，返回 Video
 */
public class GpcRequest extends HttpRequest {

    private Bundle mediaDataParams;

    public void setMediaDataParams(Bundle mediaDataParams) {
        this.mediaDataParams = mediaDataParams;
    }

    @Override
    public Map<String, String> buildHttpHeadParameter() {
        return new HashMap<String, String>();
    }

    @Override
    public Map<String, String> buildUrlParameter() {
        Map<String, String> params = new HashMap<String, String>();
        // The bundle keys are "uuid" and "vuid", while the query names are "uu" and "vu".
        String uu = mediaDataParams.getString("uuid");
        String vu = mediaDataParams.getString("vuid");
        String ran = mediaDataParams.getString("ran");
        params.put("uu", uu);
        params.put("vu", vu);
        params.put("ran", ran);
        // The three values are joined in a fixed order with no separator; a null bundle value is
        // joined as the text "null".
        params.put("sign", SignUtils.encodeByMD5(uu + vu + ran));
        return params;
    }

    @Override
    public Map<String, String> buildHttpClientParameter() {
        return new HashMap<String, String>();
    }

    @Override
    public Uri.Builder buildUrl() {
        Host host = new LeHostFactory().getHost(LeHostFactory.GPC);
        return new Uri.Builder().scheme(host.getScheme()).encodedAuthority(host.getDomain()).path("gpc/vod");
    }

    @Override
    public Object parseData(Object data) {
        // A Video that parses but has isError() true is still a non-null result and counts as
        // STATUS_OK. Only a JSON failure gives STATUS_PARSE_ERROR.
        return data == null ? null : Video.fromJson(String.valueOf(data));
    }

    @Override
    public String getBaseEc() {
        return "501";
    }

    @Override
    public String getRequestTag() {
        return "gpc";
    }
}
