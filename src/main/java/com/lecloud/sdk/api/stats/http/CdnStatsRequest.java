/*
 * Builds one CDN statistics HTTP request: a base URL, empty header and client parameter maps, and
 * a query made of the caller's map plus device, network, client type, sequence and package fields.
 * A caller creates it with a context, passes the per-event map through setParams, then runs it.
 * parseData returns null, so nothing from the response is used.
 */
package com.lecloud.sdk.api.stats.http;

import android.content.Context;
import android.net.Uri;

import com.lecloud.sdk.api.stats.utils.LeCloudStatsConfig;
import com.lecloud.sdk.http.httputils.DataUtils;
import com.lecloud.sdk.http.request.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class CdnStatsRequest extends HttpRequest {
    /**
     * Static, so numbering is shared by every instance in the process and runs across all reports,
     * not per playback.
     */
    protected static int requestCount = 0;
    protected Map<String, String> params;

    public CdnStatsRequest(Context context) {
        setContext(context);
    }

    public final void setParams(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public Uri.Builder buildUrl() {
        Uri.Builder url = new Uri.Builder();
        // 系统属性 "lecloud.host.CDN_LOG"（如 http://127.0.0.1:8080）可改指其它服务器
        Uri host = Uri.parse(System.getProperty("lecloud.host.CDN_LOG", "http://log.cdn.braroto.com"));
        url.scheme(host.getScheme());
        url.encodedAuthority(host.getEncodedAuthority());
        // Only the scheme and authority come from the configured host; any path it carries is
        // dropped in favour of this fixed path.
        url.path("3/cdn/");
        return url;
    }

    @Override
    public Map<String, String> buildHttpHeadParameter() {
        HashMap<String, String> headMap = new HashMap<String, String>();
        return headMap;
    }

    @Override
    public Map<String, String> buildUrlParameter() {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        if (params != null && !params.isEmpty()) {
            paramsMap.putAll(params);
        }
        // These puts come after putAll, so they replace caller values under the same key; the
        // "url" entry from CdnStatsData.buildParams, for one, is replaced below by the package
        // name.
        paramsMap.put("device", DataUtils.getDeviceName());
        paramsMap.put("os", DataUtils.getOSVersionName());
        paramsMap.put("nt", DataUtils.getNetType(mContext));
        paramsMap.put("ver", "1.0");//版本号
        paramsMap.put("pv", "4.6");//接口版本号
        paramsMap.put("ref", "-");//前页面
        String cf = LeCloudStatsConfig.getInstance().getCf();
        // Any cf other than the two listed cases keeps the default "a".
        String t="a";
        switch (cf) {
            case "android-app":
                t="a";
                break;
            case "android-tv":
                t="t";
                break;
        }
        paramsMap.put("t", t);
        // Makes each report distinct, e.g. device id D at millisecond 5000 gives "D_5000".
        paramsMap.put("co", DataUtils.generateDeviceId(mContext) + "_" + System.currentTimeMillis());
        // Pre-increment, so the first request sent is numbered 1. Requests are built on the pool's
        // threads, so the count is taken under the class lock and no two get the same number.
        synchronized (CdnStatsRequest.class) {
            paramsMap.put("no", ++requestCount + "");//请求序号，每次递增
        }
        // With no context the field is sent as an empty string.
        paramsMap.put("url", mContext != null ? mContext.getApplicationInfo().packageName : "");
        return paramsMap;
    }

    @Override
    public Map<String, String> buildHttpClientParameter() {
        HashMap<String, String> headMap = new HashMap<String, String>();
        return headMap;
    }

    @Override
    public Object parseData(Object data) {
        // Reports are sent without reading a reply, so no parsed object is produced.
        return null;
    }
}
