/*
 * Asks the scheduling server for a node list. It adds no parameters, headers or timeouts of its
 * own, so the address given through setUrl is requested as is and the body is parsed into a
 * NodeInfoList.
 */
package com.lecloud.sdk.api.md.request;

import android.net.Uri;

import com.lecloud.sdk.api.host.Host;
import com.lecloud.sdk.api.host.LeHostFactory;
import com.lecloud.sdk.api.md.entity.live.NodeInfoList;
import com.lecloud.sdk.http.request.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 调度请求：地址由 setUrl 给出（直播流地址加上播放参数），返回 NodeInfoList
 */
public class GslbRequest extends HttpRequest {

    @Override
    public Map<String, String> buildHttpHeadParameter() {
        return new HashMap<String, String>();
    }

    @Override
    public Map<String, String> buildUrlParameter() {
        // Empty, so buildRequestUrl appends nothing and the query already in the setUrl address is
        // sent unchanged.
        return new HashMap<String, String>();
    }

    @Override
    public Map<String, String> buildHttpClientParameter() {
        return new HashMap<String, String>();
    }

    /**
     * 没有 setUrl 时用调度服务器的根地址
     */
    @Override
    public Uri.Builder buildUrl() {
        Host host = new LeHostFactory().getHost(LeHostFactory.GSLB);
        // Used only when no non-empty url was set, because buildRequestUrl prefers setUrl's
        // address.
        return new Uri.Builder().scheme(host.getScheme()).encodedAuthority(host.getDomain());
    }

    @Override
    public Object parseData(Object data) {
        try {
            return data == null ? null : NodeInfoList.fromJson(new JSONObject(String.valueOf(data)));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String getBaseEc() {
        return "505";
    }

    @Override
    public String getRequestTag() {
        return "gslb";
    }
}
