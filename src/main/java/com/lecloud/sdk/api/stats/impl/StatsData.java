/*
 * Collects key/value parameters for playback statistics and sends them as three kinds of report:
 * error, init and playing. Parameters build up in two maps across calls. Each send merges in the
 * shared base parameters from LeStatsUtils and the inherited uuid, then queues the request on a
 * pool executor. Every send is skipped when the inherited listener reports a third-party URL play,
 * and a URL set through setUrl replaces each request's default endpoint.
 */
package com.lecloud.sdk.api.stats.impl;

import android.content.Context;
import android.text.TextUtils;

import com.lecloud.sdk.api.stats.LeStatsUtils;
import com.lecloud.sdk.api.stats.report.ErrorStatsRequest;
import com.lecloud.sdk.api.stats.report.InitStatsRequest;
import com.lecloud.sdk.api.stats.report.PlayingStatsRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StatsData extends BaseStatsData {

    /**
     * Error parameters stay across playerErrorRequest calls until clearData empties them, so one
     * error report carries everything added since the last clear.
     */
    private Map<String, String> errStatsMap;

    private Map<String, String> playStatsMap;

    private String url;

    public StatsData(Context context) {
        this.context = context;
        playStatsMap = new HashMap<String, String>();
        errStatsMap = new HashMap<String, String>();
    }

    @Override
    public void addErrStatsParam(String key, String value) {
        if (errStatsMap == null) {
            errStatsMap = new ConcurrentHashMap<String, String>();
        }
        errStatsMap.put(key, value);
    }

    @Override
    public void addPlayStatsParam(String key, String value) {
        if (playStatsMap == null) {
            playStatsMap = new HashMap<String, String>();
        }
        playStatsMap.put(key, value);
    }

    /**
     * Fetched fresh for every report and merged after earlier entries, so any same-named key added
     * before a send is overwritten by the base value.
     */
    protected Map<String, String> buildBaseParams() {
        return LeStatsUtils.INSTANCE.getStatsParams();
    }

    @Override
    public void clearData() {
        super.clearData();
        // The constructor always creates both maps, so clearing them here never meets null.
        playStatsMap.clear();
        errStatsMap.clear();
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> playStatsMap() {
        return playStatsMap;
    }

    /**
     * 报错统计
     */
    public void playerErrorRequest() {
        if (listener != null && listener.getIsThirdUrlPlay()) {
            return;
        }
        ErrorStatsRequest errorBo = new ErrorStatsRequest(context);
        if (!TextUtils.isEmpty(url)) {
            errorBo.setUrl(url);
        }
        errStatsMap.putAll(buildBaseParams());
        errStatsMap.put("uuid", uuid);
        errStatsMap.put("et", "pl");
        // Send time in epoch milliseconds, written as decimal text.
        errStatsMap.put("stime",
                System.currentTimeMillis() + "");
        errorBo.setParams(errStatsMap);
        errorBo.executeOnPoolExecutor();
    }

    /**
     * 初始化统计
     */
    public void playerInitRequest(Map params) {
        if (listener != null && listener.getIsThirdUrlPlay()) {
            return;
        }
        InitStatsRequest initBo = new InitStatsRequest(context);
        if (!TextUtils.isEmpty(url)) {
            initBo.setUrl(url);
        }
        // A map passed by the caller is filled in place, so the caller sees these additions
        // afterwards. uuid goes in last and replaces any uuid from the caller or from the base
        // parameters.
        if (params == null)
            params = new HashMap();
        params.putAll(buildBaseParams());
        params.put("uuid", uuid);
        initBo.setParams(params);
        initBo.executeOnPoolExecutor();
    }

    /**
     * 播放统计
     */
    public synchronized void playerPlayingRequest() {
        if (listener != null && listener.getIsThirdUrlPlay()) {
            return;
        }
        PlayingStatsRequest playingBo = new PlayingStatsRequest(context);
        // "ac" is written before the base parameters are merged, so a base key with the same name
        // would replace it.
        playStatsMap.put("ac", ac);
        if (!TextUtils.isEmpty(url)) {
            playingBo.setUrl(url);
        }
        playStatsMap.putAll(buildBaseParams());
        String ret = "Ac==" + ac;
        long position = listener != null ? listener.getPlayPosition() : 0;
        // Integer division by 1000, with zero or negative positions forced to 0; for example 65432
        // gives prg 65. With no listener the value is also 0.
        int prg = (int) ((position > 0 ? (position / 1000) : 0));
        playStatsMap.put("prg", String.valueOf(prg));
        playStatsMap.put("uuid", uuid);
        playingBo.setParams(playStatsMap);
        playingBo.executeOnPoolExecutor();
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
