/*
 * Parses an activity status response. status is read only when errCode is empty; otherwise it
 * stays 0, the same value as "not started", so check getErrCode before getStatus.
 */
package com.lecloud.sdk.api.status;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动状态：status 0 未开始，1 直播中，2 中断，3 已结束；errCode 为空表示请求成功
 */
public class ActionStatus {

    private String errCode;
    private String errMsg;
    private int status;
    private String liveId;
    private String streamId;

    /**
     * 成功的应答必须带 status，否则抛出 JSONException
     */
    public ActionStatus(JSONObject json) throws JSONException {
        errCode = json.optString("errCode");
        errMsg = json.optString("errMsg");
        // optString gives "" for a missing errCode, so a reply without errCode is treated as
        // success and must then contain status.
        if (errCode.length() == 0) {
            status = json.getInt("status");
        }
    }

    public String getErrCode() {
        return errCode;
    }

    public int getStatus() {
        return status;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }
}
