/*
 * Fetches the status of a live activity with one HTTP request. The URL comes from the host
 * registered under "ACTION_PLAY_CONTROL" plus a fixed method path. The activity, live and stream
 * ids go out as URL parameters with version "v4", and the JSON reply becomes an ActionStatus. The
 * setters must be called before the request is built, because buildUrlParameter reads the fields
 * at that moment.
 */
package com.lecloud.sdk.api.status;

import android.net.Uri;

import com.lecloud.sdk.api.host.Host;
import com.lecloud.sdk.api.host.LeHostFactory;
import com.lecloud.sdk.http.request.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActionStatusRequest extends HttpRequest {

    private String actionId;
    private String liveId;
    private String streamId;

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
        Uri.Builder buider = new Uri.Builder();
        LeHostFactory leHostFactory = new LeHostFactory();
        Host host = leHostFactory.getHost("ACTION_PLAY_CONTROL");
        buider.scheme(host.getScheme());
        // The domain is set as an already-encoded authority, so it is not escaped again.
        buider.encodedAuthority(host.getDomain());
        String method = getMethod();
        if (method != null) {
            buider.path("/" + method);
        }
        return buider;
    }

    @Override
    public Map<String, String> buildUrlParameter() {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("activityId", actionId);
        maps.put("liveId", liveId);
        maps.put("streamId", streamId);
        maps.put("ver", "v4");
        return maps;
    }

    public String getMethod() {
        return "rtmp/getActivityStatus";
    }

    @Override
    public Object parseData(Object obj) {
        // A null input gives null, and so does any parse failure, such as a non-JSON reply. On
        // success, liveId and streamId from this request are copied onto the result.
        ActionStatus result = null;
        if (obj != null) {
            try {
                JSONObject json = new JSONObject(String.valueOf(obj));
                result = new ActionStatus(json);
                result.setLiveId(liveId);
                result.setStreamId(streamId);
            } catch (Exception e) {
                return null;
            }
        }
        return result;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }
}
