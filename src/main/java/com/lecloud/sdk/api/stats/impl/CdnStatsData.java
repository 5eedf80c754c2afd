/*
 * Sends CDN statistics for plays of a third-party URL, as reported by the listener's
 * getIsThirdUrlPlay. The parent BaseStatsData creates one instance, copies its state fields into
 * it, and calls playerInitRequest and playerPlayingRequest. The latter maps the current action
 * code to an act and a ut value; playerCdnStatsRequest merges those with the common fields from
 * buildParams into a CdnStatsRequest run on the pool executor. Finish and end reports are sent
 * only while the app's process is in the foreground.
 */
package com.lecloud.sdk.api.stats.impl;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.lecloud.sdk.api.stats.http.CdnInitRequest;
import com.lecloud.sdk.api.stats.http.CdnStatsRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CdnStatsData extends BaseStatsData {
    /**
     * Set through the parent's setCdeUrl; the source of the curl, domain and streamname fields.
     */
    protected String cdeUrl;
    protected String url;

    public CdnStatsData(Context context) {
        // Uses the no-arg parent constructor, so this child has no list of its own and reads only
        // fields the parent writes into it.
        this.context = context;
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public static boolean isBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    private String getDomain() {
        // For a cdeUrl with host h and path /a/b, domain is h and streamname below is b; with no
        // cdeUrl both are empty strings.
        if (!TextUtils.isEmpty(cdeUrl)) {
            Uri uri = Uri.parse(cdeUrl);
            return uri.getHost();
        } else {
            return "";
        }
    }

    private String getStreamName() {
        if (!TextUtils.isEmpty(cdeUrl)) {
            Uri uri = Uri.parse(cdeUrl);
            return uri.getLastPathSegment();
        } else {
            return "";
        }
    }

    @Override
    public void addErrStatsParam(String key, String value) {

    }

    @Override
    public void addPlayStatsParam(String key, String value) {

    }

    /**
     * Common fields of every CDN report, taken from the state the parent copied in; vt and ec are
     * numbers sent as text.
     */
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uuid", uuid);
        params.put("url", url);
        params.put("curl", cdeUrl);
        params.put("vt", getPlayerType() + "");
        params.put("ec", getEc() + "");
        params.put("cu", getCustId());
        params.put("domain", getDomain());
        params.put("streamname", getStreamName());
        return params;
    }

    public void playerCdnStatsRequest(Bundle bundle) {
        CdnStatsRequest request = new CdnStatsRequest(context);
        HashMap<String, String> params = buildParams();

        // ut is stored as a String, so getString returns it even though it was put as a
        // Serializable.
        params.put("ut", bundle.getString("ut"));
        params.put("act", bundle.getString("act"));
        request.setParams(params);
        request.setParams(params);
        // Runs asynchronously, and the result is not read.
        request.executeOnPoolExecutor();
    }

    public void playerInitRequest(Map params) {
        // Nothing is sent unless a listener is set and reports a third-party URL play.
        if (listener != null && listener.getIsThirdUrlPlay()) {
            CdnInitRequest request = new CdnInitRequest(context);
            // A map from the caller is extended in place; only when it is null are the common
            // fields built here.
            if (params == null) {
                params = buildParams();
            }
            params.put("ut", "-");
            params.put("act", "init");
            request.setParams(params);
            request.executeOnPoolExecutor();
        }
    }

    public void playerPlayingRequest() {
        if (listener != null && listener.getIsThirdUrlPlay()) {
            Bundle bundle = new Bundle();
            // Actions not listed, such as "init", "pa", "resume", "tg" and "block", send nothing.
            switch (this.ac) {
                case "eblock": {//缓冲完成耗时统计
                    // ut carries the buffer time measured in playBufferEnd, e.g. "2500".
                    bundle.putSerializable("ut", playerBufferTime + "");
                    bundle.putString("act", "block");
                    playerCdnStatsRequest(bundle);
                    break;
                }
                case "drag": {//拖动耗时统计
                    bundle.putSerializable("ut", getSeekTime() + "");
                    bundle.putString("act", "drag");
                    playerCdnStatsRequest(bundle);
                    break;
                }
                case "play": {//播放耗时统计
                    bundle.putSerializable("ut", playerInitTime + "");
                    bundle.putString("act", "play");
                    playerCdnStatsRequest(bundle);
                    break;
                }
                case "finish": {
                    //播放完成->仅在前台时上报
                    if (!isBackground(context)) {
                        bundle.putSerializable("ut", "-");
                        bundle.putString("act", this.ac);
                        playerCdnStatsRequest(bundle);
                    }
                    break;
                }
                case "end": {
                    //播放结束->仅在前台时上报
                    if (!isBackground(context)) {
                        bundle.putSerializable("ut", "-");
                        bundle.putString("act", this.ac);
                        playerCdnStatsRequest(bundle);
                    }
                    break;
                }
                case "time": {//分时统计
                    // pt is still in milliseconds here because the parent zeroes it only after
                    // this report, so 15 seconds of playing is sent as "15000".
                    bundle.putString("ut", pt + "");
                    bundle.putString("act", "time");
                    playerCdnStatsRequest(bundle);
                    break;
                }
                default:
                    break;
            }
        }
    }
}
