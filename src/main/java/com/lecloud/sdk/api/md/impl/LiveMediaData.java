/*
 * Makes the live-streaming media-data requests and turns their replies into listener events.
 * requestLive sends a live auth request built from the shared mediaDataParams bundle, and
 * requestGSLB sends a scheduling request to the given URL. Both run on a pool executor and report
 * through the inherited listener with event 6001 or 6002. Each event carries a Bundle whose
 * status_code is 600001 on success, 600003 when the server reports an error, and 600004 when no
 * result came back. The auth reply is cached, may switch the "usehls" flag, and hands its streams
 * to the matching LiveInfo, which findUrlByRate later searches to build a play URL for a rate.
 */
package com.lecloud.sdk.api.md.impl;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lecloud.sdk.api.md.ILiveMediaData;
import com.lecloud.sdk.api.md.entity.action.ActionDataInfo;
import com.lecloud.sdk.api.md.entity.action.ActionLiveAuthInfo;
import com.lecloud.sdk.api.md.entity.action.LiveInfo;
import com.lecloud.sdk.api.md.entity.live.LiveAuthInfo;
import com.lecloud.sdk.api.md.entity.live.NodeInfoList;
import com.lecloud.sdk.api.md.entity.live.Stream;
import com.lecloud.sdk.api.md.request.GslbRequest;
import com.lecloud.sdk.api.md.request.LiveAuthRequest;
import com.lecloud.sdk.http.logutils.LeLog;
import com.lecloud.sdk.http.request.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播业务实现类
 */
public class LiveMediaData extends MediaData implements ILiveMediaData {
    /**
     * log tag
     */
    private static final String TAG = "LiveMediaData";

    /**
     * The live entry whose streams findUrlByRate searches. It is filled from mActionData after an
     * auth reply or set directly through resetLiveInfo, and stays null until one of these happens.
     */
    protected LiveInfo liveInfo;
    /**
     * 直播接口调用后返回的数据对象
     */
    protected LiveAuthInfo mLiveAuthInfo;

    /**
     * 直播单场数据
     */
    protected ActionLiveAuthInfo mActionLiveAuthInfo;

    /**
     * 活动数据
     */
    protected ActionDataInfo mActionData;

    /**
     * Returned by getmActivityBeginTime; nothing in this class assigns it, so it is null unless a
     * subclass sets it.
     */
    protected String mActivityBeginTime;

    /**
     * Created lazily by createResultListener, so every auth request made by this instance reuses
     * the same listener object.
     */
    private HttpRequest.OnResultListener onResultListener;


    public LiveMediaData(Context context) {
        super(context);
    }

    /**
     * 根据liveId查找直播信息
     */
    private void findLiveInfoByLiveId(String liveId) {
        // When there is no activity data, liveInfo keeps whatever value it had, for example one
        // set through resetLiveInfo.
        if (mActionData != null) {
            liveInfo = mActionData.getActionPlayInfo().getLiveInfoById(liveId);
        }
    }

    /**
     * 根据auth内的直播状态设置播放模式
     */
    private void setPlayType() {
        if (mLiveAuthInfo != null) {
            // playTypeHls receives the current flag (false if never set) and its answer replaces
            // it, so the auth data decides whether findUrlByRate switches the rtmp scheme to hls.
            mediaDataParams.putBoolean("usehls", mLiveAuthInfo.playTypeHls(
                    mediaDataParams.getBoolean("usehls", false)));
        }
    }

    /**
     * Fixed query parameters appended to every play URL by findUrlByRate. "scheme" starts as rtmp
     * and is rewritten there when usehls is set. HashMap gives no ordering, so the parameter order
     * in the URL is not fixed.
     */
    public Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        params.put("tag", "live");
        params.put("platid", "10");
        params.put("splatid", "1080");
        params.put("format", "1");
        params.put("expect", "3");
        params.put("scheme", "rtmp");
        params.put("ext", "m3u8");
        return params;
    }

    @Override
    public void cancel() {
        super.cancel();
        // Only the cached auth reply is dropped here; the cancel flag that blocks later callbacks
        // is set by the base class.
        mLiveAuthInfo = null;
    }

    protected HttpRequest.OnResultListener createResultListener() {
        if (onResultListener == null) {
            onResultListener = new HttpRequest.OnResultListener() {
                @Override
                public void OnRequestResult(HttpRequest request, Object result) {
                    // The mz timer is stopped first, so getMzUseTime measures from requestLive up
                    // to the arrival of the reply, including replies that arrive after a cancel.
                    mzDone();
                    setIsActive(false);
                    Bundle data = new Bundle();
                    resultBuilder = new ResultBuilder(data, request);
                    // A null result means the request produced no parsed reply; that case becomes
                    // status 600004 below.
                    if (result != null) {
                        mLiveAuthInfo = (LiveAuthInfo) result;
                        setPlayType();
                        List<Stream> streams = mLiveAuthInfo.getStreams();
                        // Handing the streams to liveInfo is what lets findUrlByRate find a URL
                        // later; if no LiveInfo matches, the streams stay only inside
                        // mLiveAuthInfo.
                        findLiveInfoByLiveId(mLiveAuthInfo.getLiveId());
                        if (liveInfo != null) {
                            liveInfo.setStreams(streams);
                        }
                        String errCode = mLiveAuthInfo.getErrCode();
                        // An empty errCode or "200" counts as success. Any other value, for
                        // example "500", gives status 600003 with ec equal to the request's base
                        // ec followed by "0000" and subcode "500".
                        if (!TextUtils.isEmpty(errCode) && !"200".equals(errCode)) {
                            data = resultBuilder.putStatusCode(600003)
                                    .putErrorCode(errCode)
                                    .putErrorMsg(mLiveAuthInfo.getErrMsg())
                                    .putErrEc(request.getBaseEc() + "0000")
                                    .putErrSubcode(errCode)
                                    .putLogContent(request.getLogContent())
                                    .create();
                        } else {
                            data.putInt("status_code", 600001);
                            data.putString("liveId", mLiveAuthInfo.getLiveId());
                            data.putParcelable("data", mLiveAuthInfo);
                        }
                    } else {
                        // ec joins the base ec and the request status code as strings, while
                        // subcode carries the HTTP code.
                        data = resultBuilder.putStatusCode(600004)
                                .putErrEc(request.getBaseEc() + request.getStatusCode())
                                .putErrSubcode(request.getHttpCode())
                                .putLogContent(request.getLogContent())
                                .create();
                    }

                    if (listener != null) {
                        // The cancel check comes after all bookkeeping, so the timing,
                        // mLiveAuthInfo and the liveInfo streams are still updated for a cancelled
                        // request; only delivery to the listener is skipped.
                        if (isCancel()) {
                            return;
                        }
                        listener.onMediaDataEvent(6001, data);
                    }
                }
            };
        }
        return onResultListener;
    }

    @Override
    public String findUrlByRate(String rate) {
        Map<String, String> params = buildParams();
        Uri.Builder uriBuilder = new Uri.Builder();
        for (String key : params.keySet()) {
            uriBuilder.appendQueryParameter(key, params.get(key));
        }
        Uri uri = uriBuilder.build();
        // A Uri.Builder with only query parameters renders as "?tag=live&platid=10…". Dropping the
        // "?" and prefixing "&" lets the result be appended to a stream URL that already has its
        // own query, giving "…&tag=live&platid=10…".
        String queryString = "&" + uri.toString().substring(1);
        Log.e("BaseMediaPlayer","findUrlByRate:liveInfo= "+liveInfo);
        if (liveInfo != null && liveInfo.getStreams() != null && liveInfo.getStreams().size() > 0) {
            for (Stream stream : liveInfo.getStreams()) {
                Log.e("BaseMediaPlayer","findUrlByRate: "+stream.getRateType()+"=="+stream.getStreamUrl());
                // The first stream whose rate type equals the requested rate wins. If no stream
                // matches, or liveInfo has no streams, the method returns null.
                if (stream.getRateType().equals(rate)) {
                    String playUrl = stream.getStreamUrl();
                    if (mediaDataParams.getBoolean("usehls", false)) {
                        // Every "rtmp" in the query string is replaced, which turns scheme=rtmp
                        // into scheme=hls.
                        queryString = queryString.replace("rtmp", "hls");
                    }
                    playUrl += queryString;
                    return playUrl;
                }
            }
        }
        return null;
    }

    @Override
    public String getUserId() {
        if (mediaDataParams != null) {
            // The user id is read from the "customerId" entry of the shared parameters.
            return mediaDataParams.getString("customerId");
        }
        return null;
    }

    @Override
    public String getVideoId() {
        if (liveInfo != null) {
            return liveInfo.getLiveId();
        }
        return null;
    }

    @Override
    public String getmActivityBeginTime() {
        return mActivityBeginTime;
    }

    /**
     * The parameters are logged, and then the request runs asynchronously; its reply is handled by
     * the shared listener from createResultListener.
     */
    protected void liveAuthRequest() {
        printMediaParam();

        LiveAuthRequest liveAuthRequest = new LiveAuthRequest();
        liveAuthRequest.setMediaDataParams(mediaDataParams);
        liveAuthRequest.setContext(context);
        liveAuthRequest.setOnResultListener(createResultListener());
        liveAuthRequest.executeOnPoolExecutor();
    }

    @Override
    public void requestGSLB(final String gslbUrl) {
        // Once cancelled, this instance starts no new request; nothing in the shown code clears
        // the cancel flag.
        if (isCancel()) {
            return;
        }
        gslbStart();
        // isActive stays true while the scheduling request is in flight and is set back to false
        // when the callback runs.
        setIsActive(true);
        LeLog.dPrint(TAG, "开始访问调度服务器" + gslbUrl);
        GslbRequest gslbRequest = new GslbRequest();
        gslbRequest.setUrl(gslbUrl);
        gslbRequest.setContext(context);
        gslbRequest.setOnResultListener(new HttpRequest.OnResultListener() {
            @Override
            public void OnRequestResult(HttpRequest request, Object result) {
                gslbDone();
                setIsActive(false);
                Bundle data = new Bundle();
                resultBuilder = new ResultBuilder(data, request);
                if (result != null) {
                    NodeInfoList nodeInfoList = (NodeInfoList) result;

                    // A reported error always yields status 600003 with stats_code 473; the "444"
                    // code only adds an extra log line about CDN overload.
                    if (nodeInfoList.isError()) {
                        //返回错误码状态码过载保护
                        if ("444".equals(nodeInfoList.getErcode())) {
                            LeLog.ePrint(TAG, "CDN过载保护 ,直播无法播放");
                        }
                        data = resultBuilder.putStatusCode(600003)
                                .putStatsCode(473)
                                .putErrorCode(nodeInfoList.getErcode())
                                .putErrorMsg(nodeInfoList.getErrinfo())
                                .putErrEc(request.getBaseEc() + "0000")
                                .putErrSubcode(nodeInfoList.getErcode())
                                .putLogContent(request.getLogContent())
                                .create();
                        printMediaResult("请求调度error", request.getHttpCode(), nodeInfoList.getErcode(),
                                nodeInfoList.getErrinfo());

                    } else {
                        data.putInt("status_code", 600001);
                        data.putParcelable("data", nodeInfoList);
                    }
                } else {
                    printMediaResult("请求调度error", request.getHttpCode(), null, null);

                    data = resultBuilder.putStatusCode(600004)
                            .putErrEc(request.getBaseEc() + request.getStatusCode())
                            .putErrSubcode(request.getHttpCode())
                            .putLogContent(request.getLogContent())
                            .create();
                }
                if (listener != null) {
                    if (isCancel()) {
                        return;
                    }
                    // Scheduling results use event 6002, so the listener can tell them apart from
                    // auth results, which use 6001.
                    listener.onMediaDataEvent(6002, data);
                }
            }
        });
        gslbRequest.executeOnPoolExecutor();
    }

    @Override
    public void requestLive() {
        if (isCancel()) {
            return;
        }
        // This starts the timer that mzDone stops in the auth callback.
        mzStart();
        liveAuthRequest();
    }

    @Override
    public void requestLive(String liveId) {
        // mediaDataParams must already be set through setMediaDataParams, because the live id is
        // written straight into that bundle.
        mediaDataParams.putString("liveid", liveId);
        requestLive();
    }

    @Override
    public void resetLiveInfo(LiveInfo liveInfo) {
        // This replaces the entry findUrlByRate reads. A later auth reply may overwrite it when
        // activity data is present.
        this.liveInfo = liveInfo;
    }
}
