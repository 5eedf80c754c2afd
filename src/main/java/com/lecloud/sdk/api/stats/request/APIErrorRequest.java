/*
 * Builds an HTTP error report for the feedback-log host. The URL is the scheme and domain of the
 * "FEED_BACK_LOG" host entry plus the path from getMethod. The query holds fixed device and SDK
 * fields merged with the map given to setStatsParams, while headers and client parameters are
 * empty and the response is not parsed.
 */
package com.lecloud.sdk.api.stats.request;

import android.content.Context;
import android.net.Uri;

import com.lecloud.sdk.api.host.Host;
import com.lecloud.sdk.api.host.LeHostFactory;
import com.lecloud.sdk.api.stats.utils.DataUtils;
import com.lecloud.sdk.config.LeCloudPlayerConfig;
import com.lecloud.sdk.http.request.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class APIErrorRequest extends HttpRequest {

	/**
	 * Must be set through setStatsParams before buildUrlParameter runs, because putAll there needs
	 * a non-null map.
	 */
	protected Map<String, String> statsParams;

	public APIErrorRequest(Context context) {
		setContext(context);
	}

	public APIErrorRequest(Context context, String url, String userAgent) {
		super(context, url, userAgent);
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
		Uri.Builder buildUrl = new Uri.Builder();
		LeHostFactory leHostFactory=new LeHostFactory();
		Host host=leHostFactory.getHost("FEED_BACK_LOG");
		buildUrl.scheme(host.getScheme());
		buildUrl.encodedAuthority(host.getDomain());
		// Subclasses can override getMethod to post to another path on the same host; a null path
		// leaves the URL without one.
		String path = getMethod();
		if (path != null) {
			buildUrl.path(path);
		}
		return buildUrl;
	}

	@Override
	public Map<String, String> buildUrlParameter() {
		Map<String, String> statsParams = new HashMap<String, String>();
		statsParams.put("ver", "2.0");
		// "330" when the configured cf is exactly "android-tv", "322" for any other value.
		statsParams.put("p3", LeCloudPlayerConfig.getInstance().getCf()
				.equals("android-tv") ? "330" : "322");
		statsParams.put("packagename", mContext.getPackageName());

		statsParams
				.put("deviceid", DataUtils.generateDeviceId((mContext)));
		statsParams.put("pver", "4.6");
		statsParams.put("mtype", "cloud");
		statsParams.put("type", "1");

		statsParams.put("mac", DataUtils.getMacAddress(mContext));
		statsParams.put("wmac", DataUtils.getMacAddress(mContext));
		statsParams.put("os", "android");
		statsParams.put("osv", DataUtils.getOSVersionName());
		statsParams.put("bd", DataUtils.getBrandName());
		statsParams.put("xh", DataUtils.getDeviceName());
		statsParams.put("nt", DataUtils.getNetType((mContext)));

		// The local map shadows this field. Caller entries are merged last, so they replace any
		// fixed field with the same key.
		synchronized (this) {
			statsParams.putAll(this.statsParams);
			return statsParams;
		}
	}

	public String getMethod() {
		return "/sdk/epl";
	}

	@Override
	public Object parseData(Object obj) {
		return null;
	}

	public void setStatsParams(Map<String, String> statsParams) {
		this.statsParams = statsParams;
	}

}
