/*
 * Requests video-on-demand data through GpcRequest and keeps the parsed Video for later lookups.
 * Each request sends "ran", which starts as the client time in seconds. If the server answers with
 * code 10071, the server's timestamp replaces it and the request repeats, at most twice per
 * parameter set. Results go out as event 6000: 600001 with the Video, 600003 for a server error
 * code, or 600004 when nothing was parsed. findUrlByRate, getVideoId and getUserId read from the
 * last stored Video.
 */
package com.lecloud.sdk.api.md.impl;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;

import com.lecloud.sdk.api.md.IVodMediaData;
import com.lecloud.sdk.api.md.entity.vod.cloud.MediaEntity;
import com.lecloud.sdk.api.md.entity.vod.cloud.Video;
import com.lecloud.sdk.api.md.request.GpcRequest;
import com.lecloud.sdk.http.logutils.LeLog;
import com.lecloud.sdk.http.request.HttpRequest;

import java.nio.charset.Charset;
import java.util.List;

public class LeVodMediaData extends MediaData implements IVodMediaData {

    private String serverTimestamp;//用于获取视频数据接口的请求参数ran(服务端返回时间戳，如果失败使用客户端时间)：
    /**
     * Number of timestamp retries made. setMediaDataParams resets it to 0.
     */
    private int count;
    private Video video;

    public LeVodMediaData(Context context) {
        super(context);
        // Milliseconds divided by 1000 gives whole seconds, so 1234567890123 becomes "1234567890".
        serverTimestamp = String.valueOf(System.currentTimeMillis() / 1000); // 格式为10位
    }

    @Override
    public void setMediaDataParams(Bundle params) {
        super.setMediaDataParams(params);
        this.count = 0;
    }

    @Override
    public void requestVod() {
        if (isCancel()) {
            return;
        }
        printMediaParam();
        mzStart();

        GpcRequest gpcRequest = new GpcRequest();
        // Written on every call, so a retry sends the timestamp taken from the server.
        mediaDataParams.putString("ran", serverTimestamp);
        gpcRequest.setMediaDataParams(mediaDataParams);
        gpcRequest.setContext(context);
        gpcRequest.setOnResultListener(new HttpRequest.OnResultListener() {
            @Override
            public void OnRequestResult(HttpRequest httpRequest, Object o) {
                // A cancelled request drops its result and does not clear the active flag or
                // notify.
                if (isCancel()) {
                    return;
                }
                mzDone();
                setIsActive(false);
                Bundle bundle = new Bundle();
                resultBuilder = new ResultBuilder(bundle, httpRequest);
                if (o == null) {
                    printMediaResult("gpc", httpRequest.getHttpCode(), null, null);
                    bundle = resultBuilder.putStatusCode(600004)
                                          .putErrEc(httpRequest.getBaseEc() + httpRequest.getStatusCode())
                                          .putErrSubcode(httpRequest.getHttpCode())
                                          .putLogContent(httpRequest.getLogContent()).create();
                } else {
                    video = (Video) o;
                    video.setUu(mediaDataParams.getString("uuid"));
                    video.setVu(mediaDataParams.getString("vuid"));
                    // TIMESTAMP_ERROR  - 错误：时间戳错误
                    if (10071 == video.getCode() && count < 2) {
                        // With count 0 the first retry raises it to 1, and the second raises it to
                        // 2. A third 10071 then fails the count test and is reported as an error.
                        // Each retry returns early, so the rejected attempt sends no event.
                        serverTimestamp = video.getTimestamp();
                        count++;
                        LeLog.ePrint("LeVodMediaData", "TIMESTEMP_ERROR,Retry...");
                        requestVod();
                        return;
                    }
                    // Success puts the Video itself in the bundle. Failure reports status 600003
                    // with the video's code as both error code and subcode.
                    if (!video.isError()) {
                        LeLog.ePrint("LeVodMediaData", "MEDIADATA_SUCCESS!!");
                        printMediaResult("gpc", httpRequest.getHttpCode(), video.getCode(), video.getMessage());
                        bundle.putInt("status_code", 600001);
                        bundle.putParcelable("data", video);
                    } else {
                        printMediaResult("gpc", httpRequest.getHttpCode(), video.getCode(), video.getMessage());
                        bundle = resultBuilder.putStatusCode(600003)
                                              .putStatsCode(153)
                                              .putErrorCode(String.valueOf(video.getCode()))
                                              .putErrorMsg(video.getMessage())
                                              .putErrEc(httpRequest.getBaseEc() + "0000")
                                              .putErrSubcode(String.valueOf(video.getCode()))
                                              .putLogContent(httpRequest.getLogContent()).create();
                    }
                }
                if (listener != null) {
                    listener.onMediaDataEvent(6000, bundle);
                }
            }
        });
        gpcRequest.executeOnPoolExecutor();
    }

    /**
     * 根据清晰度获取播放链接
     */
    @Override
    public String findUrlByRate(String vtype) {
        // Returns the first media entry whose vtype equals the argument exactly. Its main_url is
        // Base64-decoded and read as UTF-8. A decode failure gives null, as does finding no match.
        List<MediaEntity> media = video.getData().getVideoInfo().getMedia();
        for (MediaEntity mediaEntity : media) {
            if (mediaEntity.getVtype().equals(vtype)) {
                String url = mediaEntity.getMain_url();

                LeLog.ePrint("LeVodMediaData", "findUrlByRate, url=" + url);
                try {
                    return new String(Base64.decode(url, Base64.DEFAULT), Charset.forName("UTF-8"));
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    @Override
    public String getVideoId() {
        // Each link is checked, so this gives null before any successful reply.
        if (video != null && video.getData() != null && video.getData().getVideoInfo() != null) {
            return video.getData().getVideoInfo().getVideoId();
        }
        return null;
    }

    @Override
    public String getUserId() {
        if (video != null && video.getData() != null && video.getData().getUserInfo() != null) {
            return video.getData().getUserInfo().getUserId();
        }
        return null;
    }
}
