/*
 * Base for statistics reports: subclasses supply only the path, and each request sends a copy of
 * the given parameters as its query to the STATS host. parseData passes the body through
 * unchanged, so any 200 response counts as STATUS_OK.
 */
package com.lecloud.sdk.api.stats.report;

import android.content.Context;
import android.net.Uri;

import com.lecloud.sdk.api.host.Host;
import com.lecloud.sdk.api.host.LeHostFactory;
import com.lecloud.sdk.http.request.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 播放统计上报：GET 统计服务器（LeHostFactory "STATS"）的 getPath()，参数为 setParams 给出的统计参数；
 * setUrl 给出地址时改发到那里。服务器的应答不解析
 */
public abstract class BaseStatsRequest extends HttpRequest {

    protected Map<String, String> params;

    public BaseStatsRequest(Context context) {
        // Sets the context through setContext, because HttpRequest's no-argument constructor
        // leaves mContext null.
        setContext(context);
    }

    /**
     * 取参数当时的值：调用方之后还会改同一个 Map
     */
    public void setParams(Map<String, String> params) {
        // Copying here means later caller edits to the same map do not change this report.
        this.params = params == null ? null : new HashMap<String, String>(params);
    }

    protected abstract String getPath();

    @Override
    public Map<String, String> buildHttpHeadParameter() {
        return new HashMap<String, String>();
    }

    @Override
    public Map<String, String> buildUrlParameter() {
        Map<String, String> map = new HashMap<String, String>();
        if (params != null) {
            // Copies again on each build, so a caller that edits the returned map does not change
            // params.
            map.putAll(params);
        }
        return map;
    }

    @Override
    public Map<String, String> buildHttpClientParameter() {
        return new HashMap<String, String>();
    }

    @Override
    public Uri.Builder buildUrl() {
        Host host = new LeHostFactory().getHost(LeHostFactory.STATS);
        return new Uri.Builder().scheme(host.getScheme()).encodedAuthority(host.getDomain()).path(getPath());
    }

    @Override
    public Object parseData(Object data) {
        // The body arrives as the decoded string from doInBackground, so for a 200 response the
        // result is never null.
        return data;
    }

    @Override
    public String getBaseEc() {
        return "506";
    }
}
