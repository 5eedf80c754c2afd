/*
 * Requests live authorization. It builds the query from the media bundle and the live key, sends
 * it to live/auth on the LIVE host and parses the body into LiveAuthInfo. ActionLiveAuthRequest
 * extends this class and edits the map returned here, so that map must stay a fresh, mutable one.
 */
package com.lecloud.sdk.api.md.request;

import android.net.Uri;
import android.os.Bundle;

import com.lecloud.sdk.api.host.Host;
import com.lecloud.sdk.api.host.LeHostFactory;
import com.lecloud.sdk.api.md.entity.live.LiveAuthInfo;
import com.lecloud.sdk.http.request.HttpRequest;
import com.lecloud.sdk.utils.SignUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 直播鉴权请求：参数 liveId、customerId、key（应用签名对应的包名），返回 LiveAuthInfo
 */
public class LiveAuthRequest extends HttpRequest {

    /**
     * Protected so subclasses can read further keys such as activityId; it must be set before the
     * request runs.
     */
    protected Bundle mediaDataParams;

    public void setMediaDataParams(Bundle mediaDataParams) {
        this.mediaDataParams = mediaDataParams;
    }

    @Override
    public Map<String, String> buildHttpHeadParameter() {
        return new HashMap<String, String>();
    }

    @Override
    public Map<String, String> buildUrlParameter() {
        // A new HashMap on every call, which ActionLiveAuthRequest relies on when it removes and
        // adds entries.
        Map<String, String> params = new HashMap<String, String>();
        // The bundle key is lowercase "liveid", while the query name is "liveId".
        params.put("liveId", mediaDataParams.getString("liveid"));
        params.put("customerId", mediaDataParams.getString("customerId"));
        // Reads mContext, which stays null unless setContext or the three-argument constructor
        // supplied it.
        params.put("key", SignUtils.getLiveKey(mContext));
        params.put("ver", "v4");
        return params;
    }

    @Override
    public Map<String, String> buildHttpClientParameter() {
        return new HashMap<String, String>();
    }

    @Override
    public Uri.Builder buildUrl() {
        Host host = new LeHostFactory().getHost(LeHostFactory.LIVE);
        return new Uri.Builder().scheme(host.getScheme()).encodedAuthority(host.getDomain()).path("live/auth");
    }

    @Override
    public Object parseData(Object data) {
        try {
            return data == null ? null : LiveAuthInfo.fromJson(new JSONObject(String.valueOf(data)));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String getBaseEc() {
        return "503";
    }

    @Override
    public String getRequestTag() {
        return "liveAuth";
    }
}
