/*
 * Fetches authorization for a live activity and feeds the result into the live-play flow inherited
 * from LiveMediaData. requestAction sends an ActionLiveAuthRequest on the pool executor. The
 * shared result listener stores the reply in mActionLiveAuthInfo, mActionData and liveInfo, copies
 * the chosen live id into mediaDataParams, and reports event 6003 with a status-code bundle.
 * requestLive then writes the server's HLS choice into mediaDataParams before delegating to the
 * superclass. It can only do so if an action reply has already arrived.
 */
package com.lecloud.sdk.api.md.impl;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lecloud.sdk.api.md.IActionMediaData;
import com.lecloud.sdk.api.md.entity.action.ActionLiveAuthInfo;
import com.lecloud.sdk.api.md.entity.action.ActionPlayConfig;
import com.lecloud.sdk.api.md.entity.action.ActionPlayInfo;
import com.lecloud.sdk.api.md.entity.action.CoverConfig;
import com.lecloud.sdk.api.md.entity.action.LiveInfo;
import com.lecloud.sdk.api.md.request.ActionLiveAuthRequest;
import com.lecloud.sdk.http.logutils.LeLog;
import com.lecloud.sdk.http.request.HttpRequest;

public class ActionLiveMediaData extends LiveMediaData implements IActionMediaData {

    private static final String TAG = ActionLiveMediaData.class.getSimpleName();
    /**
     * Cached server HLS choice returned by getPlayTypeHls. It stays false until
     * setPlayProtocolByServer finds play info.
     */
    private boolean mPlayTypeHls;
    /**
     * Created on first use and reused for every later action request.
     */
    private HttpRequest.OnResultListener onActionLiveAuthResultListener;

    public ActionLiveMediaData(Context context) {
        super(context);
    }

    /**
     * Writes the server's choice under "usehls" and caches it. With no action data or play info it
     * does nothing, so any earlier "usehls" value stays.
     */
    private void setPlayProtocolByServer() {
        // 使用服务器下发的播放协议
        if (mActionData != null) {
            ActionPlayInfo actionPlayInfo = mActionData.getActionPlayInfo();
            if (actionPlayInfo != null) {
                mediaDataParams.putBoolean("usehls", actionPlayInfo.playTypeHls());
                mPlayTypeHls = actionPlayInfo.playTypeHls();
            }
        }
    }

    /**
     * Sends the current mediaDataParams and context. The reply arrives later, on the listener from
     * createActionResultListener.
     */
    protected void ActionLiveAuthRequest() {
        printMediaParam();
        ActionLiveAuthRequest al = new ActionLiveAuthRequest();
        al.setMediaDataParams(mediaDataParams);
        al.setContext(context);
        al.setOnResultListener(createActionResultListener());
        al.executeOnPoolExecutor();
    }

    @Override
    public boolean actionIsAvailable() {
        // The activity counts as available only when its state is exactly 1.
        return mActionData != null && mActionData.getLvInfo() != null && mActionData.getLvInfo().getActivityState() == 1;
    }

    protected HttpRequest.OnResultListener createActionResultListener() {
        if (onActionLiveAuthResultListener == null) {
            onActionLiveAuthResultListener = new HttpRequest.OnResultListener() {
                @Override
                public void OnRequestResult(HttpRequest httpRequest, Object o) {
                    Bundle bundle = new Bundle();
                    resultBuilder = new ResultBuilder(bundle, httpRequest);
                    // No parsed object came back, which is reported as status 600004 with the HTTP
                    // code as the error subcode.
                    if (o == null) {
                        printMediaResult("Action MediaData", httpRequest.getHttpCode(), null, null);
                        bundle = resultBuilder.putStatusCode(600004)
                                              .putErrEc(httpRequest.getBaseEc() + httpRequest.getStatusCode())
                                              .putErrSubcode(httpRequest.getHttpCode())
                                              .putLogContent(httpRequest.getLogContent()).create();
                    } else {
                        mActionLiveAuthInfo = (ActionLiveAuthInfo) o;
                        mActionData = mActionLiveAuthInfo.getData();
                        // The live id goes into mediaDataParams only when the chosen live has at
                        // least one stream, so a streamless live leaves any previous "liveid".
                        liveInfo = getFirstEnableLive(mActionLiveAuthInfo);
                        if (liveInfo != null && liveInfo.getStreams() != null && liveInfo.getStreams().size() > 0) {
                            mediaDataParams.putString("liveid", liveInfo.getLiveId());
                        }
                        if (mActionData != null && mActionData.getLvInfo() != null) {
                            mActivityBeginTime = mActionData.getLvInfo().getmActivityBeginTime();
                        }
                        String errCode = mActionLiveAuthInfo.getErrCode();
                        String errMsg = mActionLiveAuthInfo.getErrMsg();
                        // An empty errCode or "200" counts as success. Any other value, for
                        // example "500", gives status 600003 with the server's code and message.
                        if (!TextUtils.isEmpty(errCode) && !"200".equals(errCode)) {
                            bundle = resultBuilder.putStatusCode(600003)
                                                  .putStatsCode(60)
                                                  .putErrorCode(errCode)
                                                  .putErrorMsg(errMsg)
                                                  .putErrEc(httpRequest.getBaseEc() + "0000")
                                                  .putErrSubcode(errCode)
                                                  .putLogContent(httpRequest.getLogContent()).create();
                            printMediaResult("Action MediaData", httpRequest.getHttpCode(), mActionLiveAuthInfo.getErrCode(), mActionLiveAuthInfo.getErrMsg());
                        } else {
                            // Success fills the bundle only when a live config exists. Without
                            // one, listeners get event 6003 with a bundle that has no status code.
                            if (mActionData != null && mActionData.getActionLiveConfig() != null) {
                                ActionPlayConfig config = mActionData.getActionLiveConfig();
                                CoverConfig mCoverConfig = CoverConfig.fromActionLiveConfig(config);
                                mActionLiveAuthInfo.setCoverConfig(mCoverConfig);
                                mActionLiveAuthInfo.setShowOnlinePeople(config.getPersonNumStatus() == 1);
                                setPlayProtocolByServer();
                                bundle.putInt("status_code", 600001);
                                bundle.putParcelable("data", mActionLiveAuthInfo);
                            }
                        }
                    }
                    // The active flag clears even for a cancelled request, but a cancelled request
                    // sends no event.
                    setIsActive(false);
                    if (listener != null) {
                        if (isCancel()) {
                            return;
                        }
                        listener.onMediaDataEvent(6003, bundle);
                    }
                }
            };
        }
        return onActionLiveAuthResultListener;
    }

    @Override
    public void requestAction() {
        if (isCancel()) {
            return;
        }
        ActionLiveAuthRequest();
    }

    @Override
    public void requestLive() {
        // The protocol must be in mediaDataParams before the superclass builds its request.
        setPlayProtocolByServer();
        super.requestLive();
    }

    @Override
    public void requestLive(String vu) {
        setPlayProtocolByServer();
        super.requestLive(vu);
    }

    public ActionLiveAuthInfo getActionInfo() {
        return mActionLiveAuthInfo;
    }

    /**
     * 返回第一个状态为 1 的直播；没有时返回最后一个（或 null）
     */
    @Override
    public LiveInfo getFirstEnableLive(ActionLiveAuthInfo mActionInfo) {
        // Keeps the last element seen and returns early on the first one with status 1. Statuses
        // [0,1,0] return the second element; [0,2] returns the last. A missing link in the chain,
        // or an empty list, gives null.
        LiveInfo rtnLiveInfo = null;
        if (mActionInfo != null && mActionInfo.getData() != null && mActionInfo.getData().getActionPlayInfo() != null
                && mActionInfo.getData().getActionPlayInfo().getLiveInfos() != null) {
            for (LiveInfo liveInfo : mActionInfo.getData().getActionPlayInfo().getLiveInfos()) {
                rtnLiveInfo = liveInfo;
                if (rtnLiveInfo.getStatus() == 1) {
                    return rtnLiveInfo;
                }
            }
        }
        return rtnLiveInfo;
    }

    @Override
    public boolean machineIsAvailable() {
        // Depends on liveInfo, which only the action result listener sets.
        return liveInfo != null && liveInfo.getStatus() == 1;
    }

    @Override
    public boolean getPlayTypeHls() {
        return mPlayTypeHls;
    }

    @Override
    public void resetActionInfo(ActionLiveAuthInfo actionInfo) {
        // A null argument is ignored and the current info is kept. liveInfo is not recomputed
        // here.
        if (actionInfo == null) {
            return;
        }
        this.mActionLiveAuthInfo = actionInfo;
        this.mActionData = mActionLiveAuthInfo.getData();
        LeLog.dPrint(TAG, new StringBuilder().append("clone媒资 重新设置ActionInfo is null ")
 .append(actionInfo == null).toString())  ;
    }
}
