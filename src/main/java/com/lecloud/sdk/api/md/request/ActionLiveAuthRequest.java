/*
 * Builds the activity live request by reusing LiveAuthRequest's parameters with activityId in
 * place of liveId. It sends the request to live/activity on the LIVE host and parses the reply
 * into ActionLiveAuthInfo. The media bundle must be set before execution, because
 * buildUrlParameter reads it.
 */
package com.lecloud.sdk.api.md.request;

import android.net.Uri;

import com.lecloud.sdk.api.host.Host;
import com.lecloud.sdk.api.host.LeHostFactory;
import com.lecloud.sdk.api.md.entity.action.ActionLiveAuthInfo;

import java.util.Map;

import org.json.JSONObject;

/**
 * 活动直播信息请求：与直播鉴权同样的参数，只是以 activityId 代替 liveId，返回 ActionLiveAuthInfo
 */
public class ActionLiveAuthRequest extends LiveAuthRequest {

    @Override
    public Map<String, String> buildUrlParameter() {
        Map<String, String> params = super.buildUrlParameter();
        // Drops the parent's liveId so only activityId names the target; customerId, key and ver
        // stay in the map.
        params.remove("liveId");
        params.put("activityId", mediaDataParams.getString("activityId"));
        return params;
    }

    @Override
    public Uri.Builder buildUrl() {
        Host host = new LeHostFactory().getHost(LeHostFactory.LIVE);
        return new Uri.Builder().scheme(host.getScheme()).encodedAuthority(host.getDomain()).path("live/activity");
    }

    @Override
    public Object parseData(Object data) {
        try {
            return data == null ? null : ActionLiveAuthInfo.fromJson(new JSONObject(String.valueOf(data)));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String getBaseEc() {
        return "504";
    }

    @Override
    public String getRequestTag() {
        return "actionLiveAuth";
    }
}
