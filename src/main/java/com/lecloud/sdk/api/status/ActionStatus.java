package com.lecloud.sdk.api.status;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动状态：status 0 未开始，1 直播中，2 中断，3 已结束；errCode 为空表示请求成功
 */
public class ActionStatus {

    public static final int STATUS_NOT_STARTED = 0;
    public static final int STATUS_LIVING = 1;
    public static final int STATUS_INTERRUPTED = 2;
    public static final int STATUS_END = 3;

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
        if (errCode.length() == 0) {
            status = json.getInt("status");
        }
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public int getStatus() {
        return status;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }
}
