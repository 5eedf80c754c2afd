/*
 * Base for the ad HTTP requests. It supplies empty header, query and client parameter maps and
 * passes the response body through unparsed. It builds the URL from a scheme, an authority and the
 * path that getMethod returns, and subclasses override getMethod to choose the path.
 */
package com.lecloud.sdk.api.ad.request;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.lecloud.sdk.http.request.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class BaseAdRequest extends HttpRequest {
    private String schemeType;
    private String authority;

    public String getAuthority() {
        return authority;
    }

    public BaseAdRequest() {
    }

    public BaseAdRequest(Context context, String requestUrl, String cacheKey) {
        super(context, requestUrl, cacheKey);
    }

    @Override
    public Map<String, String> buildHttpHeadParameter() {
        return new HashMap<String, String>();
    }

    @Override
    public Map<String, String> buildUrlParameter() {
        return new HashMap<String, String>();
    }

    @Override
    public Map<String, String> buildHttpClientParameter() {
        return new HashMap<String, String>();
    }

    @Override
    public Uri.Builder buildUrl() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(schemeType);
        if (TextUtils.isEmpty(authority)) {
            authority = "ad.example";
            schemeType = "http";
            builder.scheme(schemeType);
        }
        builder.authority(authority);
        String method = getMethod();
        if (method != null) {
            builder.path("/" + method);
        }
        return builder;
    }

    public String getMethod() {
        return "";
    }

    @Override
    public Object parseData(Object data) {
        return data;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public void setSchemeType(String schemeType) {
        this.schemeType = schemeType;
    }
}
