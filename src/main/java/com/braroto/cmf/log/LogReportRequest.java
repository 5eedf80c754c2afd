/*
 * Carries one log-upload request's identifiers, listener and contact details, plus a cancel flag
 * that one thread sets and a worker reads through isCanceled.
 */
package com.braroto.cmf.log;

import com.lecloud.uploadservice.UploadStatusListener;

/**
 * 一次日志上报请求
 */
public class LogReportRequest {

    /**
     * true：定时查询到的内部任务；false：用户主动上报
     */
    public final boolean internal;

    public final String logNo;

    public final String taskDesc;

    public final String uploadId;

    public final UploadStatusListener listener;

    /**
     * 联系方式与备注，随会话请求发给服务端
     */
    public String contact = "";

    public String remarks = "";

    /**
     * Volatile so that a cancel from another thread is seen by the thread checking isCanceled;
     * once set, it is never cleared.
     */
    private volatile boolean mCanceled;

    public LogReportRequest(boolean internal, String logNo, String taskDesc, String uploadId,
                            UploadStatusListener listener) {
        this.internal = internal;
        this.logNo = logNo;
        this.taskDesc = taskDesc;
        this.uploadId = uploadId;
        this.listener = listener;
    }

    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }
}
