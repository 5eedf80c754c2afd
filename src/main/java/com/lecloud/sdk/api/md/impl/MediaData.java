/*
 * Base class for the media-data requests. It keeps the shared parameter Bundle, the listener and
 * the Context, plus a one-way cancel flag and an active flag. Two request phases, mz and gslb, are
 * timed through start/done pairs whose difference is exposed by the getters. Subclasses are
 * expected to override the default query methods, which return null. ResultBuilder fills a result
 * Bundle with error fields and the request's metadata before the subclasses hand it to the
 * listener.
 */
package com.lecloud.sdk.api.md.impl;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lecloud.sdk.api.md.IMediaData;
import com.lecloud.sdk.http.logutils.LeLog;
import com.lecloud.sdk.http.request.HttpRequest;
import com.lecloud.sdk.listener.MediaDataListener;

/**
 * 媒资请求基类
 */
public class MediaData implements IMediaData {


    private static final String TAG = "MediaData";
    /**
     * 标识播放时间戳异常
     */
    public static final int TIMESTEMP_ERROR = 10071;
    /**
     * Starts true and is reset to true by setMediaDataParams; subclasses clear it when a reply
     * arrives. isActive() reports false after a cancel regardless of this value.
     */
    private boolean isActive=true;

    protected MediaDataListener listener;
    protected Bundle mediaDataParams;
    protected Context context;
    /**
     * Elapsed milliseconds between mzStart() and mzDone(). The value is 0 until mzDone() first
     * runs, and it would equal the current epoch time if mzDone() ran without a start.
     */
    private long mzStart;
    private long mzUse;

    private long gslbStart;
    private long gslbUse;

    /**
     * One-way flag: cancel() sets it, and nothing in this class clears it.
     */
    private boolean isCancel;

    protected ResultBuilder resultBuilder;

    public MediaData(Context context) {
        this.context = context;
    }


    @Override
    public void cancel() {
        isCancel = true;
    }

    @Override
    public String findUrlByRate(String rate) {
        return null;
    }

    @Override
    public long getGslbUseTime() {
        return gslbUse;
    }

    @Override
    public Bundle getMediaDataParams() {
        return mediaDataParams;
    }

    @Override
    public long getMzUseTime() {
        return mzUse;
    }

    @Override
    public String getUserId() {
        return null;
    }

    @Override
    public String getVideoId() {
        return null;
    }

    protected void gslbDone() {
        // Milliseconds elapsed since gslbStart(); for example, a start at 1000 and a done at 1350
        // gives 350.
        gslbUse = System.currentTimeMillis() - gslbStart;
    }

    protected void gslbStart() {
        gslbStart = System.currentTimeMillis();
    }

    @Override
    public boolean isActive() {
        if (isCancel())return false;
        return isActive;
    }

    protected boolean isCancel() {
        return isCancel;
    }

    protected void mzDone() {
        mzUse = System.currentTimeMillis() - mzStart;
    }

    protected void mzStart() {
        mzStart = System.currentTimeMillis();
    }

    protected void printMediaParam() {
        if (mediaDataParams != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("媒资请求参数:");

            for (String key : mediaDataParams.keySet()) {
                // Each value is printed through string concatenation, so a null value appears as
                // "null".
                sb.append(key).append("=").append(mediaDataParams.get(key)).append(" ");
            }

            LeLog.dPrint(TAG, sb.toString());
        }
    }

    /**
     * The code is converted to a string, so an int code is always printed, even 0 as "code:0".
     */
    protected void printMediaResult(String method, String http_code, int code, String msg) {
        printMediaResult(method, http_code, String.valueOf(code), msg);
    }

    protected void printMediaResult(String method, String http_code, String code, String msg) {
        StringBuilder sb = new StringBuilder();
        if (method != null) {
            sb.append(method);
        }
        sb.append(" http request result:");
        sb.append("httpCode:").append(http_code);
        // A null or empty code or msg is left out, while http_code is always printed, showing
        // "null" when it is missing.
        if (!TextUtils.isEmpty(code)) {
            sb.append(" code:").append(code);
        }
        if (!TextUtils.isEmpty(msg)) {
            sb.append(" msg:").append("" + msg);
        }
        LeLog.dPrint(TAG, sb.toString());
    }

    @Override
    public void requestAction() {
    }

    protected void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    @Override
    public void setMediaDataListener(MediaDataListener mediaDataListener) {
        this.listener = mediaDataListener;
    }

    @Override
    public void setMediaDataParams(Bundle mediaDataParams) {
        // The Bundle is stored by reference. Subclass writes such as "usehls" and "liveid"
        // therefore show up in the caller's bundle as well.
        isActive=true;
        this.mediaDataParams = mediaDataParams;
    }


    /**
     * Writes straight into the Bundle it was given, and each put returns the builder so calls can
     * be chained. create() adds the request tag, version and http_code when a request is present,
     * then returns that same Bundle.
     */
    public static class ResultBuilder {
        private Bundle mBundle;
        private HttpRequest mRequest;

        public ResultBuilder(Bundle bundle, HttpRequest request) {
            this.mBundle = bundle;
            this.mRequest = request;
        }

        public Bundle create() {
            if (mRequest != null) {
                mBundle.putString("errSectionName", mRequest.getRequestTag());
                mBundle.putString("errSectionVersion", mRequest.getRequestVer());
                mBundle.putString("http_code", mRequest.getHttpCode());
            }
            return mBundle;
        }

        public ResultBuilder putErrEc(String ec) {
            mBundle.putString("ec", ec);
            return this;
        }

        public ResultBuilder putErrSubcode(String subcode) {
            mBundle.putString("subcode", subcode);
            return this;
        }

        public ResultBuilder putErrorCode(String errorCode) {
            mBundle.putString("error_code", errorCode);
            return this;
        }

        public ResultBuilder putErrorMsg(String errorMsg) {
            mBundle.putString("error_msg", errorMsg);
            return this;
        }

        public ResultBuilder putLogContent(String logContent) {
            mBundle.putString("logcontent", logContent);
            return this;
        }

        /**
         * "stats_code" is a separate key from "status_code"; the two must not be confused.
         */
        public ResultBuilder putStatsCode(int statsCode) {
            mBundle.putInt("stats_code", statsCode);
            return this;
        }

        public ResultBuilder putStatusCode(int statusCode) {
            mBundle.putInt("status_code", statusCode);
            return this;
        }

    }
}
