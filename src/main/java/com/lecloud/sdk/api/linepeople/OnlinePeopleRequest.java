/*
 * Builds the HTTP request for one activity's online user count. The URL is the host registered
 * under "ONLINE_PEOPLE" plus a fixed path, and the query carries the activity id with fixed type
 * and version values. The response is returned unparsed. Call setActivityId before the query
 * parameters are built.
 */
package com.lecloud.sdk.api.linepeople;

import android.net.Uri;

import com.lecloud.sdk.api.host.Host;
import com.lecloud.sdk.api.host.LeHostFactory;
import com.lecloud.sdk.http.request.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class OnlinePeopleRequest extends HttpRequest {

    /***
     * request path
     */
    private static final String ACTION_INFORM_URL = "rtmp/getOnlineUserCount";

    /**
     * Sent as the "id" query value, and stays null until setActivityId is called.
     */
    private String activityId;

    public OnlinePeopleRequest() {

    }

    @Override
    public Map<String, String> buildHttpClientParameter() {
        return new HashMap<String, String>();
    }

    @Override
    public Map<String, String> buildHttpHeadParameter() {
        return new HashMap<String, String>();
    }

    @Override
    public Uri.Builder buildUrl() {
        Uri.Builder builder = new Uri.Builder();
        Host host = new LeHostFactory().getHost("ONLINE_PEOPLE");
        builder.scheme(host.getScheme());
        // encodedAuthority takes the domain as already encoded, so it is inserted without further
        // escaping.
        builder.encodedAuthority(host.getDomain());
        builder.path(ACTION_INFORM_URL);
        return builder;
    }

    @Override
    public Map<String, String> buildUrlParameter() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", activityId);
        map.put("type", "1");
        map.put("ver", "v4");
        return map;
    }

    @Override
    public Object parseData(Object response) {
        // No parsing is done: whatever the HTTP layer delivers is returned as is.
        return response;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }
}
